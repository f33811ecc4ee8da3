/*
 * Recursive province and city node. children stays null unless the data fills it, so callers must
 * check it before iterating a city. toString returns name, or null when name is missing.
 */
package com.selralin.selfexam.model.sys;

import java.util.List;

/**
 * 省市地区（assets/area.json）：省下的 children 为市，市的 parentCode 为省的 code
 */
public class SysArea {
    String code;
    String parentCode;
    String name;
    List<SysArea> children;

    public String getCode() {
        return code;
    }

    public String getParentCode() {
        return parentCode;
    }

    public String getName() {
        return name;
    }

    public List<SysArea> getChildren() {
        return children;
    }

    /**
     * 选择器显示名称
     */
    @Override
    public String toString() {
        return name;
    }
}
