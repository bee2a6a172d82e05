/*
 * Keeps the signed-in user's login token, profile and linked third-party accounts in a local
 * SQLite database of three tables, and loads them back into the application object. Each public
 * method gets the writable database from the helper, does its work (writes run inside a
 * transaction) and closes the database in a finally block, so no connection stays open between
 * calls. Profiles and accounts are stored as Gson JSON text keyed by id, and reads turn that JSON
 * back into objects. The bulk account writers set each account's order to its position in the
 * given list before serializing it, so that value is saved inside the JSON.
 */
package com.synora.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.synora.android.shared.app.Synora;
import com.synora.android.vo.LoginAuthVo;
import com.synora.android.vo.ProfileVo;
import com.synora.android.vo.ThirdpartyVo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DBUtil {

    /**
     * Column names shared by the schema in DbHelper and by every query; user_id is the key column
     * of both the login and the profile tables.
     */
    static final String C_USER_ID = "user_id";
    static final String C_ACCOUNT_JSON = "account_json";
    static final String C_PROFILE_JSON = "profile_json";
    static final String C_ACCOUNT_ID = "id";
    static final String C_ACCESS_TOKEN = "access_token";

    static final String DATABASE = "auth_info.db";
    static final String LOGIN_TABLE = "login_info";
    static final String PROFILE_TABLE = "profile_info";
    static final String ACCOUNT_TABLE = "account_info";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops all three tables, so stored
     * login, profile and accounts are lost.
     */
    static final int VERSION = 3;

    /**
     * The order of names in these arrays fixes the cursor indexes the readers use: index 0 is the
     * key, index 1 the token or JSON.
     */
    private static final String[] LOGIN_COLUMNS = new String[] {C_USER_ID, C_ACCESS_TOKEN};
    private static final String[] ACCOUNT_COLUMNS = new String[] {C_ACCOUNT_ID, C_ACCOUNT_JSON};
    private static final String[] PROFILE_COLUMNS = new String[] {C_USER_ID, C_PROFILE_JSON};

    private final DbHelper dbHelper;

    /**
     * Only builds the helper; the database file is opened or created on the first
     * getWritableDatabase call.
     */
    public DBUtil(Context context){
        dbHelper = new DbHelper(context);
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Loads the first login row into the user id and token, the first profile row into the
     * profile, and every account into a sorted list whose first entry supplies the auth id and
     * uid; tables with no rows leave those fields of app untouched, except the account list, which
     * is always set, possibly empty.
     */
    public void setApplicationInfo(Synora app) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            // Only the first row is read; updateLoginAuthInfo and updateProfileInfo delete before
            // they insert, so they leave at most one row.
            Cursor cursor = db.query(LOGIN_TABLE, LOGIN_COLUMNS, null, null, null, null, null);

            try {
                if(cursor.moveToNext()) {
                    app.setUserId(cursor.getString(0));
                    app.setAccessToken(cursor.getString(1));
                }
            } finally {
                cursor.close();
            }

            cursor = db.query(PROFILE_TABLE, PROFILE_COLUMNS, null, null, null, null, null);

            try {
                if(cursor.moveToNext()) {
                    String profileJson = cursor.getString(1);
                    // A null JSON column is skipped rather than parsed.
                    if (profileJson != null) {
                        ProfileVo profileVo = JsonUtil.fromJson(profileJson, ProfileVo.class);
                        app.setProfileVo(profileVo);
                    }
                }
            } finally {
                cursor.close();
            }

            List<ThirdpartyVo> thirdpartyVos = new ArrayList<ThirdpartyVo>();
            cursor = db.query(ACCOUNT_TABLE, ACCOUNT_COLUMNS, null, null, null, null, null);

            try {
                //loop through and set values of the keys to app
                while(cursor.moveToNext()) {
                    String thirdPartyJSON = cursor.getString(1);
                    if (thirdPartyJSON != null) {
                        ThirdpartyVo thirdpartyVo = JsonUtil.fromJson(thirdPartyJSON, ThirdpartyVo.class);
                        thirdpartyVos.add(thirdpartyVo);
                    }
                }

                // Sorting uses ThirdpartyVo's own natural ordering, and the first element after
                // sorting becomes the active auth account below.
                Collections.sort(thirdpartyVos);
                app.setThirdpartyVos(thirdpartyVos);

                // With no stored accounts the auth id and uid keep whatever values app already
                // had.
                if (thirdpartyVos.size() > 0) {
                    ThirdpartyVo thirdpartyVo = thirdpartyVos.get(0);
                    app.setAuthId(thirdpartyVo.getId());
                    app.setAuthUId(thirdpartyVo.getUId());
                }
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
    }

    /**
     * Clears all three tables in one transaction, so either all of them are emptied or, if a
     * delete throws, none are.
     */
    public void deleteLoginAuthInfo(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.beginTransaction();
            db.delete(LOGIN_TABLE, null, null);
            db.delete(ACCOUNT_TABLE, null, null);
            db.delete(PROFILE_TABLE, null, null);
            // Without this call endTransaction rolls every delete back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Replaces the single login row: deleting first keeps the table at one row even when the user
     * id changes.
     */
    public void updateLoginAuthInfo(LoginAuthVo loginAuthVo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.beginTransaction();
            db.delete(LOGIN_TABLE, null, null);
            ContentValues map = new ContentValues();
            map.put(C_USER_ID, loginAuthVo.getUserId());
            map.put(C_ACCESS_TOKEN, loginAuthVo.getAccessToken());
            db.insert(LOGIN_TABLE, null , map);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Stores the whole profile as JSON under its id, replacing any earlier profile row.
     */
    public void updateProfileInfo(ProfileVo profileVo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.beginTransaction();
            db.delete(PROFILE_TABLE, null, null);
            ContentValues map = new ContentValues();
            map.put(C_USER_ID, profileVo.getId());
            map.put(C_PROFILE_JSON, JsonUtil.toJson(profileVo));
            db.insert(PROFILE_TABLE, null , map);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * The id is bound as a selection argument; an id with no row deletes nothing and still
     * commits.
     */
    public void deleteAccount(long id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.beginTransaction();
            db.delete(ACCOUNT_TABLE, C_ACCOUNT_ID +" = ? ", new String[] {String.valueOf(id)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Delete-then-insert on the same id acts as a replace, because inserting an id that already
     * exists would hit the primary-key constraint and the insert would not happen.
     */
    public void addAccount(ThirdpartyVo thirdpartyVo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.beginTransaction();

            String accountJson = JsonUtil.toJson(thirdpartyVo);
            ContentValues map = new ContentValues();
            map.put(C_ACCOUNT_ID, thirdpartyVo.getId());
            map.put(C_ACCOUNT_JSON, accountJson);

            db.delete(ACCOUNT_TABLE, C_ACCOUNT_ID +" = ? ", new String[] {String.valueOf(thirdpartyVo.getId())});
            db.insert(ACCOUNT_TABLE, null , map);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Replaces the whole account table with the given list; a null or empty list leaves the stored
     * accounts as they are, and the empty transaction still commits.
     */
    public void addAccounts(List<ThirdpartyVo> thirdpartyVos) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.beginTransaction();

            if (thirdpartyVos != null && thirdpartyVos.size() > 0) {
                db.delete(ACCOUNT_TABLE, null, null);

                int order = 0;
                for (ThirdpartyVo thirdpartyVo: thirdpartyVos) {
                    // Writes the position into the caller's own objects before they are
                    // serialized, so for three accounts the saved JSON carries orders 0, 1 and 2.
                    thirdpartyVo.setOrder(order++);

                    String accountJson = JsonUtil.toJson(thirdpartyVo);
                    ContentValues map = new ContentValues();
                    map.put(C_ACCOUNT_ID, thirdpartyVo.getId());
                    map.put(C_ACCOUNT_JSON, accountJson);

                    db.insert(ACCOUNT_TABLE, null , map);
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Upserts each account by id and, unlike addAccounts, keeps stored accounts that are not in
     * the list; orders are renumbered from 0 in list order as in addAccounts.
     */
    public void insertOrUpdateAccounts(List<ThirdpartyVo> thirdpartyVos) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.beginTransaction();

            if (thirdpartyVos != null && thirdpartyVos.size() > 0) {
                int order = 0;
                for (ThirdpartyVo thirdpartyVo: thirdpartyVos) {
                    thirdpartyVo.setOrder(order++);

                    String accountJson = JsonUtil.toJson(thirdpartyVo);

                    //update the account
                    ContentValues values = new ContentValues();
                    // Only the JSON column is updated, since the id used to find the row is the
                    // same value.
                    values.put(C_ACCOUNT_JSON, accountJson);
                    String where = C_ACCOUNT_ID +" = ? ";
                    String[] whereArgs = new String[] {String.valueOf(thirdpartyVo.getId())};
                    int updateCount = db.update(ACCOUNT_TABLE, values, where, whereArgs);
                    // A count of 0 means no row has this id yet, so the account is inserted as a
                    // new row.
                    if (updateCount <= 0) {
                        ContentValues map = new ContentValues();
                        map.put(C_ACCOUNT_ID, thirdpartyVo.getId());
                        map.put(C_ACCOUNT_JSON, accountJson);

                        db.insert(ACCOUNT_TABLE, null , map);
                    }
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Single-account form of insertOrUpdateAccounts; it keeps whatever order the object already
     * holds instead of renumbering, and a null argument commits an empty transaction.
     */
    public void insertOrUpdateAccount(ThirdpartyVo thirdpartyVo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.beginTransaction();

            if (thirdpartyVo != null) {
                String accountJson = JsonUtil.toJson(thirdpartyVo);

                //update the account
                ContentValues values = new ContentValues();
                values.put(C_ACCOUNT_JSON, accountJson);
                String where = C_ACCOUNT_ID +" = ? ";
                String[] whereArgs = new String[] {String.valueOf(thirdpartyVo.getId())};
                int updateCount = db.update(ACCOUNT_TABLE, values, where, whereArgs);
                if (updateCount <= 0) {
                    ContentValues map = new ContentValues();
                    map.put(C_ACCOUNT_ID, thirdpartyVo.getId());
                    map.put(C_ACCOUNT_JSON, accountJson);

                    db.insert(ACCOUNT_TABLE, null , map);
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns null when the login table has no rows, so callers can tell that no user is stored.
     */
    public LoginAuthVo fetchLoginAuthInfo() {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        LoginAuthVo loginAuthVo = null;
        try {
            Cursor cursor = db.query(LOGIN_TABLE, LOGIN_COLUMNS, null, null, null, null, null);

            try {
                if(cursor.moveToNext()) {
                    loginAuthVo = new LoginAuthVo();
                    loginAuthVo.setUserId(cursor.getString(0));
                    loginAuthVo.setAccessToken(cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
        return loginAuthVo;
    }

    public void deleteAccounts() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.beginTransaction();
            db.delete(ACCOUNT_TABLE, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Parses each row through JsonUtil.fetchVo, passing a new ThirdpartyVo only to select the
     * target type; a row that throws IOException is printed and skipped, so the rest of the list
     * is still returned.
     */
    public List<ThirdpartyVo> fetchAccounts() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        List<ThirdpartyVo> thirdpartyVos = new ArrayList<ThirdpartyVo>();
        try {
            Cursor cursor = db.query(ACCOUNT_TABLE, ACCOUNT_COLUMNS, null, null, null, null, null);

            try {
                while(cursor.moveToNext()) {
                    try {
                        String accountVoString = cursor.getString(1);
                        if (accountVoString != null) {
                            ThirdpartyVo thirdpartyVo = JsonUtil.fetchVo(new ByteArrayInputStream(accountVoString.getBytes()),
                                        new ThirdpartyVo());
                            thirdpartyVos.add(thirdpartyVo);
                        }
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
        // Sorted with the same ordering setApplicationInfo uses, so both return accounts in the
        // same order.
        Collections.sort(thirdpartyVos);
        return thirdpartyVos;
    }


    /**
     * Logs the id, uid, screen name and order of each stored account for debugging; nothing is
     * returned.
     */
    public void printDB() {
        List<ThirdpartyVo> thirdpartyVos = new ArrayList<ThirdpartyVo>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            Cursor cursor = db.query(ACCOUNT_TABLE, ACCOUNT_COLUMNS, null, null, null, null, null);

            try {
                while(cursor.moveToNext()) {
                    String thirdPartyJSON = cursor.getString(1);
                    if (thirdPartyJSON != null) {
                        ThirdpartyVo thirdpartyVo = JsonUtil.fromJson(thirdPartyJSON, ThirdpartyVo.class);
                        Log.i("Robin", "\n----------------------------------------");

                        Log.i("Robin", "AuthId : " + thirdpartyVo.getId());
                        Log.i("Robin", "AuthUId : " + thirdpartyVo.getUId());
                        Log.i("Robin", "Name : " + thirdpartyVo.getAuthVo().getAuthScreenName());
                        Log.i("Robin", "Order : " + thirdpartyVo.getOrder());

                        Log.i("Robin", "****************************************\n");
                    }
                }
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }

        return;
    }


    class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            super(context, DATABASE, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String sql = "create table "+LOGIN_TABLE +" ("
                    +C_USER_ID+" text primary key, "
                    +C_ACCESS_TOKEN + " text)";

            db.execSQL(sql);
            // An integer primary key in SQLite is the rowid, so the account id must be an integer
            // and is unique across rows.
            sql = "create table "+ ACCOUNT_TABLE +" ("+ C_ACCOUNT_ID +" integer primary key,"
                    + C_ACCOUNT_JSON+" text)";

            db.execSQL(sql);

            sql = "create table "+ PROFILE_TABLE +" ("+ C_USER_ID +" text primary key, "
                    + C_PROFILE_JSON+" text)";

            db.execSQL(sql);
        }

        /**
         * Every version change, up or down in number, rebuilds an empty schema rather than
         * migrating rows.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("drop table if exists " + LOGIN_TABLE);
            db.execSQL("drop table if exists " + ACCOUNT_TABLE);
            db.execSQL("drop table if exists " + PROFILE_TABLE);
            onCreate(db);
        }
    }
}
