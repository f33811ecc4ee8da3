/*
 * Keeps at most one of three tips on screen (empty data, load error or no network) and hides the
 * whole frame when none is showing. Callers pick a tip through the three set…Visable methods. Each
 * of these goes through show(), which keeps the tips exclusive and then syncs the frame's own
 * visibility. setAllVisable switches everything at once. Taps on the error tip and the no-network
 * view are forwarded to the one ICommonEmptyClickListener.
 */
package com.selralin.commonui.swswtechui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selralin.commonui.R;

/**
 * 空数据 / 加载失败 / 无网络 三种提示，一次只显示一种；失败与无网络可点击重试
 */
public class CommonEmptyView extends FrameLayout {

    TextView tvEmptyTip;
    TextView tvErrorTip;
    TipNoNetWorkView tipNoNetWorkView;
    /**
     * May stay null; both click handlers check it, so taps before a listener is set do nothing.
     */
    ICommonEmptyClickListener commonEmptyClickListener;

    public CommonEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_common_empty, this, true);
        tvEmptyTip = findViewById(R.id.tvEmptyTip);
        tvErrorTip = findViewById(R.id.tvErrorTip);
        tipNoNetWorkView = findViewById(R.id.tipNoNetWorkView);
        tvErrorTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonEmptyClickListener != null) {
                    commonEmptyClickListener.errorClick();
                }
            }
        });
        tipNoNetWorkView.setNotNetWorkClickListener(new TipNoNetWorkView.INotNetWorkClickListener() {
            @Override
            public void notNetWorkClick() {
                if (commonEmptyClickListener != null) {
                    commonEmptyClickListener.notNetWorkClick();
                }
            }
        });
        // Starts fully hidden, so the frame takes no space until a caller shows a tip.
        setAllVisable(false);
    }

    public void setCommonEmptyClickListener(ICommonEmptyClickListener commonEmptyClickListener) {
        this.commonEmptyClickListener = commonEmptyClickListener;
    }

    /**
     * Passing true makes all three tips visible together, unlike show(), which keeps them
     * exclusive; callers pass false to reset before a new load.
     */
    public void setAllVisable(boolean isVisable) {
        int v = isVisable ? VISIBLE : GONE;
        tvEmptyTip.setVisibility(v);
        tvErrorTip.setVisibility(v);
        tipNoNetWorkView.setVisibility(v);
        setVisibility(v);
    }

    public void setEmptyViewVisable(boolean isVisable) {
        show(tvEmptyTip, isVisable);
    }

    public void setErrorTipViewVisable(boolean isVisable) {
        show(tvErrorTip, isVisable);
    }

    public void setNotworkViewVisable(boolean isVisable) {
        show(tipNoNetWorkView, isVisable);
    }

    public void setEmptyTipStr(String emptyTipStr) {
        tvEmptyTip.setText(emptyTipStr);
    }

    public void setEmptyTipStr(int strId) {
        tvEmptyTip.setText(strId);
    }

    // 显示一种提示时隐藏其余两种；本视图只在有提示时可见
    private void show(View tip, boolean isVisable) {
        if (isVisable) {
            tvEmptyTip.setVisibility(GONE);
            tvErrorTip.setVisibility(GONE);
            tipNoNetWorkView.setVisibility(GONE);
        }
        tip.setVisibility(isVisable ? VISIBLE : GONE);
        // The frame follows its tips: hiding the only visible tip, e.g. show(tvErrorTip, false),
        // leaves none visible and makes the frame GONE.
        boolean any = tvEmptyTip.getVisibility() == VISIBLE || tvErrorTip.getVisibility() == VISIBLE
                || tipNoNetWorkView.getVisibility() == VISIBLE;
        setVisibility(any ? VISIBLE : GONE);
    }

    public interface ICommonEmptyClickListener {
        void errorClick();

        void notNetWorkClick();
    }
}
