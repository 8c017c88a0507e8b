/*
 * Covers the main link history screen. Links are stored through DatabaseHelper or the older
 * preference list, the screen is opened as ActividadPrincipal.start does, and rows of the list are
 * inspected and clicked. Row actions open the link in its saved app, expand and collapse options,
 * share, copy, notify and delete. Deleting one link or emptying the history restarts the screen.
 * The battery dialog, shown when start gets true, is checked for how it closes and for its TEMA
 * panel colour.
 */
package color.dev.com.bordeaux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActividadPrincipalTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void save(String link) {
        // A 4x4 bitmap is enough to give each row an icon drawable.
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Every link is stored with the same package and class, which
        // rowActionsOpenExpandShareCopyAndNotify registers so that opening a row resolves.
        new DatabaseHelper(app).insertItem(new HyperlinkItem(link, icon, "com.ejemplo.navegador", "com.ejemplo.navegador.Navegador"));
    }

    private List<String> savedLinks() {
        List<String> links = new ArrayList<>();
        for (HyperlinkItem item : new DatabaseHelper(app).getAllItems()) {
            links.add(item.getLink());
        }
        return links;
    }

    /** Opens the screen as ActividadPrincipal.start does. */
    private ActividadPrincipal open(boolean error) {
        ActividadPrincipal.start(error, app);
        return Robolectric.buildActivity(ActividadPrincipal.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private static List<View> rows(ActividadPrincipal screen) {
        // The first child of my_recycler_view is the group whose children are the rows, one per
        // saved item in display order.
        ViewGroup list = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.my_recycler_view)).getChildAt(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private String nextStarted() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listsSavedLinksAndDeletesTheOneChosen() {
        save("https://uno.example/a");
        save("https://dos.example/b");
        ActividadPrincipal screen = open(false);

        List<View> rows = rows(screen);
        // Rows keep insertion order: the first link saved is shown first.
        assertEquals(2, rows.size());
        assertEquals("https://uno.example/a", ((TextView) rows.get(0).findViewById(R.id.ruta0)).getText().toString());
        assertEquals("https://dos.example/b", ((TextView) rows.get(1).findViewById(R.id.ruta0)).getText().toString());
        assertNotNull(((ImageView) rows.get(0).findViewById(R.id.imagen_carpeta)).getDrawable());
        assertEquals(View.GONE, screen.findViewById(R.id.lista_vacia).getVisibility());

        // Deleting removes only that link from the database and restarts the screen, finishing
        // this instance.
        rows.get(0).findViewById(R.id.eliminar).performClick();
        assertEquals(Arrays.asList("https://dos.example/b"), savedLinks());
        assertTrue(screen.isFinishing());
        assertEquals(ActividadPrincipal.class.getName(), nextStarted());
    }

    @Test
    public void rowActionsOpenExpandShareCopyAndNotify() {
        ComponentName browser = new ComponentName("com.ejemplo.navegador", "com.ejemplo.navegador.Navegador");
        // Registers the stored component as an https viewer, so the open and notify actions can
        // target it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        save("https://uno.example/a");
        View row = rows(open(false)).get(0);

        row.findViewById(R.id.content).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(browser, opened.getComponent());
        assertEquals("https://uno.example/a", opened.getDataString());

        row.findViewById(R.id.expandir).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.opciones).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.contraer).getVisibility());
        row.findViewById(R.id.contraer).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.opciones).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.expandir).getVisibility());

        row.findViewById(R.id.compartir).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser, so the link is read from the inner
        // EXTRA_INTENT.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://uno.example/a", shared.getStringExtra(Intent.EXTRA_TEXT));

        row.findViewById(R.id.copiar).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://uno.example/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Notify again posts the link notification, even with link notifications turned off.
        Prefs.setNotifications(false, app);
        row.findViewById(R.id.notificacion).performClick();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The link notification is looked up by id 101, and its content intent targets the same
        // browser component as the row.
        assertEquals(browser, shadowOf(shadowOf(manager).getNotification(101).contentIntent).getSavedIntent().getComponent());
        // Notifying again does not add a second database row.
        assertEquals(1, savedLinks().size());
    }

    @Test
    public void listKeptInPrefsMovesToTheDatabaseAndEmptyListShowsItsText() {
        // Stores the link in the older preference format; opening the screen moves it into the
        // database and leaves the preference list empty.
        HyperlinkItem.saveAll(new ArrayList<>(Arrays.asList(
                new HyperlinkItem("https://viejo.example/a", "", "com.ejemplo.navegador", "com.ejemplo.navegador.Navegador", 1L))), app);
        ActividadPrincipal screen = open(false);

        // The table was read before the move, so this load still shows the empty text.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lista_vacia).getVisibility());
        assertEquals(Arrays.asList("https://viejo.example/a"), savedLinks());
        assertTrue(HyperlinkItem.loadAll(app).isEmpty());

        // Reload restarts the screen, and the new instance built from the started intent shows the
        // moved link as one row.
        screen.findViewById(R.id.recargar).performClick();
        assertEquals(1, rows(Robolectric.buildActivity(ActividadPrincipal.class, shadowOf(app).getNextStartedActivity()).setup().get()).size());
    }

    @Test
    public void trashEmptiesTheHistoryAndSettingsOpen() {
        save("https://uno.example/a");
        ActividadPrincipal screen = open(false);
        // Emptying the history clears every row and restarts the screen the same way a single
        // delete does.
        screen.findViewById(R.id.papelera).performClick();
        assertTrue(savedLinks().isEmpty());
        assertEquals(ActividadPrincipal.class.getName(), nextStarted());

        open(false).findViewById(R.id.ajustes).performClick();
        assertEquals(ActividadAjustes.class.getName(), nextStarted());
    }

    @Test
    public void batteryDialogClosesOnOkOrOutsideAndTakesTheDarkPanel() {
        open(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A click on the message view leaves the dialog open; only ayuda_ok or error_salir
        // dismisses it.
        dialog.findViewById(R.id.error).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ayuda_ok).performClick();
        assertFalse(dialog.isShowing());

        // With TEMA true, the panel background must be the colour checked below, and error_salir
        // also dismisses the dialog.
        Prefs.putBoolean("TEMA", true, app);
        open(true);
        dialog = ShadowDialog.getLatestDialog();
        GradientDrawable panel = (GradientDrawable) dialog.findViewById(R.id.error_borde_redondo).getBackground();
        assertEquals(0xFF37474F, panel.getColor().getDefaultColor());
        dialog.findViewById(R.id.error_salir).performClick();
        assertFalse(dialog.isShowing());
    }
}
