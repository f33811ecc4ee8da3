/*
 * Shows a pull-to-refresh list of FAQ titles, opens the detail screen for a tapped item, and
 * offers a feedback button. Paging state is curPage and isHasMore. A refresh resets curPage to 1
 * and replaces the list, and a load-more appends the next page. curPage only advances after a page
 * has been stored, so a failed request is retried at the same page. loadData only starts the
 * refresh; the data request then comes from onRefresh.
 */
package com.selralin.selfexam.activity.more.faq;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selralin.commonui.swswtechui.PullToRefresh;
import com.selralin.commonui.swswtechui.adapter.PullToRefreshAdapter;
import com.selralin.selfexam.R;
import com.selralin.selfexam.api.SystemApi;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.sys.SysAppFaq;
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
 * Faq列表页面
 */
public class FaqListActivity extends BaseActivity {
    PullToRefresh pullToRefresh;
    View btnFeedback;

    /**
     * Backing list shared with the adapter; getHelpList changes it and then tells pullToRefresh to
     * redraw.
     */
    List<SysAppFaq> sysAppFaqList = new ArrayList<>();
    /**
     * False until a page reports more data, so a load-more is ignored before the first successful
     * page.
     */
    boolean isHasMore;

    int curPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_faq_list_activity);

        initViews();
        setListeners();
        loadData();
    }

    private void initViews() {
        setActionBarTitle("\u5e2e\u52a9\u4e0e\u53cd\u9988", true);
        pullToRefresh = findViewById(R.id.pullToRefresh);
        btnFeedback = findViewById(R.id.btnFeedback);

        pullToRefresh.setAdapter(new PullToRefreshAdapter<SysAppFaq>(R.layout.more_faq_list_item, sysAppFaqList) {
            @Override
            protected void convert(BaseViewHolder holder, final SysAppFaq sysAppFaq) {
                holder.setText(R.id.tvTitle, sysAppFaq.getTitle());
            }
        }, 0);
    }

    private void setListeners() {
        pullToRefresh.setListener(new PullToRefresh.IPullToRefreshListener() {
            @Override
            public void onRefresh() {
                // The page is reset before the request, so the success path knows to clear the old
                // items.
                curPage = 1;
                getHelpList(true);
            }

            @Override
            public void onLoadMore() {
                // When no further page exists, no request is sent.
                if (isHasMore) {
                    getHelpList(false);
                }
            }
        });

        pullToRefresh.setItemClickListener(new PullToRefresh.IPullToRefreshOnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter holds SysAppFaq items, so the cast matches what was added to
                // sysAppFaqList.
                SysAppFaq sysAppFaq = (SysAppFaq) adapter.getItem(position);
                NavUtil.gotoFaqDetailActivity(FaqListActivity.this, sysAppFaq);
            }
        });

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavUtil.gotoFeedBackActivity(FaqListActivity.this);
            }
        });
    }

    private void loadData() {
        pullToRefresh.startRefresh();
    }

    private void getHelpList(final boolean isRefresh) {
        // Every branch below that does not deliver a page turns the refresh indicator off, so it
        // never keeps spinning.
        SystemApi.getFaqList(curPage, 2000, new JSONResponseCallBack(new JSONParser()) {
            @Override
            public void onSuccessCallBack(Call call, Response resultResponse, int code, JSONObject jsonObject) {
                super.onSuccessCallBack(call, resultResponse, code, jsonObject);
                if (ErrorCodeUtil.checkResponseCode(code, FaqListActivity.this, jsonObject)) {
                    ResultObject resultObject = JSONHelper.getResultObject(jsonObject, SysAppFaq.class);
                    if (resultObject.getCode() == 0) {
                        if (resultObject.getPage() != null && resultObject.getPage().getList() != null) {
                            // Example: a refresh sets curPage to 1, the page arrives, the list is
                            // cleared and filled, and curPage becomes 2. The next load-more then
                            // fetches page 2, appends it and leaves curPage at 3.
                            if (curPage == 1) {
                                sysAppFaqList.clear();
                            }
                            List listPage = resultObject.getPage().getList();
                            sysAppFaqList.addAll(listPage);

                            // Worked out from the page metadata; it decides whether later
                            // load-more events send a request.
                            isHasMore = PageHandlerUtil.isHasMore(resultObject.getPage());
                            // Passes only the items of this page, together with whether this was a
                            // refresh.
                            pullToRefresh.notifyDataSetChanged(isRefresh, listPage, isHasMore);

                            // Advanced only here, after the items are stored, so a failed
                            // load-more asks for the same page again.
                            curPage++;
                        } else {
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
            public void onFailureCallBack(Call call, int code, IOException e) {
                super.onFailureCallBack(call, code, e);

                pullToRefresh.setRefreshing(false);
                // The error tip appears only when a refresh fails; a failed load-more keeps the
                // items already shown.
                if (isRefresh) {
                    pullToRefresh.setErrorTipViewVisable(true);
                }
            }
        });
    }
}
