package com.synora.android.shared.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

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

    private final DbHelper dbHelper;

    public DBUtil(Context context) {
        dbHelper = new DbHelper(context);
    }

    public void close() {
        dbHelper.close();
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
