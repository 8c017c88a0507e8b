/*
 * Main list screen. It loads saved hyperlink items from the database, first moving any items still
 * held through HyperlinkItem into the database and emptying that store. Items are shown in a
 * RecyclerView whose removal callback deletes the row and restarts the screen. The reload and
 * trash buttons also work by starting a new instance and finishing this one, so every change is
 * shown by rebuilding the activity. The ERROR extra set by start makes the new screen show the
 * battery error dialog.
 */
package color.dev.com.bordeaux;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ActividadPrincipal extends AppCompatActivity {

    HyperlinkAdapter adapter;
    ArrayList<HyperlinkItem> apps;
    public Context context;

    /**
     * error decides whether the new instance shows BatteryErrorDialog; NEW_TASK allows a
     * non-Activity context.
     */
    static void start(boolean error,Context context){
        Intent intent = new Intent(context, ActividadPrincipal.class);
        intent.putExtra("ERROR",error);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    void loadApps(){
        TextView text = (TextView) findViewById(R.id.lista_vacia);

        DatabaseHelper db = new DatabaseHelper(context);
        // apps is read before the migration below, so items moved during this call only show up on
        // the next load.
        apps = db.getAllItems();
        db.close();


        //Pasamos los elementos guardados a la base de datos y vaciamos la lista

        if(HyperlinkItem.loadAll(context).size() > 0){
            // Each item is inserted, then the old store is overwritten with an empty list so the
            // same items are not inserted again on the next load.
            ArrayList<HyperlinkItem> apps2 = HyperlinkItem.loadAll(context);
            DatabaseHelper db2 = new DatabaseHelper(context);
            for(int i=0;i<apps2.size();i++){
                db2.insertItem(apps2.get(i));
            }
            db2.close();
            HyperlinkItem.saveAll(new ArrayList<HyperlinkItem>(),context);
        }


        // With no database rows, the empty-list text is shown and no adapter is set.
        if(apps.size()>0){
            text.setVisibility(View.GONE);

            RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);

            // use a linear layout manager
            LinearLayoutManagerFixed mLayoutManager = new LinearLayoutManagerFixed(context);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setHasFixedSize(true);

            HyperlinkAdapter.ItemRemovedListener listener = new HyperlinkAdapter.ItemRemovedListener() {
                @Override
                public void onItemRemoved(int pos) {
                    DatabaseHelper helper = new DatabaseHelper(context);
                    // deleteItem takes the row id, so the item at the reported position gives it.
                    helper.deleteItem(apps.get(pos).id);
                    // The screen is rebuilt from the database instead of updating the adapter in
                    // place.
                    start(false, ActividadPrincipal.this);
                    finish();
                }
            };
            // specify an adapter
            adapter = new HyperlinkAdapter(apps,listener, context);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }else{
            text.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Obtenemos el parámetro correspondiente al tema oscuro. Por defecto el tema válido es el claro.
        boolean dark = Prefs.getBoolean2("TEMA", false, this);

        //Cargamos el tema seleccionado
        if(dark){
            setTheme(R.style.AppTheme_Dark);
        }

        setContentView(R.layout.actividad_principal);

        // A missing extra defaults to false, so launches without it skip the dialog.
        boolean error = getIntent().getBooleanExtra("ERROR",false);

        if(error){
            BatteryErrorDialog.show(ActividadPrincipal.this);
        }

        // context must be set before loadApps, which passes it to DatabaseHelper and to the
        // adapter.
        context = this;

        loadApps();

        ImageView ajustes = (ImageView) findViewById(R.id.ajustes);
        ImageView papelera = (ImageView) findViewById(R.id.papelera);
        ImageView recargar = (ImageView) findViewById(R.id.recargar);

        recargar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(false, context);
                finish();
            }
        });

        ajustes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Abrimos la actividad ajustes
                ActividadAjustes.start(context);
                finish();
            }
        });

        papelera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while clearing is ignored, and the screen restarts either way.
                try {
                    DatabaseHelper databaseHelper = new DatabaseHelper(context);
                    databaseHelper.clearAll();
                    databaseHelper.close();
                }catch (Exception e){}
                start(false,ActividadPrincipal.this);
                finish();
            }
        });
    }
}
