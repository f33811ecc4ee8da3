/*
 * Shows a paged list of practice questions, either favourited or marked wrong, chosen by the
 * "module" intent extra. Each page loads in two steps. First, a background task queries local
 * practice records for page curPage, filtered by the module's flag column. Then the question ids
 * from those records are sent to the server, and the returned questions go to the pull-to-refresh
 * view. The view's onRefresh and onLoadMore callbacks start loads, and the callbacks share the
 * curPage, isHasMore and list fields. Tapping an item opens the question detail screen.
 */
package com.selralin.selfexam.activity.more;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selralin.commonui.swswtechui.PullToRefresh;
import com.selralin.commonutil.IntentUtil;
import com.selralin.commonutil.asynctask.IDoInBackground;
import com.selralin.commonutil.asynctask.IIsViewActive;
import com.selralin.commonutil.asynctask.IPostExecute;
import com.selralin.commonutil.asynctask.MoyunAsyncTask;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.adapter.TikuAdapter;
import com.selralin.selfexam.api.TikuApi;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.db.dao.TikuPracticeRecordDao;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.db.TikuPracticeRecord;
import com.selralin.selfexam.model.result.PageObject;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.zk.ZkTiku;
import com.selralin.selfexam.util.PageHandlerUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.nav.NavUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 收藏和错题列表界面
 *
 */
public class CollectionListActivity extends BaseActivity {

    /**
     * List container whose refresh and load-more callbacks drive every data load in this screen.
     */
    PullToRefresh pullToRefresh;

    /**
     * Either "pk_collection_tiku" or "pk_error_tiku". It picks the title, the attached adapter,
     * the database filter flag and the flag passed to the detail screen.
     */
    String module;

    /**
     * Two adapters exist, but initViews attaches only the one matching module, and item clicks
     * read from that same one.
     */
    TikuAdapter collectionTikuAdapter;
    TikuAdapter errorTikuAdapter;

    List<ZkTiku> errorTikuList = new ArrayList<>();
    /**
     * Network results are appended here. The list is emptied when a response arrives while curPage
     * is still 1.
     */
    List<ZkTiku> collectionTikuList = new ArrayList<>();

    /**
     * 1-based number of the next local page to query. It is reset to 1 by refresh and advanced
     * only after a successful network page.
     */
    int curPage = 1;

    /**
     * True when the current load should replace the shown items, false when it appends them.
     */
    boolean isRefresh;
    /**
     * Set from the local page result before the network request. onLoadMore does nothing while it
     * is false.
     */
    boolean isHasMore;

    TikuPracticeRecordDao tikuPracticeRecordDao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.collection_list_activity);

        initViews();
        setListener();

        // Runs after setListener, so the refresh it starts has a listener to report to.
        pullToRefresh.startRefresh();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {

        // Created before any load, because getListData's background task queries through it.
        tikuPracticeRecordDao = new TikuPracticeRecordDao(this);

        module = IntentUtil.getIntentStringByKey(getIntent(), "module");
        LogUtil.d("jife", "==module====" + module);

        pullToRefresh = findViewById(R.id.pullToRefresh);

        errorTikuAdapter = new TikuAdapter(R.layout.tiku_recycle_item, errorTikuList);
        collectionTikuAdapter = new TikuAdapter(R.layout.tiku_recycle_item, collectionTikuList);

        // module must be non-null here, since a switch on a null String throws
        // NullPointerException.
        switch (module) {

            case "pk_collection_tiku":

                setActionBarTitle(R.string.collection_tiku_title, true);
                pullToRefresh.setAdapter(collectionTikuAdapter, 0);
                pullToRefresh.setEmptyTipStr(R.string.empty_collection_tiku);
                break;

            case "pk_error_tiku":

                setActionBarTitle(R.string.collection_error_tiku_title, true);
                pullToRefresh.setAdapter(errorTikuAdapter, 0);
                pullToRefresh.setEmptyTipStr(R.string.empty_collection_tiku_error);
                break;
        }

    }

    private void setListener() {

        pullToRefresh.setListener(new PullToRefresh.IPullToRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Resetting to page 1 before loading makes the database query start again from the
                // first records.
                curPage = 1;
                getListData(isRefresh);
            }

            @Override
            public void onLoadMore() {
                isRefresh = false;
                // Once a local page reports no more records, scrolling to the end sends no
                // request.
                if (isHasMore) {
                    getListData(isRefresh);
                }

            }
        });

        pullToRefresh.setItemClickListener(new PullToRefresh.IPullToRefreshOnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Items are read from the adapter that initViews attached for this module, so
                // position indexes the list actually shown.
                switch (module) {

                    case "pk_collection_tiku":

                        ZkTiku tiku = collectionTikuAdapter.getItem(position);
                        // Collection items pass 0 as showRemoveError and error items pass 1.
                        gotoPaperDetailActivity(tiku, 0);

                        break;

                    case "pk_error_tiku":

                        ZkTiku errorTiku = errorTikuAdapter.getItem(position);
                        gotoPaperDetailActivity(errorTiku, 1);
                        break;
                }

            }
        });

    }

    /**
     * 进入试题详情
     */
    private void gotoPaperDetailActivity(ZkTiku tiku, int showRemoveError) {

        LogUtil.d("jife", "=gotoPaperDetailActivity=tiku:" + tiku.toString());

        NavUtil.gotoPaperDetailActivity(this, "试题详情", tiku.getId(), 2, 3, tiku, showRemoveError);
    }

    /**
     * 获取列表数据：先从本地数据库分页查询练习记录，再根据记录中的试题id从服务器拉取试题
     */
    private void getListData(final boolean isRefresh) {
        LogUtil.d("jife", "=====getListData====:" + isRefresh);
        // Chains three steps: an activity-alive check, the database query off the main thread,
        // then result handling.
        MoyunAsyncTask.<Void, Void, PageObject<TikuPracticeRecord>>newBuilder()
                .setViewActive(new IIsViewActive() {
                    @Override
                    public boolean isViewActive() {
                        // Below API 17 isDestroyed does not exist, so only isFinishing is checked
                        // there. On API 17 and up the activity must also not be destroyed.
                        return !isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !isDestroyed()));
                    }
                })
                .setDoInBackground(new IDoInBackground<Void, Void, PageObject<TikuPracticeRecord>>() {
                    @Override
                    public PageObject<TikuPracticeRecord> doInBackground(MoyunAsyncTask<Void, Void, PageObject<TikuPracticeRecord>> voidVoidMoyunAsyncTask, Void... voids) {

                        // Holds one flag column set to "1" for the module. If module matches
                        // neither value, the map stays empty.
                        Map<String, String> whereMap = new HashMap<>();


                        if (module.equalsIgnoreCase("pk_error_tiku")) {

                            whereMap.put("is_Error", String.valueOf(1));

                        } else if (module.equalsIgnoreCase("pk_collection_tiku")) {

                            whereMap.put("is_collection", String.valueOf(1));
                        }

                        // curPage is read when the task runs, so it is the page number at that
                        // moment, not at scheduling.
                        return tikuPracticeRecordDao.findAll(curPage, whereMap);
                    }

                })
                .setPostExecute(new IPostExecute<PageObject<TikuPracticeRecord>>() {
                    @Override
                    public void onPostExecute(PageObject<TikuPracticeRecord> results) {
                        LogUtil.e("jife", "=onPostExecute=results=:" + results.toString());
                        // Passes the captured isRefresh parameter rather than the field, so the
                        // mode at request time is kept.
                        handleDBQueryResults(results, isRefresh);

                    }
                })
                .start();

    }

    private void handleDBQueryResults(final PageObject<TikuPracticeRecord> localPageObject, final boolean isRefresh) {

        final List<TikuPracticeRecord> tikuPracticeRecords = localPageObject.getList();
        //获取到试题id，用于去请求网络数据
        StringBuffer ids = new StringBuffer();
        LogUtil.d("jife", "tikuPracticeRecords.size:" + tikuPracticeRecords.size());
        // Joins the ids with commas and no trailing comma. For example, records with tiku ids 5, 9
        // and 12 give "5,9,12".
        for (int i = 0; i < tikuPracticeRecords.size(); i++) {
            ids.append(tikuPracticeRecords.get(i).getTikuId());
            if (i != tikuPracticeRecords.size() - 1) {
                ids.append(",");
            }
        }

        // No local records means there is nothing to fetch. The view gets an empty list and
        // no-more, curPage stays unchanged, and no request is sent.
        if (TextUtils.isEmpty(ids)) {
            isHasMore = false;
            pullToRefresh.notifyDataSetChanged(isRefresh, new ArrayList<ZkTiku>(), isHasMore);
            return;
        }

        LogUtil.d("jife", "localPageObject:" + localPageObject.toString());

        //是否还有更多由本地查询结果决定，需在请求网络数据前设置好
        isHasMore = PageHandlerUtil.isHasMore(localPageObject);

        LogUtil.e("jife", "isHasMore:" + isHasMore);
        LogUtil.e("jife", "ids:" + ids.toString());
        // Only ids from the current local page are sent; they are already one page, so the server gives page 1 of them.
        TikuApi.getTikuListInIds(ids.toString(), "", 1, 20, new JSONResponseCallBack(new JSONParser()) {
            @Override
            public void onSuccessCallBack(Call call, Response resultResponse, int errorCode, JSONObject responseObject) {
                super.onSuccessCallBack(call, resultResponse, errorCode, responseObject);

                // If the response check fails, only the refresh indicator is stopped and the shown
                // items stay as they were.
                if (ErrorCodeUtil.checkResponseCode(errorCode, CollectionListActivity.this, responseObject)) {

                    LogUtil.d("jife", "jsonObject:" + responseObject.toString());

                    ResultObject<ZkTiku> resultObject = JSONHelper.getResultObject(responseObject, ZkTiku.class);

                    // Code 0 means success. Any other code stops the indicator without changing
                    // the list.
                    if (resultObject.getCode() == 0) {

                        if (resultObject.getPage() != null && resultObject.getPage().getList() != null) {

                            // curPage is still 1 for the first page, so this clears the old items
                            // before a fresh page is appended.
                            if (curPage == 1) {
                                collectionTikuList.clear();
                            }

                            List<ZkTiku> tikuList = resultObject.getPage().getList();
                            // The fetched questions carry no pk or module; each takes its local
                            // record's, by which the question view finds the record.
                            for (ZkTiku zkTiku : tikuList) {
                                for (TikuPracticeRecord record : tikuPracticeRecords) {
                                    // Each question is compared with every record on the page. For
                                    // a 20-record page that is up to 20 × 20 = 400 comparisons.
                                    if (record.getTikuId() == zkTiku.getId()) {
                                        zkTiku.setPk(record.getPk());
                                        zkTiku.setModule(record.getModule());
                                    }
                                }
                            }

                            collectionTikuList.addAll(tikuList);

                            LogUtil.e("jife", "==isHasMore=" + isHasMore);
                            // Only the new page goes to the view; isRefresh tells it whether to
                            // replace or append.
                            pullToRefresh.notifyDataSetChanged(isRefresh, tikuList, isHasMore);

                            // Advanced only here, so a failed load leaves curPage unchanged and
                            // the next attempt asks for the same local page again.
                            curPage++;

                        }

                    } else {

                        pullToRefresh.setRefreshing(false);

                    }

                } else {
                    pullToRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailureCallBack(Call call, int errorCode, IOException ex) {
                super.onFailureCallBack(call, errorCode, ex);

                // Every failure stops the indicator. The error tip appears only on refresh, so a
                // failed load-more keeps the items already shown.
                pullToRefresh.setRefreshing(false);

                LogUtil.d("jife", "====onFailureCallBack===" + isRefresh);

                if (isRefresh) {
                    LogUtil.d("jife", "====onFailureCallBack==setErrorTipViewVisable==");
                    pullToRefresh.setErrorTipViewVisable(true);
                }
            }
        });

    }

}
