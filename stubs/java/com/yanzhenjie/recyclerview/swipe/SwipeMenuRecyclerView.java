// Stands in for SwipeRecyclerView 1.x (com.yanzhenjie.recyclerview.swipe): a RecyclerView whose rows hold the
// right-side menu the creator makes; swiping a row left reveals it, a tap on an item is reported with its row.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.List;

public class SwipeMenuRecyclerView extends RecyclerView {
    public static final int RIGHT_DIRECTION = -1;

    private SwipeMenuCreator menuCreator;
    private SwipeMenuItemClickListener menuItemClickListener;

    public SwipeMenuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter == null ? null : new Wrapper(adapter));
    }

    /** Hands everything on to the app's adapter; puts each new row view into a Row with its menu. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private final class Wrapper extends Adapter<ViewHolder> {
        private final Adapter inner;
        private final AdapterDataObserver forward = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start, count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start, count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start, count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                if (count == 1) notifyItemMoved(from, to);
                else notifyDataSetChanged();
            }
        };

        Wrapper(Adapter inner) {
            this.inner = inner;
            setHasStableIds(inner.hasStableIds());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ViewHolder holder = inner.createViewHolder(parent, viewType);
            SwipeMenu left = new SwipeMenu();
            SwipeMenu right = new SwipeMenu();
            // The left menu the creator fills is never shown in this stub, unlike
            // SwipeRecyclerView, where its items appear when the row is swiped right.
            if (menuCreator != null) menuCreator.onCreateMenu(left, right, viewType);
            if (right.items.isEmpty()) return holder;
            try {
                Field itemView = ViewHolder.class.getDeclaredField("itemView");
                itemView.setAccessible(true);
                itemView.set(holder, new Row(holder, right.items));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (holder.itemView instanceof Row) holder.itemView.scrollTo(0, 0);
            inner.bindViewHolder(holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount();
        }

        @Override
        public int findRelativeAdapterPositionIn(@NonNull Adapter<? extends ViewHolder> adapter,
                                                 @NonNull ViewHolder holder, int position) {
            return adapter == this || adapter == inner ? position : NO_POSITION;
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            inner.onViewRecycled(holder);
        }

        @Override
        public boolean onFailedToRecycleView(@NonNull ViewHolder holder) {
            return inner.onFailedToRecycleView(holder);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            inner.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            inner.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.registerAdapterDataObserver(forward);
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.unregisterAdapterDataObserver(forward);
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }

    /** A row: the app's item view, with the menu laid out past its right edge; scrolled to reveal the menu. */
    final class Row extends FrameLayout {
        private final View content;
        private final LinearLayout menu;
        private final int touchSlop;
        private float downX, downY;
        private int downScroll;
        private boolean dragging;
        private boolean closing;

        Row(final ViewHolder holder, List<SwipeMenuItem> items) {
            super(SwipeMenuRecyclerView.this.getContext());
            content = holder.itemView;
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            int height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            menu = new LinearLayout(getContext());
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                if (item.backgroundRes != 0) button.setBackgroundResource(item.backgroundRes);
                if (item.textRes != 0) button.setText(item.textRes);
                button.setTextColor(item.textColor);
                button.setGravity(Gravity.CENTER);
                button.setOnClickListener(v -> {
                    int row = holder.getAdapterPosition();
                    if (menuItemClickListener != null) {
                        menuItemClickListener.onItemClick(new SwipeMenuBridge(this, RIGHT_DIRECTION, index, row), row);
                    }
                });
                menu.addView(button, new LinearLayout.LayoutParams(item.width, item.height));
            }
            addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int w = right - left;
            int h = bottom - top;
            content.layout(0, 0, w, h);
            menu.layout(w, 0, w + menu.getMeasuredWidth(), h);
        }

        private void down(MotionEvent ev) {
            downX = ev.getX();
            downY = ev.getY();
            downScroll = getScrollX();
            dragging = false;
        }

        private void move(MotionEvent ev) {
            float dx = ev.getX() - downX;
            if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (dragging) {
                scrollTo(Math.max(0, Math.min(menu.getWidth(), downScroll - (int) dx)), 0);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    down(ev);
                    // open menu: a touch on the row's content closes it
                    if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                        scrollTo(0, 0);
                        closing = true;
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    move(ev);
                    break;
                default:
                    break;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            int action = ev.getActionMasked();
            if (closing) {
                closing = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
                return true;
            }
            if (action == MotionEvent.ACTION_DOWN) down(ev);
            boolean wasDragging = dragging;
            if (action == MotionEvent.ACTION_MOVE) move(ev);
            if (!dragging) {
                super.onTouchEvent(ev);
                return true;
            }
            if (!wasDragging) {
                // a drag starts: the row's own press and click are cancelled
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // The row jumps straight open or shut here, while SwipeRecyclerView animates the
                // menu open or closed.
                scrollTo(getScrollX() > menu.getWidth() / 2 ? menu.getWidth() : 0, 0);
                dragging = false;
            }
            return true;
        }
    }
}
