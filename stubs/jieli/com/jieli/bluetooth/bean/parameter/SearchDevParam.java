// Stand-in for the JieLi RCSP SDK (not served): a find-device request from the device.
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

public class SearchDevParam extends BaseParameter {
}
