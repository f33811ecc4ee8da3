/*
 * A login prompt banner. It inflates a layout with a tip text and a login control into itself, and
 * takes the tip from the tip_text XML attribute. Clicks on the login control go to a listener the
 * caller supplies. The page tag and the result flag are only stored and returned here, for code
 * outside the view to read. Every constructor ends in initView, so the child views exist before
 * any setter that uses them runs.
 */
package com.selralin.commonui.swswtechui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selralin.commonui.R;

public class TipLoginView extends LinearLayout {

    Context context;
    String fromPage;

    public void setFromPage(String fromPage){
        this.fromPage = fromPage;
    }
    public String getFromPage(){
        return fromPage;
    }


    /**
     * Starts true; nothing in this class reads or changes it except its getter and setter.
     */
    boolean isSetResultOk = true;

    public boolean isSetResultOk() {
        return isSetResultOk;
    }

    public void setSetResultOk(boolean setResultOk) {
        isSetResultOk = setResultOk;
    }

    public TipLoginView(Context context) {
        super(context);
        initView(context, null);
    }

    public TipLoginView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TipLoginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public TipLoginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    View tvLogin;
    TextView tvTip;

    public void initView(Context context, @Nullable AttributeSet attrs) {
        // Kept so later code in the view can reach the inflating context.
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_tip_login, this, true);

        tvLogin = findViewById(R.id.tvLogin);
        tvTip = findViewById(R.id.tvTip);

        // With null attrs, as from the one-argument constructor, the default tip string is used.
        // The id is read before recycle, because the array must not be touched after it is
        // recycled.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.login_tip);
        int tipTextId = typedArray.getResourceId(R.styleable.login_tip_tip_text, R.string.login_tip_article);
        typedArray.recycle();
        tvTip.setText(getResources().getString(tipTextId));

        setVisibility(VISIBLE);
    }

    public void setLoginClickListener(OnClickListener onClickListener) {
        tvLogin.setOnClickListener(onClickListener);
    }

    public void setVisible(boolean isvisible){
        // GONE, not INVISIBLE, so the hidden banner takes no room in its parent's layout.
        setVisibility(isvisible ? VISIBLE : GONE);
    }
}
