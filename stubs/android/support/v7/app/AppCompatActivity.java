// Stand-in for the support library's AppCompatActivity: the project calls only what
// the framework's Activity already has.
package android.support.v7.app;

import android.app.Activity;

/**
 * Plain Activity, without AppCompat's theming.
 */
public class AppCompatActivity extends Activity {
}
