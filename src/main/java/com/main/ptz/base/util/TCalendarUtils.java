package com.main.ptz.base.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期-时间处理工具类
 *
 */
public class TCalendarUtils {
    /**
     * These formatters are shared. SimpleDateFormat keeps state while formatting or parsing, so
     * call them from one thread at a time.
     */
    public static final SimpleDateFormat YYYYMMDDHHMMSS_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
    public static final SimpleDateFormat YYYY_MM_DD_HHMMSS_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat MMDDHHMMSS_FORMAT = new SimpleDateFormat("MMddHHmmss");
    public static final SimpleDateFormat YYYY_MM_DD_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat YYYYMMDD_FORMAT = new SimpleDateFormat("yyyyMMdd");
    public static final SimpleDateFormat YYYY___MM___DD_FORMAT = new SimpleDateFormat("yyyy/MM/dd");
    public static final SimpleDateFormat MM___DD_FORMAT = new SimpleDateFormat("MM/dd");
    public static final SimpleDateFormat HH_MM_FORMAT = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat hh_mm_FORMAT = new SimpleDateFormat("hh:mm");

    /**
     * デフォルトCalendar生成
     *
     * @return 当前日期时间值
     */
    public static Calendar createNewCalendar() {
        return Calendar.getInstance();
    }

    /**
     * Calendarのコピー
     *
     * @param cal 參数
     * @return 要复制的日期时间值
     */
    public static Calendar createNewCalendar(Calendar cal) {
        Calendar newCal;
        if (cal != null) {
            newCal = Calendar.getInstance();
            newCal.clear();
            // Only year through second are copied; milliseconds become 0 and the copy uses the
            // default time zone. A null argument gives the current time.
            newCal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        } else {
            newCal = Calendar.getInstance();
        }
        return newCal;
    }

    /**
     * Calendar){@link Calendar}の生成
     *
     * @param year  参数
     * @param month 月份
     * @param day   日期
     * @return Calendar 日期时间
     */
    public static Calendar createNewCalendar(int year, int month, int day) {
        Calendar newCal = Calendar.getInstance();
        newCal.clear();
        // month is 1-based, so 4 means April. The time is midnight with zero milliseconds.
        // Out-of-range values roll over, so month 13 becomes January of the next year.
        newCal.set(year, month - 1, day);
        return newCal;
    }

    /**
     * 使用Calendar新建时间
     *
     * @param cal    原始的时间
     * @param hour   小时
     * @param minute 分钟数
     * @param second 秒数
     * @return 新建的时间
     */
    public static Calendar createNewCalendar(Calendar cal, int hour, int minute, int second) {
        // A null cal yields today with the given time of day.
        Calendar newCal = createNewCalendar(cal);
        if (newCal != null) {
            newCal.set(Calendar.HOUR_OF_DAY, hour);
            newCal.set(Calendar.MINUTE, minute);
            newCal.set(Calendar.SECOND, second);
        }
        return newCal;
    }

    /**
     * Calendar,yyyyMMddhhmmss{@link String}の変換
     *
     * @param cal 参数
     * @return 格式化的时间yyyyMMddHHmmss
     */
    public static String toYYYYMMDDHHMMSS(Calendar cal) {
        // A null cal returns null, as in each to... method here.
        String str = null;
        if (cal != null) {
            str = YYYYMMDDHHMMSS_FORMAT.format(cal.getTime());
        }
        return str;
    }

    /**
     * Calendar,MMddhhmmss{@link String}の変換
     *
     * @param cal 参数
     * @return 格式化时间为MMddhhmmss
     */
    public static String toMMDDHHMMSS(Calendar cal) {
        String str = null;
        if (cal != null) {
            str = MMDDHHMMSS_FORMAT.format(cal.getTime());
        }
        return str;
    }

    /**
     * Calendar,yyyy-MM-dd{@link String}の変換
     *
     * @param cal 参数
     * @return yyyy-MM-dd
     */
    public static String toYYYY_MM_DD(Calendar cal) {
        String str = null;
        if (cal != null) {
            str = YYYY_MM_DD_FORMAT.format(cal.getTime());
        }
        return str;
    }

    /**
     * Calendar,yyyy/MM/dd{@link String}の変換
     *
     * @param cal 参数
     * @return yyyy/MM/dd
     */
    public static String toYYYY___MM___DD(Calendar cal) {
        String str = null;
        if (cal != null) {
            str = YYYY___MM___DD_FORMAT.format(cal.getTime());
        }
        return str;
    }

    /**
     * Calendar,MM/dd{@link String}の変換
     *
     * @param cal 参数
     * @return string
     */
    public static String toMM___DD(Calendar cal) {
        String str = null;
        if (cal != null) {
            str = MM___DD_FORMAT.format(cal.getTime());
        }
        return str;
    }

    /**
     * Calendar,HH:mm{@link String}の変換
     *
     * @param cal 参数
     * @return HH:mm
     */
    public static String toHH_MM(Calendar cal) {
        String str = null;
        if (cal != null) {
            str = HH_MM_FORMAT.format(cal.getTime());
        }
        return str;
    }

    /**
     * Calendar,hh:mm{@link String}の変換
     *
     * @param cal 参数
     * @return string
     */
    public static String tohh_mm(Calendar cal) {
        String str = null;
        if (cal != null) {
            // hh is 12-hour with no AM/PM marker, so 01:00 and 13:00 both print "01:00".
            str = hh_mm_FORMAT.format(cal.getTime());
        }
        return str;
    }

    /**
     * yyyy-MM-dd{@link String}
     *
     * @param string yyyy-mm-dd格式的時間
     * @return 時間
     */
    public static Calendar YYYY_MM_DDToCalendar(String string) {
        if (!TextUtils.isEmpty(string)) {
            Calendar cal = Calendar.getInstance();
            try {
                // Returns null for an empty or unparsable string. Fields missing from the pattern
                // become midnight.
                cal.setTime(YYYY_MM_DD_FORMAT.parse(string));
                return cal;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * string - {@link Calendar}
     *
     * @param string yyyy-MM-dd HH:mm:ss 格式的时间
     * @return Calendar
     */
    public static Calendar YYYY_MM_DD_HHMMSSToCalendar(String string) {
        if (!TextUtils.isEmpty(string)) {
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(YYYY_MM_DD_HHMMSS_FORMAT.parse(string));
                return cal;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 把字符串yyyyMMdd变成时间
     *
     * @param string yyyyMMdd 格式的时间字符串
     * @return Calendar
     */
    public static Calendar YYYYMMDDToCalendar(String string) {
        if (!TextUtils.isEmpty(string)) {
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(YYYYMMDD_FORMAT.parse(string));
                return cal;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 判断时间是在两个值之内
     *
     * @param srcCal      要检查的时间
     * @param startDayCal 起始时间
     * @param endDayCal   结束时间
     * @return boolean
     */
    public static boolean isInTerm(Calendar srcCal, Calendar startDayCal, Calendar endDayCal) {
        if (srcCal == null || startDayCal == null || endDayCal == null) {
            return false;
        }
        // Inclusive at day level: a time on the start or end date counts even if it is earlier
        // than start or later than end. Between those dates it must be strictly after start and
        // before end.
        return (srcCal.after(startDayCal) && srcCal.before(endDayCal))
                || isSameDate(srcCal, startDayCal.get(Calendar.YEAR), startDayCal.get(Calendar.MONTH) + 1, startDayCal.get(Calendar.DATE))
                || isSameDate(srcCal, endDayCal.get(Calendar.YEAR), endDayCal.get(Calendar.MONTH) + 1, endDayCal.get(Calendar.DATE));
    }

    /**
     * 指定日付が比較日付と同じ日、または比較日付より前であるかどうかのチェック
     *
     * @param srcCal 比較日付
     * @param year   年
     * @param month  月
     * @param day    日
     * @return 指定的年月日是否不晚于比较时间
     */
    public static boolean isBefore(Calendar srcCal, int year, int month, int day) {
        boolean bResult = false;
        if (null != srcCal) {
            // The copy keeps srcCal's time of day, so the before test compares dates only. True
            // when the given date is the same day as srcCal or earlier. month is 1-based.
            Calendar cal = createNewCalendar(srcCal);
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month - 1);
            cal.set(Calendar.DATE, day);

            if (isSameDate(srcCal, year, month, day)) {
                bResult = true;
            } else if (cal.before(srcCal)) {
                bResult = true;
            }
        }

        return bResult;
    }

    /**
     * 判断两个时间是否是同一时间 <br/>
     * 1.srcCal = 2014-04-17T17:03+09:00 targetCal = 2014-04-17T17:03+09:00
     * return 「true」 <br/>
     * 2.srcCal = 2014-04-17T17:03+09:00 targetCal = 2014-04-17T17:04+09:00
     * return 「false」 <br/>
     * 3.srcCal = 2014-04-17T17:03+09:00 targetCal = 2014-04-17T17:03:02+09:00
     * return 「false」 <br/>
     *
     * @param srcCal 初始时间
     * @param tarCal 要判断的时间
     * @return 是否是同一日期时间
     */
    public static boolean isSameDateTime(Calendar srcCal, Calendar tarCal) {
        boolean bResult = true;
        if (srcCal != null && tarCal != null) {
            // Milliseconds and time zone are not compared; null on either side gives false.
            if (srcCal.get(Calendar.YEAR) != tarCal.get(Calendar.YEAR)
                    || srcCal.get(Calendar.MONTH) != tarCal.get(Calendar.MONTH)
                    || srcCal.get(Calendar.DATE) != tarCal.get(Calendar.DATE)
                    || srcCal.get(Calendar.HOUR_OF_DAY) != tarCal.get(Calendar.HOUR_OF_DAY)
                    || srcCal.get(Calendar.MINUTE) != tarCal.get(Calendar.MINUTE)
                    || srcCal.get(Calendar.SECOND) != tarCal.get(Calendar.SECOND)) {
                bResult = false;
            }
        } else {
            bResult = false;
        }

        return bResult;
    }

    /**
     * 判断时间到分钟-isSameDateTime
     *
     * @param srcCal 初似时间
     * @param tarCal 要判断的时间
     * @return 是否到分钟都相同
     */
    public static boolean isSameDateTimeWithoutSecond(Calendar srcCal, Calendar tarCal) {
        boolean bResult = true;
        if (srcCal != null && tarCal != null) {
            if (srcCal.get(Calendar.YEAR) != tarCal.get(Calendar.YEAR)
                    || srcCal.get(Calendar.MONTH) != tarCal.get(Calendar.MONTH)
                    || srcCal.get(Calendar.DATE) != tarCal.get(Calendar.DATE)
                    || srcCal.get(Calendar.HOUR_OF_DAY) != tarCal.get(Calendar.HOUR_OF_DAY)
                    || srcCal.get(Calendar.MINUTE) != tarCal.get(Calendar.MINUTE)) {
                bResult = false;
            }
        } else {
            bResult = false;
        }

        return bResult;
    }

    /**
     * 判断时间是否到天
     *
     * @param srcCal 初始时间
     * @param tarCal 要判断的时间
     * @return boolean
     */
    public static boolean isSameDate(Calendar srcCal, Calendar tarCal) {
        boolean bResult = true;
        if (srcCal != null && tarCal != null) {
            if (srcCal.get(Calendar.YEAR) != tarCal.get(Calendar.YEAR) || srcCal.get(Calendar.MONTH) != tarCal.get(Calendar.MONTH) || srcCal.get(Calendar.DATE) != tarCal.get(Calendar.DATE)) {
                bResult = false;
            }
        } else {
            bResult = false;
        }

        return bResult;
    }

    /**
     * 判断时间到天
     *
     * @param srcCal 初始化时间
     * @param year   年
     * @param month  月
     * @param day    日
     * @return true 表示是同一天，false 表示不是同一天
     */
    public static boolean isSameDate(Calendar srcCal, int year, int month, int day) {
        boolean bResult = true;
        if (null != srcCal) {
            // month is 1-based and is compared with Calendar's 0-based MONTH.
            if (srcCal.get(Calendar.YEAR) != year || srcCal.get(Calendar.MONTH) != month - 1 || srcCal.get(Calendar.DATE) != day) {
                bResult = false;
            }
        } else {
            bResult = false;
        }

        return bResult;
    }

    /**
     * 判断两个时间是否是同年同月
     *
     * @param srcCal 初始时间
     * @param year   年
     * @param month  月
     * @return boolean
     */
    public static boolean isSameMonth(Calendar srcCal, int year, int month) {
        boolean bResult = true;
        if (null != srcCal) {
            if (srcCal.get(Calendar.YEAR) != year || srcCal.get(Calendar.MONTH) != month - 1) {
                bResult = false;
            }
        } else {
            bResult = false;
        }

        return bResult;
    }

    /**
     * Calendar)が{@link @Calendar ～ targetcalendar + hour}の間にあるかどうかのチェック
     *
     * @param targetCal  要进行对比的时间
     * @param calendar   时间
     * @param rangeHours 间隔时间
     * @return 参数一是否在参数二和参数二加上参数三小时之间
     */
    public static boolean isInRangeHour(Calendar targetCal, Calendar calendar, int rangeHours) {
        boolean bResult = false;
        if (targetCal != null) {
            // A null calendar means no lower limit and returns true; a null targetCal returns
            // false.
            if (calendar == null) {
                bResult = true;
            } else {
                Calendar comGeneralCal = createNewCalendar(calendar);
                comGeneralCal.add(Calendar.HOUR_OF_DAY, rangeHours);

                // Both bounds are exclusive, and the upper one has calendar's milliseconds
                // dropped. With 10:00 and 2 hours, both 10:00 and 12:00 are out.
                if (calendar.before(targetCal) && comGeneralCal.after(targetCal)) {
                    bResult = true;
                }
            }
        }

        return bResult;
    }

    /**
     * スケジュールの残り日数の算出算出
     *
     * @param start 初始时间
     * @param end   结束时间
     * @return 相隔天数
     */
    public static int getRemindDay(Calendar start, Calendar end) {
        if (start == null || end == null) {
            return 0;
        }
        // Division truncates toward zero, then 1 is added so the same day counts as 1. 47 hours
        // apart gives 1 + 1 = 2. An end less than a day before start also gives 1, and a 23-hour
        // daylight-saving day counts as 0 + 1.
        return (int) ((end.getTimeInMillis() - start.getTimeInMillis()) / (1000 * 3600 * 24)) + 1;
    }

    /**
     * Get the age by birthday
     *
     * @param birthday the birthday
     * @return the age-0 or the age
     */
    public static int getAge(Calendar birthday) {
        try {
            int today = Integer.valueOf(YYYYMMDD_FORMAT.format(Calendar.getInstance().getTime()));
            if (birthday != null) {
                int birth = Integer.valueOf(YYYYMMDD_FORMAT.format(birthday.getTime()));
                int age = today - birth;
                // The dates are compared as yyyyMMdd numbers, and the MMdd part borrows a year
                // until the birthday is reached. Year Y0316 against (Y-20)0317 gives 199999, so
                // 19; a day later it gives 200000, so 20. A future birthday gives 0.
                return (age > 0) ? age / 10000 : 0;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Calendarクラスから年を取得
     *
     * @param cal 指定时间
     * @return 年
     */
    public static int getYear(Calendar cal) {
        return (null != cal) ? cal.get(Calendar.YEAR) : 0;
    }

    /**
     * Calendarクラスから月を取得
     *
     * @param cal 指定时间
     * @return 月
     */
    public static int getMonth(Calendar cal) {
        // Returns 1 to 12; 0 only for null.
        return (null != cal) ? (cal.get(Calendar.MONTH) + 1) : 0;
    }

    /**
     * Calendarクラスから日を取得
     *
     * @param cal 指定时间
     * @return 当月第几日
     */
    public static int getDayOfMonth(Calendar cal) {
        return (null != cal) ? cal.get(Calendar.DATE) : 0;
    }

    /**
     * Calendarクラスから曜日を取得
     *
     * @param cal 日期时间
     * @return 日期
     */
    public static int getDayOfWeek(Calendar cal) {
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, the Calendar.SUNDAY to SATURDAY constants.
        return (null != cal) ? cal.get(Calendar.DAY_OF_WEEK) : 0;
    }

    /**
     * Calendarクラスから１２時間制表示の時（hour）を取得
     *
     * @param cal 指定时间
     * @return 时间
     */
    public static int getHourOf12(Calendar cal) {
        // HOUR runs 0 to 11; noon and midnight both give 0.
        return (null != cal) ? cal.get(Calendar.HOUR) : 0;
    }

    /**
     * Calendarクラスから２４時間制表示の時（hour）を取得
     *
     * @param cal 指定时间
     * @return 小时
     */
    public static int getHourOf24(Calendar cal) {
        return (null != cal) ? cal.get(Calendar.HOUR_OF_DAY) : 0;
    }

    /**
     * Calendarから分（minute）を取得
     *
     * @param cal 指定时间
     * @return 第几分钟
     */
    public static int getMinutes(Calendar cal) {
        return (null != cal) ? cal.get(Calendar.MINUTE) : 0;
    }

    /**
     * Calendarから秒（second）を取得
     *
     * @param cal 指定时间
     * @return 秒
     */
    public static int getSecond(Calendar cal) {
        return (null != cal) ? cal.get(Calendar.SECOND) : 0;
    }

    /**
     * Calendarに指定した年を加算する
     *
     * @param oldCal 要更改的时间
     * @param year   年
     */
    public static void addYear(Calendar oldCal, int year) {
        if (null != oldCal) {
            oldCal.add(Calendar.YEAR, year);
        }
    }

    /**
     * Calendarに指定した月を加算する
     *
     * @param oldCal 要更改的时间
     * @param month  月
     */
    public static void addMonth(Calendar oldCal, int month) {
        if (null != oldCal) {
            // add() clamps the day: day 31 plus one month ends on the last day of a shorter month.
            // Negative values subtract.
            oldCal.add(Calendar.MONTH, month);
        }
    }

    /**
     * Calendarに指定した日を加算する
     *
     * @param oldCal 要更改的时间
     * @param day    日
     */
    public static void addDay(Calendar oldCal, int day) {
        if (null != oldCal) {
            oldCal.add(Calendar.DATE, day);
        }
    }

    /**
     * 按星期字段给时间加上指定天数
     *
     * @param oldCal 要修改的时间
     * @param day    日
     */
    public static void addDayOfWeek(Calendar oldCal, int day) {
        if (null != oldCal) {
            // add() on DAY_OF_WEEK moves the date by days across weeks, the same as addDay.
            oldCal.add(Calendar.DAY_OF_WEEK, day);
        }
    }

    /**
     * Calendarに指定した時を加算する
     *
     * @param oldCal 要修改的时间
     * @param hour   小时
     */
    public static void addHour(Calendar oldCal, int hour) {
        if (null != oldCal) {
            // Higher fields carry over: 23 o'clock plus 2 hours is 1 o'clock the next day.
            oldCal.add(Calendar.HOUR_OF_DAY, hour);
        }
    }

    /**
     * Calendarに指定した分を加算する
     *
     * @param oldCal 要修改的时间
     * @param min    分钟
     */
    public static void addMinute(Calendar oldCal, int min) {
        if (null != oldCal) {
            oldCal.add(Calendar.MINUTE, min);
        }
    }

    /**
     * Calendarに指定した秒を加算する
     *
     * @param oldCal 时间
     * @param sec    秒
     */
    public static void addSecond(Calendar oldCal, int sec) {
        if (null != oldCal) {
            oldCal.add(Calendar.SECOND, sec);
        }
    }
}
