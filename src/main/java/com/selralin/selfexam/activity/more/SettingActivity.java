/*
 * Runs the settings screen: it reads the cached user JSON from shared preferences to show the
 * phone and third-party binding state, and lets a logged-in user bind WeChat, QQ or Weibo, change
 * the password, open agreement pages, switch night mode or delete the account. Each binding flow
 * records its provider in bindType, runs that provider's login, sends the returned token or code
 * to the server through ThirdBindApi, and ends in the shared thirdBindResponseCallBack. That
 * callback updates the cached user and the row subtitle. The screen is registered with EventBus
 * between onCreate and onDestroy and reloads when the user JSON changes. Account deletion asks
 * twice before calling the server.
 */
package com.selralin.selfexam.activity.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.selralin.commonoauth.qq.QQAuthInfo;
import com.selralin.commonoauth.qq.QQOAuthApi;
import com.selralin.commonoauth.qq.listener.BaseUIListener;
import com.selralin.commonoauth.weibo.WeiboOAuthApiUtil;
import com.selralin.commonoauth.weixin.WxOAuthApiUtil;
import com.selralin.commonui.swswtechui.MoreMenuItemView;
import com.selralin.commonui.swswtechui.MoreMenuToggleView;
import com.selralin.commonui.swswtechui.SwitchButton;
import com.selralin.commonui.swswtechui.util.ToastUtil;
import com.selralin.commonui.topsnackbar.SnackBarUtil;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.ValidatorUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.user.UserChangePwdActivity;
import com.selralin.selfexam.api.ThirdBindApi;
import com.selralin.selfexam.api.UserApi;
import com.selralin.selfexam.app.AppConfigUtil;
import com.selralin.selfexam.app.AppManager;
import com.selralin.selfexam.app.BaseApplication;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.config.OAuthConfig;
import com.selralin.selfexam.constants.eventbus.MessageEvent;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.zk.User;
import com.selralin.selfexam.util.AlertDialogUtil;
import com.selralin.selfexam.util.PhoneNumUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.nav.NavUtil;
import com.selralin.selfexam.util.theme.ThemeUtil;
import com.tencent.tauth.Tencent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 更多设置
 * 
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * The switch's initial state is read from ThemeUtil, and each change is saved back there.
	 */
	MoreMenuToggleView lyAutoToggleNightMode;//夜间模式
	View llThirdLogin; // 第三方登录容器
	MoreMenuItemView llPhone, llBindWx, llBindQQ, llBindWeibo, llChangePwd, llAbout; // 绑定手机/微信/QQ/微博/修改密码/关于
	MoreMenuItemView llUserAgreement, llPrivacyAgreement, llVipAgreement; // 用户协议/隐私政策/会员协议
	View llDestoryAccount; //注销账号
	/**
	 * Set only in loadData, and true only when the cached mobile is non-empty and passes
	 * ValidatorUtil.isMobile; while it is false, tapping the phone row opens the bind-phone
	 * screen.
	 */
	boolean isBindPhone;
	/**
	 * These three flags are set only in loadData from the user's bind fields equal to 1; while a
	 * flag is false its row starts a bind, and while it is true a tap does nothing.
	 */
	boolean isBindWeixin; // 是否绑定了微信
	boolean isBindQQ; // 是否绑定了QQ
	boolean isBindWeibo; // 是否绑定了微博
	/**
	 * Written just before each provider login starts and read later in thirdBindResponseCallBack;
	 * any value other than 1 or 2 is treated there as Weibo.
	 */
	int bindType; // 1：绑定微信  2：绑定QQ  3：绑定微博
    /**
     * Parsed from the cached "user_json"; it stays null when the cache is empty or parsing returns
     * null, and then a successful bind updates only nothing locally.
     */
    User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_setting_activity);
		// Registration lets handleEventMsg receive events; it is paired with the unregister in
		// onDestroy so a finished screen is not kept as a subscriber.
		EventBus.getDefault().register(this);
		
		// initViews must run first because setListeners and loadData dereference the view fields
		// it assigns.
		initViews();
		setListeners();
		loadData();
	}
	
	@Override
	public void onDestroy(){
	    super.onDestroy();
	    EventBus.getDefault().unregister(this);
    }
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventMsg(MessageEvent msgEvent) {
	   switch (msgEvent.getMsgWhat()){
           case MessageEvent.USER_JSON_CHANGED:
               // A user JSON change reloads the rows only while logged in, so nothing is re-read
               // after logout.
               if(BaseApplication.getInstance().isLogin()) {
                   loadData();
               }
               break;
       }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("jife", "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        // Results with the request codes marked as QQ authorization go to the Tencent SDK, which
        // reports to loginListener; every other result is handed to the Weibo API when it exists,
        // and super still runs in both cases.
        if (requestCode == 11101 || requestCode == 10102) { // QQ授权登录
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        } else {
            if (WeiboOAuthApiUtil.getInstance().getmWBAPI() != null) {
                WeiboOAuthApiUtil.getInstance().getmWBAPI().authorizeCallback(this, requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	private void initViews() {
		setActionBarTitle("设置", true);
		lyAutoToggleNightMode = findViewById(R.id.lyAutoToggleNightMode);
		llThirdLogin = findViewById(R.id.llThirdLogin); // 第三方登录容器
		llPhone = findViewById(R.id.llPhone);
        llBindWx = findViewById(R.id.llBindWx);
        llBindQQ = findViewById(R.id.llBindQQ);
        llBindWeibo = findViewById(R.id.llBindWeibo);
        llChangePwd = findViewById(R.id.llChangePwd);
        llAbout = findViewById(R.id.llAbout);
        llUserAgreement = findViewById(R.id.llUserAgreement);
        llPrivacyAgreement = findViewById(R.id.llPrivacyAgreement);
        llVipAgreement = findViewById(R.id.llVipAgreement);
        llDestoryAccount = findViewById(R.id.llDestoryAccount);

        // The phone, change-password and delete-account rows are shown only for a logged-in user.
        llPhone.setVisibility(BaseApplication.getInstance().isLogin()?View.VISIBLE:View.GONE);

		String userName = SharePreUtil.getStringDataByKey(this, "userName", "");
		// Third-party binding needs both the "third_login" config flag, which defaults to 1 when
		// absent, and a saved userName; either one missing hides the whole container.
		if(AppConfigUtil.getAppConfig(this, "third_login", 1) == 1 && !TextUtils.isEmpty(userName)) {
            llThirdLogin.setVisibility(View.VISIBLE);
		} else {
            llThirdLogin.setVisibility(View.GONE);
        }

        llChangePwd.setVisibility(BaseApplication.getInstance().isLogin()?View.VISIBLE:View.GONE);
        llDestoryAccount.setVisibility(BaseApplication.getInstance().isLogin()?View.VISIBLE:View.GONE);

        // This check runs after the login-based visibility above, so it can only hide the row: for
        // example, logged in with a saved userName but an empty "pwd" still hides it.
        if(TextUtils.isEmpty(SharePreUtil.getStringDataByKey(this, "userName"))
                || TextUtils.isEmpty(SharePreUtil.getStringDataByKey(this, "pwd"))) {//第三方登录用户不显示修改密码
            llChangePwd.setVisibility(View.GONE);
        }

        // The three SDKs are set up here, before any row can be tapped, because onClick and
        // onActivityResult reach them through getInstance.
        WxOAuthApiUtil.init(this, OAuthConfig.getWxAppId(this));
        QQOAuthApi.init(this, OAuthConfig.getQQAppId(this));
        WeiboOAuthApiUtil.init(this, OAuthConfig.getWeiboAppKey(this), OAuthConfig.getWeiboRedirectUrl(this), OAuthConfig.getWeiboScope(this));
	}

	private void setListeners() {
		// 夜间模式开关：保存后重新打开本页，主题随之切换
		lyAutoToggleNightMode.setChecked(ThemeUtil.isNightMode(this));
		// The listener is attached after the initial setChecked, so restoring the saved state is
		// not handled as a user change.
		lyAutoToggleNightMode.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton view, boolean isChecked) {
				ThemeUtil.saveNightMode(SettingActivity.this, isChecked);
				// The screen restarts with its own intent so the new instance is built with the
				// just-saved theme; finish removes the old one.
				startActivity(getIntent());
				finish();
			}
		});
		llPhone.setOnClickListener(this);
		llBindWx.setOnClickListener(this);
        llBindQQ.setOnClickListener(this);
        llBindWeibo.setOnClickListener(this);
        llChangePwd.setOnClickListener(this);
        llAbout.setOnClickListener(this);
        llUserAgreement.setOnClickListener(this);
        llPrivacyAgreement.setOnClickListener(this);
        llVipAgreement.setOnClickListener(this);
        llDestoryAccount.setOnClickListener(this);
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
	    // When the cache is empty, or parsing gives null, the flags and subtitles keep their
	    // previous values.
	    String userJson = SharePreUtil.getStringDataByKey(this, "user_json");
	    LogUtil.d("jife","userJson:"+userJson);
        if(!TextUtils.isEmpty(userJson)) {
            user = JSONHelper.getObject(userJson, User.class);
            if (user != null) {
                if (!TextUtils.isEmpty(user.getMobile()) && ValidatorUtil.isMobile(user.getMobile())) {
                    isBindPhone = true;
                    // The row shows the number masked by PhoneNumUtil rather than in full.
                    llPhone.setSubTitle(PhoneNumUtil.hidePhoneNum(user.getMobile()));

                } else {
                    isBindPhone = false;
                    llPhone.setSubTitle("未绑定");
                }

                isBindWeixin = user.getBindWeixin() == 1;
                isBindQQ = user.getBindQQ() == 1;
                isBindWeibo = user.getBindWeibo() == 1;
                llBindWx.setSubTitle(isBindWeixin?"已绑定":"未绑定");
                llBindQQ.setSubTitle(isBindQQ?"已绑定":"未绑定");
                llBindWeibo.setSubTitle(isBindWeibo?"已绑定":"未绑定");
            }
        }
	}
	
	@Override
	public void onClick(View v) {
		// Rows are told apart by view id; the bind, phone and change-password rows send a
		// logged-out user to login with the "register_setting" source, while the about and
		// agreement rows need no login.
		switch(v.getId()){
            case R.id.llAbout:// 关于
                NavUtil.gotoAboutActivity(this);
                break;
            case R.id.llBindQQ:// 绑定QQ
                if(!BaseApplication.getInstance().isLogin()){
                    gotoLoginAcitivty(true,"register_setting");
                    return ;
                }
                if(!isBindQQ) {
                    bindType = 2;
                    // The QQ result does not come back here; it arrives through onActivityResult,
                    // which hands it to loginListener.doComplete.
                    QQOAuthApi.getInstance().loginToQQ(SettingActivity.this, loginListener);
                }
                break;
            case R.id.llBindWeibo:// 绑定微博
                if(!BaseApplication.getInstance().isLogin()){
                    gotoLoginAcitivty(true,"register_setting");
                    return ;
                }
                if(!isBindWeibo) {
                    bindType = 3;
                    WeiboOAuthApiUtil.getInstance().login(SettingActivity.this, new WbAuthListener() {
                        @Override
                        public void onComplete(Oauth2AccessToken oauth2AccessToken) {
                            if (oauth2AccessToken != null) {
                                LogUtil.e("jife", "oauth2AccessToken uid:" + oauth2AccessToken.getUid());
                                // The server is called only for a valid session, sending the
                                // token, uid and expiry time as a string; error and cancel do
                                // nothing, and no progress dialog is open yet at that point.
                                if (oauth2AccessToken.isSessionValid()) {
                                    showProgressDialog(R.string.binding);
                                    ThirdBindApi.bindWeiboUserInfo(oauth2AccessToken.getAccessToken(), oauth2AccessToken.getUid(), String.valueOf(oauth2AccessToken.getExpiresTime()), thirdBindResponseCallBack);
                                }
                            }
                        }

                        @Override
                        public void onError(UiError error) {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
                break;
            case R.id.llBindWx:// 绑定微信
                if(!BaseApplication.getInstance().isLogin()){
                    gotoLoginAcitivty(true,"register_setting");
                    return ;
                }
                if(!isBindWeixin) {
                    bindType = 1;
                    WxOAuthApiUtil.getInstance().wxLogin(this, new WxOAuthApiUtil.IWXLoginCallBack() {
                        @Override
                        public void onSuccess(String code) {
                            showProgressDialog(R.string.binding);
                            ThirdBindApi.bindWeixinUserInfo(code, thirdBindResponseCallBack);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onDenied() {
                        }

                        @Override
                        public void onUnSupport() {
                        }
                    });
                }
                break;
            case R.id.llChangePwd:
                if(BaseApplication.getInstance().isLogin()) {
                    NavUtil.gotoUserChangePwdActivity(SettingActivity.this, UserChangePwdActivity.CHANGE_PWD);
                }else{
                    gotoLoginAcitivty(true,"register_setting");
                }
                break;
            case R.id.llDestoryAccount:
                // First of two confirmations; only its positive button moves on to the second
                // dialog.
                AlertDialogUtil.showAlertDialog(this, getString(R.string.dialog_system_title), "注销账号则代表着你的账号将不可用（销毁），账号将处于回收状态，包括之前所有开通过的相关会员服务也将不可用，请你慎重考虑！", "确定注销", "暂不注销",
                        new AlertDialogUtil.AlertDialogClickListener() {
                            @Override
                            public void positiveClick(DialogInterface dialog, int id) {
                                showDestoryAccountAgain();
                            }
                            @Override
                            public void negativeClick(DialogInterface dialog, int id) {
                            }
                            @Override
                            public void neutralClick(DialogInterface dialog, int id) {
                            }
                        });
                break;
            case R.id.llPhone:
                if(!BaseApplication.getInstance().isLogin()){
                    gotoLoginAcitivty(true,"register_setting");
                    return ;
                }
                if(!isBindPhone){
                    // Only an unbound user is sent to the bind-phone screen; a bound number makes
                    // the tap do nothing.
                    NavUtil.gotoUserBindPhoneActivity(SettingActivity.this, 2, true, 0);
                }
                break;
            case R.id.llPrivacyAgreement:
                // Each agreement row opens a web page titled with its own string resource.
                NavUtil.gotoAgreementActivity(SettingActivity.this, getString(R.string.privacyagreement_title), "http://app.example/agreement/selfexam_private.html");
                break;
            case R.id.llUserAgreement:
                NavUtil.gotoAgreementActivity(SettingActivity.this, getString(R.string.useragreement_title), "http://app.example/agreement/selfexam_user.html");
                break;
            case R.id.llVipAgreement:
                NavUtil.gotoAgreementActivity(SettingActivity.this, getString(R.string.vipagreement_title), "http://app.example/agreement/selfexam_vip.html");
                break;
		}
	}

    /**
     * A single-button notice: the empty negative label and the empty handlers mean the dialog only
     * closes.
     */
    private void showBindedMsg(String sysMsg) {
	    AlertDialogUtil.showAlertDialog(this, getString(R.string.sysmsg_title), sysMsg, "确定", "", new AlertDialogUtil.AlertDialogClickListener() {
            @Override
            public void negativeClick(DialogInterface dialog, int id) {
            }
            @Override
            public void neutralClick(DialogInterface dialog, int id) {
            }
            @Override
            public void positiveClick(DialogInterface dialog, int id) {
            }
        });
    }

    /**
     * 注销前提示
     */
    private void showDestoryAccountAgain(){
        // Second confirmation; only its positive button calls destoryAccount.
        AlertDialogUtil.showAlertDialog(this, getString(R.string.sysmsg_title), "确定要注销账号吗？该操作不可逆！请三思。", "确定", "", new AlertDialogUtil.AlertDialogClickListener() {
            @Override
            public void positiveClick(DialogInterface dialog, int id) {
                destoryAccount();
            }

            @Override
            public void negativeClick(DialogInterface dialog, int id) {
            }

            @Override
            public void neutralClick(DialogInterface dialog, int id) {
            }
        });
    }

    /**
     * 注销账号
     */
    private void destoryAccount(){
        // The progress dialog is closed on both the success and the failure path.
        showProgressDialog("正在注销账号...");
        UserApi.destoryAccount(new JSONResponseCallBack(new JSONParser()) {
            @Override
            public void onSuccessCallBack(Call call, Response resultResponse, int statusCode, JSONObject jsonObject) {
                super.onSuccessCallBack(call, resultResponse, statusCode, jsonObject);
                closeProgressDialog();

                // Only when the response code check passes is the logout event posted and the app
                // logged out, so other screens hear of it before AppManager.logout runs.
                if (ErrorCodeUtil.checkResponseCode(statusCode, SettingActivity.this, jsonObject)) {
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGOUT_MSGWHAT));
                    AppManager.getAppManager().logout(SettingActivity.this);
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
     * 重写BaseIUListener
     */
    BaseUIListener loginListener = new BaseUIListener("LOGIN_TAG", this) {
        // The QQ login result arrives here; a null or empty JSON object ends with the failure
        // snackbar before any server call.
        @Override
        protected void doComplete(JSONObject values) {
            super.doComplete(values);
            if (values == null) {
                SnackBarUtil.showErrorMsg(SettingActivity.this, R.string.third_login_failure);
                return;
            }
            if (values != null && values.length() == 0) {
                SnackBarUtil.showErrorMsg(SettingActivity.this, R.string.third_login_failure);
                return;
            }
            if (values != null) {
                try {
                    LogUtil.d("jife","===jsonObject openid==="+values.optString("openid"));
                    // The result is mapped to QQAuthInfo. The token and openid are set on the
                    // Tencent instance only when the access token, expiry and openid are all
                    // non-empty, but the bind request is sent in either case.
                    QQAuthInfo qqAuthInfo = JSONHelper.getObject(values, QQAuthInfo.class);
                    if (!TextUtils.isEmpty(qqAuthInfo.getAccess_token()) && !TextUtils.isEmpty(qqAuthInfo.getExpires_in())
                            && !TextUtils.isEmpty(qqAuthInfo.getOpenid())) {
                        QQOAuthApi.getInstance().getTencent().setAccessToken(qqAuthInfo.getAccess_token(), qqAuthInfo.getExpires_in());
                        QQOAuthApi.getInstance().getTencent().setOpenId(qqAuthInfo.getOpenid());
                    }
                    showProgressDialog(R.string.binding);
                    ThirdBindApi.bindQQUserInfo(qqAuthInfo.getAccess_token(), qqAuthInfo.getOpenid(), qqAuthInfo.getExpires_in(), thirdBindResponseCallBack);
                } catch (Exception e) {
                    LogUtil.e("jife", "====e===" + e.toString());
                }
            }
        }
    };

    /**
     * Shared by all three bind flows, so the success path depends on bindType still holding the
     * value set when that flow started.
     */
    JSONResponseCallBack thirdBindResponseCallBack = new JSONResponseCallBack(new JSONParser()) {
        @Override
        public void onSuccessCallBack(Call call, Response resultResponse, int statusCode, JSONObject response) {
            super.onSuccessCallBack(call, resultResponse, statusCode, response);
            closeProgressDialog();
            // On success the matching bind flag is set to 1 on the cached user and its row shows
            // bound: for example, bindType 2 sets the QQ flag and the QQ subtitle.
            if (ErrorCodeUtil.checkResponseCode(statusCode, SettingActivity.this, response, false)) {
                if (user != null) {
                    switch (bindType) {
                        case 1:
                            user.setBindWeixin(1);
                            llBindWx.setSubTitle("已绑定");
                            break;
                        case 2:
                            user.setBindQQ(1);
                            llBindQQ.setSubTitle("已绑定");
                            break;
                        default:
                            user.setBindWeibo(1);
                            llBindWeibo.setSubTitle("已绑定");
                            break;
                    }
                    // The whole user is written back to "user_json" so a later loadData shows the
                    // same binding state.
                    SharePreUtil.saveStringDataToSharePreference(SettingActivity.this, "user_json", JSON.toJSONString(user));
                }
            } else {
                // On a rejected response, a server message containing the word for "bind" is shown
                // in a dialog, and any other message is shown as a toast.
                String sysMsg = response.optString("msg");
                if(sysMsg.contains("绑定")) {
                    showBindedMsg(sysMsg);
                } else {
                    ToastUtil.showMessage(SettingActivity.this, sysMsg);
                }
            }
        }

        @Override
        public void onFailureCallBack(Call call, int statusCode, IOException e) {
            super.onFailureCallBack(call, statusCode, e);
            // On a network failure only the progress dialog is closed; the row subtitles and cache
            // stay unchanged.
            closeProgressDialog();
        }
    };
}
