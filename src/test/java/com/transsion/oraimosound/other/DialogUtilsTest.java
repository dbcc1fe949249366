/*
 * Opens each kind of DialogUtils dialog on a statement screen and checks the texts it shows and
 * what its buttons do. Each dialog is taken as Robolectric's latest dialog after the main looper
 * is idled. Its visible, non-empty texts are gathered in view-tree order and compared with string
 * resources. Its buttons are pressed by view id. The message-dialog callbacks are logged into one
 * list, so the order of confirm and cancel presses across several dialogs is checked once at the
 * end.
 */
package com.transsion.oraimosound.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseDialog;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.ui.activity.StatementActivity;
import com.transsion.oraimosound.ui.dialog.MessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dialogs of DialogUtils that the screens open, shown on a screen of the app. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    private final StatementActivity screen = Robolectric.buildActivity(StatementActivity.class).setup().get();
    /**
     * Callback log, new for each test instance; the status dialog's dismiss listener writes into
     * it as well.
     */
    private final List<String> pressed = new ArrayList<>();
    private final MessageDialog.OnListener listener = new MessageDialog.OnListener() {
        @Override
        public void onConfirm(BaseDialog dialog) {
            pressed.add("confirm");
        }

        @Override
        public void onCancel(BaseDialog dialog) {
            pressed.add("cancel");
        }
    };

    @Test
    public void messageDialogsShowTheirTextsAndCallBackTheButtonPressed() {
        DialogUtils.showConfirm(screen, R.string.switch_language_hint, R.string.continue_or_not, listener);
        Dialog dialog = shown();
        // Visible order is title, message, cancel label, confirm label.
        assertEquals(texts(R.string.switch_language_hint, R.string.continue_or_not, R.string.base_cancel, R.string.base_confirm),
                visibleTexts(dialog));
        // Cancel logs "cancel" and closes the dialog.
        press(dialog, R.id.tv_message_cancel);
        assertFalse(dialog.isShowing());

        // The button labels come out as well_noted then re_connect, the reverse of their order in
        // the call.
        DialogUtils.showConfirm(screen, R.string.delete_record_title, R.string.delete_record, R.string.re_connect, R.string.well_noted, listener);
        dialog = shown();
        assertEquals(texts(R.string.delete_record_title, R.string.delete_record, R.string.well_noted, R.string.re_connect), visibleTexts(dialog));
        press(dialog, R.id.tv_message_confirm);

        // One button, no title.
        DialogUtils.showTipDialog(screen, R.string.ota_no_cancel_tip);
        // This call takes no listener, so its confirm press below adds nothing to the log.
        dialog = shown();
        assertEquals(texts(R.string.ota_no_cancel_tip, R.string.well_noted), visibleTexts(dialog));
        press(dialog, R.id.tv_message_confirm);
        assertFalse(dialog.isShowing());

        DialogUtils.showTipDialog(screen, R.string.connect_failed, R.string.ota_no_cancel_tip, listener);
        dialog = shown();
        assertEquals(texts(R.string.connect_failed, R.string.ota_no_cancel_tip, R.string.well_noted), visibleTexts(dialog));
        press(dialog, R.id.tv_message_confirm);

        // The close button leaves without a callback; a repeat while shown opens no second dialog.
        DialogUtils.showConnectFailed(screen, listener);
        dialog = shown();
        DialogUtils.showConnectFailed(screen, listener);
        // An identity check, not equals: the repeated call while the dialog is shown must not have
        // made a new dialog.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
        List<String> texts = visibleTexts(dialog);
        assertEquals(screen.getString(R.string.connect_failed), texts.get(0));
        // Checked with contains, because the message holds more text than this one string.
        assertTrue(texts.get(1).contains(screen.getString(R.string.search_failed_hint_2)));
        assertEquals(screen.getString(R.string.re_connect), texts.get(2));
        // The close icon closes the dialog without logging anything.
        press(dialog, R.id.iv_message_close);
        assertFalse(dialog.isShowing());
        DialogUtils.showConnectFailed(screen, listener);
        press(shown(), R.id.tv_message_confirm);

        // Trace: "cancel" from the first dialog, then "confirm" from the second, from the titled
        // tip and from the reopened connect-failed dialog. The untitled tip and the close icon add
        // none.
        assertEquals(Arrays.asList("cancel", "confirm", "confirm", "confirm"), pressed);
    }

    @Test
    public void statusAndSheetDialogsShowTheirTexts() {
        // A dismiss listener, not the message listener, so closing logs "dismissed".
        DialogUtils.showError(screen, R.string.connect_failed, dialog -> pressed.add("dismissed"));
        Dialog dialog = shown();
        assertEquals(texts(R.string.connect_failed, R.string.base_confirm), visibleTexts(dialog));
        press(dialog, R.id.tv_ui_confirm);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("dismissed"), pressed);

        DialogUtils.showLimitDialog(screen, "Limit", "Ten minutes a day");
        assertEquals(Arrays.asList("Limit", "Ten minutes a day"), visibleTexts(shown()));

        // The languages offered, each named in itself; a tap on the sheet closes it.
        DialogUtils.showLanguageSelectDialog(screen);
        dialog = shown();
        RecyclerView list = dialog.findViewById(R.id.rv_more_languages);
        // The sheet lists eight languages, and the texts of its laid-out rows are part of the
        // visible texts.
        assertEquals(8, list.getAdapter().getItemCount());
        assertTrue(visibleTexts(dialog).contains("français"));
        // A tap on the sheet's root view closes it.
        press(dialog, R.id.layout_root);
        assertFalse(dialog.isShowing());
    }

    /**
     * Dialogs show through tasks on the paused main looper, so the looper is idled before the
     * latest dialog is read. The assertion fails if that dialog is an older one that has already
     * closed.
     */
    private static Dialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Idles after the click so the dismissal and callbacks the click posted have run before the
     * caller checks them.
     */
    private static void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Resolves the ids against the screen in the order given, to compare with the traversal order
     * of visibleTexts.
     */
    private List<String> texts(int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) texts.add(screen.getString(id));
        return texts;
    }

    /**
     * Starts from the window's decor view so title, message and buttons are all reached, depth
     * first, parent before children.
     */
    private static List<String> visibleTexts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped with all its children, so texts under hidden or
        // gone views never count.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews are left out, so unused labels add no blank entries.
        if (view instanceof TextView && ((TextView) view).length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
