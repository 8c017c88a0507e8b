/*
 * Reconnects the notification listener on every broadcast it receives. It disables and re-enables
 * NotificationListenerWhite, then on Android N and later calls requestRebind, logging 0, 2, 3, 4
 * or 1 under "RECONECTANDO" to show which path ran.
 */
package color.dev.com.bordeaux;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.util.Log;

public class BroadcastReinicio extends BroadcastReceiver {

    public void reconnect(Context context) {
        Log.v("RECONECTANDO", "0");
        try {
            try {
                PackageManager pm = context.getPackageManager();
                // The disable-then-enable order forces the listener to unbind and bind again;
                // DONT_KILL_APP keeps the running process alive.
                pm.setComponentEnabledSetting(new ComponentName(context, NotificationListenerWhite.class),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(new ComponentName(context, NotificationListenerWhite.class),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
            } catch (Exception ignored) {
                Log.v("RECONECTANDO", "2");
            }
        } catch (OutOfMemoryError ignored) {
            try {
                Log.v("RECONECTANDO", "3");
            } catch (OutOfMemoryError ignored2) {
                Log.v("RECONECTANDO", "4");
                Log.v("RECONECTANDO", "1");
                return;
            }
        }
        try {
            // Para reiniciar el servicio de recepción de notificaciones
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationListenerService.requestRebind(new ComponentName(context.getApplicationContext(), NotificationListenerWhite.class));
            }
        } catch (OutOfMemoryError ignored2) {
            Log.v("RECONECTANDO", "4");
        }
        Log.v("RECONECTANDO", "1");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // No action filtering: any intent delivered here triggers the full reconnect.
        reconnect(context);
    }
}
