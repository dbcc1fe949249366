// Stand-in for the JieLi RCSP SDK (not served): turns a command reply into a result.
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.CommandBase;

public interface IResponseParser<T> {
    /** @return 0 when the reply is usable, else an error reason */
    int hasResult(BluetoothDevice device, CommandBase command);

    T obtainResult(BluetoothDevice device, CommandBase command);
}
