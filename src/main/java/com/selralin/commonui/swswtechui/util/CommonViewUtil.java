/*
 * Static view helpers. They configure RecyclerViews with linear or grid layout managers, hide a
 * view in an activity by id, and format counts in units of ten thousand with the 万 suffix.
 */
package com.selralin.commonui.swswtechui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;

public class CommonViewUtil {
    
    public static void setRecyclerViewVerticalFixed(Context mContext, RecyclerView recyclerView) {
        setRecyclerViewFixed(mContext, recyclerView, LinearLayoutManager.VERTICAL);
    }

    public static void setRecyclerViewHorizontalFixed(Context mContext, RecyclerView recyclerView) {
        setRecyclerViewFixed(mContext, recyclerView, LinearLayoutManager.HORIZONTAL);
    }

    /**
     * @param orientation LinearLayoutManager.VERTICAL / HORIZONTAL
     */
    public static void setRecyclerViewFixed(Context mContext, RecyclerView recyclerView, int orientation) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(orientation);
        // A fixed size tells RecyclerView that adapter content changes do not alter its own size,
        // so it can skip a full relayout on item updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        //通知新数据适配器已实现更改的情况
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public static void setRecyclerViewGridFixed(Context context, int gridCount, RecyclerView recyclerView) {
        // gridCount is the span count, which is the number of columns in the default vertical
        // grid.
        GridLayoutManager layoutManager = new GridLayoutManager(context, gridCount);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        //通知新数据适配器已实现更改的情况
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public static void hideView(Activity activity, int id){
        View tagView =  activity.findViewById(id);
        // findViewById returns null when the id is not in the activity's layout; that case is
        // skipped silently.
        if(tagView != null){
            tagView.setVisibility(View.GONE);
        }
    }

    public static String hanlderCountAppendWan(int num){
        // Only values above 10000 are scaled, so 10000 itself returns "10000". 15000 becomes 1.5
        // and gives "1.5万". 123456 becomes 12.3456, which "#.##" rounds to "12.35万". Trailing
        // zeros are dropped, so 20000 gives "2万".
        if(num > 10000){
            String strNum = String.valueOf(new DecimalFormat("#.##").format(num / 10000.0));
            return new StringBuffer(strNum).append("万").toString();
        } else {
            return String.valueOf(num);
        }
    }

}
