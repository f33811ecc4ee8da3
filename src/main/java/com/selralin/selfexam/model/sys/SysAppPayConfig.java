/*
 * Read-only pair of third-party app ids, kept as plain strings and never checked.
 */
package com.selralin.selfexam.model.sys;

/**
 * 应用支付配置（sys/app/payconfig）
 */
public class SysAppPayConfig {
    String wxAppId;
    String qqAppId;

    public String getWxAppId() {
        return wxAppId;
    }

    public String getQqAppId() {
        return qqAppId;
    }
}
