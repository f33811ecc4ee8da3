/*
 * Covers the 我的收藏 and 我的错题 lists, which read records from the local SQLite store and load the
 * matching questions from the stub server. The first test, in night mode, favourites a question
 * and answers it, then opens each list. From each list it opens the question and removes it,
 * checking that the list empties. The second test stores 21 favourites directly through the DAO,
 * sees the first 20 and then the 21st once the last row is bound.
 */
package com.selralin.selfexam.activity.more;

import static com.selralin.selfexam.activity.chapter.ChapterPracticeTest.bridge;
import static com.selralin.selfexam.activity.chapter.ChapterPracticeTest.menu;
import static com.selralin.selfexam.activity.chapter.ChapterPracticeTest.open;
import static com.selralin.selfexam.activity.chapter.ChapterPracticeTest.row;
import static com.selralin.selfexam.activity.chapter.ChapterPracticeTest.snack;
import static com.selralin.selfexam.activity.chapter.ChapterPracticeTest.tap;
import static com.selralin.selfexam.activity.chapter.ChapterPracticeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.selralin.selfexam.AppTestSupport;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.chapter.ChapterPracticeTest;
import com.selralin.selfexam.activity.paper.PaperDetailActivity;
import com.selralin.selfexam.activity.paper.PaperExamResultActivity;
import com.selralin.selfexam.db.dao.TikuPracticeRecordDao;
import com.selralin.selfexam.util.theme.ThemeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Collecting from the paper screen; "我的收藏" and "我的错题" from the records in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class CollectionListTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    /** Opens the list from the subject menu (3: 我的收藏, 4: 我的错题) and waits for n rows. */
    private static CollectionListActivity list(int menuPos, int n) throws Exception {
        CollectionListActivity a = Robolectric.buildActivity(CollectionListActivity.class, menu(menuPos)).setup().get();
        RecyclerView rv = a.pullToRefresh.getRecyclerView();
        // The list is ready only when the row count equals n and the refresh has stopped. With n =
        // 0 this checks that a removal emptied the list.
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == n && !a.pullToRefresh.getSwipeRefreshLayout().isRefreshing());
        return a;
    }

    @Test
    public void collectAnswerWrongThenListAndOpenThem() throws Exception {
        // With night mode saved, the question page must load the night variant of the HTML asset.
        ThemeUtil.saveNightMode(RuntimeEnvironment.getApplication(), true);
        PaperDetailActivity paper = ChapterPracticeTest.practice(3);   // 第二章：9 单选（A）...
        View q1 = paper.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("file:///android_asset/app/tiku_night.html", shadowOf((WebView) q1.findViewById(R.id.wvTiku)).getLastLoadedUrl());
        View fav = paper.findViewById(R.id.llFav);
        // Three taps toggle the favourite on, off and on again, each with its own snackbar,
        // leaving the question collected.
        fav.performClick();
        assertEquals("收藏成功", snack(paper));
        fav.performClick();
        assertEquals("已取消收藏", snack(paper));
        fav.performClick();
        // B is chosen so that, after submitting, the question appears in 我的错题, as list(4, 1) below
        // expects.
        bridge(q1, R.id.wvTiku).optionClick("B");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(paper).clickMenuItem(R.id.menu_submit);
        // The result screen is built and the looper idled so the practice record is stored before
        // the lists are opened.
        Robolectric.buildActivity(PaperExamResultActivity.class, shadowOf(paper).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();

        CollectionListActivity collections = list(3, 1);
        assertEquals("我的收藏", collections.getSupportActionBar().getTitle());
        RecyclerView rv = collections.pullToRefresh.getRecyclerView();
        assertEquals("实践是", text(row(rv, 0), R.id.tvHtml));
        PaperDetailActivity detail = open(tap(collections, rv, 0, 0));
        assertEquals("实践是", bridge(detail.getSupportFragmentManager().getFragments().get(0).getView(), R.id.wvTiku).getQuestion());
        // Opened from 我的收藏, the remove-from-errors button is hidden and the collect button shows
        // as pressed.
        assertEquals(View.GONE, detail.findViewById(R.id.llRemoveError).getVisibility());
        assertTrue(detail.findViewById(R.id.tvCollection).isPressed());
        detail.findViewById(R.id.llFav).performClick();
        assertEquals("已取消收藏", snack(detail));
        list(3, 0);

        CollectionListActivity errors = list(4, 1);
        Intent errorIntent = tap(errors, errors.pullToRefresh.getRecyclerView(), 0, 0);
        String api = System.getProperty("selfexam.api");
        // With the app pointed at a closed port the question cannot load, and tapping remove must
        // not crash. The finally block restores the stub address even if the tap throws.
        System.setProperty("selfexam.api", "http://127.0.0.1:1");   // 网络不通，试题未能加载
        try {
            Robolectric.buildActivity(PaperDetailActivity.class, errorIntent).setup().get().findViewById(R.id.llRemoveError).performClick();
        } finally {
            System.setProperty("selfexam.api", api);
        }
        // Opened again with the stub reachable, the remove succeeds and the wrong-answer list ends
        // up empty.
        PaperDetailActivity error = open(errorIntent);
        error.findViewById(R.id.llRemoveError).performClick();
        assertEquals("已移出错题", snack(error));
        list(4, 0);
    }

    /** The list pages the records locally (20 a page) and asks the server for just those ids. */
    @Test
    public void secondPageOfCollections() throws Exception {
        TikuPracticeRecordDao dao = new TikuPracticeRecordDao(RuntimeEnvironment.getApplication());
        // 21 favourites are one more than the 20-row page, so the second page holds exactly one
        // record.
        for (int id : new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 21, 22, 23, 24, 25}) {
            dao.saveOrupdateFav(id, 1, 102, "pk_chapter");
        }
        CollectionListActivity a = list(3, 20);
        RecyclerView rv = a.pullToRefresh.getRecyclerView();
        // Binding row 19, the last row of the first page, triggers the load of the next page.
        row(rv, 19);   // 滑到底，加载下一页
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 21);
        // Only the beginning of row 20's text is checked, which shows the second page's id was
        // fetched and shown.
        assertTrue(text(row(rv, 20), R.id.tvHtml).startsWith("1KB"));
    }
}
