package core2.maz.com.core2.utills;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /**
     * This method is to get the Current Date and Time on the specified format passed in the parameter
     */
    public static String getCurrentDateTime(String format) {
        Calendar c = Calendar.getInstance();
        // Uses the device's default locale and time zone.
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(c.getTime());
    }

    /**
     * Method to get date object from date in string format
     */
    public static Date getDateObject(String date, String source_format) {
        Date myDate = new Date();
        try {
            // On a parse failure the current time is returned instead of null.
            myDate = new SimpleDateFormat(source_format, Locale.ENGLISH).parse(date);
        } catch (Exception e) {
            Log.e("DateUtils", "Exception : " + e.getStackTrace().toString());
        }
        return myDate;
    }

    /**
     * Method to get date object from date in string format, parsed as UTC
     */

    public static Date getDateWithTimeZoneObject(String date, String source_format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(source_format, Locale.ENGLISH);
        // Input is read as UTC, so an unzoned string maps to the UTC instant.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date myDate = new Date();
        try {
            myDate = simpleDateFormat.parse(date);
            // On failure this falls back to the current time, like getDateObject.
            return myDate;
        } catch (Exception e) {
            Log.e("DateUtils", "Exception : " + e.getStackTrace().toString());
        }
        return myDate;
    }

    /**
     * This method is to convert the date to the specified format
     */
    public static String getAutoFormattedDate(String date, String currentformat, String specifiedFormat) {
        // An unparseable input is formatted as the current time.
        Date myDate = getDateObject(date, currentformat);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(specifiedFormat);
        return simpleDateFormat.format(myDate);
    }

    /**
     * This method is to convert the date in milliseconds to the specified format
     */
    public static String convertLongToDate(long date, String specifiedFormat) {
        Date myDate = new Date(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(specifiedFormat);
        return simpleDateFormat.format(myDate);
    }


    /**
     * This method is to convert the UTC date string to milliseconds
     */
    public static long getDateConversionToLong(String date, String currentformat) {
        Date myDate = getDateWithTimeZoneObject(date, currentformat);

       // An unparseable input gives the current time in ms, not an error.
       return myDate.getTime();
    }


    /**
     * @return current date in milliseconds.
     */
    public static long getCurrentDateInLong() {
        final Calendar c = Calendar.getInstance();
        return c.getTimeInMillis();
    }

}
