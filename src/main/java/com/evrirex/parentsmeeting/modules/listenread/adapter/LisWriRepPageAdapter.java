/*
 * Hands the pager the pre-built fragment at each index and reports the list size as the page
 * count, so page order follows list order.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager adapter backed by a fixed list of fragments.
 */
public class LisWriRepPageAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> itempagers;
    private String[] arguments;

    public LisWriRepPageAdapter(FragmentManager fm,List<Fragment> list){
        super(fm);
        itempagers = list;
    }

    @Override public int getCount() { return itempagers.size(); }

    @Override public Fragment getItem(int position) {
        // Returns the same instance each time rather than creating a new one, so the list must
        // hold a fragment for every index up to getCount() - 1.
        return itempagers.get(position);
    }
}
