/*
 * Shows one question of a paper in a WebView that loads a bundled HTML page, picked by night mode
 * and the stored font size, and hands the question to the page's script through a JSObject bridge
 * registered as "jsObj". newInstance packs the question, paper mode and direction flag into
 * arguments; onCreateView unpacks them before initWebView builds the bridge, so the bridge gets
 * the unpacked values. Answers are revealed from three paths: an EventBus message, the
 * page-finished callback checking the host activity, and direct calls to showAnswer. Each path
 * runs the page's showAnswer() or hideAnswer() script and records the state on both the fragment
 * and the ZkTiku. The fragment registers with EventBus in onCreateView and unregisters in
 * onDestroy.
 */
package com.selralin.selfexam.fragment.tiku;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.paper.PaperDetailActivity;
import com.selralin.selfexam.activity.paper.constant.PaperConstant;
import com.selralin.selfexam.base.BaseFragment;
import com.selralin.selfexam.constants.eventbus.MessageEvent;
import com.selralin.selfexam.model.zk.ZkTiku;
import com.selralin.selfexam.model.zk.ZkTikuOption;
import com.selralin.selfexam.util.TikuUtil;
import com.selralin.selfexam.util.theme.ThemeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TikuSubFragment extends BaseFragment {
    Context context;
    TextView tvSubScore;
    WebView wvSubTiku;

    /**
     * Question read back from the arguments; showAnswer and handleEventMsg write its answered
     * flag, so it must be non-null by the time either runs.
     */
    ZkTiku childTiku;

    ProgressBar progressbarSub;
    boolean isNightMode;

    //试卷模式
    int paperMode;
    //是否显示首部指示语
    int isShowDirection;
    /**
     * Set only when the host is a PaperDetailActivity; when null, onPageFinished never reapplies
     * the answer.
     */
    PaperDetailActivity paperDetailActivity;

    /**
     * Replaced by the question's own option list in onCreateView; it stays the empty list only
     * when no question was passed.
     */
    List<ZkTikuOption> optionModelList = new ArrayList<>();
    //是否显示答案
    private boolean isShowAnswered;

    public boolean isShowAnswered() {
        return isShowAnswered;
    }

    public void setShowAnswered(boolean showAnswered) {
        isShowAnswered = showAnswered;
    }

    /**
     * Must be set before onCreateView runs, because initWebView hands the value held at that
     * moment to JSObject; setting it later does not reach the bridge.
     */
    OptionClickCallBack optionClickCallBack;

    public void setOptionClickCallBack(OptionClickCallBack optionClickCallBack) {
        this.optionClickCallBack = optionClickCallBack;
    }

    /**
     * 获取当前fragment实例
     *
     * @return
     */
    public static TikuSubFragment newInstance(ZkTiku zkTiku, int paperMode, int isShowDirection) {
        // These keys must match the ones onCreateView reads back.
        TikuSubFragment tikuSubFragment = new TikuSubFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_key", zkTiku);
        bundle.putInt("paper_mode", paperMode);
        bundle.putInt("is_show_direction", isShowDirection);
        tikuSubFragment.setArguments(bundle);
        return tikuSubFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e("appdev", "===TikuSubFragment onCreateView===" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        //注册绑定EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = getActivity();
        if (context instanceof PaperDetailActivity) {
            paperDetailActivity = (PaperDetailActivity) context;
        }
        Bundle bundle = getArguments();
        // getArguments is assumed non-null, so the fragment has to be created through newInstance.
        paperMode = bundle.getInt("paper_mode");
        isShowDirection = bundle.getInt("is_show_direction");
        childTiku = (ZkTiku) bundle.getSerializable("data_key");
        if (childTiku != null) {
            optionModelList = childTiku.getOptionList();
        }
        View contentView = inflater.inflate(R.layout.tiku_sub_fragment, container, false);
        initViews(contentView);
        //加载题库内容
        initWebView();

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("appdev", "===TikuSubFragment onDestroy===");
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false, priority = 0)
    public void handleEventMsg(MessageEvent msgEvent) {
        int msgWhat = msgEvent.getMsgWhat();
        switch (msgWhat) {
            // SHOW_ALLANSWER_MSGWHAT shows the answer in the page and marks the question answered
            // even if this page is not visible.
            case MessageEvent.SHOW_ALLANSWER_MSGWHAT:
                //显示答案
                LogUtil.e("appdev", "===TikuSubFragment==显示答案");
                showAnswer(true);
                // Set again here because showAnswer returns early, without touching the flag, when
                // the WebView does not exist yet.
                childTiku.setShowAnswered(true);
                break;
            // CHANGE_WEBVIEW_FONT_SIZE reloads the page, picking up a changed font size preference.
            case MessageEvent.CHANGE_WEBVIEW_FONT_SIZE:
                loadUrl();
                break;
        }
    }

    private void initViews(final View contentView) {
        // Read once per view creation; loadUrl uses this cached value, so a theme change only
        // takes effect when the view is rebuilt.
        isNightMode = ThemeUtil.isNightMode(getActivity());
        progressbarSub = contentView.findViewById(R.id.progressbarSub);
        tvSubScore = contentView.findViewById(R.id.tvSubScore);
        wvSubTiku = contentView.findViewById(R.id.wvSubTiku);
        if (isNightMode) {
            wvSubTiku.setBackgroundColor(getResources().getColor(R.color.mainBgColor_Night));
        }
    }

    @JavascriptInterface
    private void initWebView() {
        try {
            wvSubTiku.requestFocus();
            //定义webchromeclient,辅助webview处理javascript对话框，网站图标，网站标题等
            wvSubTiku.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    //回调进程信息newProgress变量,newProgress的值是 0-100

                    //判断加载进度
                    if (newProgress == 100) {
                        //加载完成
                        progressbarSub.setVisibility(View.GONE);
                    }
                }

            });
            wvSubTiku.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Returning false leaves every key event to the WebView's default handling.
                    return false;
                }
            });

            final WebSettings settings = wvSubTiku.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");
            // The page's script reaches this bridge under the name "jsObj"; it captures the
            // question, mode, flag and callback as they are at this moment.
            wvSubTiku.addJavascriptInterface(new JSObject(getActivity(), this, wvSubTiku, childTiku, paperMode, isShowDirection, optionClickCallBack), "jsObj");
            loadUrl();
            // The client is set after loadUrl is called; onPageFinished reapplies showAnswer
            // because a freshly loaded page starts with answers hidden, whether on the first load
            // or after a reload from CHANGE_WEBVIEW_FONT_SIZE.
            wvSubTiku.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String url) {
                    if (paperDetailActivity != null) {
                        if (paperDetailActivity.isShowAnswering()) {
                            //页面渲染完毕，判断是否是显示答案
                            showAnswer(true);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据字体大小，加载不同网页
     */
    private void loadUrl() {
        // Night mode takes precedence: it always uses the one night page, whatever font size is
        // stored.
        if (isNightMode) {
            wvSubTiku.loadUrl("file:///android_asset/app/tiku_night.html");
        } else {
            // Example: a stored 2 loads tiku_middle.html and 3 loads tiku_lager.html; a missing
            // key defaults to 1, and any other value such as 0 or 4 falls back to tiku.html.
            int fontSize = SharePreUtil.getIntDataByKey(getActivity(), "webview_font_size", 1);
            if (fontSize == 1) {
                wvSubTiku.loadUrl("file:///android_asset/app/tiku.html");
            } else if (fontSize == 2) {
                wvSubTiku.loadUrl("file:///android_asset/app/tiku_middle.html");
            } else if (fontSize == 3) {
                wvSubTiku.loadUrl("file:///android_asset/app/tiku_lager.html");
            } else {
                wvSubTiku.loadUrl("file:///android_asset/app/tiku.html");
            }
        }
    }

    /**
     * 切换显示、答案
     */
    public void showAnswer(boolean show) {
        // Before the view exists the call is ignored, and neither answered flag changes.
        if (null == wvSubTiku) {
            return;
        }
        LogUtil.e("appdev", "==TikuSubFragment=showAnswer=" + show);
        if (show) {
            wvSubTiku.loadUrl("javascript:showAnswer()");
        } else {
            wvSubTiku.loadUrl("javascript:hideAnswer()");
        }
        setShowAnswered(show);
        childTiku.setShowAnswered(show);
    }

    /**
     * 成绩分析处理
     */
    public void handScoreView() {
        // The score view is shown only in exam mode; in other modes it keeps its layout
        // visibility.
        if (paperMode == PaperConstant.EXAM_MODE) {
            tvSubScore.setVisibility(View.VISIBLE);
            TikuUtil.handleMyScoreView(tvSubScore, childTiku, false);
        }
    }

}
