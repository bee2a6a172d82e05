package com.synora.android.shared.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.synora.android.v1.gcm.vo.JuNotificationVo;

/**
 * The app's local SQLite store "auth_info.db" (login row, profile JSON and linked accounts), in the
 * schema of the old version's com.synora.android.util.DBUtil, whose readers and writers belong to
 * the old app and are not part of this version. Creating a DBUtil does not open the database; it
 * is created or upgraded on first use.
 */
public class DBUtil {

    static final String C_USER_ID = "user_id";
    static final String C_ACCOUNT_JSON = "account_json";
    static final String C_PROFILE_JSON = "profile_json";
    static final String C_ACCOUNT_ID = "id";
    static final String C_ACCESS_TOKEN = "access_token";

    static final String DATABASE = "auth_info.db";
    static final String LOGIN_TABLE = "login_info";
    static final String PROFILE_TABLE = "profile_info";
    static final String ACCOUNT_TABLE = "account_info";
    static final int VERSION = 3;

    static final String NOTIFICATION_TABLE = "notification_info";
    static final String C_AUTH_UID = "auth_uid";
    static final String C_TYPE = "type";
    static final String C_TITLE = "title";
    static final String C_DESCRIPTION = "description";
    static final String C_DATE_TIME = "date_time";
    // All of an account's stored pushes are shown in its one inbox notification.
    static final int INBOX_NOTIFICATION_ID = 1;

    private final DbHelper dbHelper;

    public DBUtil(Context context) {
        dbHelper = new DbHelper(context);
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Stores the latest push of this type for the account (replacing the one stored before) and
     * returns all the account's stored pushes, newest first, in one JuNotificationVo (date times in
     * seconds). Returns null when the database can't be written or read.
     */
    public JuNotificationVo insertOrUpdateNotification(String authUid, String messageType, String title, String description) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("create table if not exists " + NOTIFICATION_TABLE + " ("
                    + C_AUTH_UID + " text, "
                    + C_TYPE + " text, "
                    + C_TITLE + " text, "
                    + C_DESCRIPTION + " text, "
                    + C_DATE_TIME + " integer, "
                    + "primary key (" + C_AUTH_UID + ", " + C_TYPE + "))");

            ContentValues values = new ContentValues();
            values.put(C_AUTH_UID, authUid);
            values.put(C_TYPE, messageType);
            values.put(C_TITLE, title);
            values.put(C_DESCRIPTION, description);
            values.put(C_DATE_TIME, System.currentTimeMillis() / 1000L);
            db.insertWithOnConflict(NOTIFICATION_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);

            JuNotificationVo juNotificationVo = new JuNotificationVo(authUid, INBOX_NOTIFICATION_ID);
            Cursor cursor = db.query(NOTIFICATION_TABLE,
                    new String[]{C_TYPE, C_TITLE, C_DESCRIPTION, C_DATE_TIME},
                    C_AUTH_UID + " = ?", new String[]{authUid}, null, null, C_DATE_TIME + " desc");
            try {
                while (cursor.moveToNext()) {
                    juNotificationVo.AddNotification(cursor.getString(0), cursor.getString(1),
                            cursor.getString(2), cursor.getLong(3));
                }
            } finally {
                cursor.close();
            }
            return juNotificationVo;
        } catch (SQLException e) {
            return null;
        } finally {
            dbHelper.close();
        }
    }

    class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            super(context, DATABASE, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table " + LOGIN_TABLE + " ("
                    + C_USER_ID + " text primary key, "
                    + C_ACCESS_TOKEN + " text)");
            db.execSQL("create table " + ACCOUNT_TABLE + " (" + C_ACCOUNT_ID + " integer primary key,"
                    + C_ACCOUNT_JSON + " text)");
            db.execSQL("create table " + PROFILE_TABLE + " (" + C_USER_ID + " text primary key, "
                    + C_PROFILE_JSON + " text)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the three tables and recreates them empty.
            db.execSQL("drop table if exists " + LOGIN_TABLE);
            db.execSQL("drop table if exists " + ACCOUNT_TABLE);
            db.execSQL("drop table if exists " + PROFILE_TABLE);
            onCreate(db);
        }
    }
}
