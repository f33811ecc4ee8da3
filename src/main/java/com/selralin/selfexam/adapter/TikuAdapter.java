/*
 * Renders each ZkTiku question as HTML, with a 1-based number, a background image cycled by
 * position, and a VIP mark. The caller chooses the row layout, but it must contain the tvHtml,
 * tvPostion, imgNOBg and imgIsVip views used here.
 */
package com.selralin.selfexam.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selralin.commonui.swswtechui.adapter.PullToRefreshAdapter;
import com.selralin.selfexam.R;
import com.selralin.selfexam.config.GlobalConfig;
import com.selralin.selfexam.model.zk.ZkTiku;

import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class TikuAdapter extends PullToRefreshAdapter<ZkTiku> {

    /**
     * The layout id comes from the caller, so the same binding works for any layout with the
     * required view ids.
     */
    public TikuAdapter(int layoutResId, List<ZkTiku> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ZkTiku tiku) {
        HtmlTextView html = holder.getView(R.id.tvHtml);
        // HtmlHttpImageGetter loads images referenced in the question HTML into the same view.
        html.setHtml(tiku.getQuestion(),
                new HtmlHttpImageGetter(html));

        // Numbers are 1-based: the row at position 0 is labelled "1".
        holder.setText(R.id.tvPostion, String.valueOf(holder.getLayoutPosition() + 1));
        // Background images repeat through GlobalConfig.tikuBgImageRes by position, so they repeat
        // every array-length rows.
        holder.setImageResource(R.id.imgNOBg, GlobalConfig.tikuBgImageRes[holder.getLayoutPosition() % GlobalConfig.tikuBgImageRes.length]);
        // The VIP mark shows only when isVip equals 1; otherwise it is invisible but keeps its
        // space.
        holder.setVisible(R.id.imgIsVip, tiku.getIsVip() == 1);
    }
}
