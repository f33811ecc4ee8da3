/*
 * Shows VIP plans fetched from the server, lets the user pick one plan and a payment channel, then
 * requests order parameters and passes them to WeChat Pay or Alipay. onCreate binds the views and
 * loads the prices. Tapping a plan stores selAppPriceId and previews the new expiry date in
 * selExpireTime. The open button checks login and the agreement box before getPayParams, whose
 * result string feeds gotoAppPayPageByType. A successful payment updates the stored VIP flag,
 * expiry date and User JSON, while cancelling or leaving early offers a retry dialog.
 */
package com.selralin.selfexam.activity.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selralin.commonui.swswtechui.adapter.PullToRefreshAdapter;
import com.selralin.commonui.swswtechui.util.CommonViewUtil;
import com.selralin.commonui.swswtechui.util.NetUtil;
import com.selralin.commonui.swswtechui.util.ToastUtil;
import com.selralin.commonui.topsnackbar.SnackBarUtil;
import com.selralin.commonutil.IntentUtil;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.pay.alipay.Alipay;
import com.selralin.pay.wxpay.WXPay;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.MainActivity;
import com.selralin.selfexam.api.AppPriceApi;
import com.selralin.selfexam.api.PayApi;
import com.selralin.selfexam.app.AppConfigUtil;
import com.selralin.selfexam.app.AppManager;
import com.selralin.selfexam.app.BaseApplication;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.config.PayConfig;
import com.selralin.selfexam.constants.eventbus.MessageEvent;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.sys.SysAppPrice;
import com.selralin.selfexam.model.zk.User;
import com.selralin.selfexam.util.AlertDialogUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.nav.NavUtil;
import com.selralin.selfexam.view.AgreementVipView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class VipActivity extends BaseActivity implements View.OnClickListener {

    ProgressBar pbLoading;
    RecyclerView rvVipPriceList;
    PullToRefreshAdapter vipPriceAdapter;

    View llWeixinPay;
    View llAliPay;
    View btnOpenVip;

    View splitWeixinPay;
    View splitAliPay;

    TextView tvExpireDate;

    ImageView imgWeixiPay;
    ImageView imgAliPay;

    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, so the cards
     * change only after notifyDataSetChanged.
     */
    List<SysAppPrice> appPriceList = new ArrayList<>();

    /**
     * Whole response of the last successful order request. Only its "object" string, kept in
     * orderParaInfo, is handed to the payment SDKs.
     */
    JSONObject orderParaInfoJsonObject;
    String orderParaInfo;
    /**
     * Chosen channel: 1 is WeChat Pay (the starting value) and 2 is Alipay. Any other value makes
     * gotoAppPayPageByType start nothing.
     */
    int payType = 1;
    /**
     * Id of the checked plan. It is set to the first plan once prices load and replaced on every
     * tap, and stays 0 if no plans arrive.
     */
    long selAppPriceId;
    /**
     * Becomes true after an order request succeeds, or after the first back press has shown the
     * retry dialog. This means the back key offers that dialog at most once.
     */
    boolean isGetPayParamsed = false;
    /**
     * Origin tag from the "vip_from_page" extra, defaulting to "from_push". It is sent with each
     * order request and checked with startsWith, so the "_canceltip" suffix added on back still
     * leaves a push origin recognised.
     */
    String fromPage;
    /**
     * Expiry date text in yyyy-MM-dd for the selected plan. After a successful payment it is saved
     * as the user's new expiry.
     */
    String selExpireTime;

    View lyTopVipTip;
    View lyBottomVipTip;
    TextView tvTopVipTip;
    TextView tvBottomVipTip;

    AgreementVipView agreementView;

    /**
     * initViews has to run before getAppPriceList, because the price callbacks use pbLoading and
     * vipPriceAdapter, which it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_vip_activity);

        initViews();
        getAppPriceList();
    }

    @Override
    public void onBackPressed() {
        // 没有去获取订单参数的话
        if (!isGetPayParamsed) {
            // The first back press before any order request tags the origin, shows the retry
            // dialog that does not finish on its own, and sets the flag so that later presses take
            // the other branch. The default back handling at the end runs on both paths.
            fromPage += "_canceltip";
            showCancelTipDialog(true);
            isGetPayParamsed = true;
        } else {
            checkIsHasMainActivity();
        }

        super.onBackPressed();
    }

    /**
     * For a page opened from a push, opens the main page with argument 1 and finishes this one if
     * AppManager finds no MainActivity. Otherwise, and for every other origin, it uses the default
     * back handling.
     */
    private void checkIsHasMainActivity() {
        // 关闭当前页面时，再进行检测是否有主页面，从push中进来的,没有主页就进入主页，有的话就关闭该页面
        if (fromPage.startsWith("from_push")) {
            //没有主页面
            if (!AppManager.getAppManager().findActivity(MainActivity.class)) {
                LogUtil.e("jife", "==重新回到主页面=====");
                NavUtil.gotoMainActivity(this, 1);
                this.finish();
            } else {
                super.onBackPressed();
            }
        } else {
            // 直接关闭页面
            LogUtil.e("jife", "=直接=onBackPressed=====");
            super.onBackPressed();
        }
    }

    private void initViews() {
        // Registering the WeChat app id here, during setup, gives startWxPay an initialised WXPay
        // instance when it calls getInstance later.
        String wxAppId = PayConfig.getWxAppId();
        LogUtil.d("jife", "wxAppId:" + wxAppId);
        WXPay.init(this, wxAppId);   // 一定要先注册

        fromPage = IntentUtil.getIntentStringByKey(getIntent(), "vip_from_page");
        if (TextUtils.isEmpty(fromPage)) {
            fromPage = "from_push";
        }

        setActionBarTitle(R.string.open_vip_title, true);

        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        rvVipPriceList = (RecyclerView) findViewById(R.id.rvVipPriceList);

        llWeixinPay = findViewById(R.id.llWeixinPay);
        llAliPay = findViewById(R.id.llAliPay);

        btnOpenVip = findViewById(R.id.btnOpenVip);

        splitWeixinPay = findViewById(R.id.splitWeixinPay);
        splitAliPay = findViewById(R.id.splitAliPay);

        lyTopVipTip = findViewById(R.id.lyTopVipTip);
        lyBottomVipTip = findViewById(R.id.lyBottomVipTip);
        tvExpireDate = (TextView) findViewById(R.id.tvExpireDate);
        tvTopVipTip = (TextView) findViewById(R.id.tvTopVipTip);
        tvBottomVipTip = (TextView) findViewById(R.id.tvBottomVipTip);
        agreementView = (AgreementVipView) findViewById(R.id.agreementView);
        // The promo tip appears only when vip_tip_show is 1 (the default 0 hides it).
        // vip_tip_show_position 1 puts it on top, and any other value, including the default 2,
        // puts it at the bottom. Both text views get the same string, so only their visibility
        // differs.
        int vipTipShow = AppConfigUtil.getAppConfig(this, "vip_tip_show", 0);
        // 1 显示在顶部，2 显示在底部
        int vipTipPosition = AppConfigUtil.getAppConfig(this, "vip_tip_show_position", 2);
        String vipTipStr = AppConfigUtil.getAppConfig(this, "vip_tip_str", getString(R.string.open_vip_tip));

        tvTopVipTip.setText(vipTipStr);
        tvBottomVipTip.setText(vipTipStr);
        // 1 显示
        if (vipTipShow == 1) {
            // 1 显示在顶部
            if (vipTipPosition == 1) {
                lyTopVipTip.setVisibility(View.VISIBLE);
                lyBottomVipTip.setVisibility(View.GONE);
            }
            // 显示在底部
            else {
                lyTopVipTip.setVisibility(View.GONE);
                lyBottomVipTip.setVisibility(View.VISIBLE);
            }
        } else {
            lyTopVipTip.setVisibility(View.GONE);
            lyBottomVipTip.setVisibility(View.GONE);
        }

        imgWeixiPay = (ImageView) findViewById(R.id.imgWeixiPay);
        imgAliPay = (ImageView) findViewById(R.id.imgAliPay);

        llWeixinPay.setOnClickListener(this);
        llAliPay.setOnClickListener(this);
        btnOpenVip.setOnClickListener(this);

        // 1 开启
        int wxPay = AppConfigUtil.getAppConfig(this, "wx_pay", 1);
        // 微信开关
        llWeixinPay.setVisibility(wxPay == 1 ? View.VISIBLE : View.GONE);
        splitWeixinPay.setVisibility(wxPay == 1 ? View.VISIBLE : View.GONE);

        int alipayPay = AppConfigUtil.getAppConfig(this, "alipay_pay", 1);
        //支付宝开关
        llAliPay.setVisibility(alipayPay == 1 ? View.VISIBLE : View.GONE);
        splitAliPay.setVisibility(alipayPay == 1 ? View.VISIBLE : View.GONE);

        CommonViewUtil.setRecyclerViewHorizontalFixed(this, rvVipPriceList);
        // Each card shows one SysAppPrice. Its look depends on the prices, promotionType and the
        // isChecked flag that the click listener sets.
        vipPriceAdapter = new PullToRefreshAdapter<SysAppPrice>(R.layout.more_vip_price_list_item, appPriceList) {
            @Override
            protected void convert(BaseViewHolder holder, SysAppPrice item) {
                super.convert(holder, item);

                // The main price view shows promotionPrice after a yuan sign, and the tip line is
                // hidden when goodsTip is empty.
                SysAppPrice bean = item;
                // 商品名称
                holder.setText(R.id.tvGoodsName, bean.getGoodsName());
                // 促销价格
                holder.setText(R.id.tvPrice, new StringBuffer()
                        .append("¥").append(String.valueOf(bean.getPromotionPrice())).toString());
                // 商品广告语
                if (TextUtils.isEmpty(bean.getGoodsTip())) {
                    holder.setVisible(R.id.tvGoodsTip, false);
                } else {
                    holder.setVisible(R.id.tvGoodsTip, true);
                    holder.setText(R.id.tvGoodsTip, bean.getGoodsTip());
                }

                // 原价
                if (bean.getPromotionPrice() == bean.getPrice()) {
                    holder.setText(R.id.tvPromotionPrice, bean.getGoodsTip());
                    holder.setVisible(R.id.tvGoodsTip, false);
                } else {
                    // When the prices differ, for example promotion 18 and list price 30, tvPrice
                    // shows 18 and this view shows 30 struck through. setFlags replaces the
                    // paint's flags, so anti-aliasing is set again together with the strike.
                    holder.setVisible(R.id.tvPromotionPrice, true);
                    holder.setText(R.id.tvPromotionPrice, new StringBuffer()
                            .append("¥").append(String.valueOf(bean.getPrice())).toString());

                    TextView tvOldPrice = holder.getView(R.id.tvPromotionPrice);
                    tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                }

                // 1 促销,2超值
                ImageView imgHot = holder.getView(R.id.imgPromotionType);
                // promotionType is compared as a float: 1 shows the sale badge and 2 the
                // best-value badge. Any other value leaves the badge invisible but still taking up
                // its space.
                if (bean.getPromotionType() == 1.0F) {
                    imgHot.setVisibility(View.VISIBLE);
                    imgHot.setImageResource(R.drawable.ic_vip_sell);
                } else if (bean.getPromotionType() == 2.0F) {
                    imgHot.setVisibility(View.VISIBLE);
                    imgHot.setImageResource(R.drawable.ic_vip_supervalue);
                } else {
                    imgHot.setVisibility(View.INVISIBLE);
                }

                // 背景色
                if (bean.isChecked()) {
                    // The background only changes on screen after notifyDataSetChanged, which
                    // setTvExpireDate calls after every tap.
                    holder.setBackgroundRes(R.id.rlItemVip, R.drawable.ic_item_vip_price_bg_sel);
                } else {
                    holder.setBackgroundRes(R.id.rlItemVip, R.drawable.ic_item_vip_price_bg_nor);
                }

            }
        };

        rvVipPriceList.setAdapter(vipPriceAdapter);
        rvVipPriceList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection by id: the plan whose id matches the tapped one is checked and
                // becomes selAppPriceId, and all others are unchecked. For example, tapping the
                // second of three plans checks it and clears the other two.
                SysAppPrice bean = (SysAppPrice) adapter.getItem(position);

                for (int i = 0; i < appPriceList.size(); i++) {
                    SysAppPrice dataBean = appPriceList.get(i);

                    if (dataBean.getId() == bean.getId()) {
                        dataBean.setChecked(true);
                        selAppPriceId = dataBean.getId();
                    } else {
                        dataBean.setChecked(false);
                    }
                }

                // 选择后刷新到期时间
                setTvExpireDate(bean.getExpireMonths());
            }
        });
    }

    /**
     * Previews the expiry the chosen plan would give, then redraws the cards. A logged-in VIP
     * extends from the stored vip_expire_time, and anyone else extends from today. Calendar is
     * lenient here, so going past December rolls into the next year: today in November plus 3
     * months lands in February of the following year.
     */
    private void setTvExpireDate(int expireMonths) {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // 是会员并且已登录
        if (BaseApplication.getInstance().isLogin() && BaseApplication.getInstance().isVip()) {
            String expireTimeTemp = SharePreUtil.getStringDataByKey(this, "vip_expire_time");

            // If the stored date is empty, or parsing throws before the months are added, calendar
            // keeps today's date with no months added, and that date is what is shown and later
            // saved.
            if (!TextUtils.isEmpty(expireTimeTemp)) {
                try {
                    calendar.setTime(sf.parse(expireTimeTemp));
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + expireMonths);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        } else {
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + expireMonths);
        }

        Date newExpireTime = calendar.getTime();
        selExpireTime = sf.format(newExpireTime);
        tvExpireDate.setText(selExpireTime);

        vipPriceAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Picking a channel only swaps the check images and payType. No request is made until the
        // open button is pressed.
        switch (v.getId()) {
            case R.id.llWeixinPay:
                setImgPayChecked(imgWeixiPay, true);
                setImgPayChecked(imgAliPay, false);
                payType = 1;
                break;

            case R.id.llAliPay:
                setImgPayChecked(imgWeixiPay, false);
                setImgPayChecked(imgAliPay, true);
                payType = 2;
                break;

            case R.id.btnOpenVip:

                // A user who is not logged in is sent to login with the register_open_vip tag. A
                // logged-in user must have the agreement box checked before the order request
                // starts.
                if (!BaseApplication.getInstance().isLogin()) {
                    // 注册后开通VIP
                    gotoLoginAcitivty(true, "register_open_vip");
                } else {
                    // 验证协议
                    if (validateAgreementView()) {
                        // 支付
                        getPayParams(payType);
                    }
                }

                break;
            default:
                break;
        }
    }

    private void setImgPayChecked(ImageView imageView, boolean isChecked) {
        imageView.setImageResource(isChecked ? R.drawable.ic_vip_pay_check_sel : R.drawable.ic_vip_pay_check_nor);
    }

    /**
     * Loads the plans once from onCreate, and the loader is hidden on both success and failure.
     * Only a response that passes ErrorCodeUtil and parses with code 0 replaces the list; any
     * other response leaves the old content. A non-empty list gets its first plan preselected and
     * its expiry previewed.
     */
    private void getAppPriceList() {
        AppPriceApi.getAppPricelist(new JSONResponseCallBack(new JSONParser()) {
            @Override
            public void onSuccessCallBack(Call call, Response resultResponse, int responseCode, JSONObject result) {
                super.onSuccessCallBack(call, resultResponse, responseCode, result);

                pbLoading.setVisibility(View.GONE);
                if (ErrorCodeUtil.checkResponseCode(responseCode, VipActivity.this, result)) {

                    ResultObject mallGoodsBeanResult = JSONHelper.getResultObject(result, SysAppPrice.class);

                    if (mallGoodsBeanResult != null && mallGoodsBeanResult.getCode() == 0) {
                        appPriceList.clear();

                        if (mallGoodsBeanResult.getPage().getList() != null) {
                            appPriceList.addAll(mallGoodsBeanResult.getPage().getList());

                            if (appPriceList.size() > 0) {
                                appPriceList.get(0).setChecked(true);
                                selAppPriceId = appPriceList.get(0).getId();

                                // 设置默认价格的有效期
                                setTvExpireDate(appPriceList.get(0).getExpireMonths());
                            }

                            vipPriceAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailureCallBack(Call call, int responseCode, IOException e) {
                super.onFailureCallBack(call, responseCode, e);
                pbLoading.setVisibility(View.GONE);
                LogUtil.e("jife", "e:" + e.toString());
            }
        });
    }

    private boolean validateAgreementView() {
        // Payment stays blocked, with an error snackbar, while the agreement box is unchecked.
        if (!agreementView.isChecked()) {
            SnackBarUtil.showErrorMsg(this, R.string.vip_agreement_check_tip);
            return false;
        }

        return true;
    }

    /**
     * Requests order parameters for selAppPriceId with the channel, app channel, platform and
     * origin tag. With no network it closes the dialog and warns, leaving the button enabled.
     */
    private void getPayParams(final int payType) {
        showProgressDialog(R.string.requesting, false);
        if (!NetUtil.isNetworkAvailable(this)) {
            closeProgressDialog();
            SnackBarUtil.showWarnMsg(this, R.string.nonetwork_tip);
            return;
        }

        // Disabling the button stops repeated taps from starting parallel order requests. Both
        // callbacks enable it again.
        btnOpenVip.setEnabled(false);

        PayApi.getPayParams(payType, selAppPriceId,
                BaseApplication.getInstance().getChannel(), "android", fromPage,
                new JSONResponseCallBack(new JSONParser()) {

                    @Override
                    public void onSuccessCallBack(Call call, Response resultResponse, int responseCode, JSONObject result) {
                        super.onSuccessCallBack(call, resultResponse, responseCode, result);
                        btnOpenVip.setEnabled(true);
                        closeProgressDialog();
                        if (ErrorCodeUtil.checkResponseCode(responseCode, VipActivity.this, result)) {
                            LogUtil.d("jife", "jsonObject:" + result.toString());
                            // Marks that an order exists, so back no longer shows the retry
                            // dialog. optString gives an empty string when "object" is absent, and
                            // gotoAppPayPageByType then does nothing.
                            isGetPayParamsed = true;

                            orderParaInfo = result.optString("object");
                            orderParaInfoJsonObject = result;

                            gotoAppPayPageByType();
                        }
                    }

                    @Override
                    public void onFailureCallBack(Call call, int responseCode, IOException e) {
                        super.onFailureCallBack(call, responseCode, e);
                        btnOpenVip.setEnabled(true);
                        closeProgressDialog();
                        LogUtil.e("jife", "e:" + e.toString());
                    }
                });

    }

    /**
     * Starts the SDK matching payType with the stored order string. The retry dialog also calls it
     * to reuse an order without a new request. The progress dialog opened here is closed by the
     * SDK callbacks, but not when the string is empty.
     */
    private void gotoAppPayPageByType() {
        if (!TextUtils.isEmpty(orderParaInfo)) {
            LogUtil.d("jife", "orderParaInfo:" + orderParaInfo);
            showProgressDialog(R.string.pay_start_ing);

            // 1 微信支付，2 支付宝支付
            if (payType == 1) {
                startWxPay(orderParaInfo);
            } else if (payType == 2) {
                startAliPay(orderParaInfo);
            }
        }
    }

    private void startWxPay(String paraInfo) {
        // On success the order is: toast, close the dialog, update local VIP data, then show the
        // success dialog.
        WXPay.getInstance().startPay(paraInfo, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.e("jife", "===onSuccess=====");
                ToastUtil.showSucessToastView(VipActivity.this, R.string.pay_suc_tip);
                closeProgressDialog();
                setVipSucData();
                getPayResult();
            }

            @Override
            public void onError(int errCode) {
                closeProgressDialog();
                LogUtil.e("jife", "===onError=====" + errCode);
                // Codes 1 to 3 each get their own failure toast. Any other code only closes the
                // dialog and is logged.
                switch (errCode) {
                    case 1:
                        ToastUtil.showFailedToastView(VipActivity.this, R.string.pay_not_install_wx_tip);
                        break;  // 您尚未安装微信?
                    case 2:
                        ToastUtil.showFailedToastView(VipActivity.this, R.string.pay_param_error_tip);
                        break; // 参数错误
                    case 3:
                        ToastUtil.showFailedToastView(VipActivity.this, R.string.pay_failure_tip);
                        break; // 支付失败
                    default:
                    break;
                }

            }

            @Override
            public void onCancel() {
                closeProgressDialog();
                LogUtil.e("jife", "===onCancel=====");
                // Cancelling opens the retry dialog without finishing, and giving up there only
                // shows a snackbar.
                showCancelTipDialog(false);
            }
        });
    }

    private void startAliPay(String paraInfo) {
        // Follows the same flow as WeChat Pay. onDealing only logs and leaves the progress dialog
        // open, and errors put the numeric code into the formatted message.
        Alipay alipay = new Alipay(this, paraInfo, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                closeProgressDialog();
                LogUtil.e("jife", "===onSuccess=====");
                ToastUtil.showSucessToastView(VipActivity.this, R.string.pay_suc_tip);
                setVipSucData();
                getPayResult();
            }

            @Override
            public void onDealing() {
                LogUtil.e("jife", "===onDealing=====");
            }

            @Override
            public void onError(int error_code) {
                closeProgressDialog();
                LogUtil.e("jife", "===onError=====" + error_code);
                ToastUtil.showFailedToastView(VipActivity.this, String.format(getString(R.string.pay_error_code_tip), error_code));
            }

            @Override
            public void onCancel() {
                closeProgressDialog();
                LogUtil.e("jife", "===onCancel=====");
                showCancelTipDialog(false);
            }
        });
        alipay.startPay();
    }

    /**
     * Picks one retry message at random, so the array must not be empty, because nextInt(0)
     * throws. Retry requests a new order when none is stored, reuses the stored one otherwise, and
     * sends a logged-out user to login.
     */
    private void showCancelTipDialog(final boolean isNeedFinish) {
        String[] stringArray = getResources().getStringArray(R.array.vip_cancel_tip_arrays);
        String cancelTip = stringArray[new Random().nextInt(stringArray.length)];

        AlertDialogUtil.showAlertDialog(VipActivity.this, getString(R.string.dialog_vip_cancel_title),
                cancelTip, getString(R.string.dialog_pay_again), getString(R.string.dialog_pay_giveup),
                new AlertDialogUtil.AlertDialogClickListener() {
                    @Override
                    public void positiveClick(DialogInterface dialog, int which) {
                        if (BaseApplication.getInstance().isLogin()) {
                            if (TextUtils.isEmpty(orderParaInfo)) {
                                getPayParams(payType);
                            } else {
                                gotoAppPayPageByType();
                            }
                        } else {
                            // 注册后开通VIP
                            gotoLoginAcitivty(true, "register_open_vip");
                        }
                    }

                    @Override
                    public void negativeClick(DialogInterface dialog, int which) {
                        // Giving up finishes the page only when isNeedFinish is true, routing push
                        // origins through checkIsHasMainActivity. After a payment cancel it shows
                        // a give-up snackbar instead.
                        if (isNeedFinish) {
                            if (fromPage.startsWith("from_push")) {
                                checkIsHasMainActivity();
                            } else {
                                finish();
                            }
                        } else {
                            showGiveUpTip();
                        }
                    }

                    @Override
                    public void neutralClick(DialogInterface dialog, int which) {

                    }
                });
    }

    @Override
    public void showGiveUpTip() {
        // Shows a random entry from the give-up array, which also has to be non-empty.
        String[] giveUpTips = getResources().getStringArray(R.array.vip_giveup_tip_arrays);
        final String giveUpTipStr = giveUpTips[new Random().nextInt(giveUpTips.length)];
        SnackBarUtil.showMessage(this, giveUpTipStr);
    }

    /**
     * Shows the success dialog without querying the server.
     */
    private void getPayResult() {
        showPaySucDialog();
    }

    private void showPaySucDialog() {
        // Skipped once the activity is finishing. OK closes the page, and the empty negative label
        // is passed to AlertDialogUtil as it is.
        if (!isFinishing()) {
            AlertDialogUtil.showAlertDialog(this, getString(R.string.sysmsg_title),
                    getString(R.string.query_vip_suc_tip),
                    getString(R.string.dialog_ok),
                    "", new AlertDialogUtil.AlertDialogClickListener() {

                        @Override
                        public void positiveClick(DialogInterface dialog, int which) {
                            finish();
                        }

                        @Override
                        public void negativeClick(DialogInterface dialog, int which) {

                        }

                        @Override
                        public void neutralClick(DialogInterface dialog, int which) {

                        }
                    });
        }
    }

    /**
     * Posts event 6 and sets is_vip to 1 first. Then, only when the stored user_json is non-empty
     * and parses into a User, it writes isVip and the previewed selExpireTime into it, saves
     * vip_expire_time and the re-serialised User, and posts event 5. Without a parsed User, only
     * event 6 and is_vip change.
     */
    private void setVipSucData() {
        EventBus.getDefault().post(new MessageEvent(6));

        SharePreUtil.saveIntDataToSharePreference(this, "is_vip", 1);

        //设置本地User对象
        String userJsonTmp = SharePreUtil.getStringDataByKey(this, "user_json");
        if (!TextUtils.isEmpty(userJsonTmp)) {
            User user = JSONHelper.getObject(userJsonTmp, User.class);
            if (user != null) {
                user.setIsVip(1);
                user.setExpireTime(selExpireTime);
                // 保存VIP过期时间
                SharePreUtil.saveStringDataToSharePreference(this, "vip_expire_time", selExpireTime);
                // 保存User
                SharePreUtil.saveStringDataToSharePreference(this, "user_json", JSON.toJSONString(user));
                // 通知页面更新
                EventBus.getDefault().post(new MessageEvent(5));
            }
        }
    }
}
