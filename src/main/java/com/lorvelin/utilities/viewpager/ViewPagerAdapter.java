/*
 * Serves a ViewPager's pages from caller-given lists. The count follows fragmentList alone, so
 * titleList must be at least as long, or getPageTitle throws for the extra positions.
 */
package com.lorvelin.utilities.viewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages and their titles come from the two given lists, paired by index.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Both lists are held as passed, not copied, so later changes to the caller's lists change
     * what the adapter reports.
     */
    private final ArrayList<Fragment> fragmentList;
    private final ArrayList<String> titleList;

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList, ArrayList<String> titleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
