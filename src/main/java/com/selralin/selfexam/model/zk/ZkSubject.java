/*
 * Carries one subject as a Serializable bean: id, name, code and remark, exam time strings, exam
 * type and mode numbers, and study points. It also holds a list of ZkChapter, the counts of
 * question-bank items and papers, a score and a selected flag. Every getter returns the stored
 * value or reference directly, and every setter overwrites it with no checks.
 */
package com.selralin.selfexam.model.zk;

import java.io.Serializable;
import java.util.List;

public class ZkSubject implements Serializable {
    /**
     * id defaults to 0, so an id that was never set and an id of 0 look the same.
     */
    int id;
    String name;
    String code;
    String remark;
    int sort;
    /**
     * Times are kept as the strings given; nothing here parses or checks them.
     */
    String examTime;
    String examPassedTime;
    int examType;
    int examMode;
    int studyPoints;
    /**
     * This is null until setChapterList is called. The getter hands back the same list, so changes
     * made through it alter this subject.
     */
    List<ZkChapter> chapterList;
    int tikuCount;//题库数量
    int paperCount;//试卷数量
    /**
     * A float score with no range check; it is 0 until set.
     */
    float yourScore;

    /**
     * This flag is not tied to any other field; isSelected and setSelected follow the boolean
     * accessor pattern.
     */
    boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public float getYourScore() {
        return yourScore;
    }

    public void setYourScore(float yourScore) {
        this.yourScore = yourScore;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getExamTime() {
        return examTime;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public String getExamPassedTime() {
        return examPassedTime;
    }

    public void setExamPassedTime(String examPassedTime) {
        this.examPassedTime = examPassedTime;
    }

    public int getExamType() {
        return examType;
    }

    public void setExamType(int examType) {
        this.examType = examType;
    }

    public int getExamMode() {
        return examMode;
    }

    public void setExamMode(int examMode) {
        this.examMode = examMode;
    }

    public int getStudyPoints() {
        return studyPoints;
    }

    public void setStudyPoints(int studyPoints) {
        this.studyPoints = studyPoints;
    }

    public List<ZkChapter> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<ZkChapter> chapterList) {
        this.chapterList = chapterList;
    }

    public int getTikuCount() {
        return tikuCount;
    }

    public void setTikuCount(int tikuCount) {
        this.tikuCount = tikuCount;
    }

    public int getPaperCount() {
        return paperCount;
    }

    public void setPaperCount(int paperCount) {
        this.paperCount = paperCount;
    }
}
