// Stand-in for the support library's RecyclerView: a scrolling list that creates and
// binds one holder per adapter item through its layout manager's onLayoutChildren. It keeps every
// row; nothing is recycled.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {

    /** Holds the rows that the layout manager adds. */
    final LinearLayout list;
    private Adapter adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        layoutManager.recyclerView = this;
        layoutRows();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        layoutRows();
    }

    /**
     * Ignored; the real class uses it to skip relayout on item changes.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Rows are not animated here. */
    public void setItemAnimator(ItemAnimator itemAnimator) {
    }

    private void layoutRows() {
        if (adapter == null || layoutManager == null) {
            return;
        }
        list.removeAllViews();
        // Runs only from setAdapter or setLayoutManager; the real view also lays out again when
        // the adapter reports changes.
        layoutManager.onLayoutChildren(new Recycler(), new State());
    }

    public abstract static class Adapter {

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {

        RecyclerView recyclerView;

        public abstract void onLayoutChildren(Recycler recycler, State state);
    }

    public abstract static class ItemAnimator {
    }

    /** Makes the view of a position: a new holder from the adapter, bound to that position. */
    public final class Recycler {

        public View getViewForPosition(int position) {
            // Always a new holder; the real Recycler reuses scrapped and pooled ones.
            ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
            adapter.onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }

    public final class State {

        public int getItemCount() {
            return adapter.getItemCount();
        }
    }
}
