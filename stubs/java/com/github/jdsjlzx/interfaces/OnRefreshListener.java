package com.github.jdsjlzx.interfaces;

/** Stand-in for LRecyclerView's OnRefreshListener (library not served here): told when the list should reload. */
public interface OnRefreshListener {
    void onRefresh();
}
