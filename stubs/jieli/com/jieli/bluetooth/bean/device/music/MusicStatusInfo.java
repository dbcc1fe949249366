// Stand-in for the JieLi RCSP SDK (not served): play state of the device's player.
package com.jieli.bluetooth.bean.device.music;

public class MusicStatusInfo {
}
