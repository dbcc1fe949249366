// Stand-in for the JieLi RCSP SDK (not served): hearing-aid settings (the stand-in earbuds have none).
package com.jieli.bluetooth.bean.device.hearing;

public class HearingAssistInfo {
}
