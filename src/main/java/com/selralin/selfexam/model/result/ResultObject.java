/*
 * Generic response wrapper in which T types both the paged list and the single object, so one
 * class serves both list and detail replies. Either part may be null, and code is only stored
 * here, never checked.
 */
package com.selralin.selfexam.model.result;

/**
 * 接口返回结果：code（0 为成功），分页数据 page 或单个对象 object
 */
public class ResultObject<T> {
    int code;
    PageObject<T> page;
    T object;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public PageObject<T> getPage() {
        return page;
    }

    public void setPage(PageObject<T> page) {
        this.page = page;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    @Override
    public String toString() {
        return "ResultObject{code=" + code + ", page=" + page + ", object=" + object + '}';
    }
}
