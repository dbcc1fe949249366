/*
 * Binds a caller-owned list of Language objects to one TextView row each and passes taps to the
 * listener given at construction. The adapter stores the list reference rather than a copy, so any
 * change to that list must be followed by the usual RecyclerView notify calls.
 */
package com.transsion.oraimosound.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.oraimosound.R;
import com.transsion.oraimosound.other.bean.Language;

import java.util.List;

/**
 * One row per language; a tap hands the language to the listener.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    private final List<Language> data;
    private final OnLanguageClickListener listener;

    public LanguageAdapter(List<Language> data, OnLanguageClickListener listener) {
        this.data = data;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of item_language is cast to TextView and used as the whole row, so that layout
        // must be a bare TextView.
        return new ViewHolder((TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Language language = data.get(position);
        holder.textView.setText(language.getName());
        // The click listener is set again on every bind, so a recycled row reports the language it
        // shows now, not the one it showed when it was created.
        holder.textView.setOnClickListener(v -> listener.onLanguageClick(language));
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list each time, so it follows additions and removals
        // made through that list.
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView textView;

        ViewHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }

    public interface OnLanguageClickListener {
        void onLanguageClick(Language language);
    }
}
