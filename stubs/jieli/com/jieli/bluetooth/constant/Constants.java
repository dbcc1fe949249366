// Stand-in for the JieLi RCSP SDK (not served): library version and switches.
package com.jieli.bluetooth.constant;

public class Constants {

    /** Chooses RcspDataHandler over DataHandler for new device links. */
    public static boolean USE_NEW_RCSP_DATA_HANDLER = true;

    public static int getLibVersionCode() {
        return 1;
    }

    public static String getLibVersionName() {
        return "stand-in 1.0";
    }
}
