// Stand-in for the JieLi RCSP SDK (not served): the newer data handler; the stand-in has one way of
// handling frames, so it is the DataHandler.
package com.jieli.bluetooth.tool.handler;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothManager;
import com.jieli.bluetooth.tool.DataHandler;

public class RcspDataHandler extends DataHandler {
    public RcspDataHandler(IBluetoothManager manager) {
        super(manager);
    }
}
