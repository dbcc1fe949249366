// Stand-in for the JieLi RCSP SDK (not served): progress of a data block read.
package com.jieli.bluetooth.interfaces.rcsp.data;

import com.jieli.bluetooth.bean.base.BaseError;

public interface OnDataEventCallback {
    void onBegin(int totalSize);

    void onProgress(float progress);

    void onStop(int dataSize, byte[] data);

    void onError(BaseError error);
}
