/*
 * Base RecyclerView adapter that keeps its rows in one ArrayList, reports that list's size as the
 * item count and pairs each list change with the matching notify call. Subclasses create and bind
 * the view holders and read items through getDataList().
 */
package cn.v2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListBaseAdapter<T> extends RecyclerView.Adapter {
    protected Context mContext;
    protected ArrayList<T> mDataList = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null here, so every subclass must override it.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public List<T> getDataList() {
        // Returns the live backing list, not a copy, so changes made through it need their own
        // notify call.
        return mDataList;
    }

    public void setDataList(Collection<T> list) {
        // The argument must not be null, since unlike addAll there is no null check, and the whole
        // list is redrawn.
        this.mDataList.clear();
        this.mDataList.addAll(list);
        notifyDataSetChanged();

    }

    /**
     * 批量添加
     */
    public void addAll(Collection<T> elem) {
        if (elem != null) {
            int startPosition = mDataList.size();
            // Items are appended at the end, so earlier rows keep their positions; with 5 rows and
            // 3 new ones, this reports an insert of 3 rows at position 5.
            if (mDataList.addAll(elem))
                notifyItemRangeInserted(startPosition, elem.size());
        }
    }

    /**
     * 移除
     */
    public void delete(int position) {
        // position must be within range. Rows after it shift down and are rebound, so the
        // position tags they store follow them.
        mDataList.remove(position);
        notifyItemRemoved(position);
        // Removing row 2 of 5, for example, leaves 4 rows and rebinds rows 2 and 3.
        notifyItemRangeChanged(position, mDataList.size() - position);
    }

    /**
     * 清空所有项
     */
    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

}
