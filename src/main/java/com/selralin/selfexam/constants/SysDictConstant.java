/*
 * Builds local dictionary lists without a server call; each call returns a new list of new SysDict
 * entries.
 */
package com.selralin.selfexam.constants;

import com.selralin.selfexam.model.sys.SysDict;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地固定的字典（不从服务端取）
 */
public class SysDictConstant {

    /**
     * @param key "gendar" 性别：1 男，2 女；其它 key 返回空列表
     */
    public static List<SysDict> getSysDictList(String key) {
        List<SysDict> list = new ArrayList<>();
        // The constant comes first, so a null key gives an empty list instead of throwing.
        if ("gendar".equals(key)) {
            list.add(dict("男", "1"));
            list.add(dict("女", "2"));
        }
        return list;
    }

    private static SysDict dict(String label, String value) {
        SysDict sysDict = new SysDict();
        sysDict.setDictLabel(label);
        sysDict.setDictValue(value);
        return sysDict;
    }
}
