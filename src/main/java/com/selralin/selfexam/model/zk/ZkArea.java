/*
 * Read-only province entry holding an int id and a display name.
 */
package com.selralin.selfexam.model.zk;

/**
 * 自考地区（省份）
 */
public class ZkArea {
    int id;
    String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
