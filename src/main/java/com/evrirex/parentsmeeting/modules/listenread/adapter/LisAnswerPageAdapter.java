/*
 * Serves a fixed list of page fragments given at construction, and both the page count and each
 * page come straight from that list. getItem returns the existing fragment instance at that index
 * instead of building a new one.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.evrirex.parentsmeeting.modules.listenread.ui.LisAnswerAnsPageFragment;

import java.util.List;

public class LisAnswerPageAdapter extends FragmentStatePagerAdapter {
    private List<LisAnswerAnsPageFragment> itempagers;
    private String[] arguments;

    public LisAnswerPageAdapter(FragmentManager fm, List<LisAnswerAnsPageFragment> list) {
        super(fm);
        itempagers = list;
    }

    @Override
    public int getCount() {
        return itempagers.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Position must be within the list; the same object is returned each time it is asked for.
        return itempagers.get(position);
    }

}
