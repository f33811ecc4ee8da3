/*
 * Makes a GridView measure its full height so that every item is shown, for use inside a scrolling
 * parent.
 */
package com.selralin.commonui.swswtechui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView{
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * MeasureSpec keeps its mode in the top two bits, so shifting Integer.MAX_VALUE right by 2
     * gives the largest size that still fits. The grid is then measured with as much height as its
     * rows need.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //用最大的AT_MOST高度测量，让GridView完全展开，显示全部Item
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
