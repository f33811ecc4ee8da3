/*
 * A checkbox row for the VIP agreement. It inflates agreement_vip_view and turns the tip text from
 * index 5 to the end into one link that opens the VIP agreement page through NavUtil. The
 * AttributeSet constructors call initView, which caches the context and child views before it
 * builds the text. isChecked exposes the checkbox state.
 */
package com.selralin.selfexam.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selralin.selfexam.R;
import com.selralin.selfexam.util.nav.NavUtil;

public class AgreementVipView extends LinearLayout {
    Context context;
    CheckBox chkAgreement;
    TextView tvAlreadyRead;

    /**
     * No initView here, so the views and context stay null with this constructor.
     */
    public AgreementVipView(Context context) {
        super(context);
    }

    public AgreementVipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public AgreementVipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public AgreementVipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * context must be set before setAgreementTextView, which uses it to load the string and
     * colors. attrs is not read.
     */
    public void initView(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.agreement_vip_view, this, true);
        this.context = context;
        chkAgreement = findViewById(R.id.chkAgreement);
        tvAlreadyRead = findViewById(R.id.tvAlreadyRead);

        setAgreementTextView();
    }

    /**
     * set content text
     */
    private void setAgreementTextView() {
        // The offset 5 below indexes into agreement_vip_tip. Rewording the resource means updating
        // it.
        String content=context.getString(R.string.agreement_vip_tip);
        SpannableString spannableString = new SpannableString(content);

        ClickableSpan useragreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NavUtil.gotoAgreementActivity(context, context.getString(R.string.vipagreement_title), "http://app.vendor.example/agreement/vip.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Primary color without underline replaces the default link style.
                ds.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        };
        // One link covers everything from index 5 onward. A tip of five characters or fewer leaves
        // an empty or invalid range.
        spannableString.setSpan(useragreement, 5, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), 5, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvAlreadyRead.setText(spannableString);
        // LinkMovementMethod is what makes the span react to taps.
        tvAlreadyRead.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public boolean isChecked() {
        return chkAgreement.isChecked();
    }
}
