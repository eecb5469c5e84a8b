/*
 * Standalone RecyclerView adapter, not based on ListBaseAdapter, over a list of arbitrary objects.
 * Each object renders as one label and value row. The caller's list is kept by reference, not
 * copied, so later changes to it need a notify call before they show.
 */
package com.privaria.certification.certification.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privaria.certification.certification.R;

import java.util.List;

/**
 * Certificate detail: each item is a "label:value" text, shown as label and value split on the
 * first ':'.
 */
public class CertificateDetailAdapter extends RecyclerView.Adapter<CertificateDetailAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Items may be any Object; their String.valueOf text is what gets split.
     */
    private List<Object> mList;

    public CertificateDetailAdapter(Context context, List<Object> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_certificate_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // String.valueOf turns a null item into the text "null" rather than failing.
        String item = String.valueOf(mList.get(position));
        // Only the first ASCII ':' splits, so "a:b:c" gives label "a" and value "b:c"; a
        // full-width ':' does not split.
        int index = item.indexOf(":");
        if (index >= 0) {
            holder.tv_label.setText(item.substring(0, index));
            holder.tv_value.setText(item.substring(index + 1));
        } else {
            holder.tv_label.setText("");
            holder.tv_value.setText(item);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_label;
        TextView tv_value;

        ViewHolder(View itemView) {
            super(itemView);
            tv_label = itemView.findViewById(R.id.tv_label);
            tv_value = itemView.findViewById(R.id.tv_value);
        }
    }
}
