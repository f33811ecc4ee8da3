/*
 * A settings row that shows a label, icon and content from XML attributes and lets the user choose
 * a province and city from a two-level picker. initView starts a background thread that parses
 * area.json into the province, city and flat-city lists. When it finishes, it posts a message that
 * the handler turns into a setDefaultCityStr call on the UI thread. setSelectAreaCode also calls
 * setDefaultCityStr, so whichever runs last shows the "province city" name. Taps open the picker
 * only after setCanClick(true), and the chosen city's code is read back with getSelectAreaCode.
 */
package com.selralin.selfexam.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selralin.commonui.pickerview.OptionsPickerView;
import com.selralin.commonutil.CommonUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.sys.SysArea;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 设置学习的城市
* */
public class SettingSelectAreaItemView extends LinearLayout {
    /**
     * The only message the handler handles. It signals that the area lists are filled.
     */
    private final static int MSG_LOAD_SUCCESS = 0x0002;

    ImageView imgIcon;
    TextView tvSettingLable;
    TextView tvSettingContent;

    /**
     * Parsed area data; filled on a background thread and read on the UI thread, also while it is
     * being filled, so the lists read there copy on write.
     */
    private List<SysArea> allSysAreaList = new ArrayList<>();
    /**
     * This is a flat list of every city across all provinces, searched by code in
     * setDefaultCityStr.
     */
    private List<SysArea> allCityList = new CopyOnWriteArrayList<>();
    /**
     * This list is parallel to cityList: index i of proviceList and index i of cityList belong to
     * the same province. The picker depends on that alignment.
     */
    private List<SysArea> proviceList = new CopyOnWriteArrayList<>();
    private List<ArrayList<SysArea>> cityList = new ArrayList<>();
    /**
     * Holds a city code, set by the caller or by a picker choice. When it is null or empty,
     * setDefaultCityStr leaves the content untouched.
     */
    String selectAreaCode;
    /**
     * Starts as false, so tapping the row does nothing until setCanClick(true) is called.
     */
    boolean isCanClick = false;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, normally the
     * UI thread. That is what makes setDefaultCityStr safe to touch the TextView from here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    setDefaultCityStr();
                    break;
            }
        }
    };

    public SettingSelectAreaItemView(Context context) {
        super(context);
    }

    public SettingSelectAreaItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SettingSelectAreaItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public SettingSelectAreaItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * If the area data has not finished loading, allCityList is empty and nothing is shown yet.
     * The load-complete message renders the name later.
     */
    public void setSelectAreaCode(String areaCode) {
        this.selectAreaCode = areaCode;
        setDefaultCityStr();
    }

    public String getSelectAreaCode(){
        return selectAreaCode;
    }

    public void setCanClick(boolean canClick) {
        this.isCanClick = canClick;
    }

    /**
     * 根据城市的code，显示"省 市"名称
     */
    private void setDefaultCityStr() {
        // This needs a matching city and its parent province before it changes anything; otherwise
        // the content keeps its current text. City codes are compared after trimming both sides,
        // so a stored code with surrounding spaces still matches.
        LogUtil.d("jife", "setDefaultCityStr==" + selectAreaCode+"=="+"allCityList:"+allCityList.size());
        if (TextUtils.isEmpty(selectAreaCode)) {
            return;
        }
        SysArea cityItem = null;
        for (SysArea cityTmp : allCityList) {
            if (cityTmp.getCode().trim().equals(selectAreaCode.trim())) {
                cityItem = cityTmp;
                LogUtil.d("jife", "setDefaultCityStr==" + cityItem.toString());
                break;
            }
        }

        SysArea proviceItem=null;
        if (cityItem!=null) {
            // The parent code is compared without trimming. The loop does not break, so if several
            // provinces share a code, the last one wins.
            for (SysArea provinceTmp : proviceList) {
                if (cityItem.getParentCode().equals(provinceTmp.getCode())) {
                    proviceItem=provinceTmp;
                }
            }
        }

        if (proviceItem!=null&&cityItem!=null) {
            LogUtil.d("jife", "proviceItem==" + proviceItem.toString()+"=cityItem:" + cityItem.toString() );
            String content = new StringBuffer().append(proviceItem.getName()).append(" ").append(cityItem.getName()).toString();
            setContent(content);
        }
    }

    /**
     * The label, content and icon come from the setting styleable. A missing label or content
     * shows empty text, and a missing icon hides the image. Each instance starts its own parse of
     * area.json here.
     */
    public void initView(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_more_setting_item, this, true);
        imgIcon = findViewById(R.id.imgIcon);
        tvSettingLable = findViewById(R.id.tvSettingLable);
        tvSettingContent = findViewById(R.id.tvSettingContent);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.setting);
        String lable = ta.getString(R.styleable.setting_set_label);
        String content = ta.getString(R.styleable.setting_set_content);
        Drawable imgDrawable = ta.getDrawable(R.styleable.setting_set_icon);

        tvSettingLable.setText(lable);
        tvSettingContent.setText(content);
        if (imgDrawable != null) {
            imgIcon.setImageDrawable(imgDrawable);
            imgIcon.setVisibility(VISIBLE);
        } else {
            imgIcon.setVisibility(GONE);
        }

        initJsonData();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanClick) {
                    showPickerView();
                }
            }
        });
    }

    public void setContent(String content){
        tvSettingContent.setText(content);
    }

    /**
     * 显示选择城市
     */
    private void showPickerView() {// 弹出选择器
        // The picker is rebuilt on every tap. Its callback writes the chosen city's code and
        // "province city" text straight into this row.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(getContext(),
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // options1 picks the province and options2 the city inside it, both
                        // indexes into the parallel lists; a province without cities keeps the
                        // area as it was.
                        if (cityList.get(options1).isEmpty()) {
                            return;
                        }
                        String tx = new StringBuffer().append(proviceList.get(options1).getName())
                                .append(" ")
                                .append(cityList.get(options1).get(options2).getName()).toString();
                        // This is the only place a user choice changes selectAreaCode. Callers
                        // read it back through getSelectAreaCode.
                        selectAreaCode = cityList.get(options1).get(options2).getCode();
                        tvSettingContent.setText(tx);
                        LogUtil.d("jife", "selectAreaCode:" + selectAreaCode);
                    }
                })
                .setTitleText(getContext().getString(R.string.city_picker_title))
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(getResources().getColor(R.color.colorPrimary)) // 设置当前选中项的字体颜色
                .setTitleColor(Color.WHITE)// 标题文字颜色
                .setTitleBgColor(getResources().getColor(R.color.colorPrimary)) //标题栏背景色
                .setCancelColor(getResources().getColor(R.color.white))     //取消按钮文字颜色
                .setSubmitColor(Color.WHITE)        //确定按钮文字颜色
                .setContentTextSize(20)
                .build();

        // setPicker takes the two parallel lists as they stand. A tap before loading finishes
        // shows only the provinces read so far.
        pvOptions.setPicker(proviceList, cityList);//二级选择器
        pvOptions.show();
    }

    /**
     * Parsing runs on a new thread each time because it reads and parses the whole file. If a
     * JSONException occurs, nothing is posted: the lists may stay empty or partly filled and the
     * row keeps its XML content.
     */
    private void initJsonData() {
        LogUtil.d("jife", "===initJsonData===");
        new Thread() {
            public void run() {
                try {
                    String allPorvinceCityJson = CommonUtil.getJson(getContext(), "area.json");
                    JSONObject jsonObject = new JSONObject(allPorvinceCityJson);
                    ResultObject<SysArea> resultObject = JSONHelper.getResultObject(jsonObject, SysArea.class);
                    // The page list holds provinces, and each province carries its cities as
                    // children.
                    allSysAreaList = resultObject.getPage().getList();
                    LogUtil.e("jife","allSysAreaList.size:"+allSysAreaList.size());
                    for (SysArea province : allSysAreaList) {
                        proviceList.add(province);
                        // Every province gets an entry in cityList, even an empty one when it has
                        // no children. This keeps the indexes aligned with proviceList, and it is
                        // why the picker callback checks isEmpty.
                        ArrayList<SysArea> cityListTmp = new ArrayList<>();
                        if (province.getChildren() != null) {
                            cityListTmp.addAll(province.getChildren());
                            allCityList.addAll(province.getChildren());
                        }
                        cityList.add(cityListTmp);
                    }
                    // Rendering is handed to the UI thread through the handler, because this
                    // thread must not touch views.
                    mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
                } catch (JSONException e) {
                }
            }
        }.start();
    }

}
