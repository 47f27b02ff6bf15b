// Stands in for SwipeRecyclerView 1.x (com.yanzhenjie.recyclerview.swipe): a tap on a menu item of a row.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition);
}
