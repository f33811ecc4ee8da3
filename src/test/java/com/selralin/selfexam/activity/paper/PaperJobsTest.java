/*
 * Robolectric tests for the papers tab, the subject paper lists and the timed exam, all using
 * paper data from the server. Before each test, chooseSubjects saves subjects 1 and 3 the way the
 * subject picker does. startExam walks from the list to the pre-exam page to the exam. The exam
 * tests call each question's JavaScript bridge object directly, read the answer card, and build
 * the result screen from the intent the exam started. Views are measured and laid out at a fixed
 * size before rows are read, so their view holders exist.
 */
package com.selralin.selfexam.activity.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selralin.commonui.swswtechui.PullToRefresh;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.selfexam.AppTestSupport;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.MainActivity;
import com.selralin.selfexam.db.dao.TikuPracticeRecordDao;
import com.selralin.selfexam.fragment.tiku.JSObject;
import com.selralin.selfexam.fragment.tiku.TikuFragment;
import com.selralin.selfexam.util.nav.NavUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PaperJobsTest {

    /** The subjects a person has chosen (kept as SelectSubjectActivity keeps them). */
    public static void chooseSubjects() throws Exception {
        // Runs the shared setup itself, so a caller needs nothing else.
        AppTestSupport.setUp();
        // The first subject in this list is the one the papers tab shows at first.
        SharePreUtil.saveStringDataToSharePreference(RuntimeEnvironment.getApplication(), "selected_subject_list",
                "[{\"id\":1,\"code\":\"03709\",\"name\":\"马克思主义基本原理概论\",\"examMode\":1},"
                        + "{\"id\":3,\"code\":\"00018\",\"name\":\"计算机应用基础\",\"examMode\":1}]");
    }

    @Before
    public void setUp() throws Exception {
        chooseSubjects();
    }

    @Test
    public void papersTabListsTheChosenSubjectsPapers() throws Exception {
        // Tab 1 of the tab bar is the papers tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tabbar)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tab = main.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView rv = ((PullToRefresh) tab.findViewById(R.id.pullToRefresh)).getRecyclerView();
        // Subject 1 has two papers.
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("03709 马克思主义基本原理概论", text(tab, R.id.tvSelectSubject));
        assertEquals("2023年4月马克思主义基本原理概论真题", row(rv, 0));

        tab.findViewById(R.id.llSubjectFilter).performClick();
        ListView filters = tab.findViewById(R.id.lvFilters);
        // Filter row 1 is the second subject, so the tab switches to subject 3.
        filters.performItemClick(filters.getAdapter().getView(1, null, filters), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00018 计算机应用基础", text(tab, R.id.tvSelectSubject));
        // Twenty rows are the first page; the paging test below loads the next one.
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 20);
        assertEquals("2013年4月计算机应用基础真题", row(rv, 0));

        // The tab's view made again while the fragment lives starts on the first subject.
        Fragment papers = main.getSupportFragmentManager().getFragments().get(1);
        // Detaching and attaching rebuilds the tab's view while the fragment instance stays.
        main.getSupportFragmentManager().beginTransaction().detach(papers).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(papers).commitNow();
        assertEquals("03709 马克思主义基本原理概论", text(papers.getView(), R.id.tvSelectSubject));
    }

    @Test
    public void subjectPapersPageThroughTheServersList() throws Exception {
        // Subject 3.
        PaperListActivity list = paperList("计算机应用基础", 3);
        RecyclerView rv = ((PullToRefresh) list.findViewById(R.id.pullToRefresh)).getRecyclerView();
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 20);
        row(rv, 19);  // 滑到最后一行，加载下一页
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 21);
        // Row 20 is the only paper on the second page.
        assertEquals("2023年4月计算机应用基础真题", row(rv, 20));
    }

    /** A subject's paper list → the pre-exam page → the exam, its questions from the server. */
    private PaperDetailActivity startExam() throws Exception {
        PaperListActivity list = paperList("马克思主义基本原理概论", 1);
        RecyclerView rv = ((PullToRefresh) list.findViewById(R.id.pullToRefresh)).getRecyclerView();
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        tap(rv, 0);
        Activity pre = Robolectric.buildActivity(PaperDetailPreActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("2023年4月马克思主义基本原理概论真题", text(pre.getWindow().getDecorView(), R.id.tvPaperName));
        // The paper allows 150 minutes and is worth 16 points in total.
        assertEquals("考试时间：150分钟|试卷总分：16分", text(pre.getWindow().getDecorView(), R.id.tvExamTime)
                + "|" + text(pre.getWindow().getDecorView(), R.id.tvTotalScore));
        pre.findViewById(R.id.btnStart).performClick();
        PaperDetailActivity exam = Robolectric.buildActivity(PaperDetailActivity.class, shadowOf(pre).getNextStartedActivity()).setup().get();
        // The exam has seven questions.
        AppTestSupport.waitFor(() -> exam.allTikuList.size() == 7);
        // 150 minutes is shown as 02:30:00.
        assertEquals("02:30:00", exam.tvLeftTime.getText().toString());
        return exam;
    }

    @Test
    public void examAnsweredAndSubmittedShowsTheScore() throws Exception {
        PaperDetailActivity exam = startExam();
        jsObject(exam, 0).optionClick("A"); // 第1题 答对（1分）
        jsObject(exam, 1).optionClick("A"); // 第2题 答错（答案B）
        // Moves the looper clock 90 seconds; only the prefix is checked because the seconds can
        // shift by a tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertTrue(exam.tvLeftTime.getText().toString().startsWith("02:28:"));

        exam.findViewById(R.id.llTikuCard).performClick();  // 答题卡：已答的两题填色，点第5题跳过去
        Dialog card = ShadowDialog.getLatestDialog();
        RecyclerView types = card.findViewById(R.id.gvSelectNums);
        int white = exam.getResources().getColor(R.color.white);
        // The answered number turns white; an unanswered one in the next type's row does not.
        assertEquals(white, cardNumber(types, 0, 1).getCurrentTextColor());
        assertNotEquals(white, cardNumber(types, 1, 0).getCurrentTextColor());
        // Clicking a number in row 2 closes the card and moves to that question type.
        cardNumber(types, 2, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(card.isShowing());
        assertEquals("判断题", exam.tvTypeAlias.getText().toString());

        shadowOf(exam).clickMenuItem(R.id.menu_submit);
        // Confirms the submit question.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        View result = result(exam);
        // Only the first nine characters of the time are compared, so seconds do not matter after
        // the 90-second wait.
        assertEquals("得分：1 / 16|答对：1题|答错：1题|未答：6题|用时：00:01:", text(result, R.id.tvScore) + "|" + text(result, R.id.tvRightCount)
                + "|" + text(result, R.id.tvErrorCount) + "|" + text(result, R.id.tvEmptyCount) + "|" + text(result, R.id.tvSpaceTime).substring(0, 9));
        // Exactly one wrong answer is stored for paper 1.
        assertEquals(1, new TikuPracticeRecordDao(exam).findByPkAndModule("1", "pk_paper").stream().filter(r -> r.getIsError() == 1).count());

        jsObject(exam, 1).optionClick("B"); // 交卷后再答对第2题：结果不变
        shadowOf(exam).clickMenuItem(R.id.menu_submit);
        assertEquals("得分：1 / 16", text(result(exam), R.id.tvScore));
    }

    @Test
    public void leavingAsksFirstAndTimeRunningOutSubmits() throws Exception {
        PaperDetailActivity exam = startExam();
        exam.onBackPressed();
        assertEquals(exam.getString(R.string.dialog_exam_exit_msg),
                ((TextView) answerDialog(DialogInterface.BUTTON_NEGATIVE).findViewById(android.R.id.message)).getText().toString());
        assertFalse(exam.isFinishing());

        jsObject(exam, 2).optionMultiClick("A", 1);
        jsObject(exam, 2).optionMultiClick("B", 1);
        jsObject(exam, 2).optionMultiClick("C", 1); // 第3题 多选 A,B,C 答对（2分）
        // 155 minutes passes the 150-minute limit, so the exam submits itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(155));
        View result = result(exam);
        // The time used stops at the full 02:30:00.
        assertEquals("得分：2 / 16|用时：02:30:00", text(result, R.id.tvScore) + "|" + text(result, R.id.tvSpaceTime));
        exam.onBackPressed();  // 已交卷：直接退出
        assertTrue(exam.isFinishing());
    }

    /** A subject's papers, opened as its practice menu opens them (NavUtil). */
    private static PaperListActivity paperList(String title, int subjectId) {
        // A plain host activity; NavUtil starts the list from it, and the started intent is then
        // built.
        Activity host = Robolectric.buildActivity(Activity.class).get();
        NavUtil.gotoPaperListActivity(host, title, subjectId);
        return Robolectric.buildActivity(PaperListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static View result(Activity exam) {
        // Drains the looper first, so the start of the result screen is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(exam).getNextStartedActivity();
        assertEquals(PaperExamResultActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PaperExamResultActivity.class, next).setup().get().getWindow().getDecorView();
    }

    /** The page's script would call the question's bridge object (the WebView runs no JavaScript here). */
    private static JSObject jsObject(PaperDetailActivity exam, int pos) {
        // The page is selected and the looper drained, so that question's fragment has a view.
        exam.viewPager.setCurrentItem(pos);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = ((TikuFragment) exam.fragmentList.get(pos)).getView().findViewById(R.id.wvTiku);
        // The bridge object is registered on the WebView under the name "jsObj".
        return (JSObject) shadowOf(web).getJavascriptInterface("jsObj");
    }

    /** Number i of the answer card's row of one question type. */
    private static TextView cardNumber(RecyclerView types, int row, int i) {
        // The outer list is laid out to get the type's row, then the inner grid is laid out to get
        // its number.
        layout(types);
        RecyclerView grid = types.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.gvTikuList);
        layout(grid);
        return grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvTikuNO);
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1000, 2000);
    }

    /** The paper name shown in row pos of a paper list. */
    private static String row(RecyclerView rv, int pos) {
        // Scrolls and then lays out so a holder for pos exists; reaching the last row also makes
        // the list load its next page.
        rv.scrollToPosition(pos);
        layout(rv);
        return text(rv.findViewHolderForAdapterPosition(pos).itemView, R.id.tvPaperName);
    }

    /** A finger's tap on row pos (the list reports taps through its item-touch listener). */
    public static void tap(RecyclerView rv, int pos) {
        layout(rv);
        View row = rv.findViewHolderForAdapterPosition(pos).itemView;
        // x sits 5 px inside the row's left edge and y at its vertical middle.
        float x = row.getLeft() + 5, y = (row.getTop() + row.getBottom()) / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 10 ms after the down event at the same point, so it reads as a tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the app's question dialog (an AppCompat AlertDialog). */
    private static AlertDialog answerDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
