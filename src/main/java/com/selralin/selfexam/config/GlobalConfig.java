/*
 * Holds fixed global settings: the rotating list-item backgrounds, a constant last release time,
 * and the first-launch time read from shared preferences.
 */
package com.selralin.selfexam.config;

import android.content.Context;

import com.selralin.commonutil.SharePreUtil;
import com.selralin.selfexam.R;

/**
 * 全局配置
 */
public class GlobalConfig {
    /**
     * 列表项轮流使用的背景：试卷列表的图标、搜索结果的题号
     */
    public static final int[] paperTikuImageRes = {R.drawable.config_item_bg_1, R.drawable.config_item_bg_2, R.drawable.config_item_bg_3};
    /**
     * The same array object as paperTikuImageRes, so both names use the same three backgrounds.
     */
    public static final int[] tikuBgImageRes = paperTikuImageRes;

    /**
     * 最近一次上架的时间（yyyy-MM-dd HH:mm:ss），过了这个时间才显示评分等提示；各渠道相同
     */
    private static final String LAST_PUB_DATE = "2021-01-01 00:00:00";

    public static String getLastPubDateByChannel(Context context) {
        // The context is not used; every channel gets the same constant.
        return LAST_PUB_DATE;
    }

    /**
     * 首次启动时间，BaseApplication 首次启动时保存
     */
    public static String appFirstLauncherTime(Context context) {
        return SharePreUtil.getStringDataByKey(context, "first_launcher_time");
    }
}
