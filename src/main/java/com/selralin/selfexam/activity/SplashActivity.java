/*
 * Runs the launch screen: it applies a full-screen window and day or night colors, adds one to a
 * stored launch count, and gates the app on a stored agreement consent. On a consented launch it
 * initializes the app and navigates after a 2500 ms delay. Otherwise it shows a consent dialog
 * that cannot be cancelled; agreeing stores consent, initializes the app and navigates at once,
 * while refusing exits. The navigation target depends on whether a subject list and a major id
 * were saved earlier.
 */
package com.selralin.selfexam.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.selralin.commonutil.SharePreUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.app.AppInit;
import com.selralin.selfexam.app.AppManager;
import com.selralin.selfexam.app.BaseApplication;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.util.nav.NavUtil;
import com.selralin.selfexam.util.theme.ThemeUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * @Package com.selralin.selfexam.activity
 * @Description: The activity is splash activity
 */
public class SplashActivity extends BaseActivity {

    //Data
    private boolean isAgreementOk = false;

    View rlSplashRoot;
    TextView tvAppName;
    TextView tvCopyRight;

    /**
     * handleMessage is empty; the handler is used only to post the delayed navigation, and
     * onDestroy clears it.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreenTheme();
        setContentView(R.layout.splash_activity);

        rlSplashRoot = findViewById(R.id.rlSplashRoot);
        tvAppName = findViewById(R.id.tvAppName);
        tvCopyRight = findViewById(R.id.tvCopyRight);

        tvAppName.setTextColor(ThemeUtil.isNightMode(this) ? getResources().getColor(R.color.splash_appname_night):
                getResources().getColor(R.color.splash_appname_normal));
        tvCopyRight.setTextColor(ThemeUtil.isNightMode(this) ? getResources().getColor(R.color.splash_copyright_night):
                getResources().getColor(R.color.splash_copyright_normal));
        rlSplashRoot.setBackgroundColor(ThemeUtil.isNightMode(this) ? getResources().getColor(R.color.splash_bg_night):
                getResources().getColor(R.color.splash_bg_normal));
        // Consent is stored as an int, and only the value 1 counts as agreed; a missing key reads
        // as 0.
        isAgreementOk = SharePreUtil.getIntDataByKey(this,"agreement_ok",0) == 1 ? true : false;
        // Each start is counted once; BaseActivity.showStarAppDialog reads the count.
        SharePreUtil.saveIntDataToSharePreference(this,"app_laucher_count",SharePreUtil.getIntDataByKey(this,"app_laucher_count",0) + 1);

        // On a consented launch initialization happens here, before any navigation; the first-run
        // path runs it inside okClick instead.
        if(isAgreementOk){
            AppInit.init(this);
        }

        if(!isAgreementOk) {
            showAgreementTipDialog(new AgreementTipDialogClickListener() {

                @Override
                public void okClick() {
                    isAgreementOk = true;
                    SharePreUtil.saveIntDataToSharePreference(SplashActivity.this,"agreement_ok",1);
                    // Initialization runs only after consent has been saved, and okClick also
                    // starts the analytics SDK, which this activity does not call on consented
                    // launches.
                    AppInit.init(SplashActivity.this);
                    BaseApplication.getInstance().initUmengSdk();
                }
            });
        }else{
            // Only consented launches wait on the splash; after the dialog, navigation is
            // immediate.
            checkAddIsNeedShow();
        }
    }

    private void setFullScreenTheme() {
        // Any failure while changing window flags is swallowed, leaving the default window so the
        // splash still opens.
        try {
            // On Android P and later the layout extends under the status and navigation bars;
            // older versions use plain full-screen flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent can track the time this screen is visible.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallowing back keeps the user from leaving the splash; it ends only through the dialog
        // or the timed navigation.
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME){
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void checkAddIsNeedShow() {
        // Waits 2500 ms before leaving the splash screen; onDestroy clears the handler, so the
        // runnable does not fire after the activity ends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoNextActivity();
            }
        },2500);
    }

    private void gotoNextActivity(){
        // Both stored values must be present: for example, a saved list with major id 0 still goes
        // to area selection, and only a non-empty list with an id above 0 opens the main screen.
        String lastSelectedList = SharePreUtil.getStringDataByKey(this,"selected_subject_list");
        int lastSelectMajorId = SharePreUtil.getIntDataByKey(this,"select_major_id",0);
        //Auto skip main activity
        if(!TextUtils.isEmpty(lastSelectedList) && lastSelectMajorId > 0) {
            NavUtil.gotoMainActivity(this);
            // Both branches finish the splash, so back from the next screen does not return here.
            finish();
        }else{
            NavUtil.gotoSelectAreaActivity(this);
            finish();
        }
    }

    private void showAgreementTipDialog(final AgreementTipDialogClickListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog only closes through one of its two buttons.
        builder.setCancelable(false);
        builder.setTitle(R.string.dialog_cozy_title);
        View tView = LayoutInflater.from(this).inflate(R.layout.agreement_dialog_view,null);
        TextView tvAlreadyRead = tView.findViewById(R.id.tvAlreadyRead);
        setAgreementTextView(tvAlreadyRead);

        builder.setView(tView);
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(listener != null) {
                    listener.okClick();
                }
                // okClick runs first, so initialization is done before the next activity starts.
                gotoNextActivity();
            }
        });
        builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Refusing stores nothing, so the consent dialog appears again on the next launch.
                AppManager.getAppManager().exitApp(SplashActivity.this);
            }
        });
        builder.create().show();

    }

    private void setAgreementTextView(TextView tvAlreadyRead) {
        String totalStr = getString(R.string.agreement_cozy_tip);
        SpannableString aggrementStr = new SpannableString(totalStr);
        // Span offsets are character positions in the agreement_cozy_tip string; if that text
        // changes, the links cover the wrong characters, or setSpan throws if the text gets
        // shorter than 83 characters.
        aggrementStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NavUtil.gotoAgreementActivity(SplashActivity.this,
                        getString(R.string.useragreement_title),
                        "http://app.vendor.example/agreement/selfexam_user.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in the primary color without the default underline.
                ds.setColor(ContextCompat.getColor(SplashActivity.this, R.color.colorPrimary));
                ds.setUnderlineText(false);//设置文字下划线
            }
        }, 70, 76, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        aggrementStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NavUtil.gotoAgreementActivity(SplashActivity.this,
                        getString(R.string.privacyagreement_title),
                        "http://app.vendor.example/agreement/selfexam_private.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(SplashActivity.this, R.color.colorPrimary));
                ds.setUnderlineText(false);//设置文字下划线
            }

        }, 77, 83, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


        // Colors the same two ranges as the clickable spans, so the link text keeps the primary
        // color even while the click spans are not redrawing it.
        aggrementStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                this, R.color.colorPrimary)), 70, 76, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        aggrementStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                this, R.color.colorPrimary)), 77, 83, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        tvAlreadyRead.setText(aggrementStr);
        // Without a link movement method, the ClickableSpan handlers never receive taps.
        tvAlreadyRead.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Called from the positive button before navigation, letting the caller save consent and
     * initialize first.
     */
    interface AgreementTipDialogClickListener{
        void okClick();
    }
}
