/*
 * Read-only holder for the openid, access_token and expires_in strings of a login response.
 * Nothing in this class ever sets them, and expires_in stays a string rather than a number.
 */
package com.selralin.commonoauth.qq;

/**
 * QQ授权登录返回的信息（openid、access_token、expires_in）
 */
public class QQAuthInfo {
  private String openid;
  private String access_token;
  private String expires_in;

  public String getOpenid() {
    return openid;
  }

  public String getAccess_token() {
    return access_token;
  }

  public String getExpires_in() {
    return expires_in;
  }
}
