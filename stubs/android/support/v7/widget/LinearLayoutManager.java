// Stand-in for the support library's LinearLayoutManager: lays out every item of the
// adapter in one line, in its orientation, last first when reversed.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    private final int orientation;
    private final boolean reverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, LinearLayout.VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Ignores attrs; the real one reads orientation and reverseLayout from them.
        this(context);
    }

    /** Whether predictive item animations are supported; this list has no animations. */
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        recyclerView.list.setOrientation(orientation);
        for (int i = 0; i < state.getItemCount(); i++) {
            // Adds every item, not only the visible ones.
            recyclerView.list.addView(recycler.getViewForPosition(i), reverseLayout ? 0 : i);
        }
    }
}
