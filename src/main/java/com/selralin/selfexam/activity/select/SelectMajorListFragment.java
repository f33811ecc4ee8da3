/*
 * Lists the majors for one area and one layer, fetched page by page from MajorApi into a
 * pull-to-refresh list. On tap it saves the major and its layer label to shared preferences, then
 * opens subject selection. newInstance packs the area id and layer into the arguments, and
 * initViews reads them back. Each created view starts a refresh whose callback fills majorList and
 * advances curPage. curPage is reset by refresh and raised after each applied page, while
 * isHasMore decides whether load-more sends a request.
 */
package com.selralin.selfexam.activity.select;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selralin.commonui.swswtechui.PullToRefresh;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.adapter.MajorAdapter;
import com.selralin.selfexam.api.MajorApi;
import com.selralin.selfexam.base.BaseFragment;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.zk.ZkMajor;
import com.selralin.selfexam.util.PageHandlerUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.nav.NavUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SelectMajorListFragment extends BaseFragment {
    PullToRefresh pullToRefresh;
    MajorAdapter adapter;
    List<ZkMajor> majorList = new ArrayList<>();
    /**
     * Both stay 0 if the fragment has no arguments, and both are sent unchanged in every request.
     */
    int areaId;
    int layer;
    int curPage = 1;
    boolean isHasMore = false;

    /**
     * Stored as the "layer" argument; SelectMajorActivity passes 1 and 2.
     */
    public static SelectMajorListFragment newInstance(int areaId, int layer) {
        SelectMajorListFragment fragment = new SelectMajorListFragment();
        Bundle bundle = new Bundle();
        // Stored as boxed Integer values through putSerializable; initViews reads them back with
        // getInt under the same keys.
        bundle.putSerializable("area_id", areaId);
        bundle.putSerializable("layer", layer);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.select_major_list_fragment, container, false);
        initViews(content);
        setListeners();
        // Runs every time the view is created, so each new view begins with a page-1 refresh.
        // majorList is a field, so it keeps earlier rows until that response clears them.
        loadData();
        return content;
    }

    private void initViews(View contentView) {
        Bundle bundle = getArguments();
        // Arguments must be read before any request, since getMajorList sends areaId and layer.
        if (bundle != null) {
            areaId = bundle.getInt("area_id");
            layer = bundle.getInt("layer");
        }
        pullToRefresh = contentView.findViewById(R.id.pullToRefresh);
        adapter = new MajorAdapter(getActivity(), majorList);
        pullToRefresh.setAdapter(adapter, 0);
    }

    private void setListeners() {
        pullToRefresh.setListener(new PullToRefresh.IPullToRefreshListener() {

            @Override
            public void onRefresh() {
                // Set before the request so the response handler clears the old rows and counts
                // pages from 1 again.
                curPage = 1;
                getMajorList(true);
            }

            @Override
            public void onLoadMore() {
                if (isHasMore) {
                    getMajorList(false);
                }
            }
        });

        pullToRefresh.setItemClickListener(new PullToRefresh.IPullToRefreshOnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.d("jife", "========" + adapter.getItem(position));
                ZkMajor zkMajor = (ZkMajor) adapter.getItem(position);
                SharePreUtil.saveIntDataToSharePreference(getActivity(),"select_major_id", zkMajor.getId());
                SharePreUtil.saveStringDataToSharePreference(getActivity(),"select_major_name", zkMajor.getName());
                // Example: layer 1 stores the first tab title, while 2 or any other value stores
                // the second. SelectSubjectActivity displays this value as its layer line.
                SharePreUtil.saveStringDataToSharePreference(getActivity(),"select_layer_name", layer == 1 ? "本科" : "专科");
                // FROM_SELECT_SUBJECT makes the subject screen use the selection title and go to
                // the main screen after OK.
                NavUtil.gotoSelectSubjectActivity(getActivity(), zkMajor, SelectSubjectActivity.FROM_SELECT_SUBJECT);
            }
        });
    }

    private void loadData() {
        pullToRefresh.startRefresh();
    }

    private void getMajorList(boolean isRefresh) {
        LogUtil.e("jife", "===getAreaList===isRefresh:" + isRefresh + "===curPage:" + curPage);
        // Sends the area, the layer, an empty string, the current page and the fixed value 2000.
        MajorApi.getMajorList(areaId, layer, "", curPage, 2000, new JSONResponseCallBack(new JSONParser()) {
            @Override
            public void onSuccessCallBack(Call call, Response resultResponse, int statusCode, JSONObject jsonObject) {
                super.onSuccessCallBack(call, resultResponse, statusCode, jsonObject);

                if (ErrorCodeUtil.checkResponseCode(statusCode, getActivity(), jsonObject)) {
                    LogUtil.d("jife", "jsonObject:" + jsonObject.toString());
                    ResultObject resultObject = JSONHelper.getResultObject(jsonObject, ZkMajor.class);
                    if (resultObject.getCode() == 0) {
                        if (resultObject.getPage() != null && resultObject.getPage().getList() != null) {
                            // When curPage is 1, as after a refresh, old rows are dropped before
                            // this page is added; later pages are appended.
                            if (curPage == 1) {
                                majorList.clear();
                            }

                            List<ZkMajor> mObjectList = (List<ZkMajor>) resultObject.getPage().getList();
                            majorList.addAll(mObjectList);

                            isHasMore = PageHandlerUtil.isHasMore(resultObject.getPage());
                            //视图展示数据，pulltorefresh自行实现
                            pullToRefresh.notifyDataSetChanged(isRefresh, mObjectList, isHasMore);
                            // Raised only after rows were added, so a failed call leaves curPage
                            // on the page still to be fetched.
                            curPage++;
                        }
                    } else {
                        // A non-zero code, like a failed response check, just stops the refresh
                        // indicator.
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
                // Only a failed refresh shows the error tip. A failed load-more keeps the rows
                // already shown.
                if (isRefresh) {
                    LogUtil.d("jife", "====onFailureCallBack==setErrorTipViewVisable==");
                    pullToRefresh.setErrorTipViewVisable(true);
                }
            }
        });
    }


}
