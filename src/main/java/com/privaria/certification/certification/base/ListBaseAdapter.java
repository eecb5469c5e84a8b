/*
 * Base for the list adapters. Subclasses give only a row layout and a bind step; this class
 * supplies holder creation, item count and the data list. Rows are inflated into SuperViewHolder,
 * whose getView caches lookups, and mDataList is the only source of rows. addAll appends with a
 * ranged insert notice, while clear empties the list with a full refresh.
 */
package com.privaria.certification.certification.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter base: keeps the rows in mDataList, inflates getLayoutId() for each row and lets the
 * subclass bind it in onBindItemHolder.
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {
    protected Context mContext;
    private LayoutInflater mInflater;
    /**
     * Starts empty and is never reassigned, so getItemCount works before any data arrives;
     * subclasses read it by position.
     */
    protected List<T> mDataList = new ArrayList<>();

    public ListBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        View itemView = mInflater.inflate(getLayoutId(), parent, false);
        return new SuperViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Returns the live list, not a copy; changing it directly bypasses the notify calls.
     */
    public List<T> getDataList() {
        return mDataList;
    }

    public void addAll(Collection<T> list) {
        // The size before the append is the first new position: 3 rows plus 2 new ones announce an
        // insert at positions 3 and 4.
        int lastIndex = this.mDataList.size();
        // addAll returns false for an empty collection, so nothing is announced then.
        if (this.mDataList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

    public void clear() {
        mDataList.clear();
        // A full refresh, since every old position is gone.
        notifyDataSetChanged();
    }
}
