/*
 * Turns raw values into display text: cent amounts into two-decimal prices, Unix seconds into
 * local date strings, counts into badges and phone numbers into masked form.
 */
package com.dravalia.tea.util;

import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 价格、日期等格式化工具类
 */
public class NumFormatUtils {

    /**
     * 格式化价格
     */
    public static String formatPrice(int numbers) {

        // Amounts are in cents; e.g. 1999 gives "¥19.99", using the default locale's decimal
        // separator.
        return String.format("¥%.2f", numbers * 1.0f / 100);
    }

    /**
     * 格式化价格
     */
    public static String formatPriceNOUnit(int numbers) {

        return String.format("%.2f", numbers * 1.0f / 100);
    }

    /**
     * 格式化消息数量
     */
    public static void formatMsgCount(TextView tv, int num) {
        // Counts above 99 show "99+"; zero or negative hides the view.
        if (num > 99) {
            tv.setVisibility(View.VISIBLE);
            tv.setText("99+");
        } else if (num > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(String.valueOf(num));
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * 格式化时间
     */
    public static String formatTime(long number) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        // Seconds are scaled to milliseconds and formatted in the device's default time zone.
        return df.format(new Date(number * 1000));
    }

    /**
     * 格式化时间
     */
    public static String formatTimeYMD(long number) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        return df.format(new Date(number * 1000));
    }

    /**
     * 格式化数字1到"x1"
     */
    public static String formatNumX(int num) {
        return String.format("x%d", num);
    }

    /**
     * 格式化星级
     */
    public static int formatRank(int... ranks) {
        int allRank = 0;
        for (int i = 0; i < ranks.length; i++) {
            allRank += ranks[i];
        }
        // Integer average that truncates: ranks 4, 5, 5 give 14 / 3 = 4; with no arguments the
        // division by zero throws.
        return allRank / ranks.length;
    }

    /**
     * 格式化电话号码
     */
    public static String formatPhone(String phone) {
        // Keeps the first three and last four characters: "12345678901" gives "123****8901"; input
        // shorter than four characters throws.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 格式化数字
     */
    public static String formatNum(int num) {
        return String.valueOf(num);
    }
}
