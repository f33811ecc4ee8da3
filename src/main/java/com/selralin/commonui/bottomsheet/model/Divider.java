/*
 * Marker subclass: the adapter disables and restyles every Divider instance.
 */
package com.selralin.commonui.bottomsheet.model;

/**
 * 分隔线，可带标题
 */
public class Divider extends AbstractItem {

    public Divider(String title) {
        super(title);
    }
}
