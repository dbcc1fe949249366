// Stand-in for the JieLi RCSP SDK (not served): this phone's Bluetooth identity, sent with a phone-info query.
package com.jieli.bluetooth.bean.device.double_connect;

public class DeviceBtInfo {
}
