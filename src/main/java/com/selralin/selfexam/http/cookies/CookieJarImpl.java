/*
 * Adapts a CookieStore to OkHttp's CookieJar: cookies from responses are saved by URL, and cookies
 * for a request are loaded by URL.
 */
package com.selralin.selfexam.http.cookies;

import com.selralin.selfexam.http.cookies.store.CookieStore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp 的 CookieJar，Cookie 的保存与读取交给 CookieStore
 */
public class CookieJarImpl implements CookieJar {
    private final CookieStore cookieStore;

    public CookieJarImpl(CookieStore cookieStore) {
        // Fails when the jar is built, so a missing store shows up at setup and not on the first
        // request.
        if (cookieStore == null) {
            throw new IllegalArgumentException("cookieStore can't be null");
        }
        this.cookieStore = cookieStore;
    }

    /**
     * Both methods lock this jar, so saves and loads made through it do not interleave.
     */
    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.saveCookie(url, cookies);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.loadCookie(url);
    }
}
