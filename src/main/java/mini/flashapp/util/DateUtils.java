/*
 * Converts between strings and Dates in fixed GMT or GMT+8 zones, plus two helpers that use the
 * device's default zone. The four fixed-zone methods share per-pattern SimpleDateFormat caches,
 * one map per zone. Each cached formatter is locked while in use, because a SimpleDateFormat keeps
 * mutable state between calls. getStrTime renders epoch seconds, and getMinMaxTimestampForMonth
 * returns the first and last day of a month as millisecond strings.
 */
package mini.flashapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class DateUtils {
    /**
     * Keyed by pattern string. The synchronized map only guards get and put, so two threads may
     * each create a formatter for a new pattern, and the later put replaces the earlier one. Each
     * is still used only under its own lock.
     */
    private static Map<String, SimpleDateFormat> gmtFormatMap = Collections.synchronizedMap(new HashMap<String, SimpleDateFormat>());
    private static Map<String, SimpleDateFormat> chinaFormatMap = Collections.synchronizedMap(new HashMap<String, SimpleDateFormat>());

    public static Date parseGMTDate(String strdate, String format) throws Exception {
        Date gmtDate = null;
        // Null or empty input returns null instead of throwing.
        if (strdate != null && !"".equals(strdate)) {
            SimpleDateFormat analysisFormat = gmtFormatMap.get(format);
            if (analysisFormat == null) {
                analysisFormat = new SimpleDateFormat(format);
                analysisFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                gmtFormatMap.put(format, analysisFormat);

            }

            try {
                synchronized(analysisFormat) {
                    gmtDate = analysisFormat.parse(strdate);
                }
            } catch (ParseException e) {
                // The ParseException is wrapped in a plain Exception that carries the input text.
                throw new Exception("Unexpected format(" + strdate + ") returned");
            }

        }

        return gmtDate;
    }

    public static String formatGMTDate(Date gmtDate, String format) throws Exception {
        String dateStr = "";
        // A null date gives an empty string.
        if (gmtDate == null) {
            dateStr = "";
        } else {
            SimpleDateFormat analysisFormat = gmtFormatMap.get(format);
            if (analysisFormat == null) {
                analysisFormat = new SimpleDateFormat(format);
                analysisFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                gmtFormatMap.put(format, analysisFormat);

            }

            try {
                synchronized(analysisFormat) {
                    dateStr = analysisFormat.format(gmtDate);
                }
            } catch (Exception e) {
                throw new Exception("Unexpected format(" + gmtDate + ") returned");
            }
        }

        return dateStr;
    }

    public static Date parseChinaDate(String strdate, String format) throws Exception {
        Date gmtDate = null;
        if (strdate != null && !"".equals(strdate)) {
            SimpleDateFormat analysisFormat = chinaFormatMap.get(format);
            if (analysisFormat == null) {
                analysisFormat = new SimpleDateFormat(format);
                // Works like parseGMTDate but with a fixed UTC+8 offset and its own cache, so one
                // pattern can sit in both maps with different zones.
                analysisFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                chinaFormatMap.put(format, analysisFormat);

            }

            try {
                synchronized(analysisFormat) {
                    gmtDate = analysisFormat.parse(strdate);
                }
            } catch (ParseException e) {
                throw new Exception("Unexpected format(" + strdate + ") returned");
            }

        }

        return gmtDate;
    }

    public static String formatChinaDate(Date gmtDate, String format) throws Exception {
        String dateStr = "";
        if (gmtDate == null) {
            dateStr = "";
        } else {
            SimpleDateFormat analysisFormat = chinaFormatMap.get(format);
            if (analysisFormat == null) {
                analysisFormat = new SimpleDateFormat(format);
                analysisFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                chinaFormatMap.put(format, analysisFormat);

            }

            try {
                synchronized(analysisFormat) {
                    dateStr = analysisFormat.format(gmtDate);
                }
            } catch (Exception e) {
                throw new Exception("Unexpected format(" + gmtDate + ") returned");
            }
        }

        return dateStr;
    }

    /**
     * The input is epoch seconds as text. For example, "60" becomes 60000 ms, one minute after the
     * epoch, formatted in the default zone. A null or non-numeric string throws from Long.valueOf.
     */
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;

        // A new formatter is made on each call, so no sharing or locking is needed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");

        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));

        return re_StrTime;
    }

    /**
     * The input follows the 年/月 pattern. The result is two millisecond strings for local midnight
     * of the month's first and last day, or null if parsing fails.
     */
    public static String[] getMinMaxTimestampForMonth(String datestr) {
        String[] datastr = null;
        Date date = null;
        Date maxDate = null;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月");
            date = sdf.parse(datestr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting and reparsing through yyyy-MM-dd drops the time of day, leaving midnight
            // in the default zone.
            date = sdf2.parse(sdf2.format(cal.getTime()));
            // roll changes the day without carrying into the month, so day 1 minus one wraps to
            // the month's last day. For example, 1 February becomes 28 or 29 February, not 31
            // January.
            cal.roll(Calendar.DATE, -1);

            SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
            maxDate = sdf3.parse(sdf3.format(cal.getTime()));
            datastr = new String[]{String.valueOf(date.getTime()), String.valueOf(maxDate.getTime())};
        } catch (Exception e) {
        }

        return datastr;
    }
}
