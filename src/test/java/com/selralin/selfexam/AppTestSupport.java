package com.selralin.selfexam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selralin.commonoauth.qq.QQOAuthApi;
import com.selralin.commonoauth.weibo.WeiboOAuthApiUtil;
import com.selralin.commonoauth.weixin.WxOAuthApiUtil;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.selfexam.app.AppManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * Shared by the tests that run the app: the stub API server on loopback, and the static state the app
 * keeps (preferences handle, activity stack, event bus, sign-in SDKs) cleared between tests, as a new process would.
 */
public final class AppTestSupport {
    private static String api;

    public static void setUp() throws Exception {
        if (api == null) {
            api = "http://127.0.0.1:" + ApiServer.start(0).getAddress().getPort();
        }
        System.setProperty("selfexam.api", api);
        setStatic(SharePreUtil.class, "preferences");
        setStatic(AppManager.class, "instance");
        setStatic(EventBus.class, "defaultInstance");
        setStatic(WxOAuthApiUtil.class, "wxOAuthApiUtil");
        setStatic(QQOAuthApi.class, "qqApi");
        setStatic(WeiboOAuthApiUtil.class, "weiboOAuthApiUtil");
    }

    /** Lets OkHttp's threads answer and the main looper run until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
