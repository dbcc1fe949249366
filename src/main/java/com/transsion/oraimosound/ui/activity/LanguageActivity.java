/*
 * Lets the user pick one of eight app languages and apply it. The order of mLocale fixes indices 0
 * to 7, and getLanguageView, getLanguageIndex and saveLanguage must keep that same order. initData
 * finds the index of the current app language and marks its icon; each click marks exactly one
 * icon and enables saving only when it differs from the current one. Saving stores the locale
 * through MultiLanguages and restarts the UI: a change to or from index 3 asks for confirmation
 * and then ends the process, while any other change reopens MainTabActivity.
 */
package com.transsion.oraimosound.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.hjq.language.MultiLanguages;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.other.DialogUtils;

import java.util.Locale;

public final class LanguageActivity extends AppActivity {

    Button btn_save;

    ImageView iv_chinese;
    ImageView iv_english;
    ImageView iv_francais;
    ImageView iv_arab;
    ImageView iv_nl;
    ImageView iv_pl;
    ImageView iv_es;
    ImageView iv_hu;
    View layout_chinese;
    View layout_english;
    View layout_francais;
    View layout_arab;
    View layout_nl;
    View layout_pl;
    View layout_es;
    View layout_hu;

    /**
     * Position in this array is the language index used by every mapping method below.
     */
    Locale mLocale[] = {Locale.CHINESE, Locale.ENGLISH, Locale.FRENCH, new Locale("ar"), new Locale("nl"), new Locale("pl"), new Locale("es"), new Locale("hu")};
    /**
     * Index of the language active when the screen opened; stays 0 when the app language matches
     * no entry.
     */
    int currentLanguage = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.language_activity;
    }

    @Override
    protected void initView() {
        btn_save = findViewById(R.id.btn_save);
        iv_chinese = findViewById(R.id.iv_chinese);
        iv_english = findViewById(R.id.iv_english);
        iv_francais = findViewById(R.id.iv_francais);
        iv_arab = findViewById(R.id.iv_arab);

        iv_nl = findViewById(R.id.iv_nl);
        iv_pl = findViewById(R.id.iv_pl);
        iv_es = findViewById(R.id.iv_es);
        iv_hu = findViewById(R.id.iv_hu);

        layout_chinese = findViewById(R.id.layout_chinese);
        layout_english = findViewById(R.id.layout_english);
        layout_francais = findViewById(R.id.layout_francais);
        layout_arab = findViewById(R.id.layout_arab);

        layout_nl = findViewById(R.id.layout_nl);
        layout_pl = findViewById(R.id.layout_pl);
        layout_es = findViewById(R.id.layout_es);
        layout_hu = findViewById(R.id.layout_hu);

        // Both the icon and its row are registered, so a click on either selects the same
        // language.
        setOnClickListener(btn_save, iv_chinese, iv_english, iv_francais, iv_arab, layout_chinese, layout_english, layout_francais, layout_arab,
                iv_arab, iv_nl, iv_pl, iv_es, iv_hu, layout_nl, layout_pl, layout_es, layout_hu);
    }

    @Override
    protected void initData() {
        Locale currentLocale = MultiLanguages.getAppLanguage();
        for (int i = 0; i < mLocale.length; i++) {
            // Only the language code is compared, so a region variant such as English (UK) still
            // matches index 1.
            if (mLocale[i].getLanguage().equals(currentLocale.getLanguage())) {
                currentLanguage = i;
                break;
            }
        }
        selectLanguage(getLanguageView(currentLanguage));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_chinese:
            case R.id.layout_chinese:
                selectLanguage(iv_chinese);
                break;
            case R.id.iv_english:
            case R.id.layout_english:
                selectLanguage(iv_english);
                break;
            case R.id.iv_francais:
            case R.id.layout_francais:
                selectLanguage(iv_francais);
                break;
            case R.id.iv_arab:
            case R.id.layout_arab:
                selectLanguage(iv_arab);
                break;

            case R.id.iv_nl:
            case R.id.layout_nl:
                selectLanguage(iv_nl);
                break;
            case R.id.iv_pl:
            case R.id.layout_pl:
                selectLanguage(iv_pl);
                break;
            case R.id.iv_es:
            case R.id.layout_es:
                selectLanguage(iv_es);
                break;
            case R.id.iv_hu:
            case R.id.layout_hu:
                selectLanguage(iv_hu);
                break;

            case R.id.btn_save:
                saveLanguage();
                break;
        }
    }

    /**
     * 获取已经选择的语种
     */
    private View getLanguageView(int currentLanguage) {
        // Any index not from 0 to 6, including a negative one, falls through to iv_hu.
        if (currentLanguage == 0) {
            return iv_chinese;
        } else if (currentLanguage == 1) {
            return iv_english;
        } else if (currentLanguage == 2) {
            return iv_francais;
        } else if (currentLanguage == 3) {
            return iv_arab;
        } else if (currentLanguage == 4) {
            return iv_nl;
        } else if (currentLanguage == 5) {
            return iv_pl;
        } else if (currentLanguage == 6) {
            return iv_es;
        } else {
            return iv_hu;
        }
    }

    private int getLanguageIndex(View view) {
        // A view that matches no icon maps to 7.
        if (view == iv_chinese) {
            return 0;
        } else if (view == iv_english) {
            return 1;
        } else if (view == iv_francais) {
            return 2;
        } else if (view == iv_arab) {
            return 3;
        } else if (view == iv_nl) {
            return 4;
        } else if (view == iv_pl) {
            return 5;
        } else if (view == iv_es) {
            return 6;
        } else {
            return 7;
        }
    }

    /**
     * 切换语种
     */
    private void selectLanguage(View view) {
        // All icons are cleared before one is set, so exactly one stays selected.
        iv_chinese.setSelected(false);
        iv_english.setSelected(false);
        iv_francais.setSelected(false);
        iv_arab.setSelected(false);
        iv_nl.setSelected(false);
        iv_pl.setSelected(false);
        iv_es.setSelected(false);
        iv_hu.setSelected(false);
        view.setSelected(true);
        // Save is enabled only for a different language, e.g. with English (1) current, clicking
        // English leaves it disabled.
        btn_save.setEnabled(currentLanguage != getLanguageIndex(view));
    }

    private void saveLanguage() {
        int select;
        // Reads the selected icon back into an index in mLocale order, or -1 when no icon is
        // selected.
        if (iv_chinese.isSelected()) {
            select = 0;
        } else if (iv_english.isSelected()) {
            select =  1;
        } else if (iv_francais.isSelected()) {
            select =  2;
        } else if (iv_arab.isSelected()) {
            select = 3;
        } else if (iv_nl.isSelected()) {
            select = 4;
        } else if (iv_pl.isSelected()) {
            select = 5;
        } else if (iv_es.isSelected()) {
            select = 6;
        } else if (iv_hu.isSelected()) {
            select = 7;
        } else {
            select = -1;
        }
        // Index 3 on either side, old or new, takes the confirmation path; nothing is applied
        // unless the dialog is confirmed.
        if (currentLanguage == 3 || select == 3) {
            DialogUtils.showConfirm(getContext(), R.string.switch_language_hint, R.string.continue_or_not, dialog -> {
                // On confirm the locale is stored, every activity is finished without starting a
                // new one, and the process exits 300 ms later.
                MultiLanguages.setAppLanguage(getContext(), mLocale[select]);
                //清除所有Activity
                ActivityUtils.finishAllActivities(false);
                postDelayed(() -> {
                    //退出进程
                    System.exit(0);
                }, 300);
            });
        } else {
            // Other changes store the locale, finish every activity and start MainTabActivity so
            // it is built in the new language.
            MultiLanguages.setAppLanguage(getContext(), mLocale[select]);
            //清除所有Activity并回到主页
            ActivityUtils.finishAllActivities(true);
            startActivity(MainTabActivity.class);
        }
    }
}
