/*
 * Draws its own on/off switch as a rounded track with a white knob. A click calls setChecked with
 * the opposite state, which stores it, redraws, and then notifies the one optional listener.
 * Setting the state it already has does nothing and fires no callback. Its wished-for size is 48
 * by 28 dp, which the parent's measure specs can override.
 */
package com.selralin.commonui.swswtechui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selralin.commonui.R;

/**
 * 开关按钮：点击切换开/关，打开时轨道为主题色、圆点在右
 */
public class SwitchButton extends View {

    private boolean checked;
    private OnCheckedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // The early return keeps the listener silent when the state would not change, including
        // code that sets the current value again.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // resolveSize keeps the wished size unless the spec limits it: at density 2.0 the wish is
        // 96 by 56 px, but an EXACTLY width of 120 px yields 120.
        setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height, so the track's ends are semicircles and the knob's center sits r
        // from the left or right edge.
        float h = getHeight(), w = getWidth(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(checked ? getResources().getColor(R.color.colorPrimary) : Color.LTGRAY);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob radius is 3 px less than r, leaving a 3 px ring of track colour; at 56 px high
        // the knob has radius 25, centered at x=28 when off and x=w-28 when on.
        canvas.drawCircle(checked ? w - r : r, r, r - 3, paint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
