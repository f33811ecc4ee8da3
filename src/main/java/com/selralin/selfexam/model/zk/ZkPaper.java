/*
 * Paper summary or detail. tikuList is null unless the detail was loaded, and marked is the only
 * setter, so one list entry can be flagged without touching the rest. time is in minutes, so a
 * millisecond countdown needs time × 60000; for example, 90 gives 5,400,000.
 */
package com.selralin.selfexam.model.zk;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷：count 为题数，score 为总分，time 为考试时长（分钟）；tikuList 只在详情（paper/detail）中给出；marked 为最后打开的试卷
 */
public class ZkPaper implements Serializable {
    int id;
    String name;
    int isVip;
    int count;
    float score;
    float difficulty;
    int time;
    List<ZkTiku> tikuList;
    boolean marked;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getCount() {
        return count;
    }

    public float getScore() {
        return score;
    }

    public float getDifficulty() {
        return difficulty;
    }

    public int getTime() {
        return time;
    }

    public List<ZkTiku> getTikuList() {
        return tikuList;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }
}
