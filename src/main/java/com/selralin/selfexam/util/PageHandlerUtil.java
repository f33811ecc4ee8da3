/*
 * Decides whether another page can be loaded by comparing the current page with the page count.
 */
package com.selralin.selfexam.util;

import com.selralin.selfexam.model.result.PageObject;

public class PageHandlerUtil {

    /**
     * 是否有更多
     *
     * @param entity （服务器返回的分页信息）
     * @return
     */
    public static boolean isHasMore(PageObject entity) {
        return entity.getCurrentPage() < entity.getTotalPage();
    }

    /**
     * The page count rounds up: totle 25 with limit 10 gives 3 pages, so page 2 has more and page
     * 3 does not. A limit of 0 throws ArithmeticException.
     */
    public static boolean isHasMore(int currentPage, int totle, int limit) {
        // 有可能total不能被limit整除
        int totalPage = (totle % limit) == 0 ? totle / limit : totle / limit + 1;
        return currentPage < totalPage;
    }
}
