package color.dev.com.bordeaux;

// Error reporting hooks; all of them are currently no-ops.
public class ErrorLog {

    static void logNullPointer(NullPointerException npe) {

    }

    /**
     * Called from CrashHandler inside the uncaught-exception handler, so anything thrown here
     * escapes that handler.
     */
    public static void logThrowable(Throwable t) {

    }

    static void logOutOfMemory(OutOfMemoryError oome) {

    }

    static void logException(Exception e) {

    }

    static void logPair(String p, String t) {

    }

    static void logEvent() {

    }

}
