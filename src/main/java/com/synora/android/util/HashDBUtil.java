/*
 * Holds hashtag categories in a SQLite database of its own with one table whose rows carry an id,
 * a name, a text of hashtags and a parent id. copyDataBase copies a prebuilt database file of the
 * same name from the app assets into the app's databases directory and then sets the static
 * HASH_TABLE_LOADED flag. The query methods open that file through the helper, read rows into
 * HashTagVo objects and close the database before returning. Both query methods catch any
 * exception and return the list as filled so far, often empty, instead of throwing.
 */
package com.synora.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.synora.android.takeoff.vo.HashTagVo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class HashDBUtil {
    static final String HASH_C_ID = "id";
    static final String HASH_C_NAME = "name";
    static final String HASH_C_HASHTAGS = "hashTags";
    static final String HASH_C_PARENT_ID = "parentId";

    private static final String[] HASHTAGS_COLUMNS = new String[] {HASH_C_ID, HASH_C_NAME, HASH_C_HASHTAGS, HASH_C_PARENT_ID};

    public static final String DATABASE = "hash_database.db";
    static final String HASHTAGS_TABLE = "hashtags_info";
    static final int VERSION = 1;
    private final HashDbHelper hashDbHelper;

    /**
     * Set to true by copyDataBase only after the whole asset has been written; nothing in this
     * class sets it back to false.
     */
    public static boolean HASH_TABLE_LOADED = false;

    public HashDBUtil(Context context){
        hashDbHelper = new HashDbHelper(context);
    }

    public void close() {
        hashDbHelper.close();
    }

    /**
     * Returns a list holding only the row whose id is 3; if that row does not exist, moveToFirst
     * fails, getInt throws, and the catch returns the empty list while the finally still closes
     * the database.
     */
    public ArrayList<HashTagVo> getPopularHashTagCategory() {
        SQLiteDatabase db = hashDbHelper.getWritableDatabase();
        ArrayList<HashTagVo> hashTagVos = new  ArrayList<HashTagVo>();
        try{
            int id = 3;
            String query = "select * from " + HASHTAGS_TABLE + " where id = " + id ;
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            try {
                HashTagVo hashTagVo = new HashTagVo();
                hashTagVo.setId(cursor.getInt(0));
                hashTagVo.setName(cursor.getString(1));
                hashTagVo.setHashTags(cursor.getString(2));
                hashTagVo.setParentId(cursor.getInt(3));
                hashTagVos.add(hashTagVo);

            } finally {
                cursor.close();
            }
        }
        catch (Exception e){
            return hashTagVos;
        }
        finally {
            db.close();
        }
        return hashTagVos;
    }

    /**
     * Builds one LIKE test per word, joined by OR, with each word bound as an argument; for
     * {"food", "travel"} the SQL ends in "((hashTags LIKE ?) OR (hashTags LIKE ?)) LIMIT 30" with
     * arguments "%#food%" and "%#travel%".
     */
    public ArrayList<HashTagVo> getSuggestedHashTagCategories(String[] hashTagArry) {
        SQLiteDatabase db = hashDbHelper.getWritableDatabase();
        ArrayList<HashTagVo> hashTagVos = new  ArrayList<HashTagVo>();
        String querString = "select * from " + HASHTAGS_TABLE + " where (";
        // words are bound as arguments, not concatenated into the SQL
        String[] selectionArgs = new String[hashTagArry.length];
        for ( int i = 0; i < hashTagArry.length; i++) {
            querString += "("+HASH_C_HASHTAGS +" LIKE ?)";
            // The leading # makes a word match only where it starts a tag, yet the trailing % also
            // lets "food" match "#foodie"; SQLite's LIKE ignores case for ASCII letters.
            selectionArgs[i] = "%#" + hashTagArry[i] + "%";
            if (i != hashTagArry.length-1)
            querString += " OR ";
        }
        querString += ")";
        querString += " LIMIT ";
        // At most 30 rows come back, in no stated order since there is no ORDER BY.
        querString += 30;
        try {
            Cursor cursor = db.rawQuery(querString, selectionArgs);
            try {
                while (cursor.moveToNext()) {
                    HashTagVo hashTagVo = new HashTagVo();
                    hashTagVo.setId(cursor.getInt(0));
                    hashTagVo.setName(cursor.getString(1));
                    hashTagVo.setHashTags(cursor.getString(2));
                    hashTagVo.setParentId(cursor.getInt(3));
                    hashTagVos.add(hashTagVo);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            return hashTagVos;
        }
        finally {
            db.close();
        }
        return hashTagVos;
    }

    public void deleteHashTable(){
        SQLiteDatabase db = hashDbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            db.delete(HASHTAGS_TABLE, null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }
    /**
     * A plain insert: an id already in the table breaks the primary key, so that row is not
     * written while the transaction still commits; a null argument writes nothing.
     */
    public void insertHashTags(HashTagVo hashTagVo) {
        SQLiteDatabase db = hashDbHelper.getWritableDatabase();

        try {
            db.beginTransaction();

            if (hashTagVo != null) {
                ContentValues cv = new ContentValues();
                cv.put(HASH_C_ID, hashTagVo.getId());
                cv.put(HASH_C_NAME, hashTagVo.getName());
                cv.put(HASH_C_HASHTAGS, hashTagVo.getHashTags());
                cv.put(HASH_C_PARENT_ID, hashTagVo.getParentId());
                db.insert(HASHTAGS_TABLE, null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Logs the id, name and hashtags of every row for debugging; the parent id is not logged.
     */
    public void printHashDB() {
        SQLiteDatabase db = hashDbHelper.getWritableDatabase();
        try {
            Cursor cursor = db.query(HASHTAGS_TABLE, HASHTAGS_COLUMNS, null, null, null, null, null);

            try {
                while(cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    Log.i("MyTag", "\n----------------------------------------");

                    Log.i("MyTag", "id : " + id);
                    Log.i("MyTag", "name : " + cursor.getString(1));
                    Log.i("MyTag", "hashtags : " + cursor.getString(2));

                    Log.i("MyTag", "****************************************\n");
                }
            } finally {
                cursor.close();
            }
        } finally {
            db.close();
        }
        return;
    }

    class HashDbHelper extends SQLiteOpenHelper {

        public HashDbHelper(Context context) {
            super(context, DATABASE, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            String sql = "create table " + HASHTAGS_TABLE + " ("
                    + HASH_C_ID + " integer primary key, "
                    + HASH_C_NAME +" text, "
                    + HASH_C_HASHTAGS + " text, "
                    + HASH_C_PARENT_ID + " integer)";
            db.execSQL(sql);
        }

        /**
         * Like DBUtil, any version change drops the table and creates it empty.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("drop table if exists " + HASHTAGS_TABLE);
            onCreate(db);
        }
    }

    /**
     * Overwrites the database file with the asset of the same name, copied in 1024-byte chunks
     * until read returns no more bytes; an IOException is printed and the flag stays false.
     */
    public static void copyDataBase(Context context){
        // The path is built by hand from the package name rather than asked from the context.
        String DB_PATH = "/data/data/" + context.getApplicationContext().getPackageName() + "/databases/";
        String outFileName = DB_PATH + DATABASE;
        try {
            //Open your local db as the input stream
            InputStream myInput = context.getAssets().open(DATABASE);

            //Open the db file as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);

            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }

            //Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
            HashDBUtil.HASH_TABLE_LOADED = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
