/*
 * Loads one subject's chapter list for a parent id from the server and shows it in a tree adapter.
 * Each chapter is given its locally stored progress and a marker for the last practiced chapter.
 * getChapterList resets the empty view and checks the network, and on any failed or unusable
 * answer it shows the error tip; both retry taps call it again. Progress is merged again into the
 * same chapter objects when an UPDATE_CORRECTRATE event arrives or a chapter is opened, so the
 * adapter only needs notifyDataSetChanged.
 */
package com.selralin.selfexam.activity.chapter;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selralin.commonui.swswtechui.CommonEmptyView;
import com.selralin.commonui.swswtechui.util.NetUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.chapter.adapter.SpecialTreeAdapter;
import com.selralin.selfexam.activity.paper.constant.PaperConstant;
import com.selralin.selfexam.api.ChapterApi;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.constants.eventbus.MessageEvent;
import com.selralin.selfexam.db.dao.LastMarkDao;
import com.selralin.selfexam.db.dao.SpecialPracticeDao;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.db.LastMark;
import com.selralin.selfexam.model.db.SpecialPractice;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.zk.ZkChapter;
import com.selralin.selfexam.util.IntentUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.nav.NavUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 章节练习：从服务器取科目的章节树，合并本地的做题进度和正确率（SpecialPracticeDao），
 * 点击章节的练习按钮进入章节练习（练习模式）。
 */
public class ChapterTreeActivity extends BaseActivity {
    RecyclerView recyclerView;
    CommonEmptyView commonEmptyView;
    SpecialTreeAdapter<ZkChapter> adapter;
    /**
     * Cleared and refilled in place on each successful load rather than replaced.
     */
    List<ZkChapter> chapterList = new ArrayList<>();
    SpecialPracticeDao specialPracticeDao;
    LastMarkDao lastMarkDao;
    String title;
    /**
     * subjectId and parentId come from the subject_id and parent_id extras, and they key both the
     * request and the last-mark lookup.
     */
    int subjectId;
    int parentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chapter_tree_activity);
        // Registered before the first load so progress events reach this activity for its whole
        // lifetime.
        EventBus.getDefault().register(this);
        initViews();
        getChapterList();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the bus would keep this finished
        // activity as a subscriber.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** 章节练习交卷后（事件24）刷新进度 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventMsg(MessageEvent msgEvent) {
        // adapter stays null until a non-empty list loads, so events before then are ignored;
        // after that, progress is re-read into the existing chapters.
        if (msgEvent.getMsgWhat() == MessageEvent.UPDATE_CORRECTRATE && adapter != null) {
            setPracticeData();
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        title = IntentUtil.getIntentStringByKey(getIntent(), "title");
        subjectId = IntentUtil.getIntentIntByKey(getIntent(), "subject_id");
        parentId = IntentUtil.getIntentIntByKey(getIntent(), "parent_id");
        setActionBarTitle(title, true);
        specialPracticeDao = new SpecialPracticeDao(this);
        lastMarkDao = new LastMarkDao(this);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        commonEmptyView = findViewById(R.id.commonEmptyView);
        commonEmptyView.setCommonEmptyClickListener(new CommonEmptyView.ICommonEmptyClickListener() {
            @Override
            public void errorClick() {
                getChapterList();
            }

            @Override
            public void notNetWorkClick() {
                getChapterList();
            }
        });
    }

    private void getChapterList() {
        // Hides every tip first so a retry does not leave the old error or no-network tip showing
        // behind the next result.
        commonEmptyView.setAllVisable(false);
        if (!NetUtil.isNetworkAvailable(this)) {
            // Offline, no request is sent; the no-network tip's tap calls this method again.
            commonEmptyView.setNotworkViewVisable(true);
            return;
        }
        showProgressDialog(R.string.loading);
        // 章节类型为4（同科目菜单的章节练习），一次取完
        ChapterApi.getChapterList(subjectId, 4, parentId, 1, 2000, new JSONResponseCallBack(new JSONParser()) {
            @Override
            public void onSuccessCallBack(Call call, Response response, int statusCode, JSONObject jsonObject) {
                super.onSuccessCallBack(call, response, statusCode, jsonObject);
                closeProgressDialog();
                // The body is parsed only when checkResponseCode returns true; otherwise control
                // falls through to the error tip.
                if (ErrorCodeUtil.checkResponseCode(statusCode, ChapterTreeActivity.this, jsonObject)) {
                    ResultObject<ZkChapter> resultObject = JSONHelper.getResultObject(jsonObject, ZkChapter.class);
                    // A non-zero code or a missing page or list falls through to the error tip; an
                    // empty list still counts as success and shows the empty tip in setTreeData.
                    if (resultObject.getCode() == 0 && resultObject.getPage() != null && resultObject.getPage().getList() != null) {
                        chapterList.clear();
                        chapterList.addAll(resultObject.getPage().getList());
                        setTreeData();
                        return;
                    }
                }
                commonEmptyView.setErrorTipViewVisable(true);
            }

            @Override
            public void onFailureCallBack(Call call, int statusCode, IOException e) {
                super.onFailureCallBack(call, statusCode, e);
                closeProgressDialog();
                // Request failures show the error tip, whose tap retries the load.
                commonEmptyView.setErrorTipViewVisable(true);
            }
        });
    }

    private void setTreeData() {
        // With zero chapters the empty tip shows and no adapter is created, so later progress
        // events skip the refresh.
        if (chapterList.size() == 0) {
            commonEmptyView.setEmptyViewVisable(true);
            return;
        }
        // Progress is merged before the adapter is built so the first draw already shows it.
        setPracticeData();
        try {
            adapter = new SpecialTreeAdapter<>(recyclerView, this, chapterList, 1);
            recyclerView.setAdapter(adapter);
        } catch (IllegalAccessException e) {
            LogUtil.e("jife", "==ChapterTreeActivity==setTreeData==e:" + e.toString());
            commonEmptyView.setErrorTipViewVisable(true);
        }
    }

    /** 把本地保存的做题数、正确率和上次练习的章节标记设到章节上 */
    private void setPracticeData() {
        // There is one last mark per subject, parent and special category, so at most one chapter
        // id can match it.
        LastMark lastMark = lastMarkDao.queryLastMark(subjectId, parentId, LastMark.MARK_SPECIAL_CATEGORY);
        for (ZkChapter chapter : chapterList) {
            // Chapters with no saved record keep whatever count and rate they already had.
            SpecialPractice specialPractice = specialPracticeDao.findBySpecialId(chapter.getId());
            if (specialPractice != null) {
                chapter.setLastOptionedCount(specialPractice.getLastOptionedCount());
                chapter.setCorrectRate(specialPractice.getCorrectRate());
            }
            // Recomputed for every chapter, so the old chapter is unmarked when the mark moves; a
            // last mark on chapter 12 marks only the chapter with id 12.
            chapter.setMarked(lastMark != null && lastMark.getSmallChpaterId() == chapter.getId());
        }
    }

    /** 章节练习：会员章节需登录且是会员 */
    public void gotoPaperDetailActivity(ZkChapter chapter) {
        // Free chapters skip the check; for VIP chapters, a false result from
        // judgeIsLoginOrIsVipAndGotoLogin stops here before anything is saved.
        if (chapter.getIsVip() == 1 && !judgeIsLoginOrIsVipAndGotoLogin("view_special")) {
            return;
        }
        // Saving first and then re-merging moves the marker to this chapter at once, so the list
        // already shows it when the user comes back.
        lastMarkDao.saveOrUpdateLastMark(subjectId, parentId, chapter.getId(), LastMark.MARK_SPECIAL_CATEGORY);
        setPracticeData();
        adapter.notifyDataSetChanged();
        // Opens the paper screen in exercise mode for this chapter, passing its name, parent id
        // and id.
        NavUtil.gotoPaperDetailActivity(this, chapter.getName(), chapter.getParentId(), chapter.getId(), 1,
                PaperConstant.EXERCISE_MODE, PaperConstant.VIEW_SPECIAL_PAPER_DETAIL);
    }
}
