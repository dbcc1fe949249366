// Stand-in for the JieLi file-browse library (not served): progress of a file deletion.
package com.jieli.filebrowse.interfaces;

import com.jieli.filebrowse.bean.FileStruct;

public interface DeleteCallback {
    void onSuccess(FileStruct file);

    void onError(int code, FileStruct file);

    void onFinish();
}
