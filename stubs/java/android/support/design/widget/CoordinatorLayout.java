// Stands in for the design library's CoordinatorLayout, which SmartRefreshLayout 2 looks for around its content.
package android.support.design.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
