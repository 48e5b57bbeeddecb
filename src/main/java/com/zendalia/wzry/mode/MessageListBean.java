/*
 * Paging comes from the parent class; the two banner lists are set only on the first hot page.
 */
package com.zendalia.wzry.mode;

import com.zendalia.wzry.ui.autopage.BannerBean;
import com.zendalia.wzry.ui.fragment.PagedListFragment;

import java.util.List;

/**
 * 资讯列表一页：list 是资讯条目，has_more 为 1 时还有下一页。热门第一页另带轮播文字 conte 和图片广告 image。
 */
public class MessageListBean extends PagedListFragment.Page<MessageMode> {
    public List<BannerBean> conte;
    public List<BannerBean> image;
}
