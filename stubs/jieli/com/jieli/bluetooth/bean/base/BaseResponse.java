// Stand-in for the JieLi RCSP SDK (not served): base of command responses.
package com.jieli.bluetooth.bean.base;

public class BaseResponse {
}
