/*
 * Turns each page of a news answer into rows for MessageListAdapter. parsePage reads the JSON into
 * a MessageListBean and marks every news item to draw its divider. When page 1 arrives,
 * onPageLoaded lets a subclass put header rows into the shared list; the base class has already
 * cleared it, and the page's news go in afterwards. Subclasses supply getUrl(pn), and override
 * getFromPage and addHeaderRows only when they need them.
 */
package com.zendalia.wzry.ui.fragment;

import com.google.gson.Gson;
import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.MessageListBean;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.ui.adapter.MessageListAdapter;

import java.util.List;

/**
 * 分页的资讯列表（分页见 PagedListFragment）：行交给 MessageListAdapter，资讯行带分隔线，第一页上面可加头部行。
 * 子类给出每页的地址。
 */
public abstract class MessageListFragment extends PagedListFragment<BaseMode> {

    /**
     * Which page the rows report their clicks as (MessageItemView.setFromPage); 0 reports none.
     */
    protected int getFromPage() {
        return 0;
    }

    /**
     * Rows put above the news of the first page; none by default.
     */
    protected void addHeaderRows(MessageListBean bean, List<BaseMode> rows) {
    }

    /**
     * initView installs the adapter that createAdapter made, so this cast holds once initView has
     * run.
     */
    protected MessageListAdapter getAdapter() {
        return (MessageListAdapter) recyclerView.getAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_list_fragment;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter(List<BaseMode> rows) {
        return new MessageListAdapter(getActivity(), rows, getFromPage());
    }

    @Override
    protected MessageListBean parsePage(String response) {
        MessageListBean bean = new Gson().fromJson(response, MessageListBean.class);
        // A null bean, or one without a list, is returned as is and nothing is marked.
        if (bean != null && bean.list != null) {
            for (MessageMode message : bean.list) {
                message.isVisLine = true;
            }
        }
        return bean;
    }

    @Override
    protected void onPageLoaded(int pageNo, Page<? extends BaseMode> result) {
        // Only page 1 gets headers, and items was cleared just before this call, so they land at
        // the top, above the news added next.
        if (pageNo == 1) {
            addHeaderRows((MessageListBean) result, items);
        }
    }
}
