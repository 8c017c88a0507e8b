package color.dev.com.bordeaux;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

/**
 * Static screen. Back always goes to the splash screen, not to the previous screen.
 */
public class ActividadErrorLicencia extends AppCompatActivity {

    static void start(Context context){//Lanza la actividad
        Intent intent = new Intent(context,ActividadErrorLicencia.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed(){
        //Cargamos la actividad splash
        ActividadSplash.launch(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Obtenemos el parámetro correspondiente al tema oscuro. Por defecto el tema válido es el claro.
        boolean dark = Prefs.getBoolean2("TEMA", false, this);

        //Cargamos el tema seleccionado
        if(dark){
            setTheme(R.style.AppTheme_Dark);
        }

        setContentView(R.layout.actividad_error_licencia);

    }
}
