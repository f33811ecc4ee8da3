/*
 * Checks keyword search, from the main menu through paged results to a question's detail screen,
 * and also checks that a pull with no keyword is refused. setUp stores chosen subjects, opens the
 * search screen from the menu, and keeps the result list and the action-bar search box in fields
 * that both tests use. Rows are read by forcing a measure and layout of the list, because nothing
 * draws here.
 */
package com.selralin.selfexam.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selralin.commonui.swswtechui.PullToRefresh;
import com.selralin.selfexam.AppTestSupport;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.MainActivity;
import com.selralin.selfexam.activity.paper.PaperDetailActivity;
import com.selralin.selfexam.activity.paper.PaperJobsTest;
import com.selralin.selfexam.fragment.tiku.JSObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    SearchActivity search;
    RecyclerView rv;
    SearchView box;

    @Before
    public void setUp() throws Exception {
        // Runs the subject choice first, so the main screen built next opens with subjects in
        // place.
        PaperJobsTest.chooseSubjects();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_search);
        search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        rv = ((PullToRefresh) search.findViewById(R.id.pullToRefresh)).getRecyclerView();
        box = searchBox(search.getWindow().getDecorView());
    }

    @Test
    public void keywordListsQuestionsPageByPageAndOpensOne() throws Exception {
        box.setQuery("的", true);
        // The first page fills 20 rows; results arrive asynchronously, hence the wait.
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 20);
        assertEquals("马克思主义哲学的直接理论来源是", question(0));
        question(19);  // 滑到最后一行，加载下一页
        // One more row, 21 in all, shows that the next page held a single result for this keyword.
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 21);
        assertEquals("操作系统是计算机的系统软件。", question(20));

        PaperJobsTest.tap(rv, 0);
        // The detail screen is built from the intent the tap started, so it opens on the tapped
        // question.
        PaperDetailActivity detail = Robolectric.buildActivity(PaperDetailActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals("试题详情", detail.getSupportActionBar().getTitle());
        AppTestSupport.waitFor(() -> detail.getSupportFragmentManager().getFragments().size() > 0);
        Fragment page = detail.getSupportFragmentManager().getFragments().get(0);
        WebView web = page.getView().findViewById(R.id.wvTiku);
        // The bridge registered as jsObj on the page's WebView gives the question text that the
        // page would show.
        assertEquals("马克思主义哲学的直接理论来源是", ((JSObject) shadowOf(web).getJavascriptInterface("jsObj")).getQuestion());
    }

    @Test
    public void pullWithoutKeywordIsRefused() throws Exception {
        // A pull ends with the spinner's settle animation handing the pull to the listener; nothing draws
        // here, so the animation never ends: hand it on as its end does.
        SwipeRefreshLayout swipe = ((PullToRefresh) search.findViewById(R.id.pullToRefresh)).getSwipeRefreshLayout();
        // mListener is a private field of SwipeRefreshLayout, read by reflection; the name must
        // match the library's field, or getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // The empty-keyword tip appears somewhere in the window's text, and no rows are loaded.
        assertTrue(texts(search.getWindow().getDecorView()).contains(search.getString(R.string.search_empty_tip)));
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    private String question(int pos) {
        // Scrolls, then measures and lays out at a fixed 1000×2000 size so the holder for pos is
        // bound; without the layout, findViewHolderForAdapterPosition returns null and the call
        // throws.
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return ((TextView) rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.tvHtml)).getText().toString();
    }

    /** The search box the menu puts in the action bar. */
    private static SearchView searchBox(View v) {
        // Depth-first walk of the view tree that returns the first SearchView found, or null when
        // there is none.
        if (v instanceof SearchView) return (SearchView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SearchView found = searchBox(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static String texts(View v) {
        // Joins every TextView's text in tree order, one per line; a TextView's own children are
        // never visited, and other leaf views add nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
