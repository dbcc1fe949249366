/*
 * Dialog with a title and one EditText whose confirm and cancel buttons pass the dialog, and on
 * confirm the current text, to a listener. Once a listener is set, closing the dialog is left to
 * it. With no listener, either button just dismisses the dialog.
 */
package com.transsion.oraimosound.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.transsion.oraimosound.R;

/**
 * Text input dialog. The buttons do not close it: the listener dismisses it (so that it can keep
 * it open on bad input).
 */
public final class InputDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mTitleView;
        private final EditText mInputView;
        private final TextView mCancelView;
        private final TextView mConfirmView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.input_dialog);
            mTitleView = findViewById(R.id.tv_input_title);
            mInputView = findViewById(R.id.et_input_message);
            mCancelView = findViewById(R.id.tv_input_cancel);
            mConfirmView = findViewById(R.id.tv_input_confirm);
            setOnClickListener(mCancelView, mConfirmView);
        }

        public Builder setTitle(@StringRes int id) {
            mTitleView.setText(id);
            return this;
        }

        public Builder setContent(CharSequence text) {
            // Pre-fills the input field, for example with a current value to be edited.
            mInputView.setText(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Without a listener nothing else could close the dialog, so both buttons dismiss it
            // here.
            if (mListener == null) {
                dismiss();
            } else if (view == mConfirmView) {
                // The text is read at tap time and passed as a String; the dialog stays shown
                // until the listener calls dismiss on it.
                mListener.onConfirm(getDialog(), mInputView.getText().toString());
            } else if (view == mCancelView) {
                // Cancel also leaves the dialog open, so the listener has to dismiss it here too.
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener {

        void onConfirm(BaseDialog dialog, String content);

        void onCancel(BaseDialog dialog);
    }
}
