// Stand-in for the JieLi RCSP SDK (not served): low-latency (game) link settings of a device.
package com.jieli.bluetooth.bean.response;

import com.jieli.bluetooth.bean.base.BaseResponse;

public class GetLowLatencySettingsResponse extends BaseResponse {
}
