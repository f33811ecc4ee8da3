/*
 * Storage operations for OkHttp cookies keyed by request URL: saving one or many, loading and
 * getting by URL, removing by cookie, by URL or all, and listing every cookie.
 */
package com.selralin.selfexam.http.cookies.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
    void saveCookie(HttpUrl url, Cookie cookie);
    void saveCookie(HttpUrl url, List<Cookie> cookies);
    List<Cookie> loadCookie(HttpUrl url);
    List<Cookie> getCookie(HttpUrl url);
    boolean removeCookie(HttpUrl url, Cookie cookie);
    boolean removeCookie(HttpUrl url);
    boolean removeAllCookie();
    List<Cookie> getAllCookie();
}
