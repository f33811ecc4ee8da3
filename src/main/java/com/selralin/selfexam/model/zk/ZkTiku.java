/*
 * Carries one question as a Serializable bean that can nest. Each item holds its options in
 * optionList and its sub-items in children, plus an int parentId, so a group of questions forms a
 * tree. Besides the content fields (question, answer, explan, score, difficulty and several int
 * flags), it has the same pk, module, collection, practiced and error field names as
 * TikuPracticeRecord. It also holds the user's answer state in myAnswer, myScore and
 * isShowAnswered. Getters return the stored values or references, and setters overwrite them
 * unchecked.
 */
package com.selralin.selfexam.model.zk;

import java.io.Serializable;
import java.util.List;

public class ZkTiku implements Serializable {
    /**
     * Ints default to 0 and objects to null, so an unset id, parentId or sort reads as 0.
     */
    int id;
    int parentId;
    /**
     * The accessors keep the lowercase q, as getqType and setqType, which bean introspection reads
     * as a property named qType.
     */
    int qType;//试题类型
    String qTypeAlias;
    int type;
    /**
     * score and difficulty are floats with no range check.
     */
    float score;
    String question;
    String answer;
    String explan;
    String directionPoint;
    float difficulty;
    /**
     * isGroupDesc, isVip and isCanAnswer are plain ints, not booleans; the class never tests their
     * values.
     */
    int isGroupDesc;//是否是题组说明
    int isVip;
    int isCanAnswer;
    int sort;//排序
    String remark;
    /**
     * pk, module and the three flags share names with TikuPracticeRecord's fields, but nothing in
     * this class reads from or writes to that record.
     */
    String pk;
    String module;
    int isCollection;
    int isPraticed;
    int isError;

    /**
     * optionList and children are null until set, and their getters return the stored lists, so
     * edits made through them change this item.
     */
    List<ZkTikuOption> optionList;
    /**
     * children holds ZkTiku, so items can nest to any depth.
     */
    List<ZkTiku> children;
    /**
     * tikuNO and smallNO are strings, so any numbering text is kept exactly as given.
     */
    String tikuNO;
    String smallNO;
    /**
     * answerMode is stored as given; no values for it are defined here.
     */
    int answerMode;
    // 我的答案
    String myAnswer;
    // 我的得分
    float myScore;
    // 是否显示结果
    private boolean isShowAnswered;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getqType() {
        return qType;
    }

    public void setqType(int qType) {
        this.qType = qType;
    }

    public String getqTypeAlias() {
        return qTypeAlias;
    }

    public void setqTypeAlias(String qTypeAlias) {
        this.qTypeAlias = qTypeAlias;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getExplan() {
        return explan;
    }

    public void setExplan(String explan) {
        this.explan = explan;
    }

    public String getDirectionPoint() {
        return directionPoint;
    }

    public void setDirectionPoint(String directionPoint) {
        this.directionPoint = directionPoint;
    }

    public float getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(float difficulty) {
        this.difficulty = difficulty;
    }

    public int getIsGroupDesc() {
        return isGroupDesc;
    }

    public void setIsGroupDesc(int isGroupDesc) {
        this.isGroupDesc = isGroupDesc;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getIsCanAnswer() {
        return isCanAnswer;
    }

    public void setIsCanAnswer(int isCanAnswer) {
        this.isCanAnswer = isCanAnswer;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public List<ZkTikuOption> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<ZkTikuOption> optionList) {
        this.optionList = optionList;
    }

    public List<ZkTiku> getChildren() {
        return children;
    }

    public void setChildren(List<ZkTiku> children) {
        this.children = children;
    }

    public String getTikuNO() {
        return tikuNO;
    }

    public void setTikuNO(String tikuNO) {
        this.tikuNO = tikuNO;
    }

    public String getSmallNO() {
        return smallNO;
    }

    public void setSmallNO(String smallNO) {
        this.smallNO = smallNO;
    }

    public int getAnswerMode() {
        return answerMode;
    }

    public void setAnswerMode(int answerMode) {
        this.answerMode = answerMode;
    }

    /**
     * myAnswer is null and myScore is 0 until set. The class does not compare myAnswer with answer
     * or derive myScore from score.
     */
    public String getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }

    public float getMyScore() {
        return myScore;
    }

    public void setMyScore(float myScore) {
        this.myScore = myScore;
    }

    /**
     * The field behind this pair is private, unlike the other fields. The accessors follow the
     * boolean pattern for a property named showAnswered.
     */
    public boolean isShowAnswered() {
        return isShowAnswered;
    }

    public void setShowAnswered(boolean showAnswered) {
        isShowAnswered = showAnswered;
    }

    @Override
    public String toString() {
        // Builds one string of every field, calling toString on each option and, recursively, on
        // each child, so the output grows with the whole subtree. An item placed among its own
        // descendants would recurse until a StackOverflowError.
        return "ZkTiku{" +
                "id=" + id +
                ", parentId=" + parentId +
                ", qType=" + qType +
                ", qTypeAlias='" + qTypeAlias + '\'' +
                ", type=" + type +
                ", score=" + score +
                ", question='" + question + '\'' +
                ", answer='" + answer + '\'' +
                ", explan='" + explan + '\'' +
                ", directionPoint='" + directionPoint + '\'' +
                ", difficulty=" + difficulty +
                ", isGroupDesc=" + isGroupDesc +
                ", isVip=" + isVip +
                ", isCanAnswer=" + isCanAnswer +
                ", sort=" + sort +
                ", remark='" + remark + '\'' +
                ", pk='" + pk + '\'' +
                ", module='" + module + '\'' +
                ", isCollection=" + isCollection +
                ", isPraticed=" + isPraticed +
                ", isError=" + isError +
                ", optionList=" + optionList +
                ", children=" + children +
                ", tikuNO='" + tikuNO + '\'' +
                ", smallNO='" + smallNO + '\'' +
                ", answerMode=" + answerMode +
                ", myAnswer='" + myAnswer + '\'' +
                ", myScore=" + myScore +
                ", isShowAnswered=" + isShowAnswered +
                '}';
    }
}
