/*
 * App picker. A background thread collects the launchable apps from AppCatalog, drops this app's
 * own package and fills the apps list. The UI thread then shows that list in a one-column grid
 * through AppListAdapter, with this activity as the adapter's listener, and hides the loading
 * overlay. Back returns to the settings screen.
 */
package color.dev.com.bordeaux;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ActividadSeleccionarAplicaciones extends AppCompatActivity implements AppListAdapter.AdapterListener {

	public static void start(Context context){
		Intent intent = new Intent(context,ActividadSeleccionarAplicaciones.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	List<AppCatalog.AppActivities> apps = new ArrayList<>();
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
	RecyclerView.Adapter adapter;
	RelativeLayout loadingLayout;

    /**
     * This also looks up loadingLayout, so it must run before hideLoading, which otherwise would
     * find the field null.
     */
    void showLoading(){
		loadingLayout = (RelativeLayout) findViewById(R.id.layout_carga);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	void hideLoading(){
		loadingLayout.setVisibility(View.GONE);
	}

	//Controlamos si se pulsa el botón físico atrás
	@Override
	public void onBackPressed(){
		//Regresamos a la actividad de ajustes
		ActividadAjustes.start(this);
		finish();
	}


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Cargamos el layout de la actividad
		setContentView(R.layout.actividad_seleccionar_aplicaciones);

        ///Cargamos las aplicaciones
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		showLoading();
		new Thread(new Runnable() {
			@Override
			public void run() {

				final List<AppCatalog.AppActivities> app = new AppCatalog(ActividadSeleccionarAplicaciones.this).getLaunchableApps();

				for(int i=0;i<app.size();i++){
					if(!app.get(i).packageName.equals("color.dev.com.bordeaux")) {//No mostramos la propia app en la lista
						// apps is filled only on this thread, before the UI runnable is posted, so
						// the adapter receives the complete list.
						apps.add(app.get(i));
					}
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						//Indicamos el layout manager
						layoutManager = new GridLayoutManager(ActividadSeleccionarAplicaciones.this,1);
						recyclerView.setLayoutManager(layoutManager);

						//Creamos el adaptador y se lo asignamos
						adapter = new AppListAdapter(ActividadSeleccionarAplicaciones.this, apps, ActividadSeleccionarAplicaciones.this);
						recyclerView.setAdapter(adapter);
						hideLoading();
					}
				});

			}


		}).start();
	}

}
