/*
 * Checks the current clock time of day against a daily window.
 */
package rentebex.utils;

import java.util.Calendar;

public class DateUtils {

    /**
     * Whether the time of day now lies in [begin, end), in the default time zone.
     */
    public static boolean isCurrentInTimeScope(int beginHour, int beginMinute, int endHour, int endMinute) {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Both bounds become minutes since midnight: 20:00 to 21:00 is 1200 to 1260, so 20:59
        // (1259) passes and 21:00 fails; a window crossing midnight never matches.
        return minutes >= beginHour * 60 + beginMinute && minutes < endHour * 60 + endMinute;
    }
}
