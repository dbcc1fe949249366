/*
 * Holds the app key, secret and the production and test WebSocket endpoints for a multi-stream
 * speech-to-text service, as static constants.
 */
package com.transsion.oraimosound.other;

public class AiConstant {

    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String SECRET = "YOUR_SECRET";
    public static final String WS_URL = "wss://ws-speech.example/external/audio/speech2text/multi-stream";
    public static final String WS_URL_TEST = "wss://tws-speech.example/external/audio/speech2text/multi-stream";

}
