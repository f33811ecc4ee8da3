/*
 * Exposes one question (tiku) to script running in a WebView through @JavascriptInterface methods.
 * The getters return ints and trimmed strings, with 1/0 flags in place of booleans and the options
 * as a Gson JSON array, so the page can render the question, options, answer, explanation and test
 * point. The click methods send script events back to native code. Option choices go to the
 * OptionClickCallBack together with the held question, child selection moves the hosting
 * TikuFragment's pager, and image taps open the photo viewer.
 */
package com.selralin.selfexam.fragment.tiku;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.selralin.commonutil.CommonUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.model.zk.ZkTiku;
import com.selralin.selfexam.model.zk.ZkTikuOption;
import com.selralin.selfexam.util.nav.NavUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于JSBrige交互
 */
public class JSObject {
    private static final String TAG = "JSObject";

    Context context;
    Fragment fragment;
    WebView webView;
    int paperMode;
    int isShowDirection;
    ZkTiku tiku;
    List<ZkTikuOption> tikuOptionList = new ArrayList<>();

    OptionClickCallBack optionClickCallBack;

    /**
     * tikuOptionList keeps its empty list when tiku is null; otherwise it takes whatever the
     * question returns.
     */
    public JSObject(Context context, Fragment fragment, WebView webView, ZkTiku tiku, int paperMode, int isShowDirection, OptionClickCallBack optionClickCallBack) {
        this.context = context;
        this.fragment = fragment;
        this.webView = webView;
        this.tiku = tiku;
        this.paperMode = paperMode;
        this.isShowDirection = isShowDirection;
        this.optionClickCallBack = optionClickCallBack;
        if(tiku != null){
            tikuOptionList = tiku.getOptionList();
        }
    }

    @JavascriptInterface
    public int getMode(){
        return paperMode;
    }

    @JavascriptInterface
    public int getTikuType(){
        if(tiku != null){
            return tiku.getqType();
        }
        return 0;
    }

    /**
     * Returns 1 only for a non-null, non-empty children list, and 0 when there is no question.
     */
    @JavascriptInterface
    public int isHasChild(){
        if(tiku != null && tiku.getChildren() != null && tiku.getChildren().size() > 0){
            return 1;
        }
        return 0;
    }

    /**
     * 是否能做题
     */
    @JavascriptInterface
    public int getIsCanAnswer(){
        // Group description entries report 1 whatever their own isCanAnswer value is.
        if(tiku != null){
            if(tiku.getIsGroupDesc() == 1){
                return 1;
            }
            return tiku.getIsCanAnswer();
        }
        return 0;
    }

    /**
     * 题目
     */
    @JavascriptInterface
    public String getQuestion(){
        if(tiku != null){
            String question = tiku.getQuestion().trim();
            LogUtil.e("jife","question:"+question);
            return question;
        }
        return "";
    }

    /**
     * 返回选项集合
     */
    @JavascriptInterface
    public String getOptionsArray(){
        // Reads the question's current option list rather than tikuOptionList. A null or empty
        // list yields the literal "[]", so script always receives a parsable array.
        if(tiku != null && tiku.getOptionList() != null && tiku.getOptionList().size() > 0){
            return new Gson().toJson(tiku.getOptionList());
        }
        return "[]";
    }

    /**
     * 返回答案
     */
    @JavascriptInterface
    public String getAnwser(){
        if(!TextUtils.isEmpty(tiku.getAnswer())){
            // Answers for qType 1 and 3 are passed through CommonUtil.replaceSpanAndP before
            // trimming; other types are only trimmed. A null or empty answer returns the
            // placeholder "暂无".
            if(tiku.getqType() == 1 || tiku.getqType() == 3){
                return CommonUtil.replaceSpanAndP(tiku.getAnswer()).trim();
            }else{
                return tiku.getAnswer().trim();
            }
        }
        return "暂无";
    }

    /**
     * 返回解析
     */
    @JavascriptInterface
    public String getExplan(){
        // An empty explanation gives "", whereas getDirection falls back to "暂无".
        if(!TextUtils.isEmpty(tiku.getExplan())){
            return tiku.getExplan().trim();
        }
        return "";
    }

    /**
     * 返回考点
     */
    @JavascriptInterface
    public String getDirection(){
        if(!TextUtils.isEmpty(tiku.getDirectionPoint())){
            return tiku.getDirectionPoint().trim();
        }
        return "暂无";
    }

    /**
     * 选择选项(单选)
     */
    @JavascriptInterface
    public void optionClick(String optionData){
        //回调设置答案
        if(optionClickCallBack != null){
            // optionData is forwarded exactly as the script sent it, unparsed.
            optionClickCallBack.optionClick(optionData,tiku);
        }
        LogUtil.d(TAG,"====optionClick==="+optionData);
    }

    /**
     * 选择选项(多选)
     */
    @JavascriptInterface
    public void optionMultiClick(String optionData,int isSelected){
        //回调设置答案
        if(optionClickCallBack != null){
            // isSelected is passed through as the int the script supplied.
            optionClickCallBack.optionMultiClick(optionData,tiku,isSelected);
        }
        LogUtil.d(TAG,"====optionMultiClick==="+optionData+"==isSelected:"+isSelected);
    }

    @JavascriptInterface
    public void selectBtnClick(long tikuId) {
        LogUtil.d(TAG,"====selectBtnClick===tikuId:"+tikuId);
        // The position defaults to 0, so an id not among the children, or a null children list,
        // selects the first page. With child ids [11, 12, 13], a tikuId of 12 gives curPos 1.
        int curPos = 0;
        List<ZkTiku> childs = tiku.getChildren();

        if(childs != null){
            for (int i = 0; i < childs.size(); i++) {
                if(tikuId == childs.get(i).getId()){
                    curPos = i;
                    break;
                }
            }
        }
        LogUtil.d(TAG,"====selectBtnClick===curPos:"+curPos);
        // Only a TikuFragment host is navigated; with any other host the click is only logged.
        if(fragment instanceof TikuFragment){
            ((TikuFragment) fragment).setPageViewPos(curPos);
        }
    }

    /**
     * 题中图片点击
     */
    @JavascriptInterface
    public void imageClick(String imageUrl){
        LogUtil.d(TAG,"====imageClick==="+imageUrl);
        // A one-element list makes the photo viewer show just the tapped image.
        ArrayList<String> imageList = new ArrayList<>();
        imageList.add(imageUrl);
        NavUtil.gotoPhotoViewActivity(context,imageList);
    }
}
