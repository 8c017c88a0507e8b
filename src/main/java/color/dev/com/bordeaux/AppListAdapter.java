package color.dev.com.bordeaux;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;

// Adapter que muestra una fila por aplicación y permite activar o desactivar sus notificaciones
public class AppListAdapter extends RecyclerView.Adapter {

    // Interfaz para escuchar los eventos del Adapter(si se agregan widgets interactivos)
    interface AdapterListener {

    }

    //Contexto de la actividad actual para acceder a aspectos de bajo nivel
    Context context;

    //Listener para manejar los eventos del Adapter
    private AdapterListener listener;

    //Lista de aplicaciones a mostrar
    List<AppCatalog.AppActivities> apps;

    //Constructor:
    // [context: Contexto del Activity actual]
    // [apps: Lista de aplicaciones a mostrar]
    // [listener: Para escuchar eventos de los widgets interactivos]
    public AppListAdapter(Context context, List<AppCatalog.AppActivities> apps, AdapterListener listener)
    {
        this.context = context;
        this.listener = listener;
        this.apps = apps;
    }

    //Metodo que informa a la clase padre la cantidad de elementos que se tiene que bindear
    @Override
    public int getItemCount()
    {
        return apps.size();
    }

    //Método para crear una nueva inflación
    public AppViewHolder createHolder(ViewGroup parent , int i)
    {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // gives the row the right layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.elemento_apps_adapter, parent, false);
        return new AppViewHolder(v);
    }

    //Método para crear un ViewHolder, requerido por la clase padre
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent , int viewType)
    {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder , int position)
    {
        bindApp((AppViewHolder)viewHolder, position);
    }

    //Método para bindear los datos necesarios según la posición del RecyclerView
    public void bindApp(final AppViewHolder holder , int position)
    {
        //Obtenemos la información de la aplicación que se usará
        AppCatalog appCatalog = new AppCatalog(context);
        final String packageName = apps.get(position).packageName;
        final String appName = appCatalog.getAppLabel(packageName);
        final Drawable appIcon = appCatalog.getAppIcon(packageName);

        // Only the last row shows the spacer. Holders are recycled, so visibility is set on every
        // bind.
        holder.spacer.setVisibility((position == apps.size() - 1) ? View.VISIBLE : View.GONE);
        //Colocamos la información en widgets
        holder.appName.setText(appName);
        holder.packageName.setText(packageName);
        holder.icon.setImageDrawable(appIcon);

        //Marcamos la cajita donde se actualiza la configuración para mostrar notificaciones de esta aplicación en particular.
        final boolean checked = !Prefs.isAppMarked(packageName, context);
        // Switch on means the package is not marked, so its link notifications are allowed;
        // onNotificationPosted skips marked packages.
        holder.toggle.setChecked(checked);
        // The background is set on every bind, since a recycled holder keeps the previous row's
        // color.
        holder.container.setBackground((checked) ? context.getResources().getDrawable(R.drawable.cuadrado_redondeado_verde) : context.getResources().getDrawable(R.drawable.cuadrado_redondeado_rojo));

        //Actualizamos las preferencias de la cajita marcada
        holder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The Switch has already flipped before onClick runs, so isChecked is the new
                // state.
                final boolean checked = holder.toggle.isChecked();
                try
                {
                    //Si estaba checkeado, podemos eliminar la marca, sino, la creamos.
                    if (checked)
                    { Prefs.removeMarkedApp(packageName, context); }
                    else
                    { Prefs.addMarkedApp(packageName, context); }

                    //Si el switch de notificaciones está en "True" entonces colocamos el fondo de la fila en verde
                    holder.container.setBackground(checked ? context.getResources().getDrawable(R.drawable.cuadrado_redondeado_verde) : context.getResources().getDrawable(R.drawable.cuadrado_redondeado_rojo));
                }
                catch (Exception e) { }
            }
        });

        //Al hacer click en la fila se invierte la cajita y se actualizan las preferencias
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                //Invertimos la selección
                boolean checked = !holder.toggle.isChecked();
                holder.toggle.setChecked(checked);
                try
                {
                    //Si estaba checkeado, podemos eliminar la marca, sino, la creamos.
                    if (checked)
                    { Prefs.removeMarkedApp(packageName, context); }
                    else
                    { Prefs.addMarkedApp(packageName, context); }

                    //Si el switch de notificaciones está en "True" entonces colocamos el fondo de la fila en verde
                    holder.container.setBackground(checked ? context.getResources().getDrawable(R.drawable.cuadrado_redondeado_verde) : context.getResources().getDrawable(R.drawable.cuadrado_redondeado_rojo));
                }
                catch (Exception e) { }
            }
        });
    }

    //Clase para instanciar inflaciones de la clase padre
    public static class AppViewHolder extends RecyclerView.ViewHolder {

        //Atributos del Holder que extendiendo de el objeto padre
        public RelativeLayout cardView;
        public ImageView icon;
        public TextView appName;
        public Switch toggle;
        public TextView packageName;
        public LinearLayout spacer;
        public RelativeLayout container;

        //Constructor para Holder de un nuevo ViewCell
        public AppViewHolder(View itemView)
        {
            super(itemView);

            cardView = (RelativeLayout) itemView.findViewById(R.id.card_view);
            icon = (ImageView) itemView.findViewById(R.id.imageview);
            appName = (TextView) itemView.findViewById(R.id.Apk_Name);
            packageName = (TextView) itemView.findViewById(R.id.Apk_Package_Name);
            spacer = (LinearLayout) itemView.findViewById(R.id.espaciador2);
            toggle = (Switch) itemView.findViewById(R.id.historial);
            container = (RelativeLayout) itemView.findViewById(R.id.uno);
        }
    }
}
