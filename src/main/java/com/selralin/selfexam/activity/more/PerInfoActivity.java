/*
 * Shows and edits the signed-in user's profile, using the user JSON cached in shared preferences
 * under "user_json" as the source for every field and view. loadData fills the views and the
 * pending fields nickName, signature, gender and uid, both on create and on each USER_JSON_CHANGED
 * event while logged in. The nickname, signature and gender dialogs only change those pending
 * fields and their rows; the menu action validates them and sends them with changeInfo. A chosen
 * avatar is sent at once with changeHeader. Both requests write the result back to the cache and
 * post USER_JSON_CHANGED, which makes loadData redraw the screen from the cache. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.selralin.selfexam.activity.more;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.selralin.commonui.bottomsheet.BottomSheet;
import com.selralin.commonui.bottomsheet.model.Item;
import com.selralin.commonui.swswtechui.SettingItemView;
import com.selralin.commonui.swswtechui.util.ToastUtil;
import com.selralin.commonui.topsnackbar.SnackBarUtil;
import com.selralin.commonutil.CommonUtil;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.StringUtil;
import com.selralin.commonutil.SysUtil;
import com.selralin.commonutil.ValidatorUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.more.dialog.HeaderCardDialog;
import com.selralin.selfexam.activity.user.UserBindPhoneActivity;
import com.selralin.selfexam.api.UserApi;
import com.selralin.selfexam.app.BaseApplication;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.constants.SysDictConstant;
import com.selralin.selfexam.constants.eventbus.MessageEvent;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.sys.SysDict;
import com.selralin.selfexam.model.zk.User;
import com.selralin.selfexam.util.ClipUtil;
import com.selralin.selfexam.util.ImageHandlerUtil;
import com.selralin.selfexam.util.PhoneNumUtil;
import com.selralin.selfexam.util.SysDictUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.nav.NavUtil;
import com.selralin.selfexam.util.theme.ThemeUtil;
import com.selralin.selfexam.view.SettingSelectAreaItemView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Description: 用户个人资料管理
 */

public class PerInfoActivity extends BaseActivity implements View.OnClickListener {
    SettingItemView llPhone, llNickName, llGender, llSignature;
    SettingSelectAreaItemView llArea;
    View llVipExpireTime;
    CircleImageView imgHeader;
    TextView tvUid, tvNickName, tvCopy, tvVipExpireTime;

    /**
     * Pending nickname and signature: loadData overwrites them from the cache, the input dialogs
     * replace them, and changeInfo sends them. A cache reload before saving discards edits that
     * were not submitted.
     */
    String nickName = "", signature = "";
    /**
     * Pending gender: -1 is shown as 未填写, 1 as 男 and any other value as 女. The action sheet sets
     * it from the numeric dict value.
     */
    int gender = -1;
    /**
     * Set by loadData to the user's uuid when non-empty, otherwise to the numeric id as a string;
     * tvCopy copies this value.
     */
    String uid;
    /**
     * True only when the cached mobile is non-empty and passes isMobile; while false, tapping the
     * phone row opens the bind-phone screen.
     */
    boolean isBindPhone;
    boolean dataIsChanged = false;
    /**
     * Backing list for the action sheet. A tapped row's position indexes into it, so it must stay
     * in the same order as the items added to the sheet.
     */
    List<SysDict> sysDicts = new ArrayList<SysDict>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_per_info_activity);

        // Registered before loadData so that USER_JSON_CHANGED posts, including those this
        // activity sends after a save, reach handleEventMsg.
        EventBus.getDefault().register(this);

        initViews();
        setListeners();

        // Fills the screen from the local cache only; no network request is made here.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so events are not delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    //////////////////////////消息推送处理//////////////////////////////////////

    /**
     * 处理EventBus消息事件
     *
     * @param msgEvent 消息对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventMsg(MessageEvent msgEvent) {
        // Runs on the main thread, so loadData can update views directly. Events arriving while
        // logged out are ignored and the screen keeps its current values.
        if (msgEvent.getMsgWhat() == MessageEvent.USER_JSON_CHANGED) {
            if (BaseApplication.getInstance().isLogin()) {
                loadData();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_change, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Nothing is sent unless validate passes; a failed check has already shown its own
        // snackbar.
        if (id == R.id.action_change) {
            if (validate()) {
                changeInfo();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        setActionBarTitle("个人中心", true); //true 可返回键
        tvNickName = findViewById(R.id.tvNickName);
        tvUid = findViewById(R.id.tvUid);
        tvCopy = findViewById(R.id.tvCopy);
        imgHeader = findViewById(R.id.imgHeader);

        llPhone = findViewById(R.id.llPhone);
        llNickName = findViewById(R.id.llNickName);
        llGender = findViewById(R.id.llGender);
        llArea = findViewById(R.id.llArea);
        llSignature = findViewById(R.id.llSignature);
        // Lets the area row take clicks itself. That is why setListeners does not register it;
        // changeInfo reads its selection through getSelectAreaCode.
        llArea.setCanClick(true);
        llVipExpireTime = findViewById(R.id.llVipExpireTime);
        tvVipExpireTime = findViewById(R.id.tvVipExpireTime);
        // Hidden by default; loadData shows it only for VIP users.
        llVipExpireTime.setVisibility(View.GONE);

        //头像选择
        HeaderCardDialog.init(this, SysDictUtil.getDictsByKey("sw_default_header"), new HeaderCardDialog.HeaderCardOnItemListener() {
            @Override
            public void onItemClick(final SysDict item) {
                //更改界面头像
                Glide.with(PerInfoActivity.this).load(ImageHandlerUtil.appenImgServerUrl(item.getDictValue()))
                        .placeholder(R.drawable.ic_header_temp)
                        .error(R.drawable.ic_header_temp)
                        .dontAnimate()
                        .into(imgHeader);

                showProgressDialog(R.string.changing);
                UserApi.changeHeader(item.getDictValue(), new JSONResponseCallBack(new JSONParser()) {
                    @Override
                    public void onSuccessCallBack(Call call, Response resultResponse, int statusCode, JSONObject jsonObject) {
                        super.onSuccessCallBack(call, resultResponse, statusCode, jsonObject);
                        closeProgressDialog();
                        // Only a response that checkResponseCode accepts counts as success; any
                        // other response shows the failure toast.
                        if (ErrorCodeUtil.checkResponseCode(statusCode, PerInfoActivity.this, jsonObject)) {
                            ToastUtil.showSucessToastView(PerInfoActivity.this, R.string.change_suc);

                            //更改本地数据头像
                            String userJson = SharePreUtil.getStringDataByKey(PerInfoActivity.this, "user_json");
                            if (!TextUtils.isEmpty(userJson)) {
                                User user = JSONHelper.getObject(userJson, User.class);
                                if (user != null) {
                                    //保存本地用户信息
                                    user.setOriginalImg(item.getDictValue());
                                    user.setMediumImg(item.getDictValue());
                                    user.setThumbnailImg(item.getDictValue());
                                    SharePreUtil.saveStringDataToSharePreference(PerInfoActivity.this,
                                            "user_json", JSON.toJSONString(user));
                                    // Lets subscribers refresh from the updated cache; here it
                                    // makes loadData draw the screen again.
                                    EventBus.getDefault().post(new MessageEvent(MessageEvent.USER_JSON_CHANGED));
                                }
                            }
                        } else {
                            ToastUtil.showFailedToastView(PerInfoActivity.this, R.string.change_failure);
                        }
                    }

                    @Override
                    public void onFailureCallBack(Call call, int statusCode, IOException e) {
                        super.onFailureCallBack(call, statusCode, e);
                        // A network failure only closes the progress dialog.
                        closeProgressDialog();
                    }
                });

            }
        });
    }

    private void setListeners() {
        imgHeader.setOnClickListener(this);
        tvCopy.setOnClickListener(this);
        llPhone.setOnClickListener(this);
        llNickName.setOnClickListener(this);
        llGender.setOnClickListener(this);
        llSignature.setOnClickListener(this);
        llVipExpireTime.setOnClickListener(this);
    }


    /**
     * 数据加载
     */
    private void loadData() {
        // Does nothing if the cached JSON is empty or cannot be parsed into a User, so the views
        // keep whatever they show.
        String userJson = SharePreUtil.getStringDataByKey(PerInfoActivity.this, "user_json");
        LogUtil.d("jife", "userJson:" + userJson);
        if (!TextUtils.isEmpty(userJson)) {
            User user = JSONHelper.getObject(userJson, User.class);
            if (user != null) {
                tvNickName.setText(user.getNickName());

                String uidStr;
                // The uuid wins whenever it is non-empty; the numeric id is the fallback for both
                // the label and the copied uid.
                if (!TextUtils.isEmpty(user.getUuid())) {
                    uidStr = "ID：" + user.getUuid();
                    uid = user.getUuid();
                } else {
                    uidStr = "ID：" + user.getId();
                    uid = String.valueOf(user.getId());
                }
                LogUtil.e("jife", "==PerInfoActivity==uidStr:" + uidStr);
                tvUid.setText(uidStr);
                llNickName.setContent(user.getNickName());
                llArea.setSelectAreaCode(user.getAreaCode());
                nickName = user.getNickName();
                signature = user.getSignature();

                // A mobile is treated as bound only if it is valid, and it is shown masked by
                // hidePhoneNum; an invalid stored number shows 未绑定.
                if (!TextUtils.isEmpty(user.getMobile()) && ValidatorUtil.isMobile(user.getMobile())) {
                    isBindPhone = true;
                    String tempPhone = PhoneNumUtil.hidePhoneNum(user.getMobile());
                    llPhone.setContent(tempPhone);
                } else {
                    isBindPhone = false;
                    llPhone.setContent("未绑定");
                }

                llNickName.setContent(nickName);
                if (user.getGender() == -1) {
                    llGender.setContent("未填写");
                } else {
                    llGender.setContent(user.getGender() == 1 ? "男" : "女");
                }
                llSignature.setContent(signature);

                gender = user.getGender();

                llArea.setSelectAreaCode(user.getAreaCode());

                // The avatar loads only when a medium image path exists; otherwise the view keeps
                // its current image.
                if (!TextUtils.isEmpty(user.getMediumImg())) {
                    Glide.with(PerInfoActivity.this).load(ImageHandlerUtil.appenImgServerUrl(user.getMediumImg()))
                            .placeholder(R.drawable.ic_header_temp)
                            .error(R.drawable.ic_header_temp)
                            .dontAnimate()
                            .into(imgHeader);
                }

                //设置VIP到期时间
                if (BaseApplication.getInstance().isVip()) {  //VIP会员
                    llVipExpireTime.setVisibility(View.VISIBLE);

                    // Parsed dates fall at the start of the day in the default time zone. So on
                    // the expiry day itself the current time is already after expireDate, and the
                    // row shows 已过期 even though the date is today.
                    SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String expireTime = SharePreUtil.getStringDataByKey(PerInfoActivity.this, "vip_expire_time");
                    if (!TextUtils.isEmpty(expireTime)) {
                        try {
                            Date expireDate = formatDate.parse(expireTime);
                            Date curDate = new Date();
                            // The day count from daysBetween is added in parentheses in both
                            // branches: after the formatted date when the expiry is still ahead,
                            // or after 已过期 otherwise.
                            int diffver = CommonUtil.daysBetween(new Date(), expireDate);
                            String expireStr;
                            if (expireDate.after(curDate)) {
                                expireStr = new StringBuffer().append(formatDate.format(expireDate))
                                        .append("(").append(diffver).append("天").append(")").toString();
                                tvVipExpireTime.setText(expireStr);
                            } else {
                                expireStr = new StringBuffer().append("已过期")
                                        .append("(").append(diffver).append("天").append(")").toString();
                                tvVipExpireTime.setText(expireStr);
                            }


                        } catch (ParseException e) { }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgHeader:
                LogUtil.e("jife", "==imgHeader click==");
                HeaderCardDialog.show();
                break;
            case R.id.llNickName:
                showInputDialog(1, "");
                break;
            case R.id.llGender:
                showActionSheet(1);
                break;
            case R.id.llPhone:
                // Once a valid phone is bound, the row does nothing on tap.
                if (!isBindPhone) {
                    NavUtil.gotoUserBindPhoneActivity(PerInfoActivity.this, UserBindPhoneActivity.FROM_PER_INFO, true, 0);
                }
                break;
            case R.id.tvCopy:
                if (ClipUtil.clipData(PerInfoActivity.this, String.valueOf(uid))) {
                    SnackBarUtil.showMessage(PerInfoActivity.this, "用户ID复制成功");
                }
                break;
            case R.id.llSignature:
                showInputDialog(2, "");
                break;
            case R.id.llVipExpireTime:
                NavUtil.gotoVipActivity(PerInfoActivity.this, "view_per_info");
                break;
        }
    }

    /**
     * 输入对话框
     *
     * @param type           1:昵称；2：签名
     * @param defaultContent 默认内容
     */
    private void showInputDialog(final int type, String defaultContent) {
        // Type 1 edits the nickname; any other type edits the signature. The entered text is kept
        // in memory only until the menu action submits it.
        String title;
        final EditText editText = new EditText(this);

        if (type == 1) {  //昵称
            title = getString(R.string.dialog_change_nickname_title);
            editText.setHint(R.string.nickname_hit);
        } else {
            title = getString(R.string.dialog_change_signature_title);
            editText.setLines(3);
            editText.setHint(R.string.signature_hit);
        }

        AlertDialog.Builder builder;
        // Night mode uses the NightDialog style so the dialog matches the theme.
        if (ThemeUtil.isNightMode(this)) {
            builder = new AlertDialog.Builder(this, R.style.NightDialog);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setTitle(title)
                .setView(editText)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty text is accepted here. For the nickname, validate rejects it on
                        // submit; the signature goes through no check.
                        String content = editText.getText().toString();
                        if (type == 1) {
                            nickName = content;
                            llNickName.setContent(content);
                        } else {
                            signature = content;
                            llSignature.setContent(content);
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    /**
     * 列表选择对话框
     *
     * @param type 选择类型
     *             1:性别
     */
    private void showActionSheet(final int type) {
        // Hides the soft keyboard first so it does not cover the bottom sheet.
        SysUtil.hideInput(PerInfoActivity.this);
        BottomSheet.Builder builder = new BottomSheet.Builder(this);
        if (type == 1) {  //性别
            builder.setTitle(R.string.picker_gender_title);
            // For any type other than 1, sysDicts keeps the list it already had.
            sysDicts = SysDictConstant.getSysDictList("gendar");
        }

        for (int i = 0; i < sysDicts.size(); i++) {
            // Each item's id is the dict value parsed as an int, so a non-numeric value throws
            // NumberFormatException. Clicks are resolved by position, not by this id.
            builder.addItem(new Item(Integer.parseInt(sysDicts.get(i).getDictValue()), sysDicts.get(i).getDictLabel()));
        }

        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d("coder", "========position:===" + position);
                // The position matches the order items were added above, so it picks the same dict
                // entry the user saw.
                String selectTxt = sysDicts.get(position).getDictLabel();
                if (type == 1) {
                    llGender.setContent(selectTxt);
                    gender = Integer.parseInt(sysDicts.get(position).getDictValue());
                }
            }
        });
        builder.create().show();
    }

    //验证
    private boolean validate() {
        // Checks run in order: empty, special characters, then whitespace. The first check that
        // fails shows its snackbar and returns false.
        if (TextUtils.isEmpty(nickName)) {
            SnackBarUtil.showMessage(PerInfoActivity.this, R.string.nickname_empty_tip);
            return false;
        }

        if (ValidatorUtil.isSpecialChar(nickName)) {
            SnackBarUtil.showMessage(PerInfoActivity.this, R.string.nickname_specialchar_tip);
            return false;
        }

        if (StringUtil.isWhiteSpace(nickName)) {
            SnackBarUtil.showMessage(PerInfoActivity.this, R.string.nickname_whitespace_tip);
            return false;
        }

        return true;
    }

    /**
     * 更改用户基本信息
     */
    private void changeInfo() {
        showProgressDialog(R.string.submiting);
        // Sends the pending nickname, gender and signature, plus the area code selected in llArea;
        // the other arguments are fixed values.
        UserApi.changeInfo(null, nickName, "", gender, -1L, llArea.getSelectAreaCode(),
                signature, new JSONResponseCallBack(new JSONParser()) {
                    @Override
                    public void onSuccessCallBack(Call call, Response resultResponse, int statusCode, JSONObject jsonObject) {
                        super.onSuccessCallBack(call, resultResponse, statusCode, jsonObject);
                        closeProgressDialog();
                        if (ErrorCodeUtil.checkResponseCode(statusCode, PerInfoActivity.this, jsonObject)) {
                            ToastUtil.showSucessToastView(PerInfoActivity.this, R.string.change_suc);
                            // On success the response's "object" becomes the new cached user JSON.
                            // optString gives "" when the key is missing, which leaves loadData
                            // with nothing to show.
                            if (jsonObject != null && !TextUtils.isEmpty(jsonObject.toString())) {
                                SharePreUtil.saveStringDataToSharePreference(PerInfoActivity.this,
                                        "user_json", jsonObject.optString("object"));
                                //发送消息
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.USER_JSON_CHANGED));
                            }
                        }
                    }

                    @Override
                    public void onFailureCallBack(Call call, int statusCode, IOException e) {
                        super.onFailureCallBack(call, statusCode, e);
                        // On failure only the progress dialog closes; the pending edits stay in
                        // the fields, so the save can be tried again.
                        closeProgressDialog();
                    }
                });
    }

}
