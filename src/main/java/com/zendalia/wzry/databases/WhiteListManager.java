/*
 * Keeps the numbers whose incoming calls must not be blocked, in white_list.db. contains loads the
 * whole list and compares each stored number with the incoming one.
 */
package com.zendalia.wzry.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.telephony.PhoneNumberUtils;

import com.zendalia.wzry.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 来电屏蔽白名单：白名单里的号码来电不拦截。存在本地数据库 white_list.db。
 */
public class WhiteListManager extends SQLiteOpenHelper {
    private static final String TABLE = "white_list";
    private static WhiteListManager instance;

    private WhiteListManager(Context context) {
        // The schema is at version 1, and onUpgrade does nothing.
        super(context, "white_list.db", null, 1);
    }

    public static synchronized WhiteListManager getInstance() {
        if (instance == null) {
            instance = new WhiteListManager(MyApplication.getMyContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // number is the primary key, so each number is stored only once.
        db.execSQL("CREATE TABLE " + TABLE + " (number TEXT PRIMARY KEY, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 白名单里的全部号码。
     */
    public List<String> getWhiteList() {
        List<String> numbers = new ArrayList<>();
        // No sort order is given, so the numbers come back in whatever order the database returns
        // them.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"number"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                numbers.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return numbers;
    }

    public void add(String name, String number) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("name", name);
        // Adding a number that is already stored replaces its row, so the name is updated and no
        // second entry appears.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void remove(String number) {
        // The match is exact text, so the number must be written exactly as it was stored.
        getWritableDatabase().delete(TABLE, "number = ?", new String[]{number});
    }

    /**
     * 号码写法不同（空格、横线、+86）也算同一个号码。
     */
    public boolean contains(String number) {
        if (number == null) {
            return false;
        }
        // The table is read again on every call, and the scan stops at the first stored number
        // that PhoneNumberUtils.compare accepts.
        for (String white : getWhiteList()) {
            if (PhoneNumberUtils.compare(white, number)) {
                return true;
            }
        }
        return false;
    }
}
