/*
 * Caches mention candidates in a local SQLite table and answers prefix searches over it, ranked by
 * how often each one was used. The constructor opens the database through the inner helper and
 * adds the isVerified column when an existing table lacks it. updateOrInsertMentions upserts rows
 * while keeping each row's times_used, getMentions reads up to 20 matches for one service, and
 * updateMentionPriority raises that counter. Service names are stored as the integers 0 to 3 and
 * mapped back on read. The query methods close the database when they finish, so each call opens
 * it again through getWritableDatabase.
 */
package com.synora.android.v1.mentions;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

/**
 * Database for saving and querying Mentions.
 */
public class MentionsDB {

    /**
     * Owns the database file; every method obtains its SQLiteDatabase from this helper rather than
     * keeping one open.
     */
    public final MentionDbHelper mentionDbHelper;

    /**
     * The first getWritableDatabase call runs onCreate when the file is new, and onCreate already
     * includes isVerified, so the ALTER only runs for a table that existed without that column.
     */
    public MentionsDB(Context context) {
        mentionDbHelper = new MentionDbHelper(context);

        //add the isVerified column to tables created without it
        SQLiteDatabase db = mentionDbHelper.getWritableDatabase();
        if (checkTableExists(db, "mentions_info")
                && !checkColumnExist(db, "mentions_info", "isVerified")) {
            addColumn(db, "mentions_info", "isVerified");
        }
    }

    /**
     * Any row in sqlite_master with this tbl_name means the table exists; a null cursor or zero
     * rows gives false.
     */
    public final boolean checkTableExists(SQLiteDatabase db, String tableName) {
        String q = "select DISTINCT tbl_name from sqlite_master where tbl_name = '" + tableName + "'";
        Cursor c = db.rawQuery(q, null);

        if (c != null) {
            try {
                if (c.getCount() > 0) {
                    return true;
                }
            } finally {
                c.close();
            }
        }
        return false;
    }

    /**
     * A LIMIT 0 query returns no rows but still exposes the column names, so getColumnIndex
     * returning -1 means the column is absent; any exception, such as a missing table, is recorded
     * and reported as false.
     */
    public final boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (cursor != null) {
                int index = cursor.getColumnIndex(columnName);
                return index != -1;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Existing rows get NULL in the new text column, which getMentions reads as not verified.
     */
    public final void addColumn(SQLiteDatabase db, String tableName, String columnName) {
        db.execSQL("ALTER TABLE " + tableName + " ADD " + columnName + " text");
    }

    /**
     * Fetches the matching mentions for the given String.
     *
     * @param searchString the search string.
     * @param service      the service the mentions belong to.
     * @return the list of top (20) MentionUserVo.
     */
    public ArrayList<com.synora.android.v1.mentions.MentionUserVo> getMentions(String searchString, String service) {
        // Stays 0 for any name other than the three listed, so "TWITTER" and unknown names both
        // search service 0.
        int serviceId = 0;

        if (service.equalsIgnoreCase("INSTAGRAM")) {
            serviceId = 1;
        } else if (service.equalsIgnoreCase("FACEBOOK PAGE")) {
            serviceId = 2;
        } else if (service.equalsIgnoreCase("LINKEDIN COMPANY")) {
            serviceId = 3;
        }

        SQLiteDatabase db = mentionDbHelper.getWritableDatabase();
        ArrayList<com.synora.android.v1.mentions.MentionUserVo> mentions = new ArrayList();
        try {
            // Each LIKE pattern is searchString plus "%", so "ja" matches names or handles that
            // start with "ja"; the most used rows come first and at most 20 are returned.
            Cursor cursor = db.rawQuery("select * from mentions_info where service = "
                    + serviceId
                    + " AND ( name LIKE ? OR handle LIKE ? )"
                    + " ORDER BY times_used DESC"
                    + " LIMIT 20", new String[]{searchString + "%", searchString + "%"});
            try {
                while (cursor.moveToNext()) {
                    com.synora.android.v1.mentions.MentionUserVo vo = new com.synora.android.v1.mentions.MentionUserVo();
                    // Column indexes follow the onCreate order: id, name, handle, profile_image,
                    // service, times_used, isVerified.
                    vo.setId(cursor.getString(0));
                    vo.setName(cursor.getString(1));
                    vo.setScreenName(cursor.getString(2));
                    vo.setImage(cursor.getString(3));
                    // A stored value outside 0 to 3 leaves the service on the object unset.
                    int serviceFromDb = cursor.getInt(4);
                    if (serviceFromDb == 0) {
                        vo.setService("TWITTER");
                    } else if (serviceFromDb == 1) {
                        vo.setService("INSTAGRAM");
                    } else if (serviceFromDb == 2) {
                        vo.setService("FACEBOOK PAGE");
                    } else if (serviceFromDb == 3) {
                        vo.setService("LINKEDIN COMPANY");
                    }

                    // The flag is stored as the text "true" or "false"; NULL, from rows written
                    // before the column existed, becomes false.
                    String isVerified = cursor.getString(6);
                    if ("true".equalsIgnoreCase(isVerified)) {
                        vo.setIsVerified(true);
                    } else {
                        vo.setIsVerified(false);
                    }

                    mentions.add(vo);
                }
            } catch (Exception e) {
                // A failure partway through is only recorded, and the rows read before it are
                // still returned.
                FirebaseCrashlytics.getInstance().recordException(e);
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            db.close();
        }
        return mentions;
    }

    /**
     * Stores the mentions into the local database for later retrieval.
     * New mentions are inserted if they don't exist, otherwise, the old values are overwritten.
     *
     * @param list list of MentionUserVo to insert/update into the db.
     */
    public void updateOrInsertMentions(ArrayList<com.synora.android.v1.mentions.MentionUserVo> list) {
        SQLiteDatabase db = mentionDbHelper.getWritableDatabase();
        try {
            if (list != null && list.size() > 0) {
                // INSERT OR REPLACE on the id primary key replaces the whole row, which would
                // reset times_used to its default; the subquery reads the old count first, so a
                // row with times_used 5 keeps 5 and a new id gets 0.
                String insert = "INSERT OR REPLACE INTO mentions_info (id, name, handle, profile_image, isVerified, service, times_used)" +
                        " VALUES (?,?,?,?,?,?,IFNULL((SELECT times_used from mentions_info WHERE id = ?), 0))";
                // Compiled once and rebound for each element, which avoids parsing the SQL again
                // for every row.
                SQLiteStatement statement = db.compileStatement(insert);
                try {
                    // All rows go in one transaction: if any row throws, setTransactionSuccessful
                    // is skipped and endTransaction rolls back every row of this call.
                    db.beginTransaction();
                    for (int i = 0; i < list.size(); i++) {
                        // Clears the previous row's values; a null id, name or image then makes
                        // bindString throw, which rolls back the batch, while a null handle is
                        // stored as an empty string.
                        statement.clearBindings();
                        statement.bindString(1, list.get(i).getId());
                        statement.bindString(2, list.get(i).getName());
                        statement.bindString(3, list.get(i).getScreenName() != null ? list.get(i).getScreenName() : "");
                        statement.bindString(4, list.get(i).getImage());
                        statement.bindString(5, list.get(i).getIsVerified() ? "true" : "false");
                        // A service matching none of the four names leaves parameter 6 unbound
                        // after clearBindings, so the row is stored with a NULL service.
                        String service = list.get(i).getService();
                        if (service.equalsIgnoreCase("TWITTER")) {
                            statement.bindLong(6, 0);
                        } else if (service.equalsIgnoreCase("INSTAGRAM")) {
                            statement.bindLong(6, 1);
                        } else if (service.equalsIgnoreCase("FACEBOOK PAGE")) {
                            statement.bindLong(6, 2);
                        } else if (service.equalsIgnoreCase("LINKEDIN COMPANY")) {
                            statement.bindLong(6, 3);
                        }
                        // The id is bound a second time for the times_used subquery.
                        statement.bindString(7, list.get(i).getId());
                        statement.executeInsert();
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } finally {
                    db.endTransaction();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            db.close();
        }
    }

    /**
     * Updates the priority of the given mention.
     * Priority is calculated on the basis on the number of times the mention was used by the user.
     *
     * @param mentionId id of the mention whose priority needs to be updated.
     */
    public void updateMentionPriority(String mentionId) {
        SQLiteDatabase db = mentionDbHelper.getWritableDatabase();
        try {
            // The id is passed as a bound argument; an id with no row changes nothing.
            db.execSQL("UPDATE mentions_info SET times_used = times_used + 1 WHERE id = ?", new Object[]{mentionId});
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            db.close();
        }
    }

    /**
     * Database mentionDbHelper for mentions cache.
     */
    public class MentionDbHelper extends SQLiteOpenHelper {

        public MentionDbHelper(Context context) {
            // Fixed at version 1, so onUpgrade runs only when this number is raised.
            super(context, "mentions_database.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // getMentions reads columns by position, so this column order must not change.
            db.execSQL("create table mentions_info ("
                    + "id text primary key, "
                    + "name text, "
                    + "handle text, "
                    + "profile_image text, "
                    + "service integer, "
                    + "times_used integer DEFAULT 0, "
                    + "isVerified text" + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // just clear the existing data and create a new one.
            db.execSQL("drop table if exists mentions_info");
            // Upgrading drops every cached mention together with its usage count.
            onCreate(db);
        }
    }
}
