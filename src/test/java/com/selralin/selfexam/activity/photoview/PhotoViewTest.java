/*
 * Opens a chapter paper through NavUtil the way a calling screen would, then finds the page whose
 * question text begins with the picture marker. It passes that picture's src back through the
 * bridge, the same call the page script makes. The viewer activity is then built from the intent
 * that this call started. The test polls the viewer until its first image holds a bitmap.
 */
package com.selralin.selfexam.activity.photoview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selralin.commonui.imagebrowse.GPreviewActivity;
import com.selralin.selfexam.AppTestSupport;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.chapter.ChapterPracticeTest;
import com.selralin.selfexam.activity.paper.PaperDetailActivity;
import com.selralin.selfexam.activity.paper.constant.PaperConstant;
import com.selralin.selfexam.fragment.tiku.JSObject;
import com.selralin.selfexam.util.nav.NavUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A question's picture tapped in its page opens the picture viewer, which shows the picture from the server. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {
    @Test
    public void questionPictureShowsInTheViewer() throws Exception {
        AppTestSupport.setUp();
        // A bare activity serves only as the starting context, so the started intent can be read
        // from its shadow.
        Activity tree = Robolectric.buildActivity(Activity.class).setup().get();
        NavUtil.gotoPaperDetailActivity(tree, "第一章 计算机基础知识", 0, 111, 1,
                PaperConstant.EXERCISE_MODE, PaperConstant.VIEW_SPECIAL_PAPER_DETAIL);
        PaperDetailActivity paper = ChapterPracticeTest.open(shadowOf(tree).getNextStartedActivity());
        ((ViewPager) paper.findViewById(R.id.viewPager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        JSObject q3 = null;
        for (Fragment f : paper.getSupportFragmentManager().getFragments()) {
            JSObject bridge = ChapterPracticeTest.bridge(f.getView(), R.id.wvTiku);
            if (bridge.getQuestion().startsWith("如图所示")) q3 = bridge;
        }
        String question = q3.getQuestion();
        // Finds the first src attribute; adding 5 skips the five characters src=" so the substring
        // runs from the URL's first character up to the next quote (src=" at index 10 gives a URL
        // starting at 15).
        int src = question.indexOf("src=\"") + 5;
        q3.imageClick(question.substring(src, question.indexOf('"', src)));   // tiku.js: jsObj.imageClick(img.src)

        GPreviewActivity viewer = Robolectric.buildActivity(GPreviewActivity.class,
                shadowOf(paper).getNextStartedActivity()).setup().get();
        ImageView photo = (ImageView) ((ViewPager) viewer.findViewById(com.selralin.commonui.R.id.viewpager)).getChildAt(0);
        // Polls rather than asserting once, because the drawable changes only after the picture
        // arrives from the server.
        AppTestSupport.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);   // not the empty/error placeholder
    }
}
