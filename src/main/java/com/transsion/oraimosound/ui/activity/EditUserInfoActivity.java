/*
 * Lets a signed-in user edit their name, gender, birthday and region, with the fields prefilled
 * from AccountManager's cached user info. Birthday and region are picked through dialogs that
 * write straight into their text views, and those views then hold the form's state. Saving
 * validates the three text fields, asks for confirmation, and posts them with the gender to the
 * server. Only after the server succeeds are the same values written back to the cache and the
 * screen closed. Account deletion asks for confirmation first and then hands off to
 * PasswordForget2Activity.
 */
package com.transsion.oraimosound.ui.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.google.gson.reflect.TypeToken;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.aop.SingleClick;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.http.api.UpdateUserInfoApi;
import com.transsion.oraimosound.http.model.HttpData;
import com.transsion.oraimosound.manager.AccountManager;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.bean.CountryBean;
import com.transsion.oraimosound.ui.dialog.DateDialog;
import com.transsion.oraimosound.ui.dialog.MessageDialog;
import com.transsion.oraimosound.ui.dialog.Select1Dialog;

import java.util.List;

/**
 * 编辑用户信息界面
 */
public final class EditUserInfoActivity extends AppActivity {

    /**
     * Container for the name row; checkUserName sets its selected state to mark an empty name.
     */
    View layout_name;
    EditText et_name;
    View tv_name_hint;

    /**
     * Each hint view is shown only while its matching field is empty at save time.
     */
    View tv_birthday_hint;
    TextView tv_birthday;
    View tv_region_hint;
    TextView tv_region;

    RadioGroup radio_group;

    @Override
    protected int getLayoutId() {
        return R.layout.edit_user_info_activity;
    }

    @Override
    protected void initView() {
        layout_name = findViewById(R.id.layout_name);
        et_name = findViewById(R.id.et_name);
        tv_name_hint = findViewById(R.id.tv_name_hint);
        tv_birthday_hint = findViewById(R.id.tv_birthday_hint);
        tv_region_hint = findViewById(R.id.tv_region_hint);
        radio_group = findViewById(R.id.radio_group);
        tv_birthday = findViewById(R.id.tv_birthday);
        tv_region = findViewById(R.id.tv_region);

        // Clicks on these ids are routed to onClick; the name field and the gender radios need no
        // click handler.
        setOnClickListener(R.id.btn_update, R.id.btn_delete_account, R.id.layout_birthday, R.id.layout_region);
    }

    @Override
    protected void initData() {
        et_name.setText(AccountManager.getUserInfo().getUsername());
        int gender = AccountManager.getUserInfo().getGender();
        // Gender code 1 maps to radio_1, 2 to radio_2, and any other value, including 0, to
        // radio_3. Because update maps back the same way, an unrecognized code is saved as 3.
        radio_group.check(gender == 1 ? R.id.radio_1 : gender == 2 ? R.id.radio_2 : R.id.radio_3);
        tv_birthday.setText(AccountManager.getUserInfo().getBirthday());
        tv_region.setText(AccountManager.getUserInfo().getCountry());
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_update:
                update();
                break;
            case R.id.btn_delete_account:
                deleteAccount();
                break;
            case R.id.layout_birthday:
                // The dialog opens on the current birthday text. The listener zero-pads month and
                // day, so year Y, month 3, day 7 becomes "Y-03-07".
                new DateDialog.Builder(getContext())
                        .setDate(tv_birthday.getText().toString().trim())
                        .setListener((dialog, year, month, day) ->
                                tv_birthday.setText(year + "-" + (month < 10 ? "0" : "") + month + "-" + (day >= 10 ? "" : "0") + day)
                        ).show();
                break;
            case R.id.layout_region:
                // The country list is parsed from the raw JSON resource on every tap. The picked
                // item's text replaces the region field.
                List<CountryBean> list = GsonUtils.fromJson(ResourceUtils.readRaw2String(R.raw.country), new TypeToken<List<CountryBean>>() {
                }.getType());
                new Select1Dialog.Builder(getContext())
                        .setTitle(R.string.region)
                        .setData(list)
                        .setListener((dialog, position, item) ->
                                tv_region.setText(item)
                        ).show();
                break;
        }

    }

    private void update() {
        String userName = et_name.getText().toString();
        // All three checks run before their results are combined, so every hint is refreshed in
        // one pass instead of stopping at the first empty field.
        boolean userNameLegal = checkUserName(userName);
        String birthday = tv_birthday.getText().toString();
        boolean birthdayLegal = checkBirthday(birthday);
        String region = tv_region.getText().toString();
        boolean regionLegal = checkRegion(region);
        if (userNameLegal && birthdayLegal && regionLegal) {
            int checkedRadioButtonId = radio_group.getCheckedRadioButtonId();
            // An unchecked group returns -1, which also falls through to 3.
            int gender = checkedRadioButtonId == R.id.radio_1 ? 1 : checkedRadioButtonId == R.id.radio_2 ? 2 : 3;
            new MessageDialog.Builder(getContext())
                    .setTitle(R.string.update_uese_info_title)
                    .setMessage(R.string.continue_or_not)
                    .setMessageGravity(Gravity.CENTER)
                    .setCancel(R.string.common_cancel)
                    .setConfirm(R.string.continues)
                    .setGravity(Gravity.BOTTOM)
                    .setCancelable(false)
                    .setListener(dialog -> EasyHttp.post(EditUserInfoActivity.this)
                            .api(new UpdateUserInfoApi(userName, gender, birthday,region))
                            .request(new HttpCallback<HttpData<Void>>(this) {
                                @Override
                                public void onSucceed(HttpData<Void> data) {
                                    // The cache is written only on server success, using the
                                    // values captured when Save was tapped, not any edits made
                                    // while the request was pending.
                                    AccountManager.updateUserInfo(userName, gender, birthday,region);
                                    // Dismissing the success dialog finishes this activity.
                                    DialogUtils.showSucceed(EditUserInfoActivity.this.getContext(), R.string.successfully_updated, dialog -> finish());
                                }
                            })
                    ).show();
        }
    }

    private void deleteAccount() {
        new MessageDialog.Builder(getContext())
                .setTitle(R.string.delete_account_title)
                .setMessage(R.string.continue_or_not)
                .setMessageGravity(Gravity.CENTER)
                .setCancel(R.string.common_cancel)
                .setConfirm(R.string.continues)
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setListener(dialog -> PasswordForget2Activity.start(EditUserInfoActivity.this, PasswordForget2Activity.TYPE_DELETE_ACCOUNT, AccountManager.getEmail(), true))
                .show();
    }

    /**
     * Only emptiness is tested, and the text isn't trimmed, so a whitespace-only name passes. An
     * empty name selects the row, switches the text to the error colour and shows the hint; a
     * valid name reverses all three.
     */
    private boolean checkUserName(String userName) {
        boolean legal = !TextUtils.isEmpty(userName);
        layout_name.setSelected(!legal);
        et_name.setTextColor(ColorUtils.getColor(legal ? R.color.white : R.color.color_error_edit_hint));
        tv_name_hint.setVisibility(legal ? View.GONE : View.VISIBLE);
        return legal;
    }

    /**
     * Only emptiness is tested; the text's format is not parsed.
     */
    private boolean checkBirthday(String birthday) {
        boolean legal = !TextUtils.isEmpty(birthday);
        tv_birthday_hint.setVisibility(legal ? View.GONE : View.VISIBLE);
        return legal;
    }

    /**
     * Only emptiness is tested, so any non-empty text, from the cache or the picker, passes.
     */
    private boolean checkRegion(String region) {
        boolean legal = !TextUtils.isEmpty(region);
        tv_region_hint.setVisibility(legal ? View.GONE : View.VISIBLE);
        return legal;
    }

}
