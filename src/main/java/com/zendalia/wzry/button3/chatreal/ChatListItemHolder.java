/*
 * Binds one post row of the chat list. bindView looks up the row's child views once and caches
 * them in fields. bindData then fills them from a ChatListBean.ChatListPost: avatar, texts,
 * counts, an image strip of one to three cells and the visibility of the delete control. Row taps
 * and hide taps are forwarded by position to the ItemClickListener given at construction, and
 * image taps open PhotoPreviewActivity. bindView must run before bindData, because bindData relies
 * on the cached fields and context that bindView sets.
 */
package com.zendalia.wzry.button3.chatreal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.wzry.button3.model.ChatListBean;
import com.zendalia.wzry.emotion.EmotionUtils;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.view.ItemView;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.ui.photo.PhotoPreviewActivity;
import com.zendalia.wzry.ui.weight.RoundImageView;
import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.ArrayList;

public class ChatListItemHolder implements ItemView{
    RoundImageView        headIcon;
    RelativeLayout        itemLayout;
    TextView              nameText;
    TextView              gameText;
    TextView              dateText;
    TextView commentText;
    TextView              deleteText;
    TextView              praiseText;
    View verticalLine;
    TextView              contentText;
    LinearLayout          imageContainer;
    TextView              readCountText;
    TextView              titleText;

    /**
     * Receives row taps and hide requests. Each bindData call captures its position in new
     * listeners that call this object.
     */
    private ItemClickListener listener;
    /**
     * Set in bindView and used for image loading, new ImageViews and the preview Intent; it stays
     * null until bindView has run on a non-null row view.
     */
    private Context           context;

    public ChatListItemHolder(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView(Context context) {
        // Always returns null, so rows reach bindView already inflated by the caller.
        return null;
    }

    @Override
    public View bindView(Context context, View convertView) {
        // With no row view nothing is looked up, the cached fields keep their earlier values and
        // null is returned.
        if (convertView == null) {
            return null;
        }
        this.context = context;
        headIcon = (RoundImageView) convertView.findViewById(R.id.riv_chat_list_head_icon);
        itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item);

        nameText = (TextView) convertView.findViewById(R.id.tv_chat_list_name);
        gameText = (TextView) convertView.findViewById(R.id.tv_chat_list_game);
        verticalLine = convertView.findViewById(R.id.v_chat_list_vertical_line);
        deleteText = (TextView) convertView.findViewById(R.id.tv_chat_list_delete);

        dateText = (TextView) convertView.findViewById(R.id.tv_chat_list_date);
        titleText = (TextView) convertView.findViewById(R.id.tv_chat_list_title);
        contentText = (TextView) convertView.findViewById(R.id.tv_chat_list_content);
        imageContainer = (LinearLayout) convertView.findViewById(R.id.ll_chat_list_center);

        readCountText = (TextView) convertView.findViewById(R.id.tv_chat_list_read_count);
        commentText = (TextView) convertView.findViewById(R.id.tv_chat_list_comment_btn);
        praiseText = (TextView) convertView.findViewById(R.id.tv_chat_list_praise_btn);
        return convertView;
    }

    @Override
    public void bindData(Context context, final int position, BaseMode mode) {
        // A null model returns before anything is set, including the row click listener.
        if (mode == null) return;
        if (mode instanceof ChatListBean.ChatListPost) {
            ChatListBean.ChatListPost post = (ChatListBean.ChatListPost) mode;
            // A missing avatar URL falls back to the default head icon, which is also the
            // placeholder while a URL loads.
            if (!TextUtils.isEmpty(post.icon)) {
                // Loads with the context kept by bindView, not the one passed to this method.
                ImageLoader.load(this.context, post.icon, headIcon, R.drawable.default_user_head_icon);
            } else {
                headIcon.setImageResource(R.drawable.default_user_head_icon);
            }
            if (!TextUtils.isEmpty(post.name)) nameText.setText(post.name);
            if (!TextUtils.isEmpty(post.date)) dateText.setText(post.date);
            if (!TextUtils.isEmpty(post.tag)) gameText.setText(post.tag);
            if (!TextUtils.isEmpty(post.title)) {
                titleText.setText(post.title);
            }
            // Empty content collapses the text view with GONE so no blank gap remains; non-empty
            // text goes through EmotionUtils.toEmotionText before display.
            if (!TextUtils.isEmpty(post.content)) {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(EmotionUtils.toEmotionText(0, context, post.content));
            } else contentText.setVisibility(View.GONE);
            // 设置图片内容
            setImages(post.images);
            // Shows the formatted count followed by the 浏览 suffix.
            if (!TextUtils.isEmpty(post.readCount))
                readCountText.setText(String.format("%s浏览", Analytics.formatCount(post.readCount)));
            if(!TextUtils.isEmpty(post.praiseCount)) {
                praiseText.setText(Analytics.formatCount(post.praiseCount));
            }
            if(!TextUtils.isEmpty(post.commentCount)) {
                // A non-numeric count makes parseInt throw out of bindData. The view shows one
                // less than the count, so "5" displays 4, while 0 or a negative value leaves the
                // text as it was.
                int count = Integer.parseInt(post.commentCount);
                if (count > 0)
                    commentText.setText((count - 1) + "");
            }
            // The delete control appears only when the post allows hiding; its listener reports
            // the captured position so the owner can hide that item.
            deleteText.setVisibility(post.canHide ? View.VISIBLE : View.GONE);
            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemHide(position);
                }
            });
        }


        // Set for every non-null model, post or not, so a whole-row tap always reports the
        // position.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
    }

    /**
     * 设置图片内容
     *
     * @param images 图片数据
     */
    private void setImages(ArrayList<String> images) {
        // 清空图片容器
        if (imageContainer.getChildCount() != 0) {
            // The same container is reused across binds, so images of the previous post are
            // removed before new ones are added.
            imageContainer.removeAllViews();
        }
        // A null or empty list hides the strip entirely.
        if (images == null || images.isEmpty()) {
            imageContainer.setVisibility(View.GONE);
            return;
        }
        // Only a single image gets a placeholder drawable; cells in a multi-image strip load
        // without one.
        boolean isSingleImage = images.size() == 1;
        for (int i = 0; i < images.size(); i++) {
            imageContainer.setVisibility(View.VISIBLE);
            ImageView iv = new ImageView(context);
            // 设置布局
            applyImageLayout(iv, images.size(), i);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // 加载图片
            if (isSingleImage) {
                // 如果为单图
                ImageLoader.load(context, images.get(i), iv, R.drawable.default_icon_7);
            } else {
                ImageLoader.load(context, images.get(i), iv);
            }
            // 图片点击事件
            iv.setOnClickListener(new ImageClickListener(images, i));

            // 添加到容器
            imageContainer.addView(iv);
        }
    }

    /**
     * 为对应的图片区域设置不同的布局
     *
     * @param iv    图片对象
     * @param total 图片总数
     * @param index 当前索引
     */
    private void applyImageLayout(ImageView iv, int total, int index) {
        // Only totals 1 to 3 get params; any other total reaches setLayoutParams with null.
        // ChatRepository trims image lists to at most three.
        LinearLayout.LayoutParams params = null;
        switch (total) {
            // One image spans the full width at 189dp high.
            case 1:
                // 单图布局
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Analytics.dp2px(189));
                break;
            // Two cells share the width equally through weight 1 with zero width, 164dp high. The
            // first has a 4dp right margin and the second a 4dp left margin, giving an 8dp gap.
            case 2:
                // 双图布局
                params = new LinearLayout.LayoutParams(0, Analytics.dp2px(164), 1);
                if (index == 0) {
                    params.setMargins(0, 0, Analytics.dp2px(4), 0);
                } else {
                    params.setMargins(Analytics.dp2px(4), 0, 0, 0);
                }
                break;
            // Three equal cells 107dp high. Only the middle one has margins, 3dp on each side, so
            // each gap between cells is 3dp.
            case 3:
                // 三图布局
                params = new LinearLayout.LayoutParams(0, Analytics.dp2px(107), 1);
                if (index == 1) {
                    params.setMargins(Analytics.dp2px(3), 0, Analytics.dp2px(3), 0);
                }
                break;
        }
        iv.setLayoutParams(params);
    }

    public interface ItemClickListener {
        void onItemClick(int pos);

        void onItemHide(int pos);
    }

    /**
     * Opens the photo preview for one image cell; onThrottledClick is the hook
     * ThrottledClickListener calls on a tap.
     */
    class ImageClickListener extends ThrottledClickListener {
        private ArrayList<String> imageList;
        private int               index;

        public ImageClickListener(ArrayList<String> imageList, int index) {
            this.imageList = imageList;
            this.index = index;
        }

        @Override
        protected void onThrottledClick(View v) {
            // A null or empty list opens nothing.
            if (imageList == null || imageList.isEmpty()) return;
            Intent intent = new Intent(context, PhotoPreviewActivity.class);
            intent.putExtra(PhotoPreviewActivity.EXTRA_IMAGE_LIST, imageList);
            intent.putExtra(PhotoPreviewActivity.EXTRA_IMAGE_LIST_INDEX, index);
            // Started from the top Activity in ActivityStack rather than from the bound context.
            ActivityStack.getInstance().peek().startActivity(intent);
        }
    }
}
