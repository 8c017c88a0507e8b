// Stand-in for the obfuscated support library's NotificationCompat.Builder (the one the splash
// uses below Android O), over the framework's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

    public static class Builder extends Notification.Builder {

        public Builder(Context context) {
            super(context);
        }

        /** Title. */
        public Builder a(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        /** Auto-cancel. */
        public Builder a(boolean autoCancel) {
            setAutoCancel(autoCancel);
            return this;
        }

        /** Small icon. */
        public Builder a(int icon) {
            setSmallIcon(icon);
            return this;
        }

        /** Time shown. */
        public Builder a(long when) {
            setWhen(when);
            return this;
        }

        /** Priority. */
        public Builder b(int priority) {
            setPriority(priority);
            return this;
        }

        /** Intent sent on a tap. */
        public Builder a(PendingIntent intent) {
            setContentIntent(intent);
            return this;
        }

        /** Builds the notification. */
        public Notification a() {
            return build();
        }
    }
}
