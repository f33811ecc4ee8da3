/*
 * Runs a keyword search over exam questions, limited to the subjects saved in shared preferences,
 * and pages the results into a pull-to-refresh list. initViews builds a comma-separated subject id
 * string once. Submitting the search view stores the keyword and resets paging. The refresh
 * listener reissues page 1, and load-more asks for the next page while the server reports more.
 * startSearch owns the paging state: each successful page advances curPage, page 1 replaces
 * tikuList, and later pages append to it. Tapping a result opens its detail screen in exercise
 * mode.
 */
package com.selralin.selfexam.activity.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selralin.commonui.swswtechui.PullToRefresh;
import com.selralin.commonui.topsnackbar.SnackBarUtil;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.SysUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.paper.constant.PaperConstant;
import com.selralin.selfexam.adapter.TikuAdapter;
import com.selralin.selfexam.api.SearchApi;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.zk.ZkSubject;
import com.selralin.selfexam.model.zk.ZkTiku;
import com.selralin.selfexam.util.PageHandlerUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.nav.NavUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    PullToRefresh pullToRefresh;
    TikuAdapter tikuAdapter;
    /**
     * The same list object is handed to tikuAdapter at construction; startSearch clears and
     * appends to it in place rather than reassigning it, then notifies the list view.
     */
    List<ZkTiku> tikuList = new ArrayList<>();

    SearchView mySearchView;
    String searchKeyWord;

    /**
     * The next page to request, counted from 1. It is reset to 1 on every new query or refresh and
     * is incremented only after a page arrives successfully, so a failed request leaves it
     * pointing at the same page.
     */
    int curPage = 1;
    /**
     * Controls whether load-more may fire. It is set true before a fresh search and is then taken
     * from the server's page info after each successful response.
     */
    boolean isHasMore;

    /**
     * The comma-joined subject ids sent with every search request; it is rebuilt only in
     * initViews.
     */
    StringBuffer subjectIds = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        initViews();
        setListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final MenuItem item = menu.findItem(R.id.menu_search);
        mySearchView = (SearchView) item.getActionView();
        mySearchView.setQueryHint("输入要搜索的试题");
        //设置是否显示搜索框展开时的提交按钮
        mySearchView.setSubmitButtonEnabled(false);
        // The search view opens expanded and focused, so the user can type without first tapping
        // the icon.
        mySearchView.setIconified(false);
        mySearchView.setFocusable(true);
        mySearchView.requestFocusFromTouch();
        mySearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The keyword is stored even when it is empty, so a later pull-to-refresh sees the
                // empty value and shows the same tip instead of searching.
                searchKeyWord = query;
                LogUtil.e("coder", "=====onQueryTextSubmit==query===" + query);
                if (TextUtils.isEmpty(query)) {
                    SnackBarUtil.showErrorMsg(SearchActivity.this, R.string.search_empty_tip);
                } else {
                    // Paging is reset before the refresh starts, so results for the new keyword
                    // begin at page 1 and replace the old list.
                    isHasMore = true;
                    curPage = 1;
                    pullToRefresh.startRefresh();
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    private void initViews() {
        setDisplayHomeAsUpEnabled(true);
        pullToRefresh = findViewById(R.id.pullToRefresh);
        pullToRefresh.setEmptyTipStr(R.string.empty_search_tip);
        //对PullToRefresh的一些数据进行初始化

        tikuAdapter = new TikuAdapter(R.layout.tiku_recycle_item, tikuList);

        if (null != mySearchView) {
            mySearchView.setQueryHint("输入要搜索的试题内容");
        }

        //设置适配器
        pullToRefresh.setAdapter(tikuAdapter, 0);
        //获取选择的报考科目列表
        String subjectJson = SharePreUtil.getStringDataByKey(this, "selected_subject_list");
        LogUtil.e("jife", "json:" + subjectJson);
        // Builds the subject filter. For example, saved subjects with ids 3, 7 and 12 give
        // "3,7,12", because a comma follows every element except the last; an empty list gives an
        // empty string.
        List<ZkSubject> selectSubjectList = JSONHelper.getList(subjectJson, ZkSubject.class);
        subjectIds = new StringBuffer();
        for (int i = 0; i < selectSubjectList.size(); i++) {
            ZkSubject zkSubject = selectSubjectList.get(i);

            subjectIds.append(zkSubject.getId());
            if (i != selectSubjectList.size() - 1) {
                subjectIds.append(",");
            }
        }
    }

    private void setListener() {
        pullToRefresh.setListener(new PullToRefresh.IPullToRefreshListener() {

            @Override
            public void onRefresh() {
                // Without a keyword no request is made, and the refreshing indicator is stopped
                // here because nothing else would end it.
                if (TextUtils.isEmpty(searchKeyWord)) {
                    SnackBarUtil.showErrorMsg(SearchActivity.this, R.string.search_empty_tip);
                    pullToRefresh.setRefreshing(false);
                } else {
                    curPage = 1;
                    isHasMore = true;
                    startSearch(true);
                }
            }

            @Override
            public void onLoadMore() {
                //加载更多
                if (isHasMore) {
                    // When the last response reported no more pages, load-more does nothing.
                    startSearch(false);
                }
            }
        });

        pullToRefresh.setItemClickListener(new PullToRefresh.IPullToRefreshOnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 隐藏软键盘
                SysUtil.hideInput(SearchActivity.this);
                // The item is looked up through the adapter by the clicked position. The keyboard
                // is hidden first so it does not stay open over the detail screen.
                ZkTiku zkTiku = tikuAdapter.getItem(position);
                //普通的查看模式
                NavUtil.gotoPaperDetailActivity(SearchActivity.this, "试题详情", zkTiku.getId(), PaperConstant.EXERCISE_MODE, PaperConstant.VIEW_TIKU_DETAIL, zkTiku, 0);
            }
        });
    }

    private void startSearch(final boolean isRefresh) {
        // Requests page curPage with 20 items for the saved subjects and the current keyword.
        // isRefresh only decides how the list view is updated and whether a failure shows the
        // error tip.
        SearchApi.search(-1, subjectIds.toString(),
                "pk_tiku", searchKeyWord, curPage, 20,
                new JSONResponseCallBack(new JSONParser()) {
                    @Override
                    public void onSuccessCallBack(Call call, Response resultResponse, int responseCode, JSONObject jsonObject) {
                        super.onSuccessCallBack(call, resultResponse, responseCode, jsonObject);
                        if (ErrorCodeUtil.checkResponseCode(responseCode, SearchActivity.this, jsonObject)) {
                            //获取返回结果
                            ResultObject resultObject = JSONHelper.getResultObject(jsonObject, ZkTiku.class);
                            if (resultObject.getCode() == 0) {
                                if (resultObject.getPage() != null && resultObject.getPage().getList() != null) {
                                    List moreList = resultObject.getPage().getList();
                                    // Page 1 replaces the previous results, whether it came from a
                                    // refresh or a new submission, and later pages append.
                                    // Example: a refresh loads page 1 and sets curPage to 2; the
                                    // next load-more appends page 2 and sets curPage to 3.
                                    if (curPage == 1) {
                                        tikuList.clear();
                                    }
                                    tikuList.addAll(moreList);
                                    isHasMore = PageHandlerUtil.isHasMore(resultObject.getPage());
                                    pullToRefresh.notifyDataSetChanged(isRefresh, moreList, isHasMore);
                                    curPage++;
                                } else {
                                    // Each non-success branch only stops the indicator; the list,
                                    // curPage and isHasMore keep their values.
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
                    public void onFailureCallBack(Call call, int responseCode, IOException exception) {
                        super.onFailureCallBack(call, responseCode, exception);

                        pullToRefresh.setRefreshing(false);

                        // The error tip appears only for a refresh, so a failed load-more keeps
                        // the results already shown.
                        if (isRefresh) {
                            pullToRefresh.setErrorTipViewVisable(true);
                        }
                    }
                });
    }
}
