/*
 * Major with a settable id and name, so one can be built by hand, while code and subjectList come
 * only from parsing. subjectList is null in list results, so code that reads it must handle null.
 */
package com.selralin.selfexam.model.zk;

import java.io.Serializable;
import java.util.List;

/**
 * 专业；subjectList 只在详情（major/detail）中给出
 */
public class ZkMajor implements Serializable {
    int id;
    String name;
    String code;
    List<ZkSubject> subjectList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public List<ZkSubject> getSubjectList() {
        return subjectList;
    }
}
