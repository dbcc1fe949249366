// Stand-in for the JieLi RCSP SDK (not served): result of starting a history reconnect.
package com.jieli.bluetooth.interfaces;

public interface OnReconnectHistoryRecordListener {
    /** @param result 0 when the connection was started, else an error code */
    void onReconnectResult(String address, int result);
}
