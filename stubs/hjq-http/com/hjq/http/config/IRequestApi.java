// Stand-in for EasyHttp's IRequestApi: a request's path; its instance fields are the parameters.
package com.hjq.http.config;

public interface IRequestApi {

    /** Path of the request, relative to the server's host. */
    String getApi();
}
