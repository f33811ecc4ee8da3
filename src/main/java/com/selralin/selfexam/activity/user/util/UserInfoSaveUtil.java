/*
 * Writes the logged-in or registered user's data to shared preferences under fixed keys that other
 * screens can read later. It stores the user id, the token with its expiry, the raw "object" JSON,
 * the VIP flag and the third-party-login flag. The username and password are stored only on
 * request.
 */
package com.selralin.selfexam.activity.user.util;

import android.content.Context;
import android.text.TextUtils;

import com.selralin.commonutil.SharePreUtil;
import com.selralin.selfexam.model.zk.User;

import org.json.JSONObject;

/**
 * 类描述：用户登录后相关信息快速保存
 */

public class UserInfoSaveUtil {


    /**
     * 登录、注册 信息保存
     *
     * @param isSaveUserNameAndPwd false 不保存密码， true:保存密码
     */
    public static void saveUserInfo(Context context, User userResult, JSONObject jsonObject, boolean isSaveUserNameAndPwd,boolean isThirdLogin) {
        // When false, any username and password saved earlier are left as they were.
        if (isSaveUserNameAndPwd) {
            SharePreUtil.saveStringDataToSharePreference(context, "userName", userResult.getUserName());
            SharePreUtil.saveStringDataToSharePreference(context, "pwd", userResult.getPassword());
        }
        SharePreUtil.saveLongDataToSharePreference(context, "user_id", userResult.getId());
        // With no token, the previously saved token and expiry stay unchanged.
        if (userResult.getToken() != null) {
            SharePreUtil.saveStringDataToSharePreference(context, "token", userResult.getToken().getToken());
            SharePreUtil.saveStringDataToSharePreference(context, "token_expire_time", userResult.getToken().getExpireTime());
        }

        // Stores the "object" field as raw text. If that field is missing, optString stores an
        // empty string.
        SharePreUtil.saveStringDataToSharePreference(context, "user_json", jsonObject.optString("object"));

        SharePreUtil.saveIntDataToSharePreference(context, "is_vip", userResult.getIsVip());
        // An empty VIP expiry leaves any older saved value in place.
        if (!TextUtils.isEmpty(userResult.getExpireTime())) {
            SharePreUtil.saveStringDataToSharePreference(context, "vip_expire_time", userResult.getExpireTime());
        }
        SharePreUtil.saveBooleanDataToSharePreference(context, "is_third_login", isThirdLogin);
    }

}
