// Stands in for the support library's ContextCompat as SmartRefreshLayout 2 calls it: the androidx ContextCompat.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
