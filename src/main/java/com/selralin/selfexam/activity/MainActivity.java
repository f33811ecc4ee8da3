/*
 * Hosts the app's three main tabs (home, paper, more) under a bottom navigation bar, switching
 * between fragments kept in one container by hiding and showing them rather than recreating them.
 * When the current date is past the channel's last publish date, it saves the "isneed_show_ad"
 * preference and shows the inherited star-app dialog. The back key is intercepted to show an exit
 * dialog, which reads that same preference back to decide whether to offer a star button.
 */
package com.selralin.selfexam.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selralin.commonui.pagerbottomtabstrip.NavigationController;
import com.selralin.commonui.pagerbottomtabstrip.PageNavigationView;
import com.selralin.commonui.pagerbottomtabstrip.listener.OnTabItemSelectedListener;
import com.selralin.commonutil.CommonUtil;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.app.AppManager;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.config.GlobalConfig;
import com.selralin.selfexam.fragment.MainHomeFragment;
import com.selralin.selfexam.fragment.MainMoreFragment;
import com.selralin.selfexam.fragment.MainPaperFragment2;
import com.selralin.selfexam.util.AlertDialogUtil;
import com.selralin.selfexam.util.nav.NavUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package com.selralin.selfexam.activity
 * @Description: The activity is main activity of app
 */
public class MainActivity extends BaseActivity {

    //Data
    List<Fragment> fragments = new ArrayList<>();
    NavigationController navigationController;
    /**
     * Records the index most recently passed to showFragemnt; the tab listener supplies its own
     * old index and does not read this.
     */
    int lastTabPos = 0;
    /**
     * Set to true only in onCreate and never reset here; showExitDialog overwrites it from
     * preferences, so a true value saved on an earlier launch still counts.
     */
    boolean isNeedLoadAd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        initViews();
        setDefaultFragment();

        // Once the date passes, this branch runs on every creation of the activity, so the dialog
        // can appear again on each launch.
        if(CommonUtil.isAfterTargetDate(GlobalConfig.getLastPubDateByChannel(this))){
            isNeedLoadAd = true;
            SharePreUtil.saveBooleanDataToSharePreference(this,"isneed_show_ad",isNeedLoadAd);
            showStarAppDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.menu_search:
                NavUtil.gotoSearchActivity(this);
                break;
            case R.id.menu_msg:
                NavUtil.gotoSysMsgActivity(this);
                break;
        }

        // Both handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches the default handling, so this activity is not finished by back;
        // leaving goes through the exit dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews(){
        fragments.add(MainHomeFragment.newInstance());
        fragments.add(MainPaperFragment2.newInstance());
        fragments.add(MainMoreFragment.newInstance());

        PageNavigationView tabbar = findViewById(R.id.tabbar);
        int defSelectColor = getResources().getColor(R.color.colorPrimary);
        // The items must be added in the same order as the fragments list above, or tabs would
        // show the wrong fragments.
        navigationController = tabbar.material()
                .addItem(R.drawable.ic_tab_home_nor, R.drawable.ic_tab_home_sel, getString(R.string.title_home), defSelectColor)
                .addItem(R.drawable.ic_tab_paper_nor, R.drawable.ic_tab_paper_sel, getString(R.string.title_dashboard), defSelectColor)
                .addItem(R.drawable.ic_tab_more_nor, R.drawable.ic_tab_more_sel, getString(R.string.title_notifications), defSelectColor)
                .setDefaultColor(0x56000000)
                .build();

        //Set listener for bottom nav bar selected event
        navigationController.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onSelected(int index, int old) {
                // The new fragment is shown first and the old one hidden in a separate
                // transaction; switching from tab 0 to tab 1 adds fragment 1 (not yet added), then
                // hides fragment 0.
                showFragemnt(index);
                hideFragment(old);
            }

            @Override
            public void onRepeat(int index) {

            }
        });
    }

    private void setDefaultFragment()
    {
        // Only fragment 0 is placed here; the other fragments are added lazily the first time
        // their tab is selected.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.tabContent, fragments.get(0));
        transaction.commit();
    }

    private void showFragemnt(int index){
        lastTabPos = index;
        if(fragments != null){
            if(index < fragments.size()){
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The container's current fragment is hidden before the selected one is shown, so
                // only the selected fragment is visible.
                Fragment lastFragment = fragmentManager.findFragmentById(R.id.tabContent);
                Fragment fr = fragments.get(index);

                //Hide last fragment
                if (fr.isAdded()) {
                    transaction.hide(lastFragment).show(fr);
                } else {
                    transaction.hide(lastFragment).add(R.id.tabContent, fr);
                }
                // Allowing state loss lets the switch go through even after the activity's state
                // was saved, at the cost of the change being dropped if that state is restored.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    private void hideFragment(int index){
        if(fragments != null){
            if(index < fragments.size()){
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment exitFrag = fragments.get(index);
                transaction.hide(exitFrag);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    private void showExitDialog(){
        isNeedLoadAd = SharePreUtil.getBooleanDataByKey(this,"isneed_show_ad",false);
        boolean isStared = SharePreUtil.getBooleanDataByKey(this,"isonbackgoto_starapp",false);
        int hintContentId = R.string.dialog_exit_msg1;
        boolean showStarBtn = false;
        // The star button appears only if the ad flag was saved and the user has not starred yet;
        // for example, flag true and starred false gives the second message plus the star button,
        // while any other pair gives the plain message.
        if(isNeedLoadAd && !isStared) {
            showStarBtn = true;
            hintContentId = R.string.dialog_exit_msg2;
        }
        AlertDialogUtil.showAlertDialog(this, R.string.dialog_system_title, hintContentId,showStarBtn,R.string.dialog_star, new AlertDialogUtil.AlertDialogClickListener() {
            @Override
            public void positiveClick(DialogInterface dialog, int which) {
                AppManager.getAppManager().exitApp(MainActivity.this);
            }

            @Override
            public void neutralClick(DialogInterface dialog, int which) {
                // Saved before leaving, so the star button is never offered again after one tap.
                SharePreUtil.saveBooleanDataToSharePreference(MainActivity.this,"isonbackgoto_starapp",true);
                gotoStarApp();
            }

            // Does nothing, so the dialog just closes and the user stays in the app.
            @Override
            public void negativeClick(DialogInterface dialog, int which) {

            }

        });
    }
}
