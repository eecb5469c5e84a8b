// Stand-in for the LRecyclerView library's OnRefreshListener (com.github.jdsjlzx.interfaces).
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
