/*
 * Builds a dialog that cannot be cancelled and shows a status icon, a message and a confirm
 * button, using the chained BaseDialog builder. Callers set the icon and message through the
 * setters before create, which rejects a dialog missing either one. Tapping confirm dismisses the
 * dialog, then passes it to the optional listener.
 */
package com.transsion.oraimosound.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.SingleClick;

public final class StatusMessageDialog {

    /** Icon resource ids for the status types */
    public static final int ICON_FINISH = R.mipmap.ic_tips_success;
    public static final int ICON_ERROR = R.mipmap.ic_tips_error;
    public static final int ICON_WARNING = R.drawable.tips_warning_ic;

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final TextView tv_ui_message;
        private final ImageView mIconView;
        private final TextView tv_ui_confirm;
        /**
         * Optional; when null, the confirm button only dismisses the dialog.
         */
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.status_message_dialog);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setCancelable(false);

            tv_ui_message = findViewById(R.id.tv_tips_message);
            mIconView = findViewById(R.id.iv_tips_icon);
            tv_ui_confirm = findViewById(R.id.tv_ui_confirm);

            // Registers the confirm view with the builder, so its clicks reach onClick below.
            setOnClickListener(tv_ui_confirm);
        }

        /**
         * Any drawable resource works here, including the mipmap and drawable ids in the ICON
         * constants.
         */
        public Builder setIcon(@DrawableRes int id) {
            mIconView.setImageResource(id);
            return this;
        }

        public Builder setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            tv_ui_message.setText(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setConfirm(@StringRes int id) {
            tv_ui_confirm.setText(id);
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            if (view == tv_ui_confirm) {
                // The dialog is dismissed before the listener runs, and the listener gets that
                // same dialog object from getDialog.
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }
            }
        }

        @CheckResult
        @Override
        public BaseDialog create() {
            // Create throws when the icon view holds no drawable, so setIcon must be called first.
            if (mIconView.getDrawable() == null) {
                throw new IllegalArgumentException("The display type must be specified");
            }

            // Only null or zero-length text fails here; a message of a single space passes.
            if (TextUtils.isEmpty(tv_ui_message.getText().toString())) {
                throw new IllegalArgumentException("Dialog message not null");
            }
            return super.create();
        }
    }

    /**
     * Callback fired after the confirm button dismisses the dialog.
     */
    public interface OnListener {

        /**
         * 点击确定时回调
         *
         * @param dialog    对话框对象
         */
        void onConfirm(BaseDialog dialog);
    }
}
