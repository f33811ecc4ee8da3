/*
 * Robolectric tests for the VIP purchase screen and for VIP prompts on the paper list, reusing
 * SettingActivityTest's static helpers. The price list fetched from the server sets the expiry
 * date shown. Opening needs both a login and the agreement checkbox, and neither payment path
 * leaves the user VIP, either in the app or on the server. tap sends real touch events, because
 * the lists take taps through an item-touch listener.
 */
package com.selralin.selfexam.activity.more;

import static com.selralin.selfexam.activity.more.SettingActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.SystemClock;
import android.view.*;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.selralin.commonui.swswtechui.PullToRefresh;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.pay.wxpay.WXPay;
import com.selralin.selfexam.AppTestSupport;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.paper.*;
import com.selralin.selfexam.activity.user.UserLoginActivity;
import com.selralin.selfexam.api.UserApi;
import com.selralin.selfexam.app.BaseApplication;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        start(app);
    }

    VipActivity open() {
        // The vip_from_page extra gives the screen its source page as "more".
        return Robolectric.buildActivity(VipActivity.class, new Intent(app, VipActivity.class).putExtra("vip_from_page", "more")).setup().get();
    }

    /** A finger's tap on a list item (these lists take taps through an item-touch listener). */
    static void tap(RecyclerView rv, int position) {
        // Measuring and laying out at a fixed 1000x2000 makes the view holders exist with bounds;
        // otherwise findViewHolderForAdapterPosition can return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        View v = rv.findViewHolderForAdapterPosition(position).itemView;
        // The item's centre; for example, an item with top 200 and height 100 gives y = 250.
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms later at the same point, so the list reads it as a tap, not a
        // drag.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * The date n months from now in yyyy-MM-dd, the form the expiry label shows.
     */
    static String months(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, n);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks one button of the newest AlertDialog, then drains the looper so the click's work is
     * done.
     */
    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void pricesFromTheServerAndBothPaymentsEndUnpaid() throws Exception {
        login(app);
        VipActivity a = open();
        RecyclerView rv = a.findViewById(R.id.rvVipPriceList);
        // Waits until the server's three prices have reached the adapter.
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 3);
        TextView expire = a.findViewById(R.id.tvExpireDate);
        // Before any tap, the label shows one month ahead.
        assertEquals(months(1), expire.getText().toString());
        tap(rv, 1);
        View item = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("VIP会员12个月 ¥98.0", ((TextView) item.findViewById(R.id.tvGoodsName)).getText() + " " + ((TextView) item.findViewById(R.id.tvPrice)).getText());
        // After choosing the 12-month item, the label moves to twelve months ahead.
        assertEquals(months(12), expire.getText().toString());

        a.findViewById(R.id.chkAgreement).performClick();
        a.findViewById(R.id.btnOpenVip).performClick();   // WeChat Pay, the default: no WeChat here
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast uses a custom view, so its text is read from tvToast.
        assertEquals(app.getString(R.string.pay_not_install_wx_tip),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString());
        WXPay.getInstance().onResp(BaseResp.ErrCode.ERR_OK);   // a pay answer reaching WXPayEntryActivity afterwards
        idle();
        // Even with an ERR_OK answer delivered, isVip stays false.
        assertFalse(BaseApplication.getInstance().isVip());

        // Switches the pay method to Alipay before the second attempt.
        a.findViewById(R.id.llAliPay).performClick();
        a.findViewById(R.id.btnOpenVip).performClick();   // Alipay: the stand-in answers "not paid"
        // Waits until the AlertDialog for the unpaid order is showing.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && dialog().isShowing());
        assertEquals(app.getString(R.string.dialog_vip_cancel_title), text(dialog(), androidx.appcompat.R.id.alertTitle));
        press(DialogInterface.BUTTON_NEGATIVE);

        assertFalse(BaseApplication.getInstance().isVip());
        // The server's own flag is checked too, and is also 0.
        assertEquals(0, ask(UserApi::checkUserIsVip).getJSONObject("object").getInt("isVip"));
    }

    @Test
    public void openingNeedsALoginAndTheAgreement() throws Exception {
        VipActivity a = open();
        a.findViewById(R.id.btnOpenVip).performClick();
        // Without a login, the button starts the login screen for a result.
        assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        login(app);
        // Now signed in, but the agreement box is still unchecked.
        a.findViewById(R.id.btnOpenVip).performClick();
        idle();
        List<View> views = new ArrayList<>();
        collect(a.getWindow().getDecorView(), views);
        // The tip is found by its text anywhere in the window.
        assertTrue(views.stream().anyMatch(v -> v instanceof TextView && app.getString(R.string.vip_agreement_check_tip).contentEquals(((TextView) v).getText())));
        assertFalse(BaseApplication.getInstance().isVip());
    }

    /** Free papers may prompt for VIP (only a non-VIP with the ad flag on); VIP papers need VIP. */
    @Test
    public void vipPromptsOnThePaperList() throws Exception {
        login(app);
        String config = SharePreUtil.getStringDataByKey(app, "appmodule_config");   // prompt every time, not 2 in 3
        // The config is stored with its quotes escaped, so the escaped form is matched; the
        // assertion ensures the replace below changes something.
        assertTrue(config.contains("\\\"vip_random\\\":3"));
        SharePreUtil.saveStringDataToSharePreference(app, "appmodule_config", config.replace("\\\"vip_random\\\":3", "\\\"vip_random\\\":2"));
        // With the ad flag on, a free paper can prompt a non-VIP user.
        SharePreUtil.saveBooleanDataToSharePreference(app, "isneed_show_ad", true);
        PaperListActivity a = Robolectric.buildActivity(PaperListActivity.class, new Intent(app, PaperListActivity.class)
                .putExtra("title", "真题").putExtra("subject_id", 1)).setup().get();
        RecyclerView rv = ((PullToRefresh) a.findViewById(R.id.pullToRefresh)).getRecyclerView();
        // At least two rows are needed: row 0 is a free paper and row 1 a VIP paper.
        AppTestSupport.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 2);

        tap(rv, 0);
        assertEquals("加油！努力吧！", text(dialog(), androidx.appcompat.R.id.alertTitle));
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the VIP page and passes the prompt as its source.
        assertEquals("random_dialog_paper", shadowOf(a).getNextStartedActivity().getStringExtra("vip_from_page"));
        tap(rv, 0);
        press(DialogInterface.BUTTON_NEGATIVE);
        // The negative button goes on to the pre-exam page instead.
        assertEquals(PaperDetailPreActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        tap(rv, 1);   // a VIP paper, the user not VIP
        assertEquals(app.getString(R.string.vip_tip_view), text(dialog(), android.R.id.message));
        // The VIP paper opens nothing for a non-VIP user.
        assertNull(shadowOf(a).getNextStartedActivity());

        SharePreUtil.saveBooleanDataToSharePreference(app, "isneed_show_ad", false);
        // The dialog is saved so the test can show that none of the next three taps opens a new
        // one.
        Dialog last = ShadowDialog.getLatestDialog();
        // Ad flag off: the free paper opens with no prompt.
        tap(rv, 0);
        SharePreUtil.saveIntDataToSharePreference(app, "is_vip", 1);   // set by the test only
        // With is_vip set to 1, the VIP paper opens.
        tap(rv, 1);
        SharePreUtil.saveBooleanDataToSharePreference(app, "isneed_show_ad", true);
        // A VIP user with the ad flag on gets no prompt on a free paper.
        tap(rv, 0);
        assertSame(last, ShadowDialog.getLatestDialog());
        // Each of the three taps started one activity.
        for (int i = 0; i < 3; i++) assertNotNull(shadowOf(a).getNextStartedActivity());
    }
}
