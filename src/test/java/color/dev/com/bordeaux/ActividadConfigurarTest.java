/*
 * Tests the notification-access setup screen. It explains the access it needs and sends the user
 * to the system listener settings with this app's listener as the highlighted entry. Once the
 * secure setting lists the listener, it shows the configured state and moves on to the splash.
 * Access is simulated by writing enabled_notification_listeners directly, and the screen checks it
 * again on resume.
 */
package color.dev.com.bordeaux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActividadConfigurarTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void setListeners(String value) {
        // The value is a colon-separated list of flattened component names, as the system keeps
        // it.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", value);
    }

    @Test
    public void grantsAccessThenContinuesToTheSplash() {
        ActividadConfigurar.start(app);
        ActivityController<ActividadConfigurar> controller =
                Robolectric.buildActivity(ActividadConfigurar.class, shadowOf(app).getNextStartedActivity()).setup();
        ActividadConfigurar screen = controller.get();
        TextView explicacion = screen.findViewById(R.id.explicacion);
        assertEquals(app.getString(R.string.explicacion), explicacion.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.ya_configurada).getVisibility());

        screen.findViewById(R.id.conceder).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.getAction());
        // The fragment args key extra carries the flattened listener component, so the settings
        // page can point at this app's entry.
        assertEquals(new ComponentName(app, NotificationListenerWhite.class).flattenToString(),
                settings.getStringExtra(":settings:fragment_args_key"));

        // The listener is second in the list, so the check must look past the first entry.
        setListeners("com.otra.app/.Servicio:" + new ComponentName(app, NotificationListenerWhite.class).flattenToString());
        // Pausing and resuming makes the screen read the setting again; without it the text and
        // buttons would stay as first shown.
        controller.pause().resume();
        assertEquals(app.getString(R.string.ya_se_ha_configurado), explicacion.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.conceder).getVisibility());
        assertTrue(Prefs.isConfigured(app));
        screen.findViewById(R.id.ya_configurada).performClick();
        assertEquals(ActividadSplash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        screen.onBackPressed();
        assertEquals(ActividadSplash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accessCountsOnlyForAnEntryOfThisPackage() {
        // Neither entry starts with this package, so access is off. The second call passes because
        // an entry for this package counts even when it names another service class.
        setListeners("com.otra.app/.Servicio:basura");
        assertFalse(ActividadConfigurar.isNotificationListenerEnabled(app));
        setListeners("basura:" + app.getPackageName() + "/.OtroServicio");
        assertTrue(ActividadConfigurar.isNotificationListenerEnabled(app));
    }
}
