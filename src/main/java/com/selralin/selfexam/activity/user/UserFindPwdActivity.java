/*
 * Password-recovery screen that sends an SMS code to a phone number and checks it before opening
 * the password-change screen in reset mode. Tapping the get-code label checks the number,
 * remembers it in lastPhoneNum, starts a 15-second countdown that locks the label, and requests a
 * code with type 2. Submitting first checks that the number still matches lastPhoneNum. It then
 * either navigates straight away if the code was already accepted, or sends the code to the
 * server. On success the server's token, userName and oldPwd are saved to shared preferences
 * before navigating. The timer, smsValidatePass, phoneNumChaned and lastPhoneNum are shared across
 * the click handler and both network callbacks.
 */
package com.selralin.selfexam.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selralin.commonui.topsnackbar.SnackBarUtil;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.SysUtil;
import com.selralin.commonutil.ValidatorUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.api.SmsRecordApi;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.util.nav.NavUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

//找回密码
public class UserFindPwdActivity extends BaseActivity implements
        View.OnClickListener {
    EditText etPhone;
    EditText etCode;
    TextView tvGetCode;
    View btnSubmit;

    boolean isGetSmsCode = false;
    /**
     * Set only by handleValidate; while true, submit opens the change screen without asking the
     * server again.
     */
    boolean smsValidatePass = false;

    MyCountDownTimer myCountDownTimer;
    TextView tvMsg;
    /**
     * Set to true on submit when the number was edited after a code request, and cleared only by
     * requesting a new code, so every submit stays blocked until then.
     */
    boolean phoneNumChaned = false;
    /**
     * Empty until the first successful get-code tap; while empty, submit skips the changed-number
     * check.
     */
    String lastPhoneNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_find_pwd_activity);
        initViews();
        setListeners();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearTimer();
    }

    private void initViews() {
        setActionBarTitle("找回密码", true);
        etPhone = findViewById(R.id.etPhone);
        etCode = findViewById(R.id.etCode);
        tvGetCode = findViewById(R.id.tvGetCode);
        tvMsg = findViewById(R.id.tvMsg);
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        etCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        btnSubmit = findViewById(R.id.btnSubmit);
        // Ticks every second for 15 seconds; the label shows whole seconds left, truncated, so
        // 14500 ms remaining displays as 14.
        myCountDownTimer = new MyCountDownTimer(15000L, 1000L);
    }

    private void setListeners() {
        btnSubmit.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                // Compares the trimmed stored number with the untrimmed current text. If a code
                // was requested for one number and the field now holds another, the flag is set
                // and submission stops here.
                if (!TextUtils.isEmpty(lastPhoneNum)) {//初始化修改过
                    if (!lastPhoneNum.trim().equalsIgnoreCase(etPhone.getText().toString())) {
                        LogUtil.e("jife", "手机号码有改变过的，这里再验证，以免他时间更换手机号码");
                        phoneNumChaned = true;
                    }
                }
                if (phoneNumChaned) {//如果发送改变，则直接重置验证，要求重新发送验证码
                    // Clears any earlier acceptance so the edited number cannot reuse a code that
                    // was verified for the old one.
                    smsValidatePass = false;
                    SnackBarUtil.showInfoMsg(UserFindPwdActivity.this, "手机号码有更改，请重新获取验证码！");
                    return;
                }

                // Each validator shows its own snackbar and returns false; the && means the code
                // field is checked only after the phone passes.
                if (validatePhone() == true && validateCode() == true) {
                    if (smsValidatePass) {
                        gotoUserChangePwdActivity();
                    } else {
                        submitValidateCode();
                    }
                }
                break;
            case R.id.tvGetCode:
                if (validatePhone() == true) {
                    phoneNumChaned = false;
                    // The number is recorded before the request, so an edit made while the request
                    // is in flight still counts as a change on submit.
                    lastPhoneNum = etPhone.getText().toString();
                    etCode.setFocusable(true);
                    etCode.setFocusableInTouchMode(true);
                    etCode.requestFocus();
                    // The countdown starts before the request so the label is locked at once; a
                    // rejected request unlocks it in the callback.
                    startTimer();
                    getCode();
                }
                break;
        }
    }

    private boolean validatePhone() {
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            SnackBarUtil.showMessage(UserFindPwdActivity.this, R.string.phone_empty_tip);
            return false;
        }
        if (ValidatorUtil.isMobile(etPhone.getText().toString()) == false) {
            SnackBarUtil.showMessage(UserFindPwdActivity.this, R.string.phone_error_tip);
            return false;
        }
        return true;
    }

    private boolean validateCode() {
        if (TextUtils.isEmpty(etCode.getText().toString())) {
            SnackBarUtil.showMessage(UserFindPwdActivity.this, R.string.smscode_empty_tip);
            return false;
        }
        return true;
    }

    //发送短信
    private void getCode() {
        isGetSmsCode = true;
        SmsRecordApi.getCode(etPhone.getText().toString(), 2, new JSONResponseCallBack(
                new JSONParser()) {
            @Override
            public void onSuccessCallBack(Call call, Response resultResponse, int statusCode, JSONObject jsonObject) {
                super.onSuccessCallBack(call, resultResponse, statusCode, jsonObject);
                // Accepted: hide any earlier inline error. Rejected: stop the countdown, unlock
                // the label and show the server's "msg" inline in tvMsg.
                if (ErrorCodeUtil.checkResponseCode(statusCode, UserFindPwdActivity.this, jsonObject, false)) {
                    tvMsg.setVisibility(View.GONE);
                    SnackBarUtil.showInfoMsg(UserFindPwdActivity.this, R.string.send_sms_suc_tip);
                } else {
                    clearTimer();
                    resetCanClick();
                    String msg = jsonObject.optString("msg");
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText(msg);
                }
            }

            // A network failure only delegates to the base class, so the label stays locked until
            // the countdown ends.
            @Override
            public void onFailureCallBack(Call call, int statusCode, IOException e) {
                super.onFailureCallBack(call, statusCode, e);
            }
        });
    }

    //提交验证码
    private void submitValidateCode() {
        // Returns without sending anything when the number is empty or not a valid mobile number.
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            SnackBarUtil.showMessage(UserFindPwdActivity.this, R.string.phone_empty_tip);
            return;
        }
        if (ValidatorUtil.isMobile(etPhone.getText().toString()) == false) {
            SnackBarUtil.showMessage(UserFindPwdActivity.this, R.string.phone_error_tip);
            return;
        }
        // Any exception from hiding the keyboard is ignored so the submission still goes ahead.
        try {
            SysUtil.hideInput(this);//避免崩溃
        } catch (Exception e) {
        }
        // Closed in both the failure and the success callback.
        showProgressDialog(R.string.validate_phone_ing);
        SmsRecordApi.validateCode(etPhone.getText().toString(),
                etCode.getText().toString(),
                2,
                new JSONResponseCallBack(new JSONParser()) {
                    @Override
                    public void onFailureCallBack(Call call, int statusCode, IOException e) {
                        super.onFailureCallBack(call, statusCode, e);
                        closeProgressDialog();
                    }

                    @Override
                    public void onSuccessCallBack(Call call, Response resultResponse, int statusCode, JSONObject jsonObject) {
                        super.onSuccessCallBack(call, resultResponse, statusCode, jsonObject);
                        closeProgressDialog();
                        if (ErrorCodeUtil.checkResponseCode(statusCode, UserFindPwdActivity.this, jsonObject, false)) {
                            // optString yields an empty string for a missing key, so absent fields
                            // are saved as empty strings rather than null.
                            String token = jsonObject.optString("token");
                            String userName = jsonObject.optString("userName");
                            String oldPwd = jsonObject.optString("oldPwd");
                            SharePreUtil.saveStringDataToSharePreference(UserFindPwdActivity.this, "userName", userName);
                            SharePreUtil.saveStringDataToSharePreference(UserFindPwdActivity.this, "reset_pwd_token", token);
                            SharePreUtil.saveStringDataToSharePreference(UserFindPwdActivity.this, "reset_pwd", oldPwd);
                            handleValidate(true);
                        } else {
                            handleValidate(false, jsonObject.optString("msg"));
                        }
                    }
                });
    }

    private void handleValidate(boolean isPass) {
        handleValidate(isPass, "");
    }

    /**
     * Stops and unlocks the countdown whatever the outcome, then records the result. A failure
     * shows the server's message, or the default tip when the message is empty.
     */
    private void handleValidate(boolean isPass, String faliTip) {
        validateDone();
        smsValidatePass = isPass;
        if (isPass == true) {
            gotoUserChangePwdActivity();
        } else {
            if (!TextUtils.isEmpty(faliTip)) {
                SnackBarUtil.showErrorMsg(UserFindPwdActivity.this, faliTip);
            } else {
                SnackBarUtil.showErrorMsg(UserFindPwdActivity.this, R.string.phone_validate_fail_tip);
            }
        }
    }

    /**
     * Opens the change screen in reset mode, then stops the countdown and unlocks the label so
     * they are usable on return.
     */
    private void gotoUserChangePwdActivity() {
        NavUtil.gotoUserChangePwdActivity(UserFindPwdActivity.this, UserChangePwdActivity.RESET_PWD);
        clearTimer();
        resetCanClick();
    }

    public void startTimer() {
        // clearTimer sets the field to null, so a new timer is created here; without this check,
        // start after clearTimer would throw.
        if (myCountDownTimer == null) {
            myCountDownTimer = new MyCountDownTimer(15000L, 1000L);
        }
        myCountDownTimer.start();
    }

    /**
     * Called from onDestroy so that no tick updates views after the screen is gone.
     */
    public void clearTimer() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }

    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick locks the label and greys it again while writing the remaining seconds.
            tvGetCode.setClickable(false);
            tvGetCode.setTextColor(getResources().getColor(R.color.descColor));
            tvGetCode.setText(new StringBuffer().append("重新获取")
                    .append("(").append(millisUntilFinished / 1000).append(")").toString());
        }

        @Override
        public void onFinish() {
            resetCanClick();
        }
    }

    /**
     * Restores the label text, clickability and primary colour. Called when the countdown ends,
     * when validation finishes, after a rejected code request and before navigation.
     */
    public void resetCanClick() {
        Log.d("tt", "==resetCanClick==");
        tvGetCode.setText("重新获取");
        tvGetCode.setClickable(true);
        tvGetCode.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so onFinish is called by hand to unlock the
     * label. The instance is kept, so a later startTimer restarts this same timer.
     */
    public void validateDone() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer.onFinish();
        }
    }
}
