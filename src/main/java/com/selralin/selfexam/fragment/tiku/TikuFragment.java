/*
 * Shows one exam question in a WebView loaded from local HTML assets, and when the question has
 * children it pages through one TikuSubFragment per child in a panel below. onCreateView reads the
 * arguments before initViews builds the child pages, then initWebView loads the page and registers
 * JSObject under "jsObj". Child pages report answers back through OptionClickCallBack. optionClick
 * and optionMultiClick store each answer through putMyAnswer and the host PaperDetailActivity,
 * then move to the next child or post GOTO_NEXT_TIKU. Page changes keep curPos and curSubFragment
 * in step. EventBus delivers show-all-answers and font-size events, and the fragment posts
 * SUBMIT_PAPER and SHOW_CUR_ANSWER in return.
 */
package com.selralin.selfexam.fragment.tiku;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selralin.commonutil.Dip2pxUtil;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.paper.PaperDetailActivity;
import com.selralin.selfexam.activity.paper.constant.PaperConstant;
import com.selralin.selfexam.adapter.MyFragmentStatePagerAdapter;
import com.selralin.selfexam.base.BaseFragment;
import com.selralin.selfexam.constants.eventbus.MessageEvent;
import com.selralin.selfexam.model.zk.ZkTiku;
import com.selralin.selfexam.model.zk.ZkTikuOption;
import com.selralin.selfexam.util.TikuUtil;
import com.selralin.selfexam.util.theme.ThemeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Parent-question page that also acts as the OptionClickCallBack of each child page it creates, so
 * every child's selection comes back here to be stored and graded.
 */
public class TikuFragment extends BaseFragment implements OptionClickCallBack {

    View llGroup;
    WebView wvTiku;

    //panel
    View mPanel, btnSubmitPaper;
    /**
     * Read from the arguments and passed unchanged to every TikuSubFragment and to JSObject.
     */
    int isShowDirection;
    /**
     * mMeasureHeight is taken once after the first layout, and mPanelHeight and btnOpenHeight hold
     * 240dp and 40dp converted to pixels in initViews.
     */
    int mMeasureHeight, mPanelHeight, btnOpenHeight;

    TextView tvSubPostitle, tvParentScore, tvTypeAlias, tvTikuNumAndTotal;
    ImageButton imgBtnSubShowAnswer;
    View splitGroup;
    /**
     * Answer-shown state of a question without children; showAnswer and the SHOW_ALLANSWER event
     * set it.
     */
    private boolean isShowAnswered;

    public boolean isShowAnswered() {
        return isShowAnswered;
    }

    public void setShowAnswered(boolean showAnswered) {
        isShowAnswered = showAnswered;
    }

    ViewPager viewPagerSub;
    MyFragmentStatePagerAdapter tikuSubAdapter;
    /**
     * One TikuSubFragment per child in the same order as subTikulList, so a pager position indexes
     * both lists.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Replaced in initViews by parentTiku.getChildren(), so it can be null from then on if the
     * question has no child list.
     */
    List<ZkTiku> subTikulList = new ArrayList<>();

    public TikuSubFragment getCurSubFragment() {
        return curSubFragment;
    }

    /**
     * Starts as the first child page and follows page selection through setPosTitile; stays null
     * when there are no children.
     */
    TikuSubFragment curSubFragment;

    ZkTiku parentTiku;
    int paperMode = PaperConstant.EXAM_MODE;
    int viewType = PaperConstant.VIEW_PAPER_DETAIL;
    List<ZkTikuOption> optionModelList = new ArrayList<>();
    ProgressBar progressbar;
    WebSettings webSettings;
    PaperDetailActivity paperDetailActivity;
    boolean isNightMode;
    boolean isHasSub = false;
    String optionText = "";

    /**
     * Builds the arguments that onCreateView reads back; the question is stored with
     * putSerializable, so ZkTiku must be Serializable.
     */
    public static Fragment newInstance(ZkTiku tikuModel, int paperMode, int viewType) {
        Fragment fragment = new TikuFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_key", tikuModel);
        bundle.putInt("paper_mode", paperMode);
        bundle.putInt("paper_view_type", viewType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e("jife", "===TikuFragment onCreateView===" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        paperDetailActivity = (PaperDetailActivity) getActivity();
        context = getActivity();
        Bundle bundle = getArguments();
        paperMode = bundle.getInt("paper_mode");
        viewType = bundle.getInt("paper_view_type");
        isShowDirection = bundle.getInt("is_show_direction");
        parentTiku = (ZkTiku) bundle.getSerializable("data_key");
        // With no question, optionModelList keeps its empty list.
        if (parentTiku != null) {
            optionModelList = parentTiku.getOptionList();
        }
        View view = inflater.inflate(R.layout.tiku_fragment, container, false);
        initViews(view);
        setListener(view);
        initWebView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregisters here rather than when the view is destroyed, so the registration lasts as
        // long as the fragment instance.
        super.onDestroy();
        LogUtil.e("jife", "===TikuFragment onDestroy===");
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventMsg(MessageEvent msgEvent) {
        int msgWhat = msgEvent.getMsgWhat();
        switch (msgWhat) {
            case MessageEvent.SHOW_ALLANSWER_MSGWHAT: //显示答案
                LogUtil.e("jife", "===TikuFragment==显示答案");
                // showAnswer returns early for a group description, but the flag below is still
                // set to true.
                showAnswer(true);
                setShowAnswered(true);
                handCurSubFragmentScoreView();
                break;
            case MessageEvent.CHANGE_WEBVIEW_FONT_SIZE://刷新webview
                // Reloading picks the page for the current font-size setting, and onPageFinished
                // then shows answers again if the activity is showing them.
                loadUrl();
                break;
        }
    }

    /**
     * Finds the views, builds one child page per child with the pager titles, and hides the answer
     * button in exam mode.
     */
    private void initViews(final View view) {
        isNightMode = ThemeUtil.isNightMode(getActivity());
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the height is measured once,
                // after the first layout pass.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mMeasureHeight = view.getMeasuredHeight();
            }
        });
        mPanel = view.findViewById(R.id.lyPanel);
        mPanelHeight = (int) Dip2pxUtil.dip2px(getActivity(), 240); //面板的默认高度
        btnOpenHeight = (int) Dip2pxUtil.dip2px(getActivity(), 40); //操作按钮的高度
        llGroup = view.findViewById(R.id.llGroup);
        splitGroup = view.findViewById(R.id.splitGroup);
        progressbar = view.findViewById(R.id.progressbar);
        wvTiku = view.findViewById(R.id.wvTiku);
        btnSubmitPaper = view.findViewById(R.id.btnSubmitPaper);
        if (isNightMode) {
            wvTiku.setBackgroundColor(getResources().getColor(R.color.mainBgColor_Night));
        }

        tvSubPostitle = view.findViewById(R.id.tvSubPostitle);
        tvParentScore = view.findViewById(R.id.tvParentScore);
        tvTypeAlias = view.findViewById(R.id.tvTypeAlias);
        tvTikuNumAndTotal = view.findViewById(R.id.tvTikuNumAndTotal);
        viewPagerSub = view.findViewById(R.id.viewPagerSub);
        imgBtnSubShowAnswer = view.findViewById(R.id.imgBtnSubShowAnswer);

        if (parentTiku != null) {
            subTikulList = parentTiku.getChildren();
            // With for example 3 children the panel opens and the titles start at "1/3"; with none
            // the panel is hidden.
            if (subTikulList != null && subTikulList.size() > 0) {
                mPanel.setVisibility(View.VISIBLE);
                openPanel(null);

                for (int i = 0; i < subTikulList.size(); i++) {
                    TikuSubFragment subFragment = TikuSubFragment.newInstance(subTikulList.get(i), paperMode, isShowDirection);
                    subFragment.setOptionClickCallBack(this);
                    fragmentList.add(subFragment);
                }
                String posTitle = new StringBuffer(String.valueOf(1)).append("/").append(fragmentList.size()).toString();
                tvSubPostitle.setText(posTitle);
                tvTikuNumAndTotal.setText(posTitle);
                // This replaces the plain text just set on tvTikuNumAndTotal with a colored
                // version of the same title.
                changeTvPosTitleColor(posTitle);
                setCurTikuTypeAlias(subTikulList.get(0));

                // Set directly because the pager does not call onPageSelected for its first page.
                curSubFragment = (TikuSubFragment) fragmentList.get(0);
            } else {
                mPanel.setVisibility(View.GONE);
            }
        }
        // The adapter is attached even for an empty list, so viewPagerSub always has one.
        tikuSubAdapter = new MyFragmentStatePagerAdapter(getChildFragmentManager(), fragmentList);
        viewPagerSub.setAdapter(tikuSubAdapter);

        // In exam mode the sub-question answer button stays in the layout but is hidden, so it
        // still takes up its space.
        if (paperMode == PaperConstant.EXAM_MODE) {
            imgBtnSubShowAnswer.setVisibility(View.INVISIBLE);
        } else {
            imgBtnSubShowAnswer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * openPanel and closePanel ignore their view argument and only flip isOpen and the pager's
     * visibility.
     */
    private void setListener(final View view) {
        view.findViewById(R.id.btnOpen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("coder", "==btnOpen click ==");
                if (isOpen) {
                    closePanel(view);
                } else {
                    openPanel(view);
                }
            }
        });

        btnSubmitPaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.SUBMIT_PAPER));
            }
        });

        viewPagerSub.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                // curPos is updated first so gotoNextSubFragment continues from a swiped page, and
                // setPosTitile sets curSubFragment before the activity's answer icon reads it.
                curPos = pos;
                setPosTitile(pos);
                changePaperDetailActivityImgAnswer();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        imgBtnSubShowAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (curSubFragment != null) {
                    // Toggles only the current child, and the icon reflects the state read after
                    // the toggle.
                    curSubFragment.showAnswer(!curSubFragment.isShowAnswered());
                    imgBtnSubShowAnswer.setImageResource(curSubFragment.isShowAnswered() ? R.drawable.ic_tiku_display_sel : R.drawable.ic_tiku_display_nor);
                }
            }
        });
    }

    /**
     * 切换到下一个
     */
    int curPos;

    /**
     * Stops at the last index. With 3 children and curPos 2, curPos stays 2 and the same page is
     * selected again, which only reopens the panel. With no children, size minus 1 is -1, curPos
     * stays 0, and setPageViewPos(0) does nothing because the adapter count is 0.
     */
    public void gotoNextSubFragment() {
        if (curPos < subTikulList.size() - 1) {
            curPos += 1;
        }
        LogUtil.d("jife", "==TikuFragment next curPos:" + curPos);
        setPageViewPos(curPos);
    }

    //更新当前子题及位置标题
    private void setPosTitile(int pos) {
        if (fragmentList.size() > 0) {
            curSubFragment = (TikuSubFragment) fragmentList.get(pos);
            if (paperDetailActivity != null && paperDetailActivity.isShowAnswering() && curSubFragment != null) {
                curSubFragment.showAnswer(true);
                handCurSubFragmentScoreView();
            }
            imgBtnSubShowAnswer.setImageResource(curSubFragment.isShowAnswered() ? R.drawable.ic_tiku_display_sel : R.drawable.ic_tiku_display_nor);
            String posTitle = new StringBuffer(String.valueOf(pos + 1)).append("/").append(fragmentList.size()).toString();
            tvSubPostitle.setText(posTitle);
            tvTikuNumAndTotal.setText(posTitle);
            changeTvPosTitleColor(posTitle);
            if(subTikulList!=null&&subTikulList.size()>0){
           // Uses the same index as fragmentList because both lists are built in the same order.
           setCurTikuTypeAlias(subTikulList.get(pos));
            }

        }
    }

    /**
     * A null question leaves the label unchanged.
     */
    private void setCurTikuTypeAlias(ZkTiku curTiku) {
        if (curTiku == null) {
            return;
        }
        // In VIEW_PAPER_DETAIL the alias comes from the data. Otherwise only question types 1, 3 and 9
        // have a label, and any other type keeps the previous text.
        if (viewType == PaperConstant.VIEW_PAPER_DETAIL) {
            tvTypeAlias.setText(curTiku.getqTypeAlias());
        } else {
            if (curTiku.getqType() == 1) {
                tvTypeAlias.setText("单项选择题");
            } else if (curTiku.getqType() == 3) {
                tvTypeAlias.setText("多项选择题");
            } else if (curTiku.getqType() == 9) {
                tvTypeAlias.setText("综合分析题");
            }
        }
    }

    /**
     * Colors the part before the slash. For "2/5" the span covers index 0 up to 1, so only "2"
     * takes colorPrimary. Callers always build the title with a slash, so indexOf never returns -1
     * here.
     */
    private void changeTvPosTitleColor(String posTitle) {
        SpannableString sp = new SpannableString(posTitle);
        sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorPrimary)), 0, posTitle.indexOf("/"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvTikuNumAndTotal.setText(sp);
    }

    /**
     * 跳转到指定位置的子题并展开面板
     *
     * @param pos 子题位置
     */
    public void setPageViewPos(final int pos) {
        // Runs on the UI thread so callers on other threads can move the pager; positions at or
        // beyond the adapter count are ignored.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pos < tikuSubAdapter.getCount()) {
                    viewPagerSub.setCurrentItem(pos);
                    openPanel(null);
                }
            }
        });
    }

    /**
     * Does nothing until a child page exists.
     */
    private void handCurSubFragmentScoreView() {
        if (curSubFragment == null) {
            return;
        }
        curSubFragment.handScoreView();
    }

    /**
     * Starts true to match the openPanel call made in initViews.
     */
    boolean isOpen = true;

    /**
     * Hides only the child pager; the rest of the panel stays visible.
     */
    private void closePanel(final View parentView) {
        isOpen = false;
        viewPagerSub.setVisibility(View.GONE);
    }

    private void openPanel(final View parentView) {
        isOpen = true;
        viewPagerSub.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化webview
     */
    @JavascriptInterface
    private void initWebView() {
        try {
            wvTiku.requestFocus();
            wvTiku.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (newProgress == 100) {
                        // Nothing shown here makes the bar visible again, so later reloads run
                        // without it.
                        progressbar.setVisibility(View.GONE);  //加载完网页进度条消失
                    }
                }
            });
            wvTiku.setOnKeyListener(new View.OnKeyListener() {//按返回键时的处理
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Returning false leaves every key, the back key included, to the WebView and
                    // the activity.
                    return false;
                }
            });
            webSettings = wvTiku.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            // The fragment is passed in two parameters, both as this and as TikuFragment.this,
            // which are the same object here.
            wvTiku.addJavascriptInterface(new JSObject(getActivity(), this, wvTiku, parentTiku, paperMode, isShowDirection, TikuFragment.this), "jsObj");
            loadUrl();

            // This client is attached after loadUrl has started, and onPageFinished runs after
            // every load, including reloads from CHANGE_WEBVIEW_FONT_SIZE.
            wvTiku.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String url) {
                    if (paperDetailActivity != null && paperDetailActivity.isShowAnswering()) {
                        showAnswer(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Night mode always uses the night page, whatever the font size. The font-size setting
     * defaults to 1, and any value other than 1 to 3 falls back to the normal page.
     */
    private void loadUrl() {
        if (isNightMode) {
            wvTiku.loadUrl("file:///android_asset/app/tiku_night.html");
        } else {
            int currentFontSize = SharePreUtil.getIntDataByKey(getActivity(), "webview_font_size", 1);
            if (currentFontSize == 1) {
                wvTiku.loadUrl("file:///android_asset/app/tiku.html");
            } else if (currentFontSize == 2) {
                wvTiku.loadUrl("file:///android_asset/app/tiku_middle.html");
            } else if (currentFontSize == 3) {
                wvTiku.loadUrl("file:///android_asset/app/tiku_lager.html");
            } else {
                wvTiku.loadUrl("file:///android_asset/app/tiku.html");
            }
        }
    }

    /**
     * 显示答案
     */
    public void showAnswer(boolean isShow) {
        // Group descriptions return before any state changes. isHasSub is only ever set to true. A
        // question without children runs the page's own showAnswer or hideAnswer script, records
        // the state on both the fragment and the question, and posts SHOW_CUR_ANSWER. With
        // children only the current child changes, and a null question does nothing.
        LogUtil.e("jife", "==TikuFragment=showAnswer=" + isShow);
        if (parentTiku != null && parentTiku.getIsGroupDesc() == 1) {
            return;
        }
        if (parentTiku != null && parentTiku.getChildren() != null && parentTiku.getChildren().size() > 0) {
            isHasSub = true;
        }
        LogUtil.e("jife", "isHasSub:" + isHasSub);
        if (parentTiku != null && !isHasSub) {  //父题无子题，显示答案。
            if (wvTiku == null) {
                return;
            }
            if (isShow) {
                // A javascript: URL runs in the loaded page, and onPageFinished repeats the call
                // after each load while the activity shows answers.
                wvTiku.loadUrl("javascript:showAnswer()");
            } else {
                wvTiku.loadUrl("javascript:hideAnswer()");
            }
            setShowAnswered(isShow);
            parentTiku.setShowAnswered(isShow);
            // SHOW_CUR_ANSWER carries 1 when the answer is shown and 0 when it is hidden.
            EventBus.getDefault().post(new MessageEvent(MessageEvent.SHOW_CUR_ANSWER, Integer.valueOf(isShowAnswered() ? 1 : 0)));
        } else if (parentTiku != null && isHasSub) {  //父题有有子题,显示子题答案
            if (curSubFragment != null) {
                curSubFragment.setShowAnswered(isShow);
                curSubFragment.showAnswer(isShow);
                EventBus.getDefault().post(new MessageEvent(MessageEvent.SHOW_CUR_ANSWER, Integer.valueOf(isShow ? 1 : 0)));
            }
        }
    }

    /**
     * 改变PaperDetailActivity的图片按钮显示
     */
    private void changePaperDetailActivityImgAnswer() {
        // Passes the current child's shown state so the activity's answer icon matches the page in
        // view.
        if (getActivity() instanceof PaperDetailActivity) {
            if (curSubFragment != null) {
                ((PaperDetailActivity) getActivity()).judgeImgAnswerBySubTiku(curSubFragment.isShowAnswered());
            }
        }
    }

    /**
     * 显示分数
     */
    public void handScoreView(boolean isHasSub) {
        // The parameter, not the field of the same name, is what goes to TikuUtil.
        if (parentTiku == null) {
            return;
        }
        if (parentTiku.getIsGroupDesc() == 1) {
            return;
        }
        // The score is shown only in exam mode; group description questions and a missing
        // question show nothing.
        if (paperMode == PaperConstant.EXAM_MODE) {
            tvParentScore.setVisibility(View.VISIBLE);
            TikuUtil.handleMyScoreView(tvParentScore, parentTiku, isHasSub);
        }
    }

    public void getHtmlContent() {

    }

    @Override
    public void optionClick(String optionValue, final ZkTiku childTiku) {
        LogUtil.d("jife", "  ==tikufragment==optionValue:" + optionValue + "===childTiku:" + childTiku.getId() + "==question:" + childTiku.getQuestion());
        boolean isGotoNext = false;
		int tiku_auto_gotonext = SharePreUtil.getIntDataByKey(context, "tiku_auto_gotonext", 1);
		
        if(tiku_auto_gotonext==1){
			isGotoNext = true;
		}
        
        putMyAnswer(optionValue, childTiku);
        List<ZkTiku> allTikuList = parentTiku.getChildren();
        // Matching ids means the answered question is the parent itself, which has no children.
        // The parent's GOTO_NEXT_TIKU is sent only when auto advance is on.
        if (parentTiku.getId() == childTiku.getId()) {
            if (isGotoNext) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.GOTO_NEXT_TIKU));
            }
        } else if (allTikuList != null && allTikuList.size() > 0) {
            // Answering the last child always posts GOTO_NEXT_TIKU, whatever the auto advance setting
            // is.
            if (childTiku.getId() == allTikuList.get(allTikuList.size() - 1).getId()) {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.GOTO_NEXT_TIKU));
            } else {
            	LogUtil.d("jife", "==gotoNextSubFragment==");
            	if (isGotoNext) {
                	gotoNextSubFragment();
            	}
            }
        }
    }

    /**
     * Selected values of the question being answered, taken from its own answer on each click.
     */
    List<String> multiChoiceStr = new ArrayList<>();

    @Override
    public void optionMultiClick(String singleValue, ZkTiku childTiku, int isSelected) {
        multiChoiceStr.clear();
        if (!TextUtils.isEmpty(childTiku.getMyAnswer())) {
            multiChoiceStr.addAll(Arrays.asList(childTiku.getMyAnswer().split(",")));
        }
        if (isSelected == 1) {
            multiChoiceStr.add(singleValue);  //选中
        } else if (isSelected == 0) {   //取消选选中
            multiChoiceStr.remove(singleValue);
        }
        // Joins the values in option order with commas and no spaces, for example C then A gives
        // "A,C". An empty selection gives "".
        Collections.sort(multiChoiceStr);
        StringBuffer myAnswerStrBuff = new StringBuffer();
        for (int i = 0; i < multiChoiceStr.size(); i++) {
            myAnswerStrBuff.append(multiChoiceStr.get(i));
            if (i != multiChoiceStr.size() - 1) {
                myAnswerStrBuff.append(",");
            }
        }
        LogUtil.e("jife", "==myAnswer==" + myAnswerStrBuff.toString());
        putMyAnswer(myAnswerStrBuff.toString(), childTiku);
    }

    /**
     * The host activity, set in onCreateView; it is null before then.
     */
    Context context;

    /**
     * Once the paper is submitted nothing changes. Otherwise the answer is written onto the
     * question first, and then graded by the activity when the context is a PaperDetailActivity.
     */
    private void putMyAnswer(String optionValue, final ZkTiku childTiku) {
        // 交卷后不再添加或修改答案
        if (context instanceof PaperDetailActivity && ((PaperDetailActivity) context).isSubmited()) {
            return;
        }
        // The answer is stored on the question, even when the context is not a
        // PaperDetailActivity.
        childTiku.setMyAnswer(optionValue);
        if (context instanceof PaperDetailActivity) {
            // When the activity accepts the answer, the question gets its full score and answer
            // mode ANSWERMODE_RIGHT. Otherwise ANSWERMODE_ERROR and score 0 are set.
            if (((PaperDetailActivity) context).putMyAnswer(childTiku.getId(), optionValue, childTiku)) {
                childTiku.setMyScore(childTiku.getScore());
                childTiku.setAnswerMode(PaperConstant.ANSWERMODE_RIGHT);
            } else {
                childTiku.setMyScore(0);
                childTiku.setAnswerMode(PaperConstant.ANSWERMODE_ERROR);
            }
        }
    }

    /**
     * 是否显示提交按钮
     *
     * @param isShowBtn 是否显示
     */
    public void showBtnSubmitPaper(boolean isShowBtn) {
        // The null check allows calls before onCreateView has found the button.
        if (btnSubmitPaper != null) {
            btnSubmitPaper.setVisibility(isShowBtn ? View.VISIBLE : View.GONE);
        }
    }
}
