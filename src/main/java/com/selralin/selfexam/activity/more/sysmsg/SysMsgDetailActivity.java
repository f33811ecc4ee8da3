/*
 * Shows one system message in a WebView. onCreate reads the message id from the "data_id" intent
 * extra, sets up the views and a single reusable response callback, then fetches the detail. With
 * no network the no-network view is shown, and no request is sent. A good response stores the
 * message in sysMessage and loads a local HTML page from assets; the page reads the title, date,
 * content and author back through a JavaScript bridge registered as "jsObj". Retry clicks on the
 * empty view run the fetch again. Back presses can route to the main screen when the flag below is
 * set.
 */
package com.selralin.selfexam.activity.more.sysmsg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selralin.commonui.swswtechui.CommonEmptyView;
import com.selralin.commonutil.IntentUtil;
import com.selralin.commonutil.NetUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.MainActivity;
import com.selralin.selfexam.api.SystemApi;
import com.selralin.selfexam.app.AppManager;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.http.parser.Parser;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.sys.SysMessage;
import com.selralin.selfexam.util.CreateTimeUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.nav.NavUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 系统消息
 */

public class SysMsgDetailActivity extends BaseActivity {
    WebView wvDetail;
    CommonEmptyView commonEmptyView;
    ProgressBar progressbar;
    /**
     * One instance, created in initViews, serves every fetch, including retries.
     */
    MyJSONResponseCallBack jsonResponseCallBack;
    /**
     * Null until a successful response; while it is null, the bridge methods return empty strings.
     */
    SysMessage sysMessage;
    int dataId;
    /**
     * Starts false; when true, onBackPressed checks for MainActivity before leaving.
     */
    boolean isOnBackCheckMainActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_sys_msg_detail_activity);
        initViews();
        // dataId is only set inside initViews, so initViews must run before this call.
        getMessageDetail(dataId);
    }

    @Override
    public void onBackPressed() {
        if (isOnBackCheckMainActivity) {
            //如果当前不存在主页面，则跳到主页面，然后再返回
            if (AppManager.getAppManager().findActivity(MainActivity.class)) {
                super.onBackPressed();
            } else {
                LogUtil.e("jife", "==重新回到主页面=====");
                NavUtil.gotoMainActivity(this, 1);
                finish();
            }
        } else {
            LogUtil.e("jife", "=直接=onBackPressed=====");
            super.onBackPressed();
        }
    }

    private void initViews() {
        // The id stays in dataId so the retry handlers below can fetch the same message again.
        dataId = IntentUtil.getIntentIntByKey(getIntent(), "data_id");
        LogUtil.d("jife", "=dataId:" + dataId);
        setActionBarTitle(R.string.sysmsg_detail_title, true);
        jsonResponseCallBack = new MyJSONResponseCallBack(new JSONParser());
        commonEmptyView = findViewById(R.id.commonEmptyView);
        progressbar = findViewById(R.id.progressbar);
        wvDetail = findViewById(R.id.wvDetail);
        wvDetail.setBackgroundColor(getResources().getColor(R.color.mainBgColor)); // 设置背景色
        wvDetail.requestFocus();
        wvDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is only hidden once loading reaches 100, not at earlier steps.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                }
            }
        });
        wvDetail.setOnKeyListener(new View.OnKeyListener() {
            // webview可以后退
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back first walks the WebView's own history; returning false when there is none
                // lets the activity handle the key.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && wvDetail.canGoBack()) { // 表示按返回键
                    wvDetail.goBack(); // 后退
                    return true; // 已处理
                }
                return false;
            }
        });
        WebSettings webSetting = wvDetail.getSettings();
        // The asset page calls the jsObj methods from script, so JavaScript has to be enabled.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        wvDetail.setBackgroundColor(getResources().getColor(R.color.mainBgColor)); // 设置背景色
        commonEmptyView.setCommonEmptyClickListener(new CommonEmptyView.ICommonEmptyClickListener() {
            @Override
            public void errorClick() {
                getMessageDetail(dataId);
            }

            @Override
            public void notNetWorkClick() {
                getMessageDetail(dataId);
            }
        });
    }

    private void setWebData() {
        //加载assets目录下的本地HTML文件
        wvDetail.loadUrl("file:///android_asset/app/sys_msg_detail.html");
        wvDetail.addJavascriptInterface(new MyJSObject(), "jsObj");
        wvDetail.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
    }

    private void getMessageDetail(int id) {
        // Every attempt, retries included, first hides the error and empty states and shows the
        // progress bar.
        commonEmptyView.setAllVisable(false);
        progressbar.setVisibility(View.VISIBLE);
        // With no network no request is sent; clicking the no-network view calls this method
        // again.
        if (!NetUtil.isNetworkAvailable(this)) {
            LogUtil.d("jife", "===无网络===");
            progressbar.setVisibility(View.GONE);
            commonEmptyView.setNotworkViewVisable(true);
        } else {
            SystemApi.getMessageDetail(id, jsonResponseCallBack);
        }
    }

    class MyJSONResponseCallBack extends JSONResponseCallBack {
        public MyJSONResponseCallBack(Parser<JSONObject> parser) {
            super(parser);
        }

        @Override
        public void onSuccessCallBack(Call call, Response resultResponse, int statusCode, JSONObject jsonObject) {
            super.onSuccessCallBack(call, resultResponse, statusCode, jsonObject);
            progressbar.setVisibility(View.GONE);
            if (ErrorCodeUtil.checkResponseCode(statusCode, SysMsgDetailActivity.this, jsonObject)) {
                LogUtil.d("jife", "jsonObject:" + jsonObject.toString());
                ResultObject resultObject = JSONHelper.getResultObject(jsonObject, SysMessage.class);
                // A null result or a nonzero code shows the empty view; a failed status check
                // below shows the error view.
                if (resultObject != null && resultObject.getCode() == 0) {
                    commonEmptyView.setAllVisable(false);
                    // Stored before setWebData so that the bridge methods read this message once
                    // the page asks for it.
                    sysMessage = (SysMessage) resultObject.getObject();
                    //加载数据
                    setWebData();
                } else {
                    commonEmptyView.setEmptyViewVisable(true);
                }
            } else {
                commonEmptyView.setErrorTipViewVisable(true);
            }
        }

        @Override
        public void onFailureCallBack(Call call, int statusCode, IOException exception) {
            super.onFailureCallBack(call, statusCode, exception);
            progressbar.setVisibility(View.GONE);
            commonEmptyView.setErrorTipViewVisable(true);
        }
    }

    class MyJSObject {
        @JavascriptInterface
        public String getTitle() {
            if (sysMessage != null) {
                return sysMessage.getTitle();
            } else {
                return "";
            }
        }

        @JavascriptInterface
        public String getPubDateTime() {
            // A missing message or an empty creation time gives "" without calling CreateTimeUtil.
            if (sysMessage != null && !TextUtils.isEmpty(sysMessage.getCreateTime())) {
                return CreateTimeUtil.getDataStr(sysMessage.getCreateTime());
            } else {
                return "";
            }
        }

        @JavascriptInterface
        public String getContent() {
            if (sysMessage != null) {
                return sysMessage.getContent();
            } else {
                return "";
            }
        }

        @JavascriptInterface
        public String getAuthor() {
            // The author is a fixed string and does not come from the message.
            return "admin";
        }
    }
}
