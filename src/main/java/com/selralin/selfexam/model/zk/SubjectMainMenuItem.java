/*
 * Immutable menu entry built in code rather than parsed: the constructor fixes all five values,
 * and no setters exist, so changing an entry means building a new one. type picks the destination,
 * and dataId carries the subject id that destination needs.
 */
package com.selralin.selfexam.model.zk;

/**
 * 科目主页菜单项：图标、名称、说明、类型（决定跳转）和数据 id（科目 id）
 */
public class SubjectMainMenuItem {
    int icon;
    String name;
    String desc;
    int type;
    int dataId;

    public SubjectMainMenuItem(int icon, String name, String desc, int type, int dataId) {
        this.icon = icon;
        this.name = name;
        this.desc = desc;
        this.type = type;
        this.dataId = dataId;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return type;
    }

    public int getDataId() {
        return dataId;
    }
}
