// Stand-in for the JieLi RCSP SDK (not served): the alarm list of a speaker (the stand-in earbuds have none).
package com.jieli.bluetooth.bean.device.alarm;

public class AlarmListInfo {
}
