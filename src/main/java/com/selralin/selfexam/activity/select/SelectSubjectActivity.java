/*
 * Lets the user choose exam subjects for a major by moving them between a selected list and an
 * unselected list, then saves the choice. Previously saved subjects are read from shared
 * preferences into selectSubjectList and indexed by code in selectSubjectMap. The major's details,
 * fetched from MajorApi, fill unSelectSubjectList with every subject whose code is not in that
 * map. Each adapter's callback moves one subject to the other list and keeps the map in step. The
 * OK button saves the selected list as JSON and posts an event. It then either opens the main
 * screen or returns a result, depending on the "from_key" value in the intent.
 */
package com.selralin.selfexam.activity.select;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.selralin.commonui.swswtechui.util.CommonViewUtil;
import com.selralin.commonui.swswtechui.util.ToastUtil;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.adapter.SelectSubjectAdapter;
import com.selralin.selfexam.api.MajorApi;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.constants.eventbus.MessageEvent;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.zk.ZkMajor;
import com.selralin.selfexam.model.zk.ZkSubject;
import com.selralin.selfexam.util.IntentUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.nav.NavUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SelectSubjectActivity extends BaseActivity {

    /**
     * Values for the "from_key" extra. FROM_SELECT_SUBJECT picks the selection title and leads to
     * the main screen after OK; any other value gives the plain title and finishes with RESULT_OK.
     */
    public static final int FROM_SELECT_SUBJECT = 1;
    public static final int FROM_MANAGER_SUBJECT = 2;

    TextView tvMajorName;
    TextView tvLayer;
    TextView tvProvinceName;
    TextView tvApplyEmptyTip;
    View llMajorDetail;
    RecyclerView recyclerApply;
    RecyclerView recyclerNotApply;
    Button btnOk;
    SelectSubjectAdapter applyAdapter;
    SelectSubjectAdapter notApplyAdapter;
    int from;
    ZkMajor zkMajor;
    String selectSubjectListJson = "";

    //已选的科目：用于初始化时，刷新列表
    List<ZkSubject> selectSubjectList = new ArrayList<>();
    //未选择的科目：相对来说，用户选择的少，初始时，所有科目都未选，随着用户选择的科目，不选的逐渐减少
    List<ZkSubject> unSelectSubjectList = new ArrayList<>();
    /**
     * Codes of the selected subjects. getMajorDetail uses it to keep selected subjects out of the
     * unselected list, so it must change together with selectSubjectList.
     */
    Map<String, ZkSubject> selectSubjectMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_subject_activity);
        initViews();
        setListeners();
        setBaseData();
        // Without a major no details are fetched, and the unselected list stays empty.
        if (zkMajor != null) {
            getMajorDetail();
        }
    }

    private void initViews() {
        from = IntentUtil.getIntentIntByKey(getIntent(), "from_key");
        zkMajor = (ZkMajor) IntentUtil.getIntentObjectByKey(getIntent(), "data_key");

        if(from == FROM_SELECT_SUBJECT) {
            setActionBarTitle("选择报考科目", true);
        } else {
            setActionBarTitle("报考科目", true);
        }

        // Loaded before the adapters are built because the list field is replaced here; an adapter
        // created earlier would keep the old empty list.
        selectSubjectListJson = SharePreUtil.getStringDataByKey(this, "selected_subject_list");
        if (!TextUtils.isEmpty(selectSubjectListJson)) {
            selectSubjectList = JSONHelper.getList(selectSubjectListJson, ZkSubject.class);
            for (ZkSubject zkSubject : selectSubjectList) {
                // Subjects that share a code leave a single map entry, but all of them stay in the
                // list.
                selectSubjectMap.put(zkSubject.getCode(),zkSubject);
            }
        }

        llMajorDetail = findViewById(R.id.llMajorDetail);
        tvMajorName = findViewById(R.id.tvMajorName);
        tvLayer = findViewById(R.id.tvLayer);
        tvProvinceName = findViewById(R.id.tvProvinceName);
        tvApplyEmptyTip = findViewById(R.id.tvApplyEmptyTip);
        btnOk = findViewById(R.id.btnOk);
        recyclerApply = findViewById(R.id.recyclerApply);

        recyclerNotApply = findViewById(R.id.recyclerNotApply);
        CommonViewUtil.setRecyclerViewVerticalFixed(this, recyclerApply);
        CommonViewUtil.setRecyclerViewVerticalFixed(this, recyclerNotApply);
        applyAdapter = new SelectSubjectAdapter(this, selectSubjectList, true, new SelectSubjectAdapter.SubjectOperationCallback() {
            @Override
            public void subjectOperation(int position, ZkSubject zkSubject, boolean isApply) {
                // Moving a subject out of the selected list removes its map entry, so a later
                // detail load lists it as unselected again.
                selectSubjectMap.remove(zkSubject.getCode());
                // position comes from the adapter that shows this same list, so it indexes the
                // clicked subject.
                selectSubjectList.remove(position);
                unSelectSubjectList.add(zkSubject);

                showOrHideApplyEmptyTip();
                applyAdapter.notifyDataSetChanged();
                // Both adapters refresh because each move changes both lists.
                notApplyAdapter.notifyDataSetChanged();
            }
        });

        notApplyAdapter = new SelectSubjectAdapter(this, unSelectSubjectList, false, new SelectSubjectAdapter.SubjectOperationCallback() {
            @Override
            public void subjectOperation(int position, ZkSubject zkSubject, boolean isApply) {
                // Reverse move: the subject is added to the map and to the end of the selected
                // list.
                selectSubjectMap.put(zkSubject.getCode(),zkSubject);
                selectSubjectList.add(zkSubject);
                unSelectSubjectList.remove(position);

                showOrHideApplyEmptyTip();
                applyAdapter.notifyDataSetChanged();
                notApplyAdapter.notifyDataSetChanged();
            }
        });

        recyclerApply.setAdapter(applyAdapter);
        recyclerNotApply.setAdapter(notApplyAdapter);

        showOrHideApplyEmptyTip();
    }

    private void showOrHideApplyEmptyTip() {
        // Example: with 0 selected subjects the tip shows; with 1 or more it is hidden.
        tvApplyEmptyTip.setVisibility(selectSubjectList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void setListeners() {
        llMajorDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavUtil.gotoMajorDetailActivity(SelectSubjectActivity.this, zkMajor);
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowed counts are 1 to 5. A count of 0, or 6 and more, shows a toast and saves
                // nothing.
                if (selectSubjectList.size() == 0) {
                    ToastUtil.showFailedToastView(SelectSubjectActivity.this, "请至少选择一个报考科目");
                    return;
                } else if (selectSubjectList.size() > 5) {
                    ToastUtil.showFailedToastView(SelectSubjectActivity.this, "当前选择的报考科目数量过多");
                    return;
                }
                // Overwrites the saved selection that initViews reads the next time this screen
                // opens.
                SharePreUtil.saveStringDataToSharePreference(SelectSubjectActivity.this, "selected_subject_list", JSON.toJSONString(selectSubjectList));
                EventBus.getDefault().post(new MessageEvent(MessageEvent.CHANGE_SUBJECT));

                if(from == FROM_SELECT_SUBJECT) {
                    NavUtil.gotoMainActivity(SelectSubjectActivity.this);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    private void setBaseData() {
        // Null when the intent carried no major; the name line then keeps its layout text.
        if (zkMajor != null) {
            tvMajorName.setText("专业名称：" + zkMajor.getName());
        }
        // These keys are written by SelectMajorListFragment and SelectAreaActivity when a major
        // and an area are picked.
        String layerName = SharePreUtil.getStringDataByKey(this, "select_layer_name");
        tvLayer.setText("层次：" + layerName);
        String provinceName = SharePreUtil.getStringDataByKey(this, "select_area_name");
        tvProvinceName.setText("省份：" + provinceName);
    }

    private void getMajorDetail() {
        showProgressDialog(R.string.loading);
        MajorApi.getMajorDetail(zkMajor.getId(), new JSONResponseCallBack(new JSONParser()) {
            @Override
            public void onSuccessCallBack(Call call, Response resultResponse, int statusCode, JSONObject jsonObject) {
                super.onSuccessCallBack(call, resultResponse, statusCode, jsonObject);
                // Closed first on both success and failure, so the dialog does not stay open once
                // the call ends.
                closeProgressDialog();
                if (ErrorCodeUtil.checkResponseCode(statusCode, SelectSubjectActivity.this, jsonObject)) {
                    ResultObject resultObject = JSONHelper.getResultObject(jsonObject, ZkMajor.class);
                    if(resultObject != null && resultObject.getObject() != null) {
                        // Replaces the passed-in major with the returned object, so the detail row
                        // later opens this returned copy.
                        zkMajor = (ZkMajor) resultObject.getObject();
                        // Rebuilt from scratch on each load, so repeated loads do not duplicate
                        // entries.
                        unSelectSubjectList.clear();
                        if (zkMajor.getSubjectList() != null) {
                            for (ZkSubject t : zkMajor.getSubjectList()) {
                                // Example: the saved selection has codes A and B, and the major
                                // returns A, C and D. The unselected list becomes C and D, while A
                                // and B stay in the selected list.
                                if (!selectSubjectMap.containsKey(t.getCode())) {
                                    unSelectSubjectList.add(t);
                                }
                            }
                            LogUtil.e("jife", "==unSelectSubjectList.size()：==" + unSelectSubjectList.size());
                        }
                        // Only the unselected list changed here, so the selected adapter and the
                        // empty tip need no refresh.
                        notApplyAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onFailureCallBack(Call call, int statusCode, IOException e) {
                super.onFailureCallBack(call, statusCode, e);
                closeProgressDialog();
            }
        });
    }
}
