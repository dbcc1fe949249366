package com.transsion.oraimosound.other.event;

/**
 * An app event on EventBus: a numbered type and its data (may be null).
 */
public final class MessageEvent {

    /**
     * EventBus hands the same instance to every subscriber, so a change made by one is seen by the
     * next.
     */
    public int type;
    public Object data;

    public MessageEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
