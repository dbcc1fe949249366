/*
 * Static helpers that build a dialog and show it at once. Most wrap MessageDialog.Builder with a
 * fixed mix of title, message, button labels, gravity and cancelability, while
 * StatusMessageDialog.Builder serves the icon-plus-message success, warning and error notices. The
 * connect-failed dialog is held in a shared static field, so a second request while it is still
 * showing does nothing. Two methods skip the builders and inflate a layout into a plain Dialog
 * shaped as a full-width bottom sheet. Button results reach callers only through the OnListener or
 * dismiss listener they pass in.
 */
package com.transsion.oraimosound.other;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.base.BaseDialog;
import com.hjq.base.action.AnimAction;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.other.bean.Language;
import com.transsion.oraimosound.ui.adapter.LanguageAdapter;
import com.transsion.oraimosound.ui.dialog.MessageDialog;
import com.transsion.oraimosound.ui.dialog.MessageDialog.OnListener;
import com.transsion.oraimosound.ui.dialog.StatusMessageDialog;
import com.transsion.oraimosound.utils.LanguageUtils;

import java.util.List;

/**
 * Every method is static, and each needs a Context that can host a dialog.
 */
public class DialogUtils {
    /**
     * Bottom confirmation with a literal message; as a non-cancelable dialog it is not closed by
     * back press or outside touches.
     */
    public static void showConfirm(Context context,String msg, OnListener listener){
        new MessageDialog.Builder(context)
                .setMessage(msg)
                .setListener(listener)
                .setCancelable(false)
                .setGravity(Gravity.BOTTOM)
                .show();
    }

    /**
     * Same bottom confirmation, but the message comes from a string resource id.
     */
    public static void showConfirm(Context context,int msgResId, OnListener listener){
        new MessageDialog.Builder(context)
                .setMessage(msgResId)
                .setListener(listener)
                .setCancelable(false)
                .setGravity(Gravity.BOTTOM)
                .show();
    }

    /**
     * The confirm button is relabelled with the continues string; the other settings match
     * showConfirm.
     */
    public static void showContinue(Context context,int msgResId, OnListener listener){
        new MessageDialog.Builder(context)
                .setMessage(msgResId)
                .setListener(listener)
                .setConfirm(R.string.continues)
                .setCancelable(false)
                .setGravity(Gravity.BOTTOM)
                .show();
    }

    /**
     * Adds a title and centres the message horizontally, keeping the builder's default button
     * labels.
     */
    public static void showConfirm(Context context, int stringRes, int strRes, OnListener listener){
        new MessageDialog.Builder(context).setTitle(stringRes)
                .setMessage(strRes)
                .setMessageGravity(Gravity.CENTER_HORIZONTAL)
                .setCancelable(false)
                .setListener(listener)
                .setGravity(Gravity.BOTTOM)
                .show();
    }



    /**
     * The caller supplies all four resource ids: title, message, confirm label and cancel label.
     */
    public static void showConfirm(Context context, int stringRes, int strRes, int confirm, int cancel,
                               OnListener listener){
        new MessageDialog.Builder(context).setTitle(stringRes)
                .setMessage(strRes)
                .setConfirm(confirm)
                .setCancel(cancel)
                .setListener(listener)
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .show();
    }

    /**
     * No gravity is set, so the dialog keeps the builder's default placement, and it opens with
     * the in_activity animation.
     */
    public static void showCenterConfirm(Context context, int stringRes, int strRes, OnListener listener){
        new MessageDialog.Builder(context).setTitle(stringRes)
                .setMessage(strRes)
                .setDialogAnim(R.anim.in_activity)
                .setListener(listener)
                .setCancelable(false)
                .show();
    }

    /**
     * Title plus literal message, with null cancel text and no listener, so button presses reach
     * no callback.
     */
    public static void showTip(Context context, int stringRes, String strRes){
        new MessageDialog.Builder(context).setTitle(stringRes)
                .setMessage(strRes)
                .setCancelable(false)
                .setCancel(null)
                .show();
    }

    /**
     * Message-only variant of the tip above, with no title.
     */
    public static void showTip(Context context, int stringRes){
        new MessageDialog.Builder(context)
                .setMessage(stringRes)
                .setCancelable(false)
                .setCancel(null)
                .show();
    }
    /**
     * The status flag is passed straight to the builder; the message is centred and the dialog
     * uses the iOS-style animation.
     */
    public static void showTipStatus(Context context,boolean status, int tip,int confirm, OnListener listener){
        new MessageDialog.Builder(context)
                .setMessage(tip)
                .setStatus(status)
                .setConfirm(confirm)
                .setMessageGravity(Gravity.CENTER)
                .setAnimStyle(AnimAction.ANIM_IOS)
                .setCancelable(false)
                .setCancel(null)
                .setListener(listener)
                .show();
    }

    /**
     * Only helper that returns its builder: it is shown first and then handed back, so the caller
     * can dismiss or query it later. Unlike most helpers here, it is cancelable.
     */
    public static MessageDialog.Builder showTipDialog(Context context, int string){
         MessageDialog.Builder builder = new MessageDialog.Builder(context)
                .setTitle(null)
                .setGravity(Gravity.BOTTOM)
                .setMessage(string)
                .setConfirm(R.string.well_noted)
                .setCancelable(true)
                .setCancel(null);
         builder.show();
        return builder;
    }

    /**
     * Titled version of the tip above; still cancelable and without a listener.
     */
    public static void showTipDialog(Context context, int stringRes,int string){
        new MessageDialog.Builder(context).setTitle(stringRes)
                .setGravity(Gravity.BOTTOM)
                .setMessage(string)
                .setConfirm(R.string.well_noted)
                .setCancelable(true)
                .setCancel(null)
                .show();
    }

    /**
     * Same titled tip, but with a listener, and not cancelable.
     */
    public static void showTipDialog(Context context, int stringRes,int string, OnListener listener){
        new MessageDialog.Builder(context).setTitle(stringRes)
                .setGravity(Gravity.BOTTOM)
                .setListener(listener)
                .setMessage(string)
                .setConfirm(R.string.well_noted)
                .setCancelable(false)
                .setCancel(null)
                .show();
    }

    /**
     * Titled tip whose confirm label the caller chooses.
     */
    public static void showTip(Context context, int stringRes,int strRes,int confirm, OnListener listener){
        new MessageDialog.Builder(context).setTitle(stringRes)
                .setMessage(strRes)
                .setConfirm(confirm)
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setCancel(null)
                .setListener(listener)
                .show();
    }

    /**
     * Forwards with an empty dismiss listener, so the three-argument overload always gets a
     * non-null one.
     */
    public static void showSucceed(Context context, int strRes){
        showSucceed(context,strRes,dialog -> {});
    }

    /**
     * Success notice with the success icon; the listener runs when the dialog is dismissed.
     */
    public static void showSucceed(Context context, int strRes, BaseDialog.OnDismissListener dismissListener){
        new StatusMessageDialog.Builder(context)
                .setIcon(R.mipmap.ic_tips_success)
                .setMessage(strRes)
                .addOnDismissListener(dismissListener)
                .show();
    }

    /**
     * Warning notice; no dismiss listener is attached.
     */
    public static void showWarning(Context context, int strRes){
        new StatusMessageDialog.Builder(context)
                .setIcon(R.drawable.tips_warning_ic)
                .setMessage(strRes)
                .show();
    }

    /**
     * Calls run through showError(Context,int) to the int-plus-listener overload and then to the
     * String overload, which builds the dialog.
     */
    public static void showError(Context context, int strRes){
        showError(context,strRes,dialog -> {});
    }

    public static void showError(Context context, int strRes,BaseDialog.OnDismissListener listener){
        // The resource id is resolved to text through StringUtils before the shared String
        // overload is used.
        showError(context,StringUtils.getString(strRes),listener);
    }

    //connect failed
    public static MessageDialog.Builder connectFailedBuilder;
    /**
     * A null listener is accepted here and simply not attached.
     */
    public static void showError(Context context, String strRes,BaseDialog.OnDismissListener listener){
        StatusMessageDialog.Builder builder = new StatusMessageDialog.Builder(context)
                .setIcon(R.mipmap.ic_tips_error)
                .setMessage(strRes);
        if(listener!=null) builder.addOnDismissListener(listener);
        builder.show();
    }

    /**
     * Shows at most one connect-failed dialog at a time, held in connectFailedBuilder.
     */
    public static void showConnectFailed(AppActivity context, OnListener listener) {
        // The field stays set after dismissal, but isShowing is then false, so a later call builds
        // a fresh dialog.
        if(connectFailedBuilder!=null && connectFailedBuilder.isShowing()){
            return;
        }
        // A close control and a re_connect confirm button replace the cancel button, and the
        // dialog is cancelable.
        connectFailedBuilder = new MessageDialog.Builder(context).setTitle(R.string.connect_failed)
                .setCancel(null)
                .setShowClose(true)
                .setConfirm(R.string.re_connect)
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .setListener(listener);
        // Extra line spacing from the dp_m_2 dimension with multiplier 1 gives the hint text its
        // line spacing.
        connectFailedBuilder.getMessageView().setLineSpacing(context.getResources().getDimension(R.dimen.dp_m_2),1f);
        // The message is built from spans: a blank line, then hint 1 in color_cc at 14 dp followed
        // by clickable link-coloured text, then hints 2, 3 and 4, each 14 dp and separated by
        // blank lines. create() applies the result to the message view.
        SpanUtils.with(connectFailedBuilder.getMessageView())
                .appendLine()
                .append(StringUtils.getString(R.string.search_failed_hint_1))
                .setForegroundColor(ColorUtils.getColor(R.color.color_cc))
                .setFontSize(14,true)
                .append(StringUtils.getString(R.string.search_failed_hint_1_click))
                .setForegroundColor(ColorUtils.getColor(R.color.color_blue_link))
                .setFontSize(14,true)
                .setClickSpan(ColorUtils.getColor(R.color.color_blue_link), false,view -> {
                    // Tapping the link text passes a remote PDF address and its MIME type to
                    // MyUtils.downloadShareFile.
                    MyUtils.downloadShareFile(context,"https://downloads.example/u/_announcement/manual.pdf","application/pdf");
                })
                .appendLine()
                .appendLine()
                .appendLine(StringUtils.getString(R.string.search_failed_hint_2))
                .setForegroundColor(ColorUtils.getColor(R.color.color_cc))
                .setFontSize(14,true)
                .appendLine()
                .appendLine(StringUtils.getString(R.string.search_failed_hint_3))
                .setForegroundColor(ColorUtils.getColor(R.color.color_cc))
                .setFontSize(14,true)
                .appendLine()
                .appendLine(StringUtils.getString(R.string.search_failed_hint_4))
                .setForegroundColor(ColorUtils.getColor(R.color.color_cc))
                .setFontSize(14,true)
                .create();
        // A transparent highlight stops the tapped clickable span from flashing a coloured
        // background.
        connectFailedBuilder.getMessageView().setHighlightColor(ColorUtils.getColor(R.color.transparent));
        connectFailedBuilder.show();

    }

    /**
     * Plain Dialog in the bottom-sheet theme; the layout is inflated with a null parent, and its
     * size is then set on the window.
     */
    public static void showLimitDialog(Context context, String title, String msg) {
        Dialog dialog = new Dialog(context, R.style.BottomSheetDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_limit_tip, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_message = view.findViewById(R.id.tv_message);
        tv_message.setText(msg);
        tv_title.setText(title);
        dialog.setContentView(view);

        // getWindow can return null, so the window is adjusted only when present: bottom gravity,
        // slide animation, full width, content height, and a transparent background so only the
        // layout's own background shows.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogSlideAnimation);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    /**
     * Bottom dialog that lists every language LanguageUtils returns in a vertical RecyclerView.
     */
    public static void showLanguageSelectDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.BottomSheetDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_language_select, null);
        dialog.setContentView(view);

        // 设置直接点击背景也可关闭
        view.findViewById(R.id.layout_root).setOnClickListener(v -> dialog.dismiss());

        // A vertical LinearLayoutManager must be set before the adapter, or the RecyclerView lays
        // out nothing.
        RecyclerView recyclerView = view.findViewById(R.id.rv_more_languages);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        List<Language> items = LanguageUtils.getAllLanguages();

        LanguageAdapter adapter = new LanguageAdapter(items, lang -> {
            Log.d("Lang", "Selected: " + lang);
        });
        recyclerView.setAdapter(adapter);

        // Same window setup as showLimitDialog, applied only when getWindow returns a window.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogSlideAnimation);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

}
