/*
 * Builds, signs and sends the app's HTTP requests; every API class in this package goes through
 * get or post here. Both methods fill in the common fields: the stored token, a fixed appId and
 * uidType, channel, source, version code and name, and a millisecond timestamp. Next they put a
 * signature and hand the request to HttpCommon. The signature has to be computed after every other
 * field is in place, because getSign reads whatever the params hold at that moment. post first
 * checks the network and sends nothing when it is unavailable.
 */
package com.selralin.selfexam.api;

import android.app.Activity;
import android.text.TextUtils;

import com.selralin.commonui.swswtechui.util.NetUtil;
import com.selralin.commonui.topsnackbar.SnackBarUtil;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.SysUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.app.AppManager;
import com.selralin.selfexam.app.BaseApplication;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.http.HttpCommon;
import com.selralin.selfexam.http.callback.MyResponseCallBack;
import com.selralin.selfexam.http.model.HttpRequestParams;
import com.selralin.selfexam.util.MD5Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiUtil {
    private static final String TAG = "ApiUtil";
    /**
     * Appended to the signing string only and never put as a request parameter; the log at the
     * signing step masks it.
     */
    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * 发送Get请求
     */
    public static void get(String url, HttpRequestParams requestParams, MyResponseCallBack myCallBack) {
        // A null params object is replaced so that the common fields below can still be attached.
        if (requestParams == null) {
            requestParams = new HttpRequestParams();
        }

        // The token comes from shared preferences and is added only when it is non-empty and the
        // caller has not already set one.
        String token = SharePreUtil.getStringDataByKey(BaseApplication.context, "token");
        if (!TextUtils.isEmpty(token)) {
            if (!requestParams.isContains("token")) {
                requestParams.put("token", token);
            }
        }

        // appId and uidType are put without the contains check used for the fields below, so
        // callers cannot choose their own values through this path.
        requestParams.put("appId", 41);
        requestParams.put("uidType", 4);
        if (!requestParams.isContains("channel")) {
            requestParams.put("channel", BaseApplication.getInstance().getChannel());
        }
        if (!requestParams.isContains("source")) {
            requestParams.put("source", "android");
        }
        if (!requestParams.isContains("versionCode")) {
            requestParams.put("versionCode", SysUtil.getVerCode(BaseApplication.context));
        }
        if (!requestParams.isContains("versionName")) {
            requestParams.put("versionName", SysUtil.getVerName(BaseApplication.context));
        }
        // Epoch milliseconds taken per call, so two identical requests still produce different
        // signatures.
        requestParams.put("date_time", new Date().getTime());
        // Signed last so the hash covers every field above, including date_time; sign itself is
        // put only after hashing.
        requestParams.put("sign", getSign(requestParams));

        LogUtil.d(TAG, "requestParams:" + requestParams.toString());
        HttpCommon.getInstance().get(url, requestParams, myCallBack);
    }

    /**
     * 发送Post请求
     */
    public static void post(String url, HttpRequestParams requestParams, MyResponseCallBack myCallBack) {
        //判断网络状态
        if (!NetUtil.isNetworkAvailable(BaseApplication.getContext())) {
            //提示未链接网络
            SnackBarUtil.showErrorMsg(AppManager.getAppManager().getCurrentActivity(), R.string.nonetwork_tip);
            // Only a current activity that is a BaseActivity has its progress dialog closed; a
            // null or other activity is skipped.
            Activity activity = AppManager.getAppManager().getCurrentActivity();
            if (activity != null && activity instanceof BaseActivity) {
                ((BaseActivity) activity).closeProgressDialog();
            }
            // Returns without calling myCallBack, so on this path the caller's callback never
            // runs.
            return;
        }
        if (requestParams == null) {
            requestParams = new HttpRequestParams();
        }

        String token = SharePreUtil.getStringDataByKey(BaseApplication.context, "token");
        if (!TextUtils.isEmpty(token)) {
            if (!requestParams.isContains("token")) {
                requestParams.put("token", token);
            }
        }

        requestParams.put("appId", 41);
        requestParams.put("uidType", 4);
        if (!requestParams.isContains("channel")) {
            requestParams.put("channel", BaseApplication.getInstance().getChannel());
        }
        if (!requestParams.isContains("source")) {
            requestParams.put("source", "android");
        }
        if (!requestParams.isContains("versionCode")) {
            requestParams.put("versionCode", SysUtil.getVerCode(BaseApplication.context));
        }
        if (!requestParams.isContains("versionName")) {
            requestParams.put("versionName", SysUtil.getVerName(BaseApplication.context));
        }
        requestParams.put("date_time", new Date().getTime());
        requestParams.put("sign", getSign(requestParams));

        LogUtil.d(TAG, "requestParams:" + requestParams.toString());

        //发送请求
        HttpCommon.getInstance().post(url, requestParams, myCallBack);
    }

    /**
     * Example: with params limit=10 and page=1, the string hashed is "limit=10&page=1&key="
     * followed by APP_KEY.
     */
    public static String getSign(HttpRequestParams requestParams) {
        String sortStr = getFormatParams(requestParams);
        //加key
        sortStr += "key=" + APP_KEY;
        LogUtil.e("signlog", "add key after sortStr = " + sortStr.replace(APP_KEY, "***"));
        String sign = MD5Util.MD5(sortStr);
        LogUtil.e("signlog", "sign = " + sign);
        return sign;
    }

    private static String getFormatParams(HttpRequestParams requestParams) {
        // Entries are copied into a list so they can be sorted without touching the map's own
        // order.
        Set<Map.Entry<String, List<String>>> entrys = requestParams.urlParamsMap.entrySet();
        List<Map.Entry<String, List<String>>> entListSorted = new ArrayList<Map.Entry<String, List<String>>>(entrys);
        Collections.sort(entListSorted, new Comparator<Map.Entry<String, List<String>>>() {
            @Override
            public int compare(Map.Entry<String, List<String>> enter1, Map.Entry<String, List<String>> enter2) {
                // String.compareTo is case-sensitive, so keys starting with an uppercase letter
                // sort before all lowercase keys (for example "Zz" before "appId").
                return (enter1.getKey()).compareTo(enter2.getKey());
            }
        });
        StringBuilder sbURLParams = new StringBuilder();
        for (Map.Entry<String, List<String>> param : entListSorted) {
            // A key holding several values produces one key=value& pair per value, in list order.
            for (String val : param.getValue()) {
                sbURLParams.append(param.getKey());
                sbURLParams.append("=");
                sbURLParams.append(val);
                sbURLParams.append("&");
            }
        }
        // Every pair ends with "&", so getSign can append "key=" directly after it without a
        // separator.
        return sbURLParams.toString();
    }
}
