package com.melvelin;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.List;

/** A page's JS function handed to a module method: keeps every answer (JSON strings here). */
public final class Js implements UniJSCallback {

    /**
     * Both delivery paths store here, in the order they arrive.
     */
    public final List<Object> got = new ArrayList<>();

    @Override
    public void invoke(Object data) {
        got.add(data);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        got.add(data);
    }

    public String last() {
        // Throws on an empty list. A null answer reads as "null".
        return String.valueOf(got.get(got.size() - 1));
    }
}
