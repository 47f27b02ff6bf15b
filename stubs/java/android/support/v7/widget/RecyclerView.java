// Stands in for the support library's RecyclerView, which SmartRefreshLayout 2 tests views against and flings.
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(Context context) {
        super(context);
    }
}
