// Stands in for the support library's NestedScrollingParent, which SmartRefreshLayout 2 (built against the
// support library) implements; the androidx equivalent does the work in the app.
package android.support.v4.view;

public interface NestedScrollingParent {
}
