/*
 * Logs any uncaught throwable, then calls the listener only when more than 60000 ms have passed
 * since the crash time saved in Prefs. It saves the current time in every case, so in a burst of
 * crashes less than a minute apart only the first reaches the listener.
 */
package color.dev.com.bordeaux;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler  {

    Context context;

    public interface CrashListener {

        void onCrash();

    }

    CrashListener listener;

    public CrashHandler (CrashListener listener,Context context) {

        this.context = context;

        this.listener = listener;

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        ErrorLog.logThrowable(ex);

        if (System.currentTimeMillis() - Prefs.getLastCrashTime(context) > 60000) {

            if (listener!= null) {

                listener.onCrash();

            }

        }

        Prefs.saveCrashTime(context);

    }

}
