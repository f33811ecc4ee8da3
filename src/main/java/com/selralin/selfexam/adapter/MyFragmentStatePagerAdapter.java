/*
 * Pages through a fixed list of fragments using FragmentStatePagerAdapter, which may destroy
 * off-screen fragments and keep only their saved state.
 */
package com.selralin.selfexam.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 试题等分页：每页一个Fragment，不保留离屏页的实例
 */
public class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    List<Fragment> fragmentList;

    public MyFragmentStatePagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
