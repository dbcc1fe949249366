/*
 * Streams microphone PCM audio to a speech transcription service over an OkHttp WebSocket and
 * hands incoming text frames to a Callback. The socket field is set only in onOpen, so
 * startSession, pushAudio and stopSession skip sending until the connection is open. The expected
 * order is: connect, wait for onOpen, startSession, startMicRecording, then stopMicRecording,
 * stopSession and close. startMicRecording runs a background thread that reads 16 kHz mono 16-bit
 * PCM and sends each chunk through pushAudio. Failures, and closes not started by close(),
 * schedule a new connect after 3 seconds.
 */
package com.transsion.oraimosound.http;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Base64;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class SpeechTranslateWebSocket {
    private static final String TAG = "SpeechTranslateWS";
    /**
     * Generated once per instance, so every start, push and stop message shares this id, including
     * those sent after a reconnect.
     */
    private final String taskId = "aitranslate@" + UUID.randomUUID();
    private final String appKey;
    private final String secret;

    private final String fromLang;
    private final String toLang;
    /**
     * Written by start/stopMicRecording and read as the recording thread's loop condition; false
     * ends that loop.
     */
    private boolean isRecording = false;
    private AudioRecord recorder;
    private final boolean translateResult;
    private final boolean isTest;
    private OkHttpClient client;
    private WebSocket webSocket;
    private Timer heartbeatTimer;
    private final Callback callback;
    /**
     * Volatile because close() sets it on the caller's thread while onClosed reads it on OkHttp's
     * listener thread.
     */
    private volatile boolean closedByUser = false;

    public SpeechTranslateWebSocket(String ak, String sk, String fromLang, String toLang, boolean isTest, boolean translateResult, Callback callback) {
        this.appKey = ak;
        this.secret = sk;
        this.fromLang = fromLang;
        this.toLang = toLang;
        this.isTest = isTest;
        this.translateResult = translateResult;
        this.callback = callback;
    }

    /** -------------------- WebSocket 连接 -------------------- */
    public void connect() {
        // Reset so that a later close from the server again leads to a reconnect.
        closedByUser = false;
        // A new client is built on each connect; with a 15000 ms ping interval OkHttp sends pings
        // itself and fails the socket if a pong does not come back.
        client = new OkHttpClient.Builder()
                .pingInterval(15000, TimeUnit.MILLISECONDS) // ping/pong 心跳
                .build();
        String INTERNAL_WS = "wss://ws-speech.speech-service.example/external/audio/speech2text/multi-stream";
        String TEST_WS = "wss://tws-speech.speech-service.example/external/audio/speech2text/multi-stream";

        String WS_URL = isTest ? TEST_WS : INTERNAL_WS;
        LogUtils.d(TAG, "Connecting to: " + WS_URL);
        Request request = new Request.Builder()
                .url(WS_URL)
                .build();

        // OkHttp calls these methods on its own thread, not on the thread that called connect.
        WebSocketListener listener = new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Until this runs the field stays null, which makes the send methods drop their
                // messages.
                SpeechTranslateWebSocket.this.webSocket = webSocket;
                startHeartbeat();
                LogUtils.d(TAG, "WebSocket connected");
                if (callback != null) callback.onOpen();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                LogUtils.d(TAG, "Received message: " + text);
                if (callback != null) callback.onMessage(text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                LogUtils.d(TAG, "Received message2: " + bytes.hex());
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.e(TAG, "WebSocket error: " + t.getMessage());
                stopHeartbeat();
                if (callback != null) callback.onError(t.getMessage());
                // Each failure schedules a reconnect, whatever closedByUser holds.
                reconnect();
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                LogUtils.w(TAG, "WebSocket closed: " + reason);
                stopHeartbeat();
                if (callback != null) callback.onClose();
                // A close reconnects unless it was started by close().
                if (!closedByUser) reconnect();
            }
        };

        // Returns at once; the outcome arrives later through the listener.
        client.newWebSocket(request, listener);
    }

    /** -------------------- 心跳控制 -------------------- */
    private void startHeartbeat() {
        // OkHttp已内置ping/pong自动发送
        // 若需自定义应用层心跳，可在此添加Timer发送文本消息
    }

    /**
     * Nulls the field after cancelling, so a second call does nothing.
     */
    private void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /** -------------------- 断线重连 -------------------- */
    private void reconnect() {
        // Waits on its own thread so the listener thread is not blocked; after 3000 ms connect()
        // builds a new client and socket, while an interrupt abandons this attempt.
        new Thread(() -> {
            try {
                Log.w(TAG, "Reconnecting in 3 seconds...");
                Thread.sleep(3000);
                connect();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /** -------------------- 签名算法 -------------------- */
    private String createSig(long ts, String nonce) {
        // Signed fields are joined with '&' in this order and hashed with MD5; the result is 32
        // lowercase hex characters.
        String str = appKey + "&" + toLang + "&" + ts + "&" + secret + "&" + nonce;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes());
            StringBuilder sb = new StringBuilder();
            // %02x pads and treats bytes as unsigned: 0x0f gives "0f" and byte -1 gives "ff".
            for (byte b : bytes) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** -------------------- 转写会话 -------------------- */
    public void startSession() {
        // Seconds, not milliseconds: 12345678 ms becomes 12345 through integer division.
        long ts = System.currentTimeMillis() / 1000;
        // A fresh 4-letter nonce per session; the same nonce goes into both the signature and the
        // payload.
        String nonce = randomNonce(4);
        String sig = createSig(ts, nonce);

        // Built by concatenation, so the values go in verbatim; translate_result is sent as the
        // number 1 or 0.
        String startJson = "{"
                + "\"header\": {"
                + "\"namespace\": \"SpeechTranscriber\","
                + "\"name\": \"StartTranscription\","
                + "\"task_id\": \"" + taskId + "\""
                + "},"
                + "\"payload\": {"
                + "\"app_key\": \"" + appKey + "\","
                + "\"timestamp\": " + ts + ","
                + "\"nonce\": \"" + nonce + "\","
                + "\"sig\": \"" + sig + "\","
                + "\"from\": \"" + fromLang + "\","
                + "\"to\": \"" + toLang + "\","
                + "\"format\": \"pcm\","
                + "\"translate_result\": " + (translateResult ? 1 : 0)
                + "}"
                + "}";

        // Called before onOpen, the start message is lost and only logged, so callers must wait
        // for the open callback.
        if (webSocket != null) {
            webSocket.send(startJson);
            LogUtils.d(TAG, "Sent StartTranscription: " + startJson);
        } else {
            Log.e(TAG, "WebSocket is null when starting session");
        }
    }

    /** -------------------- 发送音频帧 -------------------- */
    public void pushAudio(byte[] pcm) {
        if (webSocket == null) {
            Log.w(TAG, "pushAudio called but WebSocket is null");
            return;
        }
        try {
            // NO_WRAP keeps the base64 text on one line so it fits inside the JSON string.
            String base64 = Base64.encodeToString(pcm, Base64.NO_WRAP);
            String pushJson = "{"
                    + "\"header\": {"
                    + "\"namespace\": \"SpeechTranscriber\","
                    + "\"name\": \"TranscriptionAudioPush\","
                    + "\"task_id\": \"" + taskId + "\""
                    + "},"
                    + "\"payload\": {"
                    + "\"audio\": \"" + base64 + "\""
                    + "}"
                    + "}";

            // OkHttp returns false when the socket is closing or closed, or its outgoing queue is
            // too full.
            boolean sent = webSocket.send(pushJson);
            if (!sent) Log.e(TAG, "pushAudio failed, socket may be closed");
            Log.v(TAG, "Sent audio chunk (" + pcm.length + " bytes)");
        } catch (Exception e) {
            Log.e(TAG, "pushAudio error: " + e.getMessage());
        }
    }

    /** -------------------- 停止会话 -------------------- */
    public void stopSession() {
        // Does nothing before the socket opens or after close().
        if (webSocket == null) return;
        String stopJson = "{"
                + "\"header\": {"
                + "\"namespace\": \"SpeechTranscriber\","
                + "\"name\": \"StopTranscription\","
                + "\"task_id\": \"" + taskId + "\""
                + "},"
                + "\"payload\": {}"
                + "}";
        webSocket.send(stopJson);
        LogUtils.d(TAG, "Sent StopTranscription");
    }

    /** -------------------- 关闭连接 -------------------- */
    public void close() {
        // Set before closing so that onClosed sees it and skips the reconnect.
        closedByUser = true;
        stopHeartbeat();
        if (webSocket != null) {
            // 1000 is the WebSocket normal-closure code.
            webSocket.close(1000, "user closed");
            LogUtils.d(TAG, "WebSocket manually closed");
            // Cleared so that later start, push and stop calls are skipped.
            webSocket = null;
        }
    }

    /** -------------------- 工具方法 -------------------- */
    private String randomNonce(int len) {
        String chars = "abcdefghijklmnopqrstuvwxyz";
        StringBuilder sb = new StringBuilder();
        SecureRandom rand = new SecureRandom();
        // Each of the len characters is drawn uniformly from the 26 lowercase letters.
        for (int i = 0; i < len; i++) sb.append(chars.charAt(rand.nextInt(chars.length())));
        return sb.toString();
    }
    

    public void startMicRecording() {
        int sampleRate = 16000;
        int channel = AudioFormat.CHANNEL_IN_MONO;
        int encoding = AudioFormat.ENCODING_PCM_16BIT;

        // Read chunks use this minimum size; at 16000 samples/s and 2 bytes each, a 1280-byte
        // buffer would hold 640 samples, 40 ms of audio.
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channel, encoding);
        // Kept in a local as well as the field, so the thread still holds its recorder after
        // stopMicRecording nulls the field.
        AudioRecord record = recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channel, encoding, bufferSize);

        // Set before the thread starts so that its loop runs.
        isRecording = true;
        record.startRecording();

        LogUtils.d(TAG, "Started microphone recording");

        // 启动录音线程
        new Thread(() -> {
            byte[] buffer = new byte[bufferSize];
            while (isRecording) {
                // Negative returns are error codes and are skipped, as is zero.
                int read = record.read(buffer, 0, buffer.length);
                if (read > 0) {
                    // 发送给服务端
                    byte[] sendData = new byte[read];
                    // Copies only the bytes read, so a short read does not send stale data from
                    // the end of the buffer.
                    System.arraycopy(buffer, 0, sendData, 0, read);
                    // Runs on the recording thread, so sends happen off the caller's thread.
                    pushAudio(sendData);
                }
            }
            LogUtils.d(TAG, "Recording thread stopped");
        }).start();
    }

    public void stopMicRecording() {
        // The loop stops after its current read returns.
        isRecording = false;
        if (recorder != null) {
            try {
                // stop can throw if recording never started; the exception is caught so that
                // release still runs.
                recorder.stop();
            }catch (Exception e){
                Log.e(TAG, "recorder stop failed: "+e.getMessage());
            }
            recorder.release();
            recorder = null;
            LogUtils.d(TAG, "Stopped microphone recording");
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    /** -------------------- 回调接口 -------------------- */
    public interface Callback {
        /**
         * Called on OkHttp's listener thread: open after the socket is stored, message per text
         * frame, error with the failure message, close on a close frame.
         */
        void onOpen();
        void onMessage(String text);
        void onError(String err);
        void onClose();
    }
}
