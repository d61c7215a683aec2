/*
 * Limits how many digits a text field accepts after the decimal point. When an edit would overflow
 * the fraction, the filter trims the inserted text from its end.
 */
package com.garviza.steelcarriage.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入框的小数位数过滤器
 */
public class DecimalInputFilter implements InputFilter {
    /**
     * 最大小数位数
     */
    private final int mDecimalDigits;

    /**
     * 构造过滤器,并设置小数位数
     * @param digit 要截取的小数位数
     */
    public DecimalInputFilter(int digit){
        if(digit <= 0)
            throw new RuntimeException("Decimal must be >= 0");
        mDecimalDigits = digit;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence resultSequence = null;
        if (!"".equals(source.toString())) {
            String dValue = dest.toString();
            int pointIndex = dValue.indexOf(".");
            // With no dot in the field, pointIndex is -1, so every position passes this check, but
            // the split then yields a single part and nothing is trimmed.
            if (dstart > pointIndex) {
                String[] splitArray = dValue.split("\\.");
                if (splitArray.length > 1) {
                    String dotValue = splitArray[1];
                    // diff is how far the fraction would run past the limit. With a limit of 2,
                    // dest "3.1" and typed "45", diff is 1 + 2 - 2 = 1, so only "4" is kept.
                    int diff = dotValue.length() + (end - start) - mDecimalDigits;
                    if (diff > 0) {
                        resultSequence = source.subSequence(start, end - diff);
                    }
                }
            }
        }
        // Null tells the framework to accept source unchanged.
        return resultSequence;
    }
}
