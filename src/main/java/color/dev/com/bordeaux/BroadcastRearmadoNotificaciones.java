/*
 * Re-arms the notification listener whenever it receives a broadcast. It toggles
 * NotificationListenerWhite off and on and, on Android N and later, requests a rebind. It logs
 * nothing and silently ignores failures in either step.
 */
package color.dev.com.bordeaux;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;

public class BroadcastRearmadoNotificaciones extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both Exception and OutOfMemoryError are swallowed here, so a failed toggle never stops
        // the rebind below.
        try {
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(new ComponentName(context, NotificationListenerWhite.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(context, NotificationListenerWhite.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception | OutOfMemoryError ignored) {
        }
        // requestRebind is only available from API 24; on older versions the toggle above is the
        // only reconnect.
        try {
            // Para reiniciar el servicio de recepción de notificaciones
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationListenerService.requestRebind(new ComponentName(context.getApplicationContext(), NotificationListenerWhite.class));
            }
        } catch (OutOfMemoryError ignored) {
        }
    }
}
