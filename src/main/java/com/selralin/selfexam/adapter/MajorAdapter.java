/*
 * Binds each ZkMajor in the list to a select_major_item row, showing only the major's name. The
 * list passed to the constructor is the one the PullToRefreshAdapter base renders.
 */
package com.selralin.selfexam.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selralin.commonui.swswtechui.adapter.PullToRefreshAdapter;
import com.selralin.selfexam.R;
import com.selralin.selfexam.model.zk.ZkMajor;

import java.util.List;

/**
 *  专业大类adapter
 *
 */
public class MajorAdapter extends PullToRefreshAdapter<ZkMajor> {
    Context context;
    List<ZkMajor> data;

    public MajorAdapter(Context context, List<ZkMajor> data) {
        super(R.layout.select_major_item, data);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void convert(final BaseViewHolder holder, ZkMajor model) {
        // The name is set as given, with no trimming or fallback text.
        holder.setText(R.id.tvMajorName, model.getName());
    }
}
