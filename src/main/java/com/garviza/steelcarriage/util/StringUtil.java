/*
 * Builds display text for locations and timestamps, falling back to "-" when there is nothing to
 * show.
 */
package com.garviza.steelcarriage.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

    public static String buildLocationText(String provinceName, String cityName, String districtName) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(provinceName)) {
            builder.append(provinceName);
            builder.append("-");
        }
        if (!TextUtils.isEmpty(cityName)) {
            builder.append(cityName);
            builder.append("-");
        }
        if (!TextUtils.isEmpty(districtName)) {
            builder.append(districtName);
        } else {
            // 去掉末尾的 "-"
            if (builder.length() > 0) {
                // Drops the trailing "-" left after province or city when district is empty, e.g.
                // ("A", "B", "") gives "A-B" and ("A", "", null) gives "A".
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        String result = builder.toString();
        if (TextUtils.isEmpty(result))
            result = "-";
        return result;
    }


    public static String getFormattedTime(String timestamp, String format) {
        String result = "-";
        try {
            // timestamp is epoch milliseconds. A null or non-numeric value, or an invalid format
            // pattern, leaves the result "-".
            long mtime = Long.valueOf(timestamp);
            Date date = new Date();
            date.setTime(mtime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
            result = simpleDateFormat.format(date);
        } catch (Exception e) {
        }
        return result;
    }
}
