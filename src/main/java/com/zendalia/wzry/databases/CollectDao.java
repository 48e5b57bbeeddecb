/*
 * Tracks the user's collected articles in the favorite.db table for articles. Every method passes
 * its table name to the shared FavoriteDbHelper, which does the storing and reading.
 */
package com.zendalia.wzry.databases;

import android.content.Context;

import com.zendalia.wzry.mode.MessageMode;

import java.util.List;

/**
 * The articles the user collected, keyed by detail_id.
 */
public class CollectDao {

    private static CollectDao instance;

    private final FavoriteDbHelper db;

    private CollectDao(Context context) {
        // The helper is a singleton, so this DAO and FavoriteDao share one database.
        db = FavoriteDbHelper.getInstance(context);
    }

    public static synchronized CollectDao getInstance(Context context) {
        if (instance == null) {
            instance = new CollectDao(context);
        }
        return instance;
    }

    public boolean isCollected(String detailId) {
        return db.contains(FavoriteDbHelper.TABLE_ARTICLE, detailId);
    }

    public long insert(MessageMode article) {
        // This returns -1 when detail_id is null or when the article is already collected.
        // Otherwise it returns the new row id.
        return db.insert(FavoriteDbHelper.TABLE_ARTICLE, article.detail_id, article);
    }

    public int delete(String detailId) {
        return db.delete(FavoriteDbHelper.TABLE_ARTICLE, detailId);
    }

    /**
     * All collected articles, the last collected first.
     */
    public List<MessageMode> queryAll() {
        // Each stored row is turned back into a MessageMode from its JSON.
        return db.getAll(FavoriteDbHelper.TABLE_ARTICLE, MessageMode.class);
    }
}
