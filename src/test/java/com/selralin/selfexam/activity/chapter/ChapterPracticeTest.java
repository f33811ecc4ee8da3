/*
 * Tests chapter practice and provides static helpers that the other practice tests import. menu
 * builds SubjectMainActivity for subject 1 and taps an entry. tap lays out a RecyclerView, clicks
 * a row by view id or by a touch, idles the looper and returns the started intent. open and tree
 * build their screens and wait for data from the stub server. The tests go from the menu to the
 * chapter tree, a paper and its result, and check that progress, rate and mark survive a rebuilt
 * tree. They also check that the VIP bank sends a logged-out user to login and that the frequent
 * bank leads through groups and pages to a paper.
 */
package com.selralin.selfexam.activity.chapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selralin.selfexam.AppTestSupport;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.paper.PaperDetailActivity;
import com.selralin.selfexam.activity.paper.PaperExamResultActivity;
import com.selralin.selfexam.activity.subject.SubjectMainActivity;
import com.selralin.selfexam.activity.user.UserLoginActivity;
import com.selralin.selfexam.fragment.tiku.JSObject;
import com.selralin.selfexam.model.zk.ZkSubject;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Chapter practice from a subject's menu; helpers shared by the other practice tests. */
@RunWith(RobolectricTestRunner.class)
public class ChapterPracticeTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    /** Lays out the list, taps row pos (or its view id) and returns the screen it starts. */
    public static Intent tap(Activity a, RecyclerView rv, int pos, int id) {
        View row = row(rv, pos);
        if (id != 0) {
            row.findViewById(id).performClick();
        } else { // 列表项由触摸监听（OnItemClickListener）点击
            float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
            // The up event comes 50 ms after the down, so the gesture reads as a tap.
            rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            rv.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Idling runs the click's posted work before the intent is read. Null means nothing was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    public static View row(RecyclerView rv, int pos) {
        // Measuring with unspecified specs and laying out in 1000x5000 pixels binds enough rows
        // for findViewHolderForAdapterPosition to find pos. A row that falls below that height is
        // not bound, and the call then throws NullPointerException.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The subject's menu (SubjectMainActivity) as the home tab opens it; taps menu entry pos. */
    public static Intent menu(int pos) {
        // Builds the extra the way the home tab passes it to SubjectMainActivity, with only id,
        // name and code set.
        Intent intent = new Intent().putExtra("data_key", JSONHelper.getObject("{\"id\":1,\"name\":\"马克思主义基本原理概论\",\"code\":\"03709\"}", ZkSubject.class));
        Activity menu = Robolectric.buildActivity(SubjectMainActivity.class, intent).setup().get();
        return tap(menu, menu.findViewById(R.id.recyclerViewSubjectMain), pos, R.id.llRoot);
    }

    /** Opens the paper screen and waits for its questions. */
    public static PaperDetailActivity open(Intent intent) throws Exception {
        PaperDetailActivity a = Robolectric.buildActivity(PaperDetailActivity.class, intent).setup().get();
        // The paper counts as loaded once its pager has created at least one question fragment.
        AppTestSupport.waitFor(() -> a.getSupportFragmentManager().getFragments().size() > 0);
        return a;
    }

    /** Chapter practice on tree row pos of subject 1 (2: 第二节, 6 questions; 3: 第二章, 6 questions). */
    public static PaperDetailActivity practice(int pos) throws Exception {
        // Menu entry 2 is the chapter tree, matching the screen order MainHomeTest checks.
        ChapterTreeActivity tree = tree(menu(2));
        return open(tap(tree, tree.findViewById(R.id.recyclerView), pos, R.id.imgBtnPractice));
    }

    /** The text of the top snackbar last shown (SnackBarUtil). */
    public static String snack(Activity a) {
        ViewGroup c = a.findViewById(android.R.id.content);
        // Takes the content frame's last child, where the top snackbar is added, and returns the
        // text of that child's first child.
        return ((TextView) ((ViewGroup) c.getChildAt(c.getChildCount() - 1)).getChildAt(0)).getText().toString();
    }

    /** The page's bridge ("jsObj") on the WebView of a question fragment's view. */
    public static JSObject bridge(View fragmentView, int webViewId) {
        // The interface object comes from the shadow WebView, so tests can call the page's
        // callbacks, such as optionClick, directly without running JavaScript.
        return (JSObject) shadowOf((WebView) fragmentView.findViewById(webViewId)).getJavascriptInterface("jsObj");
    }

    private static ChapterTreeActivity tree(Intent intent) throws Exception {
        ChapterTreeActivity tree = Robolectric.buildActivity(ChapterTreeActivity.class, intent).setup().get();
        // The adapter is set only after the tree data arrives, so a non-null adapter means the
        // rows can be bound.
        AppTestSupport.waitFor(() -> tree.adapter != null);
        return tree;
    }

    @Test
    public void chapterTreePracticeSavesProgressAndMark() throws Exception {
        Intent treeIntent = menu(2);
        ChapterTreeActivity tree = tree(treeIntent);
        RecyclerView rv = tree.findViewById(R.id.recyclerView);
        // The stub data gives four tree rows. Row 1 is the first section, whose paper below has
        // four questions.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("共10道", text(row(rv, 0), R.id.tvTikuCount));
        assertEquals("第一节 物质及其存在方式", text(row(rv, 1), R.id.tvTitle));

        PaperDetailActivity paper = open(tap(tree, rv, 1, R.id.imgBtnPractice));
        assertEquals("第一节 物质及其存在方式", paper.getSupportActionBar().getTitle());
        assertEquals("1/4", text(paper.getWindow().getDecorView(), R.id.tvTikuNumAndTotal));
        // Answering question 1 through the bridge moves the pager on, so the counter goes from 1/4
        // to 2/4.
        bridge(paper.getSupportFragmentManager().getFragments().get(0).getView(), R.id.wvTiku).optionClick("A");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/4", text(paper.getWindow().getDecorView(), R.id.tvTikuNumAndTotal));

        shadowOf(paper).clickMenuItem(R.id.menu_submit);
        Intent result = shadowOf(paper).getNextStartedActivity();
        assertEquals(PaperExamResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen is built after submitting, and the original tree's row 1 then shows
        // one of four answered at a 100% rate.
        Robolectric.buildActivity(PaperExamResultActivity.class, result).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/4", text(row(rv, 1), R.id.tvTikuCount));
        assertEquals("正确率 100%", text(row(rv, 1), R.id.tvMyRate));

        // A fresh tree built from the same intent has to read the progress back from storage. Only
        // the practised row carries the mark.
        RecyclerView again = tree(treeIntent).findViewById(R.id.recyclerView);
        assertEquals("1/4", text(row(again, 1), R.id.tvTikuCount));
        assertEquals(View.VISIBLE, row(again, 1).findViewById(R.id.imgMarked).getVisibility());
        assertEquals(View.GONE, row(again, 3).findViewById(R.id.imgMarked).getVisibility());
    }

    @Test
    public void vipAndFrequentBanksOpenGroupsPagesAndPractice() throws Exception {
        // Menu entry 0 opens the VIP bank and entry 1 the frequent bank. Each waits for its two
        // groups from the stub server.
        ChapterTikuGroupActvity vip = Robolectric.buildActivity(ChapterTikuGroupActvity.class, menu(0)).setup().get();
        RecyclerView groups = vip.pullToRefresh.getRecyclerView();
        AppTestSupport.waitFor(() -> groups.getAdapter().getItemCount() == 2);
        assertEquals("4道", text(row(groups, 0), R.id.tvTikuCount));
        // VIP 题组：未登录先去登录
        Intent login = tap(vip, groups, 0, 0);
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());

        ChapterTikuGroupActvity hf = Robolectric.buildActivity(ChapterTikuGroupActvity.class, menu(1)).setup().get();
        RecyclerView hfGroups = hf.pullToRefresh.getRecyclerView();
        AppTestSupport.waitFor(() -> hfGroups.getAdapter().getItemCount() == 2);
        assertEquals("判断题", text(row(hfGroups, 1), R.id.tvName));
        Activity pages = Robolectric.buildActivity(ChapterTikuPageActivity.class, tap(hf, hfGroups, 1, 0)).setup().get();
        RecyclerView pageList = pages.findViewById(R.id.recyclerPage);
        assertEquals("第1页", text(row(pageList, 0), R.id.tvPage));
        PaperDetailActivity paper = open(tap(pages, pageList, 0, 0));
        // Page 1 of the 判断题 group holds three questions, and the type label shows that group's
        // name.
        assertEquals("1/3", text(paper.getWindow().getDecorView(), R.id.tvTikuNumAndTotal));
        assertEquals("判断题", text(paper.getWindow().getDecorView(), R.id.tvTypeAlias));
    }
}
