/*
 * An SMS verification code input row. It inflates a layout with a label, a required marker, a text
 * field and a request button, configured from the register XML attributes. The host gets button
 * clicks, field focus changes and the end of the countdown through ValidateCodeListener, and calls
 * startTimer once a code has been requested. While the 90-second countdown runs, each tick
 * disables the button and shows the seconds left. When it ends, or when validateDone forces the
 * end, resetCanClick re-enables the button and the host is told. showValidateTip and
 * hideValidateTip swap the code row for a message line and back.
 */
package com.selralin.commonui.swswtechui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selralin.commonui.R;

public class ValidateSmsCodeInputView extends LinearLayout {

    /**
     * Optional; every callback checks it for null, so it may be set at any time.
     */
    ValidateCodeListener validateCodeListener;

    public void setValidateCodeListener(ValidateCodeListener validateCodeListener) {
        this.validateCodeListener = validateCodeListener;
    }
    public Button getBtnValidateCode(){
        return btnValidateCode;
    }
    public EditText getEtContent(){
        return etContent;
    }

    public ValidateSmsCodeInputView(Context context) {
        super(context);
        initView(context, null);
    }

    public ValidateSmsCodeInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ValidateSmsCodeInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public ValidateSmsCodeInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    View lySmsCode;
    TextView tvMustTip;
    TextView tvInputLable;
    TextView tvValidateTip;
    EditText etContent;
    Button btnValidateCode;

    public void initView(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_validate_smscode_input, this, true);

        lySmsCode = findViewById(R.id.lySmsCode);
        tvMustTip = findViewById(R.id.tvMustTip);
        tvInputLable = findViewById(R.id.tvInputLable);
        tvValidateTip = findViewById(R.id.tvValidateTip);
        etContent = findViewById(R.id.etContent);
        btnValidateCode = findViewById(R.id.btnValidateCode);

        // reg_must: 1 shows the required-field marker
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.register);
        String labelStr = typedArray.getString(R.styleable.register_reg_label);
        String hintStr = typedArray.getString(R.styleable.register_reg_hit);
        // Any value other than 1 hides the marker, including the default 0 used when the attribute
        // is missing.
        isMustInput = typedArray.getInt(R.styleable.register_reg_must, 0);
        typedArray.recycle();
        tvInputLable.setText(labelStr);
        // The hint is only replaced when one is given; otherwise the layout's own hint stays.
        if (!TextUtils.isEmpty(hintStr)) {
            etContent.setHint(hintStr);
        }
        if (isMustInput==1) {
            tvMustTip.setVisibility(VISIBLE);
        }else{
            tvMustTip.setVisibility(GONE);
        }

        // 90000 ms with 1000 ms ticks gives a 90-second countdown. It is created here but not
        // started.
        myCountDownTimer = new MyCountDownTimer(90000,1000);
        btnValidateCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateCodeListener != null) {
                    validateCodeListener.onClick();
                }
            }
        });
        etContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (validateCodeListener != null) {
                    validateCodeListener.contentOnFocusChange(hasFocus);
                }
            }
        });
    }

    public void setContent(String content){
        etContent.setText(content);
    }
    public String getContent(){
        return etContent.getText().toString();
    }

    public void startTimer(){
        // Rebuilds the timer if clearTimer dropped it. Calling start on a running CountDownTimer
        // restarts the count from 90 seconds.
        if (myCountDownTimer==null) {
            myCountDownTimer = new MyCountDownTimer(90000,1000);
        }
        myCountDownTimer.start();
    }
    public void clearTimer(){
        // Cancels without calling onFinish, so neither resetCanClick nor onTimerFinish runs. The
        // next startTimer builds a fresh timer.
        if (myCountDownTimer!=null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }
    public void showValidateTip(String tip){
        tvValidateTip.setText(tip);
        // The tip takes the place of the code row rather than appearing beside it.
        lySmsCode.setVisibility(GONE);
        tvValidateTip.setVisibility(VISIBLE);
    }
    public void hideValidateTip(){
        lySmsCode.setVisibility(VISIBLE);
        tvValidateTip.setVisibility(GONE);
    }

    /**
     * Stops the running countdown, then finishes it at once.
     */
    public void validateDone(){
        if(myCountDownTimer!=null){
            myCountDownTimer.cancel();
            // Calling onFinish directly resets the button and fires onTimerFinish, just as at a
            // natural end. The timer object is kept, so a later startTimer reuses it.
            myCountDownTimer.onFinish();
        }
    }

    /**
     * Null only between clearTimer and the next startTimer.
     */
    MyCountDownTimer myCountDownTimer;
    /**
     * Holds the reg_must value read in initView; 1 means required.
     */
    int isMustInput;
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Set on every tick, so the button stays disabled for the whole countdown.
            btnValidateCode.setClickable(false);
            btnValidateCode.setBackgroundResource(R.drawable.corners_btn_blue_disable);
            // Shows whole seconds, truncated: with 45300 ms left, 45300 / 1000 puts 45 in the
            // label.
            btnValidateCode.setText(new StringBuffer().append("验证码(").append(millisUntilFinished / 1000).append("秒)").toString());
        }
        @Override
        public void onFinish() {
            resetCanClick();
            if(validateCodeListener!=null){
                validateCodeListener.onTimerFinish();
            }
        }
    }

    /**
     * Host callbacks. onClick fires for the request button, contentOnFocusChange passes the
     * field's new focus state, and onTimerFinish fires after the button has been reset.
     */
    public interface ValidateCodeListener {
        void onClick();
        void contentOnFocusChange(boolean hasFocus);
        void onTimerFinish();
    }

    /**
     * Public, so the host can re-enable the button without waiting. It does not stop a running
     * timer, whose next tick disables the button again.
     */
    public void resetCanClick(){
        Log.d("tt","==resetCanClick==");
        btnValidateCode.setText("重新获取");
        btnValidateCode.setClickable(true);
        btnValidateCode.setBackgroundResource(R.drawable.corners_btn_blue);
    }

}
