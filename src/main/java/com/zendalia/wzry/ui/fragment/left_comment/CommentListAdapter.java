/*
 * Binds each CommentListBean.Comment to one my_comment_list_item row: avatar, name, relative time,
 * like count and icon, emoji text, up to three images, and the parent post title. convert sets the
 * shared imageContainer and image1 to image3 fields for the row being bound, then calls
 * showImages, which reads imageContainer, so the two must run in that order. Each image is sized
 * asynchronously from its own bitmap's width and height. A tap on the row opens the detail web
 * page, a tap on an image opens the photo preview, and a tap on the like icon passes that row's
 * like state to PraiseHelper.
 */
package com.zendalia.wzry.ui.fragment.left_comment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.button3.detail_page.DetailWebActivity;
import com.zendalia.wzry.emotion.EmotionUtils;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.recycle.BaseRecyclerAdapter;
import com.zendalia.wzry.framework.recycle.BaseViewHolder;
import com.zendalia.wzry.mode.CommentListBean;
import com.zendalia.wzry.ui.photo.PhotoPreviewActivity;
import com.zendalia.wzry.ui.weight.RoundImageView;
import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.AppContext;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.framework.base.utils.LogUtils;
import com.zendalia.wzry.utils.ScreenConfig;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommentListAdapter extends BaseRecyclerAdapter<CommentListBean.Comment, BaseViewHolder> {
    /**
     * Handed unchanged to each PraiseClickListener and from there to PraiseHelper.praise.
     */
    private PraiseHelper.OnPraiseListener listener;
    /**
     * Parses ctime strings in year-month-day hour:minute:second form in the device locale; being
     * static, one instance serves every adapter.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * These four views are reassigned on each convert call and always refer to the row bound last.
     */
    private LinearLayout imageContainer;
    private ImageView image3;
    private ImageView image2;
    private ImageView image1;

    public CommentListAdapter(List<CommentListBean.Comment> dataList, PraiseHelper.OnPraiseListener listener) {
        super(R.layout.my_comment_list_item, dataList);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CommentListBean.Comment item) {

        // 头像
        RoundImageView icon = helper.getView(R.id.riv_comment_list_item_head_icon);
        ImageLoader.load(MyApplication.getMyContext(), item.avatar, icon);
        // 用户名
        ((TextView) helper.getView(R.id.tv_comment_list_item_name)).setText(item.user_name);
        LogUtils.debug("fza", item.user_name);
        // 时间
        ((TextView) helper.getView(R.id.tv_comment_list_item_time)).setText(formatTime(item.ctime));
        // 点赞数
        TextView praiseView = helper.getView(R.id.tv_comment_list_item_praise);
        praiseView.setText(Analytics.formatCount(item.thumbs_up));
        // Rows built by CommentDataLoader always hold "0" or "1" here; any other value shows the
        // not-liked colour and icon.
        praiseView.setTextColor(item.is_thums_up.equals("1") ? Analytics.getColor(R.color.c_323232) : Analytics.getColor(R.color.c_a8a8a8));
        // 是否点赞图标
        ImageView praiseImageView = helper.getView(R.id.iv_comment_list_praise_image);
        praiseImageView.setImageResource(item.is_thums_up.equals("1") ? R.drawable.is_praise : R.drawable.un_praise);
        // Header rows are subtracted so the position indexes the data list: with one header,
        // layout position 1 becomes 0. Values are copied now, so later changes to item reach this
        // listener only when the row is bound again.
        praiseImageView.setOnClickListener(new PraiseClickListener(item.is_thums_up, item.comment_id, item.comment_type, helper.getLayoutPosition() - getHeaderCount(), item.thumbs_up, listener));
        // 内容
        TextView tv_comment_content = helper.getView(R.id.tv_comment_list_item_content);
        // A null or empty description hides the text view, so no blank line is left.
        if (!TextUtils.isEmpty(item.description)) {
            tv_comment_content.setVisibility(View.VISIBLE);
            tv_comment_content.setText(EmotionUtils.toEmotionText(0, MyApplication.getMyContext(), item.description));
        } else {
            tv_comment_content.setVisibility(View.GONE);
        }

        // Every image slot is hidden first because a recycled row may still show another comment's
        // images; showImages reveals only as many slots as this item has images.
        imageContainer = helper.getView(R.id.ll_comment_list_images_group);
        image1 = helper.getView(R.id.iv_conment_list1);
        image1.setVisibility(View.GONE);
        image2 = helper.getView(R.id.iv_conment_list2);
        image2.setVisibility(View.GONE);
        image3 = helper.getView(R.id.iv_conment_list3);
        image3.setVisibility(View.GONE);

        if (item.images != null && !item.images.isEmpty()) {
            imageContainer.setVisibility(View.VISIBLE);
            // 展示图片
            showImages(item.images);
        } else {
            imageContainer.setVisibility(View.GONE);
        }

        ImageView imageView = helper.getView(R.id.iv_comment_list_item_image);
        imageView.setVisibility(View.GONE);

        // 原贴
        TextView tvReceivePostContent = helper.getView(R.id.tv_comment_list_item_original_content);
        tvReceivePostContent.setText("原贴 : " + item.content);
        helper.getView(R.id.iv_comment_list_is_video_tag).setVisibility(View.GONE);

        // The throttled listener absorbs repeated taps. The intent is built from, and started on,
        // the activity at the top of ActivityStack, and passes the discussion's h5 URL and title
        // with need_show_title false.
        helper.itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                Intent intent = new Intent(ActivityStack.getInstance().peek(), DetailWebActivity.class);
                intent.putExtra("url", item.detail_url);
                intent.putExtra("title", item.content);
                intent.putExtra("need_show_title", false);
                ActivityStack.getInstance().peek().startActivity(intent);
            }
        });

    }

    /**
     * Sorts the age of ctime into one of three fixed labels. For example, 10 minutes is 600 s and
     * gives "刚刚", 2 hours is 7200 s and gives "30分钟前", and 5 days gives "23小时前". Exactly 23 hours
     * matches the second branch first. Anything older than 30 days returns the empty string. An
     * unparseable time, read as -1, counts as older than 30 days.
     */
    private String formatTime(String time) {
        String message = "";
        long ctime = parseTimeMillis(time);
        long currentTime = System.currentTimeMillis();
        // 距今的秒数
        long difference = (currentTime - ctime) / 1000;

        if (difference <= 30 * 60l) {
            message = "刚刚";
        } else if (difference > 30 * 60l && difference <= 23 * 60 * 60l) {
            message = "30分钟前";
        } else if (difference >= 23 * 60 * 60l && difference <= 30 * 24 * 60 * 60l) {
            message = "23小时前";
        }

        return message;

    }

    /**
     * 按图片原始宽高比例设置每张图片的显示宽高
     */
    private void showImages(ArrayList<String> images) {
        if (images == null || images.isEmpty()) {
            Log.e("Main", "2222222222222222222222222222");
            return;
        }

        Log.e("Main", "1111111111111111111111111");
        // 有多少张图片
        for (int i = 0; i < images.size(); i++) {
            if (imageContainer.getChildAt(i) instanceof ImageView) {
                final ImageView imageView = (ImageView) imageContainer.getChildAt(i);
                // Each view gets its own listener that holds the full list and this index, so the
                // preview opens on the tapped image.
                ImagePreviewListener listener = new ImagePreviewListener();
                listener.setImages(images);
                imageView.setOnClickListener(listener);
                listener.setPosition(i);
                imageView.setVisibility(View.VISIBLE);
                // Loading is asynchronous. The final imageView captured here is sized and filled
                // when the bitmap arrives, after convert has returned.
                Glide.with(MyApplication.getMyContext()).load(images.get(i)).asBitmap().into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object o, GlideAnimation glideAnimation) {
                        onBitmapReady((Bitmap) o, glideAnimation);
                    }

                    public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        Log.e("Main", "bitmap.getWidth() === " + bitmap.getWidth());
                        Log.e("Main", "bitmap.getHeight() === " + bitmap.getHeight());
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        int realWidth = 0;
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, Analytics.dp2px(10f), 0, 0);
                        // The divisor comes from ScreenConfig.proportion, or 375 when that value
                        // is "0"; a non-numeric value makes Float.valueOf throw.
                        float mProportion = ScreenConfig.proportion.equals("0") ? 375f : Float.valueOf(ScreenConfig.proportion);

                        // 图片所占屏幕比例
                        float widthRatio = (float) bitmapWidth / mProportion;
                        Log.e("Main", "bitmapWidth / mProportion === " + bitmapWidth / mProportion);
                        Log.e("Main", "widthRatio === " + widthRatio);
                        // 最大宽度为屏幕宽度减去212
                        if (((int) (AppContext.getScreenWidth() * widthRatio)) > AppContext.getScreenWidth() - 212) {
                            realWidth = AppContext.getScreenWidth() - 212;
                        } else {
                            realWidth = (int) (AppContext.getScreenWidth() * widthRatio);
                        }
                        Log.e("Main", "realWidth === " + realWidth);
                        layoutParams.width = realWidth;
                        // 得到实际高度
                        float heightRealRatio = (float) bitmapHeight * 1.0f / bitmapWidth;
                        Log.e("Main", "heightRealRatio === " + heightRealRatio);
                        int realHeight = (int) (heightRealRatio * realWidth);
                        Log.e("Main", "realHeight === " + realHeight);
                        layoutParams.height = realHeight;
                        Log.e("Main", "layoutParams.width === " + realWidth);
                        Log.e("Main", "layoutParams.height === " + realHeight);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setImageBitmap(bitmap);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                });
            }
        }

    }

    /**
     * Opens PhotoPreviewActivity on the stored list at the stored index. setImages and setPosition
     * must run before any tap; with no images, a tap does nothing.
     */
    class ImagePreviewListener extends ThrottledClickListener {
        private ArrayList<String> images;
        private int position;

        public ImagePreviewListener() {

        }

        public void setImages(ArrayList<String> images) {
            this.images = images;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        protected void onThrottledClick(View v) {
            if (images != null && !images.isEmpty()) {
                Intent intent = new Intent(ActivityStack.getInstance().peek(), PhotoPreviewActivity.class);
                intent.putExtra(PhotoPreviewActivity.EXTRA_IMAGE_LIST, images);
                intent.putExtra(PhotoPreviewActivity.EXTRA_IMAGE_LIST_INDEX, position);
                ActivityStack.getInstance().peek().startActivity(intent);
            }
        }
    }

    /**
     * Holds one row's like state as it was at bind time and passes it to PraiseHelper.praise when
     * the icon is tapped.
     */
    public class PraiseClickListener extends ThrottledClickListener {
        private PraiseHelper.OnPraiseListener listener;
        private String isThumbsUp;
        private int commentId;
        private String commentType;
        private int itemPosition;
        private int thumbsUpCount;


        public PraiseClickListener(String isThumbsUp, int commentId, String commentType, int itemPosition, String thumbsUpCountText, PraiseHelper.OnPraiseListener listener) {
            this.isThumbsUp = isThumbsUp;
            this.commentId = commentId;
            this.commentType = commentType;
            this.itemPosition = itemPosition;
            // thumbs_up must be a decimal integer string; anything else makes Integer.valueOf
            // throw NumberFormatException while the row is bound.
            this.thumbsUpCount = Integer.valueOf(thumbsUpCountText);
            this.listener = listener;
        }

        @Override
        protected void onThrottledClick(View v) {
            PraiseHelper.praise(isThumbsUp, commentId, commentType, itemPosition, thumbsUpCount, listener);
        }
    }

    public static long parseTimeMillis(String strDatetime) {
        return parseTime(strDatetime, DATE_FORMAT);
    }

    /**
     * On a ParseException this prints the stack trace and returns -1, which formatTime treats as
     * older than 30 days.
     */
    public static long parseTime(String strDatetime, DateFormat dtFormatDefault) {
        try {
            Date dtDefault = dtFormatDefault.parse(strDatetime);
            return dtDefault.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
