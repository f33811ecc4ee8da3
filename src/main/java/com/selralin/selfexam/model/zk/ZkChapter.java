/*
 * Chapter node whose id, parentId and name are the exact field names TreeRecyclerViewAdapter reads
 * by reflection to build its tree, so renaming any of them breaks that tree. Fields from the
 * server are read-only, while the three progress fields have setters so they can be filled in
 * after parsing. correctRate is a percentage, so 75.0 means 75%. Nothing here keeps
 * lastOptionedCount within tikuCount.
 */
package com.selralin.selfexam.model.zk;

import java.io.Serializable;

/**
 * 章节（或题型分组）：parentId 为上级章节，tikuCount 为题数；
 * lastOptionedCount（做过的题数）、correctRate（正确率，百分数）与 marked（最后练习的小节）为练习进度
 */
public class ZkChapter implements Serializable {
    int id;
    int parentId;
    String name;
    int tikuCount;
    int isVip;
    int lastOptionedCount;
    float correctRate;
    boolean marked;

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public int getTikuCount() {
        return tikuCount;
    }

    public int getIsVip() {
        return isVip;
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

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }
}
