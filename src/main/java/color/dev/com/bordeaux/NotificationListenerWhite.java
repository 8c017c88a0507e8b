/*
 * Listens to every notification the system posts, turns the text of other apps' notifications into
 * links not seen before, and posts one notification per link that opens it in an app able to
 * handle it. In onNotificationPosted, notifications from a package containing this app's package
 * name are only checked for id 111111, which sets the working flag in Prefs. Any other
 * notification, while Prefs reports the service enabled, goes on its own thread through
 * extractMessages, then findUrlHandlers, then showNotification. Seen links, marked apps and flags
 * are shared through Prefs, and posted links are stored through DatabaseHelper.
 * onListenerConnected arms a repeating alarm that restarts this service with listenerAction, and
 * onStartCommand answers it by running rebindListener.
 */
package color.dev.com.bordeaux;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.SpannableString;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Servicio que escucha las notificaciones publicadas, extrae los HyperLinks y busca aplicaciones que puedan abrirlos.
 */
public class NotificationListenerWhite extends NotificationListenerService implements Thread.UncaughtExceptionHandler
{
    /**
     * Constantes que nos permiten crear los canales de mensajes para Android Oreo en adelante
     */
    private static final String NOTIFICACION_CHANNEL_ID = "coordevcom.NOTIFICACION";
    /**
     * Both ids name the channels that showNotification creates on Android O and later; Android
     * treats a changed id as a new channel and leaves the old one in the user's settings.
     */
    private static final String ALERTA_CHANNEL_ID = "colordevcom.ALERTA";

    //La acción que se debe notificar a este servicio para volver a conectar el listener
    final String listenerAction = "actualizar.listener";

    /**
     * Android creates services through a public constructor with no arguments, so this must stay
     * even though it is empty.
     */
    public NotificationListenerWhite() { }

    /**
     * Al conectarse el listener se programa la alarma que lo mantiene conectado
     */
    @Override
    public void onListenerConnected() { super.onListenerConnected(); scheduleKeepAlive(); }

    /**
     * The event is logged before super.onCreate runs, so it is recorded even if the parent's setup
     * fails.
     */
    @Override
    public void onCreate() {
        ErrorLog.logEvent();
        super.onCreate();
    }

    /**
     * A BitmapDrawable that already holds a bitmap is returned without drawing. Any other drawable
     * is drawn onto a new ARGB_8888 bitmap the size of its intrinsic width and height, e.g. 48 by
     * 48 gives a 48 by 48 bitmap. setBounds changes the bounds of the drawable that was passed in.
     */
    public static Bitmap toBitmap(Drawable d){
        if (d instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable)d;
            if (bd.getBitmap() != null){ return bd.getBitmap(); }
        }

        Bitmap bitmap;
        // Drawables without a natural size, such as a ColorDrawable, report -1, and
        // Bitmap.createBitmap rejects sizes of zero or less, so a 1 by 1 bitmap is used instead.
        if (d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
        d.draw(canvas);

        return bitmap;
    }

    /**
     * Carga un icono de una aplicacion desde una activity
     * @param activity Activity
     * @return El icono
     */
    static Drawable loadIcon(ResolveInfo activity, Context context)
    {
        // Reads the icon from the handler app's own Resources, because getIconResource is an id
        // inside that package and not inside this one. Any failure, such as an uninstalled package
        // or an icon id of 0, falls back to this app's logo_grande drawable.
        final PackageManager packageManager = context.getPackageManager();

        Drawable icon;
        try{
            Resources resources = packageManager.getResourcesForApplication(activity.activityInfo.packageName);
            icon = getIconDrawable(resources, activity.getIconResource());
        }
        catch (Exception e){icon = context.getResources().getDrawable(R.drawable.logo_grande);}

        return icon;
    }

    /**
     * Carga un icono de una aplicacion
     * @param resources Resources de la aplicacion
     * @param iconId iconid de la aplicacion
     * @return icono del tipo Drawable
     */
    public static Drawable getIconDrawable(Resources resources, int iconId) {
        Drawable icon;
        // From API 21 the overload with a theme is used, and null means no theme is applied; older
        // versions only have the one-argument form.
        if (Build.VERSION.SDK_INT >= 21) {
            icon = resources.getDrawable(iconId, null);
        } else {
            icon = resources.getDrawable(iconId);
        }
        return icon;
    }

    /**
     * Analiza los texto de las notificaciones y extrae los HyperLinks
     * @param sbn El objeto que contiene la notificación
     * @return Un ArrayList de HyperLinks que no se habían visto antes
     */
    public static synchronized ArrayList<String> extractMessages(StatusBarNotification sbn, Context context)
    {
        // Being static synchronized, this method runs one call at a time for the whole class, so
        // two notification threads cannot both pass the RecentLinks check for the same URL at its
        // end. Text comes from the first source that yields lines: the text lines, then bigText,
        // then android.text. Each line is split at its first colon into sender and text, grouped
        // by sender, and the first URL of each message is taken.
        ArrayList<String> urls = new ArrayList<String>(); //la colección retornada
        ArrayList<NotificationMessage> finalMessages = new ArrayList<>();

        String contactName = "";
        // A missing title, a failed read or null all end as an empty contactName, and an empty
        // name turns off the " @ " insertion below. The one title compared here, ignoring case, is
        // treated as no title.
        try{contactName =  sbn.getNotification().extras.getString("android.title");} catch (Exception e){ }
        if (contactName == null){contactName="";}
        if (contactName.equalsIgnoreCase("WhatsApp")){contactName = "";}

        // A title of the form "Ana @ Familia" keeps only the part after the first " @ ", trimmed,
        // so contactName becomes "Familia"; with "A @ B @ C" it becomes "B".
        if (contactName.length() > 0 && contactName.contains(" @ ")){
            try {
                contactName = contactName.split( " @ " )[1].trim();
            } catch (Exception e){}
        }

        ErrorLog.logPair("TITULO", "=" + contactName);

        ArrayList<String> lines = new ArrayList<>();

        // EXTRA_TEXT_LINES holds the lines of an inbox-style notification; null or empty entries
        // are skipped.
        CharSequence[] textLines = sbn.getNotification().extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        if (textLines != null && textLines.length > 0) {
            for (CharSequence line : textLines)
            {
                if (!TextUtils.isEmpty(line))
                {
                    String textLine = line.toString();

                    ErrorLog.logPair("C0PO", textLine);

                    // A line with no ": " gets the title as its sender, so "hola" with the title
                    // "Ana" becomes "Ana: hola" and can be split at the colon later.
                    if (!textLine.contains(": "))
                    {
                        ErrorLog.logPair("C2", "=" + sbn.getNotification().extras.getString("android.title"));

                        textLine = sbn.getNotification().extras.getString("android.title") + ": " + textLine;
                    }

                    ErrorLog.logPair("C1PO", textLine);

                    //verificamos si el texto contiene el contactName
                    if (contactName.length() > 0 && !textLine.contains(contactName))
                    {
                        //Se inserta " @ contactName" antes de los primeros dos puntos
                        String withContact = ""; boolean inserted = false;
                        // Copies the line one character at a time and puts " @ " plus contactName
                        // just before the first colon. Example: contactName "Familia" and "Ana:
                        // hola" give "Ana @ Familia: hola". A line with no colon is copied
                        // unchanged.
                        for (int i=0; i < textLine.length(); i++)
                        {
                            if ( ("" + textLine.charAt(i)).contains(":") && !inserted) {
                                withContact += " @ " + contactName + textLine.charAt(i);
                                inserted = true;
                            }
                            else {
                                withContact += ("" + textLine.charAt(i));
                            }
                        }

                        textLine = withContact;
                    }


                    // Only lines from this first source are added here; the two fallbacks below
                    // run only while lines is still empty.
                    lines.add(textLine);
                    ErrorLog.logPair("C3PO", textLine);
                }
            }
        }

        //Si no hubo líneas de texto, se usa el texto largo de la notificación
        if (lines.size() == 0 && Build.VERSION.SDK_INT >= 21)
        {
            String bigText = null;
            try {
                // bigText may be stored as a SpannableString or as a String, so both reads are
                // tried. A value of any other type leaves bigText null and nothing is added.
                bigText =  ((SpannableString)sbn.getNotification().extras.get("android.bigText")).toString();
            } catch (Exception e){}

            try {
                // The plain String read is used only when the SpannableString read gave null or an
                // empty string.
                if (bigText == null || bigText.length() == 0) {
                    bigText = sbn.getNotification().extras.getString("android.bigText");
                }
            } catch (Exception e){}

            if (bigText != null)
            {
                try {
                    //verificamos si bigText tiene un formato en que el nombre y el mensaje no esta separado con :
                    String textLine = bigText;

                    ErrorLog.logPair("C0PX", textLine);

                    // bigText gets the same title prefix as a text line when it has no ": ".
                    if (!textLine.contains(": ")) {
                        textLine = sbn.getNotification().extras.getString("android.title") + ": " + textLine;
                    }

                    ErrorLog.logPair("C2PX", textLine);

                    //verificamos si el texto contiene el contactName
                    if (contactName.length() > 0 && !textLine.contains(contactName))
                    {
                        //Se inserta " @ contactName" antes de los primeros dos puntos
                        String withContact = ""; boolean inserted = false;
                        // Same insertion as for text lines: " @ " plus contactName goes in before
                        // the first colon of bigText.
                        for (int i=0; i < textLine.length(); i++)
                        {
                            if ( ("" + textLine.charAt(i)).contains(":") && !inserted) {
                                withContact += " @ " + contactName + textLine.charAt(i);
                                inserted = true;
                            }
                            else {
                                withContact += ("" + textLine.charAt(i));
                            }
                        }

                        textLine = withContact;
                    }

                    lines.add(textLine);
                    ErrorLog.logPair("C3PX", textLine);
                }
                catch (Exception exception){ }
            }
        }

        // Last source, tried when neither text lines nor bigText gave a line. Unlike the two paths
        // above, no title is put in front here. If android.text is stored as a plain String the
        // cast throws, the catch leaves lines empty, and the String read further below handles
        // that case.
        if (lines.size() == 0){
            try {
                String mainText = ((SpannableString)sbn.getNotification().extras.get("android.text")).toString();
                if (mainText != null)
                {
                    String textLine = mainText;

                    //verificamos si el texto contiene el contactName
                    if (contactName.length() > 0 && !textLine.contains(contactName))
                    {
                        //Se inserta " @ contactName" antes de los primeros dos puntos
                        String withContact = ""; boolean inserted = false;
                        for (int i=0; i < textLine.length(); i++)
                        {
                            if ( ("" + textLine.charAt(i)).contains(":") && !inserted) {
                                withContact += " @ " + contactName + textLine.charAt(i);
                                inserted = true;
                            }
                            else {
                                withContact += ("" + textLine.charAt(i));
                            }
                        }

                        textLine = withContact;
                    }

                    lines.add(textLine);
                    ErrorLog.logPair("NUI7O3", textLine);
                }
            }
            catch (Exception exception){}
        }

        //separamos remitente y texto en los primeros dos puntos
        for (int lineIndex=0; lineIndex<lines.size(); lineIndex++)
        {
            String sender = "";
            String text = "";
            boolean separated = false;

            for (int i=0; i < lines.get(lineIndex).length(); i++)
            {
                if ( ("" + lines.get(lineIndex).charAt(i)).contains(":") && !separated) {
                    sender = text;
                    text = "";
                    separated = true;

                    continue;
                }

                text += lines.get(lineIndex).charAt(i);
            }

            finalMessages.add(new NotificationMessage(sender.trim(), text.trim()));
        }

        //filtrar los mensajes
        ArrayList<String> senders = new ArrayList<>();
        ArrayList<String> senderMessages = new ArrayList<>();

        // Groups messages by getSender in order of first appearance. When a sender is met for the
        // first time, every message with that sender is appended as "sender: text", so each
        // message is added exactly once. Example: messages from Familia, Luis and Familia come out
        // as Familia, Familia, Luis. The raw sender field, and not getSender, is written into the
        // text.
        for (int messageIndex=0; messageIndex < finalMessages.size(); messageIndex++){
            boolean existsSender = false;

            for (int senderIndex=0; senderIndex < senders.size(); senderIndex++){
                if (senders.get(senderIndex).equals(finalMessages.get(messageIndex).getSender())){
                    existsSender = true;
                }
            }

            if (!existsSender){
                senders.add(finalMessages.get(messageIndex).getSender());

                //now, let's get all the strings for this sender.
                for (int otherIndex=0; otherIndex < finalMessages.size(); otherIndex++){
                    if (finalMessages.get(messageIndex).getSender().equals(finalMessages.get(otherIndex).getSender())){
                        senderMessages.add(finalMessages.get(otherIndex).sender + ": " + finalMessages.get(otherIndex).text);
                    }
                }
            }
        }
        //filtrar los mensajes

        if (senderMessages.size() == 0){
            // senderMessages can only be empty here when no lines were found at all, so this reads
            // android.text as a plain String, the case the SpannableString cast above could not
            // handle.
            try {
                String mainText = (String)sbn.getNotification().extras.get("android.text");
                if (mainText != null){
                    senderMessages.add(mainText);
                    ErrorLog.logPair("NUI7O3", mainText);
                }
            }
            catch (Exception exception){}
        }

        // Buscamos los HyperLinks en cada uno de los mensajes de la notificación
        for (int texto = 0; texto < senderMessages.size(); texto++)
        {
            // Only messages that contain "http:" or "https:" are scanned, and at most one URL is
            // taken from each message.
            if (senderMessages.get(texto).contains("http:") || senderMessages.get(texto).contains("https:"))
            {
                try
                {
                    String msg = senderMessages.get(texto);

                    //eliminamos todos los espacios entre http: u https: y la url real en caso exista
                    while (msg.contains("http: ") || msg.contains("https: ")){
                        // Each replace removes one space per occurrence, so the loop repeats until
                        // no space follows the scheme: "http:  a" becomes "http: a" and then
                        // "http:a".
                        msg = msg.replace("http: ", "http:").replace("https: ", "https:");
                    }

                    String url;
                    if (msg.contains("http:")){
                        url = "http:" + msg.split("http:")[1].split(" ")[0];
                    }
                    else {
                        url = "https:" + msg.split("https:")[1].split(" ")[0];
                    }

                    if (url.length() > 0){
                        urls.add(url);
                    }
                }
                catch (Exception noLinkTokens) { }
            }
        }

        //eliminamos los links repetidos
        ArrayList<String> finalUrls = new ArrayList<>();
        if (urls.size() > 0){
            // Walks the URLs from last to first, so the returned list is in reverse order of
            // extraction. Each URL that Prefs.RecentLinks.contains does not report is recorded
            // there and returned, so a URL already in RecentLinks gives no result.
            for (int finalLinksIndex = urls.size()-1; finalLinksIndex >= 0; finalLinksIndex--){
                if (!Prefs.RecentLinks.contains(urls.get(finalLinksIndex), context)){
                    Prefs.RecentLinks.add(new Prefs.RecentLinks(urls.get(finalLinksIndex)), context);
                    finalUrls.add(urls.get(finalLinksIndex));
                }
            }
        }
        return finalUrls;
    }

    static List<ResolveInfo> findUrlHandlers(String url, Context context)
    {
        // Matches the URL against every activity that declares ACTION_VIEW for it. Flags 0 do not
        // limit the query to default activities, and the list can be empty.
        Uri uri = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        return context.getPackageManager().queryIntentActivities(i, 0);
    }

    private void scheduleKeepAlive()
    {
        // Starts one minute from now. The Calendar is lenient, so minute 59 plus one rolls over
        // into the next hour.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + 1);

        Intent intent = new Intent(this, NotificationListenerWhite.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(listenerAction);

        // Request code 0 and the same action give the same PendingIntent on every call, so
        // AlarmManager replaces the earlier alarm rather than adding another one.
        PendingIntent pintent = PendingIntent.getService(this, 0, intent, 0);

        try
        {
            AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
            // RTC does not wake the device. The alarm then repeats about every 300000 ms, five
            // minutes, at times Android may shift.
            alarm.setInexactRepeating(AlarmManager.RTC, cal.getTimeInMillis(), (1000 * 60 * 5), pintent);
        }
        catch (NullPointerException nullPointer) { ErrorLog.logNullPointer(nullPointer);}
        catch (Exception exception) { ErrorLog.logException(exception); }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

    }

    /**
     * Returning the parent's binder is what lets the system connect to this service as a
     * notification listener.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    /**
     * Analiza cada notificación publicada; las de esta aplicación con el id 111111 marcan el servicio como activo
     */
    @Override
    public void onNotificationPosted(final StatusBarNotification notification)
    {
        // This also catches the link notifications that showNotification posts from this app, so
        // they return here and are not scanned again for links. Only id 111111 from this package
        // is acted on.
        if (notification.getPackageName().contains("color.dev.com.bordeaux"))
        {

            if (notification.getId() != 111111)
            {
                return;
            }
            else
            {
                try
                {
                    Prefs.setWorking(true, this);
                }
                catch (Exception exception)
                {
                    ErrorLog.logException(exception);
                }
            }
        }
        else
        {
            // While Prefs.isServiceEnabled is false, notifications from other apps are ignored
            // completely.
            if (!Prefs.isServiceEnabled(this)) return;

            //El análisis del texto se hace en un hilo aparte
            try
            {
                // Parsing, the PackageManager queries and the database insert all run on a new
                // thread per notification, off the listener callback. extractMessages is
                // synchronized, so these threads take turns in it.
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            //extraemos los enlaces de la notificación
                            ArrayList<String> links = extractMessages(notification, NotificationListenerWhite.this);

                            if ( links.size() > 0 )
                            {
                                //Recorremos todas las cadenas posibles
                                for (int x = 0; x < links.size(); x++)
                                {
                                    String link = links.get(x);

                                    if (link.length() > 0)
                                    {
                                        //Buscamos las aplicaciones que pueden abrir el enlace
                                        List<ResolveInfo> candidateApps = findUrlHandlers(link, NotificationListenerWhite.this);
                                        if (candidateApps.size() > 0)
                                        {
                                            //Se notifica solo la primera aplicación no marcada, empezando por el final
                                            int notificationsAmtLimit = 1; int shown = 0;
                                            // Example: handlers [A, B, C] with C marked gives one
                                            // notification for B; if all are marked, none is
                                            // shown.
                                            for (int i=candidateApps.size()-1; i>=0; i--)
                                            {
                                                if (shown < notificationsAmtLimit && !Prefs.isAppMarked(candidateApps.get(i).activityInfo.packageName, NotificationListenerWhite.this))
                                                {
                                                    // saveHistory is true and showMessage is false, so
                                                    // the link is always stored, but it is shown only
                                                    // when Prefs.areNotificationsEnabled allows it.
                                                    showNotification(candidateApps.get(i), link, true, false, NotificationListenerWhite.this);
                                                    shown += 1;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception exception)
                        {
                            ErrorLog.logException(exception);
                        }
                    }
                }).start();
            }
            catch (Exception exception)
            {
                ErrorLog.logException(exception);
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification statusBarNotification)
    {
        // Removed notifications are ignored; stored links and RecentLinks stay as they are.
        return;
    }

    /**
     * Para cuando el servicio necesite mantenerse vivo(El servicio, este servicio)
     * por eso siempre retornamos un START_STICKY
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try
        {
            // After the service is killed, START_STICKY restarts it with a null intent, hence the
            // null check. Only the alarm's listenerAction intent triggers a rebind, and that runs
            // on a new thread.
            if (intent != null && intent.getAction() != null && intent.getAction().equals(listenerAction)) {
                new Thread(new Runnable() { public void run() {rebindListener(NotificationListenerWhite.this);} }).start();
            }
        }
        catch (Exception exception)
        {
            ErrorLog.logException(exception);
        }
        catch (OutOfMemoryError outOfMemoryError)
        {
            ErrorLog.logOutOfMemory(outOfMemoryError);
        }

        return START_STICKY;
    }

    /**
     * Disables and then re-enables this listener component. DONT_KILL_APP keeps the app process
     * alive. Unlike toggleComponentState, any exception reaches the caller.
     */
    public static void resetComponent(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, NotificationListenerWhite.class);
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Guarda el enlace en el historial si se pide y muestra la notificación para abrirlo con la aplicación indicada
     */
    static void showNotification(ResolveInfo activity, String launchUrl, boolean saveHistory, boolean showMessage, Context context)
    {
        Intent intent;

        // When Prefs.checkSha2 returns true, tapping the notification opens ActividadErrorLicencia
        // instead of the link.
        if (Prefs.checkSha2(context))
        {
            intent = new Intent(context, ActividadErrorLicencia.class);
        }
        else
        {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl));
            // An explicit component sends the URL straight to the chosen handler activity, with no
            // chooser.
            intent.setClassName(activity.activityInfo.packageName, activity.activityInfo.name);
        }

        // Each link gets its id from Prefs, so a new link does not replace the previous one; id 0
        // is reused below for the group summary.
        int notificationId = Prefs.nextNotificationId(context);
        final Drawable appIcon = loadIcon(activity,context);
        // The bitmap is used both as the large icon and in the stored HyperlinkItem.
        Bitmap bitmapIcon = toBitmap(appIcon);
        if (saveHistory)
        {
            HyperlinkItem hyperlinkItem = new HyperlinkItem(launchUrl, bitmapIcon, activity.activityInfo.packageName, activity.activityInfo.name);
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            // The helper is closed right after the single insert, and a new one is opened on each
            // call.
            databaseHelper.insertItem(hyperlinkItem);
            databaseHelper.close();
        }

        // showMessage lets a caller show the notification even when the user has turned
        // notifications off in Prefs.
        if (showMessage || Prefs.areNotificationsEnabled(context))
        {
            // The cast keeps only the low 32 bits of the millisecond clock. It gives each call its
            // own request code, so the PendingIntents of different links stay apart.
            PendingIntent pIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, 0);
            String openLink = context.getResources().getString(R.string.abrir_enlace);

            // Below Android N a single notification is posted. From N on, link notifications share
            // the "HyperLink" group, and a summary with id 0 bundles them together.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    Notification notification = new NotificationCompat.Builder(context)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(launchUrl))
                            .setContentTitle(openLink)
                            .setAutoCancel(true)
                            .setContentText(launchUrl)
                            .setSmallIcon(R.drawable.notificacion)
                            .setLargeIcon(bitmapIcon)
                            .setWhen(System.currentTimeMillis())
                            .setPriority(Notification.PRIORITY_DEFAULT)
                            .setContentIntent(pIntent)
                            .build();

                    NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
                    notificationManagerCompat.notify(notificationId, notification);
                }
                else
                {
                    Notification notification = new NotificationCompat.Builder(context)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(launchUrl))
                            .setContentTitle(openLink)
                            .setAutoCancel(true)
                            .setContentText(launchUrl)
                            .setSmallIcon(R.drawable.notificacion)
                            .setLargeIcon(bitmapIcon)
                            .setGroup("HyperLink")
                            .setWhen(System.currentTimeMillis())
                            .setPriority(Notification.PRIORITY_DEFAULT)
                            .setContentIntent(pIntent)
                            .build();

                    NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
                    notificationManagerCompat.notify(notificationId, notification);

                    // The summary is posted again with id 0 on each call, so it replaces the
                    // previous summary and stays as the only one. setGroupSummary makes it the
                    // parent under which the link notifications are collapsed.
                    notificationManagerCompat.notify(0, new NotificationCompat.Builder(context, NOTIFICACION_CHANNEL_ID)
                            .setContentTitle(openLink)
                            .setContentText(context.getResources().getString(R.string.app_name))
                            .setSmallIcon(R.drawable.notificacion)
                            .setStyle(new NotificationCompat.InboxStyle().addLine("").addLine("").setBigContentTitle("").setSummaryText(""))
                            .setGroup("HyperLink")
                            .setAutoCancel(true)
                            .setGroupSummary(true)
                            .build());
                }
            }
            else
            {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Both channels are created on every call. Android keeps the existing importance
                // and the user's settings for an id that already exists.
                NotificationChannel mChannel = new NotificationChannel(NOTIFICACION_CHANNEL_ID, "Canal de Notificaciones", NotificationManager.IMPORTANCE_DEFAULT); // The user-visible name of the channel.

                // Configure the notification channel.
                mChannel.enableLights(false);
                mChannel.enableVibration(false);
                mChannel.setShowBadge(false);
                mChannel.setLightColor(Color.GREEN);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                notificationManager.createNotificationChannel(mChannel);

                mChannel = new NotificationChannel(ALERTA_CHANNEL_ID, "Canal de Alertas", NotificationManager.IMPORTANCE_HIGH);
                mChannel.enableLights(false);
                mChannel.enableVibration(true);
                mChannel.setShowBadge(true);
                mChannel.setLightColor(Color.GRAY);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                notificationManager.createNotificationChannel(mChannel);
                // Unlike the branches before O, this notification has no BigTextStyle, so a long
                // URL shows on one line. It is posted on the default-importance channel.
                notificationManager.notify(notificationId, new NotificationCompat.Builder(context.getApplicationContext(), NOTIFICACION_CHANNEL_ID).setContentTitle(openLink).setAutoCancel(true).setGroup("HyperLink").setContentText(launchUrl).setSmallIcon(R.drawable.notificacion).setLargeIcon(bitmapIcon).setContentIntent(pIntent).setWhen(System.currentTimeMillis()).build());

                notificationManager.notify(0, new NotificationCompat.Builder(context, NOTIFICACION_CHANNEL_ID)
                        .setContentTitle(openLink)
                        .setContentText(context.getResources().getString(R.string.app_name))
                        .setSmallIcon(R.drawable.notificacion)
                        .setStyle(new NotificationCompat.InboxStyle().addLine("").addLine("").setBigContentTitle("").setSummaryText(""))
                        .setGroup("HyperLink")
                        .setAutoCancel(true)
                        .setGroupSummary(true)
                        .build());
            }
        }
    }

    /**
     * Reinicia el componente y, desde Android N, pide al sistema que vuelva a conectar el listener
     */
    public static void rebindListener(Context context){
        // toggleComponentState handles its own exceptions, so only OutOfMemoryError is caught
        // here. requestRebind exists only from Android N, which is the reason for the version
        // check.
        try {
            toggleComponentState(context);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                requestRebind(new ComponentName(context.getApplicationContext(), NotificationListenerWhite.class));
            }
        }
        catch (OutOfMemoryError outOfMemoryError) { ErrorLog.logOutOfMemory(outOfMemoryError); }
    }

    /**
     * Desactiva y Activa el componente
     * @param context
     */
    private static void toggleComponentState(Context context)
    {
        // Disable comes before enable, so the component ends up enabled. If either call throws,
        // the error is logged and the remaining step is skipped.
        try
        {
            try
            {
                PackageManager pm = context.getPackageManager();
                //disable listener component
                pm.setComponentEnabledSetting(new ComponentName(context, NotificationListenerWhite.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                //enable listener component again
                pm.setComponentEnabledSetting(new ComponentName(context, NotificationListenerWhite.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            } catch (Exception exc) { ErrorLog.logException(exc); }
        }
        catch (OutOfMemoryError outOfMemoryError)
        {
            ErrorLog.logOutOfMemory(outOfMemoryError);
        }
    }

    /**
     * One message from a notification: the sender is everything before the first colon and text is
     * the rest. When the raw sender holds " @ ", the part before it goes into the text and the
     * part after it becomes the sender, as in "Ana @ Familia" with "hola", which becomes the
     * sender "Familia" and the text "Ana: hola".
     */
    static class NotificationMessage {
        String sender;
        String text;
        boolean hasSender;

        NotificationMessage(String senderP, String textP){
            sender = senderP.trim();
            text = textP.trim();

            hasSender = senderP.contains(" @ ");

            if (hasSender){
                text = senderP.split( " @ " )[0] + ": " + text;
                sender = senderP.split( " @ " )[1];
            }
        }

        //Devuelve el remitente hasta un "(" seguido de un dígito, o el remitente completo si no lo hay
        String getSender(){
            // Only a "(" at index 1 up to the second-to-last character is checked, and only when a
            // digit follows it. Example: "Familia (2 mensajes)" returns "Familia " with its
            // trailing space. A sender shorter than 3 characters, or one with no such "(", is
            // returned as it is.
            String prefix = "";
            if (sender.length() > 0){
                prefix += ("" + sender.charAt(0));
            }

            if (sender.length() > 2) {
                for (int i = 1; i < (sender.length() - 1); i++) {
                    if ("(".contains(( "" + sender.charAt(i)))) {
                        if ("0123456789".contains(("" + sender.charAt(i + 1)))) {
                            return prefix;
                        }
                    }

                    prefix += ("" + sender.charAt(i));
                }
            }

            return sender;
        }
    }
}
