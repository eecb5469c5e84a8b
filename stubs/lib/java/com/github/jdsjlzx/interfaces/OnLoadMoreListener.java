// Stand-in for the LRecyclerView library's OnLoadMoreListener (com.github.jdsjlzx.interfaces).
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
