/*
 * Lets a user bind a phone number: an SMS code is sent first, then the phone, the code and, when
 * no password is stored yet, a new password are submitted. The get-code button validates the
 * phone, remembers it in lastPhoneNum, starts a 15-second countdown that locks the button and asks
 * the server for a code. Submit refuses to proceed if the phone has changed since then. A
 * successful bind rewrites the cached user JSON with the new number and posts an EventBus event,
 * then either opens the main activity or returns RESULT_OK, depending on the from extra. The
 * countdown timer is shared by click handling, the SMS callback and onDestroy, which cancels it.
 */
package com.selralin.selfexam.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selralin.commonui.topsnackbar.SnackBarUtil;
import com.selralin.commonutil.IntentUtil;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.ValidatorUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.api.SmsRecordApi;
import com.selralin.selfexam.api.UserApi;
import com.selralin.selfexam.app.AppConfigUtil;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.constants.eventbus.MessageEvent;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.zk.User;
import com.selralin.selfexam.util.PwdUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.nav.NavUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserBindPhoneActivity extends BaseActivity implements View.OnClickListener {

    EditText etPhone;
    EditText etPwd;
    EditText etCode;
    TextView tvGetCode;
    TextView tvPwdTip;
    View llPwd;

    View btnSubmit;

    /**
     * Decided once in initViews from whether a "pwd" preference exists. It controls both the
     * password row's visibility and whether bindPhone sends a password.
     */
    boolean isNeedSetPwd;

    public static final int FROM_THIRD_LOGIN_REGISTER = 1;
    public static final int FROM_PER_INFO = 2;
    /**
     * Read from the "from_key" extra, defaulting to FROM_THIRD_LOGIN_REGISTER. Any other value
     * takes the non-third-login branches everywhere.
     */
    int from;

    MenuItem menuSkip;

    //获取短信验证码
    MyCountDownTimer myCountDownTimer;

    /**
     * Phone number at the moment the last code was requested. It is null until then, so submit
     * skips the changed-number check if no code was ever asked for.
     */
    String lastPhoneNum;

    /**
     * Read from the "is_set_resultok" extra and only consulted in the non-third-login branch of
     * gotoMainActivityOrFinish.
     */
    boolean isSetResultOk = false;

    boolean phoneNumChaned = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_bind_phone_activity);
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so onTick and onFinish no longer touch this activity's views after
        // destruction.
        clearTimer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_third_bind_phone, menu);
        menuSkip = menu.findItem(R.id.menu_skip);
        // The skip item may be absent from the inflated menu, hence the null check.
        if (menuSkip != null) {
            if (from == FROM_THIRD_LOGIN_REGISTER) {
                // For third-party login entry, visibility follows the app config
                // "third_result_skip" with default 1, so skip shows unless the config returns
                // something other than 1. For other entries the visibility is left as inflated.
                menuSkip.setVisible(AppConfigUtil.getAppConfig(this,
                        "third_result_skip", 1) == 1);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_skip) {
            // Skip only acts when launched from third-party login, and the item is still passed to
            // super either way.
            handleSkip();
        }
        return super.onOptionsItemSelected(item);
    }

    private void handleSkip() {
        if (from == FROM_THIRD_LOGIN_REGISTER) {
            gotoMainActivityOrFinish();
        }
    }

    private void initViews() {
        setActionBarTitle("绑定手机号码", true);

        from = IntentUtil.getIntentIntByKey(getIntent(), "from_key", FROM_THIRD_LOGIN_REGISTER);
        isSetResultOk = IntentUtil.getIntentBooleanByKey(getIntent(), "is_set_resultok");

        llPwd = findViewById(R.id.llPwd);
        etPhone = findViewById(R.id.etPhone);
        etPwd = findViewById(R.id.etPwd);
        etCode = findViewById(R.id.etCode);
        tvGetCode = findViewById(R.id.tvGetCode);
        tvPwdTip = findViewById(R.id.tvPwdTip);
        btnSubmit = findViewById(R.id.btnSubmit);

        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        etCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        // A missing or empty stored password means one must be set here, so the password row and
        // its tip are shown.
        if (TextUtils.isEmpty(SharePreUtil.getStringDataByKey(this, "pwd", ""))) {
            isNeedSetPwd = true;
            llPwd.setVisibility(View.VISIBLE);
            tvPwdTip.setVisibility(View.VISIBLE);
        } else {
            isNeedSetPwd = false;
            llPwd.setVisibility(View.GONE);
            tvPwdTip.setVisibility(View.GONE);
        }

        // Runs 15000 ms with 1000 ms ticks. It is created here but only started when a code is
        // requested.
        myCountDownTimer = new MyCountDownTimer(15000L, 1000L);
    }

    private void setListeners() {
        tvGetCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    //验证手机号码
    private boolean validatePhone() {
        // The empty check runs before the format check so each case shows its own message.
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            SnackBarUtil.showMessage(this, R.string.phone_empty_tip);
            return false;
        } else if (!ValidatorUtil.isMobile(etPhone.getText().toString())) {
            SnackBarUtil.showMessage(this, R.string.phone_error_tip);
            return false;
        }
        return true;
    }

    private boolean validatePwdAndCode() {
        // A password is required only when isNeedSetPwd is set, while the SMS code is always
        // required. Neither value's format is checked here.
        if (isNeedSetPwd && TextUtils.isEmpty(etPwd.getText().toString())) {
            SnackBarUtil.showMessage(this, R.string.pwd_empty_tip);
            return false;
        }
        if (TextUtils.isEmpty(etCode.getText().toString())) {
            SnackBarUtil.showMessage(this, R.string.smscode_empty_tip);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvGetCode:
                if (validatePhone()) {
                    lastPhoneNum = etPhone.getText().toString();

                    // Moves focus to the code field so the code can be typed straight away.
                    etCode.setFocusable(true);
                    etCode.setFocusableInTouchMode(true);
                    etCode.requestFocus();
                    // The timer starts before the request, so the button is locked while the call
                    // is in flight. On a rejected response, getCode cancels the timer and
                    // re-enables the button.
                    startTimer();
                    getCode();
                }
                break;
            case R.id.btnSubmit:
                // Compares the trimmed remembered number with the current text, ignoring case. For
                // example, if a code was requested for number A and the field now holds B, submit
                // only shows the re-request message and does not bind.
                if (!TextUtils.isEmpty(lastPhoneNum) &&
                        !(lastPhoneNum.trim()).equalsIgnoreCase(etPhone.getText().toString())) {
                    phoneNumChaned = true;
                    SnackBarUtil.showInfoMsg(this, "手机号码有更改，请重新获取验证码！");
                } else {
                    // The phone is validated again here because this path also runs when no code
                    // was ever requested.
                    if (validatePhone() && validatePwdAndCode()) {
                        bindPhone();
                    }
                }
                break;
        }
    }

    private void getCode() {
        SmsRecordApi.getCode(etPhone.getText().toString(),
                1, new JSONResponseCallBack(
                        new JSONParser<Object>()) {

                    @Override
                    public void onSuccessCallBack(Call call, Response resultResponse, int statusCode,
                                                  JSONObject jsonObject) {
                        super.onSuccessCallBack(call, resultResponse, statusCode, jsonObject);
                        // On rejection the countdown is cancelled and nulled and the button is
                        // re-enabled at once. The next click then builds a fresh timer in
                        // startTimer.
                        if (ErrorCodeUtil.checkResponseCode(statusCode, UserBindPhoneActivity.this, jsonObject)) {
                            //发送短信成功
                            SnackBarUtil.showInfoMsg(UserBindPhoneActivity.this, R.string.send_sms_suc_tip);
                        } else {
                            clearTimer();
                            resetCanClick();
                        }
                    }

                    @Override
                    public void onFailureCallBack(Call call, int statusCode, IOException e) {
                        // Transport failures only run the base handling, so the countdown keeps
                        // running until onFinish re-enables the button.
                        super.onFailureCallBack(call, statusCode, e);
                    }
                });
    }

    /*
     绑定手机号码
     */
    private void bindPhone() {
        // A password is sent only when one must be set and both phone and password are non-empty.
        // It goes through PwdUtil.handlePwd with the phone as the first argument; otherwise an
        // empty string is sent.
        String pwd = isNeedSetPwd && !TextUtils.isEmpty(etPhone.getText().toString()) &&
                !TextUtils.isEmpty(etPwd.getText().toString()) ?
                PwdUtil.handlePwd(etPhone.getText().toString(), etPwd.getText().toString()) : "";
        UserApi.bindPhone(etPhone.getText().toString(),
                pwd, etCode.getText().toString(),
                new JSONResponseCallBack(new JSONParser<Object>()) {

                    @Override
                    public void onSuccessCallBack(Call call, Response resultResponse, int statusCode,
                                                  JSONObject jsonObject) {
                        super.onSuccessCallBack(call, resultResponse, statusCode, jsonObject);
                        // On success the cached user is updated before navigating. A rejected
                        // response leaves this screen open.
                        if (ErrorCodeUtil.checkResponseCode(statusCode, UserBindPhoneActivity.this, jsonObject)) {
                            //绑定手机号码成功
                            saveUserNameAndMobile();
                            if (from == FROM_THIRD_LOGIN_REGISTER) {//如果从第一次登陆绑定来，跳转到主界面
                                gotoMainActivityOrFinish();
                            } else {//从个人中心绑定页面过来，需要回调刷新个人中心
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailureCallBack(Call call, int statusCode, IOException e) {
                        super.onFailureCallBack(call, statusCode, e);
                    }
                });
    }

    //更新user json 串
    private void saveUserNameAndMobile() {
        // Does nothing if no "user_json" is cached or it fails to parse, and in that case no event
        // is posted either.
        String userJsonStr = SharePreUtil.getStringDataByKey(this, "user_json");
        if (!TextUtils.isEmpty(userJsonStr)) {
            User user = JSONHelper.getObject(userJsonStr, User.class);
            if (user != null) {
                // The bound phone becomes both the user name and the mobile.
                user.setUserName(etPhone.getText().toString());
                user.setMobile(etPhone.getText().toString());
                SharePreUtil.saveStringDataToSharePreference(this, "user_json",
                        JSON.toJSONString(user));
                // Event 5 is posted only after the updated JSON has been saved.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.USER_JSON_CHANGED));
            }
        }
    }

    /**
     * 进行页面跳转
     */
    private void gotoMainActivityOrFinish() {
        // Third-party login entry posts event 11 and opens the main activity without finishing
        // this one here. Other entries post event 10 and finish with RESULT_OK only when
        // isSetResultOk is set.
        if (from == FROM_THIRD_LOGIN_REGISTER) {
            //跳转到主页面
            EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGIN_THIRD_BIND_PHONE_SUC_MSGWHAT));
            NavUtil.gotoMainActivity(this);
        } else {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.BIND_PHONE_SUC_MSGWHAT));
            if (isSetResultOk) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    public void startTimer() {
        // Recreates the timer when clearTimer has nulled it after a rejected SMS request.
        if (myCountDownTimer == null) {
            myCountDownTimer = new MyCountDownTimer(15000L, 1000L);
        }
        myCountDownTimer.start();
    }

    public void clearTimer() {
        // Cancels the timer and drops the reference; a second call finds null and does nothing.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }

    /**
     * Restores the button to clickable with the re-get label and primary colour. It is called from
     * onFinish and after a rejected SMS request.
     */
    public void resetCanClick() {
        LogUtil.d("jife", "==resetCanClick==");
        tvGetCode.setText("重新获取");
        tvGetCode.setClickable(true);
        tvGetCode.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.d("jife", "==onTick==");
            // Every tick re-disables and greys the button, so it stays locked for the whole
            // countdown.
            tvGetCode.setClickable(false);
            tvGetCode.setTextColor(getResources().getColor(R.color.descColor));

            // Seconds left use integer division, so 9400 ms shows 9 and the label drops by one per
            // tick.
            tvGetCode.setText(new StringBuffer().append("重新获取(").append(millisUntilFinished / 1000).append(")").toString());
        }

        @Override
        public void onFinish() {
            LogUtil.d("jife", "==onFinish==");
            resetCanClick();
        }
    }
}
