/*
 * Renders one news or video entry of a list from a MessageMode and routes taps on it. The view
 * comes from createView, which inflates message_item, or from bindView over an existing view. Both
 * look up the child views through bindViews, which must run before bindData. collectMode, keyword
 * and fromPage are set through their setters before binding and change what bindData does. Collect
 * mode hides the tag and date and puts the date in the top badge, a keyword is highlighted in the
 * title, and fromPage picks the event that reportClick logs. Video entries open a web page or the
 * video detail screen; all others open the article detail.
 */
package com.zendalia.wzry.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.framework.AppLogger;
import com.zendalia.wzry.framework.view.ItemView;
import com.zendalia.wzry.mode.BaseMode;
import com.zendalia.wzry.mode.MessageMode;
import com.zendalia.wzry.mode.StateInfo;
import com.zendalia.wzry.ui.activity.OuterDetailActivitiy;
import com.zendalia.wzry.ui.activity.OuterDetailActivity;
import com.zendalia.wzry.ui.activity.video.VideoInfo;
import com.zendalia.wzry.ui.fragment.ActicleCollectFragment;
import com.zendalia.wzry.ui.fragment.InformationListFragment;
import com.zendalia.wzry.ui.fragment.video_choice.VideoChoiceDetailActivity;
import com.zendalia.albumlibrary.listener.ThrottledClickListener;
import com.zendalia.wzry.utils.Analytics;
import com.zendalia.wzry.utils.DateUtils;
import com.zendalia.wzry.utils.ImageLoader;
import com.tencent.wsbq.sgame.gl.wx.R;

import java.util.HashMap;

/**
 * 消息item
 */
public class MessageItemView implements ItemView {

    /**
     * Used to start the video screens on tap, so it must still be alive when a row is clicked.
     */
    private Activity activity;
    /**
     * Values 1, 2 and 3 each pick a list event in reportClick; any other value logs none.
     */
    private int fromPage;
    private boolean collectMode;
    /**
     * An empty keyword turns off title highlighting.
     */
    private String keyword = "";
    private View itemView;

    public MessageItemView(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View createView(Context context) {
        // Inflating with no parent means the root's layout attributes are not applied by the
        // inflater.
        itemView = LayoutInflater.from(context).inflate(R.layout.message_item, null);
        bindViews();
        return itemView;
    }

    @Override
    public View bindView(Context context, View view) {
        // A null view returns null and keeps the child views found earlier.
        if (view == null) {
            return null;
        }
        itemView = view;
        bindViews();
        return itemView;
    }

    @Override
    public void bindData(final Context context, int position, BaseMode baseMode) {

        AppLogger.log("mFrom =" + fromPage);

        if (baseMode instanceof MessageMode) {

            final MessageMode message = (MessageMode) baseMode;

            if (message.isVisLine) {
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.GONE);
            }

            if (!collectMode) {
                tagView.setVisibility(View.VISIBLE);
                // show_tags_type "tags" picks tags_name. Any other value, including null, falls
                // back to keyword_name, both for the label and for the list opened on tap.
                if (TextUtils.equals(message.show_tags_type, "tags")) {
                    tagView.setText("#" + message.tags_name);
                } else {
                    tagView.setText("#" + message.keyword_name);
                }

                tagView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    protected void onThrottledClick(View v) {

                        StateInfo info = new StateInfo();
                        info.state = "1";
                        if (TextUtils.equals(message.show_tags_type, "tags")) {
                            info.tag = message.tags_name;
                        } else {
                            info.tag = message.keyword_name;
                        }

                        Analytics.openFragment(InformationListFragment.class.getName(), info);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("biao_qian_name", info.tag);
                        Analytics.onEvent(ActivityStack.getInstance().peek(), "title", map);
                    }
                });
            } else {
                tagView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(keyword)) {

                // Only the first match is coloured. For the title "abc hero" and keyword "hero",
                // start is 4 and end is 8, so "abc " stays plain and "hero" turns blue.
                if (message.title.indexOf(keyword) != -1) {
                    int start = message.title.indexOf(keyword);
                    int end = start + keyword.length();

                    // The parts are escaped, so the title's own "<" or "&" is shown, not parsed.
                    String first = TextUtils.htmlEncode(message.title.substring(0, start));
                    String light = TextUtils.htmlEncode(message.title.substring(start, end));
                    String last = TextUtils.htmlEncode(message.title.substring(end, message.title.length()));

                    // If the built HTML yields empty text, the title view keeps its previous text.
                    if (!TextUtils.isEmpty(Html.fromHtml
                            (first + "<font color=#68b7ff>" + light + "</font>" + last))) {
                        titleView.setText(Html.fromHtml
                                (first + "<font color=#68b7ff>" + light + "</font>" + last));
                    }
                } else {
                    titleView.setText(message.title);
                }
            } else {
                titleView.setText(message.title);
            }

            if (!collectMode) {
                // Colour and background are set in both branches because a reused view may carry
                // the other mode's style.
                topView.setTextColor(Analytics.getColor(R.color.c_ff3838));
                topView.setBackgroundResource(R.drawable.message_top);
                if (TextUtils.equals(message.is_top, "1")) {
                    topView.setVisibility(View.VISIBLE);
                } else {
                    topView.setVisibility(View.GONE);
                }
            } else {
                topView.setTextColor(Analytics.getColor(R.color.c_b4b4b4));
                topView.setBackgroundResource(0);

                // The long literal makes the product a long, so a seconds value near 1.6 billion
                // becomes about 1.6 trillion ms without int overflow. An empty formatted date
                // leaves the old text.
                long ms = message.ctime * 1000L;
                if (!TextUtils.isEmpty(DateUtils.formatDate(ms, "MM-dd"))) {
                    topView.setText(DateUtils.formatDate(ms, "MM-dd"));
                }
            }

            if (!collectMode) {
                dateView.setVisibility(View.VISIBLE);

                long ms = message.ctime * 1000L;
                if (!TextUtils.isEmpty(DateUtils.formatDate(ms, "MM-dd"))) {
                    dateView.setText(DateUtils.formatDate(ms, "MM-dd"));
                }
            } else {
                dateView.setVisibility(View.GONE);
            }

            // A module_type of "2" marks a video entry. It shows the play icon, and a source_type
            // of 1 also shows the source name when it is non-empty.
            if (TextUtils.equals(message.module_type, "2")) {
                playIcon.setVisibility(View.VISIBLE);
                if (1 == message.source_type) {
                    sourceView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(message.source)) {
                        sourceView.setText(message.source);
                    }
                } else {
                    sourceView.setVisibility(View.GONE);
                }

                itemView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {

                        // The click is reported before navigation, and reportClick swallows its
                        // own errors, so a failed event never blocks opening the entry.
                        reportClick();

                        HashMap<String, String> map = new HashMap<>();
                        map.put("video_name", message.title);
                        Analytics.onEvent(ActivityStack.getInstance().peek(), "detailvideos", map);

                        // An outside source with a video_url opens that URL in
                        // OuterDetailActivity. Otherwise, VideoChoiceDetailActivity opens with a
                        // VideoInfo copied from the entry.
                        if (1 == message.source_type &&
                                !TextUtils.isEmpty(message.video_url)) {

                            Intent intent = new Intent(activity, OuterDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("title", message.title);
                            bundle.putString("url", message.video_url);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, VideoChoiceDetailActivity.class);
                            VideoInfo videoInfo = new VideoInfo();
                            videoInfo.v_id = message.detail_id;
                            videoInfo.cover = message.cover;
                            videoInfo.description = message.description;
                            videoInfo.ctime = message.ctime;
                            videoInfo.title = message.title;
                            videoInfo.video_url = message.video_url;
                            intent.putExtra("video_choice_detail_activity_info", videoInfo);
                            activity.startActivity(intent);
                        }
                    }
                });
            } else {
                // Both views are hidden here because a reused view may still show them from an
                // earlier video entry.
                playIcon.setVisibility(View.GONE);
                sourceView.setVisibility(View.GONE);

                itemView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void onThrottledClick(View v) {
                        reportClick();
                        // The static flag is set on every article tap, whichever list the row
                        // belongs to.
                        ActicleCollectFragment.needRefresh = true;
                        OuterDetailActivitiy.startDetailActvity(message);
                    }
                });
            }

            AppLogger.log("mode.cover = " + message.cover);
            // The cover loads for every entry, with message_default shown until it arrives.
            ImageLoader.load(MyApplication.getMyContext(), message.cover, coverImage, R.drawable.message_default);
        }
    }

    /**
     * Logs the list event chosen by fromPage, then calls Analytics.afterItemClick for every value.
     * Any exception is printed and swallowed.
     */
    private void reportClick() {

        try {
            switch (fromPage) {
                case 1:
                    Analytics.onEvent(ActivityStack.getInstance().peek(), "homelist", null);
                    break;
                case 2:
                    Analytics.onEvent(ActivityStack.getInstance().peek(), "testlist", null);
                    break;
                case 3:
                    Analytics.onEvent(ActivityStack.getInstance().peek(), "detailheronews", null);
                    break;
                default:
                    break;
            }
            Analytics.afterItemClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run for each new itemView, since bindData writes to these views without null checks.
     */
    private void bindViews() {
        lineView = itemView.findViewById(R.id.hot_message_line);
        titleView = itemView.findViewById(R.id.tv_hot_message_title);
        topView = itemView.findViewById(R.id.tv_hot_message_top);
        tagView = itemView.findViewById(R.id.tv_hot_message_tag);
        dateView = itemView.findViewById(R.id.tv_hot_message_date);
        coverImage = itemView.findViewById(R.id.iv_hot_message_image);
        playIcon = itemView.findViewById(R.id.iv_play_icon);
        sourceView = itemView.findViewById(R.id.tv_source);
    }

    /**
     * One-way: nothing clears collectMode, so an instance stays in collect mode once this is
     * called.
     */
    public void setCollectMode() {
        collectMode = true;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
    }

    /**
     * These fields are filled by bindViews from itemView and replaced on each createView or
     * bindView.
     */
    private View lineView;
    private TextView titleView;
    private TextView topView;
    private TextView tagView;
    private TextView dateView;
    private ImageView coverImage;
    private ImageView playIcon;
    private TextView sourceView;
}
