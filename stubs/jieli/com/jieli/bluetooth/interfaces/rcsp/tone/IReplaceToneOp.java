// Stand-in for the JieLi RCSP SDK (not served): prompt tone replacement.
package com.jieli.bluetooth.interfaces.rcsp.tone;

import com.jieli.bluetooth.bean.tone.ToneBlockInfo;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.filebrowse.bean.SDCardBean;

import java.io.File;

public interface IReplaceToneOp {
    void addListener(OnReplaceToneListener listener);

    void removeListener(OnReplaceToneListener listener);

    boolean isSupportReplaceTone();

    boolean isReplacing();

    void init(OnRcspActionCallback<Boolean> callback);

    void requestToneBlockInfo(OnRcspActionCallback<ToneBlockInfo> callback);

    void replaceToneFile(File file, SDCardBean sdCardBean, boolean isReboot, OnToneStateCallback callback);
}
