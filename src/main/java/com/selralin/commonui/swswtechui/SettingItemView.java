/*
 * Inflates a row layout and fills its icon, label and right-hand text from the setting styleable
 * attributes given in XML; setContent later replaces only the right-hand text.
 */
package com.selralin.commonui.swswtechui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selralin.commonui.R;

/**
 * 设置项：图标、标签和右侧内容，取自 setting 属性
 */
public class SettingItemView extends LinearLayout {

    ImageView imgIcon;
    TextView tvSettingLable;
    TextView tvSettingContent;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_setting_item, this, true);
        imgIcon = findViewById(R.id.imgIcon);
        tvSettingLable = findViewById(R.id.tvSettingLable);
        tvSettingContent = findViewById(R.id.tvSettingContent);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.setting);
        tvSettingLable.setText(ta.getString(R.styleable.setting_set_label));
        tvSettingContent.setText(ta.getString(R.styleable.setting_set_content));
        Drawable icon = ta.getDrawable(R.styleable.setting_set_icon);
        // Recycled as soon as all three values are read, because a TypedArray must not be used
        // after recycle().
        ta.recycle();
        imgIcon.setImageDrawable(icon);
        // Without a set_icon attribute the drawable is null and the icon is GONE, so a row without
        // an icon leaves no empty slot.
        imgIcon.setVisibility(icon != null ? VISIBLE : GONE);
    }

    public void setContent(String content) {
        tvSettingContent.setText(content);
    }
}
