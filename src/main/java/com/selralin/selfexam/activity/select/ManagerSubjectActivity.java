/*
 * Lets the user review the subjects they registered for and the ones they have passed, and record
 * exam scores that move subjects between these two groups. Both groups are read from shared
 * preferences as JSON lists under "selected_subject_list" and "passed_subject_list". They are held
 * in the lists that back the two RecyclerView adapters and are mirrored in maps keyed by subject
 * code for membership checks. A score of 60 or more moves a subject to the passed group and a
 * lower score moves it back; both lists are then written back as JSON. A CHANGE_SUBJECT event
 * reloads both lists, and the header shows the major, layer and province names saved in
 * preferences.
 */
package com.selralin.selfexam.activity.select;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.selralin.commonui.swswtechui.util.CommonViewUtil;
import com.selralin.commonui.swswtechui.util.ToastUtil;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.adapter.ManagerPassedSubjectAdapter;
import com.selralin.selfexam.adapter.ManagerSubjectAdapter;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.constants.eventbus.MessageEvent;
import com.selralin.selfexam.model.zk.ZkMajor;
import com.selralin.selfexam.model.zk.ZkSubject;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.nav.NavUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 管理报考科目
 */

public class ManagerSubjectActivity extends BaseActivity {
    View llMajorDetail;

    TextView tvMajorName;
    TextView tvLayer;
    TextView tvProvinceName;

    TextView tvApplyEmptyTip;
    TextView tvPassedEmptyTip;

    Button btnManagerSubject;

    RecyclerView recyclerApply;
    RecyclerView recyclerPass;

    /**
     * 选择的报考科目列表json
     */
    String selectSubjectListJson = "";

    /**
     * 通过科目列表json
     */
    String passedSubjectListJson;

    /**
     * These two list objects are the ones the adapters are built with. Reloads and score moves
     * change them in place; the exception is initViews, which may replace passedSubjectList before
     * the adapters exist.
     */
    List<ZkSubject> selectSubjectList = new ArrayList<ZkSubject>();
    List<ZkSubject> passedSubjectList = new ArrayList<ZkSubject>();

    /**
     * Maps each subject code to its subject and is kept beside selectSubjectList, so the score
     * dialog can test membership by code.
     */
    Map<String, ZkSubject> selectSubjectMap = new HashMap<>();
    /**
     * This map is filled from the saved passed list and by score entry in this screen.
     */
    Map<String, ZkSubject> passedSubjectMap = new HashMap<>();

    ManagerSubjectAdapter applyAdapter;
    ManagerPassedSubjectAdapter passedAdapter;

    //专业ID
    int selectMajorId;
    //选择的专业名称
    String selectMajorName;

    /**
     * Built in setBaseData from the saved id and name only, then passed to the major detail and
     * subject selection screens.
     */
    ZkMajor selectMajor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_subject_activity);
        // Registered here and unregistered in onDestroy, so handleEventMsg receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);
        initViews();
        setListeners();
        // setBaseData must run after initViews, because it writes into the text views that
        // initViews looks up.
        setBaseData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    //使用了EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventMsg(MessageEvent msgEvent) {
        // Other message types are ignored.
        if (msgEvent.getMsgWhat() == MessageEvent.CHANGE_SUBJECT) {
            //刷新了科目列表
            restSubjectData();
        }
    }

    /**
     * 重新获取SharePre中的科目列表，显示出来
     */
    private void restSubjectData() {
        LogUtil.e("jife", "===restSubjectData===");
        //从SharePre中取出来数据
        //获取选择的报考科目列表，由于是json数据类型，这里获取下来直接转换成List
        selectSubjectListJson = SharePreUtil.getStringDataByKey(this, "selected_subject_list");
        passedSubjectListJson = SharePreUtil.getStringDataByKey(this, "passed_subject_list");

        // The lists are refilled in place rather than replaced, so the adapters built with them
        // show the new contents after the notify calls below. Each list is refilled only when its
        // stored JSON is non-empty; otherwise its current contents remain.
        setSelectSubjectList();
        //转换passList
        if (!TextUtils.isEmpty(passedSubjectListJson)) {
            passedSubjectList.clear();
            passedSubjectList.addAll(JSONHelper.getList(passedSubjectListJson, ZkSubject.class));
            for (ZkSubject zkSubject : passedSubjectList) {
                passedSubjectMap.put(zkSubject.getCode(), zkSubject);
            }
        }
        applyAdapter.notifyDataSetChanged();
        passedAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        setActionBarTitle("管理报考科目", true);
        //获取选择的报考科目列表，由于是json数据类型，这里获取下来直接转换成List
        selectSubjectListJson = SharePreUtil.getStringDataByKey(this, "selected_subject_list");
        passedSubjectListJson = SharePreUtil.getStringDataByKey(this, "passed_subject_list");

        setSelectSubjectList();
        //转换passList
        if (!TextUtils.isEmpty(passedSubjectListJson)) {
            // A new list can be assigned here only because passedAdapter is created further down,
            // with whatever list this field holds at that point.
            passedSubjectList = JSONHelper.getList(passedSubjectListJson, ZkSubject.class);
            for (ZkSubject zkSubject : passedSubjectList) {
                passedSubjectMap.put(zkSubject.getCode(), zkSubject);
            }
        }

        //输入分数的dialog
        builder = new AlertDialog.Builder(this);

        llMajorDetail = findViewById(R.id.llMajorDetail);
        tvMajorName = findViewById(R.id.tvMajorName);
        tvLayer = findViewById(R.id.tvLayer);
        tvProvinceName = findViewById(R.id.tvProvinceName);

        tvApplyEmptyTip = findViewById(R.id.tvApplyEmptyTip);
        tvPassedEmptyTip = findViewById(R.id.tvPassedEmptyTip);

        btnManagerSubject = findViewById(R.id.btnManagerSubject);
        recyclerApply = findViewById(R.id.recyclerApply);
        recyclerPass = findViewById(R.id.recyclerPass);

        CommonViewUtil.setRecyclerViewVerticalFixed(this, recyclerApply);
        CommonViewUtil.setRecyclerViewVerticalFixed(this, recyclerPass);

        // Both adapters open the same score dialog. Which group the subject ends up in depends
        // only on the score entered.
        applyAdapter = new ManagerSubjectAdapter(this, selectSubjectList, new ManagerSubjectAdapter.InputScoreCallback() {
            @Override
            public void inputScore(int position, ZkSubject zkSubject) {
                showInputScoreDialog(zkSubject);
            }
        });
        passedAdapter = new ManagerPassedSubjectAdapter(this, passedSubjectList, new ManagerPassedSubjectAdapter.ChangeScoreCallback() {
            @Override
            public void changeScore(int position, ZkSubject zkSubject) {
                showInputScoreDialog(zkSubject);
            }
        });
        recyclerApply.setAdapter(applyAdapter);
        recyclerPass.setAdapter(passedAdapter);

        showOrHideApplyEmptyTip();
    }

    /**
     * 显示或者隐藏申请考试为空提示
     */
    private void showOrHideApplyEmptyTip() {
        tvApplyEmptyTip.setVisibility(selectSubjectList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 显示或者隐藏通过考试列表为空提示
     */
    private void showOrHidePassedEmptyTip() {
        tvPassedEmptyTip.setVisibility(passedSubjectList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void setListeners() {
        llMajorDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavUtil.gotoMajorDetailActivity(ManagerSubjectActivity.this, selectMajor);
            }
        });

        //管理科目按钮
        btnManagerSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavUtil.gotoSelectSubjectActivity(ManagerSubjectActivity.this, selectMajor, SelectSubjectActivity.FROM_MANAGER_SUBJECT);
            }
        });
    }

    /**
     * 把选择的科目列表循环保存在Map集合里面
     */
    private void setSelectSubjectList() {
        // When the stored JSON is empty, neither the list nor the map is touched.
        if (!TextUtils.isEmpty(selectSubjectListJson)) {
            selectSubjectList.clear();
            selectSubjectList.addAll(JSONHelper.getList(selectSubjectListJson, ZkSubject.class));
            for (ZkSubject zkSubject : selectSubjectList) {
                selectSubjectMap.put(zkSubject.getCode(), zkSubject);
            }
        }
    }

    private void setBaseData() {
        // A missing id falls back to 0; the name values are used as they are stored.
        selectMajorId = SharePreUtil.getIntDataByKey(this, "select_major_id", 0);
        selectMajorName = SharePreUtil.getStringDataByKey(this, "select_major_name");

        selectMajor = new ZkMajor();
        selectMajor.setId(selectMajorId);
        selectMajor.setName(selectMajorName);
        tvMajorName.setText("专业名称：" + selectMajorName);

        String selectLayerNameStr = SharePreUtil.getStringDataByKey(this, "select_layer_name");
        tvLayer.setText("层次：" + selectLayerNameStr);

        String selectAreaName = SharePreUtil.getStringDataByKey(this, "select_area_name");
        tvProvinceName.setText("省份：" + selectAreaName);
    }

    AlertDialog.Builder builder;
    AlertDialog inputScoreDialog;

    /**
     * 是否是浮点数，即输入的是否是数字
     */
    public static boolean isFloat(String value) {
        if (value == null) {
            return false;
        }
        // Accepts an optional sign, digits, an optional fraction with at least one digit, and an
        // optional exponent. "85", "-7.5" and "1e2" match, while "85.", ".5" and "" do not.
        String regex = "[+-]?\\d+(\\.\\d+)?([eE][+-]?\\d+)?";
        return value.matches(regex);
    }

    /**
     * 弹出浮窗
     */
    private void showInputScoreDialog(final ZkSubject zkSubject) {

        //判断考试时间
        if (!TextUtils.isEmpty(zkSubject.getExamTime())) {
            // Only the text before the first space is parsed, as yyyy-MM-dd. That date parses to
            // midnight, so entry is blocked only while that midnight is still in the future; on
            // the exam day itself the dialog opens. A parse failure is only logged, and the dialog
            // is still shown.
            String examDate = zkSubject.getExamTime().substring(0, zkSubject.getExamTime().indexOf(" ")).trim();

            try {
                Date exmaDate = new SimpleDateFormat("yyyy-MM-dd").parse(examDate);

                Calendar cal1 = Calendar.getInstance();
                cal1.setTime(exmaDate);
                if (cal1.after(Calendar.getInstance())) {
                    ToastUtil.showMessage(this, "考试时间还未结束");
                    return;
                }
            } catch (Exception e) {
                LogUtil.e("jife", "==转换日期异常==" + e.toString());
            }
        }

        // The dialog view is inflated anew on each call, so every dialog has its own fields and
        // its own OK listener bound to this subject.
        View viewDialog = LayoutInflater.from(this).inflate(R.layout.manager_subject_input_score_dialog, null);
        TextView tvSubjectCode = viewDialog.findViewById(R.id.tvSubjectCode);
        TextView tvSubjectName = viewDialog.findViewById(R.id.tvSubjectName);
        final EditText etScore = viewDialog.findViewById(R.id.etScore);
        tvSubjectCode.setText(zkSubject.getCode().trim());
        tvSubjectName.setText(zkSubject.getName());
        Button btnOk = viewDialog.findViewById(R.id.btnOk);

        //如果已经输入过，则显示原来的分数
        if (zkSubject.getYourScore() > 0) {
            etScore.setText(zkSubject.getYourScore() + "");
        }

        builder.setView(viewDialog);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before validation, so an empty or non-numeric entry only shows
                // a toast and the user has to reopen the dialog.
                if (inputScoreDialog != null) {
                    inputScoreDialog.dismiss();
                }

                //判断输入分数是否合法
                String scoreStr = etScore.getText().toString();
                if (TextUtils.isEmpty(scoreStr)) {
                    ToastUtil.showMessage(ManagerSubjectActivity.this, "请输入你的考试成绩");
                    return;
                }
                if (!isFloat(scoreStr)) {
                    ToastUtil.showMessage(ManagerSubjectActivity.this, "输入的考试成绩不合法");
                    return;
                }

                // The regex admits only forms that Float.parseFloat accepts. The score is stored
                // on the subject before the move, so the saved JSON carries it.
                float yourScore = Float.parseFloat(scoreStr);
                zkSubject.setYourScore(yourScore);

                // The threshold is inclusive: 60 moves the subject to the passed group, and 59.5
                // moves it to the registered group. The map checks stop a subject from being added
                // again to a group that already holds its code.
                if (yourScore >= 60) {
                    //及格了，放到带查询的集合里面
                    if (!passedSubjectMap.containsKey(zkSubject.getCode())) {
                        passedSubjectMap.put(zkSubject.getCode(), zkSubject);
                        passedSubjectList.add(zkSubject);
                    }
                    if (selectSubjectMap.containsKey(zkSubject.getCode())) {
                        selectSubjectMap.remove(zkSubject.getCode());
                        selectSubjectList.remove(zkSubject);
                    }
                } else {
                    if (passedSubjectMap.containsKey(zkSubject.getCode())) {
                        passedSubjectMap.remove(zkSubject.getCode());
                        passedSubjectList.remove(zkSubject);
                    }
                    if (!selectSubjectMap.containsKey(zkSubject.getCode())) {
                        selectSubjectMap.put(zkSubject.getCode(), zkSubject);
                        selectSubjectList.add(zkSubject);
                    }
                }
                // After every accepted score, both adapters are refreshed and both lists are
                // saved, because one move can change both groups.
                applyAdapter.notifyDataSetChanged();
                passedAdapter.notifyDataSetChanged();

                showOrHideApplyEmptyTip();
                showOrHidePassedEmptyTip();
                //保存带保存查询的科目
                SharePreUtil.saveStringDataToSharePreference(ManagerSubjectActivity.this, "passed_subject_list", JSON.toJSONString(passedSubjectList));
                SharePreUtil.saveStringDataToSharePreference(ManagerSubjectActivity.this, "selected_subject_list", JSON.toJSONString(selectSubjectList));
            }
        });

        // Kept in a field so the OK listener can dismiss it. It is created after that listener is
        // set, which works because the listener reads the field only when clicked.
        inputScoreDialog = builder.create();

        inputScoreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        inputScoreDialog.show();
    }
}
