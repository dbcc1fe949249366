// Stand-in for the JieLi RCSP SDK (not served): sound-card reverb settings (the stand-in earbuds have none).
package com.jieli.bluetooth.bean.device.eq;

public class ReverberationParam {
}
