/*
 * Network connection categories, with NONE and UNKNOW beside Wi-Fi and mobile generations.
 */
package com.selralin.commonutil;

/**
 * 网络类型枚举
 */
public enum  NetType {
    NONE, UNKNOW, WIFI,MOBILE_GPRS, MOBILE_EDGE, MOBILE_3G
}
