// Stands in for vlayout (com.alibaba.android.vlayout): how a section of a DelegateAdapter is laid out.
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {
}
