/*
 * Integer codes shared by the paper screens: the paper mode (exam or exercise), the state of each
 * question's answer, and which kind of paper detail view is open.
 */
package com.selralin.selfexam.activity.paper.constant;

public class PaperConstant {
    public static final int EXERCISE_MODE = 2;  //练习模式
    public static final int EXAM_MODE = 1;      //考试模式

    /**
     * Answer-state codes; empty is -1, so it stays apart from 0, which marks a wrong answer.
     */
    public static final int ANSWERMODE_OPTIONED = 2;
    public static final int ANSWERMODE_EMPTY = -1;
    public static final int ANSWERMODE_ERROR = 0;
    public static final int ANSWERMODE_RIGHT = 1;

    public static final int VIEW_PAPER_DETAIL = 1;         //模拟卷
    public static final int VIEW_SPECIAL_PAPER_DETAIL = 2; //专项练习卷
    public static final int VIEW_TIKU_DETAIL = 3;          //题库练习
}
