// Stand-in for BaseRecyclerViewAdapterHelper 2.x's listener.OnItemClickListener (not served here):
// a RecyclerView item-touch listener that reports a tap on an item with its adapter and position.
package com.chad.library.adapter.base.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private float downX, downY;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // 抬起点离按下点不远才算点击，滑动不算
            if (child != null && Math.abs(e.getX() - downX) <= slop && Math.abs(e.getY() - downY) <= slop
                    && rv.getAdapter() instanceof BaseQuickAdapter) {
                int position = rv.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION) {
                    // The adapter position is passed on as it is, while the library first
                    // subtracts the adapter's header count; this stub adapter has no headers.
                    onSimpleItemClick((BaseQuickAdapter) rv.getAdapter(), child, position);
                }
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
