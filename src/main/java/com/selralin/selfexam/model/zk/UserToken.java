/*
 * Read-only token and its expiry text. Nothing here compares expireTime with the current time.
 */
package com.selralin.selfexam.model.zk;

/**
 * 登录令牌；expireTime 形如 yyyy-MM-dd HH:mm:ss
 */
public class UserToken {
    String token;
    String expireTime;

    public String getToken() {
        return token;
    }

    public String getExpireTime() {
        return expireTime;
    }
}
