// Stand-in for the JieLi RCSP SDK (not served): tone replacement is ready (or not) on the device.
package com.jieli.bluetooth.interfaces.rcsp.tone;

public interface OnReplaceToneListener {
    void onInit(boolean init, boolean isSupportReplaceTone);
}
