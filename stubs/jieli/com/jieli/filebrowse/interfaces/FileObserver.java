// Stand-in for the JieLi file-browse library (not served): file listing and storage events.
package com.jieli.filebrowse.interfaces;

import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.SDCardBean;

import java.util.List;

public interface FileObserver {
    void onFileReadStart();

    void onFileReceiver(List<FileStruct> files);

    void onFileReadStop(boolean isEnd);

    void onFileReadFailed(int reason);

    void onSdCardStatusChange(List<SDCardBean> onLineCards);

    void OnFlayCallback(boolean success);
}
