/*
 * Read-only system message. createTime is kept as raw text, but because the pattern is fixed-width
 * and starts with the year, sorting the strings as text still gives time order.
 */
package com.selralin.selfexam.model.sys;

/**
 * 系统消息：remark 为列表摘要，content 为详情（HTML），createTime 形如 yyyy-MM-dd HH:mm:ss
 */
public class SysMessage {
    int id;
    String title;
    String remark;
    String content;
    String createTime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
