/*
 * Drives the settings screen under Robolectric. Each test starts it through
 * ActividadAjustes.start, builds an activity from the intent that start queued, and checks which
 * screen each control opens and which preferences it changes. open() polls the main looper until
 * the save control has a click listener. The crash test swaps the default uncaught exception
 * handler and restores it in finally, so later tests keep the previous one.
 */
package color.dev.com.bordeaux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActividadAjustesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens settings as start does and waits until its controls are wired. */
    private ActividadAjustes open() throws InterruptedException {
        ActividadAjustes.start(app);
        // getNextStartedActivity pops the intent that start() queued, so the activity is built
        // from exactly what start sent.
        ActividadAjustes screen = Robolectric.buildActivity(ActividadAjustes.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Gives up after 100 rounds of 20 ms, about two seconds; a screen that never wires up then
        // fails on the first click instead of hanging.
        for (int i = 0; i < 100 && !screen.findViewById(R.id.guardar_historial).hasOnClickListeners(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    /**
     * Pops the next queued intent; if no activity was started it returns null and this line
     * throws.
     */
    private String nextStarted() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsSwitchNotificationsAndOpenTheOtherScreens() throws Exception {
        ActividadAjustes screen = open();
        Switch historial = screen.findViewById(R.id.historial);
        // With fresh preferences the switch starts unchecked. Clicking the save row checks it and
        // turns notifications off, and clicking the switch itself turns them back on.
        assertFalse(historial.isChecked());

        screen.findViewById(R.id.guardar_historial).performClick();
        assertTrue(historial.isChecked());
        assertTrue(Prefs.notificationsDisabled(app));
        historial.performClick();
        assertFalse(Prefs.notificationsDisabled(app));

        screen.findViewById(R.id.politica).performClick();
        assertEquals(ActividadLicencias.class.getName(), nextStarted());
        screen.findViewById(R.id.design).performClick();
        assertEquals(ActividadLicencias.class.getName(), nextStarted());
        screen.findViewById(R.id.volver).performClick();
        assertEquals(ActividadPrincipal.class.getName(), nextStarted());

        // A fresh instance is opened for each of the remaining navigation checks.
        screen = open();
        screen.onBackPressed();
        assertEquals(ActividadPrincipal.class.getName(), nextStarted());

        screen = open();
        screen.findViewById(R.id.apps_predeterminadas).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(ActividadSeleccionarAplicaciones.class.getName(), nextStarted());
    }

    @Test
    public void licencePagesLoadTheirAssets() throws Exception {
        ActividadLicencias.startPrivacyPolicy(app);
        ActividadLicencias page = Robolectric.buildActivity(ActividadLicencias.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Both pages use the same webView1 view and differ only in the asset file they load.
        assertEquals("file:///android_asset/politica_privacidad.html", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());

        ActividadLicencias.startDesignLicense(app);
        page = Robolectric.buildActivity(ActividadLicencias.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("file:///android_asset/licencia_design.html", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());

        // Reading the first byte of each asset proves the file is packaged; read() returns -1 on
        // an empty stream, which fails the check.
        assertTrue(app.getAssets().open("politica_privacidad.html").read() > 0);
        assertTrue(app.getAssets().open("licencia_design.html").read() > 0);
    }

    @Test
    public void crashRestartsSettingsAtMostOnceAMinute() throws Exception {
        // Saved because opening the screen installs a CrashHandler as the default, and it must not
        // leak into other tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            ActividadAjustes screen = open();
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(handler instanceof CrashHandler);

            // On the first crash the screen finishes, settings is started again and a crash time
            // above 0 is stored.
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("primero"));
            assertTrue(screen.isFinishing());
            assertEquals(ActividadAjustes.class.getName(), nextStarted());
            assertTrue(Prefs.getLastCrashTime(app) > 0);

            // A second crash right after falls inside the one-minute window, so nothing new is
            // started.
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("segundo"));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
