/*
 * Shows one subject's question-type groups as a pull-to-refresh list and opens the page screen for
 * a tapped group. onCreate wires everything in initViews and then starts a refresh. The refresh
 * listener calls getTikuTypeList, which fetches the groups and replaces the contents of
 * chapterList in place. chapterList is the same instance that was handed to the adapter, so it is
 * cleared and refilled rather than reassigned. A rejected response only stops the refresh
 * indicator, and a network failure also shows the error tip.
 */
package com.selralin.selfexam.activity.chapter;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selralin.commonui.swswtechui.PullToRefresh;
import com.selralin.commonui.swswtechui.adapter.PullToRefreshAdapter;
import com.selralin.commonui.swswtechui.util.CommonViewUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.api.ChapterApi;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.zk.ZkChapter;
import com.selralin.selfexam.util.IntentUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.nav.NavUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ChapterTikuGroupActvity extends BaseActivity {
    PullToRefresh pullToRefresh;
    /**
     * Title, subject id and type are read from the launching intent under the keys title,
     * subject_id and type_key. They do not change afterwards, and subjectId and type are the first
     * two request arguments.
     */
    int type;
    String title;
    int subjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chapter_tiku_type_activity);
        initViews();
        // Runs after initViews so the adapter and the refresh listener are already attached when
        // the first refresh begins.
        pullToRefresh.startRefresh();
    }

    private void initViews() {
        title = IntentUtil.getIntentStringByKey(getIntent(), "title");
        subjectId = IntentUtil.getIntentIntByKey(getIntent(), "subject_id");
        type = IntentUtil.getIntentIntByKey(getIntent(), "type_key");
        setActionBarTitle(title, true);
        pullToRefresh = findViewById(R.id.pullToRefresh);
        CommonViewUtil.setRecyclerViewVerticalFixed(ChapterTikuGroupActvity.this, pullToRefresh.getRecyclerView());
        // The adapter receives the chapterList field itself, which its initializer created before
        // onCreate ran, so later changes to that list are what the rows display.
        pullToRefresh.setAdapter(new PullToRefreshAdapter<ZkChapter>(R.layout.chapter_tiku_type_item, chapterList) {
            @Override
            protected void convert(BaseViewHolder helper, ZkChapter item) {
                helper.setText(R.id.tvName, item.getName());
                // Appends a fixed suffix to the count, so a count of 12 renders as 12 followed by
                // that suffix.
                helper.setText(R.id.tvTikuCount, item.getTikuCount() + "道");
                // The icon is chosen by an exact match of the name against five fixed labels. Any
                // other name, including one with extra spaces, gets the fallback icon.
                if (item.getName().equals("单选题")) {
                    helper.setImageResource(R.id.imgItem, R.drawable.ic_qtype_1);
                } else if (item.getName().equals("多选题")) {
                    helper.setImageResource(R.id.imgItem, R.drawable.ic_qtype_3);
                } else if (item.getName().equals("填空题")) {
                    helper.setImageResource(R.id.imgItem, R.drawable.ic_qtype_5);
                } else if (item.getName().equals("问答题")) {
                    helper.setImageResource(R.id.imgItem, R.drawable.ic_qtype_11);
                }else if (item.getName().equals("判断题")) {
                    helper.setImageResource(R.id.imgItem, R.drawable.ic_qtype_39);
                } else {
                    helper.setImageResource(R.id.imgItem, R.drawable.ic_qtype_9);
                }
            }
        }, 0);
        pullToRefresh.setEmptyTipStr(R.string.common_empty_tip_str);
        pullToRefresh.setListener(new PullToRefresh.IPullToRefreshListener() {
            @Override
            public void onRefresh() {
                getTikuTypeList();
            }

            @Override
            public void onLoadMore() {

            }
        });
        pullToRefresh.setItemClickListener(new PullToRefresh.IPullToRefreshOnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ZkChapter item = (ZkChapter) adapter.getItem(position);
                // Groups with isVip equal to 1 open only when judgeIsLoginOrIsVipAndGotoLogin
                // returns true, and any other value opens directly. Both branches pass the
                // activity title and the title joined to the group name with a hyphen, so a title
                // T and a group G give T-G.
                if (item.getIsVip() == 1) {
                    if (judgeIsLoginOrIsVipAndGotoLogin("view_special")) {
                        NavUtil.gotoChapterTikuPageActivity(ChapterTikuGroupActvity.this, title, title + "-" + item.getName(), item);
                    }
                } else {
                    NavUtil.gotoChapterTikuPageActivity(ChapterTikuGroupActvity.this, title, title + "-" + item.getName(), item);
                }
            }
        });

    }

    private void getTikuTypeList() {
        ChapterApi.getChapterList(subjectId, type, 0, 1, 2000, new JSONResponseCallBack(new JSONParser()) {
            @Override
            public void onSuccessCallBack(Call call, Response response, int resultCode, JSONObject jsonObject) {
                super.onSuccessCallBack(call, response, resultCode, jsonObject);
                // checkResponseCode also receives the activity and the raw JSON. When it returns
                // false, the list keeps its previous rows and only the indicator stops.
                if (ErrorCodeUtil.checkResponseCode(resultCode, ChapterTikuGroupActvity.this, jsonObject)) {
                    LogUtil.d("jife", "jsonObject:" + jsonObject.toString());
                    ResultObject<ZkChapter> resultObject = JSONHelper.getResultObject(jsonObject, ZkChapter.class);
                    if (resultObject.getCode() == 0) {
                        // When code is 0 but the page or list is null, only the refresh indicator
                        // is stopped.
                        if (resultObject.getPage() != null && resultObject.getPage().getList() != null) {
                            // Clearing and then adding keeps the adapter's list instance, so each
                            // refresh replaces the groups rather than appending to them.
                            chapterList.clear();
                            chapterList.addAll(resultObject.getPage().getList());
                            pullToRefresh.notifyDataSetChanged(true, chapterList, false);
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
            public void onFailureCallBack(Call call, int responseCode, IOException e) {
                // After the base handling, the indicator is stopped before the error tip is shown,
                // and the existing rows are left in place.
                super.onFailureCallBack(call, responseCode, e);
                pullToRefresh.setRefreshing(false);
                LogUtil.d("jife", "====onFailureCallBack==setErrorTipViewVisable==");
                pullToRefresh.setErrorTipViewVisable(true);
            }
        });
    }

    /**
     * Created when the object is constructed, before onCreate, so initViews can pass it to the
     * adapter. Only getTikuTypeList changes its contents.
     */
    List<ZkChapter> chapterList = new ArrayList<>();
}
