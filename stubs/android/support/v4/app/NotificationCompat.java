// Stand-in for the support library's NotificationCompat: its builder and the big-text and inbox
// styles, over the framework's Notification.Builder and styles.
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {

    public static class Builder extends Notification.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, String channelId) {
            // Needs API 26 here, unlike the support builder.
            super(context, channelId);
        }
    }

    public static class BigTextStyle extends Notification.BigTextStyle {
    }

    public static class InboxStyle extends Notification.InboxStyle {
    }
}
