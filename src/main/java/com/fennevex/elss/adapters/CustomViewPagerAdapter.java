/*
 * Pages through a caller-supplied list of fragments by index, with the page count following the
 * list's current size.
 */
package com.fennevex.elss.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class CustomViewPagerAdapter extends FragmentPagerAdapter {

    ArrayList<Fragment> subFragmentList;

    public CustomViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> subFragmentList  ) {
        super(fm);
        this.subFragmentList=subFragmentList;

    }

    @Override
    public Fragment getItem(int position) {

       return subFragmentList.get(position);

    }

    @Override
    public int getCount() {
        return subFragmentList.size();
    }
}
