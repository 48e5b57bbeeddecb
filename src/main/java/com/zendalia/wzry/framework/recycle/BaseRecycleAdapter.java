/*
 * Gives each data item its view type in one of two ways. An item type registered with addItemType
 * maps straight to its layout. Any other item gets a type numbered by its view-type name, and its
 * layout is looked up by that name when the view is inflated.
 */
package com.zendalia.wzry.framework.recycle;

import android.util.SparseIntArray;

import com.zendalia.wzry.mode.BaseMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 多类型列表适配器。条目类型取 BaseMode.getItemType()，用 addItemType 登记它的布局；
 * 没登记的条目按 BaseMode.getViewType() 的名字取同名布局，由子类在 convert 里交给对应的 ItemView。
 */
public abstract class BaseRecycleAdapter<T extends BaseMode, VH extends BaseViewHolder> extends BaseRecyclerAdapter<T, VH> {

    /**
     * The first distinct name gets TYPE_NAMED, the second TYPE_NAMED + 1, and so on.
     */
    private static final int TYPE_NAMED = Integer.MIN_VALUE / 4;

    private final SparseIntArray layouts = new SparseIntArray();
    private final List<String> viewTypeNames = new ArrayList<>();

    public BaseRecycleAdapter(List<T> data) {
        super(0, data);
    }

    public void addItemType(int itemType, int layoutResId) {
        layouts.put(itemType, layoutResId);
    }

    @Override
    protected int getDataViewType(int index) {
        T item = data.get(index);
        if (layouts.indexOfKey(item.getItemType()) >= 0) {
            return item.getItemType();
        }
        int i = viewTypeNames.indexOf(item.getViewType());
        if (i < 0) {
            // Names are only ever appended, so a type number, once handed out, keeps pointing at
            // the same name.
            viewTypeNames.add(item.getViewType());
            i = viewTypeNames.size() - 1;
        }
        return TYPE_NAMED + i;
    }

    @Override
    protected int getLayoutId(int viewType) {
        if (layouts.indexOfKey(viewType) >= 0) {
            return layouts.get(viewType);
        }
        String name = viewTypeNames.get(viewType - TYPE_NAMED);
        // The layout is resolved by resource name in the app package, and getIdentifier returns 0
        // when there is no such layout.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    /**
     * 登记了布局而没有数据要绑定的条目什么也不做；子类覆盖它来绑定。
     */
    @Override
    protected void convert(VH holder, T item) {
    }
}
