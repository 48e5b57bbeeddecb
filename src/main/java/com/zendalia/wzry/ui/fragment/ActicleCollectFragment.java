package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.databases.CollectDao;
import com.zendalia.wzry.framework.fragment.base.BaseFragment;
import com.zendalia.wzry.framework.recycle.BaseRecycleAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.ui.view.MessageItemView;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的文章。打开过一篇文章（可能在详情里取消了收藏）后，回到这里时重新读取。
 */
public class ActicleCollectFragment extends BaseFragment {
    /**
     * Set when an article is opened from a list; the next resume reads the collection again.
     */
    public static boolean needRefresh = true;

    private final List<MessageMode> articles = new ArrayList<>();
    private BaseRecycleAdapter<MessageMode, BaseViewHolder> adapter;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.collect_list_layout;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        emptyView = findView(R.id.tv_collect_empty);
        RecyclerView recyclerView = findView(R.id.rv_collect_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseRecycleAdapter<MessageMode, BaseViewHolder>(articles) {
            @Override
            protected void convert(BaseViewHolder holder, MessageMode item) {
                MessageItemView itemView = new MessageItemView(getActivity());
                itemView.setCollectMode();
                itemView.bindView(context, holder.getConvertView());
                itemView.bindData(context, articles.indexOf(item), item);
            }
        };
        adapter.addItemType(0, R.layout.message_item);
        recyclerView.setAdapter(adapter);
        needRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            articles.clear();
            articles.addAll(CollectDao.getInstance(MyApplication.getMyContext()).queryAll());
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(articles.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
