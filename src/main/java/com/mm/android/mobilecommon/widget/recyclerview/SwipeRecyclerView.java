/*
 * Extends RecyclerView by wrapping the adapter it is given in one that puts each row view inside a
 * SwipeMenuLayout. On every bind the wrapper asks the menu creator for fresh left and right menus.
 * It forwards data changes, view types, ids and lifecycle calls to the app's adapter, so the app
 * keeps working with its own holders. The shared callback links all rows: it remembers the one
 * open row, closes it when another opens, and turns button taps into menu click events carrying
 * the row's adapter position.
 */
package com.mm.android.mobilecommon.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A RecyclerView whose items can be dragged sideways to show the buttons that the
 * {@link SwipeMenuCreator} gives for them. Button taps go to the {@link OnItemMenuClickListener},
 * item taps to the {@link OnItemClickListener}. The adapter set is wrapped; only one item is open at
 * a time.
 */
public class SwipeRecyclerView extends RecyclerView {

    /** The menu on the item's left, shown by dragging right. */
    public static final int LEFT_DIRECTION = 1;
    /** The menu on the item's right, shown by dragging left. */
    public static final int RIGHT_DIRECTION = -1;

    private SwipeMenuCreator menuCreator;
    private OnItemMenuClickListener menuClickListener;
    private OnItemClickListener itemClickListener;
    /**
     * The row whose menu last started opening. It is cleared when that row is closed through this
     * list or rebound.
     */
    private SwipeMenuLayout openLayout;
    private final SwipeMenuLayout.Callback callback = new SwipeMenuLayout.Callback() {
        @Override
        public void onMenuOpened(SwipeMenuLayout layout) {
            // Closing the previous row before recording the new one keeps at most one menu open at
            // a time.
            if (openLayout != null && openLayout != layout) {
                openLayout.smoothCloseMenu();
            }
            openLayout = layout;
        }

        @Override
        public void onMenuItemClick(SwipeMenuLayout layout, int direction, int index) {
            // The holder is looked up from the layout at tap time. The listener is skipped when
            // the row has no adapter position, such as while it is being removed.
            ViewHolder holder = findContainingViewHolder(layout);
            int position = holder == null ? NO_POSITION : holder.getAdapterPosition();
            if (menuClickListener != null && position != NO_POSITION) {
                menuClickListener.onItemClick(new SwipeMenuBridge(layout, direction, index), position);
            }
        }
    };

    public SwipeRecyclerView(Context context) {
        super(context);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnItemMenuClickListener(OnItemMenuClickListener listener) {
        menuClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Closes the open item's menu, if any. */
    public void smoothCloseMenu() {
        if (openLayout != null) {
            openLayout.smoothCloseMenu();
            openLayout = null;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void setAdapter(Adapter adapter) {
        // The old wrapper's observer is removed from the app adapter it wrapped, so that adapter
        // stops forwarding changes to a wrapper the list has dropped.
        Adapter old = getAdapter();
        if (old instanceof Wrapper) {
            Wrapper wrapper = (Wrapper) old;
            wrapper.origin.unregisterAdapterDataObserver(wrapper.observer);
        }
        // Null clears the adapter; any other adapter is wrapped, so getAdapter returns the wrapper
        // rather than the adapter passed in.
        super.setAdapter(adapter == null ? null : new Wrapper(adapter));
    }

    /**
     * Looked up on first use and then reused for every holder.
     */
    private static Field itemViewField;

    /** Puts the swipe layout in place of the holder's item view, so RecyclerView lays it out. */
    private static void replaceItemView(ViewHolder holder, View view) {
        try {
            if (itemViewField == null) {
                // ViewHolder.itemView is a final field, so the swap goes through reflection. A
                // failed lookup or set is rethrown as an IllegalStateException.
                itemViewField = ViewHolder.class.getDeclaredField("itemView");
                itemViewField.setAccessible(true);
            }
            itemViewField.set(holder, view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Wraps each item view of the app's adapter in a {@link SwipeMenuLayout}. */
    private class Wrapper extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> origin;
        private final AdapterDataObserver observer;

        Wrapper(Adapter<ViewHolder> origin) {
            this.origin = origin;
            // RecyclerView refuses a stable-id change once observers are registered, so it is
            // copied here, before the list attaches to the wrapper.
            super.setHasStableIds(origin.hasStableIds());
            // Each change the app adapter reports is passed on with the same positions, since the
            // wrapper shows exactly the same items.
            origin.registerAdapterDataObserver(observer = new AdapterDataObserver() {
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
                    notifyItemMoved(from, to);
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The app adapter builds its holder as usual, and its item view becomes the content of
            // a new swipe layout. The holder's itemView then points at that layout, so later reads
            // of holder.itemView get the layout.
            ViewHolder holder = origin.onCreateViewHolder(parent, viewType);
            replaceItemView(holder, new SwipeMenuLayout(parent.getContext(), holder.itemView, callback));
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The menus are bound before the app's own bind, so the app's code runs on a row
            // already reset to closed.
            bind(holder, position);
            origin.onBindViewHolder(holder, position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            bind(holder, position);
            origin.onBindViewHolder(holder, position, payloads);
        }

        private void bind(final ViewHolder holder, int position) {
            SwipeMenuLayout layout = (SwipeMenuLayout) holder.itemView;
            // New menus are made on every bind, so each position gets the buttons the creator
            // gives for it. Without a creator both menus are empty and the row cannot be dragged.
            SwipeMenu left = new SwipeMenu(LEFT_DIRECTION);
            SwipeMenu right = new SwipeMenu(RIGHT_DIRECTION);
            if (menuCreator != null) {
                menuCreator.onCreateMenu(left, right, position);
            }
            // bindMenus scrolls the row shut, so a rebound row must no longer count as the open
            // one.
            if (layout == openLayout) {
                openLayout = null;
            }
            layout.bindMenus(left, right);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            // The app's adapter may set its own click listener in onBindViewHolder; ours wins. The
            // tap reaches the content; a click on the row the RecyclerView holds does the same.
            if (itemClickListener != null) {
                // Set at attach time, after binding, so this listener replaces any the app set on
                // the row's view during binding.
                final View content = ((SwipeMenuLayout) holder.itemView).getContentView();
                final ViewHolder vh = holder;
                OnClickListener tap = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, not captured at attach, so any moves
                        // or inserts since then still give the right item.
                        int position = vh.getAdapterPosition();
                        if (itemClickListener != null && position != NO_POSITION) {
                            itemClickListener.onItemClick(content, position);
                        }
                    }
                };
                content.setOnClickListener(tap);
                holder.itemView.setOnClickListener(tap);
            }
            origin.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            origin.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            origin.onViewRecycled(holder);
        }

        @Override
        public int getItemCount() {
            return origin.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return origin.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return origin.getItemId(position);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            origin.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            origin.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
