// Stand-in for the JieLi RCSP SDK (not served): the lyrics reader's link to the RCSP manager.
package com.jieli.bluetooth.tool;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothManager;
import com.jieli.filebrowse.interfaces.LrcReadOperator;

public class LrcReadOperatorImpl implements LrcReadOperator {
    private final IBluetoothManager manager;

    public LrcReadOperatorImpl(IBluetoothManager manager) {
        this.manager = manager;
    }
}
