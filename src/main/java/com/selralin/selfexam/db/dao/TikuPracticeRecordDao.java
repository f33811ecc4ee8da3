/*
 * Stores and reads per-question practice records in one SQLite table, reached through a DBHelper
 * that each instance creates. Every read maps cursor rows to TikuPracticeRecord through
 * getModelByCursor. findCount and the paged findAll turn a column-to-value map into the same
 * "col=? AND col=?" filter, and the paged findAll calls findCount first so the page knows its
 * total. The write methods look a row up with findByTikuId and then insert or update by tiku id,
 * so the tiku id works as the record's key. Most methods catch and log their errors and return an
 * empty list, 0 or -1; findByTikuId and saveOrupdate let exceptions reach the caller.
 */
package com.selralin.selfexam.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.db.DBHelper;
import com.selralin.selfexam.model.db.TikuPracticeRecord;
import com.selralin.selfexam.model.result.PageObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description: 题目练习记录Dao类
 */
public class TikuPracticeRecordDao {
    /**
     * Each DAO instance has its own helper, built in the constructor, and every method gets its
     * readable or writable database from it.
     */
    DBHelper dbHelper;


    public TikuPracticeRecordDao(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * 获取列表
     * @return
     */
    public List<TikuPracticeRecord> findAll() {
        // Reads the whole table with no filter or order. If an exception is thrown partway
        // through, the rows already read are still returned.
        LogUtil.e("jife","==TikuPracticeRecordDao=findAll==");
        List<TikuPracticeRecord> resultList = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(TikuPracticeRecord.TABLE_NAME, null,
                    null, null, null, null, null);
            LogUtil.e("jife","cursor.count"+cursor.getCount());
            while (cursor.moveToNext()) {
                TikuPracticeRecord spRecord = getModelByCursor(cursor);
                resultList.add(spRecord);
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.e("jife","=TikuPracticeRecordDao=findAll=e:"+e.toString());
        }
        return resultList ;
    }

    /**
     * 获取总数
     * @return
     */
    public int findCount(Map<String, String> params) {
        // Keys of params are spliced into the SQL as column names; only the values go through ?
        // binding. An empty map adds no WHERE and counts every row.
        LogUtil.e("jife","==TikuPracticeRecordDao=findCount==");
        int count  = 0;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT COUNT(*) FROM ").append(TikuPracticeRecord.TABLE_NAME)
                    .append(params.isEmpty() ? "" : " WHERE ");
            // One bind value per map entry, filled in the map's iteration order so that each value
            // lines up with the key written just before its ?. For example, {"a":"1","b":"2"}
            // gives "... WHERE a=? AND b=?" with args ["1","2"].
            String[] selectionArgs = new String[params.size()];
            int index = 0;
            for(String key : params.keySet()){
                sb.append(key);
                // Every key except the last gets " AND " after its placeholder, so the clause
                // never ends in a dangling AND.
                if(index != params.keySet().size()-1){
                    sb.append("=? AND ");
                }else{
                    sb.append("=?");
                }

                selectionArgs[index] = params.get(key);
                index ++ ;
            }
            Cursor cursor = db.rawQuery(sb.toString(), selectionArgs);
            LogUtil.e("jife","=findCount=cursor.count"+cursor.getCount());
            // COUNT(*) always returns exactly one row, so moving to the first row and reading
            // column 0 gives the total. Any exception, including one from a null map, leaves count
            // at 0.
            cursor.moveToFirst();
            count = cursor.getInt(0);
            cursor.close();
        } catch (Exception e) {
            LogUtil.e("jife","=TikuPracticeRecordDao=findCount=e:"+e.toString());
        }
        LogUtil.e("jife","==TikuPracticeRecordDao=findCount=count="+count);
        return count ;
    }
    /**
     * 根据题目ID和模块查找记录
     * @param tikuId 题目ID
     * @return
     */
    public List<TikuPracticeRecord> findByTikuIdAndModule(int tikuId, String module) {
        // Both conditions must match. tikuId is bound as its decimal string, and every matching
        // row is returned; the list is empty when nothing matches or the query fails.
        LogUtil.e("jife","==TikuPracticeRecordDao=findByTikuIdAndModule=tikuId:"+tikuId+"==module:"+module);

        List<TikuPracticeRecord> resultList = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(TikuPracticeRecord.TABLE_NAME,null,
                    new StringBuffer(TikuPracticeRecord.DB_COLUMN_TIKU_ID).append("=?").append(" AND ")
                            .append(TikuPracticeRecord.DB_COLUMN_MODULE).append("=?").toString(),
                    new String[]{String.valueOf(tikuId), module},
                    null,null,null);
            LogUtil.e("jife","cursor.count"+cursor.getCount());
            while (cursor.moveToNext()) {
                TikuPracticeRecord spRecord = getModelByCursor(cursor);
                resultList.add(spRecord);
            }
            cursor.close();

        } catch (Exception e) {
            LogUtil.e("jife","=TikuPracticeRecordDao=findByTikuIdAndModule=e:"+e.toString());
        }

        return resultList ;
    }

    /**
     * 根据pk和module模块查询记录
     * @param pk 目录id
     * @param module 模块标识
     * @return
     */
    public List<TikuPracticeRecord> findByPkAndModule(String pk, String module) {
        // Same shape as findByTikuIdAndModule, but pk is bound as given, so a row matches only
        // when its stored pk compares equal to this string under SQLite's rules.
        LogUtil.e("jife","==TikuPracticeRecordDao=findByPkAndModule=pk:"+pk+"==module:"+module);

        List<TikuPracticeRecord> resultList = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(TikuPracticeRecord.TABLE_NAME,null,
                    new StringBuffer(TikuPracticeRecord.DB_COLUMN_PK).append("=?").append(" AND ")
                            .append(TikuPracticeRecord.DB_COLUMN_MODULE).append("=?").toString(),
                    new String[]{pk, module},
                    null,null,null);
            LogUtil.e("jife","cursor.count"+cursor.getCount());
            while (cursor.moveToNext()) {
                TikuPracticeRecord spRecord = getModelByCursor(cursor);
                resultList.add(spRecord);
            }
            cursor.close();

        } catch (Exception e) {
            LogUtil.e("jife","=TikuPracticeRecordDao=findByPkAndModule=e:"+e.toString());
        }

        return resultList ;
    }
    /**
     * 按条件分页查询
     * @param curPage 当前页
     * @param params 查询条件（列名 -> 值）
     * @return
     */
    public PageObject<TikuPracticeRecord> findAll(int curPage, Map<String, String> params) {
        // params must not be null: it is dereferenced here, outside any try, before the count
        // query runs.
        LogUtil.d("jife","==TikuPracticeRecordDao=findAll===params:="+params.toString());
        PageObject<TikuPracticeRecord> pageObject = new PageObject<>();
        pageObject.setCurrentPage(curPage);
        // This size must stay equal to the 20 hard-coded in getLimitStrByCurPage, or totalPage and
        // the rows actually returned will disagree.
        int pageSize = 20;
        pageObject.setPageSize(pageSize);
        // A separate COUNT query with the same filter, so totalCount covers all matching rows, not
        // just this page.
        int totalCount = findCount(params);
        pageObject.setTotalCount(totalCount);
        // Dividing by 20.0 keeps the fraction so that ceil rounds a partial page up: 41 rows give
        // 2.05 and then 3 pages, 40 give 2, and 0 give 0.
        int pageCount = (int) Math.ceil(totalCount / (pageSize * 1.0));
        pageObject.setTotalPage(pageCount);
        List<TikuPracticeRecord> results = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The same key/value loop as in findCount, but without the "SELECT ... WHERE" prefix,
            // because query() adds WHERE itself.
            StringBuilder selection = new StringBuilder();
            String[] selectionArgs = new String[params.size()];
            int index = 0;
            for(String key : params.keySet()){
                selection.append(key);
                if(index != params.keySet().size()-1){
                    selection.append("=? AND ");
                }else{
                    selection.append("=?");
                }

                selectionArgs[index] = params.get(key);
                index ++ ;
            }
            LogUtil.e("jife","=findAll=selection"+selection.toString());
            LogUtil.e("jife","=findAll=selectionArgs"+ selectionArgs.toString());
            // An empty params map gives an empty selection, which query treats as no WHERE clause,
            // as findCount does.
            Cursor cursor = db.query(TikuPracticeRecord.TABLE_NAME, null,
                    selection.toString(), selectionArgs, null, null, null, getLimitStrByCurPage(curPage));
            // getLimitStrByCurPage turns a 1-based page into "offset,count": page 3 gives "40,20",
            // which is rows 41 to 60 in the table's default order.
            LogUtil.e("jife","=findAll=cursor.count"+cursor.getCount());
            while (cursor.moveToNext()) {
                TikuPracticeRecord spRecord = getModelByCursor(cursor);
                results.add(spRecord);
            }
            cursor.close();

        } catch (Exception e) {
            LogUtil.e("jife","==TikuPracticeRecordDao=findAll=e:"+e.toString());
        }
        LogUtil.e("jife","==TikuPracticeRecordDao=findAll.size=:"+results.size());
        // If the page query failed, the list is empty while totalCount and totalPage still hold
        // the values from findCount.
        pageObject.setList(results);
        return pageObject;
    }

    /**
     * 根据tiku_id查找记录
     * @param tikuId 题目id
     * @return
     */
    public TikuPracticeRecord findByTikuId(int tikuId) {
        // Nothing here is caught, so a database error reaches the caller. saveOrupdateFav and
        // removeError call this inside their own try; saveOrupdate does not.
        LogUtil.e("jife","==TikuPracticeRecordDao=findByTikuId==="+tikuId);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(TikuPracticeRecord.TABLE_NAME,null, new StringBuffer(TikuPracticeRecord.DB_COLUMN_TIKU_ID).append("=?").toString(),
                new String[]{String.valueOf(tikuId)},
                null,null,null);
        TikuPracticeRecord model = null;
        // The loop keeps the last row read. If several rows share this tiku id, the last one the
        // cursor returns wins; if none match, the result stays null.
        while (cursor.moveToNext()) {
            model = getModelByCursor(cursor);
        }
        cursor.close();
        if(model != null){
            LogUtil.e("jife","==TikuPracticeRecordDao=findBySpecialId==="+model.toString());
        }
        return model ;
    }

    /**
     * 添加或更新记录
     * @param tikuId 题目ID
     * @param pk
     * @param module 模块
     * @param isCollection 是否收藏
     * @param isPraticed 是否已练习过
     * @param isError 是否错题
     *
     * @return
     */
    public long saveOrupdate(int tikuId, String pk, String module, int isCollection, int isPraticed, int isError) {
        // Returns the new row id from insert (-1 if insert fails), or the number of rows updated.
        // With no try block, exceptions propagate.
        long result = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        TikuPracticeRecord tikuPracticeRecord = findByTikuId(tikuId);
        // Only the tiku id decides between insert and update; pk and module are not part of the
        // lookup.
        if(tikuPracticeRecord == null){ //还不存在，新增记录
            ContentValues insertCV = new ContentValues();
            insertCV.put(TikuPracticeRecord.DB_COLUMN_TIKU_ID, tikuId);
            insertCV.put(TikuPracticeRecord.DB_COLUMN_PK,pk);
            insertCV.put(TikuPracticeRecord.DB_COLUMN_MODULE, module);
            insertCV.put(TikuPracticeRecord.DB_COLUMN_IS_COLLECTION, isCollection);
            insertCV.put(TikuPracticeRecord.DB_COLUMN_IS_PRATICED, isPraticed);
            insertCV.put(TikuPracticeRecord.DB_COLUMN_IS_ERROR, isError);
            result = db.insert(TikuPracticeRecord.TABLE_NAME, null, insertCV);
            LogUtil.e("jife","==TikuPracticeRecordDao=saveOrupdate=insert=result:"+result );
        }else{
            ContentValues updateCV = new ContentValues();
            updateCV.put(TikuPracticeRecord.DB_COLUMN_PK,pk);
            updateCV.put(TikuPracticeRecord.DB_COLUMN_MODULE, module);
            updateCV.put(TikuPracticeRecord.DB_COLUMN_IS_COLLECTION, isCollection);
            updateCV.put(TikuPracticeRecord.DB_COLUMN_IS_PRATICED, isPraticed);
            updateCV.put(TikuPracticeRecord.DB_COLUMN_IS_ERROR, isError);
            result = db.update(TikuPracticeRecord.TABLE_NAME, updateCV, new StringBuffer(TikuPracticeRecord.DB_COLUMN_TIKU_ID).append("=?").toString(), new String[]{String.valueOf(tikuId)});
            LogUtil.e("jife","==TikuPracticeRecordDao=saveOrupdate=update=result:"+result );
        }
        return result;
    }

    /**
     * 新增或更新收藏状态
     * @param tikuId 题目id
     * @param isCollection 是否收藏
     * @param pk 目录ID
     * @param module  模块标识
     *
     * @return 插入的行ID或更新的行数，失败返回-1
     */
    public long saveOrupdateFav(int tikuId, int isCollection, int pk, String module) {
        // Changes only the collection flag, pk and module. pk is stored here as an int, while
        // findByPkAndModule binds pk as a string.
        LogUtil.e("jife","==TikuPracticeRecordDao==saveOrupdateFav=tikuId:"+tikuId+"=isCollection:"+isCollection
                +"=pk:"+pk+"=module:"+module);
        long result = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            TikuPracticeRecord ppRecord = findByTikuId(tikuId);
            if(ppRecord != null){
                //已存在记录
                ContentValues updateCV = new ContentValues();
                updateCV.put(TikuPracticeRecord.DB_COLUMN_IS_COLLECTION, isCollection);
                updateCV.put(TikuPracticeRecord.DB_COLUMN_PK, pk);
                updateCV.put(TikuPracticeRecord.DB_COLUMN_MODULE, module);
                result = db.update(TikuPracticeRecord.TABLE_NAME,updateCV,new StringBuffer(TikuPracticeRecord.DB_COLUMN_TIKU_ID).append("=?").toString(),new String[]{String.valueOf(tikuId)});
                LogUtil.e("jife","==TikuPracticeRecordDao=saveOrupdateFav=update=result:"+result);
            }else{
                //还不存在，新增
                ContentValues insertCV = new ContentValues();
                insertCV.put(TikuPracticeRecord.DB_COLUMN_TIKU_ID, tikuId);
                insertCV.put(TikuPracticeRecord.DB_COLUMN_IS_COLLECTION, isCollection);
                insertCV.put(TikuPracticeRecord.DB_COLUMN_PK, pk);
                insertCV.put(TikuPracticeRecord.DB_COLUMN_MODULE, module);
                result = db.insert(TikuPracticeRecord.TABLE_NAME,null,insertCV);
                LogUtil.e("jife","==TikuPracticeRecordDao=saveOrupdateFav=insert=result:"+result);
            }
        }catch (Exception e){
            LogUtil.e("jife","==TikuPracticeRecordDao=saveOrupdateFav=updateFav=e:"+e.toString());
        }

        return result;
    }


    /**
     * 错题集合中删除
     * @param tikuId 题目id
     *
     * @return 更新的行数，记录不存在或失败返回-1
     */
    public long removeError(int tikuId) {
        LogUtil.e("jife","==TikuPracticeRecordDao==removeError=tikuId:"+tikuId);
        long result = -1;
        // Clears only the error flag of an existing record and never inserts one. If there is no
        // row, or an exception is thrown, the result stays -1.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            TikuPracticeRecord ppRecord = findByTikuId(tikuId);
            if(ppRecord != null){
                //已存在记录
                ContentValues updateCV = new ContentValues();
                updateCV.put(TikuPracticeRecord.DB_COLUMN_IS_ERROR, 0);
                result = db.update(TikuPracticeRecord.TABLE_NAME,updateCV,new StringBuffer(TikuPracticeRecord.DB_COLUMN_TIKU_ID).append("=?").toString(),new String[]{String.valueOf(tikuId)});
                LogUtil.e("jife","==TikuPracticeRecordDao=removeError=update=result:"+result);
            }
        }catch (Exception e){
            LogUtil.e("jife","==TikuPracticeRecordDao=removeError=e:"+e.toString());
        }
        return result;
    }


    /**
     * Looks up each column by name, so the cursor must include every one of them. All callers here
     * query with a null projection, which returns all columns.
     */
    private static TikuPracticeRecord getModelByCursor(Cursor cursor){
        TikuPracticeRecord model = new TikuPracticeRecord();
        model.setTikuId(cursor.getInt(cursor.getColumnIndex(TikuPracticeRecord.DB_COLUMN_TIKU_ID)));
        model.setPk(cursor.getString(cursor.getColumnIndex(TikuPracticeRecord.DB_COLUMN_PK)));
        model.setModule(cursor.getString(cursor.getColumnIndex(TikuPracticeRecord.DB_COLUMN_MODULE)));
        model.setIsCollection(cursor.getInt(cursor.getColumnIndex(TikuPracticeRecord.DB_COLUMN_IS_COLLECTION)));
        model.setIsPraticed(cursor.getInt(cursor.getColumnIndex(TikuPracticeRecord.DB_COLUMN_IS_PRATICED)));
        model.setIsError(cursor.getInt(cursor.getColumnIndex(TikuPracticeRecord.DB_COLUMN_IS_ERROR)));
        return model ;
    }

    // LIMIT offset,count
    public static String getLimitStrByCurPage(int curPage) {
        // curPage counts from 1: page 1 gives "0,20" and page 2 gives "20,20". The page size must
        // match the one in the paged findAll.
        int pageSize = 20;
        String limitStart = String.valueOf((curPage - 1) * pageSize);
        StringBuffer limitStr = new StringBuffer(limitStart).append(",")
                .append(String.valueOf(pageSize));
        return limitStr.toString();
    }

}
