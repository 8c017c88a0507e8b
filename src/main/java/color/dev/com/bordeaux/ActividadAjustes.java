/*
 * Settings screen. It applies the saved light or dark theme and installs a crash handler that
 * reopens this screen. It then reads the notification preference on a background thread, and only
 * afterwards, back on the UI thread, binds the switch and the menu rows. The picker row and the
 * back paths finish this activity, while the two license rows open on top of it. The shared
 * context field is filled in onCreate before the thread starts, because every listener and
 * onBackPressed read it.
 */
package color.dev.com.bordeaux;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

public class ActividadAjustes extends AppCompatActivity {

    Context context;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called with any Context, not only an Activity, since
     * starting an activity from a non-Activity context requires that flag.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, ActividadAjustes.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts a new instance of this screen before finishing the current one; the crash listener in
     * onCreate is what calls it.
     */
    void restart() {
        start(this);
        finish();
    }

    /**
     * Opens the main list with its error flag set to false, then finishes. This relies on context,
     * which is only assigned in onCreate.
     */
    @Override
    public void onBackPressed(){
        //Abrimos la actividad principal
        ActividadPrincipal.start(false,context);
        finish();

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Obtenemos el parámetro correspondiente al tema seleccionado por el usuario. Por defecto es el tema claro.
        boolean dark = Prefs.getBoolean2("TEMA", false, this);

        //Cargamos el tema seleccionado
        if(dark){
            // setTheme has to come before setContentView, otherwise the layout is inflated with
            // the default light theme.
            setTheme(R.style.AppTheme_Dark);
        }

        //Cargamos el layout de la actividad
        setContentView(R.layout.actividad_ajustes);

        CrashHandler.CrashListener crashListener = new CrashHandler.CrashListener() {
            @Override
            public void onCrash() {
                restart();
            }
        };
        // This replaces the default handler for uncaught exceptions on every thread of the
        // process; when CrashHandler calls onCrash, restart reopens this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(crashListener, this));

        context = this;

        // The preference is read off the UI thread, and views are only touched inside
        // runOnUiThread. Until that runnable has run, no row has a listener, so early taps do
        // nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {

                final boolean disabled = Prefs.notificationsDisabled(context);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        RelativeLayout guardar_historial = (RelativeLayout) findViewById(R.id.guardar_historial);
                        RelativeLayout apps_predefinidas = (RelativeLayout) findViewById(R.id.apps_predeterminadas);
                        RelativeLayout volver = (RelativeLayout) findViewById(R.id.volver);
                        RelativeLayout politica = (RelativeLayout) findViewById(R.id.politica);
                        RelativeLayout design = (RelativeLayout) findViewById(R.id.design);

                        final Switch historial = (Switch) findViewById(R.id.historial);
                        // The checked state mirrors notificationsDisabled, and each change writes
                        // the opposite of the checked state through setNotifications.
                        historial.setChecked(disabled);
                        historial.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                Prefs.setNotifications(!historial.isChecked(),context);
                            }
                        });

                        guardar_historial.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the row flips the switch, which also fires the change
                                // listener above, so the same inverted value ends up written
                                // twice.
                                historial.setChecked(!historial.isChecked());
                                Prefs.setNotifications(!historial.isChecked(),context);
                            }
                        });

                        apps_predefinidas.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The settings screen finishes here; the picker's own back
                                // handling starts it again.
                                ActividadSeleccionarAplicaciones.start(context);
                                finish();
                            }
                        });

                        volver.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressed();
                            }
                        });

                        politica.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActividadLicencias.startPrivacyPolicy(context);
                            }
                        });
                        design.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActividadLicencias.startDesignLicense(context);
                            }
                        });

                    }
                });
            }
        }).start();

    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }

}
