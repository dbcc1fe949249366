// Stand-in for the JieLi HTTP library (not served): product design information (a JSON bean).
package com.jieli.jl_http.bean;

public class ProductDesignMessage {
}
