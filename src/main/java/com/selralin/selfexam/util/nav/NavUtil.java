/*
 * Launches the app's screens: each static method builds an explicit Intent for one activity,
 * stores its arguments as extras under fixed string keys, and starts it from the given Context.
 * The key strings are the only link to the receiving screen, and some carry different meanings per
 * target, such as "from_key" and "data_key". Overloads fill in defaults and delegate to one full
 * version, as with the paper detail, login, register and photo preview launchers. The image
 * preview, and every launcher given a non-zero request code, cast the Context to Activity, so
 * callers there must pass an Activity.
 */
package com.selralin.selfexam.util.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selralin.commonui.imagebrowse.GPreviewBuilder;
import com.selralin.commonui.imagebrowse.enitity.ThumbViewInfo;
import com.selralin.commonutil.CommonUtil;
import com.selralin.selfexam.activity.MainActivity;
import com.selralin.selfexam.activity.chapter.ChapterTikuGroupActvity;
import com.selralin.selfexam.activity.chapter.ChapterTikuPageActivity;
import com.selralin.selfexam.activity.chapter.ChapterTreeActivity;
import com.selralin.selfexam.activity.major.MajorDetailActivity;
import com.selralin.selfexam.activity.more.AboutActivity;
import com.selralin.selfexam.activity.more.AgreementActivity;
import com.selralin.selfexam.activity.more.CollectionListActivity;
import com.selralin.selfexam.activity.more.ComplainReportActivity;
import com.selralin.selfexam.activity.more.FeedbackActivity;
import com.selralin.selfexam.activity.more.PerInfoActivity;
import com.selralin.selfexam.activity.more.SettingActivity;
import com.selralin.selfexam.activity.more.VipActivity;
import com.selralin.selfexam.activity.more.faq.FaqDetailActivity;
import com.selralin.selfexam.activity.more.faq.FaqListActivity;
import com.selralin.selfexam.activity.more.sysmsg.SysMsgActivity;
import com.selralin.selfexam.activity.more.sysmsg.SysMsgDetailActivity;
import com.selralin.selfexam.activity.paper.PaperDetailActivity;
import com.selralin.selfexam.activity.paper.PaperDetailPreActivity;
import com.selralin.selfexam.activity.paper.PaperExamResultActivity;
import com.selralin.selfexam.activity.paper.PaperListActivity;
import com.selralin.selfexam.activity.search.SearchActivity;
import com.selralin.selfexam.activity.select.ManagerSubjectActivity;
import com.selralin.selfexam.activity.select.SelectAreaActivity;
import com.selralin.selfexam.activity.select.SelectMajorActivity;
import com.selralin.selfexam.activity.select.SelectSubjectActivity;
import com.selralin.selfexam.activity.subject.SubjectExperimentActivity;
import com.selralin.selfexam.activity.subject.SubjectMainActivity;
import com.selralin.selfexam.activity.user.UserBindPhoneActivity;
import com.selralin.selfexam.activity.user.UserChangePwdActivity;
import com.selralin.selfexam.activity.user.UserFindPwdActivity;
import com.selralin.selfexam.activity.user.UserLoginActivity;
import com.selralin.selfexam.activity.user.UserRegisterActivity;
import com.selralin.selfexam.model.sys.SysAppFaq;
import com.selralin.selfexam.model.zk.ZkChapter;
import com.selralin.selfexam.model.zk.ZkMajor;
import com.selralin.selfexam.model.zk.ZkPaper;
import com.selralin.selfexam.model.zk.ZkSubject;
import com.selralin.selfexam.model.zk.ZkTiku;
import com.selralin.selfexam.util.ImageHandlerUtil;

import java.util.ArrayList;


public class NavUtil {

    public static void gotoSelectAreaActivity(Context context) {
        Intent intent = new Intent(context, SelectAreaActivity.class);
        context.startActivity(intent);
    }


    /**
     * The area id is stored as an int extra under "area_id".
     */
    public static void gotoSelectMajorActivity(Context context, int areaid) {
        Intent intent = new Intent(context, SelectMajorActivity.class);
        intent.putExtra("area_id", areaid);
        context.startActivity(intent);
    }

    /**
     * fromType goes under "from_key", the key that gotoMainActivity uses for a tab index and the
     * login, register and bind launchers use for their own origin codes, so its meaning depends on
     * the target screen.
     */
    public static void gotoSelectSubjectActivity(Context context, ZkMajor major, int fromType) {
        Intent intent = new Intent(context, SelectSubjectActivity.class);
        intent.putExtra("data_key", major);
        intent.putExtra("from_key", fromType);
        context.startActivity(intent);
    }

    /**
     * "data_key" holds a ZkMajor here and a ZkSubject, ZkChapter, SysAppFaq, ZkPaper or ZkTiku in
     * other launchers; the value's type follows the target activity.
     */
    public static void gotoMajorDetailActivity(Context context, ZkMajor major) {
        Intent intent = new Intent(context, MajorDetailActivity.class);
        intent.putExtra("data_key", major);
        context.startActivity(intent);
    }

    public static void gotoManagerSubjectActivity(Context context) {
        Intent intent = new Intent(context, ManagerSubjectActivity.class);
        context.startActivity(intent);
    }


    public static void gotoSubjectMainActivity(Context context, ZkSubject subject) {
        Intent intent = new Intent(context, SubjectMainActivity.class);
        intent.putExtra("data_key", subject);
        context.startActivity(intent);
    }

    /**
     * The target is SubjectExperimentActivity; the subject goes under "data_key" as in
     * gotoSubjectMainActivity.
     */
    public static void gotoSubjectPracticeActivity(Context context, ZkSubject subject) {
        Intent intent = new Intent(context, SubjectExperimentActivity.class);
        intent.putExtra("data_key", subject);
        context.startActivity(intent);
    }

    /**
     * Adds no "from_key" extra, unlike the overload below, which passes selectIndex under it.
     */
    public static void gotoMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void gotoMainActivity(Context context, int selectIndex) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("from_key", selectIndex);
        context.startActivity(intent);
    }

    /**
     * The two ids are stored as int extras and the title as a String, under key names shared with
     * the tiku group and paper list launchers.
     */
    public static void gotoChapterTreeActivity(Context context, String title, int subject_id,
                                               int parent_id) {
        Intent intent = new Intent(context, ChapterTreeActivity.class);
        intent.putExtra("subject_id", subject_id);
        intent.putExtra("title", title);
        intent.putExtra("parent_id", parent_id);

        context.startActivity(intent);
    }

    /**
     * The type argument is stored under "type_key"; title and subject_id reuse the same keys as
     * gotoChapterTreeActivity.
     */
    public static void gotoChapterTikuGroupActvity(Context context, String title,
                                                   int subject_id, int type){
        Intent intent = new Intent(context, ChapterTikuGroupActvity.class);
        intent.putExtra("title", title);
        intent.putExtra("subject_id", subject_id);
        intent.putExtra("type_key", type);

        context.startActivity(intent);
    }

    /**
     * The two display names are separate String extras, and the chapter object goes under
     * "data_key".
     */
    public static void gotoChapterTikuPageActivity(Context context, String parent_name, String child_name,
                                                   ZkChapter chapter){
        Intent intent = new Intent(context, ChapterTikuPageActivity.class);
        intent.putExtra("parent_name",parent_name);
        intent.putExtra("child_name",child_name);
        intent.putExtra("data_key", chapter);
        context.startActivity(intent);
    }

    /**
     * The key "Agreement_url" keeps its capital A; extra keys are case-sensitive, so the exact
     * spelling matters.
     */
    public static void gotoAgreementActivity(Context context, String title, String AgreementUrl) {
        Intent intent = new Intent(context, AgreementActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("Agreement_url", AgreementUrl);
        context.startActivity(intent);
    }

    public static void gotoSearchActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    public static void gotoFeedBackActivity(Context context) {
        Intent feedBackintent = new Intent(context, FeedbackActivity.class);
        context.startActivity(feedBackintent);
    }

    public static void gotoSysMsgActivity(Context context) {
        Intent intent = new Intent(context, SysMsgActivity.class);
        context.startActivity(intent);
    }

    /**
     * The message is passed only by id under "data_id", not as an object, unlike
     * gotoFaqDetailActivity.
     */
    public static void gotoSysMsgDetailActivity(Context context, int msgId) {
        Intent intent = new Intent(context, SysMsgDetailActivity.class);
        intent.putExtra("data_id", msgId);
        context.startActivity(intent);
    }

    public static void gotoFaqListActivity(Context context) {
        Intent intent = new Intent(context, FaqListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The FAQ entry itself is passed under "data_key".
     */
    public static void gotoFaqDetailActivity(Context context, SysAppFaq sysAppFaq) {
        Intent intent = new Intent(context, FaqDetailActivity.class);
        intent.putExtra("data_key", sysAppFaq);
        context.startActivity(intent);
    }

    public static void gotoComplainReportActivity(Context context) {
        Intent intent = new Intent(context, ComplainReportActivity.class);
        context.startActivity(intent);
    }

    public static void gotoAboutActivity(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    /**
     * The subject is passed by id only, together with a display title.
     */
    public static void gotoPaperListActivity(Context context, String title, int subject_id) {
        Intent intent = new Intent(context, PaperListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("subject_id", subject_id);
        context.startActivity(intent);
    }

    /**
     * The paper object goes under "data_key", the same key the detail screen receives it under
     * from gotoPaperDetailActivity.
     */
    public static void gotoPaperDetailPreActivity(Context context, ZkPaper paper) {
        Intent intent = new Intent(context, PaperDetailPreActivity.class);
        intent.putExtra("data_key", paper);
        context.startActivity(intent);
    }


    /**
     * Keeps the caller's specialParentId and page, and passes no paper, no tiku and 0 for
     * showRemoveError.
     */
    public static void gotoPaperDetailActivity(Context context, String title, int specialParentId, int dataId , int page, int mPaperMode, int paper_view_type ) {
        gotoPaperDetailActivity(context, title, specialParentId, dataId, page, mPaperMode, paper_view_type, null, null, 0);
    }

    /**
     * Defaults are specialParentId -1, page 1 and no paper. For example, (ctx, "t", 42, 2, 3,
     * tiku, 1) launches with data_id 42, page 1, special_parent_id -1, paper_mode 2,
     * paper_view_type 3, show_remove_error 1 and the tiku under "data_key".
     */
    public static void gotoPaperDetailActivity(Context context, String title, int dataId , int mPaperMode, int paper_view_type , ZkTiku tiku, int showRemoveError) {
        gotoPaperDetailActivity(context, title, -1, dataId, 1, mPaperMode, paper_view_type, null, tiku, showRemoveError);
    }

    /**
     * Same -1 and 1 defaults as the tiku overload, but carries the paper and passes 0 for
     * showRemoveError.
     */
    public static void gotoPaperDetailActivity(Context context, String title, int dataId , int mPaperMode, int paper_view_type , ZkPaper paper) {
        gotoPaperDetailActivity(context, title, -1, dataId, 1, mPaperMode, paper_view_type, paper, null, 0);
    }

    /**
     * Every int extra is always stored, so the screen receives the -1 and 1 defaults from the
     * shorter overloads as ordinary values.
     */
    public static void gotoPaperDetailActivity(Context context, String title, int specialParentId, int dataId, int page, int mPaperMode, int paper_view_type,
                                               ZkPaper paper, ZkTiku tiku, int showRemoveError) {
        Intent intent = new Intent(context, PaperDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("special_parent_id", specialParentId);
        intent.putExtra("data_id", dataId);
        intent.putExtra("page", page);
        intent.putExtra("paper_mode", mPaperMode);
        intent.putExtra("paper_view_type", paper_view_type);
        // paper and tiku share "data_key"; a null one is left out, and if both are given, the
        // later put of tiku replaces the paper.
        if (paper != null) {
            intent.putExtra("data_key", paper);
        }
        if (tiku != null) {
            intent.putExtra("data_key", tiku);
        }
        intent.putExtra("show_remove_error", showRemoveError);
        context.startActivity(intent);
    }

    /**
     * "DIFFICULTY" is upper-case, unlike the other keys.
     */
    public static void gotoTikuResultActivity(Context context, int specialParentId, int dataId,
                                              int mPaperMode, int viewType, double totalScore,
                                              double difficulty, String papername, String spaceTime) {
        Intent intent = new Intent(context, PaperExamResultActivity.class);
        intent.putExtra("special_parent_id", specialParentId);
        intent.putExtra("data_id", dataId);
        intent.putExtra("paper_mode", mPaperMode);
        intent.putExtra("paper_view_type", viewType);
        // Both scores are stored as double extras, while papername and spaceTime are Strings.
        intent.putExtra("totalscore", totalScore);
        intent.putExtra("DIFFICULTY", difficulty);
        intent.putExtra("papername", papername);
        intent.putExtra("spacetime", spaceTime);

        context.startActivity(intent);
    }

    public static void gotoPhotoViewActivity(Context context, ArrayList<String> imgList) {
        // Starts the preview at index 0.
        gotoPhotoViewActivity(context, imgList,0);
    }

    public static void gotoCollectionListActivity(Context context, String module) {
        Intent intent = new Intent(context, CollectionListActivity.class);
        // module is stored as a String under "module".
        intent.putExtra("module", module);
        context.startActivity(intent);
    }

    public static void gotoPhotoViewActivity(Context context, ArrayList<String> imgList, int defaultPos) {
        // A null or empty list returns without opening anything.
        if(imgList == null || imgList.size() == 0){
            return;
        }
        ArrayList<ThumbViewInfo> urlList = new ArrayList<>();
        // Entries for which CommonUtil.isStartsWithFile is true pass through unchanged, and every
        // other entry goes through ImageHandlerUtil.appenImgServerUrl first, so urlList keeps the
        // order and count of imgList.
        for(String url : imgList){
            if(CommonUtil.isStartsWithFile(url)){
                urlList.add(new ThumbViewInfo(url));
            }else{
                urlList.add(new ThumbViewInfo(ImageHandlerUtil.appenImgServerUrl(url)));
            }
        }
        // The cast throws ClassCastException if context is not an Activity; defaultPos becomes the
        // first image shown and the indicator shows numbers.
        GPreviewBuilder.from((Activity)context).setData(urlList)
                .setCurrentIndex(defaultPos)
                .setSingleFling(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .setSingleShowType(false)
                .start();
    }

    public static void gotoUserLoginActivity(Context context, int fromType, boolean isOk, int requestCode, String fromPage){
        // Passes false for isClearTop, so no flag is set.
        gotoUserLoginActivity(context, fromType, isOk, requestCode, fromPage, false);
    }

    /**
     * A requestCode of 0 selects startActivity; any other value uses startActivityForResult, and
     * then the cast throws unless context is an Activity.
     */
    public static void gotoUserLoginActivity(Context context, int fromType, boolean isOk, int requestCode, String fromPage, boolean isClearTop) {
        Intent intent = new Intent(context, UserLoginActivity.class);
        intent.putExtra("from_key", fromType);
        intent.putExtra("is_set_resultok", isOk);
        intent.putExtra("register_from_page", fromPage);
        // isClearTop is always sent as an extra and, when true, also set as
        // FLAG_ACTIVITY_CLEAR_TOP, which closes the activities above an existing login screen in
        // the task instead of stacking a new one.
        intent.putExtra("is_clear_top", isClearTop);
        if(isClearTop){
            // setFlags replaces the whole flag set, which on this freshly built Intent is still
            // empty.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if(requestCode == 0){
            context.startActivity(intent);
        }else{
            ((Activity)context).startActivityForResult(intent, requestCode);
        }
    }

    public static void gotoUserRegisterActivity(Context context, int fromType, boolean isOk, int requestCode, String fromPage) {
        // Passes an empty phone string, so "phone_key" is present on every register launch.
        gotoUserRegisterActivity( context, fromType, isOk, requestCode, fromPage, "");
    }

    public static void gotoUserRegisterActivity(Context context , int fromType, boolean isOk, int requestCode,String fromPage, String phone) {
        Intent intent = new Intent(context, UserRegisterActivity.class);
        intent.putExtra("from_key", fromType);
        intent.putExtra("is_set_resultok", isOk);
        intent.putExtra("register_from_page", fromPage);
        intent.putExtra("phone_key", phone);

        // Same rule as login: 0 means a plain start, any other value a started-for-result launch
        // that needs an Activity context.
        if(requestCode == 0){
            context.startActivity(intent);
        }else{
            ((Activity)context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * bindFrom goes under "from_key"; the request code follows the same rule, where 0 means no
     * result is expected.
     */
    public static void gotoUserBindPhoneActivity(Context context ,int bindFrom, boolean isSetResultOk, int requestCode){
        Intent intent = new Intent(context, UserBindPhoneActivity.class);
        intent.putExtra("from_key", bindFrom);
        intent.putExtra("is_set_resultok", isSetResultOk);
        if(requestCode == 0){
            context.startActivity(intent);
        }else{
            ((Activity)context).startActivityForResult(intent, requestCode);
        }
    }

    public static void gotoUserFindPwdActivity(Context context) {
        Intent intent = new Intent(context, UserFindPwdActivity.class);
        context.startActivity(intent);
    }

    public static void gotoUserChangePwdActivity(Context context, int fromType) {
        Intent intent = new Intent(context, UserChangePwdActivity.class);
        // fromType is stored under "from_key", read by this screen as its own origin code.
        intent.putExtra("from_key", fromType);
        context.startActivity(intent);
    }

    public static void gotoPerInfoActivity(Context context) {
        Intent intent = new Intent(context, PerInfoActivity.class);
        context.startActivity(intent);
    }

    public static void gotoSettingActivity(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    public static void gotoVipActivity(Context context, String fromPage) {
        Intent intent = new Intent(context, VipActivity.class);
        // fromPage uses the key "vip_from_page", distinct from the "register_from_page" key that
        // the login and register launchers use.
        intent.putExtra("vip_from_page", fromPage);
        context.startActivity(intent);
    }
}
