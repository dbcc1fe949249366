package com.transsion.oraimosound.utils;

import com.transsion.oraimosound.other.bean.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The languages the app offers (the same ones as the language screen).
 */
public final class LanguageUtils {

    /**
     * The list follows this order. A code added here also needs a Language the app can show.
     */
    private static final String[] CODES = {"zh", "en", "fr", "ar", "nl", "pl", "es", "hu"};

    private LanguageUtils() {
    }

    /**
     * Each language named in itself, for example "français" for French.
     */
    public static List<Language> getAllLanguages() {
        List<Language> list = new ArrayList<>();
        for (String code : CODES) {
            Locale locale = new Locale(code);
            // Naming the locale in its own locale gives the native name, not the name in the
            // device language.
            list.add(new Language(locale.getDisplayLanguage(locale)));
        }
        return list;
    }
}
