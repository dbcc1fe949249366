/*
 * Runs ChatTranslationActivity against a local SpeechServer, which the app.speech.url property
 * plugs in, with a paced square wave as the microphone. The tests read the server's replies back
 * from the activity's log lines rather than from the socket, so each check waits on the log until
 * the named event appears. One test follows a full record-and-stop cycle and checks its totals;
 * the other leaves the screen in the middle of recording.
 */
package com.transsion.oraimosound.ui.activity.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import standin.speech.SpeechServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTranslationActivityTest {

    private final SpeechServer speech = SpeechServer.start();

    @Before
    public void speechAndMicrophone() {
        // WebSocketManager reads this in its constructor, so it must be set before the activity is
        // built.
        System.setProperty("app.speech.url", speech.url);
        // The microphone: a square wave of amplitude 1000, delivered at its real rate (32 bytes a ms).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                for (int i = 0; i + 1 < size; i += 2) {
                    // Flips the sign on every sample: +1000, -1000, +1000, and so on.
                    short sample = (short) ((i / 2) % 2 == 0 ? 1000 : -1000);
                    audioData[offset + i] = (byte) sample;
                    audioData[offset + i + 1] = (byte) (sample >> 8);
                }
                // A 1280-byte read sleeps 40 ms, as a real capture would take.
                sleep(size / 32);
                return size;
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stopSpeechAndMicrophone() {
        speech.stop();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordingStreamsTheMicrophoneToTheSpeechServiceAndItsAnswersAreLogged() {
        ChatTranslationActivity chat = Robolectric.buildActivity(ChatTranslationActivity.class).setup().get();
        // The activity opens the socket and starts the task by itself; the server's first reply
        // echoes the languages.
        JsonObject started = await("TranscriptionStarted");
        assertEquals("zh", started.get("from").getAsString());
        assertEquals("en", started.get("to").getAsString());

        ImageView record = chat.findViewById(R.id.iv_chat_earbuds_record);
        record.performClick();
        assertEquals(R.mipmap.ic_ai_chat_recording, shadowOf(record.getDrawable()).getCreatedFromResId());
        JsonObject first = await("TranscriptionResultChanged");
        // The peak equals the square wave's amplitude.
        assertEquals(1000, first.get("peak").getAsInt());
        // The second click stops recording, and the recording thread then sends StopTranscription.
        record.performClick();
        assertEquals(R.mipmap.ic_ai_chat_record, shadowOf(record.getDrawable()).getCreatedFromResId());

        JsonObject completed = await("TranscriptionCompleted");
        List<JsonObject> results = answers("TranscriptionResultChanged");
        // The completion totals must match the per-frame replies: one result per frame, and the
        // same sum of bytes.
        assertEquals(results.size(), completed.get("frames").getAsInt());
        assertEquals(results.stream().mapToLong(r -> r.get("bytes").getAsLong()).sum(), completed.get("total_bytes").getAsLong());
        assertTrue(completed.get("total_bytes").getAsLong() > 0);
    }

    @Test
    public void leavingTheScreenWhileRecordingClosesTheSocket() {
        ActivityController<ChatTranslationActivity> screen = Robolectric.buildActivity(ChatTranslationActivity.class).setup();
        await("TranscriptionStarted");
        screen.get().findViewById(R.id.iv_chat_earbuds_record).performClick();
        screen.pause().stop().destroy();
        // Waits for the log line the activity writes once the connection is closed.
        TestHost.runUntil("the socket closed", () -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("已关闭连接")));
    }

    /** The payloads of the service's events of that name, as ChatTranslationActivity logged them. */
    private static List<JsonObject> answers(String name) {
        // Adding 6 skips the marker's six characters, only the first line after it is parsed, and
        // events are kept when their header names the wanted event.
        return ShadowLog.getLogs().stream()
                .filter(log -> log.msg.contains("收到消息: "))
                .map(log -> log.msg.substring(log.msg.indexOf("收到消息: ") + 6).split("\n")[0])
                .map(text -> JsonParser.parseString(text).getAsJsonObject())
                .filter(event -> event.getAsJsonObject("header").get("name").getAsString().equals(name))
                .map(event -> event.getAsJsonObject("payload"))
                .collect(Collectors.toList());
    }

    private static JsonObject await(String name) {
        // Polls the log until the event appears, then returns the first one.
        TestHost.runUntil(name, () -> !answers(name).isEmpty());
        return answers(name).get(0);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }
}
