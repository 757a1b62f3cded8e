/*
 * Turns a broadcast carrying a title, message and id into a posted notification whose tap reopens
 * an activity class loaded by name. onReceive first reads the extras. It then resolves the
 * activity through the current Unity activity's class loader and builds a tap intent keyed by the
 * id. Next it picks the small icon from manifest metadata or the app icon, and posts under that
 * same id. A failed class or package lookup returns before anything is posted.
 */
package com.example.local_notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class LocalNotificationReceiver extends BroadcastReceiver {
    /**
     * Manifest meta-data key whose integer value, when non-zero, replaces the app icon as the
     * small icon.
     */
    final static String SMALL_ICON_KEY = "smallIcon";
    public final static boolean LARGE_ICON_ON = false;

    private final static String TAG = LocalNotificationReceiver.class
            .getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive");

        String title = intent.getStringExtra("TITLE");
        String message = intent.getStringExtra("MESSAGE");
        // A missing id becomes 0, and a notification posted with an id already shown replaces it.
        int id = intent.getIntExtra("NOTIFICATION_ID", 0);

        // The class is loaded with the current Unity activity's class loader, not the receiver's,
        // so that activity must be set when the broadcast arrives.
        Context unityActivity = UnityPlayer.currentActivity;
        Class<?> activityClass = null;

        try {
            activityClass = unityActivity.getClassLoader().loadClass(
                    "com.nifty.cloud.mb.ncmbgcmplugin.UnityPlayerNativeActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }

        Intent notificationIntent = new Intent(context, activityClass);
        // If the activity is already in the task, the activities above it are finished instead of
        // a new copy being stacked.
        notificationIntent
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is the notification id, so FLAG_CANCEL_CURRENT voids only the tap intent
        // of the notification this one replaces.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo info = null;
        try {
            info = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        int iconId = info.icon;

        // With no meta-data, or no "smallIcon" entry, this yields 0 and the app icon stays.
        int smallIconId = info.metaData != null ? info.metaData.getInt(SMALL_ICON_KEY) : 0;
        if (smallIconId != 0) {
            // smallIcon が指定されていれば、それを小アイコンとして使う
            iconId = smallIconId;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentIntent(contentIntent);
        builder.setTicker(title);
        builder.setSmallIcon(iconId);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setWhen(System.currentTimeMillis());
        // Turns on the default sound, vibration and lights.
        builder.setDefaults(Notification.DEFAULT_ALL);
        // Tapping the notification also dismisses it.
        builder.setAutoCancel(true);

        // 通知実行
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.build());
    }
}
