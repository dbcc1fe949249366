// Stand-in for the JieLi HTTP library (not served): result of a request.
package com.jieli.jl_http.interfaces;

public interface IActionListener<T> {
    void onSuccess(T t);

    void onError(int code, String message);
}
