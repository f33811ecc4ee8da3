/*
 * Drives one chapter-practice paper end to end under Robolectric. It calls each page's JavaScript
 * bridge object directly, standing in for the script inside the page, and reads the results from
 * the activity's question list and the counter text. After every click or bridge call the main
 * looper is idled, so the work the app posts has run before the asserts. The single test depends
 * on the order of the six questions that ChapterPracticeTest.practice(2) loads. State built in one
 * step, such as answers, the current page and the group question, carries into the next step.
 */
package com.selralin.selfexam.activity.paper;

import static com.selralin.selfexam.activity.chapter.ChapterPracticeTest.bridge;
import static com.selralin.selfexam.activity.chapter.ChapterPracticeTest.row;
import static com.selralin.selfexam.activity.chapter.ChapterPracticeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selralin.selfexam.AppTestSupport;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.chapter.ChapterPracticeTest;
import com.selralin.selfexam.fragment.tiku.JSObject;
import com.selralin.selfexam.fragment.tiku.TikuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Answering in chapter practice: the page's bridge, show answer, the answer card, sub-questions, reading settings. */
@RunWith(RobolectricTestRunner.class)
public class PaperPracticeTest {
    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts from the common app preparation.
        AppTestSupport.setUp();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so work the app posts after a click or bridge
        // call has finished before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void answeringThroughThePageBridge() throws Exception {
        PaperDetailActivity paper = ChapterPracticeTest.practice(2); // 第二节：4 单选, 5 多选, 6 多选, 8 判断, 16 单选, 13 综合(131 多选, 132 多选)
        View root = paper.getWindow().getDecorView();
        // Takes the bridge object registered on the first page's WebView; calling its methods
        // stands in for the page script.
        JSObject q1 = bridge(paper.fragmentList.get(0).getView(), R.id.wvTiku);
        assertEquals("唯物辩证法的实质和核心是", q1.getQuestion());
        assertTrue(q1.getOptionsArray().contains("\"optionContent\":\"对立统一规律\""));
        q1.optionClick("A");   // 答错（C），自动下一题
        idle();
        // Answer mode 0 together with the counter moving on to 2/6 are the two signs checked for a
        // wrong single-choice answer.
        assertEquals(0, paper.allTikuList.get(0).getAnswerMode());
        assertEquals("2/6", text(root, R.id.tvTikuNumAndTotal));

        View page2 = paper.fragmentList.get(1).getView();
        JSObject q2 = bridge(page2, R.id.wvTiku);
        // The second argument selects (1) or deselects (0) an option: D is picked and then taken
        // back, so the final set is A,B,C.
        q2.optionMultiClick("B", 1);   // 答案 A,B,C：不按选项顺序点
        q2.optionMultiClick("D", 1);
        q2.optionMultiClick("D", 0);
        q2.optionMultiClick("C", 1);
        q2.optionMultiClick("A", 1);
        idle();
        // Mode 1 is reached once the full set A,B,C is picked, even though it was built out of
        // option order.
        assertEquals(1, paper.allTikuList.get(1).getAnswerMode());
        assertEquals("2/6", text(root, R.id.tvTikuNumAndTotal));   // 多选不自动跳

        root.findViewById(R.id.llAnswer).performClick();
        idle();
        // Show answer makes the current page's WebView run showAnswer(); Robolectric records that
        // call as the last loaded URL.
        assertEquals("javascript:showAnswer()", shadowOf((WebView) page2.findViewById(R.id.wvTiku)).getLastLoadedUrl());
        assertEquals("A,B,C", q2.getAnwser());
        assertEquals("意识是人脑对客观世界的反映。", q2.getExplan());

        // 答题卡：已答的实心，未答的空心；点第6题跳过去
        root.findViewById(R.id.llTikuCard).performClick();
        idle();
        Dialog card = ShadowDialog.getLatestDialog();
        RecyclerView grid = card.findViewById(R.id.gvSelectNums);
        // Rows are 0-based. Row 1 (question 2, answered) has the filled circle and row 2 (question
        // 3, unanswered) the empty one; getCreatedFromResId tells which drawable built each
        // background.
        assertEquals(R.drawable.tiku_circular_fill, shadowOf(row(grid, 1).findViewById(R.id.tvTikuNO).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.tiku_circular_empty, shadowOf(row(grid, 2).findViewById(R.id.tvTikuNO).getBackground()).getCreatedFromResId());
        // Row 5 is the sixth question, the group question. Tapping it closes the card and moves
        // the pager to that question.
        row(grid, 5).findViewById(R.id.tvTikuNO).performClick();
        idle();
        assertFalse(card.isShowing());
        assertEquals("6/6", text(root, R.id.tvTikuNumAndTotal));

        // 子题：两道小题各自多选（A,C 与 A,B,D）；页面里点小题号换小题
        TikuFragment group = paper.curTikuFragment;
        // The group question shows its sub-question position and starts on the first of two.
        assertEquals("1/2", text(group.getView(), R.id.tvSubPostitle));
        JSObject sub1 = bridge(group.getCurSubFragment().getView(), R.id.wvSubTiku);
        sub1.optionMultiClick("A", 1);
        sub1.optionMultiClick("C", 1);
        // selectBtnClick takes the sub-question's id (131 or 132), not its position, and is called
        // on the group page's own bridge.
        bridge(group.getView(), R.id.wvTiku).selectBtnClick(132);
        idle();
        assertEquals("2/2", text(group.getView(), R.id.tvSubPostitle));
        JSObject sub2 = bridge(group.getCurSubFragment().getView(), R.id.wvSubTiku);
        for (String option : new String[]{"A", "B", "D"}) sub2.optionMultiClick(option, 1);
        idle();
        // Each child reaches mode 1 after its own complete correct set, and the children are read
        // in order from the sixth entry of the list.
        assertEquals(1, paper.allTikuList.get(5).getChildren().get(0).getAnswerMode());
        assertEquals(1, paper.allTikuList.get(5).getChildren().get(1).getAnswerMode());
        sub2.optionMultiClick("D", 0);   // 改成 A,B：答错，这小题不再得分
        idle();
        // Once the second child's answer no longer matches, its score falls to 0.
        assertEquals(0f, paper.allTikuList.get(5).getChildren().get(1).getMyScore(), 0f);
        bridge(group.getView(), R.id.wvTiku).selectBtnClick(131);
        idle();
        assertEquals("1/2", text(group.getView(), R.id.tvSubPostitle));

        // 视图重建而碎片仍在（小题、单题）：页面照常载入
        Fragment sub = group.getCurSubFragment();
        // Detaching and then attaching with commitNow destroys and rebuilds the view but keeps the
        // fragment instance, so the new WebView must load the question page again.
        group.getChildFragmentManager().beginTransaction().detach(sub).commitNow();
        group.getChildFragmentManager().beginTransaction().attach(sub).commitNow();
        assertEquals("file:///android_asset/app/tiku.html", shadowOf((WebView) sub.getView().findViewById(R.id.wvSubTiku)).getLastLoadedUrl());
        // Index 4 is a plain single-choice page, checked the same way through the activity's own
        // fragment manager.
        Fragment single = paper.fragmentList.get(4);
        paper.getSupportFragmentManager().beginTransaction().detach(single).commitNow();
        paper.getSupportFragmentManager().beginTransaction().attach(single).commitNow();
        assertEquals("file:///android_asset/app/tiku.html", shadowOf((WebView) single.getView().findViewById(R.id.wvTiku)).getLastLoadedUrl());

        // 阅读设置：大字号，题目页随之换成大字号页面
        root.findViewById(R.id.llSetting).performClick();
        idle();
        Dialog settings = ShadowDialog.getLatestDialog();
        // Choosing the large font and saving reloads both the group page and its current sub-page
        // with the large-font page asset.
        settings.findViewById(R.id.tvFontLarge).performClick();
        settings.findViewById(R.id.btnSaveSetting).performClick();
        idle();
        assertEquals("file:///android_asset/app/tiku_lager.html", shadowOf((WebView) group.getView().findViewById(R.id.wvTiku)).getLastLoadedUrl());
        assertEquals("file:///android_asset/app/tiku_lager.html",
                shadowOf((WebView) group.getCurSubFragment().getView().findViewById(R.id.wvSubTiku)).getLastLoadedUrl());
    }
}
