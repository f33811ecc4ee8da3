/*
 * Shows system messages as a paged list inside a pull-to-refresh view, and opens a detail screen
 * when a row is tapped. onCreate builds the views, sets the refresh and load-more listeners,
 * attaches an adapter over sysMessageList, then starts a refresh. Each request asks SystemApi for
 * page curPage with 20 items. A good response is written into the shared list, moves curPage
 * forward and records whether more pages exist, which decides whether later load-more events send
 * a request. Every other outcome just stops the refreshing indicator.
 */
package com.selralin.selfexam.activity.more.sysmsg;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selralin.commonui.swswtechui.PullToRefresh;
import com.selralin.commonui.swswtechui.adapter.PullToRefreshAdapter;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.api.SystemApi;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.sys.SysMessage;
import com.selralin.selfexam.util.PageHandlerUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.nav.NavUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 系统消息列表
 */

public class SysMsgActivity extends BaseActivity {
    PullToRefresh pullToRefresh;
    PullToRefreshAdapter adapter;
    /**
     * Backing list handed to the adapter in setDatas; getMessageList clears it and appends to it
     * in place rather than replacing it.
     */
    List<SysMessage> sysMessageList = new ArrayList<>();
    /**
     * Taken from the last page received and starts false; while false, onLoadMore sends no
     * request.
     */
    boolean isHasMore;
    /**
     * Next page to request; onRefresh resets it to 1 and each applied page adds one.
     */
    int curPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_sys_msg_activity);
        initViews();
        setListeners();
        setDatas();
        // Runs last so the listeners and adapter set above are already in place when the refresh
        // begins.
        pullToRefresh.startRefresh();
    }

    private void initViews() {
        setActionBarTitle(R.string.sysmsg_title, true);
        pullToRefresh = findViewById(R.id.pullToRefresh);
        pullToRefresh.setEmptyTipStr(R.string.empty_sys_msg_tip);
    }

    private void setListeners() {
        pullToRefresh.setListener(new PullToRefresh.IPullToRefreshListener() {
            @Override
            public void onRefresh() {
                // With curPage back at 1, the success handler clears the old items before adding
                // the first page.
                curPage = 1;
                getMessageList(true);
            }

            @Override
            public void onLoadMore() {
                if (isHasMore) {
                    getMessageList(false);
                }
            }
        });
        pullToRefresh.setItemClickListener(new PullToRefresh.IPullToRefreshOnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's item is read through the adapter passed to the callback and cast to
                // SysMessage; only its id goes to the detail screen.
                SysMessage sysMessage = (SysMessage) adapter.getItem(position);
                LogUtil.e("jife", "sysMessage:" + sysMessage.toString());
                //跳转到详情页面
                NavUtil.gotoSysMsgDetailActivity(SysMsgActivity.this, sysMessage.getId());
            }
        });
    }

    private void setDatas() {
        // Binds each message's title, remark and creation time into a list row; the adapter wraps
        // sysMessageList, so it shows whatever that list holds.
        adapter = new PullToRefreshAdapter<SysMessage>(R.layout.more_sys_msg_list_item, sysMessageList) {
            @Override
            protected void convert(BaseViewHolder holder, SysMessage sysMessage) {
                super.convert(holder, sysMessage);
                holder.setText(R.id.tvTitle, sysMessage.getTitle());
                holder.setText(R.id.tvDesc, sysMessage.getRemark());
                holder.setText(R.id.tvCreateTime, sysMessage.getCreateTime());
            }
        };
        pullToRefresh.setAdapter(adapter, 0);
    }

    private void getMessageList(final boolean isRefresh) {
        SystemApi.getMessageList(curPage, 20, new JSONResponseCallBack(new JSONParser()) {
            @Override
            public void onSuccessCallBack(Call call, Response resultResponse, int statusCode, JSONObject jsonObject) {
                super.onSuccessCallBack(call, resultResponse, statusCode, jsonObject);
                if (ErrorCodeUtil.checkResponseCode(statusCode, SysMsgActivity.this, jsonObject)) {
                    LogUtil.d("jife", "jsonObject:" + jsonObject.toString());
                    ResultObject resultObject = JSONHelper.getResultObject(jsonObject, SysMessage.class);
                    if (resultObject.getCode() == 0) {
                        if (resultObject.getPage() != null && resultObject.getPage().getList() != null) {
                            // Example: a refresh runs with curPage 1, so the list is cleared, 20
                            // items are added and curPage becomes 2; the next load-more then asks
                            // for page 2 and appends to it.
                            if (curPage == 1) {
                                sysMessageList.clear();
                            }
                            sysMessageList.addAll(resultObject.getPage().getList());
                            // Worked out by PageHandlerUtil from the page object, and checked by
                            // onLoadMore before the next request.
                            isHasMore = PageHandlerUtil.isHasMore(resultObject.getPage());
                            curPage = curPage + 1;
                            // Gets only this page's items and the refresh flag, so the view can
                            // tell a fresh list from an appended one.
                            pullToRefresh.notifyDataSetChanged(isRefresh, resultObject.getPage().getList(), isHasMore);
                        } else {
                            // The code is 0 but the page or its list is missing: nothing changes
                            // except the indicator stops.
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
            public void onFailureCallBack(Call call, int statusCode, IOException exception) {
                super.onFailureCallBack(call, statusCode, exception);
                pullToRefresh.setRefreshing(false);
                // The error tip shows only for a failed refresh; a failed load-more keeps the
                // items already listed.
                if (isRefresh) {
                    pullToRefresh.setErrorTipViewVisable(true);
                }
            }
        });
    }
}
