/*
 * A no-network placeholder. It inflates an image and an action tip into itself, starts with the
 * full-size image, and forwards clicks on the action tip to an optional listener. The listener
 * field is read only at click time, so it can be set or replaced after the view is built. Clicks
 * before any listener is set do nothing. setSmall only swaps the image resource, so it can be
 * called any number of times.
 */
package com.selralin.commonui.swswtechui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.selralin.commonui.R;

public class TipNoNetWorkView extends LinearLayout {

    View tvNoNetWorkActionTip;
    ImageView imgNotWork;
    INotNetWorkClickListener notNetWorkClickListener;

    public void setNotNetWorkClickListener(INotNetWorkClickListener notNetWorkClickListener) {
        this.notNetWorkClickListener = notNetWorkClickListener;
    }

    public TipNoNetWorkView(Context context) {
        super(context);
        initView(context, null);
    }

    public TipNoNetWorkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TipNoNetWorkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public TipNoNetWorkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    public void initView(Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_tip_nonetwork, this, true);
        tvNoNetWorkActionTip = findViewById(R.id.tvNoNetWorkActionTip);
        imgNotWork = findViewById(R.id.imgNotWork);

        // Sets the default full-size image, so the view shows an icon even if setSmall is never
        // called.
        setSmall(false);
        tvNoNetWorkActionTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(notNetWorkClickListener != null){
                    notNetWorkClickListener.notNetWorkClick();
                }
            }
        });
    }

    /**
     * true picks the small drawable and false the full-size one, which is also what initView sets.
     */
    public void setSmall(boolean isSmall){
        if(isSmall){
            imgNotWork.setImageResource(R.drawable.ic_tip_notwork_small);
        }else{
            imgNotWork.setImageResource(R.drawable.ic_tip_notwork);
        }
    }

    public interface INotNetWorkClickListener{
        void notNetWorkClick();
    }
}
