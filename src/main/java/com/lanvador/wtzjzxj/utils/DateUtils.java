/*
 * Date helpers on the device's default time zone; formatTime builds a new formatter on each call,
 * so no SimpleDateFormat is shared between threads.
 */
package com.lanvador.wtzjzxj.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** e.g. "2024-03-05 14:07" */
    public static String formatTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
    }

    /** hour of day, 0–23 */
    public static int getHour(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /** true on Monday to Friday (today) */
    public static boolean isWorkday() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so Monday to Friday is the range 2 to
        // 6.
        return day >= Calendar.MONDAY && day <= Calendar.FRIDAY;
    }
}
