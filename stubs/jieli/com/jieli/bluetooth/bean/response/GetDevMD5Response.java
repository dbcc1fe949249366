// Stand-in for the JieLi RCSP SDK (not served): MD5 of the device firmware.
package com.jieli.bluetooth.bean.response;

import com.jieli.bluetooth.bean.base.BaseResponse;

public class GetDevMD5Response extends BaseResponse {
    private final String md5;

    public GetDevMD5Response(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }
}
