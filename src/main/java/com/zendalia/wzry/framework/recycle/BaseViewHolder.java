/*
 * Caches findViewById results by id for one item view, so each child is searched for once per
 * holder.
 */
package com.zendalia.wzry.framework.recycle;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 缓存条目里按 id 找到的子视图。
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // A missing id is cached as null, but get also returns null in that case, so the id is
            // searched for again next time.
            views.put(id, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return itemView;
    }
}
