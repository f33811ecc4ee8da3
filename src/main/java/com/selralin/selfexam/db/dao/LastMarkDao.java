/*
 * Remembers the last small chapter reached for each subject, big chapter and type, using the
 * LastMark table. saveOrUpdateLastMark first looks the key up through queryObject, then either
 * inserts a full row or rewrites only the small chapter id, so repeated saves for one key keep
 * updating the same row. queryLastMark runs the same lookup for readers. queryObject turns any
 * column-to-value map into an AND-joined filter and maps the matches through getModelByCursor.
 */
package com.selralin.selfexam.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.db.DBHelper;
import com.selralin.selfexam.model.db.LastMark;

import java.util.HashMap;
import java.util.Map;

/**
 * LastMark  Dao
 */
public class LastMarkDao {
    // 操作数据库
    DBHelper dbHelper;

    /**
     * Each instance builds its own helper on the default database file.
     */
    public LastMarkDao(Context context) {
        this.dbHelper = new DBHelper(context);
    }

    /**
     * 保存或者更新LastMark(如果不存在，插入一条)
     *
     * @param subjectId      科目ID
     * @param bigChapterId   大章节Id
     * @param smallChapterId 小章节Id
     * @param type           类型
     * @return 插入的行ID或更新的行数
     */
    public long saveOrUpdateLastMark(int subjectId, int bigChapterId, int smallChapterId, int type) {
        // Starts at -1 so that a failed insert, which SQLiteDatabase reports as -1, is passed
        // through unchanged. Example: saving (3, 7, 12, 1) with no row yet inserts it and returns
        // the new row id. Saving (3, 7, 15, 1) later finds that row, sets small chapter 15 and
        // returns 1, the number of rows updated.
        long result = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Map<String, String> params = new HashMap<String, String>();
        // The small chapter id is not part of the lookup key because it is the stored value. A new
        // small chapter for an existing key therefore updates the row instead of inserting
        // another.
        params.put(LastMark.DB_COLUMN_SUBJECT_ID, String.valueOf(subjectId));// 科目ID
        params.put(LastMark.DB_COLUMN_BIG_CHAPTER_ID, String.valueOf(bigChapterId));
        params.put(LastMark.DB_COLUMN_TYPE, String.valueOf(type));
        // 先查询是否已有记录
        LastMark lastMark = this.queryObject(params);
        if (null == lastMark) {
            // 插入
            ContentValues values = new ContentValues();
            values.put(LastMark.DB_COLUMN_SUBJECT_ID, subjectId);
            values.put(LastMark.DB_COLUMN_BIG_CHAPTER_ID, bigChapterId);
            values.put(LastMark.DB_COLUMN_SMALL_CHAPTER_ID, smallChapterId);
            values.put(LastMark.DB_COLUMN_TYPE, type);
            result = db.insert(LastMark.TABLE_NAME, null, values);
            LogUtil.d("jife", "==LastMarkDao=saveLastMark===saveLastMark=result:" + result);
        } else {
            // 更新
            ContentValues values = new ContentValues();
            values.put(LastMark.DB_COLUMN_SMALL_CHAPTER_ID, smallChapterId);
            // These column names are written out literally instead of coming from the LastMark
            // constants used in the lookup. They must stay equal to those constants, or the update
            // will not reach the row found above.
            String whereClause = "subject_id=? AND big_chapter_id=? AND type=?";
            LogUtil.d("jife", "==LastMarkDao=updateLastMark=whereClause:" + whereClause);
            result = db.update(LastMark.TABLE_NAME, values, whereClause, new String[]{
                    String.valueOf(subjectId), String.valueOf(bigChapterId), String.valueOf(type)});
            LogUtil.d("jife", "==LastMarkDao=updateLastMark=result:" + result);
        }
        return result;
    }

    /**
     * 查询最后一次刷题的小章节信息
     *
     * @param subjectId    科目Id
     * @param bigChapterId 大章节Id
     * @param type         类型
     * @return 没有记录时返回null
     */
    public LastMark queryLastMark(int subjectId, int bigChapterId, int type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(LastMark.DB_COLUMN_SUBJECT_ID, String.valueOf(subjectId));// 科目ID
        params.put(LastMark.DB_COLUMN_BIG_CHAPTER_ID, String.valueOf(bigChapterId));
        params.put(LastMark.DB_COLUMN_TYPE, String.valueOf(type));
        return this.queryObject(params);
    }

    /**
     * 查询LastMark By Params ,返回一个Model
     *
     * @param params 列名与值
     * @return LastMark
     */
    public LastMark queryObject(Map<String, String> params) {
        LogUtil.e("jife", "==findByBigChapterId==params=" + params.toString());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // SELECT일 때 사용하는 WHERE절
        StringBuffer whereClause = new StringBuffer();
        // WHERE 조건절에는 '?'로 표시해서 넣을 값에 대해서는 SELECT 쿼리 실행 전 별도릭 지정한다.
        String[] whereArgs = new String[params.size()];
        // Keys and arguments are filled in the same loop, so the i-th ? always lines up with
        // whereArgs[i], even though HashMap iteration order is unspecified. Example with three
        // keys a, b and c: i runs from 0 to 2, the first two keys get "=? AND " and the last gets
        // "=?", which gives a=? AND b=? AND c=? in whatever order the map yields them.
        int i = 0;
        // 组装查询参数
        for (String key : params.keySet()) {
            whereClause.append(key);
            if (i != params.keySet().size() - 1) {
                whereClause.append("=? AND ");
            } else {
                whereClause.append("=?");
            }
            whereArgs[i] = params.get(key);
            i++;
        }
        LogUtil.e("jife", "queryObject===" + whereClause.toString());
        Cursor lastMarkCursor = db.query(LastMark.TABLE_NAME, null, whereClause.toString(), whereArgs, null, null,
                null);
        // 取最后一行数据
        LastMark lastMark = null;
        // When several rows match, each overwrites the last, so the final row in cursor order
        // wins.
        while (lastMarkCursor.moveToNext()) {
            lastMark = getModelByCursor(lastMarkCursor);
        }
        lastMarkCursor.close();
        if (null != lastMark) {
            LogUtil.e("jife", "findByBigChapterId===" + lastMark.toString());
        }
        return lastMark;
    }

    /**
     * 从Cursor取出当前数据并封装成为一个LastMark
     *
     * @param cursor 当前行的Cursor
     * @return LastMark
     */
    private LastMark getModelByCursor(Cursor cursor) {
        // Each column is read by name, so column order in the table does not matter. The cursor
        // must already be positioned on a row.
        LastMark lastMark = new LastMark();
        lastMark.setSubjectId(cursor.getInt(cursor.getColumnIndex(LastMark.DB_COLUMN_SUBJECT_ID)));
        lastMark.setBigChapterId(cursor.getInt(cursor.getColumnIndex(LastMark.DB_COLUMN_BIG_CHAPTER_ID)));
        lastMark.setSmallChpaterId(cursor.getInt(cursor.getColumnIndex(LastMark.DB_COLUMN_SMALL_CHAPTER_ID)));
        lastMark.setType(cursor.getInt(cursor.getColumnIndex(LastMark.DB_COLUMN_TYPE)));
        return lastMark;
    }


}
