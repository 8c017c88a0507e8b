/*
 * Binds a list of HyperlinkItems to RecyclerView rows built from elemento_hyperlink_adapter, each
 * showing the link text and its decoded image. Tapping the content opens the link with
 * ACTION_VIEW, aimed at the item's stored package and class. A collapsible options bar offers
 * share, copy, delete and notification actions. Deletion is handed to the ItemRemovedListener by
 * position, and the notification action goes through NotificationListenerWhite. Each action
 * swallows its own exceptions, so a failed launch or share does nothing visible.
 */
package color.dev.com.bordeaux;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class HyperlinkAdapter extends RecyclerView.Adapter {

    private Context context;

    String accentColor = "#4CAF50";

    /**
     * Receives the adapter position of a row whose delete button was tapped; the adapter itself
     * does not change its items.
     */
    public interface ItemRemovedListener {
        void onItemRemoved(int position);
    }

    private List<HyperlinkItem> items;
    private ItemRemovedListener listener;

    public HyperlinkAdapter (List<HyperlinkItem> items, ItemRemovedListener listener, Context context) {

        this.context = context;
        this.items = items;
        this.listener = listener;

    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses type 0, so inflateViewHolder's switch always takes its default branch.
        return  0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,final int viewType) {

       return inflateViewHolder(parent,viewType);

    }

    public HyperlinkViewHolder inflateViewHolder(ViewGroup parent,final int viewType){

        View v;
        HyperlinkViewHolder hvh;

        switch (viewType) {
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.elemento_hyperlink_adapter, parent, false);
                hvh = new HyperlinkViewHolder(v);
                break;
        }

        return hvh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {

        // The cast holds because onCreateViewHolder only creates HyperlinkViewHolder instances.
        bindHolder((HyperlinkViewHolder) holder,position);
    }

    public void bindHolder(final HyperlinkViewHolder holder,final int position){

        // Listeners are set again on every bind and capture this item, so a recycled holder acts
        // on the row it now shows.
        final HyperlinkItem item = items.get(position);

        holder.title.setText(item.link);

        // The Base64 image is decoded on each bind; a bad or empty string gives null, which leaves
        // the image view blank.
        Bitmap bitmap = item.getBitmap();

        holder.folderImage.setImageBitmap(bitmap);

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try{
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.link));
                    // appName is used here as the activity class name inside packageName; if no
                    // such activity exists, startActivity throws and the catch ignores it.
                    viewIntent.setClassName(item.packageName,item.appName);
                    // NEW_TASK lets startActivity work when the adapter's Context is not an
                    // Activity.
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(viewIntent);
                } catch (Exception e) {
                }
            }

        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    shareText(item.link, context);
                } catch (Exception e) {
                }

            }

        });

        holder.copyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    copyToClipboard(item.link,context);
                } catch (Exception e) {
                }

            }

        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // Passes the position captured when this row was bound.
                    listener.onItemRemoved(position);
                } catch (Exception e) {
                }

            }

        });

        holder.notifyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {

                    // Finds the activities that can handle the link; the notification is built for
                    // the last one returned, and nothing happens when none match.
                    List<ResolveInfo> activities = NotificationListenerWhite.findUrlHandlers(item.link, context);

                    if (activities.size() > 0) {

                        ResolveInfo last = activities.get(activities.size()-1);

                        NotificationListenerWhite.showNotification(last,item.link,false,true,context);

                    }

                } catch (Exception e) {
                }

            }

        });

        holder.expandButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Expanded state lives only in view visibility: expand hides itself and shows the
                // collapse button and the options, and collapse does the reverse.
                holder.expandButton.setVisibility(View.GONE);
                holder.collapseButton.setVisibility(View.VISIBLE);
                holder.optionsLayout.setVisibility(View.VISIBLE);

            }

        });

        holder.collapseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                holder.collapseButton.setVisibility(View.GONE);
                holder.expandButton.setVisibility(View.VISIBLE);
                holder.optionsLayout.setVisibility(View.GONE);

            }

        });

    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    /**
     * Caches the view references looked up by id from the row layout, so binding does not search
     * the view tree each time.
     */
    public class HyperlinkViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public View rootView;
        public ImageView folderImage,shareButton,copyButton,deleteButton,notifyButton,expandButton,collapseButton;
        public LinearLayout optionsLayout;
        public RelativeLayout contentLayout;

        public HyperlinkViewHolder(View v) {
            super(v);

            rootView = v;

            title = (TextView) v.findViewById(R.id.ruta0);

            contentLayout = (RelativeLayout) v.findViewById(R.id.content);

            folderImage = (ImageView) v.findViewById(R.id.imagen_carpeta);

            shareButton = (ImageView) v.findViewById(R.id.compartir);

            copyButton = (ImageView) v.findViewById(R.id.copiar);

            deleteButton = (ImageView) v.findViewById(R.id.eliminar);

            notifyButton = (ImageView) v.findViewById(R.id.notificacion);

            optionsLayout = (LinearLayout) v.findViewById(R.id.opciones);

            expandButton = (ImageView) v.findViewById(R.id.expandir);

            collapseButton = (ImageView) v.findViewById(R.id.contraer);

        }



    }

    void shareText(String text,Context context) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Subject Here");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        // Wraps the plain-text send in a chooser titled with the app name, so the user picks the
        // target app every time.
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getString(R.string.app_name)));
    }

    void copyToClipboard(String text,Context context) {

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is the app name; only the link text is copied.
        ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.app_name), text);
        clipboard.setPrimaryClip(clip);

    }

}
