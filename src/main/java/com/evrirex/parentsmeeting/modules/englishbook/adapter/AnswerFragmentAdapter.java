/*
 * Feeds a ViewPager from a public list of quiz fragments that callers fill, and can rebuild that
 * list from saved state. getItem returns the instance already held in the list rather than
 * creating one.
 */
package com.evrirex.parentsmeeting.modules.englishbook.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evrirex.parentsmeeting.modules.englishbook.fragment.AnswerPagerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The quiz pages of a book, one AnswerPagerFragment a question.
 */
public class AnswerFragmentAdapter extends FragmentPagerAdapter {
    public List<AnswerPagerFragment> fragmentList = new ArrayList<>();

    private FragmentManager fm;
    private int mChildCount = 0;

    public AnswerFragmentAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    /**
     * Setting mChildCount to the page count makes that many following getItemPosition calls return
     * POSITION_NONE, so the pager destroys and re-creates every current page. With 3 pages, the
     * first three calls return POSITION_NONE and later calls fall back to the default.
     */
    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    private void addFragment(AnswerPagerFragment fragment) {
        // Null and already-held fragments are skipped, so a repeated restore adds no duplicates.
        if (fragment != null && !fragmentList.contains(fragment)) {
            fragmentList.add(fragment);
        }
    }

    public void restoreFragments(Bundle savedInstanceState) {
        // The pages the fragment manager saved under "tab:<n>", itemCount of them.
        int count = savedInstanceState.getInt("itemCount");
        for (int i = 0; i < count; i++) {
            addFragment((AnswerPagerFragment)fm.getFragment(savedInstanceState, getKey() + i));
        }
    }

    private String getKey() {
        return "tab:";
    }

}
