package com.ValneLia.BusinessDiary.UI;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Amount filter: digits with at most one '.' and at most two digits after it, judged on the
 * whole text the edit would produce.
 */
public class MoneyValueFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Returning null keeps the edit as typed, and "" drops it. For example, "12.3" plus "4" is
        // kept, "12.34" plus "5" is refused, and an empty field is allowed.
        return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
    }
}
