/*
 * Restricts a numeric text field to at most mBitCountBeforDot integer digits and mBitCountAfterDot
 * decimal digits. A deletion is checked only when it removes the dot. An insertion is checked by
 * matching the whole resulting text against a regular expression. Returning "" rejects the edit,
 * and null accepts it.
 */
package com.garviza.steelcarriage.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 输入框的双精度输入范围过滤器
 * 限制整数部分和小数部分的最大位数
 */
public class DoubleInputFilter implements InputFilter {
    /**
     * 小数点之前的最大位数
     */
    private final Integer mBitCountBeforDot;

    /**
     * 小数点之后的最大位数
     */
    private final Integer mBitCountAfterDot;

    /**
     * 构造函数
     */
    public DoubleInputFilter(Integer bitCountBeforDot, Integer bitCountAfterDot) {
        mBitCountBeforDot = bitCountBeforDot;
        mBitCountAfterDot = bitCountAfterDot;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        //验证删除等按键
        if (start == end) {
            String cutStr = dest.toString().substring(dstart, dend);
            if (".".equals(cutStr)) {
                int index = dest.toString().indexOf(".");
                String beforDotStr = dest.toString().substring(start, index);
                String afterDotStr = dest.toString().substring(index + 1, dest.length());
                if (mBitCountBeforDot < (beforDotStr.length() + afterDotStr.length())) {
                    return ".";
                }
                return "";
            }
        } else {
            //验证非删除等按键
            if (dstart == dend) {
                String beforeText = dest.toString().substring(0, dstart);
                String afterText = dest.toString().substring(dend, dest.toString().length());
                String curText = beforeText + source + afterText;
                // The alternatives accept an empty field; an integer starting with 1-9 and up to
                // the integer limit in digits; such an integer followed by a dot and up to the
                // decimal limit; or a single digit 0-9 with an optional dot and decimals. With
                // limits 3 and 2, "123.45" and "0.5" pass, while "1234" and "01" fail.
                String regex = "^|[1-9]\\d{0," + (mBitCountBeforDot - 1) + "}|[1-9]\\d{0,"
                        + (mBitCountBeforDot - 1) + "}\\.\\d{0," + mBitCountAfterDot + "}|[0-9]|[0-9]\\.\\d{0,"
                        + mBitCountAfterDot + "}$";
                if (!Pattern.matches(regex, curText)) {
                    return "";
                }
            }
        }
        return null;
    }

}
