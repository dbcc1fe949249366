// Stand-in for the JieLi RCSP SDK (not served): play mode of the device's player.
package com.jieli.bluetooth.bean.device.music;

public class PlayModeInfo {
}
