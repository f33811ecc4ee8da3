/*
 * Generic page of results, filled field by field through setters. Nothing checks that totalPage,
 * totalCount and pageSize agree, or that the list size matches pageSize. pageSize and totalCount
 * have setters but no getters, so once set they can only be seen through toString, which prints
 * the list with its own toString.
 */
package com.selralin.selfexam.model.result;

import java.util.List;

/**
 * 分页数据：当前页（从 1 开始）、每页条数、总条数、总页数和本页列表
 */
public class PageObject<T> {
    int currentPage;
    int pageSize;
    int totalCount;
    int totalPage;
    List<T> list;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "PageObject{currentPage=" + currentPage + ", pageSize=" + pageSize + ", totalCount=" + totalCount
                + ", totalPage=" + totalPage + ", list=" + list + '}';
    }
}
