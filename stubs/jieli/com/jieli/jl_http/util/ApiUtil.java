// Stand-in for the JieLi HTTP library (not served): text checks.
package com.jieli.jl_http.util;

public class ApiUtil {
    public static boolean checkIsEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
