/*
 * Read-only FAQ entry. Being Serializable lets it travel in an Intent extra or Bundle. content
 * stays null for entries that came from the list.
 */
package com.selralin.selfexam.model.sys;

import java.io.Serializable;

/**
 * 常见问题：列表给出 id 和标题，详情再给出内容（HTML）
 */
public class SysAppFaq implements Serializable {
    int id;
    String title;
    String content;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
