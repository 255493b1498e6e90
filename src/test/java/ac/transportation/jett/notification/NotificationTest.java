/*
 * Feeds Firebase messaging intents straight into MyFirebaseMessagingService under Robolectric and
 * checks the result. A data message or a notification message must post exactly one notification
 * showing its text. A new token must be sent to a local notification server and saved in the
 * default shared preferences. Before each test that server starts on a free port and its URL is
 * published through the jett.notification.url system property; it is stopped after each test.
 */
package ac.transportation.jett.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.ServerSocket;

import ac.transportation.jett.R;
import ac.transportation.jett.ScreenTestBase;
import ac.transportation.jett.firebase.MyFirebaseMessagingService;
import ac.transportation.jett.ui.activities.MainActivity;
import ac.transportation.jett.utilities.Constants;
import notification.NotificationServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends ScreenTestBase {

    private final NotificationServer server = new NotificationServer();

    @Before
    public void startNotificationServer() throws IOException {
        int port;
        // Binding port 0 lets the system choose a free port, which is read and released again
        // before the server binds it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server.start(port);
        // Kept with a trailing slash after the port.
        System.setProperty("jett.notification.url", "http://localhost:" + port + "/");
    }

    @After
    public void stopNotificationServer() {
        server.stop();
    }

    private static void deliver(Intent intent) {
        // startCommand hands the service the intent it was built with; settle then lets any posted
        // work finish before the assertions.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        settle();
    }

    /** The only notification posted: on the "Notifications" channel, opening MainActivity, showing this text. */
    private static void assertPosted(String text) {
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted, so a duplicate or a stray one fails the test.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Notifications", notification.getChannelId());
        // The text is read by applying the custom content view, because the message is checked in
        // its R.id.text view.
        TextView shown = notification.contentView.apply(context(), new FrameLayout(context())).findViewById(R.id.text);
        assertEquals(text, shown.getText().toString());
        // Tapping the notification must open MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataMessageShowsItsMessage() {
        deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGE).putExtra("from", "jett").putExtra("message", "Your trip leaves at 9"));
        assertPosted("Your trip leaves at 9");
    }

    @Test
    public void notificationMessageShowsItsBody() {
        deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGE).putExtra("from", "jett").putExtra("notification_body", "New offers"));
        assertPosted("New offers");
    }

    @Test
    public void newTokenIsRegisteredAndStored() {
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "token-1"));
        // Exactly one registration reached the server, carrying the token and a device_type of
        // "1".
        assertEquals(1, server.tokens.size());
        assertEquals("token-1", server.tokens.get(0).get("reg_token"));
        assertEquals("1", server.tokens.get(0).get("device_type"));
        // The same token is also kept in the default shared preferences under GOOGLE_REG_TOKEN.
        assertEquals("token-1", PreferenceManager.getDefaultSharedPreferences(context()).getString(Constants.GOOGLE_REG_TOKEN, null));
    }
}
