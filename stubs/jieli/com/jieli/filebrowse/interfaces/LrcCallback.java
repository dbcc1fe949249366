// Stand-in for the JieLi file-browse library (not served): lyrics the RCSP stack receives.
package com.jieli.filebrowse.interfaces;

public interface LrcCallback {
    void onLrcReadFailed(int reason);

    void onLrcDataReceive(byte[] data);
}
