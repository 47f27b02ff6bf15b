package com.dravalia.tea.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    /**
     * A time in seconds since 1970 as "yyyy-MM-dd HH:mm:ss".
     */
    public static String YMDHMSS(int seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000L));
    }
}
