/*
 * Splits one chapter's questions into pages of 20 and lists them, so a tapped page opens that
 * slice in the paper screen. initViews reads the chapter and names from the intent and the major
 * name from shared preferences. It then fills the header texts, builds pageItemList once, and
 * attaches an adapter and a click listener to the recycler view. The chapter under data_key must
 * be present, because its name, count and ids are read without a check.
 */
package com.selralin.selfexam.activity.chapter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selralin.commonui.swswtechui.adapter.PullToRefreshAdapter;
import com.selralin.commonui.swswtechui.util.CommonViewUtil;
import com.selralin.commonutil.SharePreUtil;
import com.selralin.commonutil.log.LogUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.activity.paper.constant.PaperConstant;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.model.zk.ZkChapter;
import com.selralin.selfexam.util.IntentUtil;
import com.selralin.selfexam.util.nav.NavUtil;

import java.util.ArrayList;
import java.util.List;

public class ChapterTikuPageActivity extends BaseActivity {
    RecyclerView recyclerPage;
    TextView tvMajorName;
    TextView tvChapterName;
    TextView tvTikuCount;
    /**
     * The chapter's question count sets the number of pages, and its parent id and id go with
     * every page that is opened.
     */
    ZkChapter zkChapter;
    String parentChapterName;
    String childChapterName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chapter_tiku_page_activity);
        initViews();
    }

    private void initViews() {
        zkChapter= (ZkChapter) IntentUtil.getIntentObjectByKey(getIntent(),"data_key");
        parentChapterName=IntentUtil.getIntentStringByKey(getIntent(), "parent_name");
        childChapterName=IntentUtil.getIntentStringByKey(getIntent(), "child_name");
        // Read from shared preferences under select_major_name and shown as-is in the header.
        String majorName = SharePreUtil.getStringDataByKey(this, "select_major_name");
        setActionBarTitle(zkChapter.getName(), true);
        tvMajorName = findViewById(R.id.tvMajorName);
        tvChapterName = findViewById(R.id.tvChapterName);
        tvTikuCount = findViewById(R.id.tvTikuCount);
        tvMajorName.setText(majorName);
        // The header shows the parent name, a hyphen, and then the chapter name.
        tvChapterName.setText(parentChapterName+"-"+zkChapter.getName());
        tvTikuCount.setText("共"+zkChapter.getTikuCount()+"道");
        recyclerPage = findViewById(R.id.recyclerPage);
        CommonViewUtil.setRecyclerViewVerticalFixed(ChapterTikuPageActivity.this, recyclerPage);
        // Ceiling division by the page size of 20. For example, 45 questions give 45/20+1 = 3
        // pages, 40 give exactly 2, and 0 give none, which leaves the list empty.
        int pageCount = zkChapter.getTikuCount() % 20 == 0 ? (zkChapter.getTikuCount() / 20) : (zkChapter.getTikuCount() / 20 + 1);
        for (int i = 0; i < pageCount; i++) {
            // Indices are one-based, so the first page is 1, and the label wraps that number in
            // fixed text.
            pageItemList.add(new PageItem(i + 1, "第" + (i + 1) + "页"));
        }
        LogUtil.e("jife","==zkChapter.getTikuCount():="+zkChapter.getTikuCount()+"====pageItemList.size():"+pageItemList.size());
        recyclerPage.setAdapter(new PullToRefreshAdapter<PageItem>(R.layout.chapter_tiku_page_item, pageItemList) {
            @Override
            protected void convert(BaseViewHolder helper, PageItem item) {
                helper.setText(R.id.tvPage, item.getName());
            }
        });
        // Clicks are caught by an item touch listener on the recycler view and resolved through
        // the adapter passed back, which holds pageItemList.
        recyclerPage.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                PageItem pageItem = (PageItem) adapter.getItem(position);
                // The page title is the parent name with the page label joined directly, with no
                // separator. Both ids and the one-based index go to the paper screen, opened in
                // practice mode as a chapter practice.
                NavUtil.gotoPaperDetailActivity(ChapterTikuPageActivity.this,parentChapterName+pageItem.getName(),zkChapter.getParentId(),zkChapter.getId(),pageItem.getPageIndex(),PaperConstant.EXERCISE_MODE,PaperConstant.VIEW_SPECIAL_PAPER_DETAIL);
            }
        });
    }

    /**
     * Created with the activity and filled only in initViews, so it is complete before the adapter
     * is attached.
     */
    List<PageItem> pageItemList = new ArrayList<>();

    /**
     * Each entry holds the one-based page index sent to the paper screen and the label shown in
     * the row.
     */
    class PageItem {
        int pageIndex;
        String name;

        public PageItem(int pageIndex, String name) {
            this.pageIndex = pageIndex;
            this.name = name;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
