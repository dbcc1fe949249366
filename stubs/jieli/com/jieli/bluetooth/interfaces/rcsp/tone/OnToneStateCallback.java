// Stand-in for the JieLi RCSP SDK (not served): progress of a tone replacement.
package com.jieli.bluetooth.interfaces.rcsp.tone;

import com.jieli.bluetooth.bean.base.BaseError;

public interface OnToneStateCallback {
    void onStart(String path);

    void onProgress(int progress);

    void onStop();

    void onError(BaseError error);
}
