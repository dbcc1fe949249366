package com.transsion.oraimosound.other.bean;

/**
 * Reply of the earbuds to one step of the gesture-chip upgrade: success, or the device's error
 * code.
 */
public class GestureOtaStatus {

    public boolean status;
    /**
     * Both fields are public and may be changed after construction.
     */
    public byte errorCode;

    public GestureOtaStatus(boolean status, byte errorCode) {
        this.status = status;
        this.errorCode = errorCode;
    }
}
