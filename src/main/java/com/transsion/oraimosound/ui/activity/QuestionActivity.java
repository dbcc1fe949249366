/*
 * Shows a questionnaire in the app's language and submits the chosen answers. initData fetches it
 * and then does one of three things: shows a submitted notice, fills the QuestionAdapter, or shows
 * the status text as an error. It keeps the returned sq_id for submit. submit sends each answer as
 * a global EasyConfig parameter and records the keys in optionKeys, so removeOptionKes can drop
 * them when the request ends or the activity is destroyed.
 */
package com.transsion.oraimosound.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ResourceUtils;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.language.MultiLanguages;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.http.api.GetQuestionApi;
import com.transsion.oraimosound.http.api.SubmitQuestionApi;
import com.transsion.oraimosound.http.model.HttpData;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.ui.adapter.QuestionAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public final class QuestionActivity extends AppActivity {
    View mLayoutQuestion;
    TextView mTvQuestionStatus;
    RecyclerView mRecyclerView;
    QuestionAdapter mQuestionAdapter;

    /**
     * Questionnaire id from the last successful fetch that had questions; it stays 0 otherwise.
     */
    int sq_id;

    public QuestionActivity() {
    }


    @Override
    protected int getLayoutId() {
        return R.layout.question_activity;
    }

    @Override
    protected void initView() {
        mLayoutQuestion = findViewById(R.id.layout_question);
        mTvQuestionStatus = findViewById(R.id.tv_question_status);
        mRecyclerView = findViewById(R.id.recycler_view);
        mQuestionAdapter = new QuestionAdapter();
        mRecyclerView.setAdapter(mQuestionAdapter);

        setOnClickListener(R.id.btn_submit);
    }

    @Override
    protected void initData() {
        String language;
        // Maps the app language to the server's code: French gives "2", Arabic ("ar" or "ara")
        // gives "3", and any other language gives "1".
        if (MultiLanguages.getAppLanguage().getLanguage().equals(Locale.FRENCH.getLanguage())) {
            language = "2";
        } else if (MultiLanguages.getAppLanguage().getLanguage().equals("ar") || MultiLanguages.getAppLanguage().getLanguage().equals("ara")) {
            language = "3";
        } else {
            language = "1";
        }
        EasyHttp.get(this).api(new GetQuestionApi(language)).request(new HttpCallback<HttpData<GetQuestionApi.Bean>>(this) {
            @Override
            public void onSucceed(HttpData<GetQuestionApi.Bean> data) {
                // Any exception while reading the response, such as a null data body, is treated
                // like an empty questionnaire and shows the status text.
                try {
                    if (data.getData().isPosted()) {
                        ///已经提交过问卷
                        mTvQuestionStatus.setCompoundDrawablesWithIntrinsicBounds(null,
                                ResourceUtils.getDrawable(R.mipmap.ic_question_yes_submit), null, null);
                        mTvQuestionStatus.setText(R.string.question_have_submit);
                        mTvQuestionStatus.setVisibility(View.VISIBLE);
                    } else {
                        if (data.getData().getList() != null && !data.getData().getList().isEmpty()) {
                            sq_id = data.getData().getSq_id();
                            //显示问题
                            mQuestionAdapter.setNewInstance(data.getData().getList());
                            mLayoutQuestion.setVisibility(View.VISIBLE);
                        } else {
                            //显示错误
                            mTvQuestionStatus.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    //显示错误
                    mTvQuestionStatus.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                //显示错误
                mTvQuestionStatus.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_submit) {
            submit();
        }
    }

    private void submit() {
        List<GetQuestionApi.Bean.Question> questionsList = mQuestionAdapter.getData();
        // Every question must have an option selected (selectIndex -1 means none); the first one
        // without a selection is scrolled into view with an error, and nothing is sent.
        for (GetQuestionApi.Bean.Question bean : questionsList) {
            if (bean.selectIndex == -1) {
                mRecyclerView.scrollToPosition(mQuestionAdapter.getItemPosition(bean));
                DialogUtils.showError(getContext(), R.string.question_check_error_hint);
                return;
            }
        }

        optionKeys = new ArrayList<>();
        for (int i = 0; i < questionsList.size(); i++) {
            // Each answer is keyed by question id and valued with the chosen option's id. For
            // example, question 7 answered with its second option (selectIndex 1, option id 12)
            // gives "answer[7]" = "12". Once added to EasyConfig, these parameters go out with the
            // SubmitQuestionApi request.
            String key = "answer[" + questionsList.get(i).getId() + "]";
            EasyConfig.getInstance().addParam(key, String.valueOf(questionsList.get(i).getKid().get(questionsList.get(i).selectIndex).getId()));
            optionKeys.add(key);
        }
        EasyHttp.post(this).api(new SubmitQuestionApi(sq_id)).request(new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onSucceed(HttpData<Void> data) {
                DialogUtils.showSucceed(getContext(), R.string.submit_successfully);
                mTvQuestionStatus.setCompoundDrawablesWithIntrinsicBounds(null, ResourceUtils.getDrawable(R.mipmap.ic_question_yes_submit), null, null);
                mTvQuestionStatus.setText(R.string.question_have_submit);
                mTvQuestionStatus.setVisibility(View.VISIBLE);
                mLayoutQuestion.setVisibility(View.GONE);
            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
                // onEnd runs after success and failure alike, so the global answer parameters are
                // removed either way and are not sent with later requests.
                removeOptionKes();
            }
        });
    }

    /**
     * Keys added to EasyConfig by the latest submit, kept so removeOptionKes can remove exactly
     * those.
     */
    List<String> optionKeys;

    private void removeOptionKes() {
        if (optionKeys == null || optionKeys.isEmpty()) {
            return;
        }
        for (String key : optionKeys) {
            EasyConfig.getInstance().removeParam(key);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also removes the parameters if the activity is destroyed before the request ends.
        removeOptionKes();
    }
}
