// Stand-in for EasyHttp's entry point: builds requests tied to a LifecycleOwner (their callbacks
// are dropped once it is destroyed). The work is done by OkHttp and Gson.
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.model.HttpMethod;
import com.hjq.http.request.DownloadRequest;
import com.hjq.http.request.HttpRequest;

public final class EasyHttp {

    public static HttpRequest get(LifecycleOwner owner) {
        return new HttpRequest(owner, HttpMethod.GET);
    }

    public static HttpRequest post(LifecycleOwner owner) {
        return new HttpRequest(owner, HttpMethod.POST);
    }

    public static DownloadRequest download(LifecycleOwner owner) {
        return new DownloadRequest(owner);
    }
}
