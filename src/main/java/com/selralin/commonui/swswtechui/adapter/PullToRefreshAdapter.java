/*
 * A generic BaseQuickAdapter over a list with one row layout. convert binds nothing, so each row
 * shows its layout exactly as inflated.
 */
package com.selralin.commonui.swswtechui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PullToRefreshAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public PullToRefreshAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T data) {

    }

}
