package com.transsion.oraimosound.other;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colour ints to and from "#RRGGBB" text (the form the last white colour is stored in).
 */
public final class PickColorUtils {

    /** "#RRGGBB" in upper case; alpha is dropped. */
    public static String intToHexString(int color) {
        // The mask keeps the low 24 bits, so 0xFF00FF00 gives "#00FF00".
        return String.format("#%06X", color & 0xFFFFFF);
    }

    /** An empty string (no colour stored yet) gives white. */
    public static int colorStr2Int(String colorStr) {
        if (TextUtils.isEmpty(colorStr)) {
            return Color.WHITE;
        }
        // parseColor throws IllegalArgumentException for text it cannot read, such as "#12".
        return Color.parseColor(colorStr);
    }
}
