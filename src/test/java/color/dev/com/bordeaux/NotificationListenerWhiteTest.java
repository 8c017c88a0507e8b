/*
 * Exercises NotificationListenerWhite end to end. Posted notifications are read for links, and
 * each link is matched to a browser that can view it, saved through DatabaseHelper and reposted as
 * an "Abrir enlace" notification that opens it there. Browsers are faked through the shadow
 * package manager and marked apps come from Prefs. Work started by onNotificationPosted completes
 * later, so tests poll with waitFor. Also covered are the recent-links list that skips repeats,
 * showNotification with notifications off or a licence failure, the servicio switch, the
 * keep-alive alarm and the receivers that re-enable the listener.
 */
package color.dev.com.bordeaux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationListenerService;

@RunWith(RobolectricTestRunner.class)
public class NotificationListenerWhiteTest {

    private Application app;
    private NotificationManager manager;
    private NotificationListenerWhite service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // create() runs the service's onCreate so its callbacks can be called directly; the system
        // never binds the listener here.
        service = Robolectric.buildService(NotificationListenerWhite.class).create().get();
        // Nothing is marked, so every browser may take links.
        Prefs.saveSelectedApps(",", app);
    }

    /**
     * Registers one activity that views http and https links in the default category, which is
     * what findUrlHandlers looks for.
     */
    private void installBrowser(String pkg) {
        ComponentName activity = new ComponentName(pkg, pkg + ".Navegador");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    private static StatusBarNotification posted(String pkg, int id, String title, CharSequence[] lines, String bigText, String text) {
        Notification notification = new Notification();
        notification.extras.putString(Notification.EXTRA_TITLE, title);
        notification.extras.putCharSequenceArray(Notification.EXTRA_TEXT_LINES, lines);
        notification.extras.putString(Notification.EXTRA_BIG_TEXT, bigText);
        notification.extras.putString(Notification.EXTRA_TEXT, text);
        // Wraps the notification as posted by pkg with the given id for the current user; the
        // other fields stay null or zero.
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, notification, Process.myUserHandle(), null, 0);
    }

    /**
     * Polls up to 100 times, 50 ms apart, about five seconds, then asserts, so a timeout fails
     * instead of passing silently.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Only notifications with a content intent count as link notifications, which leaves out
     * others the service may post.
     */
    private List<Notification> linkNotifications() {
        List<Notification> links = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (n.contentIntent != null) {
                links.add(n);
            }
        }
        return links;
    }

    /**
     * Takes the last handler, the one the service is expected to pick when no app is marked.
     */
    private ResolveInfo handler(String url) {
        List<ResolveInfo> handlers = NotificationListenerWhite.findUrlHandlers(url, app);
        return handlers.get(handlers.size() - 1);
    }

    @Test
    public void postedNotificationWithTwoLinksIsSavedAndNotified() throws Exception {
        installBrowser("com.ejemplo.navegador");
        service.onNotificationPosted(posted("com.ejemplo.chat", 7, "Chat",
                new CharSequence[]{"Ana: mira http://uno.example/a", "Luis: y https://dos.example/b"}, null, null));

        // Two lines with one link each must give two notifications and two database rows.
        waitFor(() -> linkNotifications().size() == 2);
        ArrayList<HyperlinkItem> rows = new DatabaseHelper(app).getAllItems();
        assertEquals(2, rows.size());
        List<String> saved = new ArrayList<>();
        for (HyperlinkItem row : rows) {
            saved.add(row.getLink());
            assertEquals("com.ejemplo.navegador", row.getPackageName());
            assertEquals("com.ejemplo.navegador.Navegador", row.getAppName());
            assertNotNull(row.getBitmap());
        }
        // The second line's link comes first, the same order extractMessages returns.
        assertEquals(Arrays.asList("https://dos.example/b", "http://uno.example/a"), saved);

        for (Notification n : linkNotifications()) {
            assertEquals("Abrir enlace", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            String link = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
            assertTrue(saved.contains(link));
            Intent opens = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(Intent.ACTION_VIEW, opens.getAction());
            assertEquals(link, opens.getDataString());
            assertEquals(new ComponentName("com.ejemplo.navegador", "com.ejemplo.navegador.Navegador"), opens.getComponent());
        }
    }

    @Test
    public void extractMessagesReadsGroupLinesAndSkipsRecentLinks() {
        StatusBarNotification group = posted("com.ejemplo.chat", 1, "Ana @ Grupo",
                new CharSequence[]{"Pepe: mira http: //uno.example/a", "https://dos.example/b"}, null, null);
        assertEquals(Arrays.asList("https://dos.example/b", "http://uno.example/a"),
                NotificationListenerWhite.extractMessages(group, app));
        // Both links are among the last 9 seen now.
        assertTrue(NotificationListenerWhite.extractMessages(group, app).isEmpty());

        // Without text lines the big text is read, and without both the plain text.
        assertEquals(Arrays.asList("https://tres.example/c"), NotificationListenerWhite.extractMessages(
                posted("com.ejemplo.chat", 2, "Luis", null, "Mira https://tres.example/c", null), app));
        assertEquals(Arrays.asList("http://cuatro.example/d"), NotificationListenerWhite.extractMessages(
                posted("com.ejemplo.chat", 3, "Luis", null, null, "http://cuatro.example/d hoy"), app));

        // Nine other links push the first one out of the recent list.
        for (int i = 0; i < 9; i++) {
            // Recent links so far are the group's two plus the two read above, four in all. Nine
            // more make thirteen, and the last nine are all new links, so both group links count
            // as unseen again.
            NotificationListenerWhite.extractMessages(posted("com.ejemplo.chat", 4, "Luis", null, null, "http://otro.example/" + i), app);
        }
        assertEquals(Arrays.asList("https://dos.example/b", "http://uno.example/a"),
                NotificationListenerWhite.extractMessages(group, app));
    }

    @Test
    public void markedAppIsSkippedForTheLastUnmarkedOne() throws Exception {
        installBrowser("com.ejemplo.primero");
        installBrowser("com.ejemplo.segundo");
        // Both browsers handle the link; the test reads which one is last instead of assuming the
        // order findUrlHandlers returns.
        List<ResolveInfo> handlers = NotificationListenerWhite.findUrlHandlers("https://cinco.example/e", app);
        assertEquals(2, handlers.size());
        String last = handlers.get(1).activityInfo.packageName;
        String other = handlers.get(0).activityInfo.packageName;
        // With the last handler marked, the service must fall back to the other one for both the
        // notification and the saved row.
        Prefs.addMarkedApp(last, app);

        service.onNotificationPosted(posted("com.ejemplo.chat", 5, "Luis", null, null, "https://cinco.example/e"));

        waitFor(() -> linkNotifications().size() == 1);
        assertEquals(other, shadowOf(linkNotifications().get(0).contentIntent).getSavedIntent().getComponent().getPackageName());
        ArrayList<HyperlinkItem> rows = new DatabaseHelper(app).getAllItems();
        assertEquals(1, rows.size());
        assertEquals(other, rows.get(0).getPackageName());
    }

    @Test
    public void notificationsOffStillSaveTheLinkAndLicenceFailureOpensErrorScreen() {
        installBrowser("com.ejemplo.navegador");
        Prefs.setNotifications(false, app);
        // With notifications off, the link is still stored but nothing is posted.
        NotificationListenerWhite.showNotification(handler("https://seis.example/f"), "https://seis.example/f", true, false, app);
        assertEquals(1, new DatabaseHelper(app).getAllItems().size());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        Prefs.setNotifications(true, app);
        Prefs.saveSha2(app);
        // Compared with the first call, only the first flag changes. After Prefs.saveSha2 this
        // makes the notification open ActividadErrorLicencia instead of the browser.
        NotificationListenerWhite.showNotification(handler("https://seis.example/f"), "https://seis.example/f", false, false, app);
        Intent opens = shadowOf(linkNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ActividadErrorLicencia.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void ownNotificationsAndTheServiceSwitch() throws Exception {
        // The app's own notifications are not scanned for links; only id 111111 sets the working
        // flag to true.
        service.onNotificationPosted(posted(app.getPackageName(), 5, "Otra", null, null, null));
        assertFalse(Prefs.isWorking(app));
        service.onNotificationPosted(posted(app.getPackageName(), 111111, "Comprobando", null, null, null));
        assertTrue(Prefs.isWorking(app));

        installBrowser("com.ejemplo.navegador");
        // With servicio false the posted link is ignored: nothing enters the recent list or the
        // database. The short sleep gives any background work time to appear before absence is
        // checked.
        Prefs.putBoolean("servicio", false, app);
        service.onNotificationPosted(posted("com.ejemplo.chat", 6, "Luis", null, null, "https://siete.example/g"));
        Thread.sleep(300);
        assertTrue(Prefs.RecentLinks.loadAll(app).isEmpty());
        assertTrue(new DatabaseHelper(app).getAllItems().isEmpty());
    }

    @Test
    public void keepAliveAlarmRebindsTheListener() throws Exception {
        service.onListenerConnected();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The keep-alive alarm repeats every 5 minutes, 300000 ms, and fires an intent with the
        // action actualizar.listener.
        assertEquals(5 * 60 * 1000, alarm.interval);
        Intent keepAlive = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("actualizar.listener", keepAlive.getAction());

        int before = ShadowNotificationListenerService.getRebindRequestCount();
        // Any start returns START_STICKY. A plain start requests no rebind; only the keep-alive
        // action adds one, counted by the shadow's rebind counter.
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(app, NotificationListenerWhite.class), 0, 1));
        Thread.sleep(300);
        assertEquals(before, ShadowNotificationListenerService.getRebindRequestCount());
        assertEquals(Service.START_STICKY, service.onStartCommand(keepAlive, 0, 2));
        waitFor(() -> ShadowNotificationListenerService.getRebindRequestCount() == before + 1);
    }

    @Test
    public void receiversToggleTheListenerOnTheirBroadcasts() {
        PackageManager pm = app.getPackageManager();
        ComponentName listener = new ComponentName(app, NotificationListenerWhite.class);
        String[] actions = {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED, Intent.ACTION_REBOOT,
                NotificationManager.ACTION_NOTIFICATION_LISTENER_ENABLED_CHANGED};
        for (String action : actions) {
            // Each action starts from a disabled listener, so the check shows the receiver both
            // enables the component and requests exactly one rebind.
            pm.setComponentEnabledSetting(listener, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            int before = ShadowNotificationListenerService.getRebindRequestCount();
            app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(action, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(listener));
            assertEquals(action, before + 1, ShadowNotificationListenerService.getRebindRequestCount());
        }

        // BootCompleted acts on BOOT_COMPLETED alone.
        int before = ShadowNotificationListenerService.getRebindRequestCount();
        // SCREEN_ON is passed straight to onReceive, skipping broadcast routing, so only the
        // receiver's own action check can stop the rebind.
        new BootCompleted().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(before, ShadowNotificationListenerService.getRebindRequestCount());
    }
}
