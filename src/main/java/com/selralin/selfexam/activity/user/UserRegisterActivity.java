/*
 * Runs the sign-up screen: it reads launch options from the Intent, validates phone, password, SMS
 * code and agreement, and submits the registration. Tapping "get code" checks the phone number,
 * remembers it, starts a 15-second countdown on the button and requests an SMS code. Tapping
 * register first blocks if the phone text differs from the remembered number, then validates and
 * calls the register API. On success the user data is stored through UserInfoSaveUtil, a
 * user-changed event is posted, and the screen either returns RESULT_OK or opens the main screen,
 * depending on the launch flags.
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

import com.selralin.commonui.swswtechui.util.ToastUtil;
import com.selralin.commonui.topsnackbar.SnackBarUtil;
import com.selralin.commonutil.IntentUtil;
import com.selralin.commonutil.ValidatorUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.user.util.UserInfoSaveUtil;
import com.selralin.selfexam.api.SmsRecordApi;
import com.selralin.selfexam.api.UserApi;
import com.selralin.selfexam.app.AppConfigUtil;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.constants.eventbus.MessageEvent;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.zk.User;
import com.selralin.selfexam.util.PwdUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.nav.NavUtil;
import com.selralin.selfexam.view.AgreementView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 类描述：注册流程
 */
public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {

    EditText   etPhone;
    EditText   etPwd;
    EditText   etCode;
    AgreementView agreementView;
    TextView   tvGetCode;
    View llCode;
    View          btnRegister;

    /**
     * Both stay -1 because nothing on this screen sets them, so every registration sends -1 for
     * gender and grade.
     */
    int gender = -1;                //性别
    int gradeId = -1;           //年级id

    /**
     * Read from the Intent "from_key"; any value other than REGGISTER_FROM makes a successful
     * registration just return RESULT_OK to the caller.
     */
    int    from;
    /**
     * When true, the activity subscribes to EventBus, and a successful registration closes it with
     * RESULT_OK instead of opening the main screen.
     */
    boolean isSetResultOk = false;
    String fromPage; // 注册来源页面


    /**
     * 默认来源：注册成功后进主页（或在需要时返回结果）
     */
    public static final int REGGISTER_FROM = 1;
    /**
     * Holds the phone number a code was last requested for; it stays null until "get code"
     * succeeds validation, and the mismatch check in onClick is skipped while it is empty.
     */
    String lastPhoneNum;

    MyCountDownTimer myCountDownTimer;

    String phone = "";

    /**
     * Set from app config in initViews; when false the code row is hidden and an empty code passes
     * validation.
     */
    boolean isNeedValidatePhone = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register_activity);
        initViews();
        setListeners();

        // initViews must run before this check, because that is where isSetResultOk is read from
        // the Intent; otherwise the screen would never subscribe.
        if (isSetResultOk) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no tick updates the button after the activity is gone.
        clearTimer();
        // Uses the same condition as the registration in onCreate, so unregister is only called
        // for a subscribed instance.
        if (isSetResultOk) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventMsg(MessageEvent msgEvent){
        LogUtil.e("jife","=====MainActivity==onEventMainThread===="+msgEvent.getMsgWhat());
        // Another screen's successful registration, or this one's own post in register(), closes
        // this screen with RESULT_OK. The subscription only exists when isSetResultOk is true.
        if(msgEvent.getMsgWhat()== MessageEvent.REG_SUCCESS_FINISH_PREACTIVITY_MSGWHAT){
            setResult(RESULT_OK);
            finish();
        }

    }


    private void initViews() {
        setActionBarTitle("用户注册", true);
        // Only a config value of exactly 1 turns the SMS-code step on. The default is 1, so with
        // no config entry the code is required.
        isNeedValidatePhone = AppConfigUtil.getAppConfig(this, "validate_phone", 1) == 1;

        isSetResultOk = IntentUtil.getIntentBooleanByKey(getIntent(), "is_set_resultok");
        from = IntentUtil.getIntentIntByKey(getIntent(), "from_key", REGGISTER_FROM);
        fromPage=IntentUtil.getIntentStringByKey(getIntent(), "register_from_page");
        phone = IntentUtil.getIntentStringByKey(getIntent(), "phone_key");

        etPhone = findViewById(R.id.etPhone);
        etPwd = findViewById(R.id.etPwd);
        etCode = findViewById(R.id.etCode);
        llCode = findViewById(R.id.llCode);
        agreementView = findViewById(R.id.agreementView);

        tvGetCode = findViewById(R.id.tvGetCode);
        btnRegister = findViewById(R.id.btnRegister);

        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        etCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);


        if (isNeedValidatePhone) {

            llCode.setVisibility(View.VISIBLE);
        } else {

            llCode.setVisibility(View.GONE);
        }
        // The countdown lasts 15,000 ms with a tick every 1,000 ms, which shows the 15-second wait
        // on the "get code" button.
        myCountDownTimer = new MyCountDownTimer(15000, 1000);
    }


    private void setListeners() {
        tvGetCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    /**
     * 注册页面提交前的数据校验
     */
    private boolean validate() {

        // Checks run in order and stop at the first failure, so only one message appears: password
        // format, then a non-empty code (only when codes are required), then the agreement
        // checkbox.
        if (!ValidatorUtil.isPassword(etPwd.getText().toString())) {
            SnackBarUtil.showMessage(this, R.string.pwd_error_tip);
            return false;
        }

        if (isNeedValidatePhone) {
            if (TextUtils.isEmpty(etCode.getText().toString())) {
                SnackBarUtil.showMessage(this, R.string.smscode_empty_tip);
                return false;
            }
        }

        if (!agreementView.isChecked()) {
            SnackBarUtil.showErrorMsg(this, R.string.agreement_check_tip);
            return false;
        }

        return true;
    }

    /**
     * 手机号校验
     *
     * @return true 成功
     */
    private boolean validatePhone() {
        // Empty input gets its own message before the format check, so the user sees which problem
        // applies.
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            SnackBarUtil.showMessage(this, R.string.phone_empty_input_tip);
            return false;
        }

        if (!ValidatorUtil.isMobile(etPhone.getText().toString())) {
            SnackBarUtil.showMessage(this, R.string.phone_error_tip);
            return false;
        }
        return true;
    }

    /**
     * 改变了手机号，是否需要在注册时候重新获取验证码（此标记）
     */
    boolean phoneNumChaned = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGetCode:

                if (validatePhone()) {
                    lastPhoneNum = etPhone.getText().toString();
                    // Moves focus to the code field so the user can type the SMS code straight
                    // away.
                    etCode.setFocusable(true);
                    etCode.setFocusableInTouchMode(true);
                    etCode.requestFocus();
                    // The countdown starts before the request returns, which disables the button
                    // at once. getCode undoes this if the server rejects the send.
                    startTimer();
                    getCode();
                }

                break;
            case R.id.btnRegister:

                // If the number was edited after a code was sent, registration stops here with a
                // prompt to request a new code. Requesting again overwrites lastPhoneNum and
                // clears the block.
                if (!TextUtils.isEmpty(lastPhoneNum)) {
                    if (!lastPhoneNum.trim().equalsIgnoreCase(etPhone.getText().toString())) {
                        // 获取验证码后手机号被修改，提示需要重新获取验证码
                        phoneNumChaned = true;
                        SnackBarUtil.showInfoMsg(UserRegisterActivity.this, "手机号码有更改，请重新获取验证码！");
                        return;
                    }
                }

                if (validatePhone()) {//手机号合法性校验

                    if (validate()) {
                        // 其他项校验
                        register();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Sends the current field text, not lastPhoneNum. A rejected response cancels the
        // countdown and re-enables the button right away.
        SmsRecordApi.getCode(etPhone.getText().toString(), 3, new JSONResponseCallBack(new JSONParser()) {

            @Override
            public void onSuccessCallBack(Call call, Response resultResponse, int statusCode, JSONObject jsonObject) {

                super.onSuccessCallBack(call, resultResponse, statusCode, jsonObject);

                if (ErrorCodeUtil.checkResponseCode(statusCode, UserRegisterActivity.this, jsonObject)) {
                    SnackBarUtil.showInfoMsg(UserRegisterActivity.this, R.string.send_sms_suc_tip);
                } else {

                    clearTimer();
                    resetCanClick();
                }

            }

            @Override
            public void onFailureCallBack(Call call, int statusCode, IOException e) {
                super.onFailureCallBack(call, statusCode, e);
            }

        });

    }

    private void register() {
        showProgressDialog(R.string.registering);

        // The value sent as the password is built from both the phone number and the typed
        // password, not the raw field text.
        String pwd = PwdUtil.handlePwd(etPhone.getText().toString(), etPwd.getText().toString());

        UserApi.register(etPhone.getText().toString(), pwd,
                "", gender, gradeId, "440100",fromPage,
                etCode.getText().toString(), new JSONResponseCallBack(new JSONParser()) {
                    @Override
                    public void onSuccessCallBack(Call call, Response resultResponse, int statusCode, JSONObject jsonObject) {

                        super.onSuccessCallBack(call, resultResponse, statusCode, jsonObject);
                        closeProgressDialog();
                        // The screen only moves on when the response code passes and the parsed
                        // result holds a User. In every other case the dialog closes and the user
                        // stays here.
                        if (ErrorCodeUtil.checkResponseCode(statusCode, UserRegisterActivity.this, jsonObject)) {

                            ResultObject<User> userResultObj = JSONHelper.getResultObject(jsonObject, User.class);
                            if (userResultObj != null && userResultObj.getObject() != null) {

                                ToastUtil.showSucessToastView(UserRegisterActivity.this, R.string.register_suc);
                                User userResult = userResultObj.getObject();
                                // Passing true stores the returned username and password. Passing
                                // false marks this as a non-third-party login.
                                UserInfoSaveUtil.saveUserInfo(UserRegisterActivity.this, userResult, jsonObject, true, false);

                                // Posted on every successful registration, before the navigation
                                // branch below, so any listeners can refresh the stored user.
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.USER_JSON_CHANGED));
                                if(from==REGGISTER_FROM){
                                    if(isSetResultOk){
                                        // The same event also reaches this activity's
                                        // handleEventMsg, since isSetResultOk means it subscribed
                                        // in onCreate.
                                        EventBus.getDefault().post(new MessageEvent(MessageEvent.REG_SUCCESS_FINISH_PREACTIVITY_MSGWHAT));
                                        setResult(RESULT_OK);
                                        finish();
                                    }else{
                                        NavUtil.gotoMainActivity(UserRegisterActivity.this, 2);
                                        finish();
                                    }
                                }else{
                                    setResult(RESULT_OK);
                                    finish();
                                }


                            }

                        }

                    }

                    @Override
                    public void onFailureCallBack(Call call, int statusCode, IOException e) {
                        super.onFailureCallBack(call, statusCode, e);
                        closeProgressDialog();
                    }

                });

    }

    /**
     * 开启倒计时
     */
    public void startTimer() {
        // clearTimer sets the field to null, so a timer cancelled after a rejected send is rebuilt
        // here with the same 15 s and 1 s settings.
        if (myCountDownTimer == null) {
            myCountDownTimer = new MyCountDownTimer(15000, 1000);
        }
        myCountDownTimer.start();
    }


    public void clearTimer() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }


    /**
     * Re-enables the button with the "retry" label and the primary color. It runs when the
     * countdown ends and when a code request is rejected.
     */
    public void resetCanClick() {
        Log.d("tt", "==resetCanClick==");
        tvGetCode.setText("重新获取");
        tvGetCode.setClickable(true);
        tvGetCode.setTextColor(getResources().getColor(R.color.colorPrimary));
    }


    class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    倒计时时间ms
         * @param countDownInterval 间隔ms
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button disabled and grey. Integer division drops the fraction,
            // so 9,400 ms left shows "重新获取(9)".
            tvGetCode.setClickable(false);
            tvGetCode.setTextColor(getResources().getColor(R.color.descColor));
            tvGetCode.setText(new StringBuffer().append("重新获取(").append(millisUntilFinished / 1000).append(")").toString());
        }

        @Override
        public void onFinish() {
            resetCanClick();
        }

    }


}
