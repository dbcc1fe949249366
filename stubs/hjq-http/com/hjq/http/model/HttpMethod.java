// Stand-in for EasyHttp's HttpMethod.
package com.hjq.http.model;

public enum HttpMethod {
    /**
     * Only GET and POST exist in this stub; EasyHttp's HttpMethod also has HEAD, DELETE, PUT and
     * PATCH.
     */
    GET, POST
}
