/*
 * Changes or resets the password depending on the "from_key" extra. CHANGE_PWD, the default, shows
 * and checks the old-password row, while RESET_PWD hides it. Submit runs validate, which checks
 * the fields in order and, for a change, compares the processed old entry with the stored "pwd".
 * changePwd then sends token, old and new passwords to UserApi.changePwd behind a progress dialog.
 * On success a logged-in user gets the new password and a fresh token saved, and the screen goes
 * to login for a reset or finishes with RESULT_OK for a change.
 */
package com.selralin.selfexam.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selralin.commonui.swswtechui.util.ToastUtil;
import com.selralin.commonui.topsnackbar.SnackBarUtil;
import com.selralin.commonutil.IntentUtil;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.ValidatorUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.api.UserApi;
import com.selralin.selfexam.app.BaseApplication;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.zk.UserToken;
import com.selralin.selfexam.util.PwdUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.nav.NavUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class UserChangePwdActivity extends BaseActivity {

    public static final int CHANGE_PWD = 1;
    public static final int RESET_PWD = 2;

    View llOldPwd;
    EditText etOldPwd;
    EditText etNewPwd;
    EditText etNewPwd2;
    View btnSubmit;

    /**
     * Any value other than the two constants leaves the title unset and the old-password row
     * visible, skips the old-password checks and sends an empty old password.
     */
    int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_change_pwd_activity);
        initViews();
        setListeners();
    }

    private void initViews() {
        from = IntentUtil.getIntentIntByKey(getIntent(), "from_key", CHANGE_PWD);
        if (from == CHANGE_PWD) {
            setActionBarTitle("修改密码", true);
        } else if (from == RESET_PWD) {
            setActionBarTitle("重置密码", true);
        }

        llOldPwd = findViewById(R.id.llOldPwd);
        etOldPwd = findViewById(R.id.etOldPwd);
        etNewPwd = findViewById(R.id.etNewPwd);
        etNewPwd2 = findViewById(R.id.etNewPwd2);
        llOldPwd.setVisibility(from == RESET_PWD ? View.GONE : View.VISIBLE);
        btnSubmit = findViewById(R.id.btnSubmit);
    }

    private void setListeners() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) {
                    changePwd();
                }
            }
        });
    }

    //验证
    private boolean validate() {
        // Checks stop at the first failure, so only one message shows. They run in this order: old
        // present, new present, new format valid, confirmation present, confirmation equal.
        if (from == CHANGE_PWD && TextUtils.isEmpty(etOldPwd.getText().toString())) {
            SnackBarUtil.showErrorMsg(this, R.string.old_pwd_empty_tip);
            return false;
        } else if (TextUtils.isEmpty(etNewPwd.getText().toString())) {
            SnackBarUtil.showErrorMsg(this, R.string.new_pwd_empty_tip);
            return false;
        } else if (!ValidatorUtil.isPassword(etNewPwd.getText().toString())) {
            SnackBarUtil.showErrorMsg(this, R.string.pwd_error_tip);
            return false;
        } else if (TextUtils.isEmpty(etNewPwd2.getText().toString())) {
            SnackBarUtil.showErrorMsg(this, R.string.enter_pwd_empty_tip);
            return false;
        } else if (!etNewPwd.getText().toString().equals(etNewPwd2.getText().toString())) {
            SnackBarUtil.showErrorMsg(this, R.string.config_pwd_error_tip);
            return false;
        } else { //验证旧密码是否正确
            if (from == CHANGE_PWD) {
                String oldPwd = SharePreUtil.getStringDataByKey(this, "pwd");
                //第一次登陆后，可能还没有设置密码
                if (!TextUtils.isEmpty(oldPwd)) {
                    String etOldPwdStr = PwdUtil.handlePwd(
                            SharePreUtil.getStringDataByKey(this, "userName"),
                            etOldPwd.getText().toString());
                    LogUtil.d("jife", "==validate old pwd==");
                    if (!etOldPwdStr.equals(oldPwd)) {
                        SnackBarUtil.showErrorMsg(this, R.string.old_pwd_error_tip);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 修改密码
     */
    private void changePwd() {
        // By default the logged-in token and the processed old entry are used. A reset replaces
        // both with the stored "reset_pwd" and "reset_pwd_token" preferences, so a reset needs
        // those saved beforehand.
        String oldPwd = "";
        String token = SharePreUtil.getStringDataByKey(BaseApplication.context, "token");
        String userName = SharePreUtil.getStringDataByKey(this, "userName");
        if (from == RESET_PWD) {
            oldPwd = SharePreUtil.getStringDataByKey(this, "reset_pwd");
            token = SharePreUtil.getStringDataByKey(this, "reset_pwd_token");
        } else if (from == CHANGE_PWD) {
            oldPwd = PwdUtil.handlePwd(userName, etOldPwd.getText().toString());
        }
        // The new password is processed with the stored userName, the same input validate uses, so
        // a later local old-password check compares like with like.
        final String newPwd = PwdUtil.handlePwd(userName, etNewPwd.getText().toString());
        showProgressDialog(R.string.submiting);
        UserApi.changePwd(token, oldPwd, newPwd, new JSONResponseCallBack(new JSONParser<Object>()) {

            @Override
            public void onSuccessCallBack(Call call, Response resultResponse, int statusCode,
                                          JSONObject jsonObject) {
                super.onSuccessCallBack(call, resultResponse, statusCode, jsonObject);
                // The dialog is closed first in both callbacks, so it never outlives the request.
                closeProgressDialog();
                if (ErrorCodeUtil.checkResponseCode(statusCode, UserChangePwdActivity.this, jsonObject)) {
                    ToastUtil.showSucessToastView(UserChangePwdActivity.this, R.string.change_suc);
                    //如果是登陆状态下的修改密码,需要更新token
                    if (BaseApplication.getInstance().isLogin()) {
                        SharePreUtil.saveStringDataToSharePreference(UserChangePwdActivity.this,
                                "pwd", newPwd);
                        ResultObject result = JSONHelper.getResultObject(jsonObject, UserToken.class);
                        if (result != null && result.getObject() != null) {
                            UserToken token = (UserToken) result.getObject();
                            SharePreUtil.saveStringDataToSharePreference(UserChangePwdActivity.this,
                                    "token", token.getToken());
                            SharePreUtil.saveStringDataToSharePreference(UserChangePwdActivity.this,
                                    "token_expire_time", token.getExpireTime());
                        }
                    } else {
                        SharePreUtil.saveStringDataToSharePreference(UserChangePwdActivity.this,
                                "reset_pwd_token", newPwd);
                    }

                    // A reset sends the user to login with these fixed arguments and then
                    // finishes. A change returns RESULT_OK to the caller.
                    if (from == RESET_PWD) {//重置密码，则跳转到登陆界面
                        NavUtil.gotoUserLoginActivity(UserChangePwdActivity.this, 1, false,
                                0, "findpwd_changepwd", true);
                        finish();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    // A rejected response leaves the screen open so the user can retry.
                    ToastUtil.showFailedToastView(UserChangePwdActivity.this, R.string.change_failure);
                }
            }

            @Override
            public void onFailureCallBack(Call call, int statusCode, IOException e) {
                super.onFailureCallBack(call, statusCode, e);
                // Without this the dialog would stay up after a network failure.
                closeProgressDialog();
            }
        });
    }
}
