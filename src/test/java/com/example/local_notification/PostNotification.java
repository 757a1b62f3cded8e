/*
 * Holds the helpers that LocalNotificationReceiverTest shares, plus a runnable test that prints
 * what the receiver posts for one broadcast. startGame creates the game activity, and deliver
 * sends an explicit broadcast to LocalNotificationReceiver and drains the main looper. posted then
 * reads the active notifications from the notification manager. The run test takes its title,
 * message and optional id from system properties.
 */
package com.example.local_notification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.nifty.cloud.mb.ncmbgcmplugin.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the host's part, as Android would. Starts the game's activity, delivers one
 * broadcast to the receiver that the manifest registers, and prints what was posted.
 * Run: mvn -q test -Dtest=PostNotification -Dtitle=... -Dmessage=... [-Did=...]
 */
@RunWith(RobolectricTestRunner.class)
public class PostNotification {

    static void startGame() {
        // setup takes the activity through create, start and resume, so the stub's onCreate sets
        // UnityPlayer.currentActivity.
        Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
    }

    /** Delivers one broadcast through the application; an id of null is left out of the intent. */
    static void deliver(String title, String message, Integer id) {
        Application app = RuntimeEnvironment.getApplication();
        // The explicit component sends the broadcast straight to the receiver, which reads its
        // text from the "TITLE" and "MESSAGE" extras.
        Intent intent = new Intent().setComponent(new ComponentName(app, LocalNotificationReceiver.class))
                .putExtra("TITLE", title)
                .putExtra("MESSAGE", message);
        if (id != null) {
            // The id goes in as an int extra, and it is added only when the caller gave one.
            intent.putExtra("NOTIFICATION_ID", id.intValue());
        }
        app.sendBroadcast(intent);
        // The broadcast is queued on the main looper, and idling runs the receiver before posted()
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static StatusBarNotification[] posted() {
        return ((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
    }

    @Test
    public void run() {
        String id = System.getProperty("id");
        startGame();
        deliver(System.getProperty("title"), System.getProperty("message"),
                id == null ? null : Integer.valueOf(id));
        if (posted().length == 0) {
            System.out.println("nothing posted");
        }
        for (StatusBarNotification posted : posted()) {
            Notification notification = posted.getNotification();
            int icon = notification.getSmallIcon().getResId();
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            System.out.println("id:      " + posted.getId());
            System.out.println("title:   " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
            System.out.println("text:    " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            System.out.println("ticker:  " + notification.tickerText);
            // The icon is shown both as a hex resource id and as its package:type/name resource
            // name.
            System.out.println("icon:    0x" + Integer.toHexString(icon) + " "
                    + RuntimeEnvironment.getApplication().getResources().getResourceName(icon));
            // The flags are printed in hex so the FLAG_ACTIVITY_CLEAR_TOP bit can be seen.
            System.out.println("tap:     " + tap.getComponent().getClassName()
                    + ", flags 0x" + Integer.toHexString(tap.getFlags()));
        }
    }
}
