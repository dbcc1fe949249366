// Stand-in for the JieLi RCSP SDK (not served): reads a file from the device's storage. The stand-in
// earbuds offer no file reading, so it answers "unsupported" (4118).
package com.jieli.bluetooth.impl.rcsp.task;

import com.jieli.bluetooth.bean.file.op.ReadFileParam;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTaskStateListener;

public class ReadFileTask extends TaskBase {
    private static final int ERR_UNSUPPORTED = 4118;

    public ReadFileTask(RcspOpImpl rcspOp, ReadFileParam param, OnTaskStateListener listener) {
        super(rcspOp, listener);
    }

    @Override
    public int start() {
        return ERR_UNSUPPORTED;
    }

    @Override
    public int cancel(int reason) {
        return ERR_UNSUPPORTED;
    }
}
