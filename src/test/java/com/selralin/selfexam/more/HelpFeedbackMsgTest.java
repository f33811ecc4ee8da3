/*
 * Walks the help and feedback screens and the system-message screens under Robolectric. Each test
 * opens a list through NavUtil, waits for rows loaded from the server, taps a row, and checks the
 * asset the detail WebView loaded and the strings its script bridge returns. The feedback form is
 * checked both for refusing empty content and for what ApiServer.last stores after a submit. The
 * static helpers chain together: next turns a started intent into a live activity, rows waits for
 * and lays out the list, tap clicks a row, and js and snackText read back results.
 */
package com.selralin.selfexam.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selralin.commonui.swswtechui.PullToRefresh;
import com.selralin.selfexam.AppTestSupport;
import com.selralin.selfexam.R;
import com.selralin.selfexam.util.CreateTimeUtil;
import com.selralin.selfexam.util.nav.NavUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.ApiServer;

/** 帮助与反馈、意见反馈、系统消息：lists from the server, a detail page and its JS bridge, feedback kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class HelpFeedbackMsgTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    @Test
    public void faqListOpensDetailAndFeedback() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        NavUtil.gotoFaqListActivity(host);
        Activity list = next(host);
        // Waits for at least three rows; adapter position 1 is the second row.
        RecyclerView rv = rows(list, 3);
        assertEquals("VIP会员有哪些特权？", ((TextView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvTitle)).getText().toString());
        tap(rv, 1);
        Activity detail = next(list);
        WebView wv = detail.findViewById(R.id.wvDetail);
        // The detail page loads its URL asynchronously, so the test waits for it before calling
        // the bridge.
        AppTestSupport.waitFor(() -> shadowOf(wv).getLastLoadedUrl() != null);
        assertEquals("file:///android_asset/app/content.html", shadowOf(wv).getLastLoadedUrl());
        assertEquals("<p>开通VIP后可使用全部题库、历年真题和VIP专属题库。</p>", js(wv, "getContent"));

        // 意见反馈：empty content is refused; text and contact reach the server
        list.findViewById(R.id.btnFeedback).performClick();
        Activity feedback = next(list);
        feedback.findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(feedback.getString(R.string.feedback_content_empty_tip), snackText(feedback));
        // Counts entries first, so the check below does not depend on feedback stored earlier.
        int before = ApiServer.last.feedback().size();
        ((EditText) feedback.findViewById(R.id.etContent)).setText("第3题答案有误");
        ((EditText) feedback.findViewById(R.id.etContact)).setText("13800000000");
        Spinner spinner = feedback.findViewById(R.id.spinner);
        // Spinner position 1 is expected to arrive at the server as contactType 2, as asserted
        // below.
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        feedback.findViewById(R.id.btnSubmit).performClick();
        // The wait ends when the activity finishes, which the test takes as the point at which the
        // feedback has been stored.
        AppTestSupport.waitFor(feedback::isFinishing);
        List<JsonObject> kept = ApiServer.last.feedback();
        assertEquals(before + 1, kept.size());
        JsonObject last = kept.get(kept.size() - 1);
        assertEquals("第3题答案有误", last.get("content").getAsString());
        assertEquals("13800000000", last.get("contact").getAsString());
        assertEquals(2, last.get("contactType").getAsInt());
    }

    @Test
    public void sysMsgListOpensDetail() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        NavUtil.gotoSysMsgActivity(host);
        Activity list = next(host);
        RecyclerView rv = rows(list, 2);
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("请按时报名", ((TextView) row.findViewById(R.id.tvDesc)).getText().toString());
        tap(rv, 1);
        Activity detail = next(list);
        WebView wv = detail.findViewById(R.id.wvDetail);
        AppTestSupport.waitFor(() -> shadowOf(wv).getLastLoadedUrl() != null);
        assertEquals("file:///android_asset/app/sys_msg_detail.html", shadowOf(wv).getLastLoadedUrl());
        assertEquals("2027年4月自考报名提醒", js(wv, "getTitle"));
        assertTrue(js(wv, "getContent").contains("报名即将开始"));
        assertTrue(js(wv, "getPubDateTime").length() > 0);
        // A create time the date parser cannot read gives no date, not a crash
        assertEquals("", CreateTimeUtil.getDataStr("2027/04/01 09:00"));
    }

    /** Sets up the activity that from started last, with the app's own intent. */
    static Activity next(Activity from) throws Exception {
        // Reads the intent the previous activity launched, then builds that class with the same
        // intent and runs it through setup, so the extras the app passed reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    static RecyclerView rows(Activity list, int count) throws Exception {
        RecyclerView rv = ((PullToRefresh) list.findViewById(R.id.pullToRefresh)).getRecyclerView();
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() >= count);
        // Measures and lays out the list at a fixed 1000 by 2000 size, because
        // findViewHolderForAdapterPosition returns null for positions that have not been laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    static void tap(RecyclerView rv, int position) {
        View item = rv.findViewHolderForAdapterPosition(position).itemView;
        // Touches 5 pixels inside the row's top-left corner, in the list's own coordinates, with a
        // down and an up 10 ms apart, so the item's touch handling sees a tap.
        float x = item.getLeft() + 5, y = item.getTop() + 5;
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the page's bridge object as the page's script would. */
    static String js(WebView wv, String getter) throws Exception {
        // The page's bridge is registered under the name jsObj; the getter is invoked by
        // reflection, and setAccessible allows the call even when the bridge class is not public.
        Object bridge = shadowOf(wv).getJavascriptInterface("jsObj");
        java.lang.reflect.Method m = bridge.getClass().getMethod(getter);
        m.setAccessible(true);
        return (String) m.invoke(bridge);
    }

    static String snackText(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // Takes the newest child of the content view as the snackbar and its first child as the
        // message text, so this only works while the snackbar is the last view added there.
        ViewGroup bar = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        return ((TextView) bar.getChildAt(0)).getText().toString();
    }
}
