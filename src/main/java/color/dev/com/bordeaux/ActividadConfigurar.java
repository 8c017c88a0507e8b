/*
 * First-run permission screen. It checks whether the system lists any notification listener from
 * this package and switches its text between a request to grant access and a confirmation. While
 * access is missing, the button opens the system listener settings. Once access is granted, the
 * grant is saved through Prefs and a tap goes on to the splash screen. updateView runs on creation
 * and again on every resume, so coming back from the system settings refreshes the view.
 */
package color.dev.com.bordeaux;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class ActividadConfigurar extends AppCompatActivity {

    static void start(Context context){
        Intent intent = new Intent(context,ActividadConfigurar.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Tries the notification listener settings screen first, passing the flattened component name
     * of NotificationListenerWhite under the fragment argument key. If starting it throws, for
     * example because the device has no such screen, it falls back to the general application
     * settings, and a second failure is ignored.
     */
    static void openNotificationSettings(Context context) {
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            ComponentName cn = new ComponentName(context, NotificationListenerWhite.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(":settings:fragment_args_key", cn.flattenToString());
            context.startActivity(intent);
        }catch(Exception e){
            try {
                ComponentName cn = new ComponentName(context, NotificationListenerWhite.class);
                context.startActivity(new Intent("android.settings.APPLICATION_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(":settings:fragment_args_key", cn.flattenToString()));
            }catch (Exception me){}
        }
    }



    /**
     * Reads the secure setting, a colon-separated list of flattened component names, and returns
     * true as soon as one entry belongs to this package; the class part is never compared. For
     * "a.b/.X:color.dev.com.bordeaux/.Y" the second entry matches. A null or empty setting, or
     * entries that cannot be parsed, give false.
     */
    public static boolean isNotificationListenerEnabled(Context mContext){
        String mPackage = mContext.getPackageName();
        String flat = Settings.Secure.getString(mContext.getContentResolver(), "enabled_notification_listeners");

        if(!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");

            for(int i = 0; i < names.length; ++i) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if(cn != null && TextUtils.equals(mPackage, cn.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * The work is posted to the UI thread, so this method can be called from any thread.
     */
    void updateView(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView explicacion = (TextView) findViewById(R.id.explicacion);
                TextView conceder = (TextView) findViewById(R.id.conceder);
                TextView ya_configurada = (TextView) findViewById(R.id.ya_configurada);
                if (!isNotificationListenerEnabled(ActividadConfigurar.this)){
                    explicacion.setText(getResources().getString(R.string.explicacion));
                    conceder.setVisibility(View.VISIBLE);
                    ya_configurada.setVisibility(View.GONE);

                    conceder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openNotificationSettings(ActividadConfigurar.this);
                        }
                    });
                }else{
                    // This branch runs on every resume while access is granted, so
                    // saveSettings(true) is written again each time.
                    explicacion.setText(getResources().getString(R.string.ya_se_ha_configurado));
                    conceder.setVisibility(View.GONE);
                    ya_configurada.setVisibility(View.VISIBLE);

                    //Se ha conseguido permiso para utilizar la app.
                    Prefs.saveSettings(true,ActividadConfigurar.this);

                    ya_configurada.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //Cargamos la activity splash
                            ActividadSplash.launch(ActividadConfigurar.this);
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Back always goes to the splash screen rather than to the previous activity.
     */
    @Override
    public void onBackPressed(){
        //Cargamos la actividad splash
        ActividadSplash.launch(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Obtenemos el parámetro correspondiente al tema oscuro. Por defecto el tema válido es el claro.
        boolean dark = Prefs.getBoolean2("TEMA", false, this);

        //Cargamos el tema seleccionado
        if(dark){
            setTheme(R.style.AppTheme_Dark);
        }

        setContentView(R.layout.actividad_configurar);

        updateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks the permission again when the user returns from the system settings screen.
        updateView();
    }

}
