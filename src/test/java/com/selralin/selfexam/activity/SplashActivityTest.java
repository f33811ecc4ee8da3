/*
 * Covers the two ways out of SplashActivity, each starting from the state AppTestSupport.setUp
 * leaves. On a first launch the agreement dialog shows, and agreeing stores agreement_ok = 1 and
 * moves on to area selection. Background initialisation meanwhile fills the dictionary, module
 * config and pay id preferences. On a later launch, with the agreement accepted and subjects
 * chosen, no dialog appears and MainActivity starts only after a delay. Its tab bar is then read
 * by a recursive text walk.
 */
package com.selralin.selfexam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selralin.commonutil.SharePreUtil;
import com.selralin.selfexam.AppTestSupport;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.select.SelectAreaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so both tests begin from the same prepared state, including the
        // stub server address.
        AppTestSupport.setUp();
    }

    @Test
    public void firstLaunchAgreesThenInitialisesAndChoosesArea() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView tip = dialog.findViewById(R.id.tvAlreadyRead);
        // Characters 70 to 76 of the tip must be the user agreement link. Changing the wording
        // before it shifts this range.
        assertEquals("《用户协议》", tip.getText().subSequence(70, 76).toString());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effects run as posted messages, so the looper is idled before preferences
        // and navigation are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SharePreUtil.getIntDataByKey(splash, "agreement_ok", 0));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SelectAreaActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Initialisation finishes asynchronously, so the test polls until all three values are
        // non-empty. If any one stays empty, the wait times out.
        AppTestSupport.waitFor(() -> !SharePreUtil.getStringDataByKey(splash, "dict_json", "").isEmpty()
                && !SharePreUtil.getStringDataByKey(splash, "appmodule_config", "").isEmpty()
                && !SharePreUtil.getStringDataByKey(splash, "app_pay_wx_app_id", "").isEmpty());
        assertTrue(SharePreUtil.getStringDataByKey(splash, "dict_json").contains("sw_default_header"));
    }

    @Test
    public void laterLaunchWithChosenSubjectsOpensMainWithThreeTabs() throws Exception {
        // Written on the application before the activity is built, so the splash sees a returning
        // user with a major and subjects chosen.
        SharePreUtil.saveIntDataToSharePreference(RuntimeEnvironment.getApplication(), "agreement_ok", 1);
        SharePreUtil.saveIntDataToSharePreference(RuntimeEnvironment.getApplication(), "select_major_id", 1);
        SharePreUtil.saveStringDataToSharePreference(RuntimeEnvironment.getApplication(), "selected_subject_list", "[{\"id\":1,\"name\":\"马克思主义基本原理概论\",\"code\":\"03709\",\"examMode\":1},{\"id\":2,\"name\":\"中国近现代史纲要\",\"code\":\"03708\",\"examMode\":1}]");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Right after setup the splash has shown no dialog and started nothing, because it leaves
        // only after a delay.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // 2500 ms of simulated time covers the splash delay, after which MainActivity must have
        // been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StringBuilder tabs = new StringBuilder();
        texts(main.findViewById(R.id.tabbar), tabs);
        // Texts are joined in view order without separators, so the three tabs read 首页, 真题 and 我的.
        assertEquals("首页真题我的", tabs.toString());
        assertFalse(main.isFinishing());
    }

    /**
     * Unlike ScreenStart's walk, visibility is ignored here and empty TextViews add nothing.
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
