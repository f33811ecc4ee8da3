/*
 * Builds a subject's home menu. onCreate inflates the layout, then initViews reads the ZkSubject
 * from the Intent under "data_key", sets the title and fills a vertical RecyclerView with five
 * fixed menu entries handed to SubjectMainAdapter. Every entry and the adapter itself receive the
 * subject's id.
 */
package com.selralin.selfexam.activity.subject;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.selralin.commonui.swswtechui.util.CommonViewUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.adapter.SubjectMainAdapter;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.model.zk.SubjectMainMenuItem;
import com.selralin.selfexam.model.zk.ZkSubject;
import com.selralin.selfexam.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class SubjectMainActivity extends BaseActivity {

    RecyclerView recyclerViewSubjectMain;

    SubjectMainAdapter adapter;
    ZkSubject subject;
    /**
     * Filled once in initViews and handed to the adapter as this same list instance. onCreate
     * calls initViews a single time, so entries are never added twice.
     */
    List<SubjectMainMenuItem> subjectMainMenuItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_main_activity);
        initViews();
    }

    private void initViews() {
        // Requires the ZkSubject extra, because the title line dereferences it at once.
        subject = (ZkSubject) IntentUtil.getIntentObjectByKey(getIntent(), "data_key");
        setActionBarTitle(subject.getCode() + " " + subject.getName(), true);

        recyclerViewSubjectMain = findViewById(R.id.recyclerViewSubjectMain);
        // Configures the vertical layout before the adapter is attached below.
        CommonViewUtil.setRecyclerViewVerticalFixed(this, recyclerViewSubjectMain);

        // Each entry pairs an icon, a title, a subtitle, an integer code and the subject id. The
        // codes here are 2, 3, 4, 6 and 7, and 5 is not used.
        subjectMainMenuItems.add(new SubjectMainMenuItem(R.drawable.ic_subject_vip, "VIP题库",
                "精选试题练习", 2, subject.getId()));
        subjectMainMenuItems.add(new SubjectMainMenuItem(R.drawable.ic_subject_frequency, "高频题库",
                "高效练习", 3, subject.getId()));
        subjectMainMenuItems.add(new SubjectMainMenuItem(R.drawable.ic_subject_chapter, "章节练习",
                "按章节练习", 4, subject.getId()));
        subjectMainMenuItems.add(new SubjectMainMenuItem(R.drawable.ic_subject_collection, "我的收藏",
                "我收藏的试题", 6, subject.getId()));
        subjectMainMenuItems.add(new SubjectMainMenuItem(R.drawable.ic_subject_error, "我的错题",
                "我的错题集", 7, subject.getId()));

        adapter = new SubjectMainAdapter(this, subjectMainMenuItems, subject.getId());
        recyclerViewSubjectMain.setAdapter(adapter);
    }
}
