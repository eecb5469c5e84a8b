// Stand-in for the LRecyclerView library's LRecyclerViewAdapter (com.github.jdsjlzx.recyclerview): wraps an adapter, adds header views, the load-more footer and item clicks.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = Integer.MIN_VALUE; // + header index
    private static final int TYPE_LOAD_MORE = Integer.MIN_VALUE + 1000;

    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();
    private View loadMoreFooter; // set by LRecyclerView while load more is enabled
    private OnItemClickListener onItemClickListener;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        inner = innerAdapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + headers.size(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    /** Removes the header views added with addHeaderView. */
    public void removeHeaderView() {
        if (!headers.isEmpty()) {
            headers.clear();
            notifyDataSetChanged();
        }
    }

    /** Footer views are never added by callers; the load-more footer belongs to LRecyclerView and stays. */
    public void removeFooterView() {
    }

    /** position is the wrapped adapter's position. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    void setLoadMoreFooter(View footer) {
        if (loadMoreFooter != footer) {
            loadMoreFooter = footer;
            notifyDataSetChanged();
        }
    }

    int headerCount() {
        return headers.size();
    }

    int innerCount() {
        return inner.getItemCount();
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + (loadMoreFooter == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER + position;
        }
        int p = position - headers.size();
        return p < inner.getItemCount() ? inner.getItemViewType(p) : TYPE_LOAD_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            return new RecyclerView.ViewHolder(loadMoreFooter) {
            };
        }
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) {
            return new RecyclerView.ViewHolder(headers.get(viewType - TYPE_HEADER)) {
            };
        }
        final RecyclerView.ViewHolder holder = inner.onCreateViewHolder(parent, viewType);
        // the wrapped adapter's own click handling on the row, if any, is left alone
        if (!holder.itemView.hasOnClickListeners()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = holder.getAdapterPosition() - headers.size();
                    if (onItemClickListener != null && p >= 0 && p < inner.getItemCount()) {
                        onItemClickListener.onItemClick(v, p);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int p = position - headers.size();
        if (p >= 0 && p < inner.getItemCount()) {
            inner.onBindViewHolder(holder, p);
        }
    }
}
