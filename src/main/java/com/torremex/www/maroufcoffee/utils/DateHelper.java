/*
 * Turns server timestamp strings into display text. setCorrectDate yields a year/month/day string;
 * the other two methods parse a full date-time and pass the milliseconds to convertDate for an
 * hour-and-minute string. Every format is built with the GlobalConstants.UserLanguage locale. A
 * null input gives an empty string.
 */
package com.torremex.www.maroufcoffee.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateHelper {

    /**
     * time is epoch milliseconds and is shown in the device's default time zone. "h:mm a" gives a
     * 1–12 hour without a leading zero, followed by the locale's AM/PM marker.
     */
    public static String convertDate(long time){

        //converts time into Date Format like 11:00 AM and return that string
        return new SimpleDateFormat("h:mm a",  new Locale(GlobalConstants.UserLanguage)).format(new Date(time));
    }


    public static String setCorrectDate(String date) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale(GlobalConstants.UserLanguage));
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy/MM/dd", new Locale(GlobalConstants.UserLanguage));

        String formattedDate = "";
        if (date != null) {
            // A "T" between the date and time becomes a space, so the space-separated pattern can
            // match.
            date = date.replace("T", " ");
            try {
                // parse(String) need not consume the whole input, so text after the seconds, such
                // as fractional digits, is ignored.
                formattedDate = outputFormat.format(inputFormat.parse(date.trim()));
            } catch (ParseException e) {
                // Unparseable input is returned as-is, with its "T" already replaced.
                formattedDate = date;
            }
        }
        return formattedDate;
    }

    public static String setCorrectTimeZone(String date) {

        SimpleDateFormat frm = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", new Locale(GlobalConstants.UserLanguage));
        TimeZone tz = TimeZone.getDefault();
        Date curDate = new Date();
        long time = 0;
        if (date != null) {
            date = date.replace("T", " ");
            try {
                time = frm.parse(date.trim()).getTime();
                // Integer division keeps whole hours only; an offset of 10,800,000 ms gives 3, and
                // that many hours are added to the parsed time.
                int timeDiff = tz.getOffset(curDate.getTime()) / (1000 * 60 * 60);
                time += TimeUnit.HOURS.toMillis(timeDiff);
            } catch (ParseException e) {
                // An unparseable string falls back to the current time instead of failing.
                time = System.currentTimeMillis();
            }
            return convertDate(time);
        }

        return "";
    }

    public static String getDeliveryTime(String date) {

        // Same parsing as setCorrectTimeZone but with no zone offset added. "kk" reads hours as
        // 1–24.
        SimpleDateFormat frm = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", new Locale(GlobalConstants.UserLanguage));

        long time = 0;
        if (date != null) {
            date = date.replace("T", " ");
            try {
                time = frm.parse(date.trim()).getTime();

            } catch (ParseException e) {
                time = System.currentTimeMillis();
            }
            return convertDate(time);
        }

        return "";
    }
}
