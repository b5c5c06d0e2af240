/*
 * Holds the parts of a split timestamp as strings, so they can be shown or joined without more
 * formatting. All six fields start null and are filled only through setters. Whether a part is
 * zero-padded, such as "05" rather than "5", depends on the code that fills it.
 */
package com.lanmevan.doctor.bean;

/**
 * 时间戳拆分后的年月日时分秒，均为字符串
 */
public class TimeBean {

    private String year;
    private String month;
    private String day;
    private String hour;
    private String minute;
    private String second;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
