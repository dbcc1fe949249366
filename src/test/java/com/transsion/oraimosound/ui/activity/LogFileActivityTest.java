/*
 * Checks that the log screen lists log files and shares the one tapped. The test writes one file
 * into the directory JL_Log.getSaveLogPath names. It then connects earbuds so the app writes its
 * own log through LogUtils. It opens the screen, compares the first row's name with LogUtils'
 * first file, and taps it. The share must be a chooser around a text/plain send whose stream URI
 * ends in that file name.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.jieli.bluetooth.utils.JL_Log;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogFileActivityTest {

    @Test
    public void listsTheLogFilesAndSharesTheOneTapped() throws IOException {
        File dir = new File(JL_Log.getSaveLogPath(RuntimeEnvironment.getApplication()));
        // The directory may not exist yet in a fresh test environment.
        dir.mkdirs();
        Files.write(new File(dir, "a.txt").toPath(), "connect\n".getBytes(StandardCharsets.UTF_8));
        // the app in use writes its own log file
        TestHost.startServer();
        TestHost.connect(TestHost.addEarbuds(108, "Buds", true));
        // Connecting earbuds makes the app log; waiting until LogUtils reports a file means the
        // screen has a second source to list.
        TestHost.runUntil("the app's log file", () -> !LogUtils.getLogFiles().isEmpty());

        LogFileActivity logs = Robolectric.buildActivity(LogFileActivity.class).setup().get();
        RecyclerView list = logs.findViewById(R.id.recycler_view);
        // Two rows: the written a.txt and the app's own log file.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
        String shown = name.getText().toString();
        // The first row is the first file LogUtils returns.
        assertEquals(LogUtils.getLogFiles().get(0).getName(), shown);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chooser = shadowOf(logs).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI's last segment is the file name, tying the shared file to the row tapped.
        assertEquals(shown, uri.getLastPathSegment());
    }
}
