// Stand-in for the JieLi file-browse library (not served): result of a storage operation.
package com.jieli.filebrowse.interfaces;

public interface OperatCallback {
    void onSuccess();

    void onError(int code);
}
