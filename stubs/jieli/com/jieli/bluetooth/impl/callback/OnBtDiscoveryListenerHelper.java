// Stand-in for the JieLi RCSP SDK (not served): hands scan events to every discovery listener.
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtDiscoveryListener;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

public class OnBtDiscoveryListenerHelper extends CbBasicHelper<OnBtDiscoveryListener> implements OnBtDiscoveryListener {

    public void addListener(OnBtDiscoveryListener listener) {
        addCallback(listener);
    }

    public void removeListener(OnBtDiscoveryListener listener) {
        removeCallback(listener);
    }

    @Override
    public void onDiscoveryStatusChange(boolean isBle, boolean isScanning) {
        postCbEvent(cb -> cb.onDiscoveryStatusChange(isBle, isScanning));
    }

    @Override
    public void onDiscoveryDevice(BluetoothDevice device, BleScanMessage bleScanMessage) {
        postCbEvent(cb -> cb.onDiscoveryDevice(device, bleScanMessage));
    }

    @Override
    public void onShowProductDialog(BluetoothDevice device, BleScanMessage bleScanMessage) {
        postCbEvent(cb -> cb.onShowProductDialog(device, bleScanMessage));
    }

    @Override
    public void onDiscoveryError(BaseError error) {
        postCbEvent(cb -> cb.onDiscoveryError(error));
    }
}
