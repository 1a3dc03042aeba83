/*
 * Started by the alarms that Init schedules, this service posts one notification carrying the
 * "text" extra, titled with the app name and played with the default notification sound, then
 * stops itself. Tapping the notification opens Init with bonus set to true.
 */
package com.garbevan.logoquizbrands;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

public class MyAlarmService extends Service {
    /**
     * Every post uses this id, so a newer reminder replaces one that is still showing.
     */
    private static final int myNotificationId = 1;

    public MyAlarmService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // The intent is null when the system restarts the sticky service; with no intent or no
        // extras, nothing is posted and the service keeps running.
        if (intent != null) {
            Bundle b = intent.getExtras();
            if (b != null) {
                displayNotification(b.getString("text"));
                // Stops only if no newer start request has arrived since.
                stopSelf(startId);
                return START_STICKY_COMPATIBILITY;
            }
        }

        return START_STICKY;
    }

    private void displayNotification(String text) {
        Notification notification;
        NotificationManager notificationManager;

        notification = createBasicNotification(text);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(myNotificationId, notification);
    }

    @TargetApi(11)
    private Notification createBasicNotification(String text) {
        Notification notification;

        Uri icon = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(getApplicationContext(), Init.class);
        intent.putExtra("bonus", true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // FLAG_ACTIVITY_CLEAR_TASK exists from API 11; NEW_TASK is required to start an
            // activity from a service.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its extras on each post.
        PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                getApplicationContext());
        mBuilder.setSmallIcon(R.drawable.push_icon);
        mBuilder.setContentTitle(getResources().getString(R.string.app_name));
        mBuilder.setContentText(text);

        mBuilder.setSound(icon);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(pending);

        notification = mBuilder.build();

        return notification;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
