// Stands in for the support library's NestedScrollView, which SmartRefreshLayout 2 tests views against and flings.
package android.support.v4.widget;

import android.content.Context;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {
    public NestedScrollView(Context context) {
        super(context);
    }
}
