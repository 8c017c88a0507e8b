/*
 * Walks the launch path with a fixed ANDROID_ID. The manifest launcher resolves to the splash,
 * which leaves Prefs.checkSha2 true and posts notification 111111 while it runs. After its wait it
 * removes that notification and opens the licence error screen, and back from there finishes the
 * error screen and starts the splash again.
 */
package color.dev.com.bordeaux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActividadSplashTest {

    @Test
    public void refusedLicenceLeadsToErrorScreenAndBackReturnsToSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The splash gets a fixed device id in the secure settings before it is built.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ActividadSplash.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(ActividadSplash.class, launcher).setup();

        assertTrue(Prefs.checkSha2(app));
        assertNotNull(shadowOf(manager).getNotification(111111));

        // Sleeps in real time and then runs the due main looper tasks; 2500 ms must exceed the
        // splash's wait, or no next activity would be queued.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(manager).getNotification(111111));
        Intent next = shadowOf(app).getNextStartedActivity();
        // With this id and fresh preferences, the splash ends on the licence error screen rather
        // than the main one.
        assertEquals(ActividadErrorLicencia.class.getName(), next.getComponent().getClassName());

        ActividadErrorLicencia error = Robolectric.buildActivity(ActividadErrorLicencia.class, next).setup().get();
        error.onBackPressed();
        assertTrue(error.isFinishing());
        assertEquals(ActividadSplash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
