// Stands in for SwipeRecyclerView 1.x (com.yanzhenjie.recyclerview.swipe): fills the menus of a row's view type.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
