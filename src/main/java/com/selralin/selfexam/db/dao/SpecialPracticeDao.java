/*
 * Keeps a parent id, a type, the number of questions done and a correct rate for each special or
 * chapter id, using the SpecialPractice table. Writes go through saveOrupdate, which looks the id
 * up with findBySpecialId and then either inserts a full row or rewrites every other column, so
 * repeated saves for one id keep updating the same row. The list overload feeds chapters through
 * it one at a time. Readers fetch one row by id, all rows, or the rows under a parent, and every
 * row becomes a model through getModelByCursor.
 */
package com.selralin.selfexam.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.db.DBHelper;
import com.selralin.selfexam.model.db.SpecialPractice;
import com.selralin.selfexam.model.zk.ZkChapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 专项练习Dao ( 用于获取分类【专项练习】最后刷题数和正确率)
 **/
public class SpecialPracticeDao {
    // 操作数据库
    DBHelper dbHelper;

    /**
     * Each instance builds its own helper on the default database file, the same file LastMarkDao
     * uses.
     */
    public SpecialPracticeDao(Context context) {
        this.dbHelper = new DBHelper(context);
    }

    /**
     * 通过专项ID查询专项练习
     *
     * @param specialId 专项或章节Id
     */
    public SpecialPractice findBySpecialId(int specialId) {
        LogUtil.e("jife", "=SpecialPracticeDao=findBySpecialId===specialId:" + specialId);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // SELECT일 때 사용하는 WHERE절
        StringBuffer whereClause = new StringBuffer();
        whereClause.append(SpecialPractice.DB_COLUMN_SPECIAL_ID);
        whereClause.append("=?");
        // 组装查询参数
        String whereArgs = String.valueOf(specialId);
        Cursor practiceCursor = db.query(SpecialPractice.TABLE_NAME, null, whereClause.toString(),
                new String[]{whereArgs}, null, null, null);
        // 取最后一行数据
        SpecialPractice specialPractice = null;
        // Returns null when no row has this id. If several rows share the id, each read overwrites
        // the previous one, so the final row in cursor order is returned.
        while (practiceCursor.moveToNext()) {
            specialPractice = getModelByCursor(practiceCursor);
        }
        practiceCursor.close();
        if (null != specialPractice) {
            LogUtil.e("jife", "=SpecialPracticeDao=findBySpecialId===" + specialPractice.toString());
        }
        return specialPractice;
    }

    /**
     * 查询所有专项练习记录
     */
    public List<SpecialPractice> findBAll() {
        LogUtil.e("jife", "=SpecialPracticeDao=findBAll==");
        List<SpecialPractice> specialPractices = new ArrayList<SpecialPractice>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // 不带WHERE条件
        String whereClause = null;
        String[] whereArgs = null;
        // Passing null for the selection and its arguments makes the query return every row of the
        // table, in whatever order SQLite yields them.
        Cursor practiceCursor = db.query(SpecialPractice.TABLE_NAME, null, whereClause, whereArgs, null, null, null);
        LogUtil.e("jife", "=SpecialPracticeDao=findBAll=cursor===" + practiceCursor.getCount());
        while (practiceCursor.moveToNext()) {
            SpecialPractice item = getModelByCursor(practiceCursor);
            LogUtil.e("jife", "=SpecialPracticeDao=findBAll=findBAll=item:==" + item.toString());
            specialPractices.add(item);
        }
        LogUtil.e("jife", "=SpecialPracticeDao=findByParentId=specialPractices.size():==" + specialPractices.size());
        return specialPractices;
    }

    /**
     * Returns the rows whose parent id equals parentId, or an empty list when none match. The
     * parent id itself is not copied into the models; see getModelByCursor.
     */
    public List<SpecialPractice> findByParentId(int parentId) {
        LogUtil.e("jife", "=SpecialPracticeDao=findByParentId===parentId:" + parentId);
        List<SpecialPractice> specialPractices = new ArrayList<SpecialPractice>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // SELECT일 때 사용하는 WHERE절
        StringBuffer whereClause = new StringBuffer();
        whereClause.append(SpecialPractice.DB_COLUMN_PARENT_ID);
        whereClause.append("=?");
        String[] whereArgs = new String[1];
        whereArgs[0] = String.valueOf(parentId);
        Cursor practiceCursor = db.query(SpecialPractice.TABLE_NAME, null, whereClause.toString(), whereArgs, null,
                null, null);
        LogUtil.e("jife", "=SpecialPracticeDao=findByParentId=cursor===" + practiceCursor.getCount());
        while (practiceCursor.moveToNext()) {
            specialPractices.add(getModelByCursor(practiceCursor));
        }
        LogUtil.e("jife", "=SpecialPracticeDao=findByParentId=specialPractices.size():==" + specialPractices.size());
        return specialPractices;
    }

    /**
     * 专项练习分类保存或者更新本地Db
     *
     * @param specialCategoryList 章节列表
     */
    public void saveOrupdate(List<ZkChapter> specialCategoryList) {
        // Every chapter is stored with type 1 and goes through the single-row overload. An empty
        // list writes nothing, and each chapter costs one lookup plus one insert or update.
        for (ZkChapter chapter : specialCategoryList) {
            saveOrupdate(chapter.getId(), chapter.getParentId(), 1, chapter.getLastOptionedCount(), chapter.getCorrectRate());
        }
    }

    /**
     * 保存或者更新 专项练习
     *
     * @param specialId          专项或者章节ID
     * @param parentId           父Id
     * @param type               题库类型
     * @param lastOptionedCount  做过的试题数
     * @param correctRate        正确率(做正确的题数/做过的试题数)
     * @return 插入的行ID或更新的行数
     */
    public long saveOrupdate(int specialId, int parentId, int type, int lastOptionedCount, float correctRate) {
        LogUtil.e("jife", "==SpecialPracticeDao==saveOrupdate=specialId:" + specialId + "=parentId:" + parentId
                + "=type:" + type + "=lastOptionedCount:" + lastOptionedCount + "=correctRate:" + correctRate);
        // Starts at -1 so that a failed insert, which SQLiteDatabase reports as -1, is passed
        // through. Example: saving (101, 10, 1, 20, 0.75f), where 15 correct out of 20 gives 0.75,
        // inserts a row and returns its id. Saving (101, 10, 1, 25, 0.8f) later finds that row,
        // updates it and returns 1.
        long result = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The lookup opens the readable database through the same helper, while the write that
        // follows uses the writable handle fetched just above.
        SpecialPractice specialPractice = findBySpecialId(specialId);
        if (null == specialPractice) {
            // 插入
            ContentValues values = new ContentValues();
            values.put(SpecialPractice.DB_COLUMN_SPECIAL_ID, specialId);// 专项或章节id
            values.put(SpecialPractice.DB_COLUMN_PARENT_ID, parentId);// 父Id
            values.put(SpecialPractice.DB_COLUMN_LAST_OPTIONED_COUNT, lastOptionedCount);// 做过的试题数
            values.put(SpecialPractice.DB_COLUMN_CORRECT_RATE, correctRate);// 正确率
            values.put(SpecialPractice.DB_COLUMN_TYPE, type);// 题库类型
            result = db.insert(SpecialPractice.TABLE_NAME, null, values);
            LogUtil.e("jife", "==SpecialPracticeDao==insert=result:" + result);
        } else {
            // 更新
            ContentValues values = new ContentValues();
            values.put(SpecialPractice.DB_COLUMN_PARENT_ID, parentId);// 父Id
            values.put(SpecialPractice.DB_COLUMN_LAST_OPTIONED_COUNT, lastOptionedCount);// 做过的试题数
            values.put(SpecialPractice.DB_COLUMN_CORRECT_RATE, correctRate);// 正确率
            values.put(SpecialPractice.DB_COLUMN_TYPE, type);// 题库类型
            // Only the special id identifies the row, so parent id and type may change on update.
            // If several rows shared the id, all of them would be rewritten.
            StringBuffer whereClause = new StringBuffer();
            whereClause.append(SpecialPractice.DB_COLUMN_SPECIAL_ID);
            whereClause.append("=?");
            result = db.update(SpecialPractice.TABLE_NAME, values, whereClause.toString(),
                    new String[]{String.valueOf(specialId)});
            LogUtil.e("jife", "==SpecialPracticeDao==update=result:" + result);
        }
        return result;
    }

    /**
     * 从Cursor取出当前数据并封装成为一个SpecialPractice
     *
     * @param cursor 当前行的Cursor
     * @return SpecialPractice
     */
    private SpecialPractice getModelByCursor(Cursor cursor) {
        // Copies the special id, done count, type and correct rate by column name. The parent id
        // column is not read, so models from every finder leave the parent id unset.
        SpecialPractice specialPractice = new SpecialPractice();
        specialPractice.setSpecialId(cursor.getInt(cursor.getColumnIndex(SpecialPractice.DB_COLUMN_SPECIAL_ID)));
        specialPractice.setLastOptionedCount(cursor.getInt(cursor.getColumnIndex(SpecialPractice.DB_COLUMN_LAST_OPTIONED_COUNT)));
        specialPractice.setType(cursor.getInt(cursor.getColumnIndex(SpecialPractice.DB_COLUMN_TYPE)));
        specialPractice.setCorrectRate(cursor.getFloat(cursor.getColumnIndex(SpecialPractice.DB_COLUMN_CORRECT_RATE)));
        return specialPractice;
    }
}
