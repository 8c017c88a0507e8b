/*
 * Builds a catalog of installed apps that have a launcher entry, sorted by label ignoring case,
 * with each app paired with the class names of its exported activities. It also resolves a
 * package's icon and label. getLaunchableApps asks the PackageManager for
 * ACTION_MAIN/CATEGORY_LAUNCHER activities and names each package through getAppLabel. It then
 * sorts the list and reads each package's activities with GET_ACTIVITIES. Every lookup goes
 * through the Context passed to the constructor.
 */
package color.dev.com.bordeaux;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppCatalog {

    Context context;

    public AppCatalog (Context context) {

        this.context = context;

    }

    public Drawable getAppIcon(String packageName) {

        Drawable icon;

        try {

            icon = context.getPackageManager().getApplicationIcon(packageName);

        } catch (Exception e) {

            e.printStackTrace();

            // Any lookup failure, such as a package that is not installed, falls back to this
            // app's own round launcher icon.
            icon = ContextCompat.getDrawable(context, R.mipmap.ic_launcher_round);

        }

        return icon;

    }

    /**
     * Result row of getLaunchableApps: one package and the names of its exported activities, which
     * may be an empty list.
     */
    public static class AppActivities {

        String packageName;

        ArrayList<String> activities;

        AppActivities(String packageName,ArrayList<String> activities) {

            this.packageName = packageName;

            this.activities = activities;

        }

    }

    /**
     * Intermediate pair used only to sort packages by label before their activities are read.
     */
    class AppInfo {

        String packageName;
        String label;

        AppInfo(String packageName,String label) {

            this.packageName = packageName;

            this.label = label;

        }

    }

    public List<AppActivities> getLaunchableApps(){

        List<AppActivities> rta = new ArrayList<>();

        List<AppInfo> list = new ArrayList<>();

        Intent main = new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(main, 0);

        // The query returns one entry per launcher activity, so a package with two launcher
        // activities appears twice in the result.
        for(final ResolveInfo resolveInfo: pkgAppsList){

            final ActivityInfo activityInfo = resolveInfo.activityInfo;

            final String packageName = activityInfo.applicationInfo.packageName;
            final String label = getAppLabel(packageName);

            // getAppLabel returns an empty string rather than null when the package is not found,
            // so such packages are kept and, with an empty label, sort first.
            if (label != null)
            list.add(new AppInfo(packageName,label));

        }

        Collections.sort(list, new Comparator<AppInfo>() {

            private int compareByLabel(AppInfo o1, AppInfo o2) {

                return o1.label.compareToIgnoreCase(o2.label);
            }

            @Override
            public int compare(AppInfo o1, AppInfo o2) {

                return compareByLabel(o1, o2);
            }

        });

        for (int i=0;i<list.size();i++) {

            Intent intent = new Intent(Intent.ACTION_MAIN);

            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            PackageManager pm = context.getPackageManager();

            ActivityInfo info[] = null;

            try {
                // If the package has vanished or the call throws, info stays null and the package
                // gets an empty activity list.
                info = pm.getPackageInfo(list.get(i).packageName, PackageManager.GET_ACTIVITIES).activities;
            } catch (Exception e) {
            }

            ArrayList<String> activities = new ArrayList<>();

            if (info != null) {

                for (int e = 0; e < info.length; e++) {
                    // Only exported activities can be started by other apps, so the rest are left
                    // out.
                    if (info[e].exported) {
                        activities.add(info[e].name);
                    }
                }

            }

            rta.add(new AppActivities(list.get(i).packageName,activities));

        }

        return rta;

    }

    public String getAppLabel(String packageName){

        String app = "";

        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;

        try {

            applicationInfo = packageManager.getApplicationInfo(packageName, 0);

        } catch (final PackageManager.NameNotFoundException e) {}

        // An empty string is returned when getApplicationInfo throws NameNotFoundException.
        if(applicationInfo != null) {

            app = (String) packageManager.getApplicationLabel(applicationInfo);

        }

        return app;

    }

}
