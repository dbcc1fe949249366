/*
 * RecyclerView adapter that keeps items in its own list. setData copies the given items and
 * redraws everything; addItem appends one item and notifies only the new position.
 */
package com.transsion.oraimosound.app;

import android.content.Context;

import com.hjq.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items.
 */
public abstract class AppAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    /**
     * The adapter's own list; setData copies into it and does not keep the caller's list.
     */
    private final List<T> mData = new ArrayList<>();

    public AppAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    public int getCount() {
        return mData.size();
    }

    public void setData(List<T> data) {
        mData.clear();
        // A null list leaves the adapter empty.
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Throws IndexOutOfBoundsException outside 0 to getCount() - 1.
        return mData.get(position);
    }

    public void addItem(T item) {
        mData.add(item);
        // With 3 items, the new item sits at index 3, which is the position notified.
        notifyItemInserted(mData.size() - 1);
    }
}
