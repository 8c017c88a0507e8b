/*
 * Checks the app picker. Apps with a MAIN/LAUNCHER activity are listed in label order, ignoring
 * case, each with its package name, label and icon, and each row's switch and background mark or
 * unmark the app in preferences. The list fills in later, so the test polls until the loading
 * layout is gone. Row backgrounds are then compared against VERDE for unmarked and ROJO for marked
 * apps.
 */
package color.dev.com.bordeaux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActividadSeleccionarAplicacionesTest {

    /**
     * Background colours expected for an unmarked row (VERDE) and a marked one (ROJO).
     */
    private static final int VERDE = 0xFFC8E6C9;
    private static final int ROJO = 0xFFFFCDD2;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Installs a package with one exported activity under a MAIN/LAUNCHER filter, which is what
     * puts it in the list; nonLocalizedLabel gives the label without resources.
     */
    private void installLaunchable(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ActivityInfo activity = new ActivityInfo();
        activity.name = pkg + ".Principal";
        activity.packageName = pkg;
        activity.exported = true;
        activity.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(pkg, activity.name), filter);
    }

    private static int colour(View row) {
        // Reads the solid colour of the row's uno background, which reflects whether the app is
        // marked.
        return ((GradientDrawable) row.findViewById(R.id.uno).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void listsLaunchableAppsByLabelAndMarksThem() throws Exception {
        installLaunchable("com.ejemplo.zeta", "Zeta");
        installLaunchable("com.ejemplo.alfa", "alfa");
        // "," leaves no app marked, so every switch starts checked.
        Prefs.saveSelectedApps(",", app);

        ActividadSeleccionarAplicaciones.start(app);
        ActividadSeleccionarAplicaciones screen = Robolectric.buildActivity(ActividadSeleccionarAplicaciones.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View loading = screen.findViewById(R.id.layout_carga);
        for (int i = 0; i < 100 && loading.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, loading.getVisibility());

        ViewGroup list = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.recycler_view)).getChildAt(0);
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            packages.add(((TextView) list.getChildAt(i).findViewById(R.id.Apk_Package_Name)).getText().toString());
        }
        // "alfa" comes before "Zeta" only when case is ignored, since uppercase letters sort first
        // by character value.
        assertEquals(Arrays.asList("com.ejemplo.alfa", "com.ejemplo.zeta"), packages);
        View row = list.getChildAt(0);
        assertEquals("alfa", ((TextView) row.findViewById(R.id.Apk_Name)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.imageview)).getDrawable());

        Switch toggle = row.findViewById(R.id.historial);
        // Checked means not marked. Clicking the switch marks the app and turns the row ROJO, and
        // clicking the row itself unmarks it and restores both.
        assertTrue(toggle.isChecked());
        assertEquals(VERDE, colour(row));
        toggle.performClick();
        assertTrue(Prefs.isAppMarked("com.ejemplo.alfa", app));
        assertEquals(ROJO, colour(row));
        row.findViewById(R.id.uno).performClick();
        assertFalse(Prefs.isAppMarked("com.ejemplo.alfa", app));
        assertTrue(toggle.isChecked());
        assertEquals(VERDE, colour(row));

        screen.onBackPressed();
        // Back goes to settings, not to whatever screen is below on the stack.
        assertEquals(ActividadAjustes.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
