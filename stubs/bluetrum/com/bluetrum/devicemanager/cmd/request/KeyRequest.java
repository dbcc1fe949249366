package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Command;
import com.bluetrum.devicemanager.cmd.Request;

/**
 * Stand-in for the Bluetrum SDK key request; payload [key][function]. Keys: 1 left single tap,
 * 2 right single, 3 left double, 4 right double, 5 left triple, 6 right triple.
 */
public class KeyRequest extends Request {

    private KeyRequest(int key, byte function) {
        super(Command.KEY, new byte[]{(byte) key, function});
    }

    public static KeyRequest LeftSingleTapKeyRequest(byte function) {
        return new KeyRequest(1, function);
    }

    public static KeyRequest RightSingleTapKeyRequest(byte function) {
        return new KeyRequest(2, function);
    }

    public static KeyRequest LeftDoubleTapKeyRequest(byte function) {
        return new KeyRequest(3, function);
    }

    public static KeyRequest RightDoubleTapKeyRequest(byte function) {
        return new KeyRequest(4, function);
    }

    public static KeyRequest LeftTripleTapKeyRequest(byte function) {
        return new KeyRequest(5, function);
    }

    public static KeyRequest RightTripleTapKeyRequest(byte function) {
        return new KeyRequest(6, function);
    }
}
