/*
 * Stores any object as Gson JSON, one row per detail_id, with a time column used only for
 * ordering. CollectDao and FavoriteDao call its methods with their own table name, so both tables
 * share one schema and the same rules. The class is package-private, so only the DAOs in this
 * package use it.
 */
package com.zendalia.wzry.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites database: one table per kind of item (videos, articles), each row an item
 * stored as JSON under its detail_id, newest first when read.
 */
class FavoriteDbHelper extends SQLiteOpenHelper {

    static final String TABLE_VIDEO = "favorite_video";
    static final String TABLE_ARTICLE = "collect_article";

    private static FavoriteDbHelper instance;

    private final Gson gson = new Gson();

    private FavoriteDbHelper(Context context) {
        // The schema is at version 1, and onUpgrade does nothing. Any change to the schema would
        // need the version raised and the upgrade code written.
        super(context, "favorite.db", null, 1);
    }

    static synchronized FavoriteDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FavoriteDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because detail_id is the primary key, each item can appear only once in a table.
        db.execSQL("CREATE TABLE " + TABLE_VIDEO + " (detail_id TEXT PRIMARY KEY, json TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_ARTICLE + " (detail_id TEXT PRIMARY KEY, json TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    boolean contains(String table, String detailId) {
        Cursor cursor = getReadableDatabase().query(table, new String[]{"detail_id"}, "detail_id = ?",
                new String[]{String.valueOf(detailId)}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * The new row id, or -1 when the item could not be stored (e.g. it is stored already).
     */
    long insert(String table, String detailId, Object item) {
        // A null id is refused before anything is written.
        if (detailId == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("detail_id", detailId);
        values.put("json", gson.toJson(item));
        // The insert time in milliseconds is what getAll sorts by.
        values.put("time", System.currentTimeMillis());
        // SQLiteDatabase.insert returns -1 instead of throwing when the primary key already
        // exists.
        return getWritableDatabase().insert(table, null, values);
    }

    int delete(String table, String detailId) {
        return getWritableDatabase().delete(table, "detail_id = ?", new String[]{String.valueOf(detailId)});
    }

    <T> List<T> getAll(String table, Class<T> type) {
        List<T> list = new ArrayList<>();
        // Sorting by time descending puts the item inserted last first.
        Cursor cursor = getReadableDatabase().query(table, new String[]{"json"}, null, null, null, null, "time DESC");
        try {
            while (cursor.moveToNext()) {
                // Each row's JSON is parsed back into the caller's type.
                list.add(gson.fromJson(cursor.getString(0), type));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
