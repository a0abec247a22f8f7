/*
 * Feeds data messages to MyFirebaseMessagingService and inspects the notifications it posts. A
 * message without data3, or with data3 other than "A", posts nothing. A type "A" message posts on
 * the default channel with data1 as title and data2 as text. Its data5 value is split at "::" into
 * an image URL for the large icon and a tab number put on the Main intent. A later type "A"
 * message takes notification index 0 again.
 */
package com.vallador.podsisun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A type "A" push message posts a notification that opens Main on a tab. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /** FCM delivers on a worker thread; Picasso's get() refuses the main thread. */
    static void receive(MyFirebaseMessagingService service, RemoteMessage.Builder message) throws InterruptedException {
        // onMessageReceived runs on its own thread, and join makes the test wait until any
        // notification is posted before asserting.
        Thread t = new Thread(() -> service.onMessageReceived(message.build()));
        t.start();
        t.join();
    }

    @Test
    public void typeAPostsNotificationOpeningMainOnTab() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // No data3 at all, then data3 "B": neither posts a notification.
        receive(service, new RemoteMessage.Builder("x").addData("data1", "t"));
        receive(service, new RemoteMessage.Builder("x").addData("data3", "B").addData("data1", "t"));
        assertEquals(0, shadowOf(nm).size());

        receive(service, new RemoteMessage.Builder("x").addData("data3", "A").addData("data1", "New episodes").addData("data2", "Listen now")
                .addData("data5", "https://api.example/voapod/rest/img/x.png::3"));
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals(service.getString(R.string.default_notification_channel_id), n.getChannelId());
        assertEquals("New episodes", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Listen now", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(n.getLargeIcon());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Main.class.getName(), open.getComponent().getClassName());
        assertEquals("ACTION_OPEN_FEED", open.getStringExtra("key_open_actvity"));
        // The content intent targets Main with the open-feed action and the tab number from data5.
        assertEquals("3", open.getStringExtra("KEY_LAST_SELECT_TAB"));

        // An empty URL before "::" still posts a notification; the tab is still taken from the
        // part after "::".
        receive(service, new RemoteMessage.Builder("x").addData("data3", "A").addData("data1", "No art").addData("data5", "::2"));
        n = shadowOf(nm).getNotification(0);
        assertEquals("No art", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("KEY_LAST_SELECT_TAB"));
    }
}
