/*
 * Tracks the user's collected videos in the favorite.db table for videos, passing each call to the
 * shared FavoriteDbHelper.
 */
package com.zendalia.wzry.databases;

import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.mode.VideoItemBean;

import java.util.List;

/**
 * The videos the user collected, keyed by detail_id.
 */
public class FavoriteDao {

    private static FavoriteDao instance;

    public static synchronized FavoriteDao getInstance() {
        if (instance == null) {
            instance = new FavoriteDao();
        }
        return instance;
    }

    /**
     * The helper is looked up on every call, but after the first lookup the same instance comes
     * back each time.
     */
    private FavoriteDbHelper db() {
        return FavoriteDbHelper.getInstance(MyApplication.getMyContext());
    }

    /**
     * True when the video is not collected yet.
     */
    public boolean isNotFavorite(String detailId) {
        return !db().contains(FavoriteDbHelper.TABLE_VIDEO, detailId);
    }

    /**
     * The row id (above 0) on success, -1 otherwise.
     */
    public long insert(VideoItemBean item) {
        // Collecting an already-collected video returns -1, so callers should check isNotFavorite
        // first if they need to tell the two cases apart.
        return db().insert(FavoriteDbHelper.TABLE_VIDEO, item.detail_id, item);
    }

    /**
     * The number of rows removed.
     */
    public int delete(String detailId) {
        return db().delete(FavoriteDbHelper.TABLE_VIDEO, detailId);
    }

    /**
     * All collected videos, the last collected first.
     */
    public List<VideoItemBean> queryAll() {
        return db().getAll(FavoriteDbHelper.TABLE_VIDEO, VideoItemBean.class);
    }
}
