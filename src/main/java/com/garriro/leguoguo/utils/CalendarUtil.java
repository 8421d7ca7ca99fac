/*
 * Writes an event, and optionally one alert reminder, into the system calendar through its content
 * provider. addEvent picks a calendar with getCalendarId, inserts the event, takes the new id from
 * the returned URI and, when asked, inserts a reminder tied to that id.
 */
package com.garriro.leguoguo.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * 系统日历：添加日程和提醒（调用方已取得日历读写权限）。
 */
public class CalendarUtil {

    /**
     * @param time        调用时间（日程时间取 startTime / endTime）
     * @param minutes     提前提醒的分钟数
     * @param hasReminder 是否添加提醒
     * @return 新日程 id，失败为 0
     */
    public static Long addEvent(Context context, long time, String title, String description,
                                long startTime, long endTime, int minutes, boolean hasReminder) {
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues event = new ContentValues();
            // The calendar id is the first row of the calendars query, or 1 when none is found.
            event.put(CalendarContract.Events.CALENDAR_ID, getCalendarId(resolver));
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, startTime);
            event.put(CalendarContract.Events.DTEND, endTime);
            // Start and end are epoch milliseconds; the provider requires a time zone for the
            // event, here the device default.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            event.put(CalendarContract.Events.HAS_ALARM, hasReminder ? 1 : 0);
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            // A null URI means the insert was refused; it is reported as 0, the same as an
            // exception.
            if (uri == null) {
                return 0L;
            }
            long eventId = ContentUris.parseId(uri);
            // The reminder insert's result is not read, so the event id is returned either way.
            if (hasReminder) {
                ContentValues reminder = new ContentValues();
                reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
                // MINUTES counts back from DTSTART, so 10 alerts ten minutes before the start.
                reminder.put(CalendarContract.Reminders.MINUTES, minutes);
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            }
            return eventId;
        } catch (Exception e) {
            return 0L;
        }
    }

    /** 第一个日历账户，没有时用 1 */
    private static long getCalendarId(ContentResolver resolver) {
        // Starts at 1, so a failed or empty query still yields an id.
        long id = 1;
        Cursor cursor = null;
        try {
            cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed in finally, whether the query succeeded or threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }
}
