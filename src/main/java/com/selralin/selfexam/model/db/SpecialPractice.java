/*
 * Holds one row of the t_special_practice table: a special id and its parent id, the last answered
 * index, a correct rate and a practice type. The class also holds the column constants and the
 * create statement that builds the table. As in LastMark, the row's _id has no field here.
 */
package com.selralin.selfexam.model.db;

import java.io.Serializable;

public class SpecialPractice implements Serializable {

    public static final String TABLE_NAME = "t_special_practice";

    public static final String DB_COLUMN_SPECIAL_ID = "special_id";//特经的大章或者小章id
    public static final String DB_COLUMN_PARENT_ID = "parent_id";//特经父ID，即大章id
    public static final String DB_COLUMN_LAST_OPTIONED_COUNT = "last_optioned_count";//上次答过的题目index
    public static final String DB_COLUMN_CORRECT_RATE = "correct_rate";//正确率
    /**
     * The create statement gives last_optioned_count and correct_rate a default of 0, and type a
     * default of 1, when an insert leaves them out.
     */
    public static final String DB_COLUMN_TYPE = "type";//练习类型

    //创建库表语句
    public static String CREATE_TABLE_SQL = "create table IF NOT EXISTS " + " " + TABLE_NAME + " ( _id integer primary key autoincrement, "
            + DB_COLUMN_SPECIAL_ID + " integer" + "," + DB_COLUMN_PARENT_ID + " integer" + "," + DB_COLUMN_LAST_OPTIONED_COUNT + " integer DEFAULT(0)" + ","
            + DB_COLUMN_CORRECT_RATE + " real DEFAULT(0)" + "," + DB_COLUMN_TYPE + " integer DEFAULT(1)" + ")";

    /**
     * Java defaults differ from the table: a new object has type 0, while a row inserted without a
     * type gets 1.
     */
    int specialId;
    int parentId;
    int lastOptionedCount;
    /**
     * This is a float, matching the real correct_rate column.
     */
    float correctRate;
    int type;

    public int getSpecialId() {
        return specialId;
    }

    public void setSpecialId(int specialId) {
        this.specialId = specialId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getLastOptionedCount() {
        return lastOptionedCount;
    }

    public void setLastOptionedCount(int lastOptionedCount) {
        this.lastOptionedCount = lastOptionedCount;
    }

    public float getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(float correctRate) {
        this.correctRate = correctRate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SpecialPractice{" +
                "specialId=" + specialId +
                ", parentId=" + parentId +
                ", lastOptionedCount=" + lastOptionedCount +
                ", correctRate=" + correctRate +
                ", type=" + type +
                '}';
    }
}
