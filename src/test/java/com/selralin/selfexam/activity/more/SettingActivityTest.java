/*
 * Robolectric tests for the settings screen and the personal-info area picker, run against the
 * server that the app's startup init configures. The static helpers are also imported by
 * VipActivityTest. start must finish before any api call. ask turns a callback api into a blocking
 * call that returns the JSON. login registers a fresh phone user for each test, so tests never
 * share an account. Each test builds activities, clicks views and drains the main looper, then
 * checks preferences, toasts, dialogs or the server's own record.
 */
package com.selralin.selfexam.activity.more;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.selralin.commonui.swswtechui.SwitchButton;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.selfexam.AppTestSupport;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.user.*;
import com.selralin.selfexam.activity.user.util.UserInfoSaveUtil;
import com.selralin.selfexam.api.*;
import com.selralin.selfexam.app.*;
import com.selralin.selfexam.config.*;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.zk.User;
import com.selralin.selfexam.util.AlarmSettingUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.theme.ThemeUtil;
import com.selralin.selfexam.view.SettingSelectAreaItemView;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Consumer;
import java.util.regex.*;

import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        // Every test begins with init done and the server config loaded, so the sign-in and pay
        // paths below find their keys.
        start(app);
    }

    /** As at the app's start: AppInit keeps the server's config (sign-in keys, pay config). */
    static void start(Context c) throws Exception {
        AppInit.init(c);
        // Waits until both the Weibo key and the WeChat app id are non-empty; checking only one
        // could let a test run while the other is still unset.
        AppTestSupport.waitFor(() -> !TextUtils.isEmpty(OAuthConfig.getWeiboAppKey(c)) && !TextUtils.isEmpty(PayConfig.getWxAppId()));
    }

    /** The server's JSON answer to one api call. */
    static JSONObject ask(Consumer<JSONResponseCallBack> api) throws Exception {
        // A one-slot array, because the anonymous callback can only capture an effectively final
        // local; the callback writes slot 0.
        JSONObject[] got = {null};
        api.accept(new JSONResponseCallBack(new JSONParser()) {
            @Override
            public void onSuccessCallBack(Call call, Response r, int status, JSONObject json) {
                // Only the success path is overridden, so got[0] is set only when
                // onSuccessCallBack runs.
                got[0] = json;
            }
        });
        // Blocks until the callback has stored the JSON, which makes the asynchronous api usable
        // as a plain call.
        AppTestSupport.waitFor(() -> got[0] != null);
        return got[0];
    }

    /** Registers a new phone user with the SMS code the server prints, kept as the app keeps it after registering. */
    static User login(Context c) throws Exception {
        // The suffix lies in 10000000..99999998, so the number is always 11 digits; for example,
        // nextInt giving 2345678 yields "13912345678".
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        // The server prints the SMS code to System.err, so err is captured while the code is
        // requested; autoflush is on so the text reaches the buffer.
        System.setErr(new PrintStream(err, true, "UTF-8"));
        try {
            ask(cb -> SmsRecordApi.getCode(phone, 3, cb));
        } finally {
            // Restored in finally, so a failing request does not leave System.err redirected for
            // later code.
            System.setErr(old);
        }
        // Takes the first six-digit group after the marker text; the assertion fails the test if
        // no code was printed.
        Matcher m = Pattern.compile("验证码 (\\d{6})").matcher(err.toString("UTF-8"));
        assertTrue(m.find());
        // The area code 440100 given here is the one areaIsPickedFromTheAreaFile expects to see as
        // its first label.
        JSONObject json = ask(cb -> UserApi.register(phone, "pw123456", "", -1, -1, "440100", "test", m.group(1), cb));
        User u = JSONHelper.getResultObject(json, User.class).getObject();
        // Saved through the app's own util, so activities opened afterwards see a signed-in user.
        UserInfoSaveUtil.saveUserInfo(c, u, json, true, false);
        return u;
    }

    static void idle() {
        // Runs every task now queued on the main looper, so work posted by clicks, and the dialogs
        // that work opens, are done before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, with each parent before its children; a NumberPicker is added but its inner
     * views are not walked.
     */
    static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup && !(v instanceof NumberPicker))
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    SettingActivity open() {
        // setup() drives create, start and resume, so the returned activity has its views ready.
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    /**
     * Reads a settings row's subtitle: first the row by its id, then its tvMoreSubTitle child.
     */
    static String sub(Activity a, int rowId) {
        return ((TextView) a.findViewById(rowId).findViewById(R.id.tvMoreSubTitle)).getText().toString();
    }

    @Test
    public void nightModeOnAndOff() {
        // The first pass turns night mode on and the second turns it off; each click finishes the
        // screen and starts a new one.
        SettingActivity a = open();
        for (boolean night : new boolean[]{true, false}) {
            a.findViewById(R.id.switchBtn).performClick();
            idle();
            assertEquals(night, ThemeUtil.isNightMode(app));
            assertTrue(a.isFinishing());
            // a is replaced by the restarted screen, so the next click and the checks hit the new
            // activity and not the finished one.
            a = Robolectric.buildActivity(SettingActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            TypedValue bg = new TypedValue();
            a.getTheme().resolveAttribute(android.R.attr.windowBackground, bg, true);
            // bg.data is compared as the colour int matching the mode just set.
            assertEquals(app.getColor(night ? R.color.mainBgColor_Night : R.color.mainBgColor), bg.data);
            assertEquals(night, ((SwitchButton) a.findViewById(R.id.switchBtn)).isChecked());
        }
    }

    @Test
    public void examDateIsKeptOnlyWhenNotPast() {
        // Two picks are made: one two months ahead, then 1 January 2020. Only the first is stored;
        // the second leaves the stored value and shows a toast.
        SettingActivity a = open();
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MONTH, 2);
        // GregorianCalendar months count from 0, so 0 is January.
        for (Calendar day : new Calendar[]{later, new GregorianCalendar(2020, 0, 1)}) {
            AlarmSettingUtil.showDatePickerDialog(a, false);
            DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
            d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        // Formatted the same way as the stored value, with a four-digit year and two-digit month
        // and day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(later.getTime()), SharePreUtil.getStringDataByKey(app, "left_time"));
        assertEquals("设置的时间不能早于当前时间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void areaIsPickedFromTheAreaFile() throws Exception {
        login(app);
        PerInfoActivity a = Robolectric.buildActivity(PerInfoActivity.class, new Intent(app, PerInfoActivity.class)).setup().get();
        SettingSelectAreaItemView area = a.findViewById(R.id.llArea);
        TextView label = area.findViewById(R.id.tvSettingContent);
        AppTestSupport.waitFor(() -> "广东 广州".contentEquals(label.getText()));   // the user's area code 440100
        area.performClick();
        idle();
        List<View> views = new ArrayList<>();
        // The pickers and buttons are found by walking the dialog's whole window, not by id.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        List<NumberPicker> pickers = new ArrayList<>();
        for (View v : views) if (v instanceof NumberPicker) pickers.add((NumberPicker) v);
        // The first picker lists the provinces in file order; value 2 picks the third.
        assertArrayEquals(new String[]{"广东", "北京", "江苏"}, pickers.get(0).getDisplayedValues());
        pickers.get(0).setValue(2);
        // setValue does not notify the listener, so the test calls it by hand (old 0, new 2) to
        // make the second picker load that province's list.
        shadowOf(pickers.get(0)).getOnValueChangeListener().onValueChange(pickers.get(0), 0, 2);
        pickers.get(1).setValue(1);
        // Clicks each button labelled 确定 in the dialog.
        for (View v : views) if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) v.performClick();
        assertEquals("江苏 苏州", label.getText().toString());
        // The code kept for the chosen area, which is not the registered 440100.
        assertEquals("320500", area.getSelectAreaCode());
    }

    /** QQ and Weibo: the stand-in app answers and the server binds the account. */
    @Test
    public void bindThirdAccounts() throws Exception {
        User u = login(app);
        for (String action : new String[]{Tencent.ACTION_LOGIN, WBAPIFactory.ACTION_AUTHORIZE}) {
            // Registers an activity with an intent filter for each SDK action, so an intent with
            // that action resolves and the SDK can start it for a result.
            ComponentName cn = new ComponentName(app, action);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, new IntentFilter(action));
        }
        SettingActivity a = open();
        a.findViewById(R.id.llBindQQ).performClick();
        // Returns RESULT_OK as if the sign-in screen had answered; the openid carries the user id,
        // so it differs for each fresh user.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("openid", "qq" + u.getId()).putExtra("access_token", "t1").putExtra("expires_in", "7776000"));
        // The subtitle changes only after the server accepts the bind.
        AppTestSupport.waitFor(() -> "已绑定".equals(sub(a, R.id.llBindQQ)));

        a.findViewById(R.id.llBindWeibo).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("uid", "wb" + u.getId()).putExtra("access_token", "t2").putExtra("expires_in", "3600"));
        AppTestSupport.waitFor(() -> "已绑定".equals(sub(a, R.id.llBindWeibo)));

        JSONObject onServer = ask(cb -> UserApi.getUserDetail(u.getId(), cb)).getJSONObject("object");
        // The three flags are joined into one string to check them at once; bindWeixin stays 0
        // because only the other two were bound.
        assertEquals("0 1 1", onServer.getInt("bindWeixin") + " " + onServer.getInt("bindQQ") + " " + onServer.getInt("bindWeibo"));
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        login(app);
        SettingActivity a = open();
        a.findViewById(R.id.llUserAgreement).performClick();
        // The started agreement page is built so that its action-bar title and the URL its WebView
        // loaded can be checked.
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.useragreement_title), page.getSupportActionBar().getTitle());
        assertEquals("http://app.example/agreement/selfexam_user.html", shadowOf((WebView) page.findViewById(R.id.wvDetail)).getLastLoadedUrl());

        a.findViewById(R.id.llChangePwd).performClick();
        assertEquals(UserChangePwdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.llPhone).performClick();   // a phone already bound is not changed here
        // null means the click started no activity.
        assertNull(shadowOf(a).getNextStartedActivity());

        AppManager.getAppManager().logout(app);   // a QQ user has no phone
        // A random openid makes the server create a new third-party user, who has no phone.
        JSONObject qq = ask(cb -> ThirdLoginApi.getQQUserInfo("t", "qq-only" + new Random().nextInt(), "7776000", -1, "", "test", cb));
        UserInfoSaveUtil.saveUserInfo(app, JSONHelper.getResultObject(qq, User.class).getObject(), qq, false, true);
        // A new screen is opened so its rows show the newly saved user.
        a = open();
        assertEquals("未绑定", sub(a, R.id.llPhone));
        a.findViewById(R.id.llPhone).performClick();
        assertEquals(UserBindPhoneActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
