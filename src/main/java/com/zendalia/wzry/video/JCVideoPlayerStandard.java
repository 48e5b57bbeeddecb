/*
 * Plays one URL inside the view. The play button hands the URL to a new MediaPlayer, which draws
 * into a Surface made from the TextureView's texture; whichever of the two is ready first, the
 * other one links them, and onPrepared starts playback. The static currentPlayer ties this class
 * to JCVideoPlayer, so starting one player releases any other. release is the single teardown
 * path: setUp, a start or playback error, a destroyed texture and detaching from the window all
 * reach it, and it also leaves full screen. The moving flag keeps the full-screen move from
 * triggering that teardown.
 */
package com.zendalia.wzry.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The video player of the detail screens: the cover with the title, a play button and a collect
 * button over it. Play opens the URL with the system MediaPlayer on a TextureView; only one
 * player plays at a time, and releaseAllVideos stops it and shows the cover again. While it plays,
 * the full-screen button moves the player over the whole window and the back key brings it back.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer implements View.OnClickListener,
        TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    /**
     * The collect button was tapped: status 1 asks to collect the video, 2 to cancel it.
     */
    public interface OnCollectListener {
        void onCollectClick(int status);
    }

    public ImageView coverView;
    private final TextureView textureView;
    private final TextView titleView;
    private final TextView playView;
    private final TextView collectView;
    private final TextView fullScreenView;
    /**
     * Set by setUp; start does nothing while it is null or empty.
     */
    private String url;
    private OnCollectListener collectListener;
    /**
     * Local collect state; it starts false and flips on each tap of the collect button.
     */
    private boolean collected;
    /**
     * Non-null only between start and release.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Made when the texture becomes available and dropped when it is destroyed outside a move.
     * start attaches it only if it is already set.
     */
    private Surface surface;
    /**
     * Non-null exactly while the player is in full screen; onClick, onBackPress and release test
     * it for that.
     */
    private ViewGroup oldParent;
    private int oldIndex;
    private ViewGroup.LayoutParams oldParams;
    /**
     * True only inside setFullScreen, while the view is being detached and re-added.
     */
    private boolean moving;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // The TextureView is added first so the cover and the text buttons added after it are
        // drawn above the video.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = createText(context, Gravity.TOP | Gravity.LEFT);
        playView = createText(context, Gravity.CENTER);
        playView.setText("播放");
        playView.setOnClickListener(this);
        collectView = createText(context, Gravity.TOP | Gravity.RIGHT);
        collectView.setText("收藏");
        collectView.setOnClickListener(this);
        fullScreenView = createText(context, Gravity.BOTTOM | Gravity.RIGHT);
        fullScreenView.setText("全屏");
        fullScreenView.setOnClickListener(this);
        // Full screen is offered only while a video plays: start shows this button and release
        // hides it again.
        fullScreenView.setVisibility(GONE);
    }

    private TextView createText(Context context, int gravity) {
        TextView text = new TextView(context);
        // Ten dp in pixels; for example, at density 3.0 this gives 30 px.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setTextColor(Color.WHITE);
        // ARGB colour: black at alpha 0x66 (102 of 255), so the text sits on a translucent dark
        // band.
        text.setBackgroundColor(0x66000000);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return text;
    }

    /**
     * Shows the video; mode 0 is the player in its place on the screen (the only mode here).
     */
    public void setUp(String url, int mode, String title, OnCollectListener listener) {
        // Tears down any earlier video first, so a reused view never keeps a player bound to the
        // old URL.
        release();
        this.url = url;
        this.collectListener = listener;
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == playView) {
            start();
        } else if (v == collectView && collectListener != null) {
            // Sends the state the tap asks for, then flips it. From false, the first tap sends 1,
            // the second sends 2, the third sends 1 again.
            collectListener.onCollectClick(collected ? 2 : 1);
            collected = !collected;
        } else if (v == fullScreenView) {
            // With no saved parent the player is in place, so the tap enters full screen;
            // otherwise it leaves.
            setFullScreen(oldParent == null);
        }
    }

    /**
     * Full screen moves the player into the window's decor view at full size; leaving it puts the
     * player back into its old parent at its old index with its old layout params.
     */
    private void setFullScreen(boolean full) {
        // the move detaches the player and its TextureView: the video plays on in the same texture
        SurfaceTexture texture = textureView.getSurfaceTexture();
        // While this is set, onDetachedFromWindow and onSurfaceTextureDestroyed skip release, so
        // the move does not stop the video.
        moving = true;
        if (full) {
            // The root view is assumed to be a ViewGroup; the player is added on top of its
            // existing children.
            ViewGroup decor = (ViewGroup) getRootView();
            oldParent = (ViewGroup) getParent();
            // Index and params are saved so that leaving full screen puts the player back in the
            // same slot and size.
            oldIndex = oldParent.indexOfChild(this);
            oldParams = getLayoutParams();
            oldParent.removeView(this);
            decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            ((ViewGroup) getParent()).removeView(this);
            // Re-added at the saved index with the saved params, then oldParent is cleared, which
            // marks the player as no longer full screen.
            oldParent.addView(this, oldIndex, oldParams);
            oldParent = null;
        }
        // The texture read before the move is handed back to the re-attached TextureView, so the
        // MediaPlayer keeps drawing into the same Surface.
        if (texture != null) {
            textureView.setSurfaceTexture(texture);
        }
        // Hides the status bar in full screen; 0 restores the normal system UI when leaving.
        setSystemUiVisibility(full ? SYSTEM_UI_FLAG_FULLSCREEN : 0);
        moving = false;
    }

    @Override
    protected boolean onBackPress() {
        // Not in full screen, so the back key is left to the screen.
        if (oldParent == null) {
            return false;
        }
        setFullScreen(false);
        return true;
    }

    private void start() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Releases whatever player is recorded, which may be this one from an earlier start,
        // before this one claims the slot.
        releaseAllVideos();
        currentPlayer = this;
        coverView.setVisibility(GONE);
        playView.setVisibility(GONE);
        fullScreenView.setVisibility(VISIBLE);
        // A fresh MediaPlayer on each start; the old one was released just above.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(url);
            // If the texture is not ready yet, onSurfaceTextureAvailable attaches the surface
            // later.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            // Preparation runs asynchronously and ends in onPrepared or onError.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A bad data source ends like a playback error: the player is freed and the cover
            // comes back.
            release();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to report
        // completion.
        release();
        return true;
    }

    @Override
    protected void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Only clears the slot when it points to this player, so releasing an idle player leaves
        // another one's playback recorded.
        if (currentPlayer == this) {
            currentPlayer = null;
        }
        coverView.setVisibility(VISIBLE);
        playView.setVisibility(VISIBLE);
        fullScreenView.setVisibility(GONE);
        // Leaving full screen here returns the cover and play button to the player's original
        // place.
        if (oldParent != null) {
            setFullScreen(false);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The Surface wraps the new texture. A player that started before the texture existed gets
        // it now.
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // During a move, returning false tells TextureView not to release the texture, so
        // setFullScreen can set it back.
        if (moving) {
            return false;
        }
        // Outside a move the texture is really gone: playback stops, and returning true lets
        // TextureView release the texture.
        release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // A real detach, such as the screen going away, stops playback; the detach that a
        // full-screen move causes does not.
        if (!moving) {
            release();
        }
        super.onDetachedFromWindow();
    }
}
