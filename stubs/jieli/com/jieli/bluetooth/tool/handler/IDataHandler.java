// Stand-in for the JieLi RCSP SDK (not served): sends and receives the RCSP frames of one device.
package com.jieli.bluetooth.tool.handler;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.DataInfo;
import com.jieli.bluetooth.bean.base.BasePacket;

import java.util.List;

public interface IDataHandler {
    List<BasePacket> findPacketData(BluetoothDevice device, byte[] data);

    void addSendData(DataInfo info);

    void addRecvData(DataInfo info);

    void release();
}
