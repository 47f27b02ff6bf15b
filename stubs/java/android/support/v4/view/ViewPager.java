// Stands in for the support library's ViewPager, which SmartRefreshLayout 2 tests views against.
package android.support.v4.view;

import android.content.Context;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }
}
