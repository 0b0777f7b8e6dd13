/*
 * Supplies a ViewPager with answer pages taken by index from a fragment list given at
 * construction. The page count is the list size, and the list is held by reference.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evrirex.parentsmeeting.modules.listenread.ui.LisChoAnsPageFragment;

import java.util.List;

public class AnswerPageAdapter extends FragmentStatePagerAdapter {

    private List<LisChoAnsPageFragment> itempagers;

    private String[] arguments;

    public AnswerPageAdapter(FragmentManager fm,List<LisChoAnsPageFragment> itempagers) {
        super(fm);
        this.itempagers = itempagers;
    }

    @Override
    public int getCount() {
        return itempagers.size();
    }

    @Override
    public Fragment getItem(int position) {
        return itempagers.get(position);
    }
}
