package org.selrivo.utils;

import android.os.Build;

import java.util.Locale;

public class StringHelper {

    /** The text with Chinese characters spelt in pinyin without tones, in lower case (a sort key). */
    public static String getPingYin(String text) {
        if (text == null) return "";
        String out = text;
        if (Build.VERSION.SDK_INT >= 29) {
            out = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(text);
        }
        return out.toLowerCase(Locale.ROOT);
    }
}
