/*
 * An agreement row that pairs a checkbox with text whose two ranges open the user agreement and
 * privacy agreement pages through NavUtil. It uses the same layout as the login variant but a
 * different tip string and different offsets. The AttributeSet constructors call initView, which
 * inflates, caches the views and context, and then styles the text. isChecked reports the checkbox
 * state, and there is no setter.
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

public class AgreementView extends LinearLayout {
    Context context;
    CheckBox chkAgreement;
    TextView tvAlreadyRead;

    /**
     * This constructor skips initView, so the child views and context remain null.
     */
    public AgreementView(Context context) {
        super(context);
    }

    public AgreementView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public AgreementView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public AgreementView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * context and tvAlreadyRead are assigned before setAgreementTextView runs because that method
     * reads both. attrs is accepted but unused.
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
        // The offsets below index into agreement_tip and must track its exact wording.
        String content=context.getString(R.string.agreement_tip);
        SpannableString spannableString = new SpannableString(content);

        ClickableSpan useragreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NavUtil.gotoAgreementActivity(context, context.getString(R.string.useragreement_title), "http://app.vendor.example/agreement/user.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // This overrides the default link styling: primary color, no underline.
                ds.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
                ds.setUnderlineText(false);
            }
        };
        // The range [11, 17) links the six characters at indexes 11 to 16 to the user agreement.
        spannableString.setSpan(useragreement, 11, 17, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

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
        // The privacy link runs from index 18 to the end of the string, leaving index 17 unlinked.
        // A string shorter than 18 characters makes setSpan throw IndexOutOfBoundsException.
        spannableString.setSpan(privacyagreement, 18, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // These color spans repeat the primary color over the same two linked ranges.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), 11, 17, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), 18, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvAlreadyRead.setText(spannableString);
        // Without LinkMovementMethod, taps on the spans would not reach their onClick handlers.
        tvAlreadyRead.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public boolean isChecked() {
        return chkAgreement.isChecked();
    }
}
