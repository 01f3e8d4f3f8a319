/*
 * Delivers push messages to MyFirebaseMessagingService by starting it with the message as intent
 * extras, then reads what it posted from Robolectric's shadow of the NotificationManager. A
 * message with a title and body must post a notification with the launcher icon whose tap opens
 * MainMenuActivity; a data-only message must post none.
 */
package evdafen.flowers.analogclock.live.wallpapers.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import evdafen.flowers.analogclock.live.wallpapers.AppTestCase;
import evdafen.flowers.analogclock.live.wallpapers.MainMenuActivity;
import evdafen.flowers.analogclock.live.wallpapers.R;

public class MyFirebaseMessagingServiceTest extends AppTestCase {

    /**
     * Calling create() and then startCommand(0, 1) makes the service's base class wrap the extras
     * in a RemoteMessage and pass it to onMessageReceived.
     */
    private NotificationManager deliver(Intent message) {
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aMessageWithANotificationPostsIt() {
        NotificationManager manager = deliver(new Intent()
                .putExtra(RemoteMessage.KEY_TITLE, "New flowers")
                .putExtra(RemoteMessage.KEY_BODY, "Try the new dials"));
        // Expects the notification to be posted under id 0.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New flowers", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try the new dials", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        // A tap opens the home screen.
        assertEquals(new ComponentName(app, MainMenuActivity.class),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent());
    }

    @Test
    public void aDataOnlyMessagePostsNothing() {
        // Without the title and body keys, getNotification() returns null, so nothing is posted.
        NotificationManager manager = deliver(new Intent().putExtra("key", "value"));
        assertEquals(0, shadowOf(manager).size());
    }
}
