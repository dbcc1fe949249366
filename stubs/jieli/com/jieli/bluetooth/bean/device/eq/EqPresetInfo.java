// Stand-in for the JieLi RCSP SDK (not served): EQ presets of a device.
package com.jieli.bluetooth.bean.device.eq;

public class EqPresetInfo {
}
