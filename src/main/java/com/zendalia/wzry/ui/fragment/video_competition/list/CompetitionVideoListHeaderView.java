/*
 * Inflates and fills a standalone header for a match's video list from a
 * VideoCompetitionHeaderBean, with a title, a coloured tag, a background image and a back button.
 * All the work happens in the constructor, so the bean must not be null when it is passed in.
 * Callers take the finished view from getRootView and add it wherever they need it.
 */
package com.zendalia.wzry.ui.fragment.video_competition.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.framework.ActivityStack;
import com.zendalia.wzry.ui.fragment.video_competition.home.VideoCompetitionHeaderBean;
import com.zendalia.wzry.utils.ImageLoader;
import com.zendalia.wzry.utils.AppContext;
import com.tencent.wsbq.sgame.gl.wx.R;

public class CompetitionVideoListHeaderView {
    private static final String LOG_TAG = "CompetitionVideoListHeaderView";
    private VideoCompetitionHeaderBean headerBean;
    private View headerView;
    private TextView titleView, tagView;
    private ImageView headerImage, backButton;

    public CompetitionVideoListHeaderView(VideoCompetitionHeaderBean mHeader) {
        headerBean = mHeader;
        initViews();
    }

    private void initViews() {
        // Inflated with a null parent, so the root's XML layout params only apply once a caller
        // adds the view to a container.
        headerView = View.inflate(MyApplication.getMyContext(), R.layout.competition_video_list_header, null);
        titleView = (TextView) headerView.findViewById(R.id.competition_video_list_top_title);
        tagView = (TextView) headerView.findViewById(R.id.competition_video_list_tag);
        backButton = (ImageView) headerView.findViewById(R.id.competition_video_list_top_back);
        headerImage = (ImageView) headerView.findViewById(R.id.competition_video_list_header_image);

        // An empty name or tag leaves that view with its layout default.
        if (!TextUtils.isEmpty(headerBean.name)) {
            titleView.setText(headerBean.name);
        }
        if (!TextUtils.isEmpty(headerBean.tag)) {
            tagView.setText(headerBean.tag);
            AppContext.applyTagColor(tagView, headerBean.tag_color);
        }
        ImageLoader.load(MyApplication.getMyContext(), headerBean.background, headerImage);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same action as the activity's own back button, closing
                // CompetitionListActivity through ActivityStack.
                ActivityStack.getInstance().finishFirstOfClass(CompetitionListActivity.class);
            }
        });

    }

    public View getRootView() {
        return headerView;
    }


}
