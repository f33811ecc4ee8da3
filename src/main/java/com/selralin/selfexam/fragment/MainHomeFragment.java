/*
 * Home screen that shows the user's selected subjects in a two-column staggered grid and a
 * countdown to an exam date. The subject list is read from preferences, shown at once, and then
 * refreshed from SubjectApi by its comma-joined ids; the returned paper and question counts are
 * merged into the same list objects, saved back, and redrawn. The countdown reads year, month and
 * day from preferences, shows the whole days left, and runs a repeating one-minute timer that
 * updates the hours, minutes and seconds left until midnight. EventBus messages rebuild the grid
 * or recompute the countdown, and pull-to-refresh fetches the counts again with the ids from the
 * last rebuild.
 */
package com.selralin.selfexam.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.google.android.material.appbar.AppBarLayout;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.adapter.HomeStaggeredGridAdapter;
import com.selralin.selfexam.api.SubjectApi;
import com.selralin.selfexam.base.BaseFragment;
import com.selralin.selfexam.constants.eventbus.MessageEvent;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.zk.ZkSubject;
import com.selralin.selfexam.util.AlarmSettingUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.theme.ThemeUtil;
import com.selralin.selfexam.view.StaggeredGridSpacingItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @Description: 主页-首页
 */
public class MainHomeFragment extends BaseFragment {
    AppBarLayout appbar;
    SwipeRefreshLayout swipeRefresh ;
    RecyclerView recyclerSubject;
    HomeStaggeredGridAdapter adapter ;
    View lyTimer,imgSettingTimer;
    TextView tvLeftDaysTip,tvLeftDays,tvLeftDays2;

    /**
     * The adapter is given this same list instance, so the counts written into its elements show
     * up after notifyDataSetChanged without building a new adapter.
     */
    List<ZkSubject> selectSubjectList = new ArrayList<>();
    /**
     * Kept in a field so that calculateLeftDays and onDestroy can cancel it, and so that onFinish
     * can restart it.
     */
    MyTimeCount myTimeCount;

    public MainHomeFragment() {
    }

    public static MainHomeFragment newInstance() {
        return new MainHomeFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A recreated view registers only if the fragment is not registered yet; unregistration is
        // in onDestroy.
        View view = inflater.inflate(R.layout.main_home_fragment2, container, false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initViews must run first, because setListener, calculateLeftDays and setData all
        // dereference the view fields it fills.
        initViews(view);
        setListener();
        calculateLeftDays();
        setData();
        return view ;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        LogUtil.e("jife","===MainHomeFragment onDestroy===");
        EventBus.getDefault().unregister(this);
        // Cancelling stops the self-restarting timer; without this, ticks would keep arriving
        // after the fragment is gone.
        if (myTimeCount != null) {
            myTimeCount.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventMsg(MessageEvent msgEvent){
        switch (msgEvent.getMsgWhat()){
            // CHANGE_SUBJECT rebuilds the subject grid from preferences; ALARM_TIME_CHANGED_MSGWHAT
            // recomputes the countdown; other message codes are ignored.
            case MessageEvent.CHANGE_SUBJECT:
                setData();
                break;
            case MessageEvent.ALARM_TIME_CHANGED_MSGWHAT:
                calculateLeftDays();
                break;
            default:;
        }
    }

    private void initViews(final View view) {
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);

        appbar = view.findViewById(R.id.appbar);
        recyclerSubject = view.findViewById(R.id.recyclerSubject);
        tvLeftDaysTip = view.findViewById(R.id.tvLeftDaysTip);
        tvLeftDays = view.findViewById(R.id.tvLeftDays);
        tvLeftDays2 = view.findViewById(R.id.tvLeftDays2);
        lyTimer = view.findViewById(R.id.lyTimer);
        imgSettingTimer = view.findViewById(R.id.imgSettingTimer);
    }

    private void setListener() {
        appbar.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 when the app bar is fully expanded and negative once it
                // collapses. Refresh is allowed only at 0, so a downward drag on a collapsed bar
                // expands it instead of starting a refresh.
                if (verticalOffset >= 0) {
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // Reads the field at refresh time, so it uses the ids from the latest setData.
                // With no subjects selected, the string is empty.
                getSubjectListByIds(subjectIds.toString());
            }
        });
        imgSettingTimer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                AlarmSettingUtil.showDatePickerDialog(getActivity(), ThemeUtil.isNightMode(getActivity()));
            }
        });
    }
    /**
     * Comma-joined ids of the selected subjects, for example "3,7,12". It is rebuilt by setData
     * and read by the refresh listener.
     */
    StringBuffer subjectIds= new StringBuffer();
    private void setData() {
        String json = SharePreUtil.getStringDataByKey(getActivity(), "selected_subject_list");
        LogUtil.e("jife","json:"+json);
        selectSubjectList.clear();
        selectSubjectList.addAll(JSONHelper.getList(json, ZkSubject.class));
        // Runs again on each CHANGE_SUBJECT, so a new adapter and layout manager are made each
        // time, both over the shared list.
        adapter = new HomeStaggeredGridAdapter(getActivity(), selectSubjectList);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerSubject.setLayoutManager(layoutManager);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.grid_spacing); // 设置item间隙
        // Item decorations stack in a RecyclerView, so adding one on every setData call would
        // widen the gaps each time. It is added only once.
        if (recyclerSubject.getItemDecorationCount() == 0) {
            recyclerSubject.addItemDecoration(new StaggeredGridSpacingItemDecoration(2, spacingInPixels, true));
        }
        recyclerSubject.setAdapter(adapter);

        // A fresh buffer is used here, so ids from an earlier selection never carry over.
        subjectIds= new StringBuffer();
        for(int i=0;i<selectSubjectList.size();i++){
            ZkSubject zkSubject = selectSubjectList.get(i);
            subjectIds.append(zkSubject.getId());
            if( i != selectSubjectList.size() -1 ){
                subjectIds.append(",");
            }
        }
        // The spinner is shown and the counts are fetched only when at least one subject is
        // selected.
        if(!TextUtils.isEmpty(subjectIds.toString())){
            swipeRefresh.setRefreshing(true);
            getSubjectListByIds(subjectIds.toString());
        }

    }

    private void calculateLeftDays() {
        final Calendar cal_now = Calendar.getInstance();//当前日期
        Calendar cal = Calendar.getInstance();
        // These defaults apply when the keys are absent. The month value goes into Calendar.MONTH
        // unchanged, which counts from 0, so a stored 9 selects October.
        int year = SharePreUtil.getIntDataByKey(getActivity(), "left_year", 2026);
        int month = SharePreUtil.getIntDataByKey(getActivity(), "left_month", 9);
        int day = SharePreUtil.getIntDataByKey(getActivity(), "left_day", 24);
        LogUtil.d("jife","year"+year+"=month"+month+"=day"+day);
        boolean canCount = true;
        // If any part is 0, placeholder text is shown instead of the countdown, and no new timer
        // is started.
        if (year == 0 || month == 0 || day == 0) {
            canCount = false;
            tvLeftDays.setText("_ _ _");
            tvLeftDaysTip.setText("距离中考只有");
            tvLeftDays2.setText(String.format(getString(R.string.left_days_tip2), 0, 0, 0));
        } else {
            Calendar tempCal = Calendar.getInstance();
            tempCal.set(Calendar.YEAR, year);
            tempCal.set(Calendar.MONTH, month);
            tempCal.set(Calendar.DAY_OF_MONTH, day);
            // tempCal keeps the current time of day, so a target of today counts as passed. If
            // today is 1 November and the target is 24 October of this year, the countdown rolls
            // to 24 October of next year.
            if (tempCal.after(cal_now)) {//晚于现在的时间
                LogUtil.d("jife","设置的时间晚于现在的时间");
                cal.set(Calendar.YEAR, year);
            } else {
                LogUtil.d("jife","===设置的时间已经过了===");
                cal.set(Calendar.YEAR, year + 1);  //下一年吧
            }
            // cal keeps the current hour, minute and second, so cal minus now is a whole number of
            // days, apart from any daylight-saving shift.
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
        }
        if (canCount) {
            tvLeftDaysTip.setText(String.format(getString(R.string.left_days_tip), cal.get(Calendar.YEAR)));
            //设置距离中考天数
            int left_days = daysBetween(cal_now, cal);
            tvLeftDays.setText(String.valueOf(left_days));

            // A 60-second timer ticking each second; onFinish restarts it, so it runs until
            // onDestroy. Each run of this method cancels the earlier one before making a new one.
            if (myTimeCount != null) {
                myTimeCount.cancel();
            }
            myTimeCount = new MyTimeCount(60000, 1000);
            myTimeCount.start();
        }
    }

    public int daysBetween(Calendar startDate, Calendar endDate) {
        long start_time = startDate.getTimeInMillis();
        long end_time = endDate.getTimeInMillis();
        long daysecond = 1000 * 60 * 60 * 24;
        // Integer division truncates a partial day, and abs makes the order of the two arguments
        // irrelevant. A gap of 36.5 days gives 36.
        long day = Math.abs((end_time - start_time) / daysecond);
        return Integer.parseInt(String.valueOf(day));
    }

    private void getSubjectListByIds(String subjectIds) {
        LogUtil.e("jife","===getSubjectListByIds===subjectIds:"+subjectIds);
        // With no ids, the spinner is stopped here, and the request below is sent either way.
        if(TextUtils.isEmpty(subjectIds)){
            //没有选择科目时，将swipeRefresh关闭
            swipeRefresh.setRefreshing(false);
        }
        SubjectApi.getSubjectListByIds(subjectIds, new JSONResponseCallBack(new JSONParser()) {


            @Override
            public void onSuccessCallBack(Call call, Response resultResponse, int statusCode,
                    JSONObject jsonObject) {
                super.onSuccessCallBack(call, resultResponse, statusCode, jsonObject);
                // Stopped before any check, so the spinner ends whether or not the response is
                // accepted.
                swipeRefresh.setRefreshing(false);
                if (ErrorCodeUtil.checkResponseCode(statusCode, getActivity(), jsonObject)) {
                    LogUtil.d("jife","jsonObject:" + jsonObject.toString());
                    ResultObject<ZkSubject> resultObject = JSONHelper.getResultObject(jsonObject, ZkSubject.class);
                    // Counts are merged only when ErrorCodeUtil accepts the response and the
                    // result code is 0.
                    if(resultObject.getCode() == 0) {
                        if (resultObject.getPage() != null && resultObject.getPage().getList() != null) {
                            List<ZkSubject> mList = resultObject.getPage().getList();
                            if(mList != null){
                                // The response subjects are indexed by id, so each selected
                                // subject is matched in one lookup. Only paper and question counts
                                // are copied; selected subjects missing from the response keep
                                // their old counts.
                                Map<Integer, ZkSubject> zkSubjectMap = new HashMap<Integer, ZkSubject>();
                                for (ZkSubject subject : mList) {
                                    zkSubjectMap.put(subject.getId(), subject);
                                }
                                for (ZkSubject subject : selectSubjectList) {
                                    if(zkSubjectMap.containsKey(subject.getId())){
                                        ZkSubject zkSubject = zkSubjectMap.get(subject.getId());
                                        subject.setPaperCount(zkSubject.getPaperCount());
                                        subject.setTikuCount(zkSubject.getTikuCount());
                                    }
                                }
                            }
                            //刷新
                            SharePreUtil.saveStringDataToSharePreference(getActivity(), "selected_subject_list", JSON.toJSONString(selectSubjectList));
                            // The updated list is saved before redrawing, so the next setData
                            // starts from these counts.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override public void onFailureCallBack(Call call, int statusCode, IOException e) {
                super.onFailureCallBack(call, statusCode, e);
                // A failed request only stops the spinner; the grid keeps the counts it already
                // has.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    //定义内部类继承CountDownTimer
    class MyTimeCount extends CountDownTimer {
        public MyTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);                   //millisInFuture总计时长 countDownInterval时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //当前时间的毫秒数
            long nowTime = Calendar.getInstance().getTimeInMillis();
            //结束日期的毫秒数
            Calendar endCale = Calendar.getInstance();
            // Setting hour 24 lets the lenient Calendar roll over to 00:00 of the next day, so
            // endTime is the coming midnight. Milliseconds are not reset and carry the current
            // value.
            endCale.set(Calendar.HOUR_OF_DAY, 24);
            endCale.set(Calendar.MINUTE, 0);
            endCale.set(Calendar.SECOND, 0);

            long endTime = endCale.getTimeInMillis();

            //相差的毫秒数
            long remainTime = Math.abs(endTime - nowTime);

            //距离24:00剩余的时、分、秒
            long seconds = remainTime / 1000;
            // Splits the remaining seconds into hours, minutes and seconds. At 22:15:30, 6270 s
            // gives 104 min and 1 h, then 30 s and 44 min, shown as 1:44:30.
            long mins = seconds / 60;
            long hours = mins / 60;
            seconds = seconds % 60;
            mins = mins % 60;
            // Ticks come from the timer, not the view lifecycle, so getString and the TextView are
            // used only while the fragment is attached.
            if(isAdded()&& tvLeftDays2 != null){
                tvLeftDays2.setText(String.format(getString(R.string.left_days_tip2), hours, mins, seconds));
            }


        }

        @Override
        public void onFinish() {
            // Restarting from onFinish makes the 60-second timer loop until it is cancelled.
            if(myTimeCount != null){
                myTimeCount.start();
            }

        }
    }

}
