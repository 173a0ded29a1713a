package com.brameto.moiiom.common.utils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 *
 * No method declares a checked exception: a text that does not parse gives null from parseDate and
 * a RuntimeException from dateTime(format, text).
 */
public class DateUtils
{
    public static final String YYYYMMDD = "yyyyMMdd";

    public static final String YYYYMMDDHHMMSS = "yyyyMMddHHmmss";

    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    public static final String YYYY_MM_DD_HH_MM_SS_SSS = "yyyy-MM-dd HH:mm:ss.SSS";

    private static final String[] parsePatterns = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd",
            "yyyy.MM.dd HH:mm:ss", "yyyy.MM.dd HH:mm", "yyyy.MM.dd"};

    /**
     * 获取当前Date型日期
     */
    public static Date getNowDate()
    {
        return new Date();
    }

    /**
     * 当前时间戳
     */
    public static Timestamp createCurrentTimeStamp()
    {
        return new Timestamp(System.currentTimeMillis());
    }

    /**
     * 当前时间, 格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getTime()
    {
        return dateTimeNow(YYYY_MM_DD_HH_MM_SS);
    }

    /**
     * 当前时间, 格式 yyyy-MM-dd HH:mm:ss.SSS (日志用)
     */
    public static String getCurrentTime()
    {
        return dateTimeNow(YYYY_MM_DD_HH_MM_SS_SSS);
    }

    /**
     * 当前日期, 格式 yyyyMMdd
     */
    public static String dateTime()
    {
        return dateTimeNow(YYYYMMDD);
    }

    /**
     * 当前时间, 格式 yyyyMMddHHmmss
     */
    public static String dateTimeNow()
    {
        return dateTimeNow(YYYYMMDDHHMMSS);
    }

    public static String dateTimeNow(final String format)
    {
        return new SimpleDateFormat(format).format(new Date());
    }

    /**
     * 按格式解析日期文本
     */
    public static Date dateTime(final String format, final String ts)
    {
        try
        {
            return new SimpleDateFormat(format).parse(ts);
        }
        catch (ParseException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * 日期型字符串转化为日期; null or a text no pattern fits gives null
     */
    public static Date parseDate(Object str)
    {
        if (str == null)
        {
            return null;
        }
        for (String pattern : parsePatterns)
        {
            try
            {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                format.setLenient(false);
                return format.parse(str.toString());
            }
            catch (ParseException e)
            {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * 两个日期之间相差的整天数 (不分先后)
     */
    public static int differentDaysByMillisecond(Date date1, Date date2)
    {
        if (date1 == null || date2 == null)
        {
            return 0;
        }
        return (int) (Math.abs(date2.getTime() - date1.getTime()) / (1000 * 3600 * 24));
    }

    /**
     * 给定时间的小时 (0..23); null gives the current hour
     */
    public static int getNowHourString(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        if (date != null)
        {
            calendar.setTime(date);
        }
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 当前时间的秒数
     */
    public static long getSecondTime()
    {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 给定时间的秒数; null gives the current time
     */
    public static long convertSecondTime(Date date)
    {
        return date == null ? getSecondTime() : date.getTime() / 1000;
    }
}
