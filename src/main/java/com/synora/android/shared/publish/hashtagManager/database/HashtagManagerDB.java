/*
 * Stores hashtag folders in a local SQLite table, one row per folder with its id, name, color,
 * creation time and hashtag text. The nested helper creates the table on first open and drops and
 * recreates it when the version changes. Reading turns every row into a HashtagManagerObject and
 * splits the stored hashtag text into a list. Saving replaces the contents of the whole table with
 * the given list. The read and save methods open the database through the helper, close it when
 * done, and report failures to Crashlytics instead of throwing.
 */
package com.synora.android.shared.publish.hashtagManager.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synora.android.shared.publish.hashtagManager.model.HMFolder;
import com.synora.android.shared.publish.hashtagManager.model.HashtagManagerObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashtagManagerDB {

    public final HashtagManagerDBHelper hashtagManagerDBHelper;

    /**
     * Opening a writable database here creates the table on a fresh install before any other
     * method runs.
     */
    public HashtagManagerDB(Context context) {

        hashtagManagerDBHelper = new HashtagManagerDBHelper(context);
        hashtagManagerDBHelper.getWritableDatabase();
    }

    public ArrayList<HashtagManagerObject> getHashtagManagerList() {
        SQLiteDatabase db = hashtagManagerDBHelper.getWritableDatabase();
        ArrayList<HashtagManagerObject> hmObjectList = new ArrayList<>();
        try {
            String getHMListQuery = "select * from " + HashtagManagerDBHelper.TABLE_NAME;
            // select * returns columns in table order: id 0, display_name 1, color 2, created_at
            // 3, hashtags 4; created_at is never read back.
            Cursor cursor = db.rawQuery(getHMListQuery, null);

            try {
                while (cursor.moveToNext()) {
                    // A row whose hashtags column is null makes the matcher throw; the inner catch
                    // records this and the loop stops, so only the rows read before it are
                    // returned.
                    List<String> hmFolderTagsList = getHashtagsFromText(cursor.getString(4));
                    // The constructor takes color after the tag list, so column 2 is passed in
                    // fourth position.
                    HashtagManagerObject hashtagManagerObject = new HashtagManagerObject(cursor.getString(0), cursor.getString(1), hmFolderTagsList, cursor.getString(2));
                    // Folders always load as unselected, because the table stores no selection
                    // state.
                    hashtagManagerObject.setSelected(false);
                    hmObjectList.add(hashtagManagerObject);
                }
            } catch (Exception exception) {
                FirebaseCrashlytics.getInstance().recordException(exception);
            } finally {
                cursor.close();
            }

        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        } finally {
            db.close();
        }
        return hmObjectList;
    }


    /**
     * Returns at least one element for any non-null text. For example, "#summer, #beach" gives
     * ["#summer", "#beach"]. "summer, beach" has no # match and gives the single element "summer,
     * beach", and an empty string gives one empty element.
     */
    public final List<String> getHashtagsFromText(String hashtagTextFromDB){
        List<String> hashtagsList = new ArrayList<>();

        // \w+ stops at the first non-word character, so "#a-b" yields only "#a", and punctuation
        // never becomes part of a tag.
        Pattern pattern = Pattern.compile("(#\\w+)\\b");
        Matcher matcher = pattern.matcher(hashtagTextFromDB);

        while (matcher.find()) {
            hashtagsList.add(matcher.group(1));
        }

        if (!hashtagsList.isEmpty()) {  // use this logic in case hashtags are parsed as follows "#hashtag1, #hashtag2"

            return hashtagsList;

        } else { // if these hashtags were parsed using a different logic "hashtag1, hashtag2" then just add the string as a hashtag inside the list

            hashtagsList.add(hashtagTextFromDB);

            return hashtagsList;
        }
    }



    /**
     * Replaces the whole table with the given list. A null or empty list leaves the table empty.
     * The delete runs in the same transaction as the inserts, so an insert failure keeps the
     * stored rows.
     */
    public void updateOrInsertHashtagManagerObjects(List<HashtagManagerObject> hmObjects) {

        // id is the primary key, so if the list holds the same id twice, the later row replaces
        // the earlier one and the table ends with one row for that id.
        String execSql = "INSERT OR REPLACE INTO hashtag_manager (id, display_name, color, created_at," +
                " hashtags) VALUES (?,?,?,?,?)";
        SQLiteDatabase db = hashtagManagerDBHelper.getWritableDatabase();
        try {
            if (hmObjects != null && hmObjects.size() > 0) {
                // One compiled statement is reused for every row; all five parameters are rebound
                // on each pass.
                SQLiteStatement stmt = db.compileStatement(execSql);
                try {
                    db.beginTransaction();
                    db.delete(HashtagManagerDBHelper.TABLE_NAME, null, null);
                    for (int i = 0; i < hmObjects.size(); i++) {
                        stmt.clearBindings();
                        // Only id has no fallback: a null id makes bindString throw, and the catch
                        // plus endTransaction then roll back the whole save.
                        stmt.bindString(1, hmObjects.get(i).getId());  //id
                        // Missing fields get defaults so that no stored column is null: an empty
                        // name, the BLUE color name, created_at "0" and empty hashtag text.
                        if (hmObjects.get(i).getDisplayName() != null) {
                            stmt.bindString(2, hmObjects.get(i).getDisplayName());  //display_name
                        } else{
                            stmt.bindString(2, "");  //display_name
                        }

                        if (hmObjects.get(i).getColor() != null) {
                            stmt.bindString(3, hmObjects.get(i).getColor());  //color
                        } else{
                            stmt.bindString(3, HMFolder.Color.BLUE.getName());  //color
                        }

                        if (hmObjects.get(i).getCreatedAtTimestamp() != null) {
                            stmt.bindString(4, hmObjects.get(i).getCreatedAtTimestamp());  //created_at
                        } else{
                            stmt.bindString(4,  "0");  //created_at
                        }

                        if (hmObjects.get(i).getHashtagsText() != null) {
                            stmt.bindString(5, hmObjects.get(i).getHashtagsText());  //hashtags
                        } else{
                            stmt.bindString(5, "");  //hashtags
                        }

                        stmt.executeInsert();
                    }

                    db.setTransactionSuccessful();
                } catch (Exception exception) {
                    FirebaseCrashlytics.getInstance().recordException(exception);
                } finally {
                    db.endTransaction();
                }
            } else {
                // The empty case clears the table with a single delete, outside any transaction.
                db.delete(HashtagManagerDBHelper.TABLE_NAME, null, null);
            }
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        } finally {
            // The database is closed on every path, so the next call reopens it through the
            // helper.
            db.close();
        }
    }

    /**
     * Nothing here catches SQL errors, so they reach the caller.
     */
    public void deleteAllHashtagManagerData(){
        SQLiteDatabase db = hashtagManagerDBHelper.getWritableDatabase();
        db.execSQL("delete from "+ HashtagManagerDBHelper.TABLE_NAME);
    }


    public class HashtagManagerDBHelper extends SQLiteOpenHelper {
        /**
         * Raising this version runs onUpgrade, which discards every stored folder.
         */
        private static final int DATABASE_VERSION = 1;
        private static final String DATABASE_NAME = "hashtag_manager_database.db";
        private static final String TABLE_NAME = "hashtag_manager";
        /**
         * Every column is text, created_at included, so timestamps are stored as strings.
         */
        private static final String TABLE_CREATE = "create table " + TABLE_NAME + " (id text primary key, display_name text, color text, " +
                "created_at text, hashtags text)";


        public HashtagManagerDBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL(TABLE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            sqLiteDatabase.execSQL("drop table if exists " + TABLE_NAME);
            onCreate(sqLiteDatabase);
        }
    }
}
