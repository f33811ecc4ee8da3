/*
 * Builds a menu row with an optional icon, a title, a subtitle and a message image from one
 * inflated layout. initView reads the title, subtitle and icon from the more_menu attributes and
 * applies them once. The setters then change the texts or show and hide the message image. The
 * message image is not driven by any attribute, so it keeps the visibility declared in the layout
 * until setMsgVisable is called.
 */
package com.selralin.commonui.swswtechui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.selralin.commonui.R;

public class MoreMenuItemView extends LinearLayout {

    TextView tvMoreSubTitle, tvMoreMenuTitle;
    ImageView imgMoreMenu, imgMsg;
    public  MoreMenuItemView(Context context){
        super(context);
        initView(context, null);
    }

    public MoreMenuItemView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context, attrs);
    }

    public MoreMenuItemView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MoreMenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this row before
     * the findViewById lookups run.
     */
    public void initView(Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.view_more_menu_item, this, true);
        imgMoreMenu = findViewById(R.id.imgMoreIcon);
        tvMoreMenuTitle = findViewById(R.id.tvMoreTitle);
        tvMoreSubTitle = findViewById(R.id.tvMoreSubTitle);
        imgMsg = findViewById(R.id.imgMsg);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.more_menu);
        String title = ta.getString(R.styleable.more_menu_moreMenuTitle);
        String subTitle = ta.getString(R.styleable.more_menu_moreSubTitle);
        Drawable moreDrawable = ta.getDrawable(R.styleable.more_menu_moreMenuIcon);
        ta.recycle();

        // With no icon attribute the image view is set GONE rather than left blank, so it takes no
        // layout space. When the attribute is present, the view is made visible and given the
        // drawable.
        if (moreDrawable != null) {
            imgMoreMenu.setVisibility(View.VISIBLE);
            imgMoreMenu.setImageDrawable(moreDrawable);
        } else {
            imgMoreMenu.setVisibility(View.GONE);
        }

        tvMoreMenuTitle.setText(title);
        tvMoreSubTitle.setText(subTitle);
    }

    /**
     * Exposes the subtitle view itself so callers can change more than its text, such as its color
     * or visibility.
     */
    public TextView getTvMoreSubTitle(){
        return tvMoreSubTitle;
    }

    public void setTitle(String title){
        tvMoreMenuTitle.setText(title);
    }

    public void setSubTitle(String subTitle){
        tvMoreSubTitle.setText(subTitle);
    }

    /**
     * true maps to VISIBLE and false to GONE, not INVISIBLE, so a hidden message image frees its
     * space in the row.
     */
    public void setMsgVisable(boolean isShow){
        if(isShow){
            imgMsg.setVisibility(VISIBLE);
        }else{
            imgMsg.setVisibility(GONE);
        }
    }
}
