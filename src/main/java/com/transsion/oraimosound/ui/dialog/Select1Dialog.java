/*
 * Bottom single-choice list. setData fills the ListView with strings and can mark one as checked.
 * A tap dismisses the dialog, then passes the tapped position and string to the listener. The
 * country overload maps each CountryBean to its name and checks no row, so the reported position
 * matches the index in the country list.
 */
package com.transsion.oraimosound.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.other.bean.CountryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Single choice dialog: tapping a choice selects it and closes the dialog.
 */
public final class Select1Dialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mTitleView;
        private final ListView mListView;
        /**
         * Holds the list currently shown; tap positions index into it.
         */
        private List<String> mData = new ArrayList<>();
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.select1_dialog);
            setGravity(Gravity.BOTTOM);
            mTitleView = findViewById(R.id.tv_select1_title);
            mListView = findViewById(R.id.lv_select1_list);
            // Single choice mode is what lets setItemChecked mark exactly one row as chosen.
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mListView.setOnItemClickListener((parent, view, position, id) -> {
                // Dismisses first and then reports, so the listener receives a dialog that is
                // already dismissed.
                dismiss();
                if (mListener != null) {
                    mListener.onSelected(getDialog(), position, mData.get(position));
                }
            });
        }

        public Builder setTitle(@StringRes int id) {
            mTitleView.setText(id);
            return this;
        }

        public Builder setData(List<String> data, int selectedIndex) {
            mData = data;
            mListView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.select1_item, data));
            // Out-of-range indexes, such as -1, leave no row checked. For example, selectedIndex 3
            // with five items checks the fourth row.
            if (selectedIndex >= 0 && selectedIndex < data.size()) {
                mListView.setItemChecked(selectedIndex, true);
                // setSelection scrolls the list so the checked row is in view.
                mListView.setSelection(selectedIndex);
            }
            return this;
        }

        /** The countries by name. */
        public Builder setData(List<CountryBean> countries) {
            List<String> names = new ArrayList<>();
            for (CountryBean country : countries) {
                names.add(country.getName());
            }
            // -1 means no row starts checked.
            return setData(names, -1);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }
    }

    public interface OnListener {

        void onSelected(BaseDialog dialog, int position, String data);
    }
}
