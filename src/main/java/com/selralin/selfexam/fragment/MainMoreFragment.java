/*
 * Builds the "more" tab, which shows a login prompt or the signed-in user's header and a set of
 * menu rows, each of which opens another screen. User data comes from the server through
 * getUserDetail and is saved under the SharedPreferences keys "user_json", "is_vip" and
 * "vip_expire_time". setUserInfo and setVipLayout read those keys back to fill the views, so the
 * stored values are the state shared by fetching and display. An EventBus subscription repaints
 * the header when a USER_JSON_CHANGED event arrives, and the logout dialog posts LOGOUT_MSGWHAT
 * before it clears the session.
 */
package com.selralin.selfexam.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.selralin.commonui.swswtechui.MoreMenuItemView;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.api.UserApi;
import com.selralin.selfexam.app.AppManager;
import com.selralin.selfexam.app.BaseApplication;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.base.BaseFragment;
import com.selralin.selfexam.constants.eventbus.MessageEvent;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.zk.User;
import com.selralin.selfexam.util.AlertDialogUtil;
import com.selralin.selfexam.util.ImageHandlerUtil;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;
import com.selralin.selfexam.util.nav.NavUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainMoreFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Pull-to-refresh drives getUserDetail, and both of its callbacks turn the spinner off again.
     */
    SwipeRefreshLayout swipeRefresh;
    View llLogin;
    View llNickName;
    View llVipDate;
    View llOpenVip;
    View tvRenew;
    TextView tvOpenVip;
    View lyLogout;
    TextView tvNickName;
    TextView tvUid;
    TextView tvVipDate;
    CircleImageView imgHeader;
    ImageView imgIsVip;
    MoreMenuItemView llChoiceSubject;
    View llShare;
    View llFeedback;
    View llStar;
    View llSetting;
    View llReport;
    View llAbout;

    public static MainMoreFragment newInstance() {
        return new MainMoreFragment();
    }

    public MainMoreFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.main_more_fragment, container, false);
        // EventBus throws if an object is registered twice, so the guard lets onCreateView run
        // again for a recreated view while the fragment instance stays registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("jife","==MainMoreFragment==onDestroy==");
        // This matches the guarded registration in onCreateView and runs once per fragment
        // instance, not once per view.
        EventBus.getDefault().unregister(this);
    }

    /***
     * EventBus接收发送的消息
     * @param msgEvent：消息对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventMsg(final MessageEvent msgEvent) {
        // The layout is switched first so that a logout hides the user header even though
        // setUserInfo is skipped.
        if (msgEvent.getMsgWhat() == MessageEvent.USER_JSON_CHANGED) {
            LogUtil.e("jife","==MainMoreFragment==handleEventMsg==USER_JSON_CHANGED==");
            changeIsLoginLayout();
            if (BaseApplication.getInstance().isLogin()) {
                setUserInfo();
            }
        }
    }

    private void initViews(final View view) {
        // Every lookup must come before the listener and visibility calls below, because those use
        // these fields directly.
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        llLogin = view.findViewById(R.id.llLogin);
        llNickName = view.findViewById(R.id.llNickName);
        llVipDate = view.findViewById(R.id.llVipDate);
        llOpenVip = view.findViewById(R.id.llOpenVip);
        tvRenew = view.findViewById(R.id.tvRenew);
        tvOpenVip = view.findViewById(R.id.tvOpenVip);
        lyLogout = view.findViewById(R.id.lyLogout);
        tvNickName = view.findViewById(R.id.tvNickName);
        tvUid = view.findViewById(R.id.tvUid);
        tvVipDate = view.findViewById(R.id.tvVipDate);
        imgHeader = view.findViewById(R.id.imgHeader);
        imgIsVip = view.findViewById(R.id.imgIsVip);
        llChoiceSubject = view.findViewById(R.id.llChoiceSubject);
        llShare = view.findViewById(R.id.llShare);
        llFeedback = view.findViewById(R.id.llFeedback);
        llStar = view.findViewById(R.id.llStar);
        llSetting = view.findViewById(R.id.llSetting);
        llReport = view.findViewById(R.id.llReport);
        llAbout = view.findViewById(R.id.llAbout);

        // All rows share one listener, and onClick tells them apart by view id.
        llChoiceSubject.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llFeedback.setOnClickListener(this);
        llStar.setOnClickListener(this);
        llSetting.setOnClickListener(this);
        llReport.setOnClickListener(this);
        llAbout.setOnClickListener(this);
        imgHeader.setOnClickListener(this);
        tvNickName.setOnClickListener(this);
        llLogin.setOnClickListener(this);
        tvRenew.setOnClickListener(this);
        tvOpenVip.setOnClickListener(this);
        lyLogout.setOnClickListener(this);
        // The flag defaults to false, so when no value is stored under "isneed_show_ad" the rating
        // and feedback rows stay hidden.
        if (SharePreUtil.getBooleanDataByKey(getActivity(), "isneed_show_ad", false)) {
            llStar.setVisibility(View.VISIBLE);
            llFeedback.setVisibility(View.VISIBLE);
        } else {
            llStar.setVisibility(View.GONE);
            llFeedback.setVisibility(View.GONE);
        }
        // The login or logout layout is set first, and only a logged-in user gets the cached
        // header filled in and a fresh server fetch.
        changeIsLoginLayout();
        if (BaseApplication.getInstance().isLogin()) {
            setUserInfo();
            startLoadData();
        }

        // Login is checked again at pull time; when logged out the spinner is stopped at once,
        // otherwise it keeps spinning until a getUserDetail callback clears it.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (BaseApplication.getInstance().isLogin()) {
                    getUserDetail();
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        // These run last, so they override what changeIsLoginLayout and setUserInfo set above. For
        // example, when logged out, changeIsLoginLayout makes llOpenVip VISIBLE and the next line
        // hides it again.
        tvRenew.setVisibility(View.GONE);
        llOpenVip.setVisibility(View.GONE);
    }

    /**
     * Only visibility changes here. Logged out, the VIP badge becomes INVISIBLE and keeps its
     * space. The logged-in branch leaves the badge alone, and setVipLayout later makes it visible.
     */
    private void changeIsLoginLayout() {
        if (BaseApplication.getInstance().isLogin()) {
            llLogin.setVisibility(View.GONE);
            llNickName.setVisibility(View.VISIBLE);
            lyLogout.setVisibility(View.VISIBLE);
        } else {
            imgIsVip.setVisibility(View.INVISIBLE);
            llLogin.setVisibility(View.VISIBLE);
            llNickName.setVisibility(View.GONE);
            llOpenVip.setVisibility(View.VISIBLE);
            lyLogout.setVisibility(View.GONE);
        }
    }

    /**
     * post queues the Runnable on the view's message queue, so it runs after initViews returns.
     * Login is checked again because the state may change before the Runnable runs.
     */
    public void startLoadData() {
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                if (BaseApplication.getInstance().isLogin()) {
                    getUserDetail();
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar and the nickname share one action: the profile screen when logged in, the
            // login flow otherwise.
            case R.id.imgHeader:
            case R.id.tvNickName:
                if (BaseApplication.getInstance().isLogin()) {
                    NavUtil.gotoPerInfoActivity(getActivity());
                } else {
                    gotoLoginAcitivty();
                }
                break;
            case R.id.llChoiceSubject: //科目选择
                NavUtil.gotoManagerSubjectActivity(getActivity());
                break;
            case R.id.llShare: //推荐给朋友
                // A plain-text send intent wrapped in a chooser, so the user picks the target app
                // each time.
                Intent intent=new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.btn_share));
                intent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.share_str));
                getActivity().startActivity(Intent.createChooser(intent,getString(R.string.more_share)));
                break;
            case R.id.llFeedback: //意见反馈
                NavUtil.gotoFaqListActivity(getActivity());
                break;
            case R.id.llStar: //给我们评分
                // If the host is not a BaseActivity, which includes getActivity returning null,
                // the click does nothing.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).gotoStarApp();
                }
                break;
            case R.id.llAbout: //关于我们
                NavUtil.gotoAboutActivity(getActivity());
                break;
            case R.id.llReport:
                NavUtil.gotoComplainReportActivity(getActivity());
                break;
            case R.id.llSetting: //设置
                NavUtil.gotoSettingActivity(getActivity());
                break;
            case R.id.llLogin:
                gotoLoginAcitivty();
                break;
            case R.id.tvRenew:
            case R.id.tvOpenVip:
            case R.id.llOpenVip:
                // All three VIP entry points open the VIP screen with the same source tag.
                NavUtil.gotoVipActivity(getActivity(), "view_setting_more");
                break;
            case R.id.lyLogout:
                logoutDialog();
                break;
        }
    }

    private void gotoLoginAcitivty() {
        LogUtil.d("jife","==gotoLoginAcitivty==");
        // Like the rating row, this does nothing unless the host is a BaseActivity, and it passes
        // false and a source tag to the host's login method.
        if ( getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).gotoLoginAcitivty(false,"register_setting_more");
        }
    }

    public void setUserInfo() {
        // The method does nothing while the fragment is detached, because everything below reads
        // preferences and loads images through getActivity. It can be called from a network
        // callback as well as from the UI.
        if (isAdded()) {
            setVipLayout();
            // If "user_json" is missing or empty, the nickname, ID and avatar keep their current
            // contents; only the VIP layout above is refreshed.
            String userJson = SharePreUtil.getStringDataByKey(getActivity(), "user_json");
            if (!TextUtils.isEmpty(userJson)) {
                LogUtil.e("jife","==MainMoreFragment==userJson:"+userJson);
                User user = JSONHelper.getObject(userJson, User.class);
                if (user != null) {
                    String uidStr;
                    // The uuid is preferred, and the numeric id is used only when the uuid is
                    // empty: a uuid of "" with id 42 shows "ID：42".
                    if (!TextUtils.isEmpty(user.getUuid())) {
                        uidStr = "ID："+user.getUuid();
                    } else {
                        uidStr = "ID："+user.getId();
                    }
                    LogUtil.e("jife","==MainMoreFragment==uidStr:"+uidStr);
                    tvNickName.setText(user.getNickName());
                    tvUid.setText(uidStr);
                    // With no image path the avatar keeps whatever it shows now. The placeholder
                    // and the error image are the same drawable, so a failed load looks like the
                    // default header.
                    if (!TextUtils.isEmpty(user.getMediumImg())) {
                        String imgUrl = ImageHandlerUtil.appenImgServerUrl(user.getMediumImg());
                        LogUtil.e("jife","==MainMoreFragment==imgUrl:"+imgUrl);
                        Glide.with(getActivity())
                                .load(imgUrl)
                                .placeholder(R.drawable.ic_header_temp)
                                .error(R.drawable.ic_header_temp)
                                .dontAnimate()
                                .into(imgHeader);
                    }
                } else {
                    LogUtil.e("jife","==MainMoreFragment==user is null=");
                }
            }
        }
    }

    private void setVipLayout() {
        // "is_vip" defaults to 0. Only 1 gives the red badge, but any nonzero value takes the else
        // branch. For example, a stored 2 shows the gray badge together with the expiry-date row.
        int isVip = SharePreUtil.getIntDataByKey(getActivity(), "is_vip", 0);
        String vipExpireTime = SharePreUtil.getStringDataByKey(getActivity(), "vip_expire_time");
        imgIsVip.setVisibility(View.VISIBLE);
        imgIsVip.setImageResource(isVip == 1 ? R.drawable.ic_more_vip_red : R.drawable.ic_more_vip_gray);
        if (isVip == 0) {
            llOpenVip.setVisibility(View.VISIBLE);
            llVipDate.setVisibility(View.GONE);
        } else {
            llOpenVip.setVisibility(View.GONE);
            llVipDate.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(vipExpireTime)) {
                try {
                    // Parsing and then formatting with one pattern keeps only the year-month-day
                    // part, because parse(String) reads just the leading text that matches and
                    // ignores trailing time text. On a ParseException, tvVipDate keeps its
                    // previous text.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Date date = format.parse(vipExpireTime);
                    tvVipDate.setText(format.format(date));
                } catch (ParseException e) {
                }
            }
        }
        // This runs in both branches, so the visibility set for llOpenVip above does not last past
        // this method.
        llOpenVip.setVisibility(View.GONE);
    }

    private void getUserDetail() {
        // The id defaults to 0L when nothing is stored under "user_id".
        Long userId=SharePreUtil.getLongDataByKey(getActivity(),"user_id",0l);
        UserApi.getUserDetail(userId, new JSONResponseCallBack(new JSONParser()) {
            @Override
            public void onSuccessCallBack(Call call, Response resultResponse, int code, JSONObject jsonObject) {
                super.onSuccessCallBack(call, resultResponse, code, jsonObject);
                // The spinner is cleared before the response check, so it stops even when
                // checkResponseCode rejects the response.
                swipeRefresh.setRefreshing(false);
                // The cache is rewritten only when checkResponseCode returns true and the parsed
                // result has a non-null object.
                if (ErrorCodeUtil.checkResponseCode(code, getActivity(), jsonObject)) {
                    ResultObject resultObject = JSONHelper.getResultObject(jsonObject, User.class);
                    if (resultObject != null && resultObject.getObject() != null) {
                        User user = (User) resultObject.getObject();
                        // The raw "object" JSON is stored so that setUserInfo can parse the same
                        // text later. The expiry time is written only when it is non-empty, so an
                        // empty value from the server leaves the earlier stored date in place.
                        SharePreUtil.saveStringDataToSharePreference(getActivity(),
                                "user_json", jsonObject.optString("object"));
                        SharePreUtil.saveIntDataToSharePreference(getActivity(),
                                "is_vip", user.getIsVip());
                        if (!TextUtils.isEmpty(user.getExpireTime())) {
                            SharePreUtil.saveStringDataToSharePreference(getActivity(),
                                    "vip_expire_time", user.getExpireTime());
                        }
                        // setUserInfo re-reads the preferences just written, so the header shows
                        // the fresh server data.
                        setUserInfo();
                    }
                }
            }

            @Override
            public void onFailureCallBack(Call call, int code, IOException exception) {
                super.onFailureCallBack(call, code, exception);
                // On failure only the spinner stops, and the views keep the cached user data.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Only the positive button acts; the negative and neutral handlers are empty.
     */
    private void logoutDialog() {
        AlertDialogUtil.showAlertDialog(getActivity(),
                R.string.dialog_system_title,
                R.string.dialog_logout_msg,
                new AlertDialogUtil.AlertDialogClickListener () {
                    @Override
                    public void positiveClick(DialogInterface dialog, int which) {
                        // LOGOUT_MSGWHAT is posted before the local logout, so subscribers react while
                        // the session is still in place. The server logout is then sent with its
                        // result ignored. The local logout does not wait for it, and its success
                        // or failure does not matter.
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGOUT_MSGWHAT));
                        // The local session is cleared right away; the server call below is sent
                        // afterwards and the app does not wait for its reply.
                        AppManager.getAppManager().logout(getActivity());
                        UserApi.logout(new JSONResponseCallBack(new JSONParser()) {
                            @Override
                            public void onSuccessCallBack(Call call, Response resultResponse, int code, JSONObject jsonObject) {
                                super.onSuccessCallBack(call, resultResponse, code, jsonObject);
                            }

                            @Override
                            public void onFailureCallBack(Call call, int code, IOException exception) {
                                super.onFailureCallBack(call, code, exception);
                            }
                        });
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
