/*
 * Clickable bottom sheet entry that stores a caller-chosen int id alongside its title.
 */
package com.selralin.commonui.bottomsheet.model;

/**
 * 可点选的菜单项
 */
public class Item extends AbstractItem {

    private final int id;

    public Item(int id, String title) {
        super(title);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
