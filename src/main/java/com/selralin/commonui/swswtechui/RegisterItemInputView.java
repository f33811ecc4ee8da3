/*
 * Builds one labeled text field of a registration form, with a marker for required fields.
 * initView reads the label, hint and required flag from the register attributes. It shows the
 * marker only when the flag is 1 and keeps the layout's own hint unless a non-empty one is given.
 * Callers then read or write the entered text through getContent, setContent or the exposed
 * EditText.
 */
package com.selralin.commonui.swswtechui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.selralin.commonui.R;

public class RegisterItemInputView extends LinearLayout {

    TextView tvMustTip, tvInputLable;
    public EditText getEtContent() {
        return etContent;
    }
    EditText etContent;

    /**
     * Kept as a field, though only initView reads it; 1 means required and any other value means
     * optional.
     */
    int isMustInput;
    public  RegisterItemInputView(Context context){
        super(context);
        initView(context, null);
    }

    public RegisterItemInputView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context, attrs);
    }

    public RegisterItemInputView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RegisterItemInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    public void initView(Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.view_user_register_input_item, this, true);
        tvMustTip = findViewById(R.id.tvMustTip);
        tvInputLable = findViewById(R.id.tvInputLable);
        etContent = findViewById(R.id.etContent);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.register);
        String label = ta.getString(R.styleable.register_reg_label);
        String hint = ta.getString(R.styleable.register_reg_hit);
        // The default 0 applies when the attribute is missing or attrs is null, so the marker is
        // hidden.
        isMustInput = ta.getInt(R.styleable.register_reg_must, 0);//默认为非必填项
        ta.recycle();

        tvInputLable.setText(label);
        // An empty or missing hint attribute leaves any hint set in the inflated layout in place.
        if(!TextUtils.isEmpty(hint)){
            etContent.setHint(hint);
        }
        if(isMustInput==1) {
            tvMustTip.setVisibility(VISIBLE);
        }else{
            tvMustTip.setVisibility(GONE);
        }
    }

    public void setContent(String content){
        etContent.setText(content);
    }

    /**
     * Returns an empty string, never null, when nothing has been typed, since getText always
     * returns an Editable.
     */
    public String getContent(){
        return etContent.getText().toString();
    }
}
