/*
 * Holds one row of the t_tiku_practice_record table: a question id, pk and module strings, and
 * three integer flags for collected, practiced and error. The class also carries the column
 * constants and the create statement. The row's _id has no field here.
 */
package com.selralin.selfexam.model.db;

public class TikuPracticeRecord {
    public static final String TABLE_NAME = "t_tiku_practice_record";

    public static final String DB_COLUMN_TIKU_ID = "tiku_id";
    public static final String DB_COLUMN_PK = "pk";
    public static final String DB_COLUMN_MODULE = "module";
    public static final String DB_COLUMN_IS_COLLECTION = "is_collection";
    public static final String DB_COLUMN_IS_PRATICED = "is_praticed";
    /**
     * SQLite matches column names without regard to case, so is_Error and is_error name the same
     * column.
     */
    public static final String DB_COLUMN_IS_ERROR = "is_Error";

    //创建库表语句
    public static String CREATE_TABLE_SQL = "create table IF NOT EXISTS " + " " + TABLE_NAME + " ( _id integer primary key autoincrement, " + DB_COLUMN_TIKU_ID + " integer" + ","
            + DB_COLUMN_PK + " text" + "," + DB_COLUMN_MODULE + " text" + "," + DB_COLUMN_IS_COLLECTION + " integer DEFAULT(0)" + "," + DB_COLUMN_IS_PRATICED + " real DEFAULT(0)" + ","
            + DB_COLUMN_IS_ERROR + " integer DEFAULT(0)" + ")";

    /**
     * No unique constraint is declared on tiku_id, pk or module, so the schema alone allows
     * several rows for one question. The three flags default to 0 both in the table and in Java.
     */
    int tikuId;
    String pk;
    String module;
    int isCollection;
    int isPraticed;
    int isError;

    public int getTikuId() {
        return tikuId;
    }

    public void setTikuId(int tikuId) {
        this.tikuId = tikuId;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public int getIsPraticed() {
        return isPraticed;
    }

    public void setIsPraticed(int isPraticed) {
        this.isPraticed = isPraticed;
    }

    public int getIsError() {
        return isError;
    }

    public void setIsError(int isError) {
        this.isError = isError;
    }

    @Override
    public String toString() {
        return "TikuPracticeRecord{" +
                "tikuId=" + tikuId +
                ", isCollection=" + isCollection +
                ", isPraticed=" + isPraticed +
                ", isError=" + isError +
                ", pk='" + pk + '\'' +
                ", module='" + module + '\'' +
                '}';
    }
}
