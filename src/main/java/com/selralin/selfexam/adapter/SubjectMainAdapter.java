/*
 * Builds the subject's main menu from SubjectMainMenuItem entries, each row showing a name,
 * description and icon. A tap routes by the item's integer type to a NavUtil screen. Types 2 and 3
 * pass the adapter's subjectId, 4 and 5 pass the item's own data id, 6 and 7 pass fixed keys, and
 * type 1 or any other value does nothing.
 */
package com.selralin.selfexam.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selralin.commonui.swswtechui.adapter.PullToRefreshAdapter;
import com.selralin.selfexam.R;
import com.selralin.selfexam.model.zk.SubjectMainMenuItem;
import com.selralin.selfexam.util.nav.NavUtil;

import java.util.List;

/**
 *  科目主界面功能列表
 *
 */
public class SubjectMainAdapter extends PullToRefreshAdapter<SubjectMainMenuItem> {
    Context context;
    List<SubjectMainMenuItem> data;
    /**
     * The subject shared by every row; only the VIP and high-frequency entries use it.
     */
    int subjectId;

    public SubjectMainAdapter(Context context, List<SubjectMainMenuItem> data, int subjectId) {
        super(R.layout.subject_main_list_item, data);
        this.context = context;
        this.data = data;
        this.subjectId = subjectId;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final SubjectMainMenuItem menuItem) {
        holder.setText(R.id.tvName, menuItem.getName());
        holder.setText(R.id.tvDesc, menuItem.getDesc());
        holder.setImageResource(R.id.imgItem, menuItem.getIcon());

        //click
        holder.getView(R.id.llRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 is left without a destination, so its row does nothing on tap.
                if (menuItem.getType() == 1) {        //暂无跳转
                } else if (menuItem.getType() == 2) {        //会员题库
                    // Types 2 and 3 open the same grouped question screen and differ only in title
                    // and the type value passed on.
                    NavUtil.gotoChapterTikuGroupActvity(context, "VIP题库", subjectId, menuItem.getType());
                } else if (menuItem.getType() == 3) {       //高频题库
                    NavUtil.gotoChapterTikuGroupActvity(context, "高频题库", subjectId, menuItem.getType());
                } else if (menuItem.getType() == 4) {       //章节
                    // Chapter rows use the item's own name as title and its data id; the trailing
                    // 0 is passed as given.
                    NavUtil.gotoChapterTreeActivity(context, menuItem.getName(), menuItem.getDataId(), 0);
                } else if (menuItem.getType() == 5) {        //历年真题
                    // Past-paper rows open the paper list for the item's data id, titled with the
                    // item name.
                    NavUtil.gotoPaperListActivity(context, menuItem.getName(), menuItem.getDataId());
                } else if (menuItem.getType() == 6) {        //我的藏题
                    // Types 6 and 7 open the same collection screen and differ only by the key
                    // string, pk_collection_tiku or pk_error_tiku.
                    NavUtil.gotoCollectionListActivity(context, "pk_collection_tiku");
                } else if (menuItem.getType() == 7) {        //错题重现
                    NavUtil.gotoCollectionListActivity(context, "pk_error_tiku");
                }
            }
        });
    }
}
