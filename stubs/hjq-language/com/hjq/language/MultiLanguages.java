// Stand-in for MultiLanguages: keeps the app language chosen by the user in SharedPreferences and
// applies it to the app's and the activities' Configuration (system language until one is chosen).
package com.hjq.language;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public final class MultiLanguages {

    private static final String KEY_LANGUAGE = "language";

    private static Application sApplication;

    public static void init(Application application) {
        // This stub registers no activity or configuration callbacks; MultiLanguages.init does, so
        // that activities keep the chosen language.
        sApplication = application;
        apply(application, getAppLanguage());
    }

    /** For attachBaseContext: the base context with the app language set. */
    public static Context attach(Context base) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(getAppLanguage());
        return base.createConfigurationContext(config);
    }

    public static Locale getAppLanguage() {
        String tag = sApplication == null ? null : prefs().getString(KEY_LANGUAGE, null);
        return tag == null ? Resources.getSystem().getConfiguration().getLocales().get(0) : Locale.forLanguageTag(tag);
    }

    public static void setAppLanguage(Context context, Locale locale) {
        prefs().edit().putString(KEY_LANGUAGE, locale.toLanguageTag()).apply();
        apply(sApplication, locale);
        apply(context, locale);
    }

    private static SharedPreferences prefs() {
        return sApplication.getSharedPreferences("language_setting", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("deprecation")
    private static void apply(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
