/*
 * Static helpers that turn timestamps and "yyyy-MM-dd HH:mm:ss" strings into display text. The
 * text can be relative phrases such as minutes or days ago, fixed patterns such as dates or clock
 * times, or single calendar fields. Fixed patterns share static SimpleDateFormat instances that
 * use the default locale and time zone, while parsing methods create their own formatter on each
 * call. The relative-time methods measure against the current system clock using the unit
 * constants below. Parse failures are usually printed, and the method then yields null or the
 * input unchanged.
 */
package com.lanmevan.doctor.util;

import android.util.Log;

import com.lanmevan.doctor.bean.TimeBean;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间格式化
 */
public class TimeUtility {

    /**
     * Unit lengths in milliseconds; a month is counted as 31 days.
     */
    private static final long minute = 60 * 1000;// 1分钟
    private static final long hour = 60 * minute;// 1小时
    private static final long day = 24 * hour;// 1天
    private static final long month = 31 * day;// 月
    /**
     * A year here is 12 x 31 = 372 days, so a difference of 365 days is not over a year and
     * getTimeFormatText reports 365 / 31 = 11 months.
     */
    private static final long year = 12 * month;// 年

    /**
     * Shared formatters use the default locale and time zone; formatDatetime(Date, String) clones
     * one instead of changing its pattern.
     */
    private static final SimpleDateFormat datetimeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");// 时间格式
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");// 时间格式


    private static final SimpleDateFormat MDFormat = new SimpleDateFormat(
            "MM-dd");// 时间格式


    private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
            "HH:mm:ss");// 时间格式

    private static final SimpleDateFormat HMFormat = new SimpleDateFormat(
            "HH:mm");// 时间格式


    private static final SimpleDateFormat dateFormatDoc = new SimpleDateFormat(
            "yyyy/MM/dd");// 时间格式


    /**
     * The argument is a Unix time in seconds, possibly written with a fraction, and is truncated
     * to int; now minus it, e.g. 3725 s, gives 62 minutes, then 1 hour, so "1小时前". Anything under
     * 60 s still shows "1分钟前", and a non-numeric string throws NumberFormatException.
     */
    public static String CalculateTime(String formerlytime) {
        //把字符转化成数字
        int mFormerlyTime = (int) Double.parseDouble(formerlytime);
        long mNowtimeTime = System.currentTimeMillis() / 1000;
        int time = (int) (mNowtimeTime - mFormerlyTime);
        String result;
        if (time < 60) {
            result = "1分钟前";
        } else {
            int minutetime = time / 60;
            if (minutetime < 60) {
                result = minutetime + "分钟前";
            } else {
                int hour = minutetime / 60;
                if (hour < 24) {
                    result = hour + "小时前";
                } else {
                    int days = hour / 24;
                    result = days + "天前";
                }
            }
        }
        return result;
    }


    /**
     * Returns its argument unchanged; the numeric parse still runs first, so a non-numeric string
     * throws NumberFormatException.
     */
    public static String getCreateTime(String formerlytime) {
        String result;
        int mFormerlyTime = (int) Double.parseDouble(formerlytime);
        long mNowtimeTime = System.currentTimeMillis() / 1000;
        int time = (int) (mNowtimeTime - mFormerlyTime);
        result = formerlytime;

        return result;

    }


    /**
     * 计算两个时间差，返回其中的分钟部分
     */
    public static long compareDate(String date1, String date2) {
        // Splits the difference into whole days, hours, minutes and seconds, each part being the
        // remainder after the larger units. A gap of 1 day 2 h 5 min 10 s returns 5, never the
        // total minutes.
        long days = 0, hours = 0, minutes = 0, ss = 0;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = df.parse(date1);
            Date date = df.parse(date2);
            long l = now.getTime() - date.getTime();
            days = l / (24 * 60 * 60 * 1000);
            hours = (l / (60 * 60 * 1000) - days * 24);
            minutes = ((l / (60 * 1000)) - days * 24 * 60 - hours * 60);
            ss = (l / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60);
            System.out.println("" + days + "天" + hours + "小时" + minutes + "分"
                    + ss + "秒");
        } catch (Exception e) {
            Log.e("DateUtils", "--------------比较时间出问题了--------------");
            e.printStackTrace();
            minutes = 0;
        }
        return minutes;
    }

    /**
     * Returns null for 0. Otherwise it picks the largest unit that the elapsed time strictly
     * exceeds: 90 minutes is over an hour, so "1个小时前". Exactly 60 000 ms is not over a minute and
     * gives "刚刚".
     */
    public static String getTimeFormatText(Long date) {
        if (date == 0) {
            return null;
        }
        String result;
        Date a = new Date(date);
        // 计算时间差
        long t = new Date().getTime() - a.getTime();
        if (t > year) {
            long ty = t / year;
            result = ty + "年前";
        } else if (t > month) {
            long tm = t / month;
            result = tm + "个月前";
        } else if (t > day) {
            long td = t / day;
            result = td + "天前";
        } else if (t > hour) {
            long th = t / hour;
            result = th + "个小时前";
        } else if (t > minute) {
            long tmi = t / minute;
            result = tmi + "分钟前";
        } else {
            result = "刚刚";
        }

        return result;
    }


    public static String getDocTimeFormatText(Long date) {


        if (date == 0) {
            return null;
        }
        String result;
        Date a = new Date(date);
        // 计算时间差

        Date now = new Date();
        long t = now.getTime() - a.getTime();

        // Same calendar day is decided by year, month and day of month in the default time zone,
        // not by the elapsed time.
        if (a.getYear() == now.getYear() && a.getMonth() == now.getMonth() && a.getDate() == now.getDate()) {
            //同一天
            if (t > hour) {
                // Same day and more than an hour ago shows "今天 HH:mm"; any earlier day shows the
                // full yyyy/MM/dd date regardless of how few hours have passed.
                result = "今天" + " " + HMFormat.format(a);
            } else if (t > minute) {
                long tmi = t / minute;
                result = tmi + "分钟前";
            } else {
                result = "刚刚";
            }
        } else {
            result = dateFormatDoc.format(a);
        }

        return result;
    }


    /**
     * 一天内显示今天几点或几分钟前，否则显示日期
     */
    public static String getDocTimeFormatText1(Long date) {
        if (date == 0) {
            return null;
        }
        String result;
        Date a = new Date(date);
        // 计算时间差

        Date now = new Date();
        long t = now.getTime() - a.getTime();

        // Unlike getDocTimeFormatText, this decides by elapsed time. Anything 24 h or older shows
        // yyyy/MM/dd, and under a minute shows "0分钟前" rather than "刚刚".
        if (t >= day) {
            result = dateFormatDoc.format(a);
        } else {
            if (t > hour) {
                result = "今天" + " " + HMFormat.format(a);
            } else {
                long tmi = t / minute;
                result = tmi + "分钟前";
            }
        }

        return result;
    }


    /**
     * Under a day ago shows HH:mm, between one and two days shows "昨天", otherwise MM-dd. Exactly
     * one day falls through to MM-dd. If the string does not parse, it is returned unchanged.
     */
    public static String dateFomat(String time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curdate = null;
        try {
            curdate = df.parse(time); //传入的时间 转化为 yyyy-MM-dd HH:mm:ss

            long l = new Date().getTime() - curdate.getTime();
            if (l < day) {
                time = HMFormat.format(curdate);
            } else if (l > day && l < 2 * day) {
                time = "昨天";
            } else {
                time = MDFormat.format(curdate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    public static String gmtToDate(String date) {
        // Relies on the deprecated Date(String) parser, which throws IllegalArgumentException for
        // text it cannot read.
        Date time = new Date(date);
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateformat1.format(time);
    }

    /**
     * 格式化显示时间
     *
     * @param date    yyyy-MM-dd HH:mm:ss 格式的时间
     * @param sformat 目标格式
     * @return 格式化后的时间，解析失败时为 null
     */
    public static String dateFormat(String date, String sformat) {
        // Stays null if the input does not match yyyy-MM-dd HH:mm:ss, so callers get null rather
        // than an exception.
        String dateString = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curdate = df.parse(date); //传入的时间

            SimpleDateFormat formatter = new SimpleDateFormat(sformat);
            dateString = formatter.format(curdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateString;
    }

    /**
     * 获取系统当前时间
     *
     * @return String
     */
    public static String currentDatetime() {
        return datetimeFormat.format(now());
    }

    /**
     * 格式化时间
     *
     * @param date Date
     * @return String
     */
    public static String formatDatetime(Date date) {
        return datetimeFormat.format(date);
    }

    /**
     * 格式化时间
     *
     * @param date    Date
     * @param pattern String
     * @return String
     */
    public static String formatDatetime(Date date, String pattern) {
        // Cloning keeps applyPattern from changing the shared datetimeFormat used by the other
        // methods.
        SimpleDateFormat customFormat = (SimpleDateFormat) datetimeFormat
                .clone();
        customFormat.applyPattern(pattern);
        return customFormat.format(date);
    }

    /**
     * 获取系当前时间
     *
     * @return String
     */
    public static String currentDate() {
        return dateFormat.format(now());
    }

    /**
     * 获取系统当前时间
     *
     * @return String
     */
    public static String getDate() {
        return datetimeFormat.format(now());
    }

    /**
     * 格式化时间
     *
     * @param date Date
     * @return String
     */
    public static String formatDate(Date date) {
        return dateFormat.format(date);
    }

    /**
     * 获取系当前时间
     *
     * @return String
     */
    public static String currentTime() {
        return timeFormat.format(now());
    }

    /**
     * 格式化时间
     *
     * @param date String
     * @return String
     */
    public static String formatTime(String date) {
        Date curdate = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            curdate = df.parse(date); //传入的时间
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null when parsing failed, otherwise only the HH:mm:ss part of the parsed time.
        return curdate == null ? null : timeFormat.format(curdate);
    }

    /**
     * 格式化时间
     *
     * @param date String
     * @return String
     */
    public static String formatHMTime(String date) {
        Date curdate = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            curdate = df.parse(date); //传入的时间
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return curdate == null ? null : HMFormat.format(curdate);
    }

    /**
     * 获取系统当前时间
     *
     * @return Date
     */
    public static Date now() {
        return new Date();
    }

    /**
     * Parses the input in the default time zone, then formats it in GMT with English day and month
     * names. A local time therefore shifts by the zone offset.
     */
    public static final String dateToGMT(String date) {

        Date curdate = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            curdate = df.parse(date); //传入的时间
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Locale aLocale = Locale.US;
        DateFormat fmt = new SimpleDateFormat("EEE,d MMM yyyy HH:mm:ss",
                new DateFormatSymbols(aLocale));
        fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        return curdate == null ? null : fmt.format(curdate);
    }

    /**
     * 获取calendar
     *
     * @return calendar
     */
    public static Calendar calendar() {
        // Locale.CHINESE and a Monday week start affect week-based fields only; the month and day
        // values read below are unaffected.
        Calendar cal = GregorianCalendar.getInstance(Locale.CHINESE);
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        return cal;
    }

    /**
     * 获取系统当前毫秒。<br>
     * 与<code>long millis=System.currentTimeMillis();</code>等效
     *
     * @return Long
     */
    public static long millis() {
        return System.currentTimeMillis();
    }

    /**
     * 获取系统当前月
     *
     * @return int
     */
    public static int month() {
        // Calendar.MONTH counts from 0, so one is added to give 1 to 12.
        return calendar().get(Calendar.MONTH) + 1;
    }

    /**
     * 获取系统当前日期(一个月中的第几天)
     *
     * @return int
     */
    public static int dayOfMonth() {
        return calendar().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取系统当前日期(一个星期中的第几天) <br>
     * Calendar.SUNDAY=1;
     *
     * @return int
     */
    public static int dayOfWeek() {
        return calendar().get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 获取当前时间在一年中的天<br>
     * 返回值介于 1 到 365（闰年中为366）之间
     *
     * @return int
     */
    public static int dayOfYear() {
        return calendar().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 判断原日期是否在目标日期之前
     *
     * @param src Date
     * @param dst Date
     * @return boolean
     */
    public static boolean isBefore(Date src, Date dst) {
        return src.before(dst);
    }

    /**
     * 时间戳转换TimeBean
     */
    public static TimeBean timeToTimeBean(long time) {
        DateFormat df;
        Date date = new Date(time);
        df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        // The hyphenated pattern makes the split return exactly six zero-padded parts in order:
        // year, month, day, hour, minute, second.
        String[] strList = df.format(date).split("-");
        TimeBean bean = new TimeBean();
        bean.setYear(strList[0]);
        bean.setMonth(strList[1]);
        bean.setDay(strList[2]);
        bean.setHour(strList[3]);
        bean.setMinute(strList[4]);
        bean.setSecond(strList[5]);
        return bean;

    }

    /**
     * 判断跟系统当前时间是否在同一天
     */
    public static boolean isEqualsTime(long time) {
        // Both times are turned into yyyy-MM-dd text in the default time zone and compared.
        // DateFormat.format accepts the boxed long as epoch milliseconds.
        long now = System.currentTimeMillis();
        String sp_time = dateFormat.format(time);
        String current_time = dateFormat.format(now);
        return sp_time.equals(current_time);
    }


}
