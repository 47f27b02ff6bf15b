// Stands in for the support library's NestedScrollingChild, which SmartRefreshLayout 2 tests views against.
package android.support.v4.view;

public interface NestedScrollingChild {
}
