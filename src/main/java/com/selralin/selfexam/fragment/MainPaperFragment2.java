/*
 * Shows a paged list of exam papers for one subject chosen from the subject list saved in shared
 * preferences, with a drop-down filter for switching subject. When the view is created, the saved
 * list is loaded; if it is not empty, its first subject is selected and a refresh starts. The
 * pull-to-refresh widget's refresh and load-more callbacks then call getPaperList, which asks for
 * pages of 20 and appends them to paperList, the list the adapter shows. The fields curPage,
 * isHasMore and selectSubject are shared by refresh, load-more and filter taps: a refresh or
 * subject change sets curPage back to 1, and each successful page advances it. Tapping a paper
 * opens its detail screen, behind a login or VIP check for papers flagged as VIP.
 */
package com.selralin.selfexam.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selralin.commonui.swswtechui.PullToRefresh;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.paper.constant.PaperConstant;
import com.selralin.selfexam.adapter.PaperAdapter;
import com.selralin.selfexam.api.PaperApi;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.base.BaseFragment;
import com.selralin.selfexam.constants.eventbus.MessageEvent;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.zk.ZkPaper;
import com.selralin.selfexam.model.zk.ZkSubject;
import com.selralin.selfexam.util.PageHandlerUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.nav.NavUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainPaperFragment2 extends BaseFragment {

    public static MainPaperFragment2 newInstance() {
        return new MainPaperFragment2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_paper_fragment2, container, false);
        // Registered here unless already registered, as when the view is recreated while the
        // fragment lives on; unregistered in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The order matters: setListeners needs the views that initViews binds, and the saved
        // subjects must be loaded before the first one can be selected.
        initViews(rootView);
        setListeners();
        setSelectSubjectList();
        // With an empty saved list, selectSubject stays null, no request is made and the subject
        // label keeps its layout text.
        if (selectSubjectList.size() > 0) {
            selectSubject = selectSubjectList.get(0);
            tvSelectSubject.setText(selectSubject.getCode().trim() + " " + selectSubject.getName().trim());
            setEmptyTipStrBySelSubject();
            pullToRefresh.startRefresh();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("jife", "===MainPaperFragment2 onDestroy===");
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventMsg(MessageEvent msgEvent) {
        // The selected subject list has changed
        if (msgEvent.getMsgWhat() == MessageEvent.CHANGE_SUBJECT) {
            // Only the stored list is reloaded; the current selection and loaded papers stay as
            // they are. Because addFilterView builds its adapter over selectSubjectList each time,
            // the new list shows the next time the filter is opened.
            setSelectSubjectList();
        }
    }

    LinearLayout llSubjectFilter;
    LinearLayout lyFilterContent;
    LinearLayout llBottom;
    LinearLayout dropDownMenuContainer;
    TextView tvSelectSubject;
    ImageView imgFilterArrow;
    PullToRefresh pullToRefresh;
    /**
     * The adapter wraps paperList itself, so getPaperList changes what is shown by mutating that
     * list, never by replacing it.
     */
    private void initViews(View rootView) {
        llSubjectFilter = rootView.findViewById(R.id.llSubjectFilter);
        dropDownMenuContainer = rootView.findViewById(R.id.dropDownMenuContainer);
        lyFilterContent = rootView.findViewById(R.id.lyFilterContent);
        llBottom = rootView.findViewById(R.id.llBottom);
        tvSelectSubject = rootView.findViewById(R.id.tvSelectSubject);
        imgFilterArrow = rootView.findViewById(R.id.imgFilterArrow);
        pullToRefresh = rootView.findViewById(R.id.pullToRefresh);

        adapter = new PaperAdapter(getActivity(), paperList);
        pullToRefresh.setAdapter(adapter, 0);
    }

    private void setListeners() {
        // Each tap toggles the drop-down and rebuilds its content from scratch, so the list always
        // reflects the current subjects and selection.
        llSubjectFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrCloseSubjectFilter();
                lyFilterContent.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lyFilterContent.addView(addFilterView(), params);
            }
        });

        pullToRefresh.setListener(new PullToRefresh.IPullToRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging; getPaperList clears paperList only when curPage is 1.
                curPage = 1;
                getPaperList(true);
            }

            @Override
            public void onLoadMore() {
                // Load-more requests are ignored once the last successful page reported no further
                // pages.
                if (isHasMore) {
                    getPaperList(false);
                }
            }

        });

        pullToRefresh.setItemClickListener(new PullToRefresh.IPullToRefreshOnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.d("jife", "========" + adapter.getItem(position));
                // The cast relies on the adapter holding ZkPaper items, as PaperAdapter over
                // paperList does.
                ZkPaper paper = (ZkPaper) adapter.getItem(position);
                gotoPaperDetailActivity(paper);

            }
        });
    }

    private void gotoPaperDetailActivity(ZkPaper paper) {
        // Papers with isVip equal to 1 open only when the host is a BaseActivity and its check
        // returns true; otherwise the tap does nothing. Other papers open directly with the same
        // arguments.
        if (paper.getIsVip() == 1) {
            if (getActivity() instanceof BaseActivity) {
                if (((BaseActivity) getActivity()).judgeIsLoginOrIsVipAndGotoLogin("view_paper")) {
                    NavUtil.gotoPaperDetailActivity(MainPaperFragment2.this.getActivity(), paper.getName(), paper.getId(), PaperConstant.EXAM_MODE, PaperConstant.VIEW_PAPER_DETAIL, paper);
                }
            }
        } else {
            NavUtil.gotoPaperDetailActivity(MainPaperFragment2.this.getActivity(), paper.getName(), paper.getId(), PaperConstant.EXAM_MODE, PaperConstant.VIEW_PAPER_DETAIL, paper);
        }
    }

    private void setSelectSubjectList() {
        String selectedSubjectListStr = SharePreUtil.getStringDataByKey(getActivity(),
                "selected_subject_list");
        // A missing or empty stored string leaves the current list untouched. Clearing and
        // refilling keeps the same list object, which the filter adapter and the click handler
        // both index.
        if (!TextUtils.isEmpty(selectedSubjectListStr)) {
            ArrayList<ZkSubject> list = JSONHelper.getList(selectedSubjectListStr, ZkSubject.class);
            selectSubjectList.clear();
            selectSubjectList.addAll(list);
        }
    }

    /**
     * selectSubject is null until a subject is chosen, curPage is the next page to request, and
     * isHasMore comes from the last successful page.
     */
    ZkSubject selectSubject;
    List<ZkSubject> selectSubjectList = new ArrayList<>();
    List<ZkPaper> paperList = new ArrayList<>();
    PaperAdapter adapter;
    boolean isHasMore;
    int curPage = 1;
    private void getPaperList(final boolean isRefresh) {
        LogUtil.e("jife", "===getPaperList===isRefresh:" + isRefresh + "===curPage:" + curPage);
        // With no subject, there is nothing to request, so the refresh indicator is stopped at
        // once.
        if (selectSubject == null) {
            pullToRefresh.setRefreshing(false);
            return;
        }
        // Asks for page curPage of the selected subject, 20 items per page; the other arguments
        // are fixed.
        PaperApi.getPaperList(selectSubject.getId(), 1, "", "", this.curPage, 20, "", new JSONResponseCallBack(new JSONParser()) {
            @Override
            public void onSuccessCallBack(Call call, Response resultResponse, int statusCode, JSONObject jsonObject) {
                super.onSuccessCallBack(call, resultResponse, statusCode, jsonObject);
                // If the status check fails or the result code is non-zero, only the refresh
                // indicator is stopped; paperList and curPage are unchanged.
                if (ErrorCodeUtil.checkResponseCode(statusCode, getActivity(), jsonObject)) {
                    LogUtil.d("jife", "jsonObject:" + jsonObject.toString());
                    ResultObject<ZkPaper> resultObject = JSONHelper.getResultObject(jsonObject, ZkPaper.class);
                    if (resultObject.getCode() == 0) {
                        if (resultObject.getPage() != null) {
                            if (resultObject.getPage().getList() != null) {
                                // Example: a refresh sets curPage to 1, so the list is cleared,
                                // page 1 is appended and curPage becomes 2; a following load-more
                                // asks for page 2, appends it and makes curPage 3.
                                if (curPage == 1) {
                                    paperList.clear();
                                }
                                List<ZkPaper> resultList = resultObject.getPage().getList();
                                if (resultList != null) {
                                    paperList.addAll(resultList);
                                    LogUtil.e("jife", "resultList.size:" + resultList.size());
                                    isHasMore = PageHandlerUtil.isHasMore(resultObject.getPage());
                                    // The widget gets only this page's items, plus whether this
                                    // was a refresh and whether more pages remain.
                                    pullToRefresh.notifyDataSetChanged(isRefresh, resultList, isHasMore);
                                    curPage++;
                                }
                            }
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
                LogUtil.d("jife", "====onFailureCallBack===" + isRefresh);
                // Only a failed refresh shows the error view. A failed load-more just stops the
                // indicator, and because curPage was not advanced, the next load-more asks for the
                // same page again.
                if (isRefresh) {
                    LogUtil.d("jife", "====onFailureCallBack==setErrorTipViewVisable==");
                    pullToRefresh.setErrorTipViewVisable(true);
                }
            }
        });
    }

    private View addFilterView() {
        final View filterView = LayoutInflater.from(getActivity()).inflate(R.layout.main_paper_filter_list, null);
        ListView lvFilterList = filterView.findViewById(R.id.lvFilters);

        // Each row shows code and name, and the check mark appears on the row whose id matches the
        // selected subject.
        final CommonAdapter filterAdapter = new CommonAdapter<ZkSubject>(getActivity(), R.layout.main_paper_filter_list_item, selectSubjectList) {

            @Override
            protected void convert(ViewHolder holder, ZkSubject subject, int position) {
                holder.setText(R.id.tvSubjectName, subject.getCode() + " " + subject.getName());
                holder.setVisible(R.id.imgSelect, selectSubject != null && subject.getId() == selectSubject.getId());
            }
        };
        lvFilterList.setAdapter(filterAdapter);

        lvFilterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes selectSubjectList directly, since the adapter shows that
                // same list in order.
                ZkSubject selectedSubject = selectSubjectList.get(position);
                selectSubject = selectedSubject;
                tvSelectSubject.setText(selectedSubject.getCode().trim() + " " + selectedSubject.getName());
                filterAdapter.notifyDataSetChanged();
                // Closes the drop-down the same way the closing branch of showOrCloseSubjectFilter
                // does, without rebuilding the filter content.
                if (dropDownMenuContainer.getVisibility() == View.VISIBLE) {
                    dropDownMenuContainer.setVisibility(View.GONE);
                    llSubjectFilter.setSelected(false);
                    imgFilterArrow.setImageResource(R.drawable.ic_filter_arrowdown);
                }
                // Page and empty-state text are reset before the refresh, so the new subject's
                // papers start from page 1 and its own empty message is used.
                curPage = 1;
                setEmptyTipStrBySelSubject();
                pullToRefresh.startRefresh();
            }
        });

        return filterView;
    }

    private void setEmptyTipStrBySelSubject() {
        // Subjects with exam mode 2 get a fixed message and all others get the shared string
        // resource. A selected subject is required, and both callers set one before calling.
        if (selectSubject.getExamMode() == 2) {
            pullToRefresh.setEmptyTipStr("\u6b64\u79d1\u76ee\u4e3a\u5b9e\u8df5\u79d1\u76ee\uff0c\u6682\u65e0\u771f\u9898\u8bd5\u5377\u3002");
        } else {
            pullToRefresh.setEmptyTipStr(R.string.common_empty_tip_str);
        }
    }

    private void showOrCloseSubjectFilter() {
        // Closing hides the container at once without animation; opening fades its alpha from 0 to
        // 1 over 300 ms.
        if (dropDownMenuContainer.getVisibility() == View.VISIBLE) {
            dropDownMenuContainer.setVisibility(View.GONE);
            llSubjectFilter.setSelected(false);
            imgFilterArrow.setImageResource(R.drawable.ic_filter_arrowdown);
        } else {
            dropDownMenuContainer.setVisibility(View.VISIBLE);
            llSubjectFilter.setSelected(true);
            imgFilterArrow.setImageResource(R.drawable.ic_filter_arrowup);

            ObjectAnimator animator = ObjectAnimator.ofFloat(dropDownMenuContainer, "alpha", 0f,1f);
            // Alpha is set to 0 before the animator starts, so the container begins fully
            // transparent.
            dropDownMenuContainer.setAlpha(0f);
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            animator.start();
        }
    }

}
