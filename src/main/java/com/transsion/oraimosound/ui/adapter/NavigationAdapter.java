/*
 * Draws the bottom navigation bar from a list of MenuItem entries and tracks which item is
 * highlighted. A tap on a different item asks the OnNavigationListener to switch pages. The
 * adapter moves mSelectedPosition and redraws only when the listener returns true, so the bar
 * never highlights a page the host refused. setSelectedPosition lets the host set the highlight
 * directly.
 */
package com.transsion.oraimosound.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.hjq.base.BaseAdapter;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppAdapter;

/**
 * Bottom navigation: one icon and label per page; the selected item is drawn selected.
 */
public final class NavigationAdapter extends AppAdapter<NavigationAdapter.MenuItem> {

    /**
     * Index of the highlighted item, starting at the first item. It is not range-checked; a value
     * outside the list matches no position, so no item is highlighted.
     */
    private int mSelectedPosition = 0;
    private OnNavigationListener mListener;

    public NavigationAdapter(Context context) {
        super(context);
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        // notifyDataSetChanged rebinds every item, because both the previously selected item and
        // the newly selected one change their look.
        notifyDataSetChanged();
    }

    public void setOnNavigationListener(OnNavigationListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private final ImageView mIconView;
        private final TextView mTitleView;

        private ViewHolder() {
            super(R.layout.item_navigation);
            mIconView = getItemView().findViewById(R.id.iv_navigation_icon);
            mTitleView = getItemView().findViewById(R.id.tv_navigation_title);
            // A tap selects the item only when the listener takes it.
            getItemView().setOnClickListener(v -> {
                // The holder is built once in the constructor, so the position is read at tap time
                // with getLayoutPosition rather than captured here.
                int position = getLayoutPosition();
                // Tapping the item that is already selected does nothing, and while no listener is
                // set no tap changes the selection.
                if (position != mSelectedPosition && mListener != null
                        && mListener.onNavigationItemSelected(position)) {
                    setSelectedPosition(position);
                }
            });
        }

        @Override
        public void onBindView(int position) {
            MenuItem item = getItem(position);
            boolean selected = position == mSelectedPosition;
            mIconView.setImageDrawable(item.getDrawable());
            // The icon only gets the selected state and relies on its drawable to react to it,
            // while the title colour is set explicitly from one of two colour resources.
            mIconView.setSelected(selected);
            mTitleView.setText(item.getText());
            mTitleView.setTextColor(ContextCompat.getColor(getContext(),
                    selected ? R.color.uia_navigation_selected : R.color.uia_navigation_normal));
        }
    }

    /**
     * Holds the label and icon of one navigation entry; both are fixed at construction.
     */
    public static class MenuItem {

        private final String mText;
        private final Drawable mDrawable;

        public MenuItem(String text, Drawable drawable) {
            mText = text;
            mDrawable = drawable;
        }

        public String getText() {
            return mText;
        }

        public Drawable getDrawable() {
            return mDrawable;
        }
    }

    public interface OnNavigationListener {

        /**
         * True if the page at this position is now shown.
         */
        boolean onNavigationItemSelected(int position);
    }
}
