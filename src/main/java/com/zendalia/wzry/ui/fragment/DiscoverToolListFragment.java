/*
 * Base for the discover-page tool lists. Subclasses supply a title and an endpoint, and this class
 * sets up the title bar, a grid with the subclass's column count, the row binding and the page
 * URL. PagedListFragment drives the loading and only calls this class's hooks: getUrl for page n,
 * and parsePage to turn the JSON body into a DiscoverToolBean. Row taps are passed on by position
 * to onItemClick.
 */
package com.zendalia.wzry.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.wsbq.sgame.gl.wx.R;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.framework.recycle.listener.RecyclerItemClickListener;
import com.zendalia.wzry.mode.DiscoverToolBean;
import com.zendalia.wzry.mvp.view.LeftDrawerHost;
import com.zendalia.wzry.utils.ImageLoader;

import java.util.List;

/**
 * 发现页工具的列表页：按页（pn，从 1 起）加载 getListUrl()，用 discover_tool_item 显示每一条，滑到底加载下一页。
 */
public abstract class DiscoverToolListFragment extends PagedListFragment<DiscoverToolBean.ToolItem> {

    /**
     * 页面标题。
     */
    protected abstract String getTitle();

    /**
     * 接口地址，以 "?" 结尾时页码追加在后面，含 %d 时页码填进去。
     */
    protected abstract String getListUrl();

    /**
     * 每行几列。
     */
    protected int getSpanCount() {
        // Column count for the GridLayoutManager built in initView; 1 gives a plain vertical list.
        return 1;
    }

    /**
     * 点击一条，默认什么也不做。
     */
    protected void onItemClick(int position) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.discover_tool_list_layout;
    }

    @Override
    protected boolean hasLoadMoreFooter() {
        // Tells PagedListFragment that these lists take no load-more footer.
        return false;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // Runs the paged list's own setup before this class touches the title bar and
        // recyclerView.
        super.initView(root, savedInstanceState);
        getTitleBar().setBarVisible().setTitle(getTitle());
        // 作为主页的一页时（宿主有左侧抽屉）没有返回键
        if (!(getFragmentHost() instanceof LeftDrawerHost)) {
            getTitleBar().setLeftVisible().setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
        // getSpanCount is read only here, so a subclass's column count must be settled before the
        // view is built.
        recyclerView.setLayoutManager(new GridLayoutManager(MyApplication.getMyContext(), getSpanCount()));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // The qualified call reaches the fragment's onItemClick rather than the listener's
                // method of the same name, and it passes on only the adapter position.
                DiscoverToolListFragment.this.onItemClick(position);
            }
        });
    }

    @Override
    protected BaseRecyclerAdapter createAdapter(List<DiscoverToolBean.ToolItem> items) {
        return new BaseRecyclerAdapter<DiscoverToolBean.ToolItem, BaseViewHolder>(R.layout.discover_tool_item, items) {
            @Override
            protected void convert(BaseViewHolder holder, DiscoverToolBean.ToolItem item) {
                ((TextView) holder.getView(R.id.tv_tool_item_name)).setText(item.name);
                TextView desc = holder.getView(R.id.tv_tool_item_desc);
                desc.setText(item.description);
                // A null or empty description hides its line, and GONE also frees the space it
                // would have taken in the row.
                desc.setVisibility(TextUtils.isEmpty(item.description) ? View.GONE : View.VISIBLE);
                ImageLoader.load(MyApplication.getMyContext(), item.cover,
                        (ImageView) holder.getView(R.id.iv_tool_item_cover));
            }
        };
    }

    @Override
    protected String getUrl(int page) {
        String url = getListUrl();
        // A template that holds %d gets the page number filled in. Any other template gets pn
        // appended, so it must already end ready for a parameter: for example, "list?" with page 3
        // gives "list?pn=3".
        return url.contains("%d") ? String.format(url, page) : url + "pn=" + page;
    }

    @Override
    protected DiscoverToolBean parsePage(String response) {
        // The whole response body is mapped onto DiscoverToolBean, and the paged list takes its
        // rows from that.
        return new Gson().fromJson(response, DiscoverToolBean.class);
    }
}
