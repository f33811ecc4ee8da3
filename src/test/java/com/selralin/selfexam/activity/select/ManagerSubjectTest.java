/*
 * Seeds a chosen major and two applied subjects in shared preferences, then opens subject
 * management from the main screen's third tab and adds the remaining subject. It then enters
 * scores until one is accepted. The applied and passed lists are checked by count after each step,
 * and the stored passed list is read back for the score. Reopening the manager checks that the
 * split between the lists persists. Changing a passed subject's score keeps it in the passed list.
 */
package com.selralin.selfexam.activity.select;

import static com.selralin.selfexam.activity.select.ChooseSubjectsTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selralin.commonutil.SharePreUtil;
import com.selralin.selfexam.AppTestSupport;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.MainActivity;
import com.selralin.selfexam.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManagerSubjectTest {

    /** More tab → manage subjects: add a subject, then mark one passed (empty and non-numeric scores refused). */
    @Test
    public void addSubjectsAndMarkOnePassed() throws Exception {
        AppTestSupport.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The splash activity only supplies a context for writing preferences before the main
        // screen reads them.
        Activity app = Robolectric.setupActivity(SplashActivity.class);
        // Two of the major's subjects are marked applied, so the picker later offers exactly one
        // more.
        SharePreUtil.saveIntDataToSharePreference(app, "select_major_id", 2);
        SharePreUtil.saveStringDataToSharePreference(app, "select_major_name", "计算机应用技术");
        SharePreUtil.saveStringDataToSharePreference(app, "selected_subject_list",
                "[{\"id\":1,\"name\":\"马克思主义基本原理概论\",\"code\":\"03709\",\"examMode\":1,\"examTime\":\"2020-04-17 09:00:00\"},"
                        + "{\"id\":3,\"name\":\"计算机应用基础\",\"code\":\"00018\",\"examMode\":1}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tabbar)).getChildAt(2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.llChoiceSubject).performClick();
        ManagerSubjectActivity manager = Robolectric.buildActivity(ManagerSubjectActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView apply = manager.findViewById(R.id.recyclerApply);
        RecyclerView passed = manager.findViewById(R.id.recyclerPass);
        assertEquals(2, apply.getAdapter().getItemCount());

        manager.findViewById(R.id.btnManagerSubject).performClick();
        SelectSubjectActivity select = Robolectric.buildActivity(SelectSubjectActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        RecyclerView notApply = select.findViewById(R.id.recyclerNotApply);
        AppTestSupport.waitFor(() -> notApply.getAdapter().getItemCount() == 1);
        item(notApply, 0).findViewById(R.id.btnOperation).performClick();
        select.findViewById(R.id.btnOk).performClick();
        // Confirming the picker finishes it, and the manager's existing applied list grows from 2
        // to 3.
        assertTrue(select.isFinishing());
        assertEquals(3, apply.getAdapter().getItemCount());

        // Each round opens the score dialog on the first applied row. An empty score and 7x are
        // refused with their toasts and the row stays; 75 is accepted, which moves the subject to
        // passed and leaves applied at 2.
        String[] scores = {"", "7x", "75"};
        String[] refusals = {"请输入你的考试成绩", "输入的考试成绩不合法"};
        for (int i = 0; i < 3; i++) {
            item(apply, 0).findViewById(R.id.btnInputScore).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.etScore)).setText(scores[i]);
            dialog.findViewById(R.id.btnOk).performClick();
            if (i < 2) assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(2, apply.getAdapter().getItemCount());
        assertEquals(1, passed.getAdapter().getItemCount());
        // The passed list is stored as JSON, with the score as a number under yourScore.
        assertTrue(SharePreUtil.getStringDataByKey(app, "passed_subject_list").contains("\"yourScore\":75"));

        main.findViewById(R.id.llChoiceSubject).performClick();
        ManagerSubjectActivity reopened = Robolectric.buildActivity(ManagerSubjectActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The lists are read from the new manager, so the counts come from stored data and not
        // from the first screen.
        apply = reopened.findViewById(R.id.recyclerApply);
        passed = reopened.findViewById(R.id.recyclerPass);
        assertEquals(2, apply.getAdapter().getItemCount());
        item(passed, 0).findViewById(R.id.tvChangeScore).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etScore)).setText("80");
        dialog.findViewById(R.id.btnOk).performClick();
        // Changing a passed subject's score to 80 keeps the passed list at one row.
        assertEquals(1, passed.getAdapter().getItemCount());
    }
}
