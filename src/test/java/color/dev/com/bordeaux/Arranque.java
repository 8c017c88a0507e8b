/*
 * Boots the app under Robolectric with native graphics and writes what the second screen draws to
 * a PNG file. start() builds whatever activity class an intent names, so the same helper opens the
 * launcher activity and the one the splash starts. Results go to standard output and the file;
 * nothing is asserted.
 */
package color.dev.com.bordeaux;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Arranca la app en Robolectric como lo haría un teléfono: la actividad MAIN/LAUNCHER del
 * manifiesto, los dos segundos del splash y la pantalla que se abre después, guardada como
 * target/pantalla.png. No es una prueba: README, "Arrancar".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Todo teléfono tiene un ANDROID_ID; Robolectric lo deja vacío.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        // Taken from the manifest, so the first screen is whatever activity the app declares as
        // launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launcher);
        System.out.println("Abierta: " + splash.getClass().getSimpleName());
        // A real sleep followed by idle lets the splash's delayed start run; without it
        // getNextStartedActivity returns null and start() throws.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();

        Activity next = start(shadowOf(app).getNextStartedActivity());
        System.out.println("Después del splash: " + next.getClass().getSimpleName());

        View root = next.getWindow().getDecorView();
        // Uses the decor view's laid-out size; the NATIVE graphics mode is what makes draw() paint
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/pantalla.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Pantalla guardada en target/pantalla.png");
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Loads the class named in the intent and requires it to be an Activity; asSubclass throws
        // ClassCastException otherwise.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
