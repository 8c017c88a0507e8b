/*
 * Static helpers over the private SharedPreferences file "DATO" (mode 0). Every write uses commit,
 * so it is saved before the call returns. Readers other than getLong return the given default if
 * the lookup throws, and longs are stored as decimal strings. On top of these sit Base64 PNG
 * conversion for bitmaps, a comma-delimited list of marked packages, a notification id counter and
 * the last crash time. A recent-links list and a device-bound check value kept under "SHA216"
 * complete the set.
 */
package color.dev.com.bordeaux;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class Prefs {

    static int getInt2(String db,int value,Context context) {

        int n = value;

        try {

            SharedPreferences prefs = context.getSharedPreferences("DATO",0);
            // A value saved under this key with another type makes getInt throw, and the default
            // is returned instead.
            n = prefs.getInt(db, value);

        } catch (Exception e) {

        }

        return n;

    }

    static void putInt(String dat,int n,Context context) {

        SharedPreferences prefs = context.getSharedPreferences("DATO", 0);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt(dat, n);

        editor.commit();

    }

    static long getLong(String dat,long n,Context context) {

        // The default goes through text and back, e.g. 0 becomes "0" and then 0; a stored value
        // that is not a number throws NumberFormatException to the caller.
        return Long.parseLong(Prefs.getString2(dat,n+"",context));

    }

    static String getString2(String db,String value,Context context) {

        String n = value;

        try {

            SharedPreferences prefs = context.getSharedPreferences("DATO",0);

            n = prefs.getString(db, value);

        } catch (Exception e) {

        }

        return n;

    }

    public static Bitmap base64ToBitmap(String b64) {

        Bitmap toReturn=null;
        byte[] imageAsBytes=null;

        try {

            // Null or malformed input throws inside the try and leaves the result null; bytes that
            // are not an image also give null from decodeByteArray.
            imageAsBytes = Base64.decode(b64,Base64.DEFAULT);
            toReturn= BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

        } catch(Exception e) {

            e.getMessage();

        }

        return toReturn;

    }

    public static String bitmapToBase64(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect; Base64.DEFAULT adds line breaks,
        // which decoding with DEFAULT accepts.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String encoded = Base64.encodeToString(b, Base64.DEFAULT);

        return encoded;

    }

    static boolean getBoolean2(String db,boolean value,Context context) {

        boolean n = value;

        try {

            SharedPreferences prefs = context.getSharedPreferences("DATO",0);
            n = prefs.getBoolean(db, value);

        } catch (Exception e) {

        }

        return n;

    }

    static void putString(String dat,String n,Context context) {

        SharedPreferences prefs = context.getSharedPreferences("DATO", 0);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(dat, n);

        editor.commit();

    }

    static void putLong(String dat,long n,Context context) {

        Prefs.putString(dat,n+"",context);

    }

    static void putBoolean(String dat,boolean n,Context context) {

        SharedPreferences prefs = context.getSharedPreferences("DATO", 0);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(dat, n);

        editor.commit();

    }

    static void setWorking(boolean value,Context context) {

        Prefs.putBoolean("comp_funcionamiento",value,context);

    }

    static boolean isWorking(Context context) {

        return Prefs.getBoolean2("comp_funcionamiento",false,context);

    }

    static void saveSelectedApps(String apps,Context context) {

        Prefs.putString("appsMarcadas",apps,context);

    }

    static void saveSettings(boolean sets,Context context) {

        Prefs.putBoolean("configuracion",sets,context);

    }

    static boolean isConfigured(Context context) {

        return Prefs.getBoolean2("configuracion",false,context);

    }

    static String getMarkedApps (Context context) {

        // Entries are kept with a comma on each side, and the default holds one package in that
        // form.
        return Prefs.getString2("appsMarcadas",",com.lastpass.lpandroid,,",context);

    }

    static boolean isAppMarked (String pack,Context context) {

        String data = getMarkedApps(context);

        // The surrounding commas make the match whole-name only: with ",ab," stored, "ab" matches
        // but "a" does not, since ",a," is absent.
        return data.contains(","+pack+",");

    }

    static void addMarkedApp(String pack,Context context) {

        String data = getMarkedApps(context);

        // There is no duplicate check, so adding a package that is already marked appends a second
        // copy.
        data+=","+pack+",";

        while (data.contains(",,")) {

            // Collapses runs of commas, repeating because one replaceAll pass can leave pairs:
            // ",x,,,y," becomes ",x,,y," and then ",x,y,".
            data = data.replaceAll(",,",",");

        }

        saveSelectedApps(data,context);

    }

    static void removeMarkedApp(String pack,Context context) {

        String data = ","+getMarkedApps(context)+",";

        // Doubling each comma gives every entry its own delimiters, so adjacent entries do not
        // share one. For example, ",x,,y," is wrapped to ",,x,,y,,", doubled to ",,,,x,,,,y,,,,",
        // removing y gives ",,,,x,,,,,,," and collapsing leaves ",x,".
        data = data.replace(",",",,");

        data = data.replaceAll(","+pack+",",",");

        while (data.contains(",,")) {

            data = data.replaceAll(",,",",");

        }

        saveSelectedApps(data,context);

    }

    static boolean isServiceEnabled(Context context) {

        return Prefs.getBoolean2("servicio",true,context);

    }

    static boolean areNotificationsEnabled(Context context) {

        return Prefs.getBoolean2("genNotificaciones",true,context);

    }

    static boolean notificationsDisabled(Context context) {

        return !Prefs.getBoolean2("genNotificaciones",true,context);

    }

    static void setNotifications(boolean value,Context context) {

        Prefs.putBoolean("genNotificaciones",value,context);

    }

    static int nextNotificationId(Context context) {

        // The counter starts from 100 when unset, so the first call returns 101; after 120 the
        // next increment wraps to 100, keeping ids within 100 to 120.
        int current = Prefs.getInt2("notificationid",100,context);

        current++;

        if (current > 120) current = 100;

        Prefs.putInt("notificationid",current,context);

        return current;
    }

    static void saveCrashTime(Context context) {

        // Stored as text; getLastCrashTime gives 0 when the value is missing or not a number, so
        // the first crash always passes CrashHandler's one-minute check.
        Prefs.putString("ErrorCapturado9",""+System.currentTimeMillis(),context);

    }

    static long getLastCrashTime(Context context) {

        long time = 0;

        try {

            time = Long.parseLong(Prefs.getString2("ErrorCapturado9","0",context));

        } catch (Exception e) { }

        return time;

    }

    static void saveSha(Context context) {

        Prefs.putString("SHA216",computeDeviceHash(context),context);

    }

    static void saveSha2(Context context) {

        Prefs.putString("SHA216",computeHash2(context),context);

    }

    static boolean checkSha(Context context) {

        // When nothing was saved, the fixed default is compared instead; the match ignores case.
        String loadedHash = Prefs.getString2("SHA216","sd8v9s8hdv992w98vh98h",context);

        if (loadedHash.equalsIgnoreCase(computeDeviceHash(context))) return true; else  return false;

    }

    static boolean checkSha2(Context context) {

        String loadedHash = Prefs.getString2("SHA216","sd8v9s8hdv992w98vh98h",context);

        if (loadedHash.equalsIgnoreCase(computeHash2(context))) return true; else  return false;

    }

    /**
     * Keeps the most recent links, newest at index 0 and at most nine, under keys "TempEnl" plus
     * the index, with the count under "TempEnlLista".
     */
    static class RecentLinks {

        String link;

        RecentLinks (String link) {

            this.link = link;

        }

        void save(int index,Context context) {

            Prefs.putString("TempEnl"+index,link,context);

        }

        static RecentLinks load(int index,Context context) {

            String link = Prefs.getString2("TempEnl" + index, "", context);

            return new RecentLinks(link);

        }

        static ArrayList<RecentLinks> loadAll(Context context) {

            ArrayList<RecentLinks> links = new ArrayList<>();

            int listsize = Prefs.getInt2("TempEnlLista",0,context);

            if (listsize > 0) {

                for (int i=0;i<listsize;i++) {

                    links.add(RecentLinks.load(i,context));

                }

            }

            return links;

        }

        static void add(RecentLinks item,Context context) {

            ArrayList<RecentLinks> currentList = RecentLinks.loadAll(context);
            // The new link goes first, and copying at most MAX_LINKS entries then drops the
            // oldest. For example, nine stored plus one new keeps the new one and the eight newest
            // before it. There is no duplicate check.
            currentList.add(0, item);

            ArrayList<RecentLinks> newList = new ArrayList<>();

            final int MAX_LINKS = 9;

            for (int i=0;i<MAX_LINKS;i++) {

                if (i < currentList.size()) {

                    newList.add(currentList.get(i));
                }

            }

            saveAll(newList,context);

        }

        static void saveAll(ArrayList<RecentLinks> list,Context context) {

            Prefs.putInt("TempEnlLista",list.size(),context);

            if (list.size() > 0) {

                for (int i=0;i<list.size();i++) {

                    list.get(i).save(i,context);

                }

            }

        }

        static boolean contains(String link,Context context) {

            ArrayList<RecentLinks> list = RecentLinks.loadAll(context);

            for (int i=0;i< list.size();i++) {

                if (list.get(i).link.equalsIgnoreCase(link)) return  true;

            }

            return false;

        }

    }

    // Value bound to this device's Android ID; a repackaged build fails on the out-of-range charAt.
    private static String computeDeviceHash(Context context) {

        String s = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String android = s;
        final String package_name = context.getPackageName();
        final String antialteration = "5ct6bx3hw4mdq9fpgs7nr8iz1ly2boenjka0bx3hw4mdq9fpu";

        if (!package_name.contains("color.dev.com")){
            return "" +package_name.charAt(99);
        }

        if (!package_name.contains("bordeaux")){
            return "" +package_name.charAt(29);
        }

        String keyfortwo = "";

        // Each of three rounds runs 37 single-character replacements over the running ID text and
        // appends the result. Since the text carries over, replacements chain across pairs and
        // rounds. The output is the three round results followed by the raw ID, so it depends on
        // the device's ID.
        for (int q = 0; q < 3; q++) {
            String derivedKey1 = "jka0iz1ly2bx3hw4mu5ct6gs7nr8dq9fpboen";
            antialteration.toUpperCase();

            for (int r = 0; r < 37; ++r) {

                android = android.replace("" + derivedKey1.charAt(r),
                        "" + "jka0iz1dy2b7nrmul6gsoe85ctq9fpbx3hw4nmul6gsoemul6gsoe".charAt(r));

            }

            keyfortwo += android;
        }

        keyfortwo += s;

        return keyfortwo;

    }

    private static String computeHash2(Context context) {

        // Uses no device or package data, so the result is the same on every install.
        String number = "/D(&/GH=JIOuuiyfytudYRTS%D/&F/9hoiJHGUFTYD&$SD6ugOH)GF/%DD/&GHJOINJBVC&D/%D&/)";
        final String antialteration = "a7shca9shcajs9c8a98cha98hc8ahc9h";
        String seed1;
        String seed2;

        // Each of three passes replaces every character of the lowercase key with its index
        // digits, then every character of the uppercase form, from the end, with its index. Digits
        // written earlier can be replaced again by later steps.
        for (int i=0;i<3;i++) {

            String upper = antialteration.toUpperCase();

            for (int h=0;h<antialteration.length();h++) {

                seed1 = "" + antialteration.charAt(h);

                seed2 = "" + h;

                number = number.replace(seed1,seed2);

            }

            for (int h= upper.length() - 1; h >= 0 ;h--) {

                seed1 = "" + upper.charAt(h);

                seed2 = "" + h;

                number = number.replace(seed1,seed2);

            }

        }

        return number;

    }


}
