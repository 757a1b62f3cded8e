/*
 * Checks under Robolectric what the local notification receiver posts when a broadcast reaches it
 * through the PostNotification helpers. Each test starts the game activity, sends one or more
 * broadcasts, then reads the notification manager's active notifications. The tests cover the
 * notification's content and tap target, replacement by id, the fallback icon, and the case where
 * the game activity class cannot be loaded.
 */
package com.example.local_notification;

import static com.example.local_notification.PostNotification.deliver;
import static com.example.local_notification.PostNotification.posted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.nifty.cloud.mb.ncmbgcmplugin.UnityPlayerNativeActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationReceiverTest {

    @Before
    public void startGame() {
        // This must run before any deliver call, because the stub activity's onCreate sets
        // UnityPlayer.currentActivity, which the last test replaces to make the receiver fail.
        PostNotification.startGame();
    }

    @Test
    public void broadcastPostsNotificationThatOpensTheGame() {
        deliver("Stamina full", "Come back and play", 7);

        StatusBarNotification[] posted = posted();
        assertEquals(1, posted.length);
        assertEquals(7, posted[0].getId());
        Notification notification = posted[0].getNotification();
        assertEquals("Stamina full", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back and play", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Stamina full", notification.tickerText.toString());
        assertEquals(R.drawable.flat_icon, notification.getSmallIcon().getResId());
        assertEquals(Notification.DEFAULT_ALL, notification.defaults);
        // Other flag bits may also be set, so only the auto-cancel bit is masked out and compared.
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
        // The shadow returns the intent the PendingIntent was built from, so the tap target can be
        // checked without sending it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerNativeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void anotherIdLeavesTheEarlierTapWorking() {
        deliver("first", "m", 1);
        deliver("second", "m", 2);

        for (StatusBarNotification notification : posted()) {
            // Posting under id 2 must leave the pending intent made for id 1 live, so both
            // notifications are checked and neither may be canceled.
            assertFalse(shadowOf(notification.getNotification().contentIntent).isCanceled());
        }
    }

    @Test
    public void withoutSmallIconMetaDataTheAppIconIsUsed() {
        // Clearing the package's application meta-data leaves the receiver with no icon entry to
        // read, so app_icon is expected instead of flat_icon.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData = null;

        deliver("t", "m", 1);

        assertEquals(R.drawable.app_icon, posted()[0].getNotification().getSmallIcon().getResId());
    }

    @Test
    public void missingIdPostsUnderZeroAndTheSameIdReplaces() {
        // A null id leaves NOTIFICATION_ID out of the intent, and the receiver posts under 0. The
        // second call also uses 0, so it replaces the first and only "second" remains.
        deliver("first", "m", null);
        deliver("second", "m", 0);

        StatusBarNotification[] posted = posted();
        assertEquals(1, posted.length);
        assertEquals(0, posted[0].getId());
        assertEquals("second", posted[0].getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void nothingIsPostedWhenTheGameActivityCannotBeLoaded() {
        // A ClassLoader with a null parent delegates only to the bootstrap loader and defines no
        // classes, so the game activity class cannot be found through it, and nothing is expected
        // to be posted.
        UnityPlayer.currentActivity = new Activity() {
            @Override
            public ClassLoader getClassLoader() {
                return new ClassLoader(null) {
                };
            }
        };

        deliver("t", "m", 1);

        assertEquals(0, posted().length);
    }
}
