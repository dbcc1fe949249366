// Stand-in for the JieLi RCSP SDK (not served): a parser that takes every reply as usable.
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.CommandBase;

public abstract class CommonResponseParser<T> implements IResponseParser<T> {
    @Override
    public int hasResult(BluetoothDevice device, CommandBase command) {
        return 0;
    }
}
