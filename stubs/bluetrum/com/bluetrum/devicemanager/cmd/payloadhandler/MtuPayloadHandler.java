package com.bluetrum.devicemanager.cmd.payloadhandler;

/**
 * Stand-in for the Bluetrum SDK handler of the link MTU (device info 0xFF, 2 bytes little endian).
 */
public class MtuPayloadHandler extends IntegerPayloadHandler {
}
