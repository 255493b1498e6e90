/*
 * Receives Firebase Cloud Messaging callbacks and turns each incoming message into a system
 * notification. onMessageReceived logs the sender, then passes the data payload's "message" value
 * and the notification payload's body, each only if present, to sendCustomLayoutNotification. That
 * method fills a RemoteViews layout, attaches a PendingIntent that opens MainActivity, makes sure
 * the "Notifications" channel exists and posts under a random id. onNewToken hands a refreshed
 * registration token to Util.sendRegistrationToServer. sendNotification builds a standard-layout
 * notification on the same channel, taking its small icon from getNotificationIcon.
 */
package ac.transportation.jett.firebase;

import ac.transportation.jett.R;
import ac.transportation.jett.ui.activities.MainActivity;
import ac.transportation.jett.utilities.Util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Calendar;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Log tag shared by both payload logs in onMessageReceived.
     */
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * The two checks are independent, so a message carrying both a data map and a notification
     * block posts two notifications. If the data map has no "message" key, get returns null and
     * the custom layout shows no body text.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Handle FCM messages here.

        // Log data to Log Cat

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        //create notification
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            sendCustomLayoutNotification(remoteMessage.getData().get("message"));

        }
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendCustomLayoutNotification(remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Util.sendRegistrationToServer(this, token);
    }

    /**
     * Posts one notification whose content is the custom notification_layout view: app icon, a
     * fixed title, the given body and the current time. Each call makes a fresh PendingIntent and
     * notification id, so earlier notifications stay on screen.
     */
    private void sendCustomLayoutNotification(String messageBody) {

        Calendar rightNow = Calendar.getInstance();


        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
        remoteViews.setImageViewResource(R.id.image, R.mipmap.app_icon);
        remoteViews.setTextViewText(R.id.title, "Custom notification");
        remoteViews.setTextViewText(R.id.text, messageBody);
        // The hour comes from HOUR_OF_DAY (0 to 23) and neither part is zero-padded, so 14:05 is
        // shown as "14:5".
        remoteViews.setTextViewText(R.id.notification_time, rightNow.get(Calendar.HOUR_OF_DAY) + ":" + rightNow.get(Calendar.MINUTE));
        // Must equal the id of the channel created below; on Android O and later a notification
        // posted to a channel that does not exist is not shown.
        String channelId = "Notifications"; // default_channel_id

        @SuppressLint("WrongConstant") NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.app_icon)
                .setContent(remoteViews);

        @SuppressLint("WrongConstant") Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        // From Android 12 (S) a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
        // added there, while the older branch uses FLAG_ONE_SHOT instead. The random request code
        // keeps this PendingIntent separate from earlier ones, since identical intents with the
        // same request code would share a single PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        } else {
            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        }

        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();

        // Removes the notification from the shade once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // These defaults take effect below Android O; from O onward, sound and vibration follow
        // the channel's settings.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (manager != null) {

            // Creating a channel whose id already exists does not change it, so repeating this on
            // each call leaves the first name and importance in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }

            // A random int id means two notifications replace each other only if their ids happen
            // to collide.
            manager.notify(new Random().nextInt(), notification);
        }


    }

    /**
     * Builds a plain notification with the app name as title, the message as text, the accent
     * color, the default notification sound and maximum priority; the PendingIntent and channel
     * handling match sendCustomLayoutNotification.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }


        String channelId = "Notifications";
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // setSound and setPriority only matter below Android O; from O the channel's
        // IMPORTANCE_DEFAULT decides how the notification alerts.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(getNotificationIcon())
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setColor(getResources().getColor(R.color.colorAccent))
                        .setSound(defaultSoundUri)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(new Random().nextInt() /* ID of notification */, notificationBuilder.build());
        }
    }



    /**
     * Returns R.mipmap.logo on every API level, because both branches give the same resource.
     */
    private int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.mipmap.logo;
        }
        return R.mipmap.logo;
    }


}
