/*
 * Bottom-anchored dialog wrapping a DatePicker. An optional preset date is parsed from a string.
 * Confirm reports the picked date to the listener with a 1-based month; both buttons close the
 * dialog first, and cancel reports nothing.
 */
package com.transsion.oraimosound.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.transsion.oraimosound.R;

/**
 * Date picker dialog (year, month, day).
 */
public final class DateDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final DatePicker mDatePicker;
        private final TextView mCancelView;
        private final TextView mConfirmView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.date_dialog);
            setGravity(Gravity.BOTTOM);
            mDatePicker = findViewById(R.id.dp_date_picker);
            mCancelView = findViewById(R.id.tv_date_cancel);
            mConfirmView = findViewById(R.id.tv_date_confirm);
            setOnClickListener(mCancelView, mConfirmView);
        }

        /** "yyyy-MM-dd"; anything else keeps today. */
        public Builder setDate(String date) {
            // The string is split on dashes, and the first three parts are read as year, month and
            // day.
            String[] parts = date.split("-");
            try {
                // DatePicker months run from 0, so a month part of 3 becomes index 2. Fewer than
                // three parts, or a part that is not a number, throws and is caught, leaving the
                // picker unchanged.
                mDatePicker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            } catch (RuntimeException ignored) {
                // not a date
            }
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Both buttons dismiss the dialog before anything else, so the listener always
            // receives an already dismissed dialog.
            dismiss();
            if (view == mConfirmView && mListener != null) {
                // getMonth() is 0-based, so the +1 turns 0 into 1 for January.
                mListener.onSelected(getDialog(), mDatePicker.getYear(), mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
            }
        }
    }

    public interface OnListener {

        /** month is 1 to 12. */
        void onSelected(BaseDialog dialog, int year, int month, int day);
    }
}
