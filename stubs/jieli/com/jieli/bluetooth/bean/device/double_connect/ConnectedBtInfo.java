// Stand-in for the JieLi RCSP SDK (not served): the phones connected to a dual-connection device.
package com.jieli.bluetooth.bean.device.double_connect;

public class ConnectedBtInfo {
}
