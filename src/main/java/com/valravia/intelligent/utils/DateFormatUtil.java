/*
 * Converts between epoch milliseconds, Date objects and formatted strings with SimpleDateFormat,
 * building a new formatter on each call, in the default locale and time zone. Parse and format
 * failures are swallowed and turn into 0, null or an empty string rather than exceptions.
 */
package com.valravia.intelligent.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间日期相关的工具包
 *
 */
public class DateFormatUtil {

    public final static String FORMAT_DAY = "yyyy-MM-dd";
    public final static String FORMAT_SECOND = "yyyy-MM-dd HH:mm:ss";
    public final static String FORMAT_HOUR_MIN_ONLY = "HH:mm";

    /**
     * 毫秒转时间字符串,格式yyyy/MM/dd HH:mm:ss
     *
     * @param time
     * @return
     */
    public static String long2DateString(long time) {
        // Uses the slash-separated pattern with seconds, unlike the dash-separated FORMAT_SECOND
        // constant.
        return long2DateString(time, "yyyy/MM/dd HH:mm:ss");
    }

    /**
     * Date字符串转亳秒数，格式yyyy/MM/dd HH:mm MM=大写，mm=小写!!
     *
     * @param dateString
     * @return
     */
    public static long dateString2long(String dateString) {
        // 0 is what comes back on a parse failure, which cannot be told apart from the epoch
        // itself.
        long time = 0;
        // The pattern has no seconds, so seconds in the input string are not read.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        try {
            Date d = sdf.parse(dateString);
            time = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 亳秒数转Date
     *
     * @param time
     * @return
     */
    public static Date long2Date(long time) {

        Date date = new Date(time);
        return date;

    }

    /**
     * 毫秒转时间字符串,自定义
     *
     * @param time
     * @return
     */
    public static String long2DateString(long time, String style) {

        SimpleDateFormat sdf = new SimpleDateFormat(style);
        // The long is boxed, and DateFormat.format(Object) takes a Number as epoch milliseconds.
        return sdf.format(time);

    }

    /**
     * 毫秒数转：时分秒
     *
     * @param ms 毫秒
     * @return
     */
    public static String long2hms(long ms) {

        // Sub-second milliseconds are truncated, and hours do not wrap at 24. For example, 3725000
        // ms is 3725 s, giving h 1, m 2, s 5, so the result is "01:02:05"; 100 hours shows as
        // "100:00:00".
        ms = ms / 1000; // 转秒

        long s = ms % 60;
        long m = ms / 60 % 60; // 分钟
        long h = ms / 3600;

        String result = "";
        if (h < 10) {
            result += "0";
        }
        result += h;
        result += ":";

        if (m < 10) {
            result += "0";
        }
        result += m;
        result += ":";
        if (s < 10) {
            result += "0";
        }
        result += s;

        // 时分秒
        return result;

    }


    /**
     * 获取当前日期，返回yyyy-MM-dd格式的日期
     *
     * @return Date yyyy-MM-dd格式日期
     */
    public static Date getToDay() {
        // Formatting to a day string and parsing it back strips the time of day, giving local
        // midnight of today.
        return strDateFormat(dateToString(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd");
    }

    /**
     * 根据指定日期格式，从一个日期对象返回一个字符串
     *
     * @param date
     * @param dateFormat
     * @return string 指定日期格式的字符串
     */
    public static String dateToString(Date date, String dateFormat) {
        String sFormat = "yyyy-MM-dd HH:mm:ss";

        if (!TextUtils.isEmpty(dateFormat)) {
            sFormat = dateFormat;
        }
        SimpleDateFormat dataFormat = new SimpleDateFormat(sFormat);
        String str = null;
        try {
            // A null date makes format throw; the catch swallows it, so "" is returned.
            if (date == null) {
                str = "";
            }
            str = dataFormat.format(date);
        } catch (Exception localException) {
        }

        return str;
    }


    /**
     * 返回指定格式的日期
     *
     * @param strDate
     * @param dateFormat
     * @return Date 指定格式的日期
     */
    public static Date strDateFormat(String strDate, String dateFormat) {
        String sFormat = "yyyy-MM-dd";
        String sDate = strDate;

        if (!TextUtils.isEmpty(dateFormat)) {
            sFormat = dateFormat;
        }
        // A blank input becomes "1900-01-01", which parses only if the pattern matches that form;
        // otherwise null comes back.
        if ((sDate == null) || (sDate.trim().length() < 1)) {
            sDate = "1900-01-01";
        }
        SimpleDateFormat dataFormat = new SimpleDateFormat(sFormat);
        Date date = null;
        try {
            // Any parse failure leaves date null, so callers must handle a null return.
            date = dataFormat.parse(sDate.toString().trim());
        } catch (Exception localException) {
        }
        return date;
    }


    /**
     * 获取当前时间的字符串，格式为：yy-MM-dd-HH:mm:ss
     *
     * @return
     */
    public static String getCurrentTimeString4VIDEO() {
        // Gives a two-digit year with colons in the time part, for example "24-03-05-14:07:09".
        return long2DateString(System.currentTimeMillis(), "yy-MM-dd-HH:mm:ss");
    }

}
