// Stand-in for the JieLi RCSP SDK (not served): a built-in alarm bell (the stand-in earbuds have none).
package com.jieli.bluetooth.bean.device.alarm;

public class DefaultAlarmBell {
}
