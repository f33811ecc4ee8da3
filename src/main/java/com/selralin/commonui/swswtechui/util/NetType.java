/*
 * Enumerates network connection kinds: none, unknown, Wi-Fi and three mobile kinds.
 */
package com.selralin.commonui.swswtechui.util;

public enum NetType {
    NONE,
    UNKNOW,
    WIFI,
    MOBILE_GPRS ,
    MOBILE_EDGE,
    MOBILE_3G;
}
