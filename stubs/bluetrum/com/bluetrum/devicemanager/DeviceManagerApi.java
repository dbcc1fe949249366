package com.bluetrum.devicemanager;

import android.content.Context;

/**
 * Stand-in for the Bluetrum SDK entry object. The app only creates it; the stand-in keeps the
 * application context and nothing else.
 */
public class DeviceManagerApi {

    private final Context context;

    public DeviceManagerApi(Context context) {
        this.context = context.getApplicationContext();
    }
}
