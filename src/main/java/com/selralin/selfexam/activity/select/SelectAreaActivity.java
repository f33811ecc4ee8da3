/*
 * Shows a pull-to-refresh list of areas, fetched page by page from AreaApi. On tap it records the
 * chosen area in shared preferences and opens major selection for that area. onCreate sets up the
 * view and the listeners, then starts a refresh; the refresh listener calls getAreaList, whose
 * callback appends rows to areaList (the list the AreaAdapter shows) and advances curPage. curPage
 * and isHasMore are the paging state shared by the refresh, load-more and response paths.
 */
package com.selralin.selfexam.activity.select;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selralin.commonui.swswtechui.PullToRefresh;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.adapter.AreaAdapter;
import com.selralin.selfexam.api.AreaApi;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.zk.ZkArea;
import com.selralin.selfexam.util.PageHandlerUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.nav.NavUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SelectAreaActivity extends BaseActivity {
    PullToRefresh pullToRefresh;
    AreaAdapter adapter;
    /**
     * This is the same list instance handed to AreaAdapter, so rows are changed in place and the
     * list is never replaced by a new one.
     */
    List<ZkArea> areaList = new ArrayList<>();
    /**
     * Next page to request. While it is 1, the next successful response replaces all rows instead
     * of appending to them.
     */
    int curPage = 1;
    /**
     * Set from each page that is applied. While it is false, load-more sends no request.
     */
    boolean isHasMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_area_activity);
        initViews();
        setListener();
        // Must come after setListener, because startRefresh is what leads to onRefresh and so to
        // the first request.
        loadData();
    }

    private void initViews() {
        setActionBarTitle("选择报考省份");
        pullToRefresh = findViewById(R.id.pullToRefresh);
        adapter = new AreaAdapter(this, areaList);
        pullToRefresh.setAdapter(adapter, 0);
    }

    private void setListener() {
        pullToRefresh.setListener(new PullToRefresh.IPullToRefreshListener() {

            @Override
            public void onRefresh() {
                // Reset before the request so the response handler sees page 1 and clears the old
                // rows. The old rows stay visible until that response arrives.
                curPage = 1;
                getAreaList(true);
            }

            @Override
            public void onLoadMore() {
                if (isHasMore) {
                    getAreaList(false);
                }
            }
        });

        pullToRefresh.setItemClickListener(new PullToRefresh.IPullToRefreshOnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.d("jife", "========" + adapter.getItem(position));
                ZkArea zkArea = (ZkArea)adapter.getItem(position);
                // Stores the id and name under keys that later screens read back.
                // SelectSubjectActivity shows "select_area_name" as its province line.
                SharePreUtil.saveIntDataToSharePreference(SelectAreaActivity.this,"select_area_id", zkArea.getId());
                SharePreUtil.saveStringDataToSharePreference(SelectAreaActivity.this,"select_area_name", zkArea.getName());
                NavUtil.gotoSelectMajorActivity(SelectAreaActivity.this, zkArea.getId());
            }
        });
    }

    private void loadData() {
        pullToRefresh.startRefresh();
    }

    private void getAreaList(boolean isRefresh) {
        LogUtil.e("jife", "===getPaperList===isRefresh:" + isRefresh + "===curPage:" + curPage);
        // Sends curPage with the fixed arguments 2000 and an empty string; the anonymous callback
        // runs when the request completes.
        AreaApi.getAreaList(curPage, 2000, "", new JSONResponseCallBack(new JSONParser()) {
            @Override
            public void onSuccessCallBack(Call call, Response resultResponse, int statusCode, JSONObject jsonObject) {
                super.onSuccessCallBack(call, resultResponse, statusCode, jsonObject);

                if (ErrorCodeUtil.checkResponseCode(statusCode, SelectAreaActivity.this, jsonObject)) {
                    LogUtil.d("jife", "jsonObject:" + jsonObject.toString());
                    ResultObject resultObject = JSONHelper.getResultObject(jsonObject, ZkArea.class);
                    if (resultObject.getCode() == 0) {
                        if (resultObject.getPage() != null && resultObject.getPage().getList() != null) {
                            // Example: a refresh sets curPage to 1, so the first page clears
                            // earlier rows. After it is applied curPage becomes 2, and the next
                            // load-more appends page 2.
                            if (curPage == 1) {
                                areaList.clear();
                            }

                            List<ZkArea> mObjectList = (List<ZkArea>) resultObject.getPage().getList();
                            areaList.addAll(mObjectList);

                            isHasMore = PageHandlerUtil.isHasMore(resultObject.getPage());
                            //视图展示数据，pulltorefresh自行实现
                            pullToRefresh.notifyDataSetChanged(isRefresh, mObjectList, isHasMore);
                            // Advanced only after rows were applied, so a failed or rejected
                            // request leaves curPage on the same page and a retry asks for it
                            // again.
                            curPage++;
                        }
                    } else {
                        // A non-zero result code, like a failed response check, only stops the
                        // refresh indicator and keeps the current rows.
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
                // Only a failed refresh shows the error tip view. A failed load-more just stops
                // the indicator and leaves curPage unchanged.
                if (isRefresh) {
                    LogUtil.d("jife", "====onFailureCallBack==setErrorTipViewVisable==");
                    pullToRefresh.setErrorTipViewVisable(true);
                }
            }
        });
    }
}
