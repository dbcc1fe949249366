// Stand-in for the JieLi RCSP SDK (not served): result of a settings write (0 = applied).
package com.jieli.bluetooth.bean.response;

import com.jieli.bluetooth.bean.base.BaseResponse;

public class SetADVResponse extends BaseResponse {
    private final int result;

    public SetADVResponse(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "SetADVResponse{result=" + result + '}';
    }
}
