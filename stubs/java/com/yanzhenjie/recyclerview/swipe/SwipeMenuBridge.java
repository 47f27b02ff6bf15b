// Stands in for SwipeRecyclerView 1.x (com.yanzhenjie.recyclerview.swipe): the tapped menu item and its row.
package com.yanzhenjie.recyclerview.swipe;

public class SwipeMenuBridge {
    private final SwipeMenuRecyclerView.Row row;
    private final int direction;
    private final int position;
    private final int adapterPosition;

    SwipeMenuBridge(SwipeMenuRecyclerView.Row row, int direction, int position, int adapterPosition) {
        this.row = row;
        this.direction = direction;
        this.position = position;
        this.adapterPosition = adapterPosition;
    }

    public int getDirection() {
        return direction;
    }

    /** Index of the tapped item in its menu. */
    public int getPosition() {
        return position;
    }

    /** Adapter position of the row. */
    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void closeMenu() {
        row.scrollTo(0, 0);
    }
}
