// Stand-in for the LRecyclerView library's OnItemClickListener (com.github.jdsjlzx.interfaces).
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
