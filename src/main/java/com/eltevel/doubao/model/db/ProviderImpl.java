/*
 * SQLite watch history, one row per video code, held in one instance per process. Each method is
 * synchronized on that instance, so reads, saves and clears never overlap. A save uses REPLACE on
 * the code key, which deletes the old row and inserts a new one. That gives it the highest rowid,
 * so getWatchedVideos, sorted by rowid descending, lists the most recently saved first.
 */
package com.eltevel.doubao.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltevel.doubao.model.entity.VideoItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch history in SQLite, one row a video. Saving a video again replaces its row, which
 * then comes last in rowid order.
 */
public class ProviderImpl extends SQLiteOpenHelper implements IProviderPolicy {

    private static final String TABLE = "watched";
    /**
     * Built with the application context, so it does not keep the first caller's activity alive.
     */
    private static ProviderImpl sInstance;

    private ProviderImpl(Context context) {
        // Database file "doubao.db" at version 1. The database is opened lazily on the first
        // get*Database call.
        super(context, "doubao.db", null, 1);
    }

    public static synchronized ProviderImpl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ProviderImpl(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. The column order here fixes the
        // indexes used in getWatchedVideos.
        db.execSQL("CREATE TABLE " + TABLE + " (code TEXT PRIMARY KEY, title TEXT, episode INTEGER,"
                + " pic_url TEXT, play_times INTEGER, channel_id INTEGER, play_url TEXT,"
                + " source_name TEXT, position INTEGER, total_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized List<WatchedVideoItemEntity> getWatchedVideos() {
        List<WatchedVideoItemEntity> videos = new ArrayList<WatchedVideoItemEntity>();
        // A null column list returns every column in table order, so index 0 is code and index 9
        // is total_time. An empty table gives an empty list.
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid DESC");
        try {
            while (c.moveToNext()) {
                WatchedVideoItemEntity v = new WatchedVideoItemEntity();
                v.setCode(c.getString(0));
                v.setTitle(c.getString(1));
                v.setEpisode(c.getInt(2));
                v.setPicUrl(c.getString(3));
                v.setPlayTimes(c.getInt(4));
                v.setContainerChannelId(c.getInt(5));
                v.setPlayUrl(c.getString(6));
                v.setmSourceName(c.getString(7));
                v.setLastWatchPosition(c.getLong(8));
                v.setTotalTime(c.getLong(9));
                videos.add(v);
            }
        } finally {
            // Closed in finally so that a failing getter does not leave the cursor open.
            c.close();
        }
        return videos;
    }

    @Override
    public synchronized void saveWatchedVideo(VideoItemEntity video, String sourceName, long position,
            long totalTime) {
        ContentValues values = new ContentValues();
        values.put("code", video.getCode());
        values.put("title", video.getTitle());
        values.put("episode", video.getEpisode());
        values.put("pic_url", video.getPicUrl());
        values.put("play_times", video.getPlayTimes());
        values.put("channel_id", video.getContainerChannelId());
        values.put("play_url", video.getPlayUrl());
        values.put("source_name", sourceName);
        values.put("position", position);
        values.put("total_time", totalTime);
        // A row with the same code is replaced. For example, saving video A, then B, then A again
        // lists A before B.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public synchronized void clearWatchedVideos() {
        // Null selection deletes every row, and later saves start the history again.
        getWritableDatabase().delete(TABLE, null, null);
    }
}
