/*
 * Shows the paginated list of exam papers for the subject id and title taken from the launching
 * intent, and highlights the paper that was last opened. onCreate first reads the stored last mark
 * on a background task, and only then starts the first refresh. A refresh resets curPage to 1, and
 * getPaperList then fetches 20 items per page, adds them to the list and moves curPage forward. A
 * tapped paper passes a login/VIP check or a dialog before it opens. Opening a paper runs
 * changeMarkedItem, which saves the new last mark, sets the marked flag on each paper and
 * refreshes only the rows that changed.
 */
package com.selralin.selfexam.activity.paper;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selralin.commonui.swswtechui.PullToRefresh;
import com.selralin.commonutil.asynctask.IDoInBackground;
import com.selralin.commonutil.asynctask.IIsViewActive;
import com.selralin.commonutil.asynctask.IPostExecute;
import com.selralin.commonutil.asynctask.MoyunAsyncTask;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.adapter.PaperAdapter;
import com.selralin.selfexam.api.PaperApi;
import com.selralin.selfexam.app.LoginVipUtil;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.db.dao.LastMarkDao;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.db.LastMark;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.zk.ZkPaper;
import com.selralin.selfexam.util.IntentUtil;
import com.selralin.selfexam.util.PageHandlerUtil;
import com.selralin.selfexam.util.RandomVipDialogUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.nav.NavUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class PaperListActivity extends BaseActivity {
    PullToRefresh pullToRefresh;
    int subjectId;
    String title = "";


    /**
     * This is the same list instance handed to PaperAdapter, so clearing or adding here changes
     * what the adapter shows, and pullToRefresh is then told to redraw.
     */
    List<ZkPaper> paperList = new ArrayList<ZkPaper>();
    PaperAdapter adapter;

    /**
     * The next page to request. A value of 1 means the next successful load replaces the list
     * instead of appending to it.
     */
    int curPage = 1;
    /**
     * Set from the last page response. onLoadMore does nothing while it is false.
     */
    boolean isHasMore = false;

    LastMarkDao lastMarkDao;
    LastMark lastMark; // 最后记录
    /**
     * Both positions are indexes into paperList, kept so that only the old and new highlighted
     * rows need redrawing.
     */
    int lastMarkPosition; // 上次标记的位置
    int curMarkPosition; // 当前标记的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paper_list_activity);
        initViews();

        // isViewActive reports false once the activity is finishing or, on API 17 and later,
        // destroyed. isDestroyed only exists from JELLY_BEAN_MR1 onward, so older versions check
        // isFinishing alone.
        MoyunAsyncTask.newBuilder().setViewActive(new IIsViewActive() {
            @Override
            public boolean isViewActive() {
                return !isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed());
            }
        }).setDoInBackground(new IDoInBackground<Void, Void, LastMark>() {
            @Override
            public LastMark doInBackground(MoyunAsyncTask moyunAsyncTask, Void... voids) {
                // The arguments (subject, 0, MARK_PAPER) match those used by saveOrUpdateLastMark
                // in changeMarkedItem, so this reads back what a previous click stored.
                return lastMarkDao.queryLastMark(subjectId, 0, LastMark.MARK_PAPER);
            }
        }).setPostExecute(new IPostExecute<LastMark>() {
            @Override
            public void onPostExecute(LastMark lastMark) {
                if (lastMark != null) {
                    PaperListActivity.this.lastMark = lastMark;
                }
                if (lastMark != null) {
                    PaperListActivity.this.lastMark = lastMark;
                    LogUtil.e("jife", "==PaperListFragment==lastMark:" + PaperListActivity.this.lastMark.toString());
                }
                // The refresh starts only after the mark query returns, so the first page can
                // already highlight the stored paper.
                pullToRefresh.startRefresh();
            }
        }).start();

    }

    private void initViews() {
        lastMarkDao = new LastMarkDao(this);
        title = IntentUtil.getIntentStringByKey(getIntent(), "title");
        subjectId = IntentUtil.getIntentIntByKey(getIntent(), "subject_id");
        setActionBarTitle(title, true);

        pullToRefresh = this.findViewById(R.id.pullToRefresh);

        adapter = new PaperAdapter(this, paperList);
        pullToRefresh.setAdapter(adapter, 0);

        pullToRefresh.setListener(new PullToRefresh.IPullToRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the success handler clear paperList before it adds the new
                // page.
                curPage = 1;
                getPaperList(true);
            }

            @Override
            public void onLoadMore() {
                // Once the server reports no further pages, load-more requests are dropped here.
                if (isHasMore)
                    getPaperList(false);
            }
        });

        pullToRefresh.setItemClickListener(new PullToRefresh.IPullToRefreshOnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                LogUtil.d("jife", "========" + baseQuickAdapter.getItem(position));
                final ZkPaper paper = (ZkPaper) baseQuickAdapter.getItem(position);

                // If getIsVip() is 1, the login/VIP helper must return true before the paper
                // opens. Any other value shows the VIP prompt dialog, whose gotoNextActivity
                // callback opens the paper.
                if (paper.getIsVip() == 1) { // 会员试卷，需判断是否登录或是会员
                    if (LoginVipUtil.judgeIsLoginOrIsVipAndGotoLogin(PaperListActivity.this, "view_paper")) {
                        gotoPaperDetailPreActivity(paper);
                    }
                } else {
                    // 显示 提示开通VIP 弹窗
                    RandomVipDialogUtil.showRandomVipDialog(PaperListActivity.this, "paper",
                            new RandomVipDialogUtil.RandomVipDialogListen() {
                                @Override
                                public void gotoNextActivity() {
                                    gotoPaperDetailPreActivity(paper);
                                }
                            });
                }
            }
        });
    }

    // 跳转到试卷预览activity
    private void gotoPaperDetailPreActivity(final ZkPaper paper) {
        // isClick is true, so the tapped paper is saved as the last mark and highlighted before
        // navigation.
        changeMarkedItem(paper.getId(), true, false);

        NavUtil.gotoPaperDetailPreActivity(this, paper);
    }

    private void getPaperList(final boolean isRefresh) {
        LogUtil.e("jife", "===getPaperList===isRefresh:" + isRefresh + "===curPage:" + curPage);
        // Requests page curPage with a page size of 20. The other arguments are passed as fixed
        // values.
        PaperApi.getPaperList(subjectId,
                -1,
                null,
                null,
                curPage,
                20,
                "",
                new JSONResponseCallBack(new JSONParser()) {
                    @Override
                    public void onSuccessCallBack(Call call, Response response, int statusCode, JSONObject jsonObject) {
                        super.onSuccessCallBack(call, response, statusCode, jsonObject);
                        // When checkResponseCode returns false, only the refresh indicator is
                        // stopped and the list and paging state stay unchanged.
                        if (ErrorCodeUtil.checkResponseCode(statusCode, PaperListActivity.this, jsonObject)) {// 根据错误码提示错误信息
                            LogUtil.d("jife", "jsonObject:" + jsonObject.toString());
                            ResultObject resultObject = JSONHelper.getResultObject(jsonObject, ZkPaper.class);
                            if (resultObject.getCode() == 0) { // 正常返回
                                if (resultObject.getPage() != null && resultObject.getPage().getList() != null) {
                                    // Page 1 replaces the list and later pages append to it. For
                                    // example, after page 1 curPage is 2, and a load-more adds the
                                    // next 20 papers after the first 20.
                                    if (curPage == 1) {
                                        paperList.clear();
                                    }

                                    List<ZkPaper> list = resultObject.getPage().getList();
                                    paperList.addAll(list);

                                    // The highlight is reapplied after every page, because newly
                                    // loaded papers arrive unmarked. With isClick false this only
                                    // records lastMarkPosition.
                                    if (PaperListActivity.this.lastMark != null) { // 列表加载时，根据上次选中高亮
                                        changeMarkedItem(PaperListActivity.this.lastMark.getSmallChpaterId(), false, false);
                                    }

                                    isHasMore = PageHandlerUtil.isHasMore(resultObject.getPage());
                                    pullToRefresh.notifyDataSetChanged(isRefresh, list, isHasMore);
                                    // curPage only advances after a page with a list has been
                                    // added. On failure it stays put, so a retry asks for the same
                                    // page again.
                                    curPage++;
                                } else {
                                    // A response with no page or no list stops the spinner and
                                    // leaves paperList and curPage as they were.
                                    pullToRefresh.setRefreshing(false);
                                }
                            } else {
                                pullToRefresh.setRefreshing(false);
                            }
                        } else {
                            pullToRefresh.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailureCallBack(Call call, int statusCode, IOException e) {
                        super.onFailureCallBack(call, statusCode, e);
                        pullToRefresh.setRefreshing(false);
                        LogUtil.d("jife", "====onFailureCallBack===" + isRefresh);
                        // The error view is shown only when a refresh fails. A failed load-more
                        // just stops the indicator and keeps the rows already shown.
                        if (isRefresh) {// 网络请求访问错误时，显示错误页面
                            LogUtil.d("jife", "====onFailureCallBack==setErrorTipViewVisable==");
                            pullToRefresh.setErrorTipViewVisable(true);
                        }
                    }
                });
    }

    /**
     * Scans the whole list, marking papers whose id equals the given id and unmarking all others.
     * If nothing matches, every paper ends up unmarked and both positions keep their old values.
     * With isClick true, it also writes the mark through the DAO on the calling thread.
     */
    private void changeMarkedItem(int smallChpaterId, boolean isClick, boolean isNotifyAll) {
        for (int i = 0; i < paperList.size(); i++) {
            ZkPaper paper = paperList.get(i);
            if (paper.getId() == smallChpaterId) {
                if (isClick) { // 表示点击
                    curMarkPosition = i;
                    // 更新最后标记表
                    long result = lastMarkDao.saveOrUpdateLastMark(subjectId, 0, paper.getId(), LastMark.MARK_PAPER);
                    // Reading the row back keeps lastMark in step with storage, so later page
                    // loads highlight the paper that was just clicked.
                    lastMark = lastMarkDao.queryLastMark(subjectId, 0, LastMark.MARK_PAPER);
                    LogUtil.d("jife", "=lastRemarkDao.saveOrupdate=result:" + result);
                } else { // 表示加载列表时候的高亮
                    lastMarkPosition = i;
                }
                paper.setMarked(true);
            } else {
                paper.setMarked(false);
            }
        }

        if (isNotifyAll) { // 全部刷新
            adapter.notifyDataSetChanged();
        } else { // 单条刷新
            // Redraws the previous and the current row. For example, with lastMarkPosition 3 and a
            // click on row 7, curMarkPosition becomes 7, rows 3 and 7 are redrawn, and then
            // lastMarkPosition becomes 7.
            adapter.notifyItemChanged(lastMarkPosition); // 取消选中
            adapter.notifyItemChanged(curMarkPosition); // 重新选中

            // After a click, the clicked row becomes the previous highlight for the next change. A
            // list-load call has already set lastMarkPosition directly.
            if (isClick)
                lastMarkPosition = curMarkPosition;
        }
    }

}
