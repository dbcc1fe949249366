package com.transsion.oraimosound.other.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts app events (MessageEvent) on the default EventBus.
 */
public final class EventUtils {

    /**
     * Subscribers get a null data field for these events.
     */
    public static void post(int type) {
        post(type, null);
    }

    public static void post(int type, Object data) {
        EventBus.getDefault().post(new MessageEvent(type, data));
    }
}
