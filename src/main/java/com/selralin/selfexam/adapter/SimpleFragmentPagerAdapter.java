/*
 * Tab pager over a list of fragments with a matching array of titles; FragmentPagerAdapter keeps
 * visited fragments in memory.
 */
package com.selralin.selfexam.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带标签标题的Fragment分页，标题与Fragment按同一顺序
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
    Context context;
    List<Fragment> fragmentList;
    /**
     * Must have at least as many entries as fragmentList, in the same order, or getPageTitle goes
     * out of bounds.
     */
    String[] tabTitles;

    public SimpleFragmentPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList, String[] tabTitles) {
        super(fm);
        this.context = context;
        this.fragmentList = fragmentList;
        this.tabTitles = tabTitles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // Precondition: fragmentList is not null here.
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
