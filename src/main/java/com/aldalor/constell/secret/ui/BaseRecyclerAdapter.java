/*
 * Inflates the same row layout for every position and hands each row to bindAppItem to fill. A
 * click listener is attached once per created row. When tapped, it reports the row's current
 * adapter position instead of the position the row was bound at. The item list is used only for
 * its size, so subclasses keep their own reference to the data they bind.
 */
package com.aldalor.constell.secret.ui;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * List adapter over one row layout; subclasses fill each row in bindAppItem.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Private and read only by getItemCount. Changes to this list still need a notify call before
     * the view sees them.
     */
    private final List<?> items;
    private final int layoutId;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(List<?> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    public abstract void bindAppItem(ViewHolder holder, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the parent supply layout params without attaching the view.
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        // Set here rather than in onBindViewHolder, which subclasses override.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row can be reused or moved after it was bound, so the position is looked up at
                // click time. While an update is pending, it is NO_POSITION.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always creates this ViewHolder type.
        bindAppItem((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Row holder that keeps each looked-up child view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Maps view id to child view, so each id is looked up once for each row instance.
         */
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                // A missing id stores null, so the next get for that id searches the row again.
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
