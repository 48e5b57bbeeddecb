/*
 * Base player that links every video view through one static slot, currentPlayer. Screens call the
 * static methods releaseAllVideos and backPress. These act on whichever player is recorded there
 * by calling the release and onBackPress hooks, which subclasses override.
 */
package com.zendalia.wzry.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the video player views. The screens stop the playing video when they pause and offer it
 * the back key first.
 */
public class JCVideoPlayer extends FrameLayout {

    /**
     * The player that is playing, set by the player as it starts.
     */
    protected static JCVideoPlayer currentPlayer;

    public JCVideoPlayer(Context context) {
        super(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Releases the recorded player, then clears the slot, so a second call does nothing. If no
     * player is recorded, the call does nothing at all.
     */
    public static void releaseAllVideos() {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
    }

    /**
     * True when the playing player took the back key (e.g. to leave full screen).
     */
    public static boolean backPress() {
        return currentPlayer != null && currentPlayer.onBackPress();
    }

    /**
     * Stops playback and frees the player.
     */
    protected void release() {
    }

    /**
     * The base player never takes the back key, so backPress stays false until a subclass
     * overrides this.
     */
    protected boolean onBackPress() {
        return false;
    }
}
