/*
 * Holds one row of the t_last_mark table: a subject id, a big and a small chapter id, and an
 * integer type. The class also carries the column-name constants and the create statement built
 * from them. The table's autoincrement _id column has no field here.
 */
package com.selralin.selfexam.model.db;

import java.io.Serializable;

public class LastMark implements Serializable {
    /**
     * These are candidate values for type, but setType does not check them, so any int is stored.
     */
    public static final int MARK_SPECIAL_CATEGORY = 1;//记录为特经
    public static final int MARK_PAPER = 2;//记录为考试
    public static final int MARK_RESOURCE = 3;//记录为习题


    public static final String TABLE_NAME = "t_last_mark";

    /**
     * These names feed CREATE_TABLE_SQL, which uses IF NOT EXISTS, so renaming or adding a column
     * leaves an already created table unchanged.
     */
    public static final String DB_COLUMN_SUBJECT_ID = "subject_id";
    public static final String DB_COLUMN_BIG_CHAPTER_ID = "big_chapter_id";
    public static final String DB_COLUMN_SMALL_CHAPTER_ID = "small_chapter_id";
    public static final String DB_COLUMN_TYPE = "type";

    //创建库表语句
    public static String CREATE_TABLE_SQL = "create table IF NOT EXISTS " + " " + TABLE_NAME + " ( _id integer primary key autoincrement, " + DB_COLUMN_SUBJECT_ID + " integer" + ","
            + DB_COLUMN_BIG_CHAPTER_ID + " integer" + "," + DB_COLUMN_SMALL_CHAPTER_ID + " integer" + "," + DB_COLUMN_TYPE + " integer" + ")";

    /**
     * The fields are package-private and read 0 until set.
     */
    int subjectId;
    int bigChapterId;
    int smallChpaterId;
    int type;

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getBigChapterId() {
        return bigChapterId;
    }

    public void setBigChapterId(int bigChapterId) {
        this.bigChapterId = bigChapterId;
    }

    public int getSmallChpaterId() {
        return smallChpaterId;
    }

    public void setSmallChpaterId(int smallChpaterId) {
        this.smallChpaterId = smallChpaterId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "LastMark{" +
                "subjectId=" + subjectId +
                ", bigChapterId=" + bigChapterId +
                ", smallChpaterId=" + smallChpaterId +
                ", type=" + type +
                '}';
    }
}
