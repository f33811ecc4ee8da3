/*
 * Walks the first-run choice flow: the area list, the major tabs, the subject picker, then the
 * main screen, and finally the major detail. Each screen is built from the intent the previous one
 * started. Lists that load asynchronously are awaited by their item count before any row is read.
 * The helpers item, text and tap are shared with other tests. tap sends touch events because the
 * list takes item clicks from touches rather than from performClick.
 */
package com.selralin.selfexam.activity.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selralin.commonutil.SharePreUtil;
import com.selralin.selfexam.AppTestSupport;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.MainActivity;
import com.selralin.selfexam.activity.major.MajorDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChooseSubjectsTest {

    /** Area → major (tabs) → subjects → main screen; the choice is kept. */
    @Test
    public void chooseAreaMajorAndSubjects() throws Exception {
        AppTestSupport.setUp();
        // With checkActivities(true), starting an activity whose intent does not resolve throws,
        // so each started screen must be a declared one.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity area = Robolectric.buildActivity(SelectAreaActivity.class).setup().get();
        RecyclerView areas = area.findViewById(R.id.recyclerView);
        // Waits for the three areas to load before any row is read.
        AppTestSupport.waitFor(() -> areas.getAdapter().getItemCount() == 3);
        tap(areas, 0);
        Intent next = shadowOf(area).getNextStartedActivity();
        assertEquals(SelectMajorActivity.class.getName(), next.getComponent().getClassName());

        SelectMajorActivity major = Robolectric.buildActivity(SelectMajorActivity.class, next).setup().get();
        ViewPager pager = major.findViewById(R.id.viewPager);
        assertEquals("本科", pager.getAdapter().getPageTitle(0));
        RecyclerView majors = pager.getChildAt(0).findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> majors.getAdapter().getItemCount() == 2);
        assertEquals("汉语言文学", text(majors, 0, R.id.tvMajorName));
        tap(majors, 0);
        next = shadowOf(major).getNextStartedActivity();

        SelectSubjectActivity subject = Robolectric.buildActivity(SelectSubjectActivity.class, next).setup().get();
        RecyclerView notApply = subject.findViewById(R.id.recyclerNotApply);
        AppTestSupport.waitFor(() -> notApply.getAdapter().getItemCount() == 2);
        subject.findViewById(R.id.btnOk).performClick();
        // With no subject chosen, OK is refused with a toast that uses a custom view (tvToast),
        // and no screen starts.
        assertEquals("请至少选择一个报考科目",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.selralin.commonui.R.id.tvToast)).getText());
        assertEquals(null, shadowOf(subject).getNextStartedActivity());
        // Moving one not-applied subject to the applied list makes the applied count 1, which OK
        // then accepts.
        item(notApply, 0).findViewById(R.id.btnOperation).performClick();
        assertEquals(1, ((RecyclerView) subject.findViewById(R.id.recyclerApply)).getAdapter().getItemCount());
        subject.findViewById(R.id.btnOk).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(subject).getNextStartedActivity().getComponent().getClassName());
        // The choice is stored under selected_subject_list as text that contains the subject's
        // name.
        assertTrue(SharePreUtil.getStringDataByKey(subject, "selected_subject_list").contains("马克思主义基本原理概论"));

        subject.findViewById(R.id.llMajorDetail).performClick();
        MajorDetailActivity detail = Robolectric.buildActivity(MajorDetailActivity.class,
                shadowOf(subject).getNextStartedActivity()).setup().get();
        RecyclerView detailList = detail.findViewById(R.id.recyclerSubject);
        AppTestSupport.waitFor(() -> detailList.getAdapter().getItemCount() == 2);
        assertEquals("中国近现代史纲要", text(detailList, 1, R.id.tvSubjectName));
    }

    public static View item(RecyclerView rv, int pos) {
        // measure(0, 0) passes UNSPECIFIED specs, and the fixed layout then binds holders for the
        // rows it places. A pos with no bound holder gives null, and reading itemView then throws
        // NullPointerException.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    public static String text(RecyclerView rv, int pos, int id) {
        return ((TextView) item(rv, pos).findViewById(id)).getText().toString();
    }

    /** A finger's tap on a row (PullToRefresh takes item clicks from touches). */
    static void tap(RecyclerView rv, int pos) {
        View row = item(rv, pos);
        // Touches 5 pixels inside the row's top-left corner, in the list's coordinates.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point read as a tap; the idle that follows lets
        // the click handler and any started activity run.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
