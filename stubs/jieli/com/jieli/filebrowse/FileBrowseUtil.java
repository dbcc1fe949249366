// Stand-in for the JieLi file-browse library (not served): names of the storage slots.
package com.jieli.filebrowse;

public class FileBrowseUtil {

    public static String getDevName(int index) {
        switch (index) {
            case 0: return "USB";
            case 1: return "SD0";
            case 2: return "SD1";
            case 3: return "FLASH";
            case 4: return "LINEIN";
            default: return "FLASH" + (index - 2);
        }
    }
}
