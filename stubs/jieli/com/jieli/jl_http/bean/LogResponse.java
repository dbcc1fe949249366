// Stand-in for the JieLi HTTP library (not served): a log upload answer (a JSON bean).
package com.jieli.jl_http.bean;

public class LogResponse {
}
