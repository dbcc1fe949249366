/*
 * Bottom sheet that lists the strings given to setList in a ListView, with a cancel button below.
 * Picking a row dismisses the dialog, then passes the row's position and text to the listener.
 * Pressing cancel dismisses it, then calls onCancel. setList must be called before rows exist,
 * because the row handler reads mList.
 */
package com.transsion.oraimosound.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.transsion.oraimosound.R;

import java.util.List;

/**
 * Bottom menu: a list of choices and a cancel button.
 */
public final class MenuDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final ListView mListView;
        private final TextView mCancelView;
        private List<String> mList;
        private OnListener<String> mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.menu_dialog);
            setGravity(Gravity.BOTTOM);
            mListView = findViewById(R.id.lv_menu_list);
            mCancelView = findViewById(R.id.tv_menu_cancel);
            setOnClickListener(mCancelView);
            // Row taps come from the ListView's item listener, not from onClick, which only
            // handles the cancel button.
            mListView.setOnItemClickListener((parent, view, position, id) -> {
                dismiss();
                if (mListener != null) {
                    // position indexes mList, the same list the adapter shows, so position 2
                    // yields the third string.
                    mListener.onSelected(getDialog(), position, mList.get(position));
                }
            });
        }

        public Builder setList(List<String> list) {
            mList = list;
            // Each call builds a new ArrayAdapter that replaces the shown rows; ArrayAdapter with
            // only a layout id needs menu_item to be a TextView.
            mListView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.menu_item, list));
            return this;
        }

        /** Null or empty hides the cancel button. */
        public Builder setCancel(CharSequence text) {
            mCancelView.setText(text);
            mCancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setListener(OnListener<String> listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Only the cancel button is registered for clicks, but the identity check keeps other
            // views from triggering onCancel.
            if (view == mCancelView) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }

    public interface OnListener<T> {

        void onSelected(BaseDialog dialog, int position, T data);

        void onCancel(BaseDialog dialog);
    }
}
