/*
 * A TextView that turns plain post text into clickable links. setContent shows the raw text at
 * once, then a background thread adds link spans for @mentions, http URLs and #topic# tags, swaps
 * each URLSpan for a MyURLSpan carrying name-to-ID maps, and posts the result back through
 * handler. Mention and topic links use schemes built in setPackageName, so that call and the
 * name-ID setters must come before setContent to take effect. A shared static cache, keyed by the
 * MD5 of the text, is consulted first, and a hit skips parsing. Touches go to a
 * ClickableTextViewMentionLinkOnTouchListener.
 */
package com.selralin.commonui.linktextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selralin.commonui.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyLinkTextView extends TextView {

    /** Default highlight color of links. */
    private final static int DEFAULT_LINK_HIGHLIGHT_COLOR = 0xFF0000FF;

    /** Color of the link text. */
    private int mLinkHighlightColor;

    static final String TAG = "AisenTextView";

    private String packageName;

    /**
     * Derives both custom schemes from the package name, e.g. "com.example" gives
     * "com.example.userinfo" and "com.example.topicinfo"; MyURLSpan tells mention and topic links
     * apart by those suffixes.
     */
    public void setPackageName(String packageName){
        this.packageName = packageName;
        setUserInfoscheme(packageName+".userinfo");
        setTopicDetailScheme(packageName+".topicinfo");
    }

    private String userInfoscheme;// @用户的Scheme

    // @用户的Scheme
    public void setUserInfoscheme(String scheme) {
        userInfoscheme = scheme;
    }

    private String topicDetailScheme; // 话题的Scheme

    public void setTopicDetailScheme(String topicDetailScheme) {
        this.topicDetailScheme = topicDetailScheme;
    }

    // 话题与对应ID的匹配字符串
    String topicNameIds;
    /**
     * Semicolon-separated name_id pairs, e.g. "foo_12;bar_34", parsed into a map keyed "#foo#"; a
     * pair that does not split into exactly two parts on "_" is skipped.
     */
    public void setTopicNameIds(String topicNameIds) {
        this.topicNameIds = topicNameIds;
    }

    String atNickNameUids;
    public void setAtNickNameUids(String atNickNameUids) {
        this.atNickNameUids = atNickNameUids;
    }

    // 内容
    private String content;

    /**
     * When true, the next setContent skips the empty and unchanged-text shortcuts and always
     * parses; setContent resets it to false on each call.
     */
    private boolean innerWeb = false;

    // 解析结果缓存
    public static HashMap<String, SpannableString> stringMemoryCache;

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the view, so
     * handleMessage and setText run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A parse of text set before the current content is stale and dropped.
            if (msg.obj != null && msg.obj.toString().equals(content)) {
                SpannableString ss = (SpannableString) msg.obj;
                setText(ss);
            }
        }
    };

    public MyLinkTextView(Context context) {
        super(context);
        init(null);
    }

    public MyLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MyLinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * attrs is null from the one-argument constructor; then the attribute is absent and
     * DEFAULT_LINK_HIGHLIGHT_COLOR is used.
     */
    private void init(AttributeSet attrs) {
        TypedArray attributeArray = getContext().obtainStyledAttributes(attrs, R.styleable.OtherWeiboTextView);
        mLinkHighlightColor = attributeArray.getColor(R.styleable.OtherWeiboTextView_linkHighlightColor,
                DEFAULT_LINK_HIGHLIGHT_COLOR);
        attributeArray.recycle();
    }


    public void setContent(final String content) {

        // The map is static, so all instances share one cache, created on first use.
        if(stringMemoryCache == null)
            stringMemoryCache = new HashMap<String, SpannableString>(200) {};

        // Reads and clears the flag first so the override applies to exactly one call.
        boolean innerWeb = this.innerWeb;
        this.innerWeb = false;
        // 如果内容为空，就直接设置默认内容
        if (!innerWeb && TextUtils.isEmpty(content)) {
            this.content = content;
            super.setText(content);
            return;
        }

        // 如果设置的内容与上一次设置的内容相同，也不做处理，防止重复解析
        if (!innerWeb) {
            // Setting "hi" twice parses once, but an empty previous content never short-circuits.
            if (!TextUtils.isEmpty(this.content) && this.content.equals(content)) {
                return;
            }
        }
        this.content = content;

        // On a hit the spans show at once; on a miss the raw text shows now and the spanned
        // version arrives later through handler.
        SpannableString ss = stringMemoryCache.get(generateMD5(content));
        if (ss != null) {
            super.setText(ss);
        } else {
            super.setText(content);
            handlerContent(this);
        }

        // Non-clickable so the view itself does not take presses; links receive them through the
        // touch listener.
        setClickable(false);
        setOnTouchListener(onTouchListener);
    }

    /**
     * Reads textView.getText() when the thread runs, which is the raw content just set; each call
     * starts its own thread, and handler drops results whose text no longer matches content.
     */
    private void handlerContent(final TextView textView) {
        new Thread() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                SpannableString wrap = SpannableString.valueOf("" + textView.getText());
                Pattern emotionPatter = Pattern.compile("\\[(\\S+?)\\]");
                Matcher m = emotionPatter.matcher(wrap);
                while (m.find()) {
                }
                // 注入各种链接
                Linkify.addLinks(wrap, Pattern.compile("@[\\w\\p{InCJKUnifiedIdeographs}-]{1,26}"), userInfoscheme + "://");
                Linkify.addLinks(wrap, Pattern.compile("http://[a-zA-Z0-9+&@#/%?=~_\\-|!:,\\.;]*[a-zA-Z0-9+&@#/%=~_|]"), "http://");
                Linkify.addLinks(wrap, Pattern.compile("#[\\p{Print}\\p{InCJKUnifiedIdeographs}&&[^#]]+#"), topicDetailScheme + "://");
                // 将URLSpan替换成自定义的MyURLSpan，提供点击响应
                URLSpan[] spans = wrap.getSpans(0, wrap.length(), URLSpan.class);

                // The name-ID strings are parsed again for every span, so each MyURLSpan gets its
                // own pair of maps.
                for (URLSpan span : spans) {
                    // 话题内容与ID的Map
                    Map<String, Object> topicNameMap = new HashMap<String, Object>();
                    // 昵称与UID的Map
                    Map<String, Object> nickNameMap = new HashMap<String, Object>();

                    // 初始化需要传递的参数
                    if (!TextUtils.isEmpty(topicNameIds)) {
                        String[] topicTmp = topicNameIds.split(";");
                        for (String oneTopic : topicTmp) {
                            String[] name_Id = oneTopic.split("_");
                            if (name_Id.length == 2) {
                                topicNameMap.put("#" + name_Id[0] + "#", name_Id[1]);
                            }

                        }
                    }

                    if (!TextUtils.isEmpty(atNickNameUids)) {
                        String[] atTmp = atNickNameUids.split(";");
                        for (String oneAt : atTmp) {
                            String[] name_Id = oneAt.split("_");
                            if (name_Id.length == 2) {
                                nickNameMap.put("@" + name_Id[0], name_Id[1]);
                            }
                        }
                    }
                    Log.d("MyLinkTextView", "topicNameMap:" + topicNameMap.toString() + " nickNameMap:" + nickNameMap.toString());

                    // MyURLSpan uses this context only to look up a theme color when its color is
                    // 0.
                    MyURLSpan myURLSpan = new MyURLSpan(getContext(), span.getURL(), topicNameMap, nickNameMap);
                    myURLSpan.setColor(mLinkHighlightColor);

                    int spanStart = wrap.getSpanStart(span);
                    int spanEnd = wrap.getSpanEnd(span);
                    try {
                        wrap.removeSpan(span);
                    } catch (Exception e) {
                    }
                    // The new span covers the same range as the URLSpan it replaces.
                    wrap.setSpan(myURLSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                // The whole spanned text travels as msg.obj; handler compares its toString with
                // content.
                msg.obj = wrap;
                handler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * Each view builds its own wrapped listener, so press state is kept per view across a
     * gesture's events.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        ClickableTextViewMentionLinkOnTouchListener touchListener = new ClickableTextViewMentionLinkOnTouchListener();
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return touchListener.onTouch(v, event);
        }
    };


    // 计算MD5并返回十六进制字符串，不支持MD5时退回hashCode
    public static String generateMD5(String data) {
        String strRet = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data.getBytes());
            byte[] digs = digest.digest();
            StringBuilder hexString = new StringBuilder();
            String strTemp;
            // Masking with 0xFF maps a negative byte to 0–255, and a single hex digit gets a
            // leading zero, e.g. byte 0x0A gives "0a", keeping the digest 32 characters.
            for (int i = 0; i < digs.length; i++) {
                strTemp = Integer.toHexString(digs[i] & 0xFF);
                if (strTemp.length() == 1)
                    hexString.append('0');

                hexString.append(strTemp);
            }

            strRet = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            strRet = String.valueOf(data.hashCode());
        }

        return strRet;

    }

}
