/*
 * Converts timestamps for the chat, profile, server and push formats, always with Locale.US so
 * digits and month names ignore the device language. getDateFromLong renders epoch milliseconds in
 * a fixed pattern or, for chat, as a relative English phrase. getDateFromString parses a server
 * string and re-renders it, turning chat and login times into today or yesterday labels through
 * localDays. Every call builds its own formatter.
 */
package com.ixvelix.swipe.util;

import android.text.format.DateUtils;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class DateTimeUtils {

    private static final String DATE_FORMAT_CHAT = "yyyy-MM-dd HH:mm";
    private static final String DATE_FORMAT_BIO = "dd-MM-yyyy";
    private static final String DATE_FORMAT_FOURSQUARE = "yyyyMMdd";
    /**
     * Input pattern for the SWIPE, BIO and USER_DETAIL parse paths; the quoted T is a literal and
     * no zone is read, so the text is taken as device-local time.
     */
    private static final String DATE_FORMAT_SWIPE = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String DATE_FORMAT_USER_DETAIL = "MMM, dd yyyy";
    /**
     * The SWIPE pattern plus Z, which writes the numeric offset such as +0100.
     */
    private static final String DATE_FORMAT_PUSH = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * Formats the instant in the default time zone. FACEBOOK yields yyyyMMdd, CHAT a relative
     * phrase such as "3 hours ago", and USER_DETAIL leaves the result empty.
     */
    public static String getDateFromLong(EnumUtil.optDateTime dateTime, long timeMilis){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMilis);
        SimpleDateFormat sdf;
        String resultDate = "";
        PrettyTime pt = new PrettyTime();
        pt.setLocale(Locale.US);
        switch(dateTime){
            case FACEBOOK:
                sdf = new SimpleDateFormat(DATE_FORMAT_FOURSQUARE,Locale.US);
                resultDate = sdf.format(cal.getTime());
                break;
            case SWIPE:
                sdf = new SimpleDateFormat(DATE_FORMAT_SWIPE,Locale.US);
                resultDate = sdf.format(cal.getTime());
                break;
            case BIO:
                sdf = new SimpleDateFormat(DATE_FORMAT_BIO,Locale.US);
                resultDate = sdf.format(cal.getTime());
                break;
            case PUSH:
                sdf = new SimpleDateFormat(DATE_FORMAT_PUSH,Locale.US);
                resultDate = sdf.format(cal.getTime());
                break;
            case USER_DETAIL:
                break;
            case CHAT:
                sdf = new SimpleDateFormat(DATE_FORMAT_CHAT,Locale.US);
                // PrettyTime measures against the current clock, so the same input reads
                // differently as time passes.
                resultDate = pt.format(cal);
                break;
        }
        return resultDate;
    }

    /**
     * Returns an empty string for null input. A parse failure is only logged and the calendar
     * keeps the current time, so SWIPE and CHAT then give the today label with the present hour
     * and minute, and BIO gives today's date.
     */
    public static String getDateFromString(EnumUtil.optDateTime dateTime, String sDate){
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf;
        String resultDate = "";
        if(sDate != null) {
            int day;
            switch (dateTime) {
                case SWIPE:
                    sdf = new SimpleDateFormat(DATE_FORMAT_SWIPE, Locale.US);
                    try {
                        cal.setTime(sdf.parse(sDate));
                    } catch (ParseException e) {
                        DebugUtils.logError("Parse Date", e.toString());
                    }
                    // Difference in calendar days: 0 means today and 1 means yesterday. Any other
                    // value falls back to the dd-MM-yyyy text.
                    day = (int) (localDays(Calendar.getInstance()) - localDays(cal));
                    // The today and yesterday resources receive hour of day and minute as their
                    // two format arguments; a future timestamp gives a negative difference and
                    // takes the dated fallback.
                    if (day == 0)
                        resultDate = String.format(Application.getInstance().getString(R.string.act_chat_login_today), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                    else if (day == 1)
                        resultDate = String.format(Application.getInstance().getString(R.string.act_chat_login_yesterday), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                    else {
                        sdf = new SimpleDateFormat(DATE_FORMAT_BIO, Locale.US);
                        resultDate = String.format(Application.getInstance().getString(R.string.act_chat_login), sdf.format(cal.getTime()));
                    }
                    break;
                case BIO:
                    // Reads the server pattern and writes dd-MM-yyyy, so the time of day is
                    // dropped.
                    sdf = new SimpleDateFormat(DATE_FORMAT_SWIPE, Locale.US);
                    try {
                        cal.setTime(sdf.parse(sDate));
                    } catch (ParseException e) {
                        DebugUtils.logError("Parse Date", e.toString());
                    }
                    sdf = new SimpleDateFormat(DATE_FORMAT_BIO, Locale.US);
                    resultDate = sdf.format(cal.getTime());
                    break;
                case USER_DETAIL:
                    sdf = new SimpleDateFormat(DATE_FORMAT_SWIPE, Locale.US);
                    try {
                        cal.setTime(sdf.parse(sDate));
                    } catch (ParseException e) {
                        DebugUtils.logError("Parse Date", e.toString());
                    }
                    // Output is an English month abbreviation, a comma, a two-digit day and a
                    // four-digit year.
                    sdf = new SimpleDateFormat(DATE_FORMAT_USER_DETAIL, Locale.US);
                    resultDate = sdf.format(cal.getTime());
                    break;
                case CHAT:
                    sdf = new SimpleDateFormat(DATE_FORMAT_CHAT, Locale.US);
                    try {
                        cal.setTime(sdf.parse(sDate));
                    } catch (ParseException e) {
                        DebugUtils.logError("Parse Date", e.toString());
                    }
                    // Same today and yesterday rule as SWIPE, but the input carries no seconds.
                    day = (int) (localDays(Calendar.getInstance()) - localDays(cal));
                    if (day == 0)
                        resultDate = String.format(Application.getInstance().getString(R.string.act_chat_login_today), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                    else if (day == 1)
                        resultDate = String.format(Application.getInstance().getString(R.string.act_chat_login_yesterday), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                    else {
                        sdf = new SimpleDateFormat(DATE_FORMAT_BIO, Locale.US);
                        resultDate = String.format(Application.getInstance().getString(R.string.act_chat_login), sdf.format(cal.getTime()));
                    }
                    break;
            }
        }
        return resultDate;
    }

    /**
     * Whole days from the epoch to the calendar's local date, so differences count across years.
     */
    private static long localDays(Calendar cal) {
        // Adding the zone and DST offsets shifts UTC millis onto the local wall clock before
        // truncating: at UTC+2, 00:30 local is 22:30 UTC of the prior day, and the added 7,200,000
        // ms carry it back into the local day.
        return (cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / DateUtils.DAY_IN_MILLIS;
    }
}
