/*
 * Renders each question with a numbered title and rebuilds its RadioGroup of options on every
 * bind, because rows are recycled between questions. The checked option is written back into the
 * question object's selectIndex as a zero-based index, so the data list itself holds the answers.
 * A selectIndex below 0 restores no checked option.
 */
package com.transsion.oraimosound.ui.adapter;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.http.api.GetQuestionApi;

import java.util.List;

/**
 * Questionnaire: each question with its options as radio buttons; the checked option is kept in
 * the question's selectIndex.
 */
public class QuestionAdapter extends BaseQuickAdapter<GetQuestionApi.Bean.Question, BaseViewHolder> {

    public QuestionAdapter() {
        super(R.layout.item_question);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetQuestionApi.Bean.Question item) {
        // getItemPosition finds the item in the data list, so the number is its 1-based position;
        // for example, the third question shows "3. " before its title.
        helper.setText(R.id.tv_title, (getItemPosition(item) + 1) + ". " + item.getTitle());
        RadioGroup group = helper.getView(R.id.rg_options);
        // The old listener still points at the question this row showed before. It is removed
        // first, otherwise clearCheck and the restoring check would write into that question or
        // into this one.
        group.setOnCheckedChangeListener(null);
        group.clearCheck();
        group.removeAllViews();
        List<GetQuestionApi.Bean.Question.Kid> kids = item.getKid();
        for (int i = 0; i < kids.size(); i++) {
            RadioButton button = new RadioButton(getContext());
            // The button id is the option's index + 1.
            button.setId(i + 1);
            button.setText(kids.get(i).getTitle());
            button.setTextColor(ContextCompat.getColor(getContext(), R.color.uia_text));
            group.addView(button);
        }
        if (item.selectIndex >= 0) {
            // Restores the stored answer; for example, selectIndex 2 checks the button with id 3,
            // which is the third option.
            group.check(item.selectIndex + 1);
        }
        // The listener is attached last so that restoring does not fire it; a later tap with
        // checkedId 3 stores selectIndex 2.
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> item.selectIndex = checkedId - 1);
    }
}
