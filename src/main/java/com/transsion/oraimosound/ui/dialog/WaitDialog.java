/*
 * Inflates the wait_dialog layout and lets the caller change only its message text. It has no
 * buttons or listener, so the code that shows it must also dismiss it.
 */
package com.transsion.oraimosound.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.transsion.oraimosound.R;

/**
 * Wait dialog: a spinner and a message.
 */
public final class WaitDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mMessageView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.wait_dialog);
            mMessageView = findViewById(R.id.tv_wait_message);
        }

        public Builder setMessage(CharSequence text) {
            // The text can be changed while the dialog is shown, since it sets the view directly.
            mMessageView.setText(text);
            return this;
        }
    }
}
