// Stand-in for the support library's GridLayoutManager, as the project uses it: one
// column, which is a vertical line of items.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        // Ignores spanCount; always one column.
        super(context);
    }
}
