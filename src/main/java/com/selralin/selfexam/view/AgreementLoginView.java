/*
 * A login-screen agreement row: a checkbox plus a line of text in which two ranges open the user
 * agreement and the privacy agreement pages through NavUtil. The constructors that take an
 * AttributeSet call initView. It inflates the layout, caches the child views and context, and then
 * builds the styled text. Callers read or preset the checkbox through isChecked and setChecked.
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

public class AgreementLoginView extends LinearLayout {
    Context context;
    CheckBox chkAgreement;
    TextView tvAlreadyRead;

    /**
     * This constructor does not call initView. With it, chkAgreement, tvAlreadyRead and context
     * stay null and no text is built.
     */
    public AgreementLoginView(Context context) {
        super(context);
    }

    public AgreementLoginView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public AgreementLoginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public AgreementLoginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * The order matters. setAgreementTextView reads context and writes into tvAlreadyRead, so both
     * must be assigned before it runs. The attrs argument is not read.
     */
    public void initView(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.agreement_view, this, true);
        this.context = context;
        chkAgreement = findViewById(R.id.chkAgreement);
        tvAlreadyRead = findViewById(R.id.tvAlreadyRead);

        setAgreementTextView();
    }

    /**
     * 设置文本内容
     */
    private void setAgreementTextView() {
        // The character offsets below are indexes into this string resource. If its wording or
        // translation changes length, the offsets must change too.
        String content=context.getString(R.string.agreement_login_tip);
        SpannableString spannableString = new SpannableString(content);

        ClickableSpan useragreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NavUtil.gotoAgreementActivity(context, context.getString(R.string.useragreement_title), "http://app.vendor.example/agreement/user.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // This replaces the default link look with the primary color and no underline.
                ds.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        };
        // The range [7, 13) covers the six characters at indexes 7 to 12.
        spannableString.setSpan(useragreement, 7, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan privacyagreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NavUtil.gotoAgreementActivity(context, context.getString(R.string.privacyagreement_title), "http://app.vendor.example/agreement/private.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        };
        // The privacy link runs from index 14 to the end of the string. Index 13 belongs to
        // neither link. A resource shorter than 14 characters makes setSpan throw
        // IndexOutOfBoundsException.
        spannableString.setSpan(privacyagreement, 14, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // These color spans tint the same two ranges as the clickable spans.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), 7, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), 14, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvAlreadyRead.setText(spannableString);
        // LinkMovementMethod passes taps on the text to the ClickableSpan onClick handlers.
        // Without it the links are drawn but do not react.
        tvAlreadyRead.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public boolean isChecked() {
        return chkAgreement.isChecked();
    }
    /**
     * This lets a caller pre-tick the box, for example when it restores an earlier consent.
     */
    public void setChecked(boolean checked) {
        chkAgreement.setChecked(checked);
    }
}
