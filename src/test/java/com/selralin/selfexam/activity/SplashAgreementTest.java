/*
 * Checks the agreement dialog SplashActivity shows on a first launch; each test builds a new
 * splash and keeps its dialog. Declining finishes the splash without starting anything or storing
 * agreement_ok. Each of the two links in the tip opens AgreementActivity with the matching title
 * and page, and the dialog stays open.
 */
package com.selralin.selfexam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selralin.commonutil.SharePreUtil;
import com.selralin.selfexam.AppTestSupport;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.more.AgreementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashAgreementTest {
    SplashActivity splash;
    AlertDialog dialog;

    @Before
    public void launch() throws Exception {
        AppTestSupport.setUp();
        // Starting an activity missing from the manifest now fails, so AgreementActivity must be
        // declared.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The cast to the AppCompat AlertDialog is what gives the tests access to its buttons
        // through getButton.
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void disagreeLeavesTheApp() {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Reading with default 0 shows agreement_ok was never set to 1.
        assertEquals(0, SharePreUtil.getIntDataByKey(splash, "agreement_ok", 0));
    }

    /** The two links of the agreement text open AgreementActivity with the user agreement and the privacy page. */
    @Test
    public void linksOpenTheAgreementPages() {
        TextView tip = dialog.findViewById(R.id.tvAlreadyRead);
        // The test relies on the spans coming back in the same order as the titles array: user
        // agreement first, then privacy.
        ClickableSpan[] links = ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] titles = {splash.getString(R.string.useragreement_title), splash.getString(R.string.privacyagreement_title)};
        for (int i = 0; i < 2; i++) {
            // Calling onClick on the span directly avoids needing a laid-out TextView and touch
            // coordinates.
            links[i].onClick(tip);
            Intent next = shadowOf(splash).getNextStartedActivity();
            AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, next).setup().get();
            assertEquals(titles[i], page.getSupportActionBar().getTitle());
            String url = shadowOf((WebView) page.findViewById(R.id.wvDetail)).getLastLoadedUrl();
            // The loaded URL doubles as the failure message, so a mismatch shows what was actually
            // loaded.
            assertTrue(url, url.endsWith(i == 0 ? "selfexam_user.html" : "selfexam_private.html"));
        }
        assertTrue(dialog.isShowing());
    }
}
