/*
 * Stores analytics events in a local SQLite table and hands them back for upload. A lazily created
 * singleton owns a static helper that opens the database in its constructor, so AppConfig.context
 * must be set before the first getInstance call. Writes go through short transactions, and reads
 * return rows ordered so that the events of one transaction sit next to each other. close releases
 * the helper and drops the singleton, and the next getInstance builds a fresh one.
 */
package com.veltaZa.analytics.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltaZa.AppConfig;

import java.util.ArrayList;
import java.util.List;


public class AnalyticsDatabase {

    private static AnalyticsDatabase instance = null;

    private static final String DATABASE_NAME = "fast_analytics_db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Replaced each time a new instance is built, and every query goes through whichever helper is
     * current.
     */
    public static DatabaseHelper mOpenHelper = null;

    public static synchronized AnalyticsDatabase getInstance() {
        if (instance == null) {
            instance = new AnalyticsDatabase();
        }
        return instance;
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(final Context context) {
            this(context, DATABASE_NAME, AnalyticsDatabase.DATABASE_VERSION);
        }

        public DatabaseHelper(final Context context, final int version) {
            this(context, DATABASE_NAME, null, version);
        }

        /**
         * Uses version 1 as a literal, independent of DATABASE_VERSION.
         */
        public DatabaseHelper(final Context context, final String name) {
            this(context, name, 1);
        }

        public DatabaseHelper(final Context context, final String name, final int version) {
            this(context, name, null, version);
        }

        public DatabaseHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, final int version) {
            super(context, name, factory, version);
        }

        @Override
        public synchronized void close() {
            super.close();
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            // creat_time holds the millisecond timestamp set by callers, and the time-based
            // deletes and the read both compare against it.
            db.execSQL("create table IF NOT EXISTS fast_analytics(_id integer primary key autoincrement,"
                    + "transaction_id varchar(100),origin  varchar(20),"
                    + "module  varchar(20),operate varchar(20),result  varchar(20),content varchar(100),creat_time long);");
        }

        @Override
        public void onOpen(final SQLiteDatabase db) {
            super.onOpen(db);
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
            // Any version change drops the table, with all stored events, before it is created
            // again.
            db.execSQL("DROP TABLE IF EXISTS fast_analytics");
            onCreate(db);
        }
    }

    private AnalyticsDatabase() {
        mOpenHelper = new DatabaseHelper(AppConfig.context);
        // Opening the database once here creates the table through onCreate on first use.
        mOpenHelper.getReadableDatabase();
    }

    public void close() {
        // Checks the static instance, so after one close a second call does nothing.
        if (instance != null) {
            mOpenHelper.close();
            instance = null;
        }
    }

    public void clearData() {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.execSQL("DELETE FROM fast_analytics");
    }

    public void clearData(final long time) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // Removes rows at or before the given time (<=), while deleteLog uses a strict < bound.
        db.execSQL("DELETE FROM fast_analytics where creat_time<=" + time);
    }

    /**
     * Returns the new row's id, taken from the insert itself on the same connection, or -1.
     */
    public int insertLog(final AnalyticsDbLog log) {
        int id = -1;
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL(
                    "insert into fast_analytics (transaction_id,origin,module,operate,result,content,creat_time) values (?,?,?,?,?,?,?)",
                    new Object[] { log.getTransactionId(), log.getOrigin(), log.getModule(), log.getOperate(),
                            log.getResult(), log.getContent(), log.getCreateTime() });
            // Success is marked before the id query, so the insert is still committed in
            // endTransaction if reading the id then throws. In that case -1 is returned.
            db.setTransactionSuccessful();
            final Cursor c = db.rawQuery("select last_insert_rowid()", null);
            if (c != null) {
                if (c.moveToNext()) {
                    id = c.getInt(0);
                }
                c.close();
            }

        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return id;
    }

    public void updateLogContent(final int _id, final String content) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Any failure is swallowed, leaving the row unchanged and giving the caller no signal.
            db.execSQL("update fast_analytics set content=? where _id=? ", new Object[] { content, _id });
            db.setTransactionSuccessful();
        } catch (final Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    public List<AnalyticsDbLog> staticLog(long time) {

        List<AnalyticsDbLog> list = new ArrayList<AnalyticsDbLog>();
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor rows = null;
        try {
            // Ordering by transaction_id and then creat_time puts each transaction's events
            // together in time order, and the grouping in the upload relies on this. The strict <
            // bound matches deleteLog.
            rows = db.rawQuery(
                    "select transaction_id,origin,module,operate,result,content,creat_time,_id  from fast_analytics where creat_time<"
                            + time + " order by transaction_id, creat_time ", null);
            // With no rows, or on any error, the result is an empty list, never null.
            if (rows != null) {
                while (rows.moveToNext()) {

                    String transaction_id = rows.getString(0);
                    String origin = rows.getString(1);
                    String module = rows.getString(2);
                    String operate = rows.getString(3);
                    String result = rows.getString(4);
                    String content = rows.getString(5);
                    long creatTime = rows.getLong(6);
                    int _id = rows.getInt(7);
                    AnalyticsDbLog log = new AnalyticsDbLog();
                    log.setId(_id);
                    log.setTransactionId(transaction_id);
                    log.setOrigin(origin);
                    log.setModule(module);
                    log.setOperate(operate);
                    log.setResult(result);
                    log.setContent(content);
                    log.setCreateTime(creatTime);
                    list.add(log);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rows != null) {
                rows.close();
            }
        }
        return list;

    }

    public void deleteLog(final long time) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Same condition as staticLog, so the same time deletes the rows that a read with that
            // time returns, plus any matching rows inserted in between.
            db.execSQL("delete from fast_analytics where creat_time< " + time);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

}
