/*
 * Shows one major's details and its subject list. onCreate reads a ZkMajor passed in the intent
 * under "data_key" and fills the header from it and from the saved layer name. When a major was
 * passed, it then requests the full major from MajorApi. On success the returned major replaces
 * the field, the header is refilled and subjectList is refilled in place for the adapter.
 */
package com.selralin.selfexam.activity.major;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selralin.commonui.swswtechui.util.CommonViewUtil;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.adapter.MajorDetailSubjectAdapter;
import com.selralin.selfexam.api.MajorApi;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.zk.ZkMajor;
import com.selralin.selfexam.model.zk.ZkSubject;
import com.selralin.selfexam.util.IntentUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MajorDetailActivity extends BaseActivity {

    TextView tvMajorName;   //专业名称
    TextView tvMajorCode;  //专业代码
    TextView tvLayer;         //层次
    RecyclerView recyclerSubject;    //科目RecyclerView

    ZkMajor zkMajor;
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled rather than
     * reassigned.
     */
    List<ZkSubject> subjectList = new ArrayList<>();
    MajorDetailSubjectAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.major_detail_activity);

        // initViews must run first: it reads zkMajor from the intent and finds the views that
        // setBaseData writes to.
        initViews();
        setBaseData();
        // Without a major in the intent no request is made, and only the layer line is filled.
        if (zkMajor != null) {
            getMajorDetail();
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        zkMajor = (ZkMajor)IntentUtil.getIntentObjectByKey(getIntent(), "data_key");
        setActionBarTitle("专业详情", true);
        tvMajorName = findViewById(R.id.tvMajorName);
        tvMajorCode = findViewById(R.id.tvMajorCode);
        tvLayer = findViewById(R.id.tvLayer);
        recyclerSubject = findViewById(R.id.recyclerSubject);
        CommonViewUtil.setRecyclerViewVerticalFixed(this, recyclerSubject);

        adapter = new MajorDetailSubjectAdapter(this, subjectList);
        recyclerSubject.setAdapter(adapter);
        
    }

    /**
     * 给控件赋值
     */
    private void setBaseData() {
        if (zkMajor != null) {
            tvMajorName.setText("专业名称：" + zkMajor.getName());
            // A null or empty code shows nothing after the label instead of the text "null".
            tvMajorCode.setText("专业代码：" + (TextUtils.isEmpty(zkMajor.getCode()) ? "" : zkMajor.getCode()));
        }

        // The layer comes from shared preferences, not from the major, so it is written even when
        // zkMajor is null.
        String zkLayerName = SharePreUtil.getStringDataByKey(this, "select_layer_name");
        tvLayer.setText("层次：" + zkLayerName);
    }

    /**
     * 获取专业科目详情
     */
    private void getMajorDetail() {
        // The dialog is closed in both the success and the failure callback.
        showProgressDialog(R.string.loading);
        MajorApi.getMajorDetail(zkMajor.getId(), new JSONResponseCallBack(new JSONParser()){
            @Override
            public void onSuccessCallBack(Call call,
                                          Response resultResponse, int code,
                                          JSONObject result) {
                super.onSuccessCallBack(call, resultResponse, code, result);
                closeProgressDialog();
                // Only a response accepted by checkResponseCode is parsed into a ZkMajor.
                if (ErrorCodeUtil.checkResponseCode(code, MajorDetailActivity.this, result)) {
                    ResultObject resultObject = JSONHelper.getResultObject(result, ZkMajor.class);
                    if (resultObject != null && resultObject.getObject() != null) {
                        zkMajor = (ZkMajor) resultObject.getObject();
                        setBaseData();
                        subjectList.clear();
                        if (zkMajor.getSubjectList() != null) {
                            subjectList.addAll(zkMajor.getSubjectList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailureCallBack(Call call, int code, IOException e) {
                super.onFailureCallBack(call, code, e);
                closeProgressDialog();
            }
        });
    }
}
