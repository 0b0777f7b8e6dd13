/*
 * Feeds a ViewPager from a public list of listening fragments, can rebuild that list from saved
 * state, and forwards playback calls to the page at a given position. getItem returns the instance
 * already held in the list, and after a data change every page is re-created.
 */
package com.evrirex.parentsmeeting.modules.englishbook.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evrirex.parentsmeeting.modules.englishbook.fragment.ListenPagerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The listening pages of a book (one ListenPagerFragment a page); play and stop act on one page.
 */
public class ListenFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Callers fill this list directly, and a change shows only after notifyDataSetChanged is
     * called.
     */
    public List<ListenPagerFragment> fragmentList = new ArrayList<>();

    private FragmentManager fm;
    private int mChildCount = 0;

    public ListenFragmentAdapter(FragmentManager fm) {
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
     * POSITION_NONE, so all current pages are re-created. With 4 pages, four calls return
     * POSITION_NONE and later calls get the default again.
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

    private void addFragment(ListenPagerFragment fragment) {
        // Skips null and already-listed fragments, which keeps a repeated restore from doubling
        // pages.
        if (fragment != null && !fragmentList.contains(fragment)) {
            fragmentList.add(fragment);
        }
    }

    public void restoreFragments(Bundle savedInstanceState) {
        // The pages the fragment manager saved under "tab:<n>", itemCount of them.
        int count = savedInstanceState.getInt("itemCount");
        for (int i = 0; i < count; i++) {
            addFragment((ListenPagerFragment)fm.getFragment(savedInstanceState, getKey() + i));
        }
    }

    private String getKey() {
        return "tab:";
    }

    /**
     * The delegates below do nothing for a position out of range.
     */
    public void play(int position) {
        if (position >= 0 && position < fragmentList.size()) {
            fragmentList.get(position).playEnglishVoice(0);
        }
    }

    public void stop(int position) {
        if (position >= 0 && position < fragmentList.size()) {
            fragmentList.get(position).stopEnglishVoice();
        }
    }

    public void onPlayCompleted(int position) {
        if (position >= 0 && position < fragmentList.size()) {
            fragmentList.get(position).onPlayCompleted();
        }
    }

    /**
     * Unlike the positional calls, this one reaches every held page.
     */
    public void removeNextPageMessage() {
        for (ListenPagerFragment fragment : fragmentList) {
            fragment.removeNextPageMessage();
        }
    }
}
