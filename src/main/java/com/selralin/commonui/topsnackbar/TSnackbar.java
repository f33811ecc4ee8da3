/*
 * Builds a message bar in code and adds it to the top of the nearest FrameLayout found from a
 * given view. The setters return this, so the action, icon and icon padding are set before show().
 * show() attaches the bar and, unless duration is -2, posts a delayed dismiss on the main looper.
 * dismiss() cancels the pending timeout and detaches the view, and it is the one exit for the
 * timer, the action button and callers.
 */
package com.selralin.commonui.topsnackbar;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 顶部提示条：加在页面顶部，显示消息和可选的操作按钮，到时自动移除。
 * duration: -2 一直显示，-1 短（1.5秒），0 长（2.75秒），其余为毫秒数
 */
public class TSnackbar {

    /**
     * The bar is added to and removed from this container, which also supplies the density that
     * dp() uses.
     */
    private final FrameLayout parent;
    private final LinearLayout view;
    private final TextView tvMessage;
    private final Button btnAction;
    private final int duration;
    /**
     * Each bar owns its own handler, so dismiss can clear every pending message on it without
     * touching other bars.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TSnackbar(FrameLayout parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new LinearLayout(parent.getContext());
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(0xFF323232);
        int pad = dp(12);
        view.setPadding(pad, pad, pad, pad);
        tvMessage = new TextView(parent.getContext());
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setText(text);
        // Zero width with weight 1 gives the message all the space left beside the action button.
        view.addView(tvMessage, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        btnAction = new Button(parent.getContext());
        // The button stays GONE until setAction, so a bar without an action shows only its text.
        btnAction.setVisibility(View.GONE);
        view.addView(btnAction);
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        // 从给定视图往上找第一个 FrameLayout 作为容器
        View v = view;
        // The walk ends at the first FrameLayout or at the topmost View; the cast below needs that
        // view to be a FrameLayout.
        while (!(v instanceof FrameLayout) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return new TSnackbar((FrameLayout) v, text, duration);
    }

    public static TSnackbar make(View view, int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    public View getView() {
        return view;
    }

    public TSnackbar setAction(CharSequence text, final View.OnClickListener listener) {
        btnAction.setText(text);
        btnAction.setVisibility(View.VISIBLE);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Runs after the caller's listener, so any tap on the action closes the bar.
                dismiss();
            }
        });
        return this;
    }

    public TSnackbar setAction(int resId, View.OnClickListener listener) {
        return setAction(view.getResources().getText(resId), listener);
    }

    /** 消息左侧的图标，size 为边长（dp） */
    public TSnackbar setIconLeft(int drawableRes, float size) {
        Drawable d = view.getResources().getDrawable(drawableRes);
        int px = dp(size);
        // Compound drawables need explicit bounds; for example, size 24 at density 3.0 gives a 72
        // by 72 px square.
        d.setBounds(0, 0, px, px);
        tvMessage.setCompoundDrawables(d, null, null, null);
        return this;
    }

    public TSnackbar setIconPadding(int padding) {
        tvMessage.setCompoundDrawablePadding(dp(padding));
        return this;
    }

    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // With -2 no timer is posted, so the bar stays until dismiss is called.
        if (duration != -2) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, duration == -1 ? 1500 : duration == 0 ? 2750 : duration);
        }
    }

    public void dismiss() {
        // Clearing the handler first means an earlier timeout does nothing after a manual dismiss,
        // and a second dismiss finds no child to remove.
        handler.removeCallbacksAndMessages(null);
        parent.removeView(view);
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.75 is 17.5, plus 0.5 is 18.0, truncated
        // to 18.
        return (int) (dp * parent.getResources().getDisplayMetrics().density + 0.5f);
    }
}
