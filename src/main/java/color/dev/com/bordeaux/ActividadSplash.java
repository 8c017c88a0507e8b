/*
 * Shows a splash screen that starts a license check, posts a temporary "checking" notification,
 * waits two seconds and then opens the license-error, configuration or main screen. onCreate sets
 * the order: theme and layout, initLicense, Prefs.setWorking(false), showNotification, then a
 * background thread that sleeps and hands control back to the UI thread. There it cancels
 * notification 111111, resets the listener component, picks the next activity and finishes. The
 * routing step runs after the fixed wait whether or not the license callback has fired yet.
 * PurchaseListener records the license outcome through Prefs.saveSha or saveSha2.
 */
package color.dev.com.bordeaux;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;

import com.a.a.a.a.k;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

public class ActividadSplash extends AppCompatActivity {

    /**
     * Keeps this activity as a Context for the anonymous thread and Runnable; it is assigned in
     * onCreate before the thread starts.
     */
    Context activity;
    /**
     * Created only when initLicense runs the check, so it stays null when Prefs.checkSha returns
     * true; onDestroy relies on that being caught.
     */
    private LicenseChecker licenseChecker;
    private LicenseCheckerCallback listener;

    /**
     * Static so code holding any Context can reopen the splash; FLAG_ACTIVITY_NEW_TASK is required
     * when the Context is not an Activity.
     */
    static void launch(Context c) {
        Intent intent = new Intent(c, ActividadSplash.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    /**
     * Posts a notification titled with name that reopens this activity when tapped. Both branches
     * use id 111111, so each call replaces the previous notification, and onCreate's
     * cancel(111111) removes it.
     */
    static void showNotification(String name, Context context) {
        Intent notificationIntent = new Intent(context, ActividadSplash.class);
        // The millisecond clock is cast to int, which keeps only its low 32 bits. This gives most
        // calls a different request code, so each PendingIntent is a separate entry and not one
        // reused from an earlier call.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
                notificationIntent, 0);
        // Below Android O there are no channels, so the compat builder with an explicit priority
        // is used. From O on, the channel must be created before notify or the notification is not
        // shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Notification noti = new NotificationCompat.Builder(context).setContentTitle(name)
                    .setAutoCancel(true).setSmallIcon(R.drawable.notificacion).setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent).build();
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.notify(111111, noti);
        } else {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String NOTIFICATION_CHANNEL_ID = "WhatsRemovedTestNotification";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Canal de Notificaciones TEST", importance);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mChannel.setShowBadge(false);
            mChannel.setLightColor(Color.GREEN);
            // A null sound together with lights and vibration turned off makes this channel
            // silent.
            mChannel.setSound(null, null);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // This runs on every call; registering an existing channel ID again is allowed and
            // does not fail.
            notificationManager.createNotificationChannel(mChannel);
            Notification.Builder mBuilder = new Notification.Builder(context.getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(name)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.notificacion)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis());
            Notification noti = mBuilder.build();
            notificationManager.notify(111111, noti);
        }
    }

    // Placeholder salt for the license obfuscator
    private static final byte[] salt = new byte[]{
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0
    };

    // Builds the licensing public key from characters of the package name;
    // returns a dummy string when the compared characters don't match
    static String buildPublicKey(Context context) {
        // Reads the package name at fixed indexes: 1, 3, 6, 11, 15 and 17 on every call, and 20
        // when a check fails. A name shorter than 18 characters, or shorter than 21 on the failing
        // path, throws StringIndexOutOfBoundsException.
        String pk = context.getPackageName();
        Boolean fails = false;

        // Each check compares two positions without regard to case. Any mismatch sets fails, and
        // all four checks run before the result is used.
        if (!(context.getPackageName().charAt(1) + "").equalsIgnoreCase(context.getPackageName().charAt(3) + ""))
            fails = true;
        if (!(context.getPackageName().charAt(3) + "").equalsIgnoreCase(context.getPackageName().charAt(11) + ""))
            fails = true;
        if (!(context.getPackageName().charAt(11) + "").equalsIgnoreCase(context.getPackageName().charAt(15) + ""))
            fails = true;
        if (!(context.getPackageName().charAt(6) + "").equalsIgnoreCase(context.getPackageName().charAt(17) + ""))
            fails = true;
        if (fails) {
            String sha1 = context.getPackageName().charAt(20) + "";
            sha1 = sha1 + sha1;
            return "97yc7y89yc89w98yc78stc86ts87tv76te76vteyviuseuvoeuouoiyfytfUYFYTFYtFYTfYGUYgUYGUYGUYgUYGUYgUyGFtyFytFytFYTFYTFYTF";
        }
        // Builds the key by joining fixed fragments with upper-cased package-name characters from
        // indexes 0, 1, 2, 4 and 17 placed between them, so the returned text depends on the
        // package name.
        String pk2 = "MIIBIjANBgkqhkiG9w0BAQEFAAO" + (pk.charAt(0) + "").toUpperCase() + "AQ8AMIIB" + (pk.charAt(0) + "").toUpperCase() + "gK" + (pk.charAt(0) + "").toUpperCase() + "AQEApV" + (pk.charAt(17) + "").toUpperCase() + "e" +
                "qYKVZnjMt7" + "2" + "j" + "mAVPQqKGBvHi4TKpzhjYMGH9qbXrt9/Tny+qrndP+BZrWlektWIfXyoxxlJPpb8Sumj52cJZAp2xKf+fptmz014gJ" + (pk.charAt(0) + "").toUpperCase() + "V1M5GwU/" + (pk.charAt(17) + "").toUpperCase() + "h+t" +
                "ay" + "q" + "cjZjT+uiFAoVaVFYVB" + (pk.charAt(0) + "").toUpperCase() + "+w" +
                "m" + "t" + "b" + "Z" + "qb" + "c" + "yzoc" + "q" + "YP" + "m" + "U04" + "1" +
                "s5PkX85aKeSVqaT0" + (pk.charAt(0) + "").toUpperCase() + "R" + "d" +
                "v" + "w1" + "mf" + "T" + (pk.charAt(1) + "").toUpperCase() + "jXVN3" + (pk.charAt(1) + "").toUpperCase() + "imY4" + "B" + "N" + (pk.charAt(4) + "").toUpperCase() +
                "a" + "s2NNQ3IFQKiy5/AG+bqh7m4YIBE" + "e" + "vdGmMzd8sw2" + "2" + "w" + "b" +
                "n" + "G" + "X" + "j" + "q" + "m34NEh" + (pk.charAt(2) + "").toUpperCase() + "dN" + "v" + "R" + "m9" + "5" +
                (pk.charAt(4) + "").toUpperCase() + "+0" + "aN" + "5" + "D" + "6" + "D" + "rF" +
                (pk.charAt(2) + "").toUpperCase() + "fYXW46gEZ" + "3" + "8" + "SPjZUSU3" + (pk.charAt(0) + "").toUpperCase() + "b" + "t" + "3" + "Xc5" + "u+" + "7fcN" + "SAG" + "6Bfh" +
                "eGw" + "jlq" + "VKh" + "B" + "80MjE" + "91" + "6" + "4" + "65" + "xT" + "SY" + "u" + "q" + "M" + "QI" + (pk.charAt(17) + "").toUpperCase() + "AQAB";
        return pk2;
    }

    /**
     * Needs licenseChecker and listener to be set first; the only caller, initLicense, assigns
     * both just before calling it.
     */
    private void checkLicense() {
        licenseChecker.checkAccess(listener);
    }

    void initLicense() {
        if (!Prefs.checkSha(this)) {
            String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            listener = new PurchaseListener();
            licenseChecker = new LicenseChecker(this, new k(this, new AESObfuscator(salt, getPackageName(), android_id)), buildPublicKey(this));
            checkLicense();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature and setTheme must both run before setContentView. Otherwise the
        // feature request throws and the layout is inflated without the dark theme.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Prefs.getBoolean2("TEMA", false, this))
            setTheme(R.style.AppTheme_Dark);
        setContentView(R.layout.actividad_splash);
        activity = this;
        initLicense();
        // Cleared here and read after the wait. ActividadPrincipal gets true unless something sets
        // the flag during those two seconds.
        Prefs.setWorking(false, activity);
        showNotification(activity.getResources().getString(R.string.comprobando_funcionamiento), activity);
        // The sleep runs on a separate thread so the UI thread keeps drawing the splash; all UI
        // work is posted back with runOnUiThread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Removes the "checking" notification posted by showNotification with the
                        // same id; a null manager is absorbed by the catch.
                        try {
                            notificationManager.cancel(111111);
                        } catch (NullPointerException ignored) {
                        }
                        NotificationListenerWhite.resetComponent(activity);
                        // The license-failure check comes first. The configuration screen opens
                        // when either setup is incomplete or listener access is off. Only when
                        // both pass does the main screen open.
                        if (Prefs.checkSha2(activity))
                            ActividadErrorLicencia.start(activity);
                        else if ((!Prefs.isConfigured(activity)) || (!ActividadConfigurar.isNotificationListenerEnabled(activity)))
                            ActividadConfigurar.start(activity);
                        else
                            ActividadPrincipal.start(!Prefs.isWorking(activity), activity);
                        // Closes the splash so Back does not return to it.
                        finish();
                    }
                });
            }
        };
        thread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // licenseChecker is null when initLicense skipped the check; the catch absorbs the
        // resulting NullPointerException.
        try {
            licenseChecker.onDestroy();
        } catch (Exception ignored) {
        }
    }

    /**
     * In a and b, the result is saved through Prefs before the isFinishing check, so it is stored
     * even after the splash has closed. c stores nothing and only logs the reason code while the
     * activity is still open.
     */
    private class PurchaseListener implements LicenseCheckerCallback {
        @Override
        public void a(int reason) {
            Prefs.saveSha(ActividadSplash.this);
            if (isFinishing()) {

                return;
            }
            Log.v("COMPRA", "Correcta");
        }

        @Override
        public void b(int reason) {
            Prefs.saveSha2(ActividadSplash.this);
            if (isFinishing()) {

                return;
            }
            Log.v("COMPRA", "inCorrecta");
        }

        @Override
        public void c(int reason) {
            if (isFinishing()) {

                return;
            }
            Log.v("COMPRA", "=" + reason);
        }
    }
}
