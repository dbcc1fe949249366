// Stand-in for the JieLi file-browse library (not served): a folder of a device storage.
package com.jieli.filebrowse.bean;

public class Folder {
    private final SDCardBean sdCardBean;

    public Folder(SDCardBean sdCardBean) {
        this.sdCardBean = sdCardBean;
    }
}
