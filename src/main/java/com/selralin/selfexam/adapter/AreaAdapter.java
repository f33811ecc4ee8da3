/*
 * Binds each ZkArea in the list to a select_area_item row, showing only the area's name. Row
 * creation and recycling are left to the PullToRefreshAdapter base, which receives the same list.
 */
package com.selralin.selfexam.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selralin.commonui.swswtechui.adapter.PullToRefreshAdapter;
import com.selralin.selfexam.R;
import com.selralin.selfexam.model.zk.ZkArea;

import java.util.List;

/**
 *  地区选择adapter
 *
 */
public class AreaAdapter extends PullToRefreshAdapter<ZkArea> {
    Context context;
    List<ZkArea> data;

    public AreaAdapter(Context context, List<ZkArea> data) {
        super(R.layout.select_area_item, data);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void convert(final BaseViewHolder holder, ZkArea model) {
        // Only the name is shown; other ZkArea fields do not affect the row.
        holder.setText(R.id.tvProvinceName, model.getName());
    }
}
