/*
 * Shows the settings menu, where each row opens another screen and the forced-upgrade row opens
 * search with a flag. On every resume it asks the server for questions in the app language. A dot
 * is shown on the question row only when the returned list is non-empty, and a title tap opens the
 * log file screen when logging is enabled.
 */
package com.transsion.oraimosound.ui.activity;

import android.view.View;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.language.MultiLanguages;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.http.api.GetQuestionApi;
import com.transsion.oraimosound.http.model.HttpData;
import com.transsion.oraimosound.other.AppConfig;

import java.util.Locale;

public final class SettingActivity extends AppActivity {

    View view_question_dot;

    @Override
    protected int getLayoutId() {
        return R.layout.setting_activity;
    }

    @Override
    protected void initView() {
        view_question_dot = findViewById(R.id.view_question_dot);
        setOnClickListener(R.id.layout_help_and_feedback, R.id.layout_my_device, R.id.layout_forced_upgrade,
                R.id.layout_app_language,
                R.id.layout_question,
                R.id.layout_about, R.id.layout_statement);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Querying in onResume refreshes the dot each time the user returns from any screen opened
        // here, including after a language change.
        queryQuestion();
    }

    private void queryQuestion() {
        // The instance code defaults to "1"; a French app language gives "2", and Arabic, matched
        // as "ar" or "ara", gives "3". Any other language, such as English, keeps "1".
        String instance = "1";
        Locale appLanguage = MultiLanguages.getAppLanguage();
        if (appLanguage.getLanguage().equals(Locale.FRENCH.getLanguage())) {
            instance = "2";
        } else if (appLanguage.getLanguage().equals("ar") || appLanguage.getLanguage().equals("ara")) {
            instance = "3";
        }
        EasyHttp.get(this)
                .api(new GetQuestionApi(instance))
                .request(new HttpCallback<HttpData<GetQuestionApi.Bean>>(null) {
                    @Override
                    public void onSucceed(HttpData<GetQuestionApi.Bean> data) {
                        // Any exception while reading the response, such as a null data object,
                        // hides the dot instead of crashing.
                        try {
                            if (data.getData().getList() == null || data.getData().getList().isEmpty()) {
                                view_question_dot.setVisibility(View.GONE);
                            } else {
                                view_question_dot.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception exception) {
                            view_question_dot.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed request also hides the dot, so a dot from an earlier resume
                        // does not stay on screen.
                        view_question_dot.setVisibility(View.GONE);
                    }
                });

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_statement:
                startActivity(StatementActivity.class);
                break;
            case R.id.layout_about:
                startActivity(AboutActivity.class);
                break;
            case R.id.layout_my_device:
                startActivity(MyDeviceActivity.class);
                break;
            case R.id.layout_question:
                startActivity(QuestionActivity.class);
                break;
            case R.id.layout_app_language:
                startActivity(LanguageActivity.class);
                break;
            case R.id.layout_help_and_feedback:
                startActivity(FeedbackActivity.class);
                break;
            case R.id.layout_forced_upgrade:
                SearchActivity.start(this, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTitleClick(View view) {
        // The title tap only opens the log file screen when logging is enabled; otherwise it does
        // nothing.
        if (AppConfig.isLogEnable()) {
            startActivity(LogFileActivity.class);
        }
    }
}
