/*
 * Decides whether a JSON HTTP response counts as success and, when it does not, tells the user
 * why. The first overload always shows the server message, while the second lets the caller
 * suppress it. A 401 status or a code beginning with 401 shows a login prompt whose button leads
 * to the login screen.
 */
package com.selralin.selfexam.http;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.selralin.commonui.swswtechui.util.ToastUtil;
import com.selralin.commonui.topsnackbar.SnackBarUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.base.BaseActivity;

import org.json.JSONObject;

public class ErrorCodeUtil {

    public static boolean checkResponseCode(int statusCode, Context context, JSONObject response) {
        return checkResponseCode(statusCode, context, response, true);
    }

    public static boolean checkResponseCode(int statusCode, Context context, JSONObject response, boolean isNeedShowErrMsg) {
        if (response == null) {
            return false;
        }
        if (response != null) {
            LogUtil.e("appdev", "response:" + response.toString());
        }
        // optInt yields 0 when "code" is absent, so a non-null response without that field passes
        // as success.
        int code = response.optInt("code");
        // A status of 0 is treated as a timeout even if the body says otherwise.
        if (statusCode == 0) {
            ToastUtil.showMarkInfoToastView(context, context.getString(R.string.connect_time_out_tip));
            return false;
        } else {
            if (response == null) {
                ToastUtil.showMarkInfoToastView(context, context.getString(R.string.connect_time_error_tip));
                return false;
            } else {
                if (code == 0) {
                    return true;
                } else {
                    if (statusCode == 400) {

                        return false;
                    } else if (statusCode == 500) {

                        return false;
                    } else if (statusCode == 401) {
                        //未登录或登录失效，提示去登录
                        SnackBarUtil.showMsgAndAction((Activity) context, context.getString(R.string.login_msg_tip), context.getString(R.string.btn_login), new LoginClickListener(context, "register_401"));
                        return false;
                    } else if (String.valueOf(code).startsWith("401")) {
                        //未登录或登录失效，提示去登录
                        SnackBarUtil.showMsgAndAction((Activity) context, context.getString(R.string.login_msg_tip), context.getString(R.string.btn_login), new LoginClickListener(context, "register_401"));
                        return false;
                    } else {
                        // optString yields an empty string when "msg" is absent.
                        String msg = response.optString("msg");
                        if (isNeedShowErrMsg) {
                            ToastUtil.showMessage(context, msg);
                        }
                        return false;
                    }
                }

            }
        }
    }

    static class LoginClickListener implements View.OnClickListener {
        Context context;
        String fromPage;

        public LoginClickListener(Context context, String fromPage) {
            this.context = context;
            this.fromPage = fromPage;
        }

        @Override
        public void onClick(View view) {
            // The click does nothing unless the stored context is a BaseActivity.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).gotoLoginAcitivty(true, fromPage);
            }
        }
    }
}
