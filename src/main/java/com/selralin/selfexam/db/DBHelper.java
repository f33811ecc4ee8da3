/*
 * Opens the app's SQLite database through SQLiteOpenHelper and, when the file is first created,
 * builds three tables from the create statements kept on the LastMark, SpecialPractice and
 * TikuPracticeRecord models. LastMarkDao and SpecialPracticeDao each build their own helper with
 * the one-argument constructor, so both use the default name and version.
 */
package com.selralin.selfexam.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.model.db.LastMark;
import com.selralin.selfexam.model.db.SpecialPractice;
import com.selralin.selfexam.model.db.TikuPracticeRecord;

/**
 * 实现数据库的创建及升级处理
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * 数据库版本
     */
    static final int DB_VERSION = 1;
    /**
     * 数据库名
     */
    static final String DB_NAME = "selfexam";

    /**
     * 以默认名称数据库名构造数据
     *
     * @param context Context
     */
    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    /**
     * Lets a caller choose another file name or version. A version higher than the stored one
     * makes SQLiteOpenHelper call onUpgrade when the database is next opened.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建表
        db.execSQL(LastMark.CREATE_TABLE_SQL);
        db.execSQL(SpecialPractice.CREATE_TABLE_SQL);
        db.execSQL(TikuPracticeRecord.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 再次执行建表语句
        LogUtil.e("jife","======onUpgrade===");
        // No table is dropped or altered here. The three create statements run again against the
        // existing file, so whether this succeeds depends on how those statements treat tables
        // that already exist.
        onCreate(db);
    }

    /**
     * 检查某表列是否存在
     */
    private boolean checkColumnExists(SQLiteDatabase db, String tableName
            , String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // A LIMIT 0 query returns no rows, but its cursor still reports the table's column
            // names, and that is all the check needs. Any failure, such as a missing table, is
            // logged and reported as false.
            cursor = db.rawQuery(new StringBuffer("SELECT * FROM ").append(tableName).append(" LIMIT 0 ").toString(), null);
            if (cursor != null) {
                result = cursor.getColumnIndex(columnName) != -1;
            }
        } catch (Exception e) {
            Log.e("DBHelper", "checkColumnExists..." + e.getMessage());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }
}
