// Stand-in for the JieLi RCSP SDK (not served): progress of an adaptive ANC check.
package com.jieli.bluetooth.interfaces.rcsp.callback;

public interface OnAdaptiveANCListener {
    void onStart();

    void onFinish(int code);
}
