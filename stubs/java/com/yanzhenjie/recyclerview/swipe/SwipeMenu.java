// Stands in for SwipeRecyclerView 1.x (com.yanzhenjie.recyclerview.swipe): the items of one side's menu
// (this replacement shows the right-side menu).
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
