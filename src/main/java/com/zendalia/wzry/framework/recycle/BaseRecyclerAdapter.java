/*
 * Adapter positions run headers first, then data items, then footers. getItemViewType gives each
 * header and footer its own type, a fixed base plus its offset, and asks getDataViewType for data
 * items. onCreateViewHolder maps the type back to a stored view or inflates getLayoutId(type), and
 * onBindViewHolder binds only data rows.
 */
package com.zendalia.wzry.framework.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的列表适配器，可加头部和尾部视图。子类在 convert 里绑定一条数据。
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Header types count up from Integer.MIN_VALUE and footer types from half of it, both far
     * below the default data type 0.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    protected Context context;
    protected List<T> data;
    private int layoutResId;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();

    public BaseRecyclerAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        // A null list becomes an empty one; a given list is kept, not copied, so outside changes
        // show after a notify call.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(VH holder, T item);

    public List<T> getData() {
        return data;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        // Adding a header or footer triggers a full refresh, since positions change.
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + data.size() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int index = position - headerViews.size();
        if (index < 0) {
            return TYPE_HEADER + position;
        }
        if (index >= data.size()) {
            // With 2 headers and 3 items, position 6 gives index 4, so its type is TYPE_FOOTER +
            // 1.
            return TYPE_FOOTER + index - data.size();
        }
        return getDataViewType(index);
    }

    /**
     * 数据条目的 view type，index 是数据列表里的下标。
     */
    protected int getDataViewType(int index) {
        return 0;
    }

    /**
     * 数据条目的布局。
     */
    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view;
        boolean fixed = true;
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
            view = headerViews.get(viewType - TYPE_HEADER);
        } else if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footerViews.size()) {
            view = footerViews.get(viewType - TYPE_FOOTER);
        } else {
            view = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
            fixed = false;
        }
        // Header and footer views built in code may have no layout params, so they get full width
        // and wrapped height.
        if (fixed && view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Every holder is created as a plain BaseViewHolder, whatever VH is declared as.
        VH holder = (VH) new BaseViewHolder(view);
        // 头部和尾部视图只有一个实例，不进复用池
        holder.setIsRecyclable(!fixed);
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int index = position - headerViews.size();
        // Header and footer rows are never bound; their views show as they were given.
        if (index >= 0 && index < data.size()) {
            convert(holder, data.get(index));
        }
    }
}
