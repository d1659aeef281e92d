package com.star.livecloud.myview;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only an amount of money be typed: digits with one point and at most two decimals.
 */
public class MoneyValueFilter implements InputFilter {

    private static final int DECIMALS = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.matches("\\d*(\\.\\d{0," + DECIMALS + "})?")) {
            // A leading point becomes "0."
            if (result.startsWith(".") && dstart == 0 && end > start) {
                return "0" + source.subSequence(start, end);
            }
            return null;
        }
        return "";
    }
}
