/*
 * Builds a popup menu entry as an icon beside a title, both read once from the pop_menu XML
 * attributes in initView.
 */
package com.selralin.commonui.swswtechui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.selralin.commonui.R;

public class PopMenuItemView extends LinearLayout {
    ImageView imgMenu;
    TextView tvMenuTitle;
    public  PopMenuItemView(Context context){
        super(context);
        initView(context, null);
    }

    public PopMenuItemView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context, attrs);
    }

    public PopMenuItemView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PopMenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Has no setters, so the title and icon can only come from XML attributes. A view built in
     * code with null attrs stays empty.
     */
    public void initView(Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.pop_menu_dialog_item, this, true);
        imgMenu = findViewById(R.id.imgMenu);
        tvMenuTitle = findViewById(R.id.tvMenuTitle);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.pop_menu);
        String title = ta.getString(R.styleable.pop_menu_popMenuTitle);
        Drawable moreDrawable = ta.getDrawable(R.styleable.pop_menu_popMenuIcon);
        ta.recycle();

        // The drawable is set even when it is null, which clears the image. Unlike the menu rows,
        // the image view's visibility is not changed.
        imgMenu.setImageDrawable(moreDrawable);
        tvMenuTitle.setText(title);
    }
}
