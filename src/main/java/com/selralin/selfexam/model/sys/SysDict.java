/*
 * Label and value pair with full setters, so an entry can be built by hand as well as parsed. No
 * equality is defined, so two entries with the same value are still distinct.
 */
package com.selralin.selfexam.model.sys;

/**
 * 字典项：显示文字和值
 */
public class SysDict {
    String dictLabel;
    String dictValue;

    public String getDictLabel() {
        return dictLabel;
    }

    public void setDictLabel(String dictLabel) {
        this.dictLabel = dictLabel;
    }

    public String getDictValue() {
        return dictValue;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }
}
