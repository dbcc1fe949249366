// Stand-in for the JieLi RCSP SDK (not served): an FM channel (the stand-in earbuds have no radio).
package com.jieli.bluetooth.bean.device.fm;

public class ChannelInfo {
}
