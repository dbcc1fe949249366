// Stand-in for the JieLi RCSP SDK (not served): ID3 data of the playing track.
package com.jieli.bluetooth.bean.device.music;

public class ID3MusicInfo {
}
