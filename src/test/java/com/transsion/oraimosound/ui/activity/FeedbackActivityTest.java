/*
 * Checks the feedback screen's FAQ link and a full submission with attachments. The first test
 * follows the link's span and reads the shared PDF through the content resolver. The second stores
 * two images and a video in a registered MediaStore provider and grants read permission. It logs
 * in, shows that the description is required, and attaches a file through each picker. It then
 * removes one file, types a description and submits. `pick` runs one attach round: add cell, menu,
 * picker, result, upload dialog. Each upload dialog it returns feeds the next dialog wait.
 */
package com.transsion.oraimosound.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.media.MediaStoreProvider;
import standin.server.Server;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * One server per class; preferences are reset before every test.
     */
    private static final Server SERVER = TestHost.startServer();

    @Before
    public void freshPreferences() {
        TestHost.freshPreferences();
    }

    @Test
    public void theFaqLinkDownloadsThePdfAndSharesIt() throws IOException {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        TextView hint = feedback.findViewById(R.id.tv_hint);
        // The hint text is a Spanned; its first ClickableSpan is the link, clicked here directly
        // as a tap would.
        ClickableSpan[] links = ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class);
        links[0].onClick(hint);

        // The download is asynchronous, so the test waits until the screen starts an activity at
        // all.
        TestHost.runUntil("the PDF shared", () -> shadowOf(feedback).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        // The started intent is a chooser; the actual share intent sits in its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        Uri pdf = share.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = feedback.getContentResolver().openInputStream(pdf)) {
            // ISO-8859-1 maps each byte to one char, so the file's first five bytes can be
            // compared with the PDF header "%PDF-".
            assertTrue(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).startsWith("%PDF-"));
        }
    }

    @Test
    public void feedbackWithAnImageAndAVideoOneRemovedIsSent() throws IOException {
        // The phone has two photos and a video.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Registered under MediaStore.AUTHORITY, so the picker screens' media queries reach this
        // provider.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Each file is written as that many zero bytes: 3000 and 2000 for the images, 9000 for the
        // video.
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file(new File(dir, "beach.png"), 3000));
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file(new File(dir, "dog.jpg"), 2000));
        media.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file(new File(dir, "noise.mp4"), 9000));
        // Without these grants the pickers would have no media to list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        TestHost.account(SERVER, "fay@mail.example", "Secret-123");
        TestHost.logIn("fay@mail.example", "Secret-123");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        // Sending without a description is pointed out.
        ((EditText) feedback.findViewById(R.id.edit_contact)).setText("fay@mail.example");
        // Submitting with the contact filled but the description empty shows only the description
        // hint.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.tv_description_hint).getVisibility());
        assertEquals(View.GONE, feedback.findViewById(R.id.tv_contact_hint).getVisibility());

        // Image menu (0), second image in the picker (1). The null starts the chain of dialog
        // waits.
        Dialog uploaded = pick(feedback, 0, 1, null);
        assertEquals(feedback.getString(R.string.file_upload_succeed), text(uploaded, R.id.tv_tips_message));
        // Video menu, first video. Reassigning `uploaded` keeps the next wait chained to the
        // newest dialog.
        uploaded = pick(feedback, 1, 0, uploaded);
        RecyclerView files = feedback.findViewById(R.id.recycler_view);
        // Two attachments plus the add cell, which stays last in the list.
        assertEquals(3, files.getAdapter().getItemCount());

        // Removes the first attachment, the image.
        item(feedback, 0).findViewById(R.id.iv_delete).performClick();
        TestHost.runUntil("the image to go", () -> files.getAdapter().getItemCount() == 2);
        // With one file left, position 1 is the add cell again.
        assertEquals(View.VISIBLE, item(feedback, 1).findViewById(R.id.tv_add).getVisibility());

        EditText description = feedback.findViewById(R.id.edit_description);
        description.setText("Left earbud crackles");
        // "Left earbud crackles" is 20 characters, against the 500 limit.
        assertEquals("20/500", ((TextView) feedback.findViewById(R.id.tv_desc_count)).getText().toString());
        feedback.findViewById(R.id.btn_submit).performClick();
        Dialog sent = TestHost.awaitDialog(uploaded, R.id.tv_tips_message);
        assertEquals(feedback.getString(R.string.successfully_submit), text(sent, R.id.tv_tips_message));
        sent.findViewById(R.id.tv_ui_confirm).performClick();
        // Confirming the success tip closes the feedback screen.
        TestHost.runUntil("the screen to close", feedback::isFinishing);
    }

    /** Taps the "add" cell, the menu entry (0 image, 1 video) and the nth file of the picker; returns the upload's dialog. */
    private static Dialog pick(FeedbackActivity feedback, int menu, int nth, Dialog previous) {
        RecyclerView files = feedback.findViewById(R.id.recycler_view);
        // The last adapter item is always the add cell, whatever the count.
        item(feedback, files.getAdapter().getItemCount() - 1).performClick();
        // The menu is a ListView; the next line clicks the entry with the menu index as both
        // position and id.
        Dialog dialog = TestHost.awaitDialog(previous, R.id.lv_menu_list);
        ((ListView) dialog.findViewById(R.id.lv_menu_list)).performItemClick(null, menu, menu);
        // Taken as a for-result start so the same intent can carry the picker's result back below.
        Intent intent = shadowOf(feedback).getNextStartedActivityForResult().intent;
        Class<? extends ImageSelectActivity> picker = menu == 0 ? ImageSelectActivity.class : VideoSelectActivity.class;
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        Activity select = Robolectric.buildActivity(picker, intent).setup().get();
        RecyclerView media = select.findViewById(R.id.rv_media);
        media.findViewHolderForAdapterPosition(nth).itemView.performClick();
        // One tap on a media item finishes the picker at once, with no confirm step.
        assertTrue(select.isFinishing());
        shadowOf(feedback).receiveResult(intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // After the upload the screen shows a tip dialog; waiting on it also ends the chain from
        // the menu dialog.
        return TestHost.awaitDialog(dialog, R.id.tv_tips_message);
    }

    private static View item(FeedbackActivity feedback, int position) {
        RecyclerView files = feedback.findViewById(R.id.recycler_view);
        return files.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ContentValues file(File file, int size) throws IOException {
        // Only the file's size matters to the test; its contents are zeros.
        Files.write(file.toPath(), new byte[size]);
        ContentValues values = new ContentValues();
        // Only the DATA column is filled; it points the provider at the file on disk.
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        return values;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
