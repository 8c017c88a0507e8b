/*
 * An activity with no behavior of its own beyond Activity's defaults.
 */
package color.dev.com.bordeaux;

import android.app.Activity;

public class ErrorSeguridad extends Activity {
}
