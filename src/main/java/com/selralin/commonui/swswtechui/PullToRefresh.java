/*
 * Wraps a SwipeRefreshLayout, a RecyclerView and a CommonEmptyView into one list with
 * pull-to-refresh and load-more. A pull or startRefresh hides the empty states, shows the spinner,
 * checks the network if required and then calls the listener's onRefresh. Load-more requests from
 * the adapter go through the same network check to onLoadMore. The caller hands back the fetched
 * data through notifyDataSetChanged, which stops the spinner or ends load-more and shows the empty
 * view for an empty first page. Retry taps on the empty view start a new refresh.
 */
package com.selralin.commonui.swswtechui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selralin.commonui.R;
import com.selralin.commonui.swswtechui.util.CommonViewUtil;
import com.selralin.commonui.swswtechui.util.NetUtil;
import com.selralin.commonui.swswtechui.util.ToastUtil;

import java.util.List;

public class PullToRefresh extends LinearLayout implements CommonEmptyView.ICommonEmptyClickListener {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    CommonEmptyView commonEmptyView;


    IPullToRefreshListener listener;
    IPullToRefreshOnItemClickListener itemClickListener;
    BaseQuickAdapter adapter;

    /**
     * When true, a refresh or load-more with no network stops early and does not reach the
     * listener.
     */
    boolean isNeedCheckNetWork =true;


    public CommonEmptyView getCommonEmptyView() {
        return commonEmptyView;
    }



    public PullToRefresh(Context context) {
        super(context);
        this.context = context;
    }

    public PullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    public PullToRefresh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context, attrs);
    }

    /**
     * Assigned in each constructor before initView runs, because initView calls
     * setRecyclerViewLayout, which needs this context.
     */
    Context context;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PullToRefresh(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView(context, attrs);
    }

    /**
     * 当刷新数据的时候，是否需要检查网络,默认为需要检查网络
     */
    public void setNeedCheckNetWork(boolean isNeedCheckNetWork){
        this.isNeedCheckNetWork=isNeedCheckNetWork;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout(){
        return swipeRefreshLayout;
    }

    public RecyclerView getRecyclerView(){
        return recyclerView;
    }

    /**
     * Registers the refresh, item-click and scroll listeners once. Calling it again would add a
     * second item-touch and scroll listener.
     */
    public void initView(final Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh, this, true);
        swipeRefreshLayout = findViewById(R.id.swipeLayout);
        recyclerView = findViewById(R.id.recyclerView);
        commonEmptyView = findViewById(R.id.commonEmptyView);

        commonEmptyView.setCommonEmptyClickListener(this);


        swipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimary);
        // Defaults to a vertical list; the column count 0 is ignored for this type.
        setRecyclerViewLayout(LINEARLAYOUT,0);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears every empty-state view first, so a stale error or empty message does not
                // stay behind the spinner.
                commonEmptyView.setAllVisable(false);
                swipeRefreshLayout.setRefreshing(true);
                // With no network, the spinner is stopped again and the no-network view is shown,
                // so onRefresh is never called.
                if(isNeedCheckNetWork&&!NetUtil.isNetworkAvailable(getContext())){
                    swipeRefreshLayout.setRefreshing(false);
                    commonEmptyView.setNotworkViewVisable(true);
                    return;
                }
                if(listener!=null){
                    listener.onRefresh();
                }
            }
        });

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(itemClickListener!=null) {
                    itemClickListener.onItemClick(adapter, view, position);
                }
            }

        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // The top of the first attached child is negative once the list has scrolled down.
                // For example, -40 disables pull-to-refresh, while 0 or an empty list enables it,
                // so a pull only starts at the top.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    public static final int LINEARLAYOUT = 1;
    public static final int GRIDLAYOUT = 2;


    /**
     * Any type other than LINEARLAYOUT, including unknown values, selects a grid with the given
     * column count.
     */
    public void setRecyclerViewLayout(int type,int columns){
        if(type==LINEARLAYOUT) {
            CommonViewUtil.setRecyclerViewVerticalFixed(context, recyclerView);
        }else{
            CommonViewUtil.setRecyclerViewGridFixed(context,columns,recyclerView);
        }
    }

    public void setListener(IPullToRefreshListener listener) {
        this.listener = listener;
    }

    public void setItemClickListener(IPullToRefreshOnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     *
     * @param animation 加载动画类型，为0时使用默认动画
     */
    public void setAdapter(final BaseQuickAdapter adapter, int animation){
        // The adapter is stored because notifyDataSetChanged needs it, so setAdapter must be
        // called before any data arrives.
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        // An animation of 0 selects load animation 3; any other value is passed on unchanged.
        if(animation==0) {
            adapter.openLoadAnimation(3);
        }else {
            adapter.openLoadAnimation(animation);
        }
        // Load-more is wired to this RecyclerView, so the adapter asks for the next page as the
        // list nears its end.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Without a network, load-more is marked complete so the adapter can ask again
                // later, and a toast is shown instead of calling the listener.
                if(isNeedCheckNetWork&&!NetUtil.isNetworkAvailable(getContext())){
                    adapter.loadMoreComplete();
                    ToastUtil.showMessage(getContext(),"暂无网络");
                    return;
                }
                if(listener!=null) {
                    listener.onLoadMore();
                }
            }
        }, recyclerView);
    }

    /**
     * isNewDatat true replaces the list, as after a refresh, and false appends a page. A null list
     * throws here in either case.
     */
    public void notifyDataSetChanged( boolean isNewDatat,List list, boolean isHasMoreData){
        if(isNewDatat){
            swipeRefreshLayout.setRefreshing(false);
            adapter.setNewData(list);
            // The empty view is toggled only for a first page. An empty appended page leaves it as
            // it is.
            if(list.size()==0){
                commonEmptyView.setEmptyViewVisable(true);
            }else{
                commonEmptyView.setEmptyViewVisable(false);
            }
        }else{
            adapter.addData(list);
        }

        // For example, an appended page with more data to come gets loadMoreComplete, and a new
        // page with more data leaves the load-more state alone. Any call with no more data ends
        // load-more.
        if(isHasMoreData){
            if(!isNewDatat){
                adapter.loadMoreComplete();
            }
        }else{
            // isHasMoreData is always false in this branch, so loadMoreEnd always gets false.
            adapter.loadMoreEnd(isHasMoreData);
        }
    }

    public void setRefreshing(boolean isRefreshing){
        swipeRefreshLayout.setRefreshing(isRefreshing);
    }

    public void setErrorTipViewVisable(boolean isVisable){
        commonEmptyView.setErrorTipViewVisable(isVisable);
    }

    public interface  IPullToRefreshListener{
        void onRefresh();
        void onLoadMore();
    }

    public interface IPullToRefreshOnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);

    }


    /**
     * Posting to the refresh layout runs the steps on the UI thread after the current message, so
     * this can be called before layout has finished. The steps match a user pull.
     */
    public void startRefresh(){
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                commonEmptyView.setAllVisable(false);
                swipeRefreshLayout.setRefreshing(true);
                if(isNeedCheckNetWork&&!NetUtil.isNetworkAvailable(getContext())){
                    swipeRefreshLayout.setRefreshing(false);
                    commonEmptyView.setNotworkViewVisable(true);
                    return;
                }
                if(listener!=null){
                    listener.onRefresh();
                }
            }
        });
    }

    /**
     * The empty view's error retry tap and no-network retry tap both start the same full refresh.
     */
    @Override
    public void errorClick() {
        startRefresh();
    }

    @Override
    public void notNetWorkClick() {
        startRefresh();
    }

    public void setEmptyTipStr(String emptyTipStr){
        commonEmptyView.setEmptyTipStr(emptyTipStr);
    }

    public void setEmptyTipStr(int strid){
        commonEmptyView.setEmptyTipStr(strid);
    }

}
