/*
 * Sends speech to a transcription service over one WebSocket and passes the service's replies to a
 * callback. connect asks for the socket, but send can only write once onOpen has stored it; before
 * that, and after a close or failure, every message is dropped with a warning.
 * sendStartTranscription opens the task. startMicRecording reads PCM on its own thread and pushes
 * each buffer, and once stopMicRecording ends that loop the thread itself sends StopTranscription.
 * Every message uses one JSON envelope carrying the same task id.
 */
package com.transsion.oraimosound.manager;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Base64;

import com.blankj.utilcode.util.LogUtils;
import com.transsion.oraimosound.other.AiConstant;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Speech-to-text/translation socket (OkHttp) with the SpeechTranscriber protocol of
 * SpeechTranslateWebSocket: a StartTranscription signed with AiConstant's key and secret, then
 * the microphone's 16 kHz mono PCM16 as TranscriptionAudioPush frames (Base64 in JSON), and a
 * StopTranscription once the recording stops; close ends both. The
 * system property app.speech.url, when set, replaces the url given.
 */
public final class WebSocketManager {

    private static final String TAG = "WebSocketManager";
    /**
     * Hertz; with 16-bit mono samples this is 32000 bytes of audio a second.
     */
    private static final int SAMPLE_RATE = 16000;

    private final String mUrl;
    private final WebSocketCallback mCallback;
    /**
     * Fixed for the manager's life, so every start, audio push and stop it sends names the same
     * task.
     */
    private final String mTaskId = "aitranslate@" + UUID.randomUUID();
    /**
     * Set only once the server accepts the socket, and cleared on close or failure; send reads it
     * to decide whether a message can go out.
     */
    private WebSocket mWebSocket;
    /**
     * Holds the socket from the moment connect asks for it, before it opens, so close has
     * something to close even then.
     */
    private WebSocket mConnection;
    private AudioRecord mRecorder;
    /**
     * Volatile because the caller's thread clears it while the recording thread polls it to end
     * its read loop.
     */
    private volatile boolean mRecording;

    public WebSocketManager(String url, WebSocketCallback callback) {
        // A set system property wins over the constructor's url, so the server can be redirected
        // without changing callers.
        mUrl = System.getProperty("app.speech.url", url);
        mCallback = callback;
    }

    public void connect() {
        // OkHttp pings every 15 seconds and fails the socket if the pongs stop coming back.
        OkHttpClient client = new OkHttpClient.Builder()
                .pingInterval(15, TimeUnit.SECONDS)
                .build();
        mConnection = client.newWebSocket(new Request.Builder().url(mUrl).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                mWebSocket = webSocket;
                mCallback.onOpen();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Each text frame goes to the callback unparsed.
                mCallback.onMessage(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the server's close with the same code to finish the closing handshake.
                webSocket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // From here on, later sends are dropped with a warning instead of reaching a
                // closed socket.
                mWebSocket = null;
                mCallback.onClose(reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                mWebSocket = null;
                // getMessage may be null, so the callback can receive a null error text.
                mCallback.onError(t.getMessage());
            }
        });
    }

    /** Stops any recording and closes the socket that connect opened, open or not yet. */
    public void close() {
        stopMicRecording();
        if (mConnection != null) {
            // 1000 is the WebSocket normal-closure code.
            mConnection.close(1000, null);
        }
    }

    /** Opens a transcription task from language from, translated into to. */
    public void sendStartTranscription(String from, String to) {
        // Seconds, not milliseconds: 12345 ms gives 12.
        long timestamp = System.currentTimeMillis() / 1000;
        // Four random lowercase letters, drawn fresh for every start.
        String nonce = randomNonce();
        try {
            // The signature is the lowercase hex MD5 of key, target language, timestamp, secret
            // and nonce, joined by '&'; the source language is not part of it.
            JSONObject payload = new JSONObject()
                    .put("app_key", AiConstant.APP_KEY)
                    .put("timestamp", timestamp)
                    .put("nonce", nonce)
                    .put("sig", md5(AiConstant.APP_KEY + "&" + to + "&" + timestamp + "&" + AiConstant.SECRET + "&" + nonce))
                    .put("from", from)
                    .put("to", to)
                    .put("format", "pcm")
                    .put("translate_result", 1);
            // Dropped with a warning if the socket has not opened yet.
            send("StartTranscription", payload);
        } catch (JSONException e) {
            LogUtils.e(TAG, e);
        }
    }

    public boolean isRecording() {
        return mRecording;
    }

    /** Records the microphone on a thread of its own, pushes every buffer read, then stops the task. */
    public void startMicRecording() {
        int channel = AudioFormat.CHANNEL_IN_MONO;
        int encoding = AudioFormat.ENCODING_PCM_16BIT;
        // The platform's minimum buffer for 16 kHz mono 16-bit; each read below asks for exactly
        // this many bytes.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, channel, encoding);
        // The thread reads through this local, so it keeps using the recorder it was started with.
        AudioRecord recorder = mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, channel, encoding, bufferSize);
        // Set before the thread starts, so its loop does not exit at once.
        mRecording = true;
        recorder.startRecording();
        new Thread(() -> {
            byte[] buffer = new byte[bufferSize];
            while (mRecording) {
                int read = recorder.read(buffer, 0, buffer.length);
                // A zero or negative return sends nothing, and only the bytes actually read are
                // pushed, not the whole buffer.
                if (read > 0) {
                    pushAudio(buffer, read);
                }
            }
            try {
                // Runs once the loop ends after stopMicRecording, from this thread, with an empty
                // payload.
                send("StopTranscription", new JSONObject());
            } catch (JSONException e) {
                LogUtils.e(TAG, e);
            }
        }).start();
    }

    public void stopMicRecording() {
        // The recording thread's loop ends at its next check.
        mRecording = false;
        if (mRecorder != null) {
            try {
                // stop throws IllegalStateException on a recorder that is not initialized;
                // catching it lets release still run.
                mRecorder.stop();
            } catch (IllegalStateException e) {
                LogUtils.e(TAG, e);
            }
            mRecorder.release();
            // Cleared so a second stop, or a close after a stop, does nothing more.
            mRecorder = null;
        }
    }

    private void pushAudio(byte[] pcm, int length) {
        try {
            // NO_WRAP keeps the Base64 on one line; it takes 4 characters per 3 bytes, so 1280
            // bytes become 1708 characters.
            send("TranscriptionAudioPush", new JSONObject().put("audio", Base64.encodeToString(pcm, 0, length, Base64.NO_WRAP)));
        } catch (JSONException e) {
            LogUtils.e(TAG, e);
        }
    }

    private void send(String name, JSONObject payload) throws JSONException {
        // Read once, so a close on another thread between the check and the send cannot null it.
        WebSocket webSocket = mWebSocket;
        if (webSocket == null) {
            LogUtils.w(TAG, name + " not sent: not connected");
            return;
        }
        JSONObject header = new JSONObject()
                .put("namespace", "SpeechTranscriber")
                .put("name", name)
                .put("task_id", mTaskId);
        // Frame shape: {"header":{"namespace","name","task_id"},"payload":{...}}.
        webSocket.send(new JSONObject().put("header", header).put("payload", payload).toString());
    }

    private static String randomNonce() {
        String chars = "abcdefghijklmnopqrstuvwxyz";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        // 26 letters in 4 places give 456976 possible nonces.
        for (int i = 0; i < 4; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // Formatter treats a negative byte as unsigned, so -1 prints as ff; every byte
                // gives exactly two digits, 32 in all.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Receives the socket's events; all four are called from OkHttp's listener thread, not the
     * main thread.
     */
    public interface WebSocketCallback {
        void onOpen();

        void onMessage(String message);

        void onClose(String reason);

        void onError(String error);
    }
}
