// Stand-in for the JieLi HTTP library (not served): an exception report answer (a JSON bean).
package com.jieli.jl_http.bean;

public class ExceptionMessage {
}
