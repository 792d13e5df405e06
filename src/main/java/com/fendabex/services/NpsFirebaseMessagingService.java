package com.fendabex.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fendabex.R;

import java.util.Map;

/**
 * Receives messaging pushes and turns each data payload into a system notification, whether or not
 * the message also carries a notification payload.
 */
public class NpsFirebaseMessagingService extends FirebaseMessagingService {

    private static int value;
    private NotificationManager manager;
    public static Notification mNotification;
    private final int NOTIFICATION_ID = 237;


    Notification.InboxStyle style = new Notification.InboxStyle();
    public static NotificationManager notificationManager;

    /**
     * Looks up the NotificationManager on first use and reuses it for later calls on this service
     * instance.
     */
    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Map<String, String> remoteMes = remoteMessage.getData();
        RemoteMessage.Notification n = remoteMessage.getNotification();

        System.out.println("Alex From: " + remoteMessage.getFrom());
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            System.out.println("Alex Message Notification Body: "
                    + remoteMessage.getNotification().getBody());
        }

        // Data keys map to parameters by position: "click_action" becomes the intent action, "tag"
        // fills iconUrl, and "title" fills heading, messageID and senderID. A missing key passes
        // null.
        showNotification(NpsFirebaseMessagingService.this,
                remoteMes.get("body"), remoteMes.get("click_action"),
                remoteMes.get("tag"), remoteMes.get("title"),
                remoteMes.get("title"),
                remoteMes.get("title"),
                remoteMes.get("Date"));
    }

    /**
     * On Android O and later the notification goes to a channel with the tap intent. Below O
     * it gets the tap intent and the default notification sound.
     */
    public void showNotification(Context context, String notificationMsgBody,
                                 String messageType, String iconUrl,
                                 String heading, String messageID, String senderID, String createdDate) {

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent intent = new Intent(messageType);
        intent.putExtra("messageID", messageID);
        intent.putExtra("created_Date", createdDate);
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(heading);
        bigStyle.bigText(notificationMsgBody);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each notification gets its own request code, so its PendingIntent keeps its own extras.
        int requestCode = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(), requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The channel id and its visible name are both the app_name string. Once a channel exists,
        // recreating it changes only its name and description, so light and visibility edits here
        // do not reach existing installs.
        if ((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            // Create a new Notification Channel
            NotificationChannel notificationChannel = new NotificationChannel(
                    getString(R.string.app_name), getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Sets whether notifications posted to this channel appear on the
            // lock screen or not.
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Sets whether notification posted to this channel should display
            // notification lights, on devices that support that feature.
            notificationChannel.enableLights(true);
            // This later call wins, so the channel is created with lights off.
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.TRANSPARENT);
            getManager().createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(),
                    getString(R.string.app_name))
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setContentIntent(pendingIntent)
                    .setStyle(new Notification.BigTextStyle().bigText(notificationMsgBody)
                            .setBigContentTitle(heading))
                    .setAutoCancel(
                            true)
                    .setColor(getColor(R.color.gray));
            // The id matches the request code. A repeated id replaces the notification that
            // already has it.
            int no = requestCode;

            getManager().notify(no,
                    builder.build());
        }else {
            // Build the notification content
            mNotification = new Notification.Builder(context)
                    .setContentTitle(heading)
                    .setContentText(notificationMsgBody)
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setContentIntent(pendingIntent)
                    .setSound(defaultSoundUri)
                    .setStyle(new Notification.BigTextStyle().bigText(notificationMsgBody).setBigContentTitle(heading))
                    .build();
            // Create a Notification ID to uniquely identify our Notification
            int no = requestCode;
            // Automatically remove the notification
            // once the user select it from status bar
            mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Exposed statically for other code. It is set only on the pre-O path.
            notificationManager = manager;

            manager.notify(no, mNotification);
        }
    }


}
