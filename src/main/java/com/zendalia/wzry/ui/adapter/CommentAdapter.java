package com.zendalia.wzry.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.emotion.EmotionUtils;
import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.mode.MePingLunBean;
import com.zendalia.wzry.ui.weight.RoundImageView;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.ArrayList;

/**
 * 我的评论（文章、英雄、视频）和评论详情的条目：头像、昵称、时间、评论内容和原文标题。
 */
public class CommentAdapter extends BaseRecyclerAdapter<MePingLunBean.MePingLunInfo, BaseViewHolder> {

    public CommentAdapter(ArrayList<MePingLunBean.MePingLunInfo> list) {
        super(R.layout.my_comment_list_item, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, MePingLunBean.MePingLunInfo item) {
        RoundImageView icon = holder.getView(R.id.riv_comment_list_item_head_icon);
        ImageLoader.load(MyApplication.getMyContext(), item.avatar, icon);
        ((TextView) holder.getView(R.id.tv_comment_list_item_name)).setText(item.user_name);
        ((TextView) holder.getView(R.id.tv_comment_list_item_time)).setText(item.ctime);
        ((TextView) holder.getView(R.id.tv_comment_list_item_content))
                .setText(EmotionUtils.toEmotionText(0, MyApplication.getMyContext(), item.content));
        ((TextView) holder.getView(R.id.tv_comment_list_item_original_content)).setText("原文 : " + item.title);
        // 这里的评论不能点赞
        holder.getView(R.id.tv_comment_list_item_praise).setVisibility(View.GONE);
        holder.getView(R.id.iv_comment_list_praise_image).setVisibility(View.GONE);
    }
}
