/*
 * A bottom-sheet dialog that stores one link's title, description, address and image, then shares
 * it to the tapped target. Callers set the content first, through setShareContent or
 * showShareBoard. A tap on any button closes the board, and a share button then builds a UMWeb
 * from the stored fields and sends it with ShareAction. Only a share error gets feedback, as a
 * toast.
 */
package com.zendalia.wzry.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.tencent.wsbq.sgame.gl.wx.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Share board: a bottom sheet with the share targets. A target shares the link set by
 * setShareContent (or showShareBoard) through UMeng; a failed share is reported with a toast.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * The activity used for the share action, the thumbnail image and the error toast.
     */
    private final Activity activity;
    private String title;
    private String desc;
    private String link;
    private String img;

    public ShareDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Must run before setContentView, because window features cannot be requested once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_board);
        Window window = getWindow();
        // Pins the board to the bottom edge at full width, with its height taken from the layout.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The cancel button is wired too; onClick dismisses for every button, and cancel matches
        // no share branch.
        int[] ids = {R.id.share_weixin_circle, R.id.share_weixin, R.id.share_qq, R.id.share_qzone, R.id.share_cancel};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Sets the content and shows the board. The extra arguments are not used.
     */
    public void showShareBoard(Activity activity, String title, String desc, String link, String img, Object... extra) {
        // Stores the content before showing, so a tap on the board always shares these values.
        setShareContent(activity, title, desc, link, img);
        show();
    }

    public void setShareContent(Activity activity, String title, String desc, String link, String img) {
        this.title = title;
        this.desc = desc;
        this.link = link;
        this.img = img;
    }

    public void shareTo(SHARE_MEDIA media) {
        // Uses whatever setShareContent last stored.
        UMWeb web = new UMWeb(link);
        web.setTitle(title);
        web.setDescription(desc);
        // The thumbnail is optional: with no image, the web link is shared without one.
        if (!TextUtils.isEmpty(img)) {
            web.setThumb(new UMImage(activity, img));
        }
        // Only onError is overridden, so only a failed share shows feedback.
        new ShareAction(activity).setPlatform(media).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
            }
        }).share();
    }

    @Override
    public void onClick(View v) {
        // Closes the board first, for every button, before any share starts.
        dismiss();
        int id = v.getId();
        if (id == R.id.share_weixin_circle) {
            shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (id == R.id.share_weixin) {
            shareTo(SHARE_MEDIA.WEIXIN);
        } else if (id == R.id.share_qq) {
            shareTo(SHARE_MEDIA.QQ);
        } else if (id == R.id.share_qzone) {
            shareTo(SHARE_MEDIA.QZONE);
        }
    }
}
