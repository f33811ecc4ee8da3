/*
 * Tests the home screen against the stub server that AppTestSupport sets up. Two chosen subjects
 * are seeded in preferences, MainActivity is built, and the test waits until the refreshed subject
 * list is stored back with question counts. It taps each subject and each of the five subject-menu
 * entries and checks which activity every tap starts, then opens search and messages from the
 * toolbar menu. Finally it rebuilds the home tab's view and destroys the activity, checking that
 * nothing stays scheduled on the main looper.
 */
package com.selralin.selfexam.activity;

import static com.selralin.selfexam.activity.select.ChooseSubjectsTest.item;
import static com.selralin.selfexam.activity.select.ChooseSubjectsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selralin.commonutil.SharePreUtil;
import com.selralin.selfexam.AppTestSupport;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.chapter.ChapterTikuGroupActvity;
import com.selralin.selfexam.activity.chapter.ChapterTreeActivity;
import com.selralin.selfexam.activity.more.CollectionListActivity;
import com.selralin.selfexam.activity.more.sysmsg.SysMsgActivity;
import com.selralin.selfexam.activity.search.SearchActivity;
import com.selralin.selfexam.activity.subject.SubjectExperimentActivity;
import com.selralin.selfexam.activity.subject.SubjectMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainHomeTest {

    /** The home tab shows the chosen subjects with the server's counts and the countdown; a subject opens its menu. */
    @Test
    public void homeTabAndSubjectMenu() throws Exception {
        AppTestSupport.setUp();
        // Starting an activity missing from the manifest now fails, so every navigation checked
        // below also proves its target is declared.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The splash activity only serves as a Context for writing the preferences.
        Activity app = Robolectric.setupActivity(SplashActivity.class);
        // Subject 4 has examMode 2, and the test expects its tap to open
        // SubjectExperimentActivity, while the examMode 1 subject opens SubjectMainActivity.
        SharePreUtil.saveStringDataToSharePreference(app, "selected_subject_list",
                "[{\"id\":1,\"name\":\"马克思主义基本原理概论\",\"code\":\"03709\",\"examMode\":1},"
                        + "{\"id\":4,\"name\":\"计算机应用基础（实践）\",\"code\":\"00019\",\"examMode\":2}]");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        RecyclerView grid = main.findViewById(R.id.recyclerSubject);
        // The list counts as refreshed once the stored JSON gains a tikuCount field, which happens
        // only after the server has answered.
        AppTestSupport.waitFor(() -> SharePreUtil.getStringDataByKey(app, "selected_subject_list").contains("tikuCount"));
        // Row 0 must show a positive count such as 试题：12道. The pattern rejects 0 and leading
        // zeros.
        assertTrue(text(grid, 0, R.id.tvQuestionCount).matches("试题：[1-9]\\d*道"));
        assertEquals("计算机应用基础（实践）", text(grid, 1, R.id.tvSubjectName));
        assertTrue(((TextView) main.findViewById(R.id.tvLeftDays)).getText().toString().matches("\\d+"));

        item(grid, 1).findViewById(R.id.llRoot).performClick();
        // next(main) takes the started intent. Building the target from it checks that the screen
        // starts and takes its title, code plus name, from the extras.
        assertEquals("00019 计算机应用基础（实践）", Robolectric.buildActivity(SubjectExperimentActivity.class, next(main))
                .setup().get().getSupportActionBar().getTitle());
        item(grid, 0).findViewById(R.id.llRoot).performClick();
        SubjectMainActivity subject = Robolectric.buildActivity(SubjectMainActivity.class, next(main)).setup().get();
        RecyclerView menu = subject.findViewById(R.id.recyclerViewSubjectMain);
        // Expected target for each menu position: two group lists, the chapter tree and two
        // collection lists, in the order ChapterPracticeTest and CollectionListTest also rely on.
        Class<?>[] screens = {ChapterTikuGroupActvity.class, ChapterTikuGroupActvity.class, ChapterTreeActivity.class,
                CollectionListActivity.class, CollectionListActivity.class};
        assertEquals(5, menu.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            item(menu, i).findViewById(R.id.llRoot).performClick();
            Intent intent = next(subject);
            // The screen is built before its class is compared, so a target that crashes during
            // setup fails the test even when the intent is right.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }

        shadowOf(main).clickMenuItem(R.id.menu_search);
        assertEquals(SearchActivity.class.getName(), next(main).getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.menu_msg);
        assertEquals(SysMsgActivity.class.getName(), next(main).getComponent().getClassName());

        // The tab's view made again while the fragment lives; the countdown ends with the screen.
        Fragment tab = main.getSupportFragmentManager().getFragments().get(0);
        // Detaching and then attaching destroys and recreates the fragment's view while keeping
        // the fragment. The countdown must therefore be set again on the new view.
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        assertTrue(((TextView) main.findViewById(R.id.tvLeftDays)).getText().toString().matches("\\d+"));
        // Waits for the tab's refresh to end, so no network callback is still pending when the
        // activity is destroyed.
        AppTestSupport.waitFor(() -> !((SwipeRefreshLayout) main.findViewById(R.id.swipeRefresh)).isRefreshing());
        home.pause().stop().destroy();
        // Two minutes of simulated time run any delayed work. getNextScheduledTaskTime then gives
        // Duration.ZERO only if nothing is queued, which shows the countdown stopped with the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /**
     * Idles the main looper so posted click work runs, then returns the newest intent the activity
     * started, or null if it started none.
     */
    static Intent next(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }
}
