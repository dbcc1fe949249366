/*
 * Runs the first step of a forgotten-password flow. Tapping next trims the entered email and
 * checks that it is non-empty and email-shaped, and the result is shown through the field's
 * styling. A valid address is posted with ForgotPasswordApi. On success the activity stores a time
 * derived from the response's expires value in the application instance, opens
 * PasswordForget2Activity with the email, and closes itself.
 */
package com.transsion.oraimosound.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.app.AppApplication;
import com.transsion.oraimosound.http.api.ForgotPasswordApi;
import com.transsion.oraimosound.http.model.HttpData;
import com.transsion.oraimosound.other.MyUtils;

/**
 *    desc   : 忘记密码 - 第一步
 */
public final class PasswordForget1Activity extends AppActivity{
    /**
     * Its selected state is set while the entered email fails validation.
     */
    private View layout_email;
    private EditText et_email;
    private Button btn_next;

    private TextView tv_email_hint;

    @Override
    protected int getLayoutId() {
        return R.layout.password_forget_1_activity;
    }

    @Override
    protected void initView() {
        layout_email=findViewById(R.id.layout_email);
        et_email=findViewById(R.id.et_email);
        tv_email_hint=findViewById(R.id.tv_email_hint);
        btn_next=findViewById(R.id.btn_next);
        // Only btn_next is registered here, so onClick only needs to handle that id.
        setOnClickListener(btn_next);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRightClick(View view) {

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.btn_next){
            next();
        }
    }


    private void next() {
        // Trimming keeps leading or trailing spaces out of both the regex check and the request.
        String email=et_email.getText().toString().trim();

        // An invalid email stops here, and no request is sent; checkEmail has already shown the
        // error state.
        if(!checkEmail(email)){
            return;
        }

        EasyHttp.post(this)
                .api(new ForgotPasswordApi(email))
                .request(new HttpCallback<HttpData<ForgotPasswordApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ForgotPasswordApi.Bean> data) {
                        // This is set before the next screen starts and before this activity
                        // finishes.
                        AppApplication.getInstance().mCountDownTime= MyUtils.getCodeTime(data.getData().getExpires());
                        PasswordForget2Activity.start(getContext(),email,false);
                        finish();
                    }
                });
    }

    private boolean checkEmail(String email){
        // Empty input skips the regex, so both empty and malformed input give false.
        boolean result =!TextUtils.isEmpty(email);
        if(result){
            result= RegexUtils.isEmail(email);
        }
        // Every call restyles all three views, so a valid entry after an invalid one clears the
        // error display.
        layout_email.setSelected(!result);
        et_email.setTextColor(ColorUtils.getColor(result?R.color.white:R.color.color_error_edit_hint));
        tv_email_hint.setVisibility(result?View.GONE:View.VISIBLE);
        return result;
    }
}
