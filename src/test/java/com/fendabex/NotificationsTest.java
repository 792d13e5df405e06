package com.fendabex;

import static com.fendabex.TestSupport.click;
import static com.fendabex.TestSupport.next;
import static com.fendabex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendabex.services.NpsFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** The notifications list (the toolbar's bell) and a push message shown as a notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void startServer() {
        TestSupport.server();
    }

    private static String row(Notifications screen, int position) {
        View row = screen.adapter.getView(position, null, screen.list);
        return ((TextView) row.findViewById(R.id.tvNtfcHead)).getText() + " | " + ((TextView) row.findViewById(R.id.tvDate)).getText();
    }

    @Test
    public void bellShowsTheNotificationsForThisAppNewestFirst() {
        NewDashboard home = TestSupport.logIn("110011001100", "Pension@123");
        click(home, R.id.tool_ntfc);
        Notifications screen = next(home, Notifications.class);
        waitFor("the notifications", () -> screen.adapter.getCount() > 0);
        assertEquals("Notifications (3)", screen.tool_title.getText().toString());
        assertEquals("NAV history | 10/12/2026", row(screen, 0));
        assertEquals("Contribute online | 01/11/2026", row(screen, 1));
        assertEquals("Statement of transactions | 20/04/2026", row(screen, 2));
    }

    @Test
    public void pushMessageIsPostedAsANotification() {
        Bundle message = new Bundle();
        message.putString("from", "1234567890");
        message.putString("google.message_id", "0:1765600000000000%abc");
        message.putString("title", "Contribution credited");
        message.putString("body", "Your contribution of 5000.00 has been credited to Tier I.");
        message.putString("click_action", "com.fendabex.NOTIFICATIONS");
        message.putString("tag", "");
        message.putString("Date", "17/12/2026");
        NpsFirebaseMessagingService service = Robolectric.setupService(NpsFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(message));

        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Contribution credited", shown.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals("Your contribution of 5000.00 has been credited to Tier I.", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), shown.getChannelId());
        assertEquals(Notification.FLAG_AUTO_CANCEL, shown.flags & Notification.FLAG_AUTO_CANCEL);
    }
}
