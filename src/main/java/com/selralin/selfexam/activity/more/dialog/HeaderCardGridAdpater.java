/*
 * Binds each SysDict to a circular image cell in the header grid and reports taps through the
 * listener that HeaderCardDialog supplies. The image address is built from dictValue by
 * ImageHandlerUtil and loaded with Glide. The same drawable is shown while the image loads and
 * when the load fails.
 */
package com.selralin.selfexam.activity.more.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selralin.commonui.swswtechui.adapter.PullToRefreshAdapter;
import com.selralin.selfexam.R;
import com.selralin.selfexam.model.sys.SysDict;
import com.selralin.selfexam.util.ImageHandlerUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HeaderCardGridAdpater extends PullToRefreshAdapter<SysDict> {
    Context context;
    HeaderCardDialog.HeaderCardOnItemListener listener;

    public HeaderCardGridAdpater(Context context, int layoutResId, List<SysDict> data, HeaderCardDialog.HeaderCardOnItemListener listener) {
        super(layoutResId, data);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, final SysDict sysDict) {
        CircleImageView imgHeader = (CircleImageView) holder.getView(R.id.imgHeader);

        // With an empty or null dictValue, no load is started and the image view is left as it is.
        if (!TextUtils.isEmpty(sysDict.getDictValue())) {
            // dontAnimate switches off Glide's transition, so the image is swapped straight into
            // the CircleImageView.
            Glide.with(context)
                    .load(ImageHandlerUtil.appenImgServerUrl(sysDict.getDictValue()))
                    .placeholder(R.drawable.ic_header_temp)
                    .error(R.drawable.ic_header_temp)
                    .dontAnimate()
                    .into(imgHeader);
        }

        // The listener sits on the image, not the whole row. Each bind replaces the previous
        // listener, so a reused cell reports the item it currently shows.
        imgHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(sysDict);
                }
            }
        });

    }
}
