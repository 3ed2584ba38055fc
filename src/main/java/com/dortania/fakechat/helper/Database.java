/*
 * Keeps profiles and messages in two SQLite tables, joined only by the profileId column.
 * getInstance hands out one helper built on the application context, and every method goes through
 * getWritableDatabase. Message rows are written through messageValues, both on insert and on
 * update, and read back by readMessage, which finds each column by name. Profile rows are read by
 * column position instead.
 */
package com.dortania.fakechat.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortania.fakechat.model.ChatsResult;
import com.dortania.fakechat.model.MsgResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the chat profiles and their messages. One instance serves the whole app; after close()
 * the next call opens the database again.
 */
public class Database extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "fakechat.db";
    /**
     * onCreate runs only when the database file is first made, so a change to the CREATE
     * statements reaches existing installs only through this number and onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_PROFILES = "profiles";
    private static final String TABLE_MESSAGES = "messages";

    private static Database instance;

    /**
     * synchronized, so two threads can't both see null and build two helpers.
     */
    public static synchronized Database getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the shared helper holds no activity.
            instance = new Database(context.getApplicationContext());
        }
        return instance;
    }

    private Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // isRead has a default and profileValues never sets it, so a new profile starts at 0 and
        // profileUpdate leaves the flag as it was.
        db.execSQL("CREATE TABLE " + TABLE_PROFILES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, photo TEXT,"
                + " isOnline INTEGER, isTyping INTEGER, status TEXT, convDate TEXT, isRead INTEGER DEFAULT 0)");
        // chatID grows with each insert, so ordering by it gives the order the messages were
        // written; profileId has no foreign key, so deleteProfile must remove the messages itself.
        db.execSQL("CREATE TABLE " + TABLE_MESSAGES + " (chatID INTEGER PRIMARY KEY AUTOINCREMENT, profileId INTEGER,"
                + " chatType INTEGER, message TEXT, photo TEXT, record TEXT, fromWho INTEGER, time TEXT, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createChat(String name, String photo, int isOnline, int isTyping, String status, String convDate) {
        getWritableDatabase().insert(TABLE_PROFILES, null, profileValues(name, photo, isOnline, isTyping, status, convDate));
    }

    /**
     * All profiles in the order they were made.
     */
    public List<ChatsResult> getAllProfile() {
        List<ChatsResult> list = new ArrayList<>();
        // The order of this column list fixes the indexes 0 to 6 read below, so both must change
        // together; convDate is left out and is read by getConsvDate.
        Cursor c = getWritableDatabase().query(TABLE_PROFILES, new String[]{"id", "name", "photo", "isOnline", "isTyping", "status", "isRead"},
                null, null, null, null, "id");
        while (c.moveToNext()) {
            list.add(new ChatsResult(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getInt(4), c.getString(5), c.getInt(6)));
        }
        c.close();
        return list;
    }

    /**
     * All six columns are rewritten, so a null argument stores NULL in its column.
     */
    public void profileUpdate(int id, String name, String photo, int isOnline, int isTyping, String status, String convDate) {
        getWritableDatabase().update(TABLE_PROFILES, profileValues(name, photo, isOnline, isTyping, status, convDate),
                "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes the profile together with its messages.
     */
    public void deleteProfile(int id) {
        SQLiteDatabase db = getWritableDatabase();
        // Without this delete, the profile's messages would remain, since no constraint links them
        // to it.
        db.delete(TABLE_MESSAGES, "profileId = ?", new String[]{String.valueOf(id)});
        db.delete(TABLE_PROFILES, "id = ?", new String[]{String.valueOf(id)});
    }

    public void setUnReadProfile(int id, int isRead) {
        ContentValues values = new ContentValues();
        values.put("isRead", isRead);
        getWritableDatabase().update(TABLE_PROFILES, values, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The conversation date label, or null when none is stored.
     */
    public String getConsvDate(int id) {
        String date = null;
        Cursor c = getWritableDatabase().query(TABLE_PROFILES, new String[]{"convDate"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        // moveToFirst is false when no profile has this id, which leaves date null.
        if (c.moveToFirst()) date = c.getString(0);
        c.close();
        return date;
    }

    public void setConsvDate(int id, String date) {
        ContentValues values = new ContentValues();
        values.put("convDate", date);
        getWritableDatabase().update(TABLE_PROFILES, values, "id = ?", new String[]{String.valueOf(id)});
    }

    public void createMessage(int profileId, MsgResult msg) {
        ContentValues values = messageValues(msg.getChatType(), msg.getMessage(), msg.getPhoto(), msg.getRecord(),
                msg.getFrom(), msg.getTime(), msg.getStatus());
        // profileId is not part of MsgResult, so it is added here; chatID is never put, so SQLite
        // gives the row a new one and the message's own chatID is ignored.
        values.put("profileId", profileId);
        getWritableDatabase().insert(TABLE_MESSAGES, null, values);
    }

    /**
     * The profile's messages in the order they were written, after one blank entry that fills the
     * position 0 ChatPageAdapter hides; its chat type -1 opens no editor.
     */
    public List<MsgResult> getAllMessages(int profileId) {
        List<MsgResult> list = new ArrayList<>();
        MsgResult blank = new MsgResult();
        // The constructor already stamped this entry's time with the current moment.
        blank.setChatType(-1);
        list.add(blank);
        // A null column list reads every column, which readMessage needs.
        Cursor c = getWritableDatabase().query(TABLE_MESSAGES, null, "profileId = ?",
                new String[]{String.valueOf(profileId)}, null, null, "chatID");
        while (c.moveToNext()) {
            list.add(readMessage(c));
        }
        c.close();
        return list;
    }

    /**
     * The newest message of the profile, or null when it has none.
     */
    public MsgResult getLastMessage(int profileId) {
        MsgResult msg = null;
        Cursor c = getWritableDatabase().query(TABLE_MESSAGES, null, "profileId = ?",
                new String[]{String.valueOf(profileId)}, null, null, "chatID DESC", "1");
        if (c.moveToFirst()) msg = readMessage(c);
        c.close();
        return msg;
    }

    /**
     * Rewrites the message with this chatID and returns the number of rows changed.
     */
    public int messageUpdate(int chatID, int chatType, String message, String photo, String record, int from, String time, int status) {
        // 0 means no row has that chatID.
        return getWritableDatabase().update(TABLE_MESSAGES, messageValues(chatType, message, photo, record, from, time, status),
                "chatID = ?", new String[]{String.valueOf(chatID)});
    }

    public void deleteMessage(int chatID) {
        getWritableDatabase().delete(TABLE_MESSAGES, "chatID = ?", new String[]{String.valueOf(chatID)});
    }

    private ContentValues profileValues(String name, String photo, int isOnline, int isTyping, String status, String convDate) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("photo", photo);
        values.put("isOnline", isOnline);
        values.put("isTyping", isTyping);
        values.put("status", status);
        values.put("convDate", convDate);
        return values;
    }

    private ContentValues messageValues(int chatType, String message, String photo, String record, int from, String time, int status) {
        ContentValues values = new ContentValues();
        values.put("chatType", chatType);
        values.put("message", message);
        values.put("photo", photo);
        values.put("record", record);
        // from is an SQL keyword, so the column is fromWho; readMessage maps it back with setFrom.
        values.put("fromWho", from);
        values.put("time", time);
        values.put("status", status);
        return values;
    }

    private MsgResult readMessage(Cursor c) {
        MsgResult msg = new MsgResult();
        // getColumnIndexOrThrow throws when a column is missing, so every query passed here must
        // read all eight message columns.
        msg.setChatID(c.getInt(c.getColumnIndexOrThrow("chatID")));
        msg.setChatType(c.getInt(c.getColumnIndexOrThrow("chatType")));
        msg.setMessage(c.getString(c.getColumnIndexOrThrow("message")));
        msg.setPhoto(c.getString(c.getColumnIndexOrThrow("photo")));
        msg.setRecord(c.getString(c.getColumnIndexOrThrow("record")));
        msg.setFrom(c.getInt(c.getColumnIndexOrThrow("fromWho")));
        msg.setTime(c.getString(c.getColumnIndexOrThrow("time")));
        msg.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
        return msg;
    }
}
