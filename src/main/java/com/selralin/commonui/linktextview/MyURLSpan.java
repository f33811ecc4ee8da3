/*
 * A ClickableSpan holding one link URL plus name-to-ID maps for mentions and topics. A click on an
 * http-scheme link opens it with ACTION_VIEW in a new task. Other links are sorted by URL
 * substring into mention or topic, the text after the scheme is looked up in the matching map, and
 * any ID found is appended to the URL before an ACTION_VIEW intent is started. A long press copies
 * link text to the clipboard, and drawing uses the set color or, when none is set, the theme's
 * colorPrimary. Only the URL is written to a Parcel or read back from one.
 */
package com.selralin.commonui.linktextview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Parcel;
import android.provider.Browser;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 继承ClickableSpan，可写入Parcel传递
 *
 */
public class MyURLSpan extends ClickableSpan {

	 // 传递的 参数
	Map<String, Object> topicNameMap = new HashMap<String, Object>();
	Map<String, Object> nickNameMap = new HashMap<String, Object>();
	
	Context context;
    private final String mURL;

    public MyURLSpan(Context context,String url,Map<String, Object> topicNameMap,Map<String, Object> nickNameMap) {
    	this.context = context;
        mURL = url;
        this.topicNameMap = topicNameMap;
        this.nickNameMap = nickNameMap;

    }


    /**
     * Restores only the URL; context stays null and the maps keep their empty defaults, so a span
     * rebuilt this way resolves no IDs.
     */
    public MyURLSpan(Parcel src) {
        mURL = src.readString();
    }


    /**
     * Writes only the URL, matching the single readString in the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mURL);
    }

    public String getURL() {
        return mURL;
    }

    private int color;

    @Override
    public void onClick(View widget) {
        Uri uri = Uri.parse(getURL());

        Log.v(MyURLSpan.class.getSimpleName(), "getScheme:" + uri.getScheme());

        Log.v(MyURLSpan.class.getSimpleName(), String.format("the link(%s) was clicked ", getURL()));

        Context context = widget.getContext();
        
        // The prefix test also matches "https".
        if (uri.getScheme().startsWith("http")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } else {
            String scheme = uri.getScheme();
            String url = getURL();
            // 取出点击的整个包含URL参数的字符串，看包含哪个标志（话题、@）
            String id = "";
            // 点击的是@标签
            if(url.contains(".userinfo")){
            	String name = url.replace((scheme + "://"), "");
            	Log.d(MyURLSpan.class.getSimpleName(), "name:"+name);
            	Log.d(MyURLSpan.class.getSimpleName(), "nickNameMap:"+nickNameMap.toString());
            	if(nickNameMap.containsKey(name)){
            		id = (String) nickNameMap.get(name);
            	}
            }

            // 点击的是话题
            if(url.contains(".topicinfo")){
                // For a topic this yields "#name#", the key form topicNameMap uses.
                String name = url.replace((scheme + "://"), "");
                Log.d(MyURLSpan.class.getSimpleName(), "name:"+name);
                Log.d(MyURLSpan.class.getSimpleName(), "topicNameMap:"+topicNameMap.toString());
                if(topicNameMap.containsKey(name)){
                    id = (String) topicNameMap.get(name);
                }
            }

            Log.d(MyURLSpan.class.getSimpleName(), "dataId:"+id);
            if(!TextUtils.isEmpty(id)){
            	uri =  Uri.parse(getURL() + "//"+ id) ;

            }

            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
            context.startActivity(intent);

        }

    }

    /**
     * Copies the text after the last '/' for URLs that start with a fixed prefix, and the whole
     * URL for http links; anything else copies nothing.
     */
    public void onLongClick(View v) {
        Uri uri = Uri.parse(getURL());
        String text = "";
        if (uri != null) {
            text = uri.toString();
        }
        if (text.startsWith("org.aisen.android.ui")) {
            text = text.substring(text.lastIndexOf("/")+1);
        }
        else if (!text.startsWith("http")) {
            text = "";
        }

        if (!TextUtils.isEmpty(text)) {
            ClipboardManager clip = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("ui", text);
            clip.setPrimaryClip(clipData);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // A color of 0 means unset, so the theme's colorPrimary is used, with
        // DEFAULT_LINK_HIGHLIGHT_COLOR when the theme lacks it; super is not called, so this
        // method sets no underline.
        if (color == 0) {
            int[] attrs = new int[] {android.R.attr.colorPrimary};
            TypedArray array = context.obtainStyledAttributes(attrs);
            ds.setColor(array.getColor(0, DEFAULT_LINK_HIGHLIGHT_COLOR));
            array.recycle();
        } else{
            ds.setColor(color);
        }
        
    }

    /** Default highlight color of links. */
    private final static int DEFAULT_LINK_HIGHLIGHT_COLOR = 0xFF0000FF;

    public void setColor(int color) {
        this.color = color;
    }


	public int describeContents() {
		return 0;
	}


	public int getSpanTypeId() {
		return 11;
	}


}
