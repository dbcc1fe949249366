// Stand-in for EasyHttp's IRequestServer: the server the requests go to (supplied by the app).
package com.hjq.http.config;

public interface IRequestServer {

    /** Base URL that every IRequestApi path is appended to, e.g. "https://host/". */
    String getHost();
}
