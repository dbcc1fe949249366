/*
 * Lists translation results as pairs, each row showing a source text in one TextView and its
 * translation in the other.
 */
package com.transsion.oraimosound.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.transsion.oraimosound.R;

import java.util.List;

/**
 * Translated lines: each original text with its translation below it.
 */
public class RealTimeTranslationAdapter extends BaseQuickAdapter<RealTimeTranslationAdapter.TranslationMessage, BaseViewHolder> {

    public RealTimeTranslationAdapter(Context context, List<TranslationMessage> data) {
        // The given list is passed to the base adapter as its data, together with the row layout.
        super(R.layout.item_real_time_translation, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TranslationMessage item) {
        helper.setText(R.id.tv_original, item.getOriginal())
                .setText(R.id.tv_translation, item.getTranslation());
    }

    /**
     * Text pair for one line. Both texts are fixed once the message is created, so a changed
     * translation needs a new message.
     */
    public static class TranslationMessage {

        private final String original;
        private final String translation;

        public TranslationMessage(String original, String translation) {
            this.original = original;
            this.translation = translation;
        }

        public String getOriginal() {
            return original;
        }

        public String getTranslation() {
            return translation;
        }
    }
}
