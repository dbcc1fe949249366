// Stand-in for the JieLi RCSP SDK (not served): the file browser's link to the RCSP manager.
package com.jieli.bluetooth.tool;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothManager;
import com.jieli.filebrowse.interfaces.FileBrowseOperator;

public class FileBrowseOperatorImpl implements FileBrowseOperator {
    private final IBluetoothManager manager;

    public FileBrowseOperatorImpl(IBluetoothManager manager) {
        this.manager = manager;
    }
}
