/*
 * Runs registration, password login, third-party sign-in, password recovery, password change and
 * account removal through the real screens against the stub server. It also offers static helpers
 * that other tests reuse. A static block copies everything written to System.err into LOG, so
 * smsCode can read the codes the server writes there. Each clicking helper idles the main looper
 * afterwards. Asynchronous results are awaited with AppTestSupport.waitFor on preferences,
 * finishing flags or shown text. Preference keys such as token and user_json hold the account
 * state the tests check.
 */
package com.selralin.selfexam.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selralin.commonoauth.weixin.WxOAuthApiUtil;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.selfexam.AppTestSupport;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.MainActivity;
import com.selralin.selfexam.activity.more.SettingActivity;
import com.selralin.selfexam.app.AppInit;
import com.selralin.selfexam.app.AppManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Account jobs run through the screens against the stub server; SMS codes are read from its log. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    /**
     * StringBuffer is synchronized, so appends from a writing thread and reads inside waitFor do
     * not interleave badly; smsCode clears it before each request.
     */
    static final StringBuffer LOG = new StringBuffer();

    static {
        // Keeps the original stream, so output still reaches it; each byte is both written there
        // and appended to LOG.
        final PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) { err.write(b); LOG.append((char) b); }
        }, true));
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    /**
     * Creates, starts and resumes the activity with the given intent, and returns it.
     */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity the app started, opened. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the next started intent; it is null when nothing was started, which throws here,
        // and a wrong screen fails the assert before anything is built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    public static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    public static void agree(Activity a) { ((CheckBox) a.findViewById(R.id.chkAgreement)).setChecked(true); }

    public static String texts(View v) {
        // Joins texts with a | after each, in tree order; a TextView's children are never visited.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The screen's texts (snackbars too) and the last toast. */
    public static String shown(Activity a) {
        Toast t = ShadowToast.getLatestToast();
        // Appends the latest toast: a custom toast view is walked like the screen, otherwise its
        // plain text is used, and no toast adds nothing. The latest toast stays latest until
        // replaced, so a match can come from an earlier step.
        return texts(a.getWindow().getDecorView()) + (t == null ? "" : t.getView() != null ? texts(t.getView()) : ShadowToast.getTextOfLatestToast());
    }

    /**
     * Polls until the text appears, for replies that arrive from the server after the click has
     * returned.
     */
    public static void waitShown(Activity a, String text) throws Exception { AppTestSupport.waitFor(() -> shown(a).contains(text)); }

    public static String pref(String key) { return SharePreUtil.getStringDataByKey(RuntimeEnvironment.getApplication(), key, ""); }

    /** Taps "get code" and reads the SMS the server sends to the phone. */
    public static String smsCode(Activity a, String phone) throws Exception {
        // Clears LOG first, so a code from an earlier request to the same phone cannot be read.
        LOG.setLength(0);
        type(a, R.id.etPhone, phone);
        click(a, R.id.tvGetCode);
        // Matches the phone, a one-digit type in parentheses, then the first six digits after any
        // non-digits; for example, "to 13900120001 (type 1) code 123456" yields 123456.
        Pattern p = Pattern.compile("to " + phone + " \\(type \\d\\)\\D*(\\d{6})");
        AppTestSupport.waitFor(() -> p.matcher(LOG).find());
        // A new matcher runs the search on LOG again, this time to read the captured group.
        Matcher m = p.matcher(LOG);
        return m.find() ? m.group(1) : null;
    }

    public static UserLoginActivity loginScreen() {
        return open(UserLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class));
    }

    /** Registers from the login screen; returns the main screen the app goes on to. */
    public static MainActivity register(String phone, String pwd) throws Exception {
        // Taps register on a fresh login screen, requests and types the code, sets a password and
        // accepts the agreement. The register screen finishing marks success, and its next started
        // screen must be the main one.
        UserRegisterActivity reg = next(click(loginScreen(), R.id.tvRegister), UserRegisterActivity.class);
        type(reg, R.id.etCode, smsCode(reg, phone));
        type(reg, R.id.etPwd, pwd);
        agree(reg);
        click(reg, R.id.btnRegister);
        AppTestSupport.waitFor(reg::isFinishing);
        return next(reg, MainActivity.class);
    }

    /**
     * Returns the same activity, so calls can chain as in next(click(...), ...).
     */
    public static <T extends Activity> T click(T a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String moreTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.tabbar)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) main.findViewById(R.id.tvNickName)).getText().toString();
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        MainActivity main = register("13900120001", "abc123");
        assertTrue(!pref("token").isEmpty());
        assertEquals("13900120001", pref("userName"));
        // The nickname 学员0001 ends with the registered phone's last four digits.
        assertEquals("学员0001", moreTab(main));
        // An expiry time in the past makes a freshly built main screen show the login prompt
        // instead of the user.
        SharePreUtil.saveStringDataToSharePreference(main, "token_expire_time", "2020-01-01 00:00:00");
        MainActivity expired = Robolectric.buildActivity(MainActivity.class).setup().get();
        moreTab(expired);
        assertEquals(View.VISIBLE, expired.findViewById(R.id.llLogin).getVisibility());
    }

    @Test
    public void registerRefusesBadInput() throws Exception {
        UserRegisterActivity reg = next(click(loginScreen(), R.id.tvRegister), UserRegisterActivity.class);
        type(reg, R.id.etPhone, "1234567");
        // A seven-digit phone is refused; the message is checked straight after the click, since
        // click idles.
        assertTrue(shown(click(reg, R.id.tvGetCode)).contains("请输入正确的手机号"));
        smsCode(reg, "13900120002");
        type(reg, R.id.etCode, "000000");
        type(reg, R.id.etPwd, "abc");
        agree(reg);
        // With a wrong code and a three-letter password, the password rule is reported, before the
        // code is judged.
        assertTrue(shown(click(reg, R.id.btnRegister)).contains("密码为6到16位字母或数字"));
        type(reg, R.id.etPwd, "abc123");
        click(reg, R.id.btnRegister);
        waitShown(reg, "验证码错误或已过期");
        // A failed registration leaves no token.
        assertEquals("", pref("token"));
    }

    @Test
    public void logoutThenLoginByPassword() throws Exception {
        MainActivity main = register("13900120003", "abc123");
        moreTab(main);
        click(main, R.id.lyLogout);
        // Confirming the logout dialog clears the token and shows the login entry on the same main
        // screen.
        ok();
        assertEquals("", pref("token"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.llLogin).getVisibility());

        UserLoginActivity login = loginScreen();
        // The login screen fills in the last user's phone, so only the password is typed.
        assertEquals("13900120003", ((EditText) login.findViewById(R.id.etPhone)).getText().toString());
        type(login, R.id.etPwd, "abc999");
        agree(login);
        click(login, R.id.btnLogin);
        waitShown(login, "用户名或密码错误");
        type(login, R.id.etPwd, "abc123");
        click(login, R.id.btnLogin);
        AppTestSupport.waitFor(login::isFinishing);
        assertEquals("学员0003", moreTab(next(login, MainActivity.class)));
    }

    @Test
    public void qqSignInThenBindPhone() throws Exception {
        // initViews hides the third-party area whatever the config says; its buttons are tapped as they are
        Intent qqApp = new Intent(Tencent.ACTION_LOGIN);
        // Registering an activity for the login action lets the SDK find a client and start it, so
        // the started intent can then be answered with receiveResult.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.tencent.mobileqq";
        info.activityInfo.name = "QQ";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(qqApp, info);
        UserLoginActivity login = loginScreen();
        agree(login);
        click(login, R.id.imgLoginQQ);
        Intent asked = shadowOf(login).getNextStartedActivity();
        assertEquals(Tencent.ACTION_LOGIN, asked.getAction());
        // The result carries an openid, a token and an expiry in seconds; the app then signs in
        // and starts its next screen.
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("openid", "qq-openid-1").putExtra("access_token", "qq-token").putExtra("expires_in", "7776000"));
        AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // is_third_login marks a third-party sign-in, and the stored user JSON holds the default
        // user name for this kind of sign-in.
        assertTrue(SharePreUtil.getBooleanDataByKey(login, "is_third_login", false));
        assertTrue(pref("user_json").contains("QQ用户"));

        UserBindPhoneActivity bind = next(login, UserBindPhoneActivity.class);
        // After a third-party sign-in, the bind screen also asks for a password.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.llPwd).getVisibility());
        String code = smsCode(bind, "13900120004");
        type(bind, R.id.etPwd, "abc123");
        type(bind, R.id.etCode, "000000");
        click(bind, R.id.btnSubmit);
        // A wrong code is refused first; the real code then binds the phone, which shows up in the
        // stored user JSON.
        waitShown(bind, "验证码错误或已过期");
        type(bind, R.id.etCode, code);
        click(bind, R.id.btnSubmit);
        AppTestSupport.waitFor(() -> pref("user_json").contains("13900120004"));
        assertTrue(moreTab(next(bind, MainActivity.class)).startsWith("QQ用户"));
    }

    @Test
    public void weiboSignInAndWechatNotInstalled() throws Exception {
        // AppInit fills app_oauth_config, which the sign-in buttons below read.
        AppInit.init(RuntimeEnvironment.getApplication());
        AppTestSupport.waitFor(() -> !pref("app_oauth_config").isEmpty());
        UserLoginActivity login = loginScreen();
        agree(login);
        click(login, R.id.imgLoginWx);
        // No activity starts from this button and no token is stored.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", pref("token"));
        SendAuth.Resp forged = new SendAuth.Resp();   // a WeChat login answer to no request of this app
        forged.code = "wx-code";
        forged.state = "test_login";
        // The response goes straight to the helper's singleton, and no dialog may open for it.
        WxOAuthApiUtil.getInstance().onResp(forged);
        assertNull(ShadowDialog.getLatestDialog());
        click(login, R.id.imgLoginWeibo);
        // The result carries a uid, a token and an expiry; this sign-in also leads to the
        // bind-phone screen.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("uid", "weibo-uid-1").putExtra("access_token", "wb-token").putExtra("expires_in", "86400"));
        AppTestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(pref("user_json").contains("微博用户"));
        next(login, UserBindPhoneActivity.class);
    }

    @Test
    public void findPasswordAndReset() throws Exception {
        register("13900120005", "abc123");
        // Logs out directly through AppManager, so the login screen starts signed out.
        AppManager.getAppManager().logout(RuntimeEnvironment.getApplication());
        UserFindPwdActivity find = next(click(loginScreen(), R.id.tvForgetPwd), UserFindPwdActivity.class);
        // An unregistered phone is refused when it asks for a code.
        type(find, R.id.etPhone, "13900129999");
        click(find, R.id.tvGetCode);
        waitShown(find, "该手机号未注册");
        String code = smsCode(find, "13900120005");
        type(find, R.id.etCode, "000000");
        click(find, R.id.btnSubmit);
        waitShown(find, "验证码错误或已过期");
        type(find, R.id.etCode, code);
        click(find, R.id.btnSubmit);
        // The correct code starts the reset screen.
        AppTestSupport.waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);

        UserChangePwdActivity reset = next(find, UserChangePwdActivity.class);
        // The old-password row is hidden when the password is reset from a code.
        assertEquals(View.GONE, reset.findViewById(R.id.llOldPwd).getVisibility());
        type(reset, R.id.etNewPwd, "xyz789");
        type(reset, R.id.etNewPwd2, "xyz788");
        // A mismatched second entry is refused with its message.
        assertTrue(shown(click(reset, R.id.btnSubmit)).contains("两次输入的新密码不一致"));
        type(reset, R.id.etNewPwd2, "xyz789");
        click(reset, R.id.btnSubmit);
        AppTestSupport.waitFor(reset::isFinishing);
        // After the reset, the app goes to the login screen, where the new password works.
        UserLoginActivity login = next(reset, UserLoginActivity.class);
        type(login, R.id.etPwd, "xyz789");
        agree(login);
        click(login, R.id.btnLogin);
        AppTestSupport.waitFor(login::isFinishing);
        assertTrue(!pref("token").isEmpty());
    }

    @Test
    public void changePasswordThenDestroyAccount() throws Exception {
        MainActivity main = register("13900120006", "abc123");
        moreTab(main);
        SettingActivity setting = next(click(main, R.id.llSetting), SettingActivity.class);
        UserChangePwdActivity change = next(click(setting, R.id.llChangePwd), UserChangePwdActivity.class);
        type(change, R.id.etOldPwd, "abc124");
        type(change, R.id.etNewPwd, "xyz789");
        type(change, R.id.etNewPwd2, "xyz789");
        // A wrong old password is refused, and the message is checked right after the click.
        assertTrue(shown(click(change, R.id.btnSubmit)).contains("原密码不正确"));
        type(change, R.id.etOldPwd, "abc123");
        String token = pref("token");
        click(change, R.id.btnSubmit);
        AppTestSupport.waitFor(change::isFinishing);
        // A successful change replaces the stored token.
        assertTrue(!pref("token").equals(token));

        click(setting, R.id.llDestoryAccount);
        // Account removal takes two confirmations in a row.
        ok();
        ok();
        // Removal clears the token and user_json; logging in with the last password then fails.
        AppTestSupport.waitFor(() -> pref("token").isEmpty());
        assertEquals("", pref("user_json"));
        UserLoginActivity login = loginScreen();
        type(login, R.id.etPwd, "xyz789");
        agree(login);
        click(login, R.id.btnLogin);
        waitShown(login, "用户名或密码错误");
    }
}
