// Stand-in for the JieLi RCSP SDK (not served): light-control state of a speaker (the stand-in earbuds have none).
package com.jieli.bluetooth.bean.device.light;

public class LightControlInfo {
}
