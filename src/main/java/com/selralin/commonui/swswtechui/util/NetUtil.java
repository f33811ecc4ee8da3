package com.selralin.commonui.swswtechui.util;

/**
 * 网络状态工具（同 com.selralin.commonutil.NetUtil）
 */
public class NetUtil extends com.selralin.commonutil.NetUtil {
}
