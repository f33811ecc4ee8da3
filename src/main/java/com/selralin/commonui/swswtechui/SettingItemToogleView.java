/*
 * Builds a settings row with an optional icon, a label and a SwitchButton. initView inflates the
 * row, sets the label from the setting attributes and hides the icon view when no icon is given.
 * Callers then drive the switch only through the forwarding listener and checked-state methods,
 * and can override the icon's visibility afterwards.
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

public class SettingItemToogleView extends LinearLayout {

    TextView tvSettingLable;
    ImageView imgIcon;
    SwitchButton switchButton;
    public  SettingItemToogleView(Context context){
        super(context);
        initView(context, null);
    }

    public SettingItemToogleView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context, attrs);
    }

    public SettingItemToogleView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SettingItemToogleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * The label is set even when null, which leaves the row's text empty for a view built in code.
     */
    public void initView(Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.view_more_setting_toogle_item, this, true);
        imgIcon = findViewById(R.id.imgIcon);
        tvSettingLable = findViewById(R.id.tvSettingLable);
        switchButton = findViewById(R.id.switchBtn);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.setting);
        String label = ta.getString(R.styleable.setting_set_label);
        Drawable icon = ta.getDrawable(R.styleable.setting_set_icon);
        ta.recycle();

        tvSettingLable.setText(label);
        // A missing icon makes the image GONE so it takes no row space. When an icon is given, the
        // drawable is set and the view is made visible.
        if (icon != null) {
            imgIcon.setImageDrawable(icon);
            imgIcon.setVisibility(View.VISIBLE);
        } else {
            imgIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The listener goes straight to the switch, and this row holds no reference to it.
     */
    public void setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener listener){
        switchButton.setOnCheckedChangeListener(listener);
    }

    public void setChecked(boolean isChecked){
        switchButton.setChecked(isChecked);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and overrides the choice initView made from the icon
     * attribute.
     */
    public void setImgIconVisibility(int visibility){
        imgIcon.setVisibility(visibility);
    }
}
