/*
 * General message dialog configured through chained calls. The title, message, status icon, close
 * icon, button labels and entry animation are all optional settings on one inflated layout. Taps
 * go through onClick: the close icon just closes the dialog. Other buttons dismiss it when
 * auto-dismiss is on, then report confirm or cancel. onCancel has an empty default, so a listener
 * only needs to handle confirm.
 */
package com.transsion.oraimosound.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AnimRes;
import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.transsion.oraimosound.R;

/**
 * Message dialog: optional title and status icon, a message, a confirm and a cancel button.
 */
public final class MessageDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final ImageView mCloseView;
        private final ImageView mStatusView;
        private final TextView mTitleView;
        private final TextView mMessageView;
        private final TextView mCancelView;
        private final TextView mConfirmView;

        private OnListener mListener;
        /**
         * True by default. A caller that validates input or runs work on confirm can turn it off
         * and then dismiss the dialog itself.
         */
        private boolean mAutoDismiss = true;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.message_dialog);
            mCloseView = findViewById(R.id.iv_message_close);
            mStatusView = findViewById(R.id.iv_message_status);
            mTitleView = findViewById(R.id.tv_message_title);
            mMessageView = findViewById(R.id.tv_message_message);
            mCancelView = findViewById(R.id.tv_message_cancel);
            mConfirmView = findViewById(R.id.tv_message_confirm);
            // All three views share onClick, which tells them apart by identity.
            setOnClickListener(mCloseView, mCancelView, mConfirmView);
        }

        public Builder setTitle(@StringRes int id) {
            // The resource is resolved to text first, so the CharSequence overload applies its
            // rule of hiding an empty title.
            return setTitle(getString(id));
        }

        /** Null or empty hides the title. */
        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            mTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setMessage(@StringRes int id) {
            // Goes through the text overload, so both forms set the same view.
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            mMessageView.setGravity(gravity);
            return this;
        }

        /**
         * Exposes the message view for settings that the builder does not cover.
         */
        public TextView getMessageView() {
            return mMessageView;
        }

        public Builder setConfirm(@StringRes int id) {
            // Unlike the cancel button, the confirm button has no setter that hides it; only its
            // label changes.
            mConfirmView.setText(id);
            return this;
        }

        public Builder setCancel(@StringRes int id) {
            // The resource is resolved to text first, so an empty string resource hides the cancel
            // button as well.
            return setCancel(getString(id));
        }

        /** Null or empty hides the cancel button. */
        public Builder setCancel(CharSequence text) {
            mCancelView.setText(text);
            mCancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        /** Success (true) or failure (false) icon above the message. */
        public Builder setStatus(boolean succeed) {
            mStatusView.setImageResource(succeed ? R.drawable.base_status_succeed : R.drawable.base_status_failed);
            // setStatus makes the icon visible, and the builder has no call that hides it again.
            mStatusView.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setShowClose(boolean show) {
            mCloseView.setVisibility(show ? View.VISIBLE : View.GONE);
            return this;
        }

        /** Animation played on the dialog's content when it is first drawn. */
        public Builder setDialogAnim(@AnimRes int id) {
            // setAnimation starts the animation the next time the view is drawn, so this must be
            // called before the dialog is shown to play on entry.
            getContentView().setAnimation(AnimationUtils.loadAnimation(getContext(), id));
            return this;
        }

        /** False: the buttons leave the dialog open; the listener dismisses it. */
        public Builder setAutoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // The close icon dismisses the dialog even when auto-dismiss is off, and neither
            // onConfirm nor onCancel runs.
            if (view == mCloseView) {
                dismiss();
                return;
            }
            // With auto-dismiss on, the dialog is closed before the callback, so the listener
            // receives a dialog that is already dismissed.
            if (mAutoDismiss) {
                dismiss();
            }
            if (mListener == null) {
                return;
            }
            if (view == mConfirmView) {
                mListener.onConfirm(getDialog());
            } else if (view == mCancelView) {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog);

        /**
         * Empty by default, so callers only have to implement onConfirm.
         */
        default void onCancel(BaseDialog dialog) {
        }
    }
}
