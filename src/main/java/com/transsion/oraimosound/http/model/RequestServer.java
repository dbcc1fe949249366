package com.transsion.oraimosound.http.model;

import com.hjq.http.config.IRequestServer;
import com.transsion.oraimosound.other.AppConfig;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The server every API path is sent to: the system property app.host when set (Start and the
 * tests point it at the replacement server), else AppConfig.getHostUrl(). With app.host set, the
 * backend's documents (the "/u/" links the code names on its other hosts) come from there too.
 */
public final class RequestServer implements IRequestServer, Interceptor {

    @Override
    public String getHost() {
        // Read on every call, so changing app.host takes effect on the next request.
        return System.getProperty("app.host", AppConfig.getHostUrl());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String host = System.getProperty("app.host");
        // Only "/u/" paths are moved. The rest already go to getHost().
        if (host != null && request.url().encodedPath().startsWith("/u/")) {
            // Throws IllegalArgumentException if app.host is not an absolute http or https URL.
            HttpUrl server = HttpUrl.get(host);
            // Only scheme, host and port change; the path and query are kept.
            request = request.newBuilder().url(request.url().newBuilder()
                    .scheme(server.scheme()).host(server.host()).port(server.port()).build()).build();
        }
        return chain.proceed(request);
    }
}
