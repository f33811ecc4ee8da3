/*
 * Tracks live activities in a process-wide singleton list. addActivity appends an activity, moving
 * it to the end if it is already listed, and a lifecycle callback registered on the application
 * removes each destroyed activity. The last element counts as the current activity. findActivity
 * looks for an unfinished instance of a class, exitApp finishes every listed activity, and logout
 * clears the saved login data and announces the change on EventBus.
 */
package com.selralin.selfexam.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.selralin.commonutil.SharePreUtil;
import com.selralin.selfexam.activity.MainActivity;
import com.selralin.selfexam.constants.eventbus.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理：BaseActivity创建时加入，销毁时移出（经Application的生命周期回调），
 * 用于取当前Activity、查找、退出应用和注销登录。
 */
public class AppManager {
    private static AppManager instance;
    private final List<Activity> activityStack = new ArrayList<>();
    /**
     * The application the callback was registered on; it is compared by reference so the callback
     * is added once per application object.
     */
    private Application registeredApp;

    private AppManager() {
    }

    /**
     * synchronized keeps concurrent first calls from creating two instances.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // 首次加入时注册生命周期回调，Activity销毁即出栈
        if (registeredApp != activity.getApplication()) {
            registeredApp = activity.getApplication();
            // The callback sees every activity in the app, including ones never added; removing
            // those from the list has no effect.
            registeredApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity a, Bundle b) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle b) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                    activityStack.remove(a);
                }
            });
        }
        // Removing first prevents duplicates and moves a re-added activity to the end, where
        // getCurrentActivity looks.
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    /** 栈顶（最后创建）的Activity，栈空时为null */
    public Activity getCurrentActivity() {
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    /** 栈中是否有该类的Activity */
    public boolean findActivity(Class<?> cls) {
        for (Activity activity : activityStack) {
            // Finishing instances do not count, and subclasses do not match because equals
            // compares exact classes.
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /** 退出应用：关闭所有Activity */
    public void exitApp(Context context) {
        // Iterates over a copy so the list can change while activities are being finished.
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * 注销：清除本地登录信息（用户名和保存的密码保留），通知用户信息已变，
     * 发起的页面不是主页面时关闭它
     */
    public void logout(Context context) {
        // Tokens, cached user JSON, user id, VIP state and the third-party flag are reset to
        // empty, 0 or false.
        SharePreUtil.saveStringDataToSharePreference(context, "token", "");
        SharePreUtil.saveStringDataToSharePreference(context, "token_expire_time", "");
        SharePreUtil.saveStringDataToSharePreference(context, "user_json", "");
        SharePreUtil.saveLongDataToSharePreference(context, "user_id", 0L);
        SharePreUtil.saveIntDataToSharePreference(context, "is_vip", 0);
        SharePreUtil.saveStringDataToSharePreference(context, "vip_expire_time", "");
        SharePreUtil.saveBooleanDataToSharePreference(context, "is_third_login", false);
        // Posted after the preferences are cleared, so subscribers that read them see the
        // logged-out state.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.USER_JSON_CHANGED));
        if (context instanceof Activity && !(context instanceof MainActivity)) {
            ((Activity) context).finish();
        }
    }
}
