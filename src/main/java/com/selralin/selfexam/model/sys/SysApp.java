/*
 * Read-only holder of three raw JSON strings that callers must parse themselves. No setters or
 * constructor take them, so only code that writes the fields directly can fill them.
 */
package com.selralin.selfexam.model.sys;

/**
 * 应用配置（sys/app/config）：三个字段都是 JSON 字符串，
 * appConfig 为各模块开关/参数，vipModuleConfig 为各模块是否需要会员（1 需要），appOAuthConfig 为第三方登录配置
 */
public class SysApp {
    String appConfig;
    String vipModuleConfig;
    String appOAuthConfig;

    public String getAppConfig() {
        return appConfig;
    }

    public String getVipModuleConfig() {
        return vipModuleConfig;
    }

    public String getAppOAuthConfig() {
        return appOAuthConfig;
    }
}
