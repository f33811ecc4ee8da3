package com.selralin.selfexam.util;

import com.selralin.commonutil.encrypt.SHAEncryptUtil;

/**
 * 密码工具类
 */
public class PwdUtil {

    /**
     * 获取加密后密码, 准备传到后台，
     * 用户名+"&&sw"+密码 后做SHA加密
     *
     * @param username
     * @param pWord
     * @return
     */
    public static String handlePwd(String username, String pWord) {
        StringBuffer pwd = new StringBuffer();
        pwd.append(username.trim()).append("&&sw").append(pWord.trim());
        return SHAEncryptUtil.shaEncrypt(pwd.toString());
    }
}
