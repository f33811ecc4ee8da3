/*
 * Signs a user in, either with a phone number and password or through WeChat, QQ or Weibo
 * authorization, and then decides which screen comes next. Every path ends in saveLoginUserInfo.
 * The password form goes through validate, login and UserApi. Each third-party path turns an SDK
 * result into a ThirdLoginApi request, and the shared thirdLoginResponseCallBack handles the
 * reply. Config values read in initViews set the visibility of the provider buttons and whether a
 * third-party login must bind a phone. Intent extras decide whether the screen hands RESULT_OK
 * back to its caller or opens the main screen, and in result mode it also listens on EventBus for
 * messages that close it.
 */
package com.selralin.selfexam.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.selralin.commonoauth.qq.QQAuthInfo;
import com.selralin.commonoauth.qq.QQOAuthApi;
import com.selralin.commonoauth.qq.listener.BaseUIListener;
import com.selralin.commonoauth.weibo.WeiboOAuthApiUtil;
import com.selralin.commonoauth.weixin.WxOAuthApiUtil;
import com.selralin.commonui.topsnackbar.SnackBarUtil;
import com.selralin.commonutil.IntentUtil;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.ValidatorUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.user.util.UserInfoSaveUtil;
import com.selralin.selfexam.api.ThirdLoginApi;
import com.selralin.selfexam.api.UserApi;
import com.selralin.selfexam.app.AppConfigUtil;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.config.OAuthConfig;
import com.selralin.selfexam.constants.eventbus.MessageEvent;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.zk.User;
import com.selralin.selfexam.util.PwdUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.nav.NavUtil;
import com.selralin.selfexam.view.AgreementLoginView;
import com.tencent.tauth.Tencent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 用户登录界面
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
    //从启动界面自动登录跳转过来
    public static final int FROM_AUTO_LOGIN = 1;
    //从安全退出登录过来
    public static final int FROM_LOGOUT_LOGIN = 2;
    //是否需要验证手机号
    boolean isNeedValidatePhone = true;
    /**
     * 是否返回结果
     */
    boolean isSetResultOk = false;
    /**
     * 是否需要清理栈
     */
    boolean isClearTop = false;
    /**
     * 登录来源
     */
    int from;
    /**
     * 手机号
     */
    EditText etPhone;
    /**
     * 密码
     */
    EditText etPwd;
    /**
     * 忘记密码
     */
    View tvForgetPwd;
    /**
     * 免费注册
     */
    View tvRegister;
    /**
     * 登录
     */
    View btnLogin;
    /**
     * 第三方登录区域
     */
    View lyThirdLoginTip;

    /**
     * Container for the three provider buttons below, shown and hidden together with
     * lyThirdLoginTip.
     */
    View lyThirdLogin;
    ImageView imgLoginWx;
    ImageView imgLoginQQ;
    ImageView imgLoginWeibo;
    /**
     * 用户协议
     */
    AgreementLoginView agreementView;
    /**
     * 前一个页面名称
     */
    String fromPage;

    /**
     * initViews must run before the EventBus check, because that is where isSetResultOk is read
     * from the intent. Registering only in that mode keeps handleEventMsg from closing a screen
     * whose caller is not waiting for a result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_activity);
        initViews();
        setListeners();

        if (isSetResultOk) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same flag as onCreate. Only initViews assigns the flag, so an instance
        // registered there is the one unregistered here.
        if (isSetResultOk) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because it calls setResult and finish. Both listed message kinds
     * lead to the same outcome: RESULT_OK is handed back and the screen closes. Any other kind
     * falls through the switch untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventMsg(MessageEvent msgEvent) {
        int msgWhat = msgEvent.getMsgWhat();
        switch (msgWhat) {
            case MessageEvent.REG_SUCCESS_FINISH_PREACTIVITY_MSGWHAT:
            case MessageEvent.LOGIN_THIRD_BIND_PHONE_SUC_MSGWHAT:
                LogUtil.e("jife", "=====UserLoginActivity==REG_SUCCESS_FINISH_PREACTIVITY_MSGWHAT or " +
                        "LOGIN_THIRD_BIND_PHONE_SUC_MSGWHAT====" + msgEvent.getMsgWhat());
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("jife", "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        // QQ 登录的请求码交给腾讯 SDK，其余交给微博 SDK
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        } else {
            // The Weibo API object is checked for null first, so a result that arrives while the
            // helper has no API instance is only passed on to super.
            if (WeiboOAuthApiUtil.getInstance().getmWBAPI() != null) {
                WeiboOAuthApiUtil.getInstance().getmWBAPI().authorizeCallback(this, requestCode, resultCode, data);
            }
        }
        // Called after the SDK dispatch for every request code, so BaseActivity still receives
        // each result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads config and intent extras into the fields that later decide routing, then binds the
     * views. It also initialises the three OAuth helpers whose instances onClick and
     * onActivityResult use later.
     */
    private void initViews() {
        // The fallback value 1 means a missing validate_phone setting keeps phone binding on. Any
        // other value turns binding off for third-party logins in saveLoginUserInfo.
        int validate_phone = AppConfigUtil.getAppConfig(this, "validate_phone", 1);
        isNeedValidatePhone = validate_phone == 1;
        isSetResultOk = IntentUtil.getIntentBooleanByKey(getIntent(), "is_set_resultok");
        fromPage = IntentUtil.getIntentStringByKey(getIntent(), "register_from_page");
        from = IntentUtil.getIntentIntByKey(getIntent(), "from_key");
        // isClearTop defaults to false and is used only here: its inverse is passed along with the
        // title.
        isClearTop = IntentUtil.getIntentBooleanByKey(getIntent(), "is_clear_top", false);
        setActionBarTitle("用户登录", !isClearTop);

        etPhone = findViewById(R.id.etPhone);
        etPwd = findViewById(R.id.etPwd);
        tvForgetPwd = findViewById(R.id.tvForgetPwd);
        tvRegister = findViewById(R.id.tvRegister);
        btnLogin = findViewById(R.id.btnLogin);

        lyThirdLoginTip = findViewById(R.id.lyThirdLoginTip);
        lyThirdLogin = findViewById(R.id.lyThirdLogin);
        imgLoginWx = findViewById(R.id.imgLoginWx);
        imgLoginQQ = findViewById(R.id.imgLoginQQ);
        imgLoginWeibo = findViewById(R.id.imgLoginWeibo);
        agreementView = findViewById(R.id.agreementView);

        // Each switch uses 1 as its fallback, so a provider button is visible unless its config
        // holds a value other than 1. When third_login is not 1, the per-provider switches are
        // never read.
        int third_login = AppConfigUtil.getAppConfig(this, "third_login", 1);
        if (third_login == 1) {
            lyThirdLoginTip.setVisibility(View.VISIBLE);
            lyThirdLogin.setVisibility(View.VISIBLE);

            int wx_login = AppConfigUtil.getAppConfig(this, "wx_login", 1);
            imgLoginWx.setVisibility(wx_login == 1 ? View.VISIBLE : View.GONE);

            int qq_login = AppConfigUtil.getAppConfig(this, "qq_login", 1);
            imgLoginQQ.setVisibility(qq_login == 1 ? View.VISIBLE : View.GONE);

            int weibo_login = AppConfigUtil.getAppConfig(this, "weibo_login", 1);
            imgLoginWeibo.setVisibility(weibo_login == 1 ? View.VISIBLE : View.GONE);
        } else {
            lyThirdLoginTip.setVisibility(View.GONE);
            lyThirdLogin.setVisibility(View.GONE);
        }

        WxOAuthApiUtil.init(this, OAuthConfig.getWxAppId(this));
        QQOAuthApi.init(this, OAuthConfig.getQQAppId(this));
        WeiboOAuthApiUtil.init(this, OAuthConfig.getWeiboAppKey(this), OAuthConfig.getWeiboRedirectUrl(this), OAuthConfig.getWeiboScope(this));

        // Prefills the phone field with the stored user name. If nothing is stored, the field is
        // left as it is.
        String userName = SharePreUtil.getStringDataByKey(this, "userName", "");
        if (!TextUtils.isEmpty(userName)) {
            etPhone.setText(userName);
        }

        lyThirdLoginTip.setVisibility(View.GONE);
        lyThirdLogin.setVisibility(View.GONE);
    }

    private void setListeners() {
        tvForgetPwd.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        imgLoginWx.setOnClickListener(this);
        imgLoginQQ.setOnClickListener(this);
        imgLoginWeibo.setOnClickListener(this);
    }

    /**
     * The WeChat and QQ buttons require the agreement box to be ticked before they start, while
     * the password button checks the box inside validate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //忘记密码
            case R.id.tvForgetPwd:
                NavUtil.gotoUserFindPwdActivity(this);
                break;
            case R.id.imgLoginWx:
                if (validateAgreementView()) {
                    // The progress dialog is shown only after WeChat returns an authorization
                    // code. The unsupported, cancelled and denied callbacks therefore have no
                    // dialog to close and leave the screen as it is.
                    WxOAuthApiUtil.getInstance().wxLogin(this, new WxOAuthApiUtil.IWXLoginCallBack() {
                        @Override
                        public void onSuccess(String code) {
                            showProgressDialog(R.string.logining);
                            // The code goes to the server together with fixed values, and the
                            // shared thirdLoginResponseCallBack handles the reply.
                            ThirdLoginApi.getWeixinUserInfo(code, -1L, "440100", fromPage, thirdLoginResponseCallBack);
                        }

                        @Override
                        public void onUnSupport() {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDenied() {

                        }
                    });
                }
                break;
            case R.id.imgLoginQQ:
                if (validateAgreementView()) {
                    QQOAuthApi.getInstance().loginToQQ(this, loginListener);
                }
                break;
            case R.id.imgLoginWeibo:
                WeiboOAuthApiUtil.getInstance().login(this, weiboAuthListener);
                break;
            //免费注册
            case R.id.tvRegister:
                // Passes isSetResultOk and fromPage on to the registration screen, along with the
                // register source constant.
                NavUtil.gotoUserRegisterActivity(this, UserRegisterActivity.REGGISTER_FROM, isSetResultOk, 0, fromPage);
                break;
            //登录
            case R.id.btnLogin:
                if (validate()) {
                    login();
                }
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, each one showing its own snackbar: empty
     * phone, then a phone rejected by ValidatorUtil.isMobile, then an empty password, then an
     * unticked agreement box. For example, a valid phone with an empty password returns false with
     * the empty-password tip, and the agreement box is never looked at.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            SnackBarUtil.showErrorMsg(this, R.string.phone_empty_input_tip);
            return false;
        }
        if (!ValidatorUtil.isMobile(etPhone.getText().toString())) {
            SnackBarUtil.showMessage(this, R.string.phone_error_tip);
            return false;
        }
        if (TextUtils.isEmpty(etPwd.getText().toString())) {
            SnackBarUtil.showErrorMsg(this, R.string.pwd_empty_input_tip);
            return false;
        }
        if (!agreementView.isChecked()) {
            SnackBarUtil.showErrorMsg(this, R.string.agreement_check_tip);
            return false;
        }
        return true;
    }

    private boolean validateAgreementView() {
        if (!agreementView.isChecked()) {
            SnackBarUtil.showErrorMsg(this, R.string.agreement_check_tip);
            return false;
        }
        return true;
    }

    /**
     * The typed password is not sent as is. PwdUtil.handlePwd derives the sent value from both the
     * phone text and the password text. A successful reply is saved with isSaveUserNameAndPwd true
     * and isThirdLogin false. On failure, the dialog is closed and the exception is logged.
     */
    private void login() {
        showProgressDialog(R.string.logining);
        String pwd = PwdUtil.handlePwd(etPhone.getText().toString(), etPwd.getText().toString());
        UserApi.login(etPhone.getText().toString(), pwd, new JSONResponseCallBack(new JSONParser()) {
            @Override
            public void onSuccessCallBack(Call call, Response resultResponse, int statusCode, JSONObject jsonObject) {
                super.onSuccessCallBack(call, resultResponse, statusCode, jsonObject);
                closeProgressDialog();
                saveLoginUserInfo(statusCode, jsonObject, true, false);
            }

            @Override
            public void onFailureCallBack(Call call, int statusCode, IOException e) {
                closeProgressDialog();
                super.onFailureCallBack(call, statusCode, e);
                LogUtil.d("coder", "==onFailureCallBack==e:" + e.toString());
            }
        });
    }

    /**
     * Starts the server login only when the token is non-null and its session is valid. Otherwise,
     * and on error or cancel, nothing is shown and no dialog was opened.
     */
    WbAuthListener weiboAuthListener = new WbAuthListener() {
        @Override
        public void onComplete(Oauth2AccessToken oauth2AccessToken) {
            if (null != oauth2AccessToken) {
                LogUtil.e("jife", "oauth2AccessToken:" + oauth2AccessToken.toString());
                if (oauth2AccessToken.isSessionValid()) {
                    showProgressDialog(R.string.logining);
                    // The token, the uid and the expiry time as a string are sent with the same
                    // fixed values used on the WeChat path.
                    ThirdLoginApi.getWeiboUserInfo(oauth2AccessToken.getAccessToken(), oauth2AccessToken.getUid(), String.valueOf(oauth2AccessToken.getExpiresTime()), -1L, "440100", fromPage, thirdLoginResponseCallBack);
                }
            }
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Used by the QQ button and by onActivityResult for the QQ request codes. A null or empty
     * response shows the third-login failure tip and stops there.
     */
    BaseUIListener loginListener = new BaseUIListener("LOGIN_TAG", this) {
        @Override
        protected void doComplete(JSONObject response) {
            super.doComplete(response);
            if (response == null) {
                SnackBarUtil.showErrorMsg(UserLoginActivity.this, R.string.third_login_failure);
                return;
            } else if (response != null && response.length() == 0) {
                SnackBarUtil.showErrorMsg(UserLoginActivity.this, R.string.third_login_failure);
                return;
            }

            if (response != null) {
                try {
                    LogUtil.d("jife", "===jsonObject===" + response.toString());
                    QQAuthInfo qqAuthInfo = JSONHelper.getObject(response, QQAuthInfo.class);
                    // The Tencent instance gets the token and openid only when all three fields
                    // are non-empty, but the server request below is sent either way.
                    if (!TextUtils.isEmpty(qqAuthInfo.getAccess_token()) && !TextUtils.isEmpty(qqAuthInfo.getExpires_in()) && !TextUtils.isEmpty(qqAuthInfo.getOpenid())) {
                        QQOAuthApi.getInstance().getTencent().setAccessToken(qqAuthInfo.getAccess_token(), qqAuthInfo.getExpires_in());
                        QQOAuthApi.getInstance().getTencent().setOpenId(qqAuthInfo.getOpenid());
                    }
                    showProgressDialog(R.string.logining);
                    ThirdLoginApi.getQQUserInfo(qqAuthInfo.getAccess_token(), qqAuthInfo.getOpenid(), qqAuthInfo.getExpires_in(), -1L, "440100", fromPage, thirdLoginResponseCallBack);
                } catch (Exception e) {
                    LogUtil.e("jife", "====e===" + e.toString());
                }
            }
        }
    };

    /**
     * Shared by the WeChat, QQ and Weibo paths. A success is saved with isSaveUserNameAndPwd false
     * and isThirdLogin true, and either outcome closes the progress dialog that the path opened.
     */
    JSONResponseCallBack thirdLoginResponseCallBack = new JSONResponseCallBack(new JSONParser()) {
        @Override
        public void onSuccessCallBack(Call call, Response resultResponse, int statusCode, JSONObject jsonObject) {
            super.onSuccessCallBack(call, resultResponse, statusCode, jsonObject);
            closeProgressDialog();
            saveLoginUserInfo(statusCode, jsonObject, false, true);
        }

        @Override
        public void onFailureCallBack(Call call, int statusCode, IOException e) {
            super.onFailureCallBack(call, statusCode, e);
            closeProgressDialog();
        }
    };

    /**
     * Does nothing unless ErrorCodeUtil accepts the status and body. The user is saved and
     * USER_JSON_CHANGED is posted only when the result carries an object.
     * LOGIN_SUC_SUCCESS_MSGWHAT is posted for any parsed result, even one with a non-zero code.
     */
    private void saveLoginUserInfo(int statusCode, JSONObject jsonObject, boolean isSaveUserNameAndPwd, boolean isThirdLogin) {
        if (ErrorCodeUtil.checkResponseCode(statusCode, this, jsonObject)) {
            LogUtil.d("coder", "jsonObject:" + jsonObject.toString());
            ResultObject resultObject = JSONHelper.getResultObject(jsonObject, User.class);
            User user = null;
            if (resultObject != null) {
                if (resultObject.getObject() != null) {
                    user = (User) resultObject.getObject();
                    UserInfoSaveUtil.saveUserInfo(this, user, jsonObject, isSaveUserNameAndPwd, isThirdLogin);
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.USER_JSON_CHANGED));
                }
                LogUtil.d("coder", "resultObject:" + resultObject.toString());
                EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGIN_SUC_SUCCESS_MSGWHAT));
                LogUtil.d("jife", "isNeedGotoUpdateInfo:" + jsonObject.optInt("isNeedGotoUpdateInfo"));
                // Only code 0 moves on. From there the order is: from equal to FROM_LOGOUT_LOGIN
                // opens the main screen; otherwise result mode hands back RESULT_OK; otherwise a
                // third-party login with a user, while phone validation is on, opens phone
                // binding; otherwise the main screen opens. For example, a WeChat login with from
                // 0, no result mode, a parsed user and validate_phone 1 opens
                // UserBindPhoneActivity without finishing this screen.
                if (resultObject.getCode() == 0) {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGIN_SUCCESS_MSGWHAT));
                    if (from == FROM_LOGOUT_LOGIN) {
                        gotoMainActivity();
                    } else {
                        if (isSetResultOk) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            if (isThirdLogin && user != null && isNeedValidatePhone) {
                                // isSetResultOk is always false in this branch, so the binding
                                // screen is opened outside result mode.
                                NavUtil.gotoUserBindPhoneActivity(this, UserBindPhoneActivity.FROM_THIRD_LOGIN_REGISTER, isSetResultOk, 0);
                            } else {
                                gotoMainActivity();
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Finishes right after navigating, so this login screen does not stay in the back stack under
     * the main screen.
     */
    private void gotoMainActivity() {
        NavUtil.gotoMainActivity(this, 2);
        finish();
    }
}
