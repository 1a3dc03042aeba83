/*
 * Checks start-up. Launching runs the Init screen, which installs ExceptionReporter as the default
 * crash handler, copies both databases at their versions, schedules three reminders and opens the
 * start screen, or the bonus screen on the next calendar day. The reminder service posts one
 * notification that leads to the bonus screen, and posts nothing when its intent carries no
 * extras.
 */
package com.garbevan.logoquizbrands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.ExceptionReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 86400000L;

    /**
     * Reads the stored version of a copied database; DataTest uses it as well.
     */
    static int version(String name) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Host.app().getDatabasePath(name).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return db.getVersion();
        } finally {
            db.close();
        }
    }

    @Test
    public void firstLaunchCopiesDatabasesSchedulesRemindersAndOpensStart() {
        long now = System.currentTimeMillis();
        assertTrue(Host.launch() instanceof Init);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter);

        assertEquals(4, version("common_1_1.jar"));
        assertEquals(1, version("common_1_2.jar"));
        AlarmManager alarms = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
        List<Long> days = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Adding half a day before dividing rounds to the nearest whole day: an alarm 1.02
            // days ahead counts as day 1.
            days.add((alarm.triggerAtTime - now + DAY / 2) / DAY);
            Intent reminder = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(MyAlarmService.class.getName(), reminder.getComponent().getClassName());
            assertEquals("Come back for your bonus!", reminder.getStringExtra("text"));
        }
        // The scheduled alarms come in no fixed order, so the days are sorted before comparing.
        days.sort(null);
        assertEquals(List.of(1L, 3L, 6L), days);
        assertTrue(Host.next() instanceof StartOrRatingActivity);
    }

    @Test
    public void launchOnTheNextCalendarDayOpensTheBonusScreen() {
        // Whole days since the epoch. Storing the day before makes this launch fall on the next
        // calendar day.
        long today = System.currentTimeMillis() / DAY;
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putLong("last_day", today - 1).commit();
        Host.launch();
        BonusActivity bonus = Host.next();
        assertEquals("Pick a present and win coins!", Host.text(bonus.getWindow().getDecorView(), R.id.bonus_info));
    }

    @Test
    public void reminderPostsOneNotificationWhoseTapOpensTheBonusScreen() {
        Intent intent = new Intent(Host.app(), MyAlarmService.class).putExtra("text", "Come back");
        // Creates the service and delivers the intent once, with flags 0 and start id 1.
        Robolectric.buildService(MyAlarmService.class, intent).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Logo Quiz Brands", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));

        // The tap intent carries bonus=true; starting it leads to the bonus screen with the
        // welcome-back text.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("bonus", false));
        Host.start(tap);
        BonusActivity bonus = Host.next();
        assertEquals("Welcome back! Pick a present.", Host.text(bonus.getWindow().getDecorView(), R.id.bonus_info));
    }

    @Test
    public void reminderWithoutExtrasPostsNothing() {
        // An empty intent has no text extra, so no notification is posted.
        Robolectric.buildService(MyAlarmService.class, new Intent()).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
    }
}
