/*
 * Shows a set of questions as swipeable pages for one of three cases chosen by intent extras: a
 * whole exam paper, a chapter's question list, or a single question. On start it loads the locally
 * stored practice records in the background and keys them by question id. Only then does it fetch
 * the questions from the network, copy the stored collection, practiced and error flags onto them,
 * and build one TikuFragment per question. The shared collections allTikuList, isNotGroupList and
 * tikuTypeMap feed the pager, the position label and the question-card dialog, and answer checks
 * update them in place until the paper is submitted. Submitting posts the questions as a sticky
 * EventBus event and then opens the result screen.
 */
package com.selralin.selfexam.activity.paper;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selralin.commonui.swswtechui.CommonEmptyView;
import com.selralin.commonui.swswtechui.util.NetUtil;
import com.selralin.commonui.topsnackbar.SnackBarUtil;
import com.selralin.commonutil.CommonUtil;
import com.selralin.commonutil.IntentUtil;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.asynctask.IDoInBackground;
import com.selralin.commonutil.asynctask.IIsViewActive;
import com.selralin.commonutil.asynctask.IPostExecute;
import com.selralin.commonutil.asynctask.MoyunAsyncTask;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.paper.constant.PaperConstant;
import com.selralin.selfexam.activity.paper.dialog.PaperTikuCardDialog;
import com.selralin.selfexam.activity.paper.dialog.PaperTikuSettingDialog;
import com.selralin.selfexam.adapter.MyFragmentStatePagerAdapter;
import com.selralin.selfexam.api.ChapterApi;
import com.selralin.selfexam.api.PaperApi;
import com.selralin.selfexam.api.TikuApi;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.constants.eventbus.MessageEvent;
import com.selralin.selfexam.db.dao.TikuPracticeRecordDao;
import com.selralin.selfexam.fragment.tiku.TikuFragment;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.http.parser.Parser;
import com.selralin.selfexam.model.db.TikuPracticeRecord;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.zk.ZkPaper;
import com.selralin.selfexam.model.zk.ZkTiku;
import com.selralin.selfexam.util.AlertDialogUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.nav.NavUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 试卷考试、试卷练习、章节练习及单个试题详情界面
 */
public class PaperDetailActivity extends BaseActivity implements View.OnClickListener {

    ViewPager viewPager;
    CommonEmptyView commonEmptyView;
    TextView tvTypeAlias, tvTikuNumAndTotal;
    TextView tvCollection;
    TextView tvAnswer;
    TextView tvLeftTime;
    View imgSlideTips;
    View llGroup, splitGroup;
    View llFav, llTikuCard, llRemoveError, llLeftTime, llAnswer, llSetting;
    View rlRoot;
    ImageView imgCollection, imgAnswer;

    PaperDetailResponseCallBack paperDetailResponseCallBack;
    TikuDetailResponseCallBack tikuDetailResponseCallBack;
    /**
     * Chooses exam or practice behaviour. Exam mode shows the countdown, hides the answer toggle,
     * starts the timer after loading and submits through examTimer. Practice mode shows the answer
     * toggle and submits directly from the menu.
     */
    int paperMode = PaperConstant.EXAM_MODE;// 1:考试模式（默认），2:练习模式
    int viewType = PaperConstant.VIEW_PAPER_DETAIL;// 1:考试,2：章节练习，3：单个试题详情
    int showRemoveError = 0;//显示移出错题 1:显示 0:不显示
    String title = "";
    ZkPaper paper;
    ZkTiku curTiku;
    ZkTiku tikuDetail;
    /**
     * specialParentId is not used for loading here; it is only handed on to the result screen in
     * gotoTikuResultActivity.
     */
    Integer dataId, specialParentId;//viewType为3时是试题Id，否则是试卷或章节Id
    /**
     * Index into both allTikuList and fragmentList, which are built index for index. It is kept in
     * step with the pager by onPageSelected, next() and the question-card listener.
     */
    int curPos;
    /**
     * Key space under which practice records are read and favourites are saved. setDataByViewType
     * sets it to "pk_paper" for papers and "pk_chapter" for chapters, and fetched questions are
     * tagged with the same value.
     */
    String module = "pk_paper";
    //标记当前标签是否显示答案，
    boolean isShowAnswering;
    MyFragmentStatePagerAdapter adapter;
    List<TikuPracticeRecord> tikuPracticeRecords = new ArrayList<>();//试题答题记录
    /**
     * Filled from tikuPracticeRecords before any network fetch, so that handleTikuList and
     * handTikuDetail can copy the stored flags onto fresh question objects; if two records share a
     * question id, the later one wins.
     */
    Map<Integer, TikuPracticeRecord> tikuPracticeRecordMap = new HashMap<>();//试题答题记录
    List<ZkTiku> allTikuList = new ArrayList<>();//显示到view的试题全集
    /**
     * Group description entries stay in allTikuList as pages but are left out here, so this list's
     * size is the total shown after the "/" in the position label.
     */
    List<ZkTiku> isNotGroupList = new ArrayList<>();//实际显示到view的试题数量,即所有子试题集合，不包含组试题
    /**
     * Holds only non-group questions, keyed by qTypeAlias in the order each alias is first met. In
     * paper view the answer check updates the entries here as well as in allTikuList.
     */
    LinkedHashMap<String, List<ZkTiku>> tikuTypeMap = new LinkedHashMap();//所有试题集合，按试题类型（单选和多选、填空、判断、综合题）分组LinkedHashMap有序的
    List<Fragment> fragmentList = new ArrayList<>();
    float totalScore;//试卷总分
    float difficulty;//试卷难度
    //倒计时
    ExamTimer examTimer;
    TikuFragment curTikuFragment;
    TikuPracticeRecordDao tikuPracticeRecordDao;
    String paperName = "";
    /**
     * Paper loading resets this to 1 and asks for up to limit questions in one request. Chapter
     * loading uses the page from the intent, with 20 questions per request.
     */
    int curPage = 1;
    int limit = 2000;//返回试题个数

    /*是否已交卷*/
    boolean isSubmited = false;

    public boolean isSubmited() {
        return isSubmited;
    }

    public void setSubmited(boolean submited) {
        isSubmited = submited;
    }

    public boolean isShowAnswering() {
        return isShowAnswering;
    }

    public void setShowAnswering(boolean showAnswering) {
        isShowAnswering = showAnswering;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these steps matters. initViews reads the intent and finds the views that
        // setDataByViewType and setListener use, and getData needs the viewType, dataId and DAO
        // set up there.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.paper_detail_activity);

        EventBus.getDefault().register(this);

        initViews();

        setDataByViewType();

        setListener();

        getData();

    }

    @Override
    protected void onDestroy() {
        // Unregistering stops event delivery to this finished screen. Resetting
        // "tiku_show_all_answer" to 0 means the next question screen starts with that setting off.
        EventBus.getDefault().unregister(this);

        examTimer.stopTimer();

        SharePreUtil.saveIntDataToSharePreference(this, "tiku_show_all_answer", 0);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaves at once after submission or in single-question view. Otherwise a confirmation
        // dialog appears, with its message chosen by mode. Only the positive button leaves, and it
        // calls the superclass directly so this check is not run again.
        if (isSubmited || viewType == PaperConstant.VIEW_TIKU_DETAIL) {
            super.onBackPressed();
        } else {
            //未交卷
            AlertDialogUtil.showAlertDialog(PaperDetailActivity.this, R.string.dialog_friendship_title, paperMode == PaperConstant.EXERCISE_MODE ? R.string.dialog_exam_exit_msg_2 : R.string.dialog_exam_exit_msg, new AlertDialogUtil.AlertDialogClickListener() {
                @Override
                public void positiveClick(DialogInterface dialog, int which) {
                    PaperDetailActivity.super.onBackPressed();
                }

                @Override
                public void negativeClick(DialogInterface dialog, int which) {

                }

                @Override
                public void neutralClick(DialogInterface dialog, int which) {

                }
            });
        }
    }

    /**
     * Runs on the main thread because every case touches views or the pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventMsg(MessageEvent mMessageEvent) {
        switch (mMessageEvent.getMsgWhat()) {
            case MessageEvent.SHOW_ALLANSWER_MSGWHAT:
                LogUtil.e("jife", "==显示答案==");
                // Marks answers as shown for all later page changes, then updates the score label
                // of the page already visible.
                setShowAnswering(true);

                handCurFragmentScoreView();
                break;

            case MessageEvent.SHOW_CUR_ANSWER:
                LogUtil.e("jife", "==imgAnswer.setImageResource==" + mMessageEvent.getMsgObject().equals(1));
                // The payload is compared with the Integer 1. When it matches, the current answer
                // is being shown, so the highlighted icon and the pressed text state are used; any
                // other value restores the normal look.
                imgAnswer.setImageResource(mMessageEvent.getMsgObject().equals(1) ? R.drawable.ic_tiku_answershow_sel : R.drawable.ic_tiku_answershow);
                tvAnswer.setPressed(mMessageEvent.getMsgObject().equals(1));
                LogUtil.e("jife", "==imgAnswer.setImageResource==isPressed:" + tvAnswer.isPressed());
                break;

            case MessageEvent.SUBMIT_PAPER:
                // A submit request from a fragment takes the same path as the exam-mode menu item.
                // Before submission it goes to the timer's submitAnswerList(true); after
                // submission it opens the results again.
                if (!isSubmited) {
                    examTimer.submitAnswerList(true);
                } else {
                    gotoTikuResultActivity();
                }
                break;

            case MessageEvent.GOTO_NEXT_TIKU:
                next();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tiku, menu);

        // Single-question view has nothing to hand in, so the submit item is hidden there only.
        if (viewType == PaperConstant.VIEW_TIKU_DETAIL) {
            menu.findItem(R.id.menu_submit).setVisible(false);
        } else {
            menu.findItem(R.id.menu_submit).setVisible(true);
        }

        //设置试题卡显示
        switch (paperMode) {
            // Both known modes show the question-card button; for any other mode value its
            // visibility is left as set by the layout.
            case PaperConstant.EXAM_MODE:
                //考试模式 显示试题卡
                if (llTikuCard != null) {
                    llTikuCard.setVisibility(View.VISIBLE);
                }
                break;

            case PaperConstant.EXERCISE_MODE:

                if (llTikuCard != null) {
                    llTikuCard.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_submit) {
            // Exam mode routes through examTimer.submitAnswerList(true). Practice mode marks the
            // paper submitted itself and opens the results once, so later taps in practice mode do
            // nothing.
            if (paperMode == PaperConstant.EXAM_MODE) {
                if (!isSubmited) {
                    examTimer.submitAnswerList(true);
                } else {
                    gotoTikuResultActivity();
                }
            } else {
                if (!isSubmited) {
                    isSubmited = true;
                    gotoTikuResultActivity();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        // The paper object is read only in paper view and the question object only in
        // single-question view; the other field stays null. examTimer is built with the paper from
        // the intent, before any network response replaces that field.
        title = IntentUtil.getIntentStringByKey(getIntent(), "title");
        paperMode = IntentUtil.getIntentIntByKey(getIntent(), "paper_mode", PaperConstant.EXAM_MODE);
        viewType = IntentUtil.getIntentIntByKey(getIntent(), "paper_view_type", PaperConstant.VIEW_PAPER_DETAIL);
        specialParentId = IntentUtil.getIntentIntByKey(getIntent(), "special_parent_id");
        showRemoveError = IntentUtil.getIntentIntByKey(getIntent(), "show_remove_error");
        dataId = IntentUtil.getIntentIntByKey(getIntent(), "data_id");
        curPage = IntentUtil.getIntentIntByKey(getIntent(), "page");
        if (viewType == PaperConstant.VIEW_PAPER_DETAIL) {
            paper = (ZkPaper) IntentUtil.getIntentObjectByKey(getIntent(), "data_key");//试卷
        } else if (viewType == PaperConstant.VIEW_TIKU_DETAIL) {
            tikuDetail = (ZkTiku) IntentUtil.getIntentObjectByKey(getIntent(), "data_key");//试题详情
        }

        rlRoot = findViewById(R.id.rlRoot);
        viewPager = findViewById(R.id.viewPager);
        commonEmptyView = findViewById(R.id.commonEmptyView);
        tvTypeAlias = findViewById(R.id.tvTypeAlias);
        tvTikuNumAndTotal = findViewById(R.id.tvTikuNumAndTotal);
        tvCollection = findViewById(R.id.tvCollection);
        tvAnswer = findViewById(R.id.tvAnswer);
        tvLeftTime = findViewById(R.id.tvLeftTime);
        imgSlideTips = findViewById(R.id.imgSlideTips);
        llGroup = findViewById(R.id.llGroup);
        splitGroup = findViewById(R.id.splitGroup);
        llFav = findViewById(R.id.llFav);
        llTikuCard = findViewById(R.id.llTikuCard);
        llRemoveError = findViewById(R.id.llRemoveError);
        llLeftTime = findViewById(R.id.llLeftTime);
        llAnswer = findViewById(R.id.llAnswer);
        llSetting = findViewById(R.id.llSetting);
        imgCollection = findViewById(R.id.imgCollection);
        imgAnswer = findViewById(R.id.imgAnswer);

        imgSlideTips.setVisibility(View.GONE);
        // The answer toggle and the countdown are shown in opposite modes: in exam mode the
        // countdown is visible and the toggle is hidden.
        llAnswer.setVisibility(paperMode == PaperConstant.EXAM_MODE ? View.GONE : View.VISIBLE);
        llLeftTime.setVisibility(paperMode == PaperConstant.EXAM_MODE ? View.VISIBLE : View.GONE);
        // The remove-from-errors button appears only when the show_remove_error extra is exactly
        // 1.
        llRemoveError.setVisibility(showRemoveError == 1 ? View.VISIBLE : View.GONE);

        paperDetailResponseCallBack = new PaperDetailResponseCallBack(new JSONParser());
        tikuDetailResponseCallBack = new TikuDetailResponseCallBack(new JSONParser());

        tikuPracticeRecordDao = new TikuPracticeRecordDao(this);
        examTimer = new ExamTimer(this, tvLeftTime, paper, paperMode);
    }

    /**
     * Sets the action-bar title and the record module for each view type. Chapter view uses the
     * title from the intent, and single-question view also hides the position label, since it
     * shows only one question.
     */
    private void setDataByViewType() {
        switch (viewType) {
            case PaperConstant.VIEW_PAPER_DETAIL:
                module = "pk_paper";
                if (paperMode == PaperConstant.EXAM_MODE) {
                    setActionBarTitle("考试模式", true);
                } else if (paperMode == PaperConstant.EXERCISE_MODE) {
                    setActionBarTitle("练习模式", true);
                }
                break;

            case PaperConstant.VIEW_SPECIAL_PAPER_DETAIL:
                module = "pk_chapter";

                setActionBarTitle(title, true);
                break;

            case PaperConstant.VIEW_TIKU_DETAIL:
                //单个试题详情
                setActionBarTitle("试题详情", true);

                llAnswer.setVisibility(View.GONE);
                tvTikuNumAndTotal.setVisibility(View.GONE);
                llAnswer.setVisibility(View.GONE);
                break;

            default:
                setActionBarTitle(title, true);
                break;
        }
    }

    private void setListener() {
        llFav.setOnClickListener(this);
        llTikuCard.setOnClickListener(this);
        llRemoveError.setOnClickListener(this);
        llAnswer.setOnClickListener(this);
        llSetting.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageSelected(int position) {
                // Updating curPos before setPosTitile makes curTiku and curTikuFragment follow the
                // visible page.
                curPos = position;

                setPosTitile();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Loading runs in two stages: local records first, then the network fetch started from the
     * post-execute step.
     */
    private void getData() {
        getLocalTikuPracticeRecord(dataId);
    }

    private void getLocalTikuPracticeRecord(final int dataId) {
        MoyunAsyncTask.<List<TikuPracticeRecord>>newBuilder()
                .setViewActive(new IIsViewActive() {
                    @Override
                    public boolean isViewActive() {
                        // isDestroyed exists only from API 17, so older devices rely on
                        // isFinishing alone to decide whether to deliver the result.
                        return !isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed());
                    }
                })
                .setDoInBackground(new IDoInBackground<Void, Void, List<TikuPracticeRecord>>() {
                    @Override
                    public List<TikuPracticeRecord> doInBackground(MoyunAsyncTask asyncTask, Void... arg) {
                        // Single-question view looks up records by the question id and module
                        // carried in the intent object; the other views look them up by dataId as
                        // a string together with module.
                        if (viewType == PaperConstant.VIEW_TIKU_DETAIL) {
                            LogUtil.d("jife", "=getLocalTikuPracticeRecord=tikuDetail:=" + tikuDetail.toString());

                            return tikuPracticeRecordDao.findByTikuIdAndModule(tikuDetail.getId(), tikuDetail.getModule());
                        } else {
                            return tikuPracticeRecordDao.findByPkAndModule(String.valueOf(dataId), module);
                        }
                    }
                })
                .setPostExecute(new IPostExecute<List<TikuPracticeRecord>>() {
                    @Override
                    public void onPostExecute(List<TikuPracticeRecord> tikuPracticeRecords) {

                        PaperDetailActivity.this.tikuPracticeRecords.clear();
                        PaperDetailActivity.this.tikuPracticeRecords.addAll(tikuPracticeRecords);
                        LogUtil.d("jife", "===tikuPracticeRecords==" + PaperDetailActivity.this.tikuPracticeRecords);

                        //再从网络获取数据
                        for (TikuPracticeRecord tikuPracticeRecord : PaperDetailActivity.this.tikuPracticeRecords) {
                            tikuPracticeRecordMap.put(tikuPracticeRecord.getTikuId(), tikuPracticeRecord);
                        }

                        // The network fetch starts only after the record map is filled, so that
                        // handleTikuList can copy the stored flags onto the fetched questions.
                        // Unknown view types are loaded as papers.
                        switch (viewType) {
                            case PaperConstant.VIEW_PAPER_DETAIL:
                                getPaperDetail(dataId);
                                break;

                            case PaperConstant.VIEW_SPECIAL_PAPER_DETAIL:
                                getChapterTikuList(dataId);
                                break;

                            case PaperConstant.VIEW_TIKU_DETAIL:
                                getTikuDetail(dataId);
                                break;

                            default:
                                getPaperDetail(dataId);
                                break;
                        }
                    }
                }).start();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.llAnswer:
                // For a composite question with a visible sub-question, the sub-question's current
                // answer state decides the toggle; otherwise the question's own state does. Each
                // tap flips that state.
                if (curTikuFragment != null) {

                    if (curTikuFragment.getCurSubFragment() != null) {
                        curTikuFragment.showAnswer(!curTikuFragment.getCurSubFragment().isShowAnswered());
                    } else {
                        curTikuFragment.showAnswer(!curTikuFragment.isShowAnswered());
                    }
                }
                break;

            case R.id.llFav:
                addOrDelCollection();
                break;

            case R.id.llRemoveError:
                //移出错题
                if (curTiku != null && tikuPracticeRecordDao.removeError(curTiku.getId()) != -1) {
                    SnackBarUtil.showSuccessMsg(this, "已移出错题");
                }
                break;

            case R.id.llSetting:
                PaperTikuSettingDialog.show(PaperDetailActivity.this, viewType, paperMode);
                break;

            case R.id.llTikuCard:
                showSelectGridDialog();
                break;

            default:
                break;
        }
    }

    private void addOrDelCollection() {

        // Group descriptions and an empty position cannot be collected.
        if (curTiku == null || curTiku.getIsGroupDesc() == 1) {
            SnackBarUtil.showErrorMsg(this, "不能收藏");
            return;
        }

        // The in-memory flag is flipped before the write, and the icon and text change only if
        // saveOrupdateFav returns something other than -1. For example, a question with
        // isCollection 1 becomes 0 and is saved with saveOrupdateFav(id, 0, dataId, module).
        if (curTiku.getIsCollection() == 1) {
            //移除收藏
            curTiku.setIsCollection(0);
            if (tikuPracticeRecordDao.saveOrupdateFav(curTiku.getId(), 0, dataId, module) != -1) {
                imgCollection.setImageResource(R.drawable.ic_tiku_collection);
                tvCollection.setPressed(false);

                SnackBarUtil.showSuccessMsg(this, "已取消收藏");
            }
        } else {
            //收藏
            curTiku.setIsCollection(1);
            if (tikuPracticeRecordDao.saveOrupdateFav(curTiku.getId(), 1, dataId, module) != -1) {
                imgCollection.setImageResource(R.drawable.ic_tiku_collection_sel);
                tvCollection.setPressed(true);
                SnackBarUtil.showSuccessMsg(this, "收藏成功");
            }
        }
    }

    public void next() {
        // Stops at the last page. With 10 questions and curPos 9, curPos stays 9 and the pager
        // stays where it is.
        if (curPos < allTikuList.size() - 1) {
            curPos++;
        }

        viewPager.setCurrentItem(curPos);
    }

    private void setPagerData() {
        fragmentList.clear();
        for (int i = 0; i < allTikuList.size(); i++) {
            // One fragment is made per entry in allTikuList, at the same index, which setPosTitile
            // relies on when it reads both lists at curPos.
            fragmentList.add(TikuFragment.newInstance(allTikuList.get(i), paperMode, viewType));
        }

        // A new adapter is set on every call, so the old pages are replaced. The labels are then
        // refreshed for the current curPos.
        adapter = new MyFragmentStatePagerAdapter(this.getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);

        setPosTitile();
    }

    private void setPosTitile() {
        // Does nothing while there are no pages. curPos must be a valid index into both
        // allTikuList and fragmentList.
        if (fragmentList.size() > 0) {
            curTiku = allTikuList.get(curPos);
            curTikuFragment = (TikuFragment) fragmentList.get(curPos);

            //处理分数显示
            if (isShowAnswering()) {
                handCurFragmentScoreView();
            }

            judgeIsCollection();

            // Paper view shows the alias from the server as it is. Other views fall back to a
            // label based on qType: 1 is single choice, 3 is multiple choice, 5 is fill-in, 39 is
            // true/false, and 9 or any other value is composite.
            if (viewType == PaperConstant.VIEW_PAPER_DETAIL) {
                tvTypeAlias.setText(curTiku.getqTypeAlias());
                imgSlideTips.setVisibility(curPos == 0 && curTiku.getIsGroupDesc() == 1 ? View.VISIBLE : View.GONE);
            } else {
                if (!TextUtils.isEmpty(curTiku.getqTypeAlias())) {
                    tvTypeAlias.setText(curTiku.getqTypeAlias());
                } else {
                    if (curTiku.getqType() == 1) {
                        tvTypeAlias.setText("单选题");
                    } else if (curTiku.getqType() == 3) {
                        tvTypeAlias.setText("多选题");
                    } else if (curTiku.getqType() == 5) {
                        tvTypeAlias.setText("填空题");
                    } else if (curTiku.getqType() == 9) {
                        tvTypeAlias.setText("综合题");
                    } else if (curTiku.getqType() == 39) {
                        tvTypeAlias.setText("判断题");
                    } else {
                        tvTypeAlias.setText("综合题");
                    }
                }
            }

            // The hand-in button appears only on the last page; with 12 pages, only curPos 11
            // shows it.
            curTikuFragment.showBtnSubmitPaper(curPos == fragmentList.size() - 1);

            judgeImgAnswer();

            // For a composite question, the answer icon set by judgeImgAnswer is then overridden
            // by the state of the visible sub-question.
            if (curTikuFragment != null && curTikuFragment.getCurSubFragment() != null) {

                judgeImgAnswerBySubTiku(curTikuFragment.getCurSubFragment().isShowAnswered());
            }

            if (viewType != PaperConstant.VIEW_TIKU_DETAIL) {
                tvTikuNumAndTotal.setVisibility(curTiku.getIsGroupDesc() == 1 ? View.GONE : View.VISIBLE);
            }

            if (tvTikuNumAndTotal != null) {
                // The label is the question number, or 0 when none was given, then "/", then the
                // count of non-group questions. For example, number "4" out of 25 gives "4/25".
                String posTitle = new StringBuffer().append(TextUtils.isEmpty(curTiku.getTikuNO()) ? 0 : curTiku.getTikuNO()).append("/").append(isNotGroupList.size()).toString();
                changeTvPosTitleColor(posTitle);
            }
        }
    }

    //设置当前显示分数的小标签的变化
    private void handCurFragmentScoreView() {
        // Does nothing before the first page exists. Otherwise it tells the fragment whether the
        // current question has child questions, so the fragment can lay out its score tag.
        if (curTikuFragment == null) {
            return;
        }

        boolean hasChilddren = false;

        if (curTiku.getChildren() != null && curTiku.getChildren().size() > 0) {
            hasChilddren = true;
        }
        curTikuFragment.handScoreView(hasChilddren);
    }

    private void judgeIsCollection() {
        imgCollection.setImageResource(curTiku.getIsCollection() == 1 ? R.drawable.ic_tiku_collection_sel : R.drawable.ic_tiku_collection);
        tvCollection.setPressed(curTiku.getIsCollection() == 1);
    }

    public void gotoTikuResultActivity() {
        if (viewType == PaperConstant.VIEW_PAPER_DETAIL) {
            // The sticky post lets the result screen read the data even though it subscribes after
            // this call. Paper view sends the type-grouped map; the other views send the flat
            // list.
            EventBus.getDefault().postSticky(new MessageEvent(MessageEvent.POST_TIKUMAP, tikuTypeMap));
        } else {
            EventBus.getDefault().postSticky(new MessageEvent(MessageEvent.POST_TIKULIST, allTikuList));
        }

        if (viewType == PaperConstant.VIEW_SPECIAL_PAPER_DETAIL) {
            // In chapter view, the name shown on the result screen is the intent title followed by
            // the special-practice suffix.
            paperName = new StringBuffer().append(title).append("专题练习").toString();
        }
        // The elapsed time comes from examTimer.getSpaceTime().
        NavUtil.gotoTikuResultActivity(PaperDetailActivity.this, specialParentId, dataId, paperMode, viewType, totalScore, difficulty, paperName, examTimer.getSpaceTime());
    }

    /*校验试题答案*/
    public boolean putMyAnswer(Integer tikuId, String myAnswer, ZkTiku curTiku) {
        LogUtil.e("jife", "=PaperDetailActivity=putMyAnswer===");
        boolean isRight = false;
        try {
            // The stored answer is normalised with CommonUtil.replaceSpanAndP and compared with
            // the given answer, ignoring case. A match records the question's full score; a
            // mismatch records the error mode with a score of 0.
            String rightAnswer = CommonUtil.replaceSpanAndP(curTiku.getAnswer());

            LogUtil.e("jife", "==rightAnswer:" + rightAnswer + "===myAnswer:" + myAnswer);
            if (!myAnswer.equalsIgnoreCase(rightAnswer)) {
                changeAnswerModeByTiKuId(curTiku.getId(), PaperConstant.ANSWERMODE_ERROR, 0);
            } else {
                isRight = true;

                float myScore = curTiku.getScore();
                changeAnswerModeByTiKuId(curTiku.getId(), PaperConstant.ANSWERMODE_RIGHT, myScore);
            }
        } catch (Exception e) {
            // Any exception, such as a null answer, is only logged, and the method then returns
            // false.
            LogUtil.e("jife", "=======putMyAnswer===e:" + e.toString());
        }

        return isRight;
    }

    private void changeAnswerModeByTiKuId(Integer tikuId, int mode, float myScore) {

        // Answer states are frozen once the paper has been handed in.
        if (isSubmited) {
            //交卷后不再添加或修改答案
            return;
        }

        // Only the first question whose id matches is updated in allTikuList. In paper view, the
        // matching entry in each type group of tikuTypeMap is updated too.
        for (ZkTiku zkTiku : allTikuList) {
            if (zkTiku.getId() == tikuId.intValue()) {
                zkTiku.setAnswerMode(mode);
                zkTiku.setMyScore(myScore);
                break;
            }
        }

        if (viewType == PaperConstant.VIEW_PAPER_DETAIL) {
            for (String key : tikuTypeMap.keySet()) {
                List<ZkTiku> zkTikus = tikuTypeMap.get(key);

                for (ZkTiku zkTiku : zkTikus) {
                    if (zkTiku.getId() == tikuId.intValue()) {
                        LogUtil.e("jife", "==changelAnswerModeByTiKuId==tikuTypeMap mode and score()==");
                        zkTiku.setAnswerMode(mode);
                        zkTiku.setMyScore(myScore);
                        break;
                    }
                }
            }
        }

        // Refreshes the question-card dialog so it shows the new right or wrong state.
        PaperTikuCardDialog.notifyDataChanged();
    }

    private void showSelectGridDialog() {
        //试题卡dialog
        PaperTikuCardDialog.show();
    }

    /*获取试卷*/
    private void getPaperDetail(int paperId) {
        curPage = 1;

        // The progress dialog is shown before the network check and closed again if the device is
        // offline, in which case the no-network view is shown instead.
        showProgressDialog(R.string.loading);

        if (!NetUtil.isNetworkAvailable(PaperDetailActivity.this)) {
            closeProgressDialog();

            commonEmptyView.setNotworkViewVisable(true);
            return;
        }

        PaperApi.getPaperDetail(paperId, curPage, limit, paperDetailResponseCallBack);
    }

    /*获取章节试题*/
    private void getChapterTikuList(int chapterId) {
        showProgressDialog(R.string.loading);

        if (!NetUtil.isNetworkAvailable(PaperDetailActivity.this)) {
            closeProgressDialog();

            commonEmptyView.setNotworkViewVisable(true);
            return;
        }

        // Each returned question is tagged with the chapter id as pk and with "pk_chapter", so
        // favourites and records for it are keyed under the chapter. If the code is non-zero or
        // the page list is missing, the only change is that the dialog closes.
        ChapterApi.getChapterTikuList(chapterId, curPage, 20, new JSONResponseCallBack(new JSONParser()) {
            @Override
            public void onSuccessCallBack(Call call, Response resultResponse, int statusCode, JSONObject jsonObject) {
                super.onSuccessCallBack(call, resultResponse, statusCode, jsonObject);
                closeProgressDialog();
                if (ErrorCodeUtil.checkResponseCode(statusCode, PaperDetailActivity.this, jsonObject)) {
                    ResultObject<ZkTiku> resultObject = JSONHelper.getResultObject(jsonObject, ZkTiku.class);

                    if (resultObject.getCode() == 0) {
                        if (resultObject.getPage() != null && resultObject.getPage().getList() != null) {
                            List<ZkTiku> list = resultObject.getPage().getList();

                            for (ZkTiku zkTiku : list) {
                                zkTiku.setPk(String.valueOf(dataId));
                                zkTiku.setModule("pk_chapter");
                            }

                            handResults(list);
                        }
                    }
                } else {
                    commonEmptyView.setErrorTipViewVisable(true);
                }
            }

            @Override
            public void onFailureCallBack(Call call, int statusCode, IOException e) {
                super.onFailureCallBack(call, statusCode, e);
                closeProgressDialog();
                commonEmptyView.setErrorTipViewVisable(true);
            }
        });
    }

    /*获取单个试题详情*/
    private void getTikuDetail(int tikuId) {
        showProgressDialog(R.string.loading);

        if (!NetUtil.isNetworkAvailable(PaperDetailActivity.this)) {
            closeProgressDialog();

            commonEmptyView.setNotworkViewVisable(true);
            return;
        }

        TikuApi.getTikuDetail(tikuId, tikuDetailResponseCallBack);
    }

    private void handleTikuList(List<ZkTiku> tikuList) {
        allTikuList.clear();
        isNotGroupList.clear();
        tikuTypeMap.clear();
        // Score, difficulty and name come from the paper only in paper view. In that view,
        // PaperDetailResponseCallBack has already replaced paper with the server copy.
        if (viewType == PaperConstant.VIEW_PAPER_DETAIL) {
            totalScore = paper.getScore();
            difficulty = paper.getDifficulty();
            paperName = paper.getName();
        }
        allTikuList.addAll(tikuList);
        LogUtil.d("jife", "allTikuList:" + allTikuList.size());
        //整合试题
        int number = 0;
        for (ZkTiku item : allTikuList) {

            // Only non-group questions are counted, grouped and numbered. For example, [group
            // description, A, B] numbers A "1" and B "2", while the description keeps no number.
            if (item.getIsGroupDesc() == 0) {
                isNotGroupList.add(item);

                if (tikuPracticeRecordMap.containsKey(item.getId())) {
                    TikuPracticeRecord tikuPracticeRecord = tikuPracticeRecordMap.get(item.getId());
                    item.setIsCollection(tikuPracticeRecord.getIsCollection());
                    item.setIsPraticed(tikuPracticeRecord.getIsPraticed());
                    item.setIsError(tikuPracticeRecord.getIsError());
                }

                // Every counted question and its children start unanswered, so answer states from
                // earlier objects are not carried over.
                item.setAnswerMode(PaperConstant.ANSWERMODE_EMPTY);

                setTikuTypeMapGroup(item);

                if (item.getChildren() != null) {
                    for (ZkTiku subTiku : item.getChildren()) {
                        subTiku.setAnswerMode(PaperConstant.ANSWERMODE_EMPTY);
                    }
                }

                item.setTikuNO(String.valueOf(++number));
            }
        }

        LogUtil.d("jife", "isNotGroupList:" + isNotGroupList.size());
        LogUtil.e("jife", "tikuTypeMap:" + tikuTypeMap.toString());

        // Passes both the grouped map and the full list to the question card, with a listener that
        // moves the pager to a tapped question.
        PaperTikuCardDialog.initTikuCard(PaperDetailActivity.this, tikuTypeMap, allTikuList, viewType, new MyTikuCardOnItemListener());
    }

    private void setTikuTypeMapGroup(ZkTiku curItem) {
        LogUtil.e("jife", "=setTikuTypeMapGroup=getqTypeAlias=" + curItem.getqTypeAlias());
        // Questions are appended to the list for their alias. A new alias, including null, starts
        // a new group at the end of the map's order.
        if (tikuTypeMap.containsKey(curItem.getqTypeAlias())) {
            tikuTypeMap.get(curItem.getqTypeAlias()).add(curItem);
        } else {
            List<ZkTiku> types = new ArrayList<>();
            types.add(curItem);
            tikuTypeMap.put(curItem.getqTypeAlias(), types);
        }
    }

    private void handResults(List<ZkTiku> list) {
        // A non-empty result builds the pages and, in exam mode, sets and starts the countdown. A
        // null or empty result clears all three collections and sets an empty adapter, so old
        // pages disappear, then shows the empty view.
        if (list != null && list.size() > 0) {
            handleTikuList(list);

            setPagerData();

            if (allTikuList.size() == 0) {
                commonEmptyView.setEmptyViewVisable(true);
            } else {
                commonEmptyView.setAllVisable(false);

                if (paperMode == PaperConstant.EXAM_MODE) {
                    //启动倒计时
                    examTimer.setTimerTime();
                    examTimer.startTimer();
                }
            }
        } else {
            allTikuList.clear();
            isNotGroupList.clear();
            tikuTypeMap.clear();
            setPagerData();

            commonEmptyView.setEmptyViewVisable(true);
        }
    }

    /**
     * 将"/"之前的题号文字设为主题色
     *
     * @param posTitle
     */
    private void changeTvPosTitleColor(String posTitle) {
        SpannableString spannableString = new SpannableString(posTitle);
        // The label built in setPosTitile always contains "/", so the span covers the characters
        // before it; for "4/25" only "4" is coloured.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)), 0, posTitle.indexOf("/"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tvTikuNumAndTotal.setText(spannableString);
    }

    private void judgeImgAnswer() {
        if (curTikuFragment != null) {
            // Updates the answer icon and the pressed text state from the whole question's
            // shown-answer state.
            LogUtil.e("jife", "==judgeIsShowAnswerd==isShow:" + curTikuFragment.isShowAnswered());
            imgAnswer.setImageResource(curTikuFragment.isShowAnswered() ? R.drawable.ic_tiku_answershow_sel : R.drawable.ic_tiku_answershow);
            tvAnswer.setPressed(curTikuFragment.isShowAnswered());
        }
    }

    private void handTikuDetail() {
        // Copies the stored flags onto the single question, then shows it as a one-page pager.
        if (tikuPracticeRecordMap.containsKey(tikuDetail.getId())) {
            TikuPracticeRecord tikuPracticeRecord = tikuPracticeRecordMap.get(tikuDetail.getId());
            tikuDetail.setIsCollection(tikuPracticeRecord.getIsCollection());
            tikuDetail.setIsPraticed(tikuPracticeRecord.getIsPraticed());
            tikuDetail.setIsError(tikuPracticeRecord.getIsError());
        }

        allTikuList.clear();
        allTikuList.add(tikuDetail);
        setPagerData();

        if (allTikuList.size() == 0) {
            commonEmptyView.setEmptyViewVisable(true);
        } else {
            commonEmptyView.setAllVisable(false);
        }
    }

    public void judgeImgAnswerBySubTiku(boolean isShowAnswered) {
        LogUtil.e("jife", "=//=judgeIsShowAnswerdBySubTiku==isShow:" + isShowAnswered);
        // The icon follows the given sub-question state, while the pressed text state is still
        // read from the fragment as a whole.
        imgAnswer.setImageResource(isShowAnswered ? R.drawable.ic_tiku_answershow_sel : R.drawable.ic_tiku_answershow);
        tvAnswer.setPressed(curTikuFragment.isShowAnswered());
    }

    /**
     * Handles the single-question response by replacing tikuDetail with the server object before
     * the stored flags are copied onto it. A failure or a rejected code only closes the progress
     * dialog.
     */
    class TikuDetailResponseCallBack extends JSONResponseCallBack {

        public TikuDetailResponseCallBack(Parser<JSONObject> mParser) {
            super(mParser);
        }

        @Override
        public void onFailureCallBack(Call call, int statusCode, IOException e) {
            super.onFailureCallBack(call, statusCode, e);
            closeProgressDialog();
        }

        @Override
        public void onSuccessCallBack(Call call, Response resultResponse, int statusCode,
                                      JSONObject jsonObject) {
            super.onSuccessCallBack(call, resultResponse, statusCode, jsonObject);
            closeProgressDialog();
            if (ErrorCodeUtil.checkResponseCode(statusCode, PaperDetailActivity.this, jsonObject)) {
                ResultObject<ZkTiku> resultObject = JSONHelper.getResultObject(jsonObject, ZkTiku.class);

                tikuDetail = resultObject.getObject();
                handTikuDetail();
            }
        }
    }

    /**
     * Handles the paper response. The paper field is stored before handResults because
     * handleTikuList reads the score, difficulty and name from it, and each question is tagged
     * with the paper id and "pk_paper" so its records are keyed under the paper.
     */
    class PaperDetailResponseCallBack extends JSONResponseCallBack {

        public PaperDetailResponseCallBack(Parser<JSONObject> mParser) {
            super(mParser);
        }

        @Override
        public void onSuccessCallBack(Call call, Response resultResponse, int statusCode,
                                      JSONObject jsonObject) {
            super.onSuccessCallBack(call, resultResponse, statusCode, jsonObject);
            closeProgressDialog();
            if (ErrorCodeUtil.checkResponseCode(statusCode, PaperDetailActivity.this, jsonObject)) {
                LogUtil.d("jife", "jsonObject:" + jsonObject.toString());

                ResultObject<ZkPaper> resultObject = JSONHelper.getResultObject(jsonObject, ZkPaper.class);

                paper = resultObject.getObject();
                List<ZkTiku> list = resultObject.getObject().getTikuList();
                for (ZkTiku zkTiku : list) {
                    zkTiku.setPk(String.valueOf(dataId));
                    zkTiku.setModule("pk_paper");
                }

                handResults(list);
            } else {
                // A rejected status or code shows the error view instead of any pages.
                commonEmptyView.setErrorTipViewVisable(true);
            }
        }

        @Override
        public void onFailureCallBack(Call call, int statusCode, IOException e) {
            super.onFailureCallBack(call, statusCode, e);
            closeProgressDialog();
            commonEmptyView.setErrorTipViewVisable(true);
        }
    }

    /*试题卡点击事件*/
    class MyTikuCardOnItemListener implements PaperTikuCardDialog.TikuCardOnItemListener {

        @Override
        public void onItemClick(ZkTiku data) {
            LogUtil.d("jife", "tiku.getId():" + data.getId() + "===allTikuList.size():" + allTikuList.size());
            int selPostion = 0;
            for (int i = 0; i < allTikuList.size(); i++) {
                if (data.getId() == allTikuList.get(i).getId()) {
                    selPostion = i;
                    break;
                }
            }
            LogUtil.e("jife", "==TikuSelectDialog==selPostion:====" + selPostion);
            curPos = selPostion;

            // setPosTitile runs first so the labels change at once. setCurrentItem then fires
            // onPageSelected only if the page actually changes.
            setPosTitile();
            viewPager.setCurrentItem(curPos);

            judgeImgAnswer();

            // As in setPosTitile, a visible sub-question decides the final look of the answer
            // icon.
            if (curTikuFragment != null && curTikuFragment.getCurSubFragment() != null) {

                judgeImgAnswerBySubTiku(curTikuFragment.getCurSubFragment().isShowAnswered());
            }
        }
    }
}
