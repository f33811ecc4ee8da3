/*
 * Carries one app-wide notification as an int code plus an optional payload of any type. Senders
 * build it with one of the constants below, and subscribers switch on getMsgWhat and cast
 * getMsgObject to whatever type that code's sender supplied. Nothing ties a code to a payload
 * type, so both sides must agree on it for each code.
 */
package com.selralin.selfexam.constants.eventbus;

/**
 * 使用EventBus只需要3步
 * ①编写eventbus消息类
 * ②对应订阅方法执行eventBus.register(this);
 * ③在适当地方发送消息
 */
public class MessageEvent {
    // 显示所有答案
    public static final int SHOW_ALLANSWER_MSGWHAT = 1;
    // 重新加载收藏题总数
    public static final int RELOAD_COLLECTION_COUNT_MSGWHAT = 2;
    // 注册成功，关闭之前的页面
    public static final int REG_SUCCESS_FINISH_PREACTIVITY_MSGWHAT = 3;
    // 登录成功
    public static final int LOGIN_SUCCESS_MSGWHAT = 4;
    // 用户信息改变
    public static final int USER_JSON_CHANGED = 5;
    // VIP开通成功
    public static final int VIP_OPEN_SUCCESS_MSGWHAT = 6;
    // 闹钟时间改变
    public static final int ALARM_TIME_CHANGED_MSGWHAT = 7;
    // 注销
    public static final int LOGOUT_MSGWHAT = 8;
    // 登录成功发消息通知
    public static final int LOGIN_SUC_SUCCESS_MSGWHAT = 9;
    // 绑定手机成功发送通知
    public static final int BIND_PHONE_SUC_MSGWHAT = 10;
    // 第三方登录绑定手机成功
    public static final int LOGIN_THIRD_BIND_PHONE_SUC_MSGWHAT = 11;
    // 显示当前题目的答案
    public static final int SHOW_CUR_ANSWER = 15;
    // 提交题库Map
    public static final int POST_TIKUMAP = 16;
    // 提交题库列表
    public static final int POST_TIKULIST = 17;
    // 提交试卷
    public static final int SUBMIT_PAPER = 18;
    // 进入下一题库
    public static final int GOTO_NEXT_TIKU = 19;
    // WebView字体大小改变的消息
    public static final int CHANGE_WEBVIEW_FONT_SIZE = 23;
    // 修改正确率
    public static final int UPDATE_CORRECTRATE = 24;
    // 修改科目
    public static final int CHANGE_SUBJECT = 25;

    /**
     * The payload stays null with this constructor, so subscribers to codes sent this way must not
     * rely on getMsgObject.
     */
    public MessageEvent(int msgWhat) {
        this.msgWhat = msgWhat;
    }

    public MessageEvent(int msgWhat, Object msgObject) {
        this.msgWhat = msgWhat;
        this.msgObject = msgObject;
    }

    public int getMsgWhat() {
        return msgWhat;
    }

    public Object getMsgObject() {
        return msgObject;
    }

    /**
     * Any int is accepted, not only the constants above. The codes skip some values, and a new
     * code must not reuse an existing one or subscribers will act on the wrong message.
     */
    int msgWhat;
    Object msgObject;
}
