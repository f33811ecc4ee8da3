/*
 * Tests the personal info screen using helpers from UserJobsTest. Each test registers a new phone
 * number, opens the more tab and taps the nickname to reach PerInfoActivity. Fields are edited
 * through their dialogs, saved with the change action, and checked both in the stored user_json
 * preference and on screen. The header is picked from the default header list, and saving with a
 * stale or empty token must lead to the login prompt.
 */
package com.selralin.selfexam.activity.more;

import static com.selralin.selfexam.activity.user.UserJobsTest.click;
import static com.selralin.selfexam.activity.user.UserJobsTest.moreTab;
import static com.selralin.selfexam.activity.user.UserJobsTest.next;
import static com.selralin.selfexam.activity.user.UserJobsTest.pref;
import static com.selralin.selfexam.activity.user.UserJobsTest.register;
import static com.selralin.selfexam.activity.user.UserJobsTest.shown;
import static com.selralin.selfexam.activity.user.UserJobsTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.selralin.commonutil.SharePreUtil;
import com.selralin.selfexam.AppTestSupport;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.MainActivity;
import com.selralin.selfexam.activity.user.UserLoginActivity;
import com.selralin.selfexam.app.AppInit;
import com.selralin.selfexam.util.SysDictUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Personal info: the fields and the header saved to the stub server and shown. */
@RunWith(RobolectricTestRunner.class)
public class PerInfoActivityTest {
    MainActivity main;
    PerInfoActivity info;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        // Initialisation runs directly, and the test waits for the dictionary preference, which
        // holds the default headers the header test picks from.
        AppInit.init(RuntimeEnvironment.getApplication());
        AppTestSupport.waitFor(() -> !pref("dict_json").isEmpty());
    }

    void openInfo(String phone) throws Exception {
        main = register(phone, "abc123");
        moreTab(main);
        info = next(click(main, R.id.tvNickName), PerInfoActivity.class);
    }

    /**
     * Depth-first search, parent before children, returning the first view of the given type or
     * null when there is none.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Opens the row's edit dialog, types into its first EditText and confirms. Idling then runs
     * the dialog's posted callbacks.
     */
    void input(int row, String text) {
        click(info, row);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), EditText.class).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void save() {
        // Calls onOptionsItemSelected directly with a RoboMenuItem carrying the change action's
        // id, without going through the toolbar.
        info.onOptionsItemSelected(new RoboMenuItem(R.id.action_change));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changeNicknameGenderSignature() throws Exception {
        openInfo("13900120101");
        click(info, R.id.tvCopy);
        // The label reads "ID：" followed by the id, so the clipboard must hold the id alone.
        assertEquals(((TextView) info.findViewById(R.id.tvUid)).getText().toString(),
                "ID：" + info.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        // A nickname containing # must be refused with the special-character tip when saving.
        input(R.id.llNickName, "a#b");
        save();
        assertTrue(shown(info).contains(info.getString(R.string.nickname_specialchar_tip)));

        input(R.id.llNickName, "小明");
        input(R.id.llSignature, "天天向上");
        click(info, R.id.llGender);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Position 0 of the sheet's list is expected to be 男, as the on-screen check after saving
        // confirms.
        find(sheet.getWindow().getDecorView(), AdapterView.class).performItemClick(null, 0, 1);
        save();
        // Saving goes through the stub server, so the test waits until the stored user JSON
        // carries the new nickname.
        AppTestSupport.waitFor(() -> pref("user_json").contains("小明"));
        assertTrue(pref("user_json").contains("天天向上"));
        assertTrue(shown(info).contains("男"));
        // The test expects moreTab to return the nickname the more tab shows, so the change must
        // also reach MainActivity.
        assertEquals("小明", moreTab(main));
    }

    @Test
    public void headerFromDefaultHeaders() throws Exception {
        openInfo("13900120102");
        click(info, R.id.imgHeader);
        Dialog cards = ShadowDialog.getLatestDialog();
        assertTrue(cards.isShowing());
        RecyclerView rv = cards.findViewById(R.id.rvHeader);
        // The layout gives the header list a size so position 1 is bound. Picking it must store
        // header_2.png and close the dialog.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgHeader).performClick();
        AppTestSupport.waitFor(() -> pref("user_json").contains("header_2.png"));
        assertTrue(!cards.isShowing());
        // A dictionary the stored JSON lacks gives nothing, not a crash
        assertTrue(SysDictUtil.getDictsByKey("sw_no_such_dict").isEmpty());
        assertNull(SysDictUtil.getDictsByKeyAndValue("sw_no_such_dict", "1"));
    }

    /** A call that needs a user, with a stale token or none, offers login (ErrorCodeUtil, code 401). */
    @Test
    public void staleOrNoTokenLeadsToLogin() throws Exception {
        openInfo("13900120103");
        // Both a token the server rejects and an empty one must end in the login prompt. Each is
        // tried in turn on the same screen.
        for (String token : new String[]{"stale", ""}) {
            SharePreUtil.saveStringDataToSharePreference(info, "token", token);
            save();
            waitShown(info, info.getString(R.string.login_msg_tip));
            // The first Button under the content view is treated as the prompt's action, and
            // tapping it must start UserLoginActivity.
            View action = find(info.findViewById(android.R.id.content), android.widget.Button.class);
            action.performClick();
            assertEquals(UserLoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
