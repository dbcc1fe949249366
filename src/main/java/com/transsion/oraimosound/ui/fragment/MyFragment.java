/*
 * Drives the account tab of the main screen: it switches the login-dependent buttons, fills the
 * profile rows from the user data held by AccountManager, asks the server for the question list to
 * decide whether a dot is shown, and sends each click to its activity. initView must run first,
 * because showData and the request callback use the views it looks up. initData refreshes the
 * profile and starts the question request. It runs on every activity resume and on each fragment
 * resume after the first.
 */
package com.transsion.oraimosound.ui.fragment;

import android.view.View;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.language.MultiLanguages;
import com.hjq.widget.layout.SettingBar;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.TitleBarFragment;
import com.transsion.oraimosound.http.api.GetQuestionApi;
import com.transsion.oraimosound.http.api.UserInfoApi;
import com.transsion.oraimosound.http.model.HttpData;
import com.transsion.oraimosound.manager.AccountManager;
import com.transsion.oraimosound.other.MyUtils;
import com.transsion.oraimosound.ui.activity.AboutActivity;
import com.transsion.oraimosound.ui.activity.EditUserInfoActivity;
import com.transsion.oraimosound.ui.activity.FeedbackActivity;
import com.transsion.oraimosound.ui.activity.LanguageActivity;
import com.transsion.oraimosound.ui.activity.LoginActivity;
import com.transsion.oraimosound.ui.activity.MainTabActivity;
import com.transsion.oraimosound.ui.activity.MyDeviceActivity;
import com.transsion.oraimosound.ui.activity.PasswordForget2Activity;
import com.transsion.oraimosound.ui.activity.QuestionActivity;
import com.transsion.oraimosound.ui.activity.SearchActivity;
import com.transsion.oraimosound.ui.activity.StatementActivity;

import java.util.Locale;

public final class MyFragment extends TitleBarFragment<MainTabActivity> {

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_fragment;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }
    /**
     * Shown or hidden only by the queryQuestion callbacks.
     */
    View view_question_dot;
    /**
     * These views are filled in initView, and showData calls methods on them without null checks,
     * so initView must run before any refresh.
     */
    View tv_edit, btn_change_password, btn_logout, btn_login;
    SettingBar sb_name, sb_gender, sb_birth, sb_email, sb_country;

    @Override
    protected void initView() {
        view_question_dot = findViewById(R.id.view_question_dot);
        // All these rows lead to the onClick switch below.
        setOnClickListener(R.id.tv_edit, R.id.tv_setting, R.id.layout_help_and_feedback, R.id.layout_my_device, R.id.layout_forced_upgrade, R.id.layout_app_language, R.id.layout_question, R.id.layout_about, R.id.layout_statement);

        tv_edit = findViewById(R.id.tv_edit);
        btn_change_password = findViewById(R.id.btn_change_password);
        btn_logout = findViewById(R.id.btn_logout);
        btn_login = findViewById(R.id.btn_login);
        sb_name = findViewById(R.id.sb_name);
        sb_gender = findViewById(R.id.sb_gender);
        sb_birth = findViewById(R.id.sb_birth);
        sb_email = findViewById(R.id.sb_email);
        // Emails can be long, so the value may wrap onto a second line instead of staying on one
        // line.
        sb_email.getRightView().setSingleLine(false);
        sb_email.getRightView().setMaxLines(2);
        sb_email.getRightView().setPaddingRelative(((int) getResources().getDimension(R.dimen.dp_0_1)), ((int) getResources().getDimension(R.dimen.dp_15)), ((int) getResources().getDimension(R.dimen.dp_0_1)), ((int) getResources().getDimension(R.dimen.dp_15)));
        // The label keeps the same vertical padding as the value, plus a dp_10 end gap that
        // separates it from the wrapped text.
        sb_email.getLeftView().setPaddingRelative(((int) getResources().getDimension(R.dimen.dp_0_1)), ((int) getResources().getDimension(R.dimen.dp_15)), ((int) getResources().getDimension(R.dimen.dp_10)), ((int) getResources().getDimension(R.dimen.dp_15)));
        sb_country = findViewById(R.id.sb_country);
        // The account buttons share the same onClick handler as the rows.
        setOnClickListener(R.id.btn_change_password, R.id.btn_logout, R.id.btn_login);
    }

    @Override
    protected void onActivityResume() {
        super.onActivityResume();
        // The profile and the dot are rebuilt on every activity resume, so changes made in the
        // activities opened from this tab show up on return.
        initData();
    }


    @Override
    protected void onFragmentResume(boolean first) {
        super.onFragmentResume(first);
        // The first fragment resume is skipped here, and only later returns refresh.
        if (!first) {
            initData();
        }
    }

    @Override
    protected void initData() {
        // showData reads account state at once, while queryQuestion updates the dot later, when
        // the request finishes.
        showData();
        queryQuestion();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                startActivity(EditUserInfoActivity.class);
                break;
            case R.id.layout_my_device:
                startActivity(MyDeviceActivity.class);
                break;
            case R.id.layout_help_and_feedback:
                startActivity(FeedbackActivity.class);
                break;
            case R.id.layout_forced_upgrade:
                SearchActivity.start(getActivity(), true);
                break;
            case R.id.layout_about:
                startActivity(AboutActivity.class);
                break;
            case R.id.btn_change_password:
                // Opens the password flow with the stored account email and the flag set to true.
                PasswordForget2Activity.start(getContext(), AccountManager.getEmail(), true);
                break;
            case R.id.btn_logout:
                // Logs out and opens the login screen; the buttons change on the next showData
                // call, which runs on resume.
                AccountManager.logout();
                break;
            case R.id.btn_login:
                startActivity(LoginActivity.class);
                break;
            case R.id.layout_app_language:
                startActivity(LanguageActivity.class);
                break;
            case R.id.layout_question:
                startActivity(QuestionActivity.class);
                break;
            case R.id.layout_statement:
                startActivity(StatementActivity.class);
                break;
            default:
                break;
        }
    }


    private void queryQuestion() {
        // The request type follows the app's language setting, not the system locale.
        Locale locale =MultiLanguages.getAppLanguage();
        // question type by app language: 1 default, 2 French, 3 Arabic
        String type = "1";
        if (locale.getLanguage().equals(Locale.FRENCH.getLanguage())) {
            type = "2";
        } else if (locale.getLanguage().equals("ar") || locale.getLanguage().equals("ara")) {
            type = "3";
        }
        // The request is issued with this fragment as its owner.
        EasyHttp.get(this)
                .api(new GetQuestionApi(type))
                .request(new HttpCallback<HttpData<GetQuestionApi.Bean>>(null) {
                    @Override
                    public void onSucceed(HttpData<GetQuestionApi.Bean> data) {
                        try {
                            // The dot appears only for a non-null, non-empty list. A list of 3
                            // questions gives VISIBLE, while an empty or null list gives GONE.
                            if (data.getData().getList()!=null&&!data.getData().getList().isEmpty()) {
                                view_question_dot.setVisibility(View.VISIBLE);
                            } else {
                                view_question_dot.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            view_question_dot.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // On a failed request the dot is hidden, so a dot from an earlier success
                        // does not stay.
                        view_question_dot.setVisibility(View.GONE);
                    }
                });
    }

    private void showData() {
        // Logged in shows edit, change password and logout. Logged out shows only the login
        // button.
        if (AccountManager.isLogin()) {
            tv_edit.setVisibility(View.VISIBLE);
            btn_change_password.setVisibility(View.VISIBLE);
            btn_logout.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.GONE);
        } else {
            tv_edit.setVisibility(View.GONE);
            btn_change_password.setVisibility(View.GONE);
            btn_logout.setVisibility(View.GONE);
            btn_login.setVisibility(View.VISIBLE);
        }
        // The user object is used without a null check, so AccountManager must return an object
        // even when logged out.
        UserInfoApi.Bean.User userInfo = AccountManager.getUserInfo();
        // The username is shown as returned, while the other rows pass "-" as the fallback to
        // MyUtils.checkNullStr.
        sb_name.setRightText(userInfo.getUsername());
        // The stored gender value is turned into display text by MyUtils.getGenderStr.
        sb_gender.setRightText(MyUtils.getGenderStr(userInfo.getGender()));
        sb_birth.setRightText(MyUtils.checkNullStr(userInfo.getBirthday(), "-"));
        sb_email.setRightText(MyUtils.checkNullStr(userInfo.getEmail(), "-"));
        sb_country.setRightText(MyUtils.checkNullStr(userInfo.getCountry(), "-"));
    }
}
