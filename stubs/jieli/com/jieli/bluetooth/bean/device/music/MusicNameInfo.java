// Stand-in for the JieLi RCSP SDK (not served): name of the track the device plays.
package com.jieli.bluetooth.bean.device.music;

public class MusicNameInfo {
}
