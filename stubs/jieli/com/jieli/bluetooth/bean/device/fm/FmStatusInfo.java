// Stand-in for the JieLi RCSP SDK (not served): FM radio state (the stand-in earbuds have no radio).
package com.jieli.bluetooth.bean.device.fm;

public class FmStatusInfo {
}
