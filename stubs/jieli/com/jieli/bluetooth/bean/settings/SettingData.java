// Stand-in for the JieLi RCSP SDK (not served): base of data carried by the public settings command.
package com.jieli.bluetooth.bean.settings;

public class SettingData {
}
