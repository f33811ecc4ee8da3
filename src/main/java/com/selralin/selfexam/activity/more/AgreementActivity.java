/*
 * Displays a web page named by the intent extras "title" and "Agreement_url". initViews reads
 * both, sets the title and configures the WebView: it hides the progress bar when a load finishes,
 * lets the back key step through page history, keeps links in the view, enables JavaScript and
 * sets UTF-8 as the default encoding. setWebData then loads the address, so all of these are in
 * place before the first load.
 */
package com.selralin.selfexam.activity.more;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selralin.selfexam.R;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.util.IntentUtil;

public class AgreementActivity extends BaseActivity {

	ProgressBar progressbar;
	WebView wvDetail;
	String title;
	String agreementUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement_activity);
		initViews();
		setWebData();
	}

	private void initViews() {
		title = IntentUtil.getIntentStringByKey(getIntent(), "title");
		agreementUrl = IntentUtil.getIntentStringByKey(getIntent(), "Agreement_url");
		setActionBarTitle(title, true);
		progressbar = findViewById(R.id.progressbar);
		wvDetail = findViewById(R.id.wvDetail);
		//点击后是否获取焦点
		wvDetail.requestFocus();
		/**
		 * 设置 请求数据进度监听：
		 * 请求进度显示  最大数字为100
		 */
		wvDetail.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Nothing makes the bar visible again, so it only tracks loading until the first
				// time any load reaches 100.
				if(newProgress == 100){
					progressbar.setVisibility(View.GONE);
				}
			}
		});

		/**
		 * 监听返回键
		 */
		wvDetail.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				//点击返回键
				if(keyCode == KeyEvent.KEYCODE_BACK && wvDetail.canGoBack()){
					wvDetail.goBack();  //返回上一级
					return true;
				}
				return false;
			}
		});

		/**
		 * 在当前WebView中打开链接
		 */
		wvDetail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in this view and returning false keeps followed links inside the
				// WebView.
				view.loadUrl(url);
				return false;
			}
		});

		WebSettings webSettings = wvDetail.getSettings();
		//激活 js 请求
		webSettings.setJavaScriptEnabled(true);

		//设置打开页面的语言编码
		webSettings.setDefaultTextEncodingName("utf-8");
	}

	private void setWebData() {
		// Must run after initViews, which reads agreementUrl and installs the clients.
		wvDetail.loadUrl(agreementUrl);
	}
}
