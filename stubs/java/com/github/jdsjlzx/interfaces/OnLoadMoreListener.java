package com.github.jdsjlzx.interfaces;

/** Stand-in for LRecyclerView's OnLoadMoreListener (library not served here): told when the user scrolls to the list's end. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
