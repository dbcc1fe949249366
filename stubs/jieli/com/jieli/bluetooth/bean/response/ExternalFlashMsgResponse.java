// Stand-in for the JieLi RCSP SDK (not served): external flash information of a device.
package com.jieli.bluetooth.bean.response;

import com.jieli.bluetooth.bean.base.BaseResponse;

public class ExternalFlashMsgResponse extends BaseResponse {
}
