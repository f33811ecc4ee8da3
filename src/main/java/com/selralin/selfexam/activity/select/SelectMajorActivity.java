/*
 * Hosts two SelectMajorListFragment pages in a ViewPager with a fixed TabLayout, both built for
 * the same area id taken from the launching intent. Tab titles and fragments are kept in the same
 * order, so title i labels the page for layer i+1.
 */
package com.selralin.selfexam.activity.select;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selralin.selfexam.R;
import com.selralin.selfexam.adapter.SimpleFragmentPagerAdapter;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectMajorActivity extends BaseActivity {

    TabLayout tabLayout;
    ViewPager viewPager;
    int areaId;
    List<Fragment> fragmentList = new ArrayList<>();
    String[] tabTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_major_activity);
        initViews();
        setPagerData();
    }

    private void initViews() {
        setActionBarTitle("选择报考专业", true);
        // Read here because setPagerData, which runs next, passes it to both fragments.
        areaId = IntentUtil.getIntentIntByKey(getIntent(), "area_id");
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    private void setPagerData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        tabTitles = new String[]{"本科", "专科"};

        // Layers 1 and 2 match the first and second entries of tabTitles. SelectMajorListFragment
        // turns layer 1 back into that first title when it saves the choice.
        fragmentList.add(SelectMajorListFragment.newInstance(areaId, 1));
        fragmentList.add(SelectMajorListFragment.newInstance(areaId, 2));

        SimpleFragmentPagerAdapter viewPagerAdapter = new  SimpleFragmentPagerAdapter(fragmentManager, this, fragmentList, tabTitles);

        viewPager.setAdapter(viewPagerAdapter);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Links the tabs to the pager only after the pager's adapter is set, so the tabs follow
        // the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }
}
