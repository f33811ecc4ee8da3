/*
 * Covers the More tab of MainActivity under Robolectric: the logged-out and logged-in headers, the
 * screen each entry starts, the share and market intents, the rating dialog on the third start,
 * the exit dialog on back, and sharing through the OAuth helper. moreTab opens the tab after
 * dismissing any rating dialog, and click idles the main looper so a button's handler has run
 * before the next assertion. The logged-in test first saves a user through the login API and
 * UserInfoSaveUtil, so the tab reads that stored user.
 */
package com.selralin.selfexam.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.selralin.commonoauth.weibo.WeiboOAuthApiUtil;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.selfexam.AppTestSupport;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.MainActivity;
import com.selralin.selfexam.activity.SplashActivity;
import com.selralin.selfexam.activity.user.util.UserInfoSaveUtil;
import com.selralin.selfexam.api.ThirdLoginApi;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.zk.User;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.Call;
import okhttp3.Response;

/** The More tab in MainActivity, its screens, the rate-the-app and exit dialogs, sharing. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    @Test
    public void loggedOutOffersLoginAndEachEntryOpensItsScreen() throws Exception {
        MainActivity main = moreTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.llLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llNickName).getVisibility());
        // Each pair is a field name in R.id and the activity class, relative to the app package,
        // that clicking that view must start; the id is looked up by reflection so the table can
        // stay plain strings.
        String[][] entries = {{"llLogin", "activity.user.UserLoginActivity"}, {"llChoiceSubject", "activity.select.ManagerSubjectActivity"},
                {"llFeedback", "activity.more.faq.FaqListActivity"}, {"llReport", "activity.more.ComplainReportActivity"},
                {"llSetting", "activity.more.SettingActivity"}, {"llAbout", "activity.more.AboutActivity"}};
        for (String[] e : entries) {
            main.findViewById(R.id.class.getField(e[0]).getInt(null)).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the one
            // its own click started.
            assertEquals(e[0], "com.selralin.selfexam." + e[1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.llShare).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text travels inside the chooser intent as its EXTRA_INTENT.
        assertEquals(main.getString(R.string.share_str), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        main.findViewById(R.id.llStar).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://details?id="));

        Activity about = Robolectric.buildActivity(com.selralin.selfexam.activity.more.AboutActivity.class).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tvVersionName)).getText().toString());
        Activity report = Robolectric.buildActivity(com.selralin.selfexam.activity.more.ComplainReportActivity.class).setup().get();
        assertTrue(((TextView) report.findViewById(R.id.tvContent)).getText().toString().contains("report@mail.example"));

        // The tab's view made again while the fragment lives still offers login.
        Fragment more = main.getSupportFragmentManager().findFragmentById(R.id.tabContent);
        // commitNow applies each step at once, so the fragment's view has been destroyed and
        // rebuilt before getView is read.
        main.getSupportFragmentManager().beginTransaction().detach(more).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(more).commitNow();
        assertEquals(View.VISIBLE, more.getView().findViewById(R.id.llLogin).getVisibility());
    }

    @Test
    public void loggedInShowsUserAndVipState() throws Exception {
        final Object[] got = new Object[1];
        ThirdLoginApi.getWeixinUserInfo("wx-code-more", 1, "", "test", new JSONResponseCallBack(new JSONParser()) {
            @Override
            public void onSuccessCallBack(Call call, Response response, int status, JSONObject json) {
                // The user from the login answer is saved together with the raw JSON; got is set
                // only after the save, so waiting on it means the save has finished.
                UserInfoSaveUtil.saveUserInfo(RuntimeEnvironment.getApplication(), JSONHelper.getResultObject(json, User.class).getObject(), json, false, true);
                got[0] = json;
            }
        });
        AppTestSupport.waitFor(() -> got[0] != null);
        MainActivity main = moreTab();
        // The header text is filled in asynchronously, so the test waits for the nickname before
        // checking the other fields.
        AppTestSupport.waitFor(() -> ((TextView) main.findViewById(R.id.tvNickName)).getText().toString().startsWith("微信用户"));
        assertEquals(View.GONE, main.findViewById(R.id.llLogin).getVisibility());
        assertTrue(((TextView) main.findViewById(R.id.tvUid)).getText().toString().startsWith("ID："));
        ImageView vip = main.findViewById(R.id.imgIsVip);
        // getCreatedFromResId tells which drawable resource the ImageView was given, since
        // drawables cannot be compared directly.
        assertEquals(R.drawable.ic_more_vip_gray, shadowOf(vip.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, main.findViewById(R.id.llVipDate).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lyLogout).getVisibility());
    }

    /** The third start asks for a rating until refused; back asks to exit, offering a rating once. */
    @Test
    public void rateAndExitDialogs() {
        SharePreUtil.saveIntDataToSharePreference(RuntimeEnvironment.getApplication(), "agreement_ok", 1);
        MainActivity main = null;
        // Each pass builds SplashActivity and then MainActivity, which counts as one start.
        for (int start = 1; start <= 3; start++) {
            Robolectric.buildActivity(SplashActivity.class).setup();
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // For passes 1 and 2 getLatestDialog stays null, which shows that no dialog was
            // created on those starts.
            assertEquals(start == 3, ShadowDialog.getLatestDialog() != null);
        }
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("亲,你的肯定是我们最大的动力!去市场给个好评吧,谢谢.", message(rate));
        // The negative button is the refusal; after it, the latest dialog on the next start is
        // still the old one and not showing, so no new rating dialog was opened.
        click(rate, DialogInterface.BUTTON_NEGATIVE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The first back press shows msg2 with a neutral rating button; after that rating, the
        // second back press shows msg1, whose positive button finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_exit_msg2), message(exit));
        click(exit, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://"));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_exit_msg1), message(exit));
        click(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareToWeiboReachesItsStandIn() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // init is called before getInstance, and the share is expected as an activity started for
        // result, carrying the title and action_url extras.
        WeiboOAuthApiUtil.init(activity, "wb-key", "wb-redirect", "all");
        WeiboOAuthApiUtil.getInstance().shareToWeibo(activity, "自考题库", "刷历年真题", "https://www.exam-service.example/", R.drawable.ic_more_vip_red);
        org.robolectric.shadows.ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WBAPIFactory.ACTION_SHARE, sent.intent.getAction());
        assertEquals("自考题库", sent.intent.getStringExtra("title"));
        assertEquals("https://www.exam-service.example/", sent.intent.getStringExtra("action_url"));
    }

    private static MainActivity moreTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Dismisses the rating dialog if this start showed one, so it does not sit over the tab
        // being tested.
        Dialog rate = ShadowDialog.getLatestDialog();
        if (rate != null) rate.dismiss();
        ((android.view.ViewGroup) main.findViewById(R.id.tabbar)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
