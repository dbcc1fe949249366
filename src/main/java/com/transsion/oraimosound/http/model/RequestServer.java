package com.transsion.oraimosound.http.model;

import com.hjq.http.config.IRequestServer;
import com.transsion.oraimosound.other.AppConfig;

/**
 * The server every API path is sent to: the system property app.host when set (Start and the
 * tests point it at the replacement server), else AppConfig.getHostUrl().
 */
public final class RequestServer implements IRequestServer {

    @Override
    public String getHost() {
        return System.getProperty("app.host", AppConfig.getHostUrl());
    }
}
