// Stand-in for the JieLi RCSP SDK (not served): LTV packing and advertisement filtering.
package com.jieli.bluetooth.utils;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.BluetoothOption;

public class ParseDataUtil {

    /** One LTV entry: length (type + value), type, value. */
    public static byte[] packLTVPacket(int type, byte[] value) {
        int len = value == null ? 0 : value.length;
        byte[] data = new byte[len + 2];
        data[0] = (byte) (len + 1);
        data[1] = (byte) type;
        if (len > 0) System.arraycopy(value, 0, data, 2, len);
        return data;
    }

    /** Accepts any advertisement that carries data; null when there is none. */
    public static BleScanMessage isFilterBleDevice(BluetoothOption option, byte[] rawData) {
        if (rawData == null || rawData.length == 0) return null;
        return new BleScanMessage().setEnableConnect(true);
    }
}
