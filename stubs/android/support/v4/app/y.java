// Stand-in for the obfuscated support library's notification builder y.c and its styles
// (y.b big text, y.d inbox), over the framework's Notification.Builder and styles.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class y {

    /** Big-text style. */
    public static class b extends Notification.BigTextStyle {

        public b a(CharSequence text) {
            bigText(text);
            return this;
        }
    }

    /** Inbox style: c adds a line, a sets the expanded title, b the summary. */
    public static class d extends Notification.InboxStyle {

        public d c(CharSequence line) {
            addLine(line);
            return this;
        }

        public d a(CharSequence title) {
            setBigContentTitle(title);
            return this;
        }

        public d b(CharSequence summary) {
            setSummaryText(summary);
            return this;
        }
    }

    public static class c extends Notification.Builder {

        public c(Context context) {
            super(context);
        }

        public c(Context context, String channelId) {
            super(context, channelId);
        }

        public c a(Notification.Style style) {
            setStyle(style);
            return this;
        }

        /** Title. */
        public c a(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        /** Text. */
        public c b(CharSequence text) {
            setContentText(text);
            return this;
        }

        /** Group key. */
        public c a(String group) {
            setGroup(group);
            return this;
        }

        /** Auto-cancel. */
        public c a(boolean autoCancel) {
            setAutoCancel(autoCancel);
            return this;
        }

        /** Summary of its group. */
        public c b(boolean summary) {
            setGroupSummary(summary);
            return this;
        }

        /** Small icon. */
        public c a(int icon) {
            setSmallIcon(icon);
            return this;
        }

        /** Large icon. */
        public c a(Bitmap icon) {
            setLargeIcon(icon);
            return this;
        }

        /** Time shown. */
        public c a(long when) {
            setWhen(when);
            return this;
        }

        /** Priority. */
        public c b(int priority) {
            setPriority(priority);
            return this;
        }

        /** Intent sent on a tap. */
        public c a(PendingIntent intent) {
            setContentIntent(intent);
            return this;
        }

        /** Builds the notification. */
        public Notification a() {
            return build();
        }
    }
}
