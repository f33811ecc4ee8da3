/*
 * Builds a search entry made of an icon and a label, tagged with a module string that callers can
 * read back. initView reads the label, icon and module from the searchmodule attributes. It
 * overwrites the layout's label and icon only when values are given. The module tag is never
 * shown; it is just stored for getModule and replaced by setModule.
 */
package com.selralin.commonui.swswtechui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.selralin.commonui.R;

public class SearchModuleView extends LinearLayout {
    ImageView imgSearchIcon;
    TextView tvSearchLabel;
    /**
     * Null when neither the attribute nor setModule has given a value.
     */
    String module;

    public TextView getTvSearchLabel() {
        return tvSearchLabel;
    }

    /**
     * Set in initView.
     */
    Context context;
    public  SearchModuleView(Context context){
        super(context);
        initView(context, null);
    }

    public SearchModuleView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context, attrs);
    }

    public SearchModuleView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchModuleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    public void initView(Context context, AttributeSet attrs){
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.search_module_view, this, true);
        imgSearchIcon = findViewById(R.id.imgSearchIcon);
        tvSearchLabel = findViewById(R.id.tvSearchLabel);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.searchmodule);
        String label = ta.getString(R.styleable.searchmodule_search_label);
        Drawable icon = ta.getDrawable(R.styleable.searchmodule_search_icon);
        // Read into the field before recycle, since the TypedArray must not be used once it has
        // been recycled.
        module = ta.getString(R.styleable.searchmodule_search_module);
        ta.recycle();

        // An empty or missing label keeps the text declared in the layout instead of blanking it.
        if(!TextUtils.isEmpty(label)) {
            tvSearchLabel.setText(label);
        }
        // With no icon attribute, the layout's own image stays, and the view's visibility is not
        // changed.
        if(icon!=null) {
            imgSearchIcon.setImageDrawable(icon);
        }
    }

    /**
     * Only replaces the stored tag; nothing on screen changes.
     */
    public void setModule(String module){
        this.module = module;
    }

    public String getModule(){
        return module;
    }
}
