package com.selralin.selfexam.constants;

/**
 * 打开会员页的来源页面标识（随支付参数 fromPage 上报）
 */
public class FromPageConstant {
    /**
     * 随机弹出的会员提示框，suffixPage 为弹出它的页面，如 "paper"
     */
    public static String randomDialogPage(String suffixPage) {
        return "random_dialog_" + suffixPage;
    }
}
