// Stand-in for the JieLi HTTP library (not served): OTA firmware information (a JSON bean).
package com.jieli.jl_http.bean;

public class OtaMessage {
}
