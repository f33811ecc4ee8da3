/*
 * Shows one FAQ entry. The SysAppFaq passed in the intent supplies the title at once, then the
 * full entry is fetched by its id and its content is handed to a bundled HTML page through a
 * JavaScript bridge. onCreate runs initViews, setListeners and loadData in that order, because
 * loading needs the sysAppFaq read in initViews and the callbacks use the views found there. The
 * progress bar is hidden when the request returns, when it fails, or when the page reports full
 * progress. The back key steps back through the WebView history before the activity handles it.
 */
package com.selralin.selfexam.activity.more.faq;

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
import android.widget.TextView;

import com.selralin.commonutil.IntentUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.api.SystemApi;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.sys.SysAppFaq;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Faq详情页面
 */
public class FaqDetailActivity extends BaseActivity {
    TextView tvTitle;
    ProgressBar progressbar;
    WebView wvDetail;

    /**
     * Starts as the object from the intent, which must carry an id and a title. A successful fetch
     * replaces it, and the JavaScript bridge reads the content from whichever object it holds
     * then.
     */
    SysAppFaq sysAppFaq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_faq_detail_activity);

        initViews();
        setListeners();
        loadData();
    }

    private void initViews() {
        setActionBarTitle("\u95ee\u9898\u8be6\u60c5", true);

        sysAppFaq = (SysAppFaq) IntentUtil.getIntentObjectByKey(getIntent(), "data_key");

        tvTitle = findViewById(R.id.tvTitle);
        progressbar = findViewById(R.id.progressbar);
        wvDetail = findViewById(R.id.wvDetail);

        tvTitle.setText(sysAppFaq.getTitle());

        wvDetail.setBackgroundColor(getResources().getColor(R.color.mainBgColor));

        wvDetail.requestFocus();
        WebSettings webSettings = wvDetail.getSettings();
        // JavaScript must be on so the asset page can call jsObj.getContent().
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
    }

    private void setListeners() {
        wvDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is reported from 0 to 100, and only a finished load hides the bar.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                }
            }
        });

        wvDetail.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of back is consumed, and only when there is history. Returning
                // false otherwise lets the activity handle back and close.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && wvDetail.canGoBack()) {
                    wvDetail.goBack();
                    return true;
                }
                return false;
            }
        });

        wvDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
    }

    private void loadData() {
        SystemApi.getFaqDetail(sysAppFaq.getId(), new JSONResponseCallBack(new JSONParser()) {
            @Override
            public void onSuccessCallBack(Call call, Response resultResponse, int code, JSONObject jsonObject) {
                super.onSuccessCallBack(call, resultResponse, code, jsonObject);
                progressbar.setVisibility(View.GONE);
                // Two checks must both pass before the content is used: the HTTP-level check in
                // ErrorCodeUtil, then a result code of 0 in the body.
                if (ErrorCodeUtil.checkResponseCode(code, FaqDetailActivity.this, jsonObject)) {
                    LogUtil.d("jife", "jsonObject:" + jsonObject.toString());
                    ResultObject resultObject = JSONHelper.getResultObject(jsonObject, SysAppFaq.class);
                    if (resultObject != null && resultObject.getCode() == 0) {
                        sysAppFaq = (SysAppFaq) resultObject.getObject();

                        setWebData(sysAppFaq.getContent());
                    }
                }
            }

            @Override
            public void onFailureCallBack(Call call, int code, IOException e) {
                super.onFailureCallBack(call, code, e);
                progressbar.setVisibility(View.GONE);
            }
        });
    }

    private void setWebData(String content) {
        // The bridge is registered before loadUrl, so script on the page can reach jsObj as soon
        // as it runs.
        wvDetail.addJavascriptInterface(new FaqJsObject(), "jsObj");
        wvDetail.loadUrl("file:///android_asset/app/content.html");

    }

    /**
     * Exposed to page script as jsObj; getContent returns the trimmed content, or an empty string
     * when the content is null or empty.
     */
    class FaqJsObject {
        @JavascriptInterface
        public String getContent() {
            if (!TextUtils.isEmpty(sysAppFaq.getContent())) {
                return sysAppFaq.getContent().trim();
            }
            return "";
        }
    }

}
