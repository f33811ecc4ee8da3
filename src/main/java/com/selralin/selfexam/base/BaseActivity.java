/*
 * Base class for the app's screens. In onCreate it applies the day or night theme, except in
 * MainActivity and SplashActivity. It then registers the screen with AppManager and builds one
 * progress dialog that the show and close helpers reuse. Resume and pause are reported to Umeng
 * analytics. The class also gathers helpers for action bar titles, a rate-the-app prompt, runtime
 * permissions and login or VIP checks. Permission results arrive in onRequestPermissionsResult.
 * From there they go to the stored PermissionsCallBack directly when handlePermissionsBySelf is
 * set, or through EasyPermissions and then onPermissionsGranted or onPermissionsDenied. Because
 * progressDialog is created in onCreate, the dialog helpers only work after super.onCreate has run
 * in the subclass.
 */
package com.selralin.selfexam.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.selralin.commonui.topsnackbar.SnackBarUtil;
import com.selralin.commonutil.PermissionsNavUtil;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.SysUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.MainActivity;
import com.selralin.selfexam.activity.SplashActivity;
import com.selralin.selfexam.app.AppManager;
import com.selralin.selfexam.app.BaseApplication;
import com.selralin.selfexam.constants.PermissionsConstants;
import com.selralin.selfexam.util.AlertDialogUtil;
import com.selralin.selfexam.util.nav.NavUtil;
import com.selralin.selfexam.util.theme.ThemeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so that
 * EasyPermissions.onRequestPermissionsResult can call back into onPermissionsGranted and
 * onPermissionsDenied on this activity.
 */
public class BaseActivity extends AppCompatActivity implements
        EasyPermissions.PermissionCallbacks{

    int laucherCount; //应用启动次数
    ProgressDialog progressDialog; //进度对话框

    /**
     * Read once in onCreate, so a theme change made later takes effect only when the activity is
     * created again.
     */
    boolean isNightMode; //是否夜间主题

    //判断是否有权限是否同意和请求权限用到的属性
    boolean handlePermissionsBySelf=false; //是否自己处理权限
    String[] requestPerms; //请求权限
    int requestPermsCode; //请求权限的code
    /**
     * A single slot: each request method or setter replaces the previous callback, so only the
     * latest caller hears results, and a null callback means results are dropped.
     */
    PermissionsCallBack permissionsCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //判断是否进行默认主题还是夜间主题
        isNightMode=ThemeUtil.isNightMode(this);
        // The two excluded screens keep the theme they were started with; every other subclass
        // gets its theme set here.
        if(!(this instanceof MainActivity) && !(this instanceof SplashActivity)){
            ThemeUtil.setActivityTheme(this,isNightMode);
        }
        // The theme is set before super.onCreate so the window and views that AppCompat creates
        // pick it up; setting it later would not restyle them.
        super.onCreate(savedInstanceState);
        //添加当前Activity到Activity管理类，以便后期对Activity进行操作
        AppManager.getAppManager().addActivity(this);
        // The dialog style follows the same night-mode flag that chose the activity theme.
        if(isNightMode) {
            progressDialog = new ProgressDialog(this, R.style.NightProgressDialog);
        }else{
            progressDialog = new ProgressDialog(this);
        }
        // Touches outside never dismiss it; whether the back key cancels it is decided on each
        // show through setCancelable.
        progressDialog.setCanceledOnTouchOutside(false);
        LogUtil.e("jife","===="+this.getClass().getName());
        if(this instanceof SplashActivity){
            LogUtil.e("jife","==this instanceof SplashActivity==");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Dismissing here keeps a still-showing dialog from outliving its window when the activity
        // is destroyed.
        if(progressDialog!=null)progressDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //actionbar上一页的按钮处理
        if(item.getItemId()==android.R.id.home){
            // After handling back, execution still falls through to super, and super's result is
            // returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setActionBarTitle(String title,boolean isCanBack){
        // With no support action bar, for example under a theme without one, all of these title
        // helpers silently do nothing.
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(isCanBack);
        }
    }

    protected void setActionBarTitle(int title,boolean isCanBack){
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(isCanBack);
        }
    }

    protected void setActionBarTitle(String title){
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setTitle(title);
        }
    }

    protected void setActionBarTitle(int title){
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setTitle(title);
        }
    }

    protected void setDisplayHomeAsUpEnabled(boolean isCanBack){
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(isCanBack);
        }
    }

    //====================显示进度条相关 BEGIN=====================
    public void showProgressDialog(int msgTip) {
        showProgressDialog(getString(msgTip));
    }

    public void showProgressDialog(int msgTip, boolean isCan) {
        showProgressDialog(getString(msgTip), isCan);
    }

    public void showProgressDialog(String msgTip) {
        showProgressDialog(null, msgTip, true);
    }

    public void showProgressDialog(String msgTip, boolean isCan) {
        showProgressDialog(null, msgTip, isCan);
    }

    /**
     * Title and message are changed only when non-empty, and the dialog instance is reused. For
     * example, show("A","Loading",true) followed by show(null,"Saving",false) still shows title
     * "A".
     */
    public void showProgressDialog(String title, String msgTip, boolean isCan) {
        if (!TextUtils.isEmpty(title)) progressDialog.setTitle(title);
        if (!TextUtils.isEmpty(msgTip)) progressDialog.setMessage(msgTip);
        progressDialog.setCancelable(isCan);
        progressDialog.show();
    }

    public void closeProgressDialog() {
        // Does nothing when the dialog is missing or already hidden, so it can be called more than
        // once.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }
    //====================显示进度条相关 END=====================


    public int getLaucherCount(){
        return laucherCount;
    }

    //====================应用评分提示 BEGIN=====================
    protected void showStarAppDialog(){
        // SplashActivity counts each start. This also updates the field returned by
        // getLaucherCount, which stays 0 until this method runs.
        laucherCount= SharePreUtil.getIntDataByKey(this,"app_laucher_count",0);
        // Set to true both when the user opens the market page and when they refuse, which ends
        // the prompt permanently.
        boolean isgotoStarApp=SharePreUtil.getBooleanDataByKey(this,"isgoto_starapp",false);
        // The prompt shows when the stored launch count is a multiple of 3, so on every third
        // start. It stops for good once the user either rates or refuses, since
        // both paths set isgoto_starapp.
        if((laucherCount%3)==0 && !isgotoStarApp){
            // The neutral button is given no action; only the two main buttons change state.
            AlertDialogUtil.showAlertDialog(this, "应用评价", "亲,你的肯定是我们最大的动力!去市场给个好评吧,谢谢.", "去评价", "残忍拒绝", false, "", new AlertDialogUtil.AlertDialogClickListener() {
                @Override
                public void positiveClick(DialogInterface dialogInterface, int resultCode) {
                    gotoStarApp();
                }
                @Override
                public void negativeClick(DialogInterface dialogInterface, int resultCode) {
                    SharePreUtil.saveBooleanDataToSharePreference(BaseActivity.this,"isgoto_starapp",true);
                }

                @Override
                public void neutralClick(DialogInterface dialogInterface, int resultCode) {

                }
            });
        }
    }

    public void gotoStarApp(){
        // The flag is saved before the launch, so the prompt stays off even if opening the market
        // page fails.
        SharePreUtil.saveBooleanDataToSharePreference(BaseActivity.this,"isgoto_starapp",true);
        try{
            // Opens the store listing for this app's own package through the market: scheme. If no
            // app handles that scheme, the exception is caught and nothing else happens.
            Uri uri = Uri.parse("market://details?id=" + SysUtil.getPackageName(this));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }catch (Exception e){}
    }
    //====================应用评分提示 END=====================

    //====================动态权限申请提示 BEGIN=====================
    public void setHandlePermissionsBySelf(boolean handlePermissionsBySelf) {
        this.handlePermissionsBySelf = handlePermissionsBySelf;
    }

    public void setPermissionsCallBack(BaseActivity.PermissionsCallBack permissionsCallBack) {
        this.permissionsCallBack = permissionsCallBack;
    }

    //判断当前安卓版本是否在安卓M以上
    //在安卓M以下不需要进行权限的相关处理
    public boolean isAndroidM(){
        // Below Android M, permissions are granted at install time, which is why the native
        // request helpers skip the call there.
        return Build.VERSION.SDK_INT>= Build.VERSION_CODES.M;
    }

    //判断当前安卓版本是否在安卓Q以上
    public boolean isAndroidQ(){
        return Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q;
    }

    //====================判断是否有相关权限 BEGIN===================
    private boolean hasPermission(String... perms) {
        return EasyPermissions.hasPermissions(this, perms);
    }
    //====================判断是否有相关权限 END===================

    //====================调用安卓原生权限请求 BEGIN===================
    //使用原生的权限申请方法
    public void startRequestPermissionsNative(String[] permissions,int permsRequestCode){
        // On older versions nothing is requested and no result callback ever arrives, so callers
        // must not wait for one.
        if(isAndroidM()){
            requestPermissions(permissions,permsRequestCode);
        }
    }

    //使用原生的权限申请方法(自己选择对权限处理方式)
    public void startRequestPermissionsNative(String[] permissions,int permsRequestCode,boolean isHandlePermissionsBySelf){
        // The flag stays set after this request and steers every later result until it is changed
        // again.
        setHandlePermissionsBySelf(isHandlePermissionsBySelf);
        if(isAndroidM()){
            requestPermissions(permissions,permsRequestCode);
        }
    }
    //====================调用安卓原生权限请求 END===================

    //====================弹出权限申请提示对话框 BEGIN=====================
    //需要权限提示再次申请
    public void showPermissionsDialogAgain(int message, final boolean isNeedExitApp){
        AlertDialogUtil.showAlertDialog(this, R.string.sysmsg_title, message, R.string.dialog_setting, R.string.dialog_cancel, new AlertDialogUtil.AlertDialogClickListener(){
            @Override
            public void positiveClick(DialogInterface dialogInterface, int resultCode) {
                // The positive button opens the system permission settings, while cancel exits the
                // whole app only when isNeedExitApp is true.
                PermissionsNavUtil.gotoPermissionsSetting(BaseActivity.this);
            }

            @Override
            public void negativeClick(DialogInterface dialogInterface, int resultCode) {
                if(isNeedExitApp)AppManager.getAppManager().exitApp(BaseActivity.this);
            }

            @Override
            public void neutralClick(DialogInterface dialogInterface, int resultCode) {

            }
        });
    }

    //====================读取手机状态和内存卡读写权限 BEGIN====================
    @AfterPermissionGranted(7001)
    public void requestReadPhoneAndWriteSDCardState(String rationale,BaseActivity.PermissionsCallBack permissionsCallBack){
        // The callback is stored first so that a later asynchronous result can reach it. If the
        // permissions are already held, the callback runs at once with code 7001 and the full
        // permission list. Otherwise EasyPermissions shows the rationale, and the outcome arrives
        // through onRequestPermissionsResult.
        setPermissionsCallBack(permissionsCallBack);
        requestPerms=PermissionsConstants.READ_PHONE_STATE_SDCARD_PERMISSIONS;
        requestPermsCode=7001;
        if(hasPermission(PermissionsConstants.READ_PHONE_STATE_SDCARD_PERMISSIONS)){
            //已经获取了权限
            if(permissionsCallBack!=null)permissionsCallBack.onPermissionsGranted(7001,Arrays.asList(PermissionsConstants.READ_PHONE_STATE_SDCARD_PERMISSIONS));
        }else{
            //没有获取权限则请求权限
            EasyPermissions.requestPermissions(this, rationale,7001, PermissionsConstants.READ_PHONE_STATE_SDCARD_PERMISSIONS);
        }
    }
    //====================读取手机状态和内存卡读写权限 END====================

    //用户操作权限的回调转接
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.e("jife", "====onRequestPermissionsResult===" + handlePermissionsBySelf);
        // Callers that set handlePermissionsBySelf receive the raw arrays; everyone else gets
        // lists of granted and denied permissions that EasyPermissions builds.
        if(handlePermissionsBySelf) {
            if (permissionsCallBack != null)
                permissionsCallBack.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }else{
            try {
                // Any exception here is swallowed, and then neither onPermissionsGranted nor
                // onPermissionsDenied runs for this result.
                EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
            }catch (Exception e){}
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtil.e("jife","====onPermissionsGranted===requestCode:"+requestCode+"===perms:"+perms.toString());
        // When only some permissions are granted, EasyPermissions calls both methods, so the
        // callback can get a granted list and a denied list for the same request code.
        if(permissionsCallBack!=null)permissionsCallBack.onPermissionsGranted(requestCode,perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtil.e("jife","====onPermissionsDenied===requestCode:"+requestCode+"===perms:"+perms.toString());
        if(permissionsCallBack!=null)permissionsCallBack.onPermissionsDenied(requestCode,perms);
    }
    //====================弹出权限申请提示对话框 END=====================

    public void showVipUpdateAppDialog(String msgTip){
        // All three buttons have empty handlers, so the dialog only shows the message and closes.
        AlertDialogUtil.showAlertDialog(this, R.string.dialog_system_title, msgTip, R.string.btn_ok, R.string.btn_cancel, new AlertDialogUtil.AlertDialogClickListener() {
            @Override
            public void positiveClick(DialogInterface dialogInterface, int resultCode) {

            }

            @Override
            public void negativeClick(DialogInterface dialogInterface, int resultCode) {

            }

            @Override
            public void neutralClick(DialogInterface dialogInterface, int resultCode) {

            }
        });
    }

    public boolean judgeIsLoginOrIsVipAndGotoLogin(String fragFrom){
        return judgeIsLoginOrIsVipAndGotoLogin(R.string.vip_view_tip,fragFrom);
    }

    public boolean judgeIsLoginOrIsVipAndGotoLogin(int tip,final String fragFrom){
        // Returns true only for a logged-in VIP user. A logged-in non-VIP user sees the VIP tip
        // and gets false. A user who is not logged in sees a snackbar, is sent to the login screen
        // with fragFrom, and also gets false.
        if(BaseApplication.getInstance().isLogin()){
            if(!BaseApplication.getInstance().isVip()){
                showVipTipDialog(tip,fragFrom);
                return false;
            }else{
                return true;
            }
        }else{
            SnackBarUtil.showInfoMsg(this,R.string.login_register_msg_tip);
            gotoLoginAcitivty(true,fragFrom);
        }
        return false;
    }

    public void showVipTipDialog(int msgTipRes,final String fragFrom){
        // Neither button does more than close the dialog.
        AlertDialogUtil.showAlertDialog(BaseActivity.this, R.string.dialog_system_title, msgTipRes, R.string.btn_i_know, R.string.btn_cancel, new AlertDialogUtil.AlertDialogClickListener() {
            @Override
            public void positiveClick(DialogInterface dialogInterface, int resultCode) {
            }

            @Override
            public void negativeClick(DialogInterface dialogInterface, int resultCode) {
            }

            @Override
            public void neutralClick(DialogInterface dialogInterface, int resultCode) {
            }
        });
    }

    private void showThinkAgainTipDialog(final String fragFrom){
        // Picks a random entry from the string array for each call; an empty array would make
        // nextInt(0) throw IllegalArgumentException.
        String[] thinkAgainTip=getResources().getStringArray(R.array.vip_cancel_tip_arrays);
        String strTip=thinkAgainTip[new Random().nextInt(thinkAgainTip.length)];
        AlertDialogUtil.showAlertDialog(this, getString(R.string.dialog_vip_cancel_title), strTip, getString(R.string.dialog_pay_again), getString(R.string.dialog_pay_giveup), new AlertDialogUtil.AlertDialogClickListener() {
            @Override
            public void positiveClick(DialogInterface dialogInterface, int resultCode) {
                // fragFrom gets a suffix so the VIP screen can tell this path apart, for example
                // "home" becomes "home_thinkagain".
                NavUtil.gotoVipActivity(BaseActivity.this,fragFrom+"_thinkagain");
            }

            @Override
            public void negativeClick(DialogInterface dialogInterface, int resultCode) {
                // Declining leads to one random give-up message shown as a snackbar.
                showGiveUpTip();
            }

            @Override
            public void neutralClick(DialogInterface dialogInterface, int resultCode) {
            }
        });
    }

    public void showGiveUpTip(){
        String[] gieUpTipTip=getResources().getStringArray(R.array.vip_giveup_tip_arrays);
        // Picks a random tip for each call, so repeated calls may show different messages.
        String tip=gieUpTipTip[new Random().nextInt(gieUpTipTip.length)];
        SnackBarUtil.showMessage(this,tip);
    }

    public void gotoLoginAcitivty(boolean isSetResultOk,String fragFrom){
        // isSetResultOk and fragFrom are passed through unchanged to NavUtil along with the fixed
        // arguments.
        NavUtil.gotoUserLoginActivity(this, 1, isSetResultOk, 9002,fragFrom);
    }

    /**
     * Which method fires depends on the routing: onRequestPermissionsResult only fires when
     * handlePermissionsBySelf is true, and the other two fire otherwise, or directly from
     * requestReadPhoneAndWriteSDCardState when access is already held.
     */
    public interface PermissionsCallBack {
        void onPermissionsDenied(int requestCode, List<String> perms);
        void onPermissionsGranted(int requestCode, List<String> perms);
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

}
