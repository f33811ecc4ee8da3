/*
 * Builds a menu row that holds an optional icon, a title and a SwitchButton. initView inflates the
 * layout, reads the title and icon from the same more_menu attributes used by the plain menu row,
 * and hides the icon when none is given. Callers then reach the switch only through the forwarding
 * methods for its listener and checked state.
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

public class MoreMenuToggleView extends LinearLayout {
    ImageView imgMoreMenu;
    TextView tvMoreMenuTitle;
    SwitchButton switchButton;
    public  MoreMenuToggleView(Context context){
        super(context);
        initView(context, null);
    }

    public MoreMenuToggleView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context, attrs);
    }

    public MoreMenuToggleView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MoreMenuToggleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * The subtitle attribute of more_menu is not read here, because this layout has no subtitle
     * view.
     */
    public void initView(Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.view_more_menu_toggle, this, true);
        imgMoreMenu = findViewById(R.id.imgMoreIcon);
        tvMoreMenuTitle = findViewById(R.id.tvMoreTitle);
        switchButton = findViewById(R.id.switchBtn);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.more_menu);
        String title = ta.getString(R.styleable.more_menu_moreMenuTitle);
        Drawable moreDrawable = ta.getDrawable(R.styleable.more_menu_moreMenuIcon);
        ta.recycle();

        // A missing icon makes the image GONE so it takes no space. setImgMoreMenuVisibility can
        // later override this choice either way.
        if (moreDrawable != null) {
            imgMoreMenu.setImageDrawable(moreDrawable);
            imgMoreMenu.setVisibility(VISIBLE);
        } else {
            imgMoreMenu.setVisibility(GONE);
        }
        tvMoreMenuTitle.setText(title);
    }

    /**
     * The listener is handed straight to the switch; this view keeps no reference of its own.
     */
    public void setOnCheckedChangeListener(SwitchButton.OnCheckedChangeListener listener){
        switchButton.setOnCheckedChangeListener(listener);
    }

    /**
     * Forwards the state to the switch without changing anything else in the row.
     */
    public void setChecked(boolean isChecked){
        switchButton.setChecked(isChecked);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE and replaces whatever initView decided from the icon
     * attribute.
     */
    public void setImgMoreMenuVisibility(int visibility){
        imgMoreMenu.setVisibility(visibility);
    }
}
