/*
 * Wraps SimpleDateFormat and Calendar for pattern constants, conversions between Date, epoch
 * millis and formatted text, readers for fields of the current time, and a clock-style formatter
 * for media durations. Each call builds its own formatter or Calendar in the default locale and
 * time zone, so no parsing state is shared. long2String chains through long2Date, which formats
 * and then reparses. A parse failure in string2Date is printed and becomes null, which string2Long
 * turns into 0. The dateTo* readers let ParseException reach the caller instead.
 */
package com.minetra.recordscreen.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtil {
    const val FORMAT_TYPE_MONTH = "MM.yyyy"
    val FORMAT_TYPE_DAY = "dd"
    const val FORMAT_TYPE_1 = "yyyy年MM月dd日 HH:mm"
    val FORMAT_TYPE_2 = "MM/dd"
    val FORMAT_TYPE_3 = "yyyy年MM月dd日HH时mm分"
    val FORMAT_TYPE_4 = "MM/dd-HH:mm"
    val FORMAT_TYPE_5 = "dd MM.yyyy"
    val FORMAT_TYPE_6 = "dd/MM yyyy"
    val FORMAT_TYPE_7 = "MM.dd"
    const val FORMAT_TYPE_8 = "yyyy-MM-dd HH:mm"
    const val FORMAT_TYPE_H_M = "HH:mm"
    const val FORMAT_TYPE_H_M_2 = "HH时mm分"
    @JvmField var FORMAT_TYPE_DATE = "yyyy-MM-dd"
    const val FORMAT_TYPE_DATE_2 = "yyyy年MM月dd日"
    const val FORMAT_TYPE_DATE_MM = "MM"
    const val FORMAT_TYPE_DATE_DD = "dd"
    const val FORMAT_TYPE_DATE_YYYY = "yyyy"
    const val FORMAT_TYPE_DATE2 = "yyyyMMdd"
    const val FORMAT_TYPE_DATE3 = "yyyyMMddHHmmss"

    @JvmStatic
    fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    /*日期转变*/
    @JvmStatic
    fun getCurrentDateStr(formatType: String): String {
        val currentTime = Date()
        return SimpleDateFormat(formatType).format(currentTime)
    }

    /**
     * date类型转成long类型
     *
     * @param date
     */
    @JvmStatic
    fun date2Long(date: Date): Long {
        return date.time
    }

    /**
     * date类型转成String类型
     *
     * @param date
     * @param formatType
     * @return
     */
    @JvmStatic
    fun date2String(date: Date?, formatType: String): String {
        return SimpleDateFormat(formatType).format(date)
    }

    /**
     * long转换为Date类型
     *
     * @param currentTime
     * @param formatType
     * @return date类型
     */
    @JvmStatic
    fun long2Date(currentTime: Long, formatType: String): Date? {
        // Formatting and then reparsing with one pattern cuts the time down to what the pattern
        // prints: with "yyyy-MM-dd", an afternoon instant comes back as midnight of that day in
        // the default time zone.
        val dateOriginal = Date(currentTime)
        val dateString = date2String(dateOriginal, formatType)
        return string2Date(dateString, formatType)
    }

    /**
     * long转换为String类型
     *
     * @param currentTime
     * @param formatType
     * @return String类型
     */
    @JvmStatic
    fun long2String(currentTime: Long, formatType: String): String {
        val date = long2Date(currentTime, formatType)
        return date2String(date, formatType)
    }

    /**
     * string类型转换为date类型。
     * strTime的时间格式必须要与formatType的时间格式相同
     *
     * @param strTime
     * @param formatType
     * @return Date
     */
    @JvmStatic
    fun string2Date(strTime: String, formatType: String): Date? {
        // Stays null only if parsing fails. parse(String) may stop before the end of the text, so
        // trailing extra characters after a valid match are accepted.
        var mDate: Date? = null
        try {
            val sdf = SimpleDateFormat(formatType)
            mDate = sdf.parse(strTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return mDate
    }

    /**
     * string类型转换为long类型
     * strTime的时间格式必须要与formatType的时间格式相同
     *
     * @param strTime
     * @param formatType
     * @return String
     */
    fun string2Long(strTime: String, formatType: String): Long {
        val date = string2Date(strTime, formatType) // String类型转成date类型
        // 0 stands both for a failed parse and for input that parses to the epoch instant itself.
        return if (date == null) {
            0L
        } else {
            date2Long(date) // date类型转成long类型
        }
    }

    /**
     * @param  datetime:输入的时间
     * @param formatType
     *
     * @return 返回 周一 周二 格式
     */
    @Throws(ParseException::class)
    fun dateToWeek(datetime: String, formatType: String): String {
        val f = SimpleDateFormat(formatType)
        val weekDays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        val cal = Calendar.getInstance() // 获得一个日历
        val date = f.parse(datetime)
        cal.setTime(date)
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes weekDays from
        // 0: a Wednesday gives 4 - 1 = 3, the fourth entry.
        var w = cal.get(Calendar.DAY_OF_WEEK) - 1 // 指示一个星期中的某天。
        if (w < 0)
            w = 0

        return weekDays[w]
    }

    /**
     * SimpleDateFormat fills fields the pattern lacks from 1970, so a pattern without a year field
     * returns 1970 here.
     */
    @Throws(ParseException::class)
    fun dateToYear(datetime: String, formatType: String): Int {
        val f = SimpleDateFormat(formatType)
        val cal = Calendar.getInstance() // 获得一个日历
        val date = f.parse(datetime)
        cal.setTime(date)
        var y = cal.get(Calendar.YEAR) // 年月日
        if (y < 0)
            y = 2018

        return y
    }

    @Throws(ParseException::class)
    fun dateToDay(datetime: String, formatType: String): Int {
        val f = SimpleDateFormat(formatType)
        val cal = Calendar.getInstance() // 获得一个日历
        val date = f.parse(datetime)
        cal.setTime(date)
        var d = cal.get(Calendar.DATE) // 年月日
        if (d < 0)
            d = 1

        return d
    }

    /*获取时间*/
    @JvmStatic
    fun getYear(): Int {
        val c = Calendar.getInstance()
        return c.get(Calendar.YEAR)// 获取年份
    }

    @JvmStatic
    fun getMonth(): Int {
        val cal = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so January reads 0 and this returns 1.
        return cal.get(Calendar.MONTH) + 1
    }

    @JvmStatic
    fun getDay(): Int {
        val c = Calendar.getInstance()
        return c.get(Calendar.DATE)
    }

    @JvmStatic
    fun getHour(): Int {
        val c = Calendar.getInstance()
        return c.get(Calendar.HOUR_OF_DAY)
    }

    @JvmStatic
    fun getMinute(): Int {
        val c = Calendar.getInstance()
        return c.get(Calendar.MINUTE)
    }

    /**
     * Returns the raw DAY_OF_WEEK, 1 for Sunday through 7 for Saturday, unlike dateToWeek's
     * zero-based index.
     */
    fun getWeek(): Int {
        val cal = Calendar.getInstance()
        return cal.get(Calendar.DAY_OF_WEEK)
    }

    /**
     * 计算媒体文件时长
     *
     * @param seconds
     * seconds
     * @return 转换后的时长 格式 00:00 or 00:00:00
     */
    @JvmStatic
    fun convertSecondsToTime(seconds: Long): String {
        if (seconds <= 0) {
            return "00:00"
        }

        var minute: Int
        var second: Int
        var hour: Int
        // Under an hour the result stays mm:ss: 125 s gives minute 2, second 5, "02:05".
        minute = seconds.toInt() / 60
        if (minute < 60) {
            second = seconds.toInt() % 60
            return unitFormat(minute) + ":" + unitFormat(second)
        }
        hour = minute / 60
        // From 360000 s on, the hour would exceed two digits, so the text is capped.
        if (hour > 99) {
            return "99:59:59"
        }
        minute = minute % 60
        // The seconds are taken from the full value after removing whole hours and minutes: 3725 s
        // gives hour 1, minute 62 % 60 = 2, second 3725 - 3600 - 120 = 5, "01:02:05".
        second = (seconds - hour * 3600 - minute * 60).toInt()
        return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second)
    }

    /**
     * Pads 0 to 9 to two digits. Negative values and values over 99 are printed unchanged.
     */
    private fun unitFormat(i: Int): String {
        var retStr: String? = null
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i)
        } else {
            retStr = "" + i
        }
        return retStr
    }
}
