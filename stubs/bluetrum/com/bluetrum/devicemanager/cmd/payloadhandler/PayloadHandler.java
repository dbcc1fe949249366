package com.bluetrum.devicemanager.cmd.payloadhandler;

/**
 * Stand-in for the Bluetrum SDK payload handlers: turn the payload of a response, a notification
 * or a device info entry into a value. DeviceCommManager makes one from its class (no-argument
 * constructor) for each payload.
 */
public abstract class PayloadHandler<T> {

    public abstract T handle(byte[] payload);

    public static <T> T handle(Class<? extends PayloadHandler<? extends T>> handlerClass, byte[] payload) {
        try {
            return handlerClass.getDeclaredConstructor().newInstance().handle(payload);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(handlerClass.getName(), e);
        }
    }
}
