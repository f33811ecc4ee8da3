/*
 * Base for bottom sheet entries, carrying only an immutable title, which may be empty for a bare
 * divider.
 */
package com.selralin.commonui.bottomsheet.model;

/**
 * 底部菜单中的一项（选项或分隔线）
 */
public abstract class AbstractItem {

    private final String title;

    public AbstractItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
