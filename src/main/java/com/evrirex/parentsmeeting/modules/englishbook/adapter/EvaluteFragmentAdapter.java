/*
 * Holds the evaluation fragments shown in a ViewPager and forwards per-page commands to the
 * fragment at a given index. Fragments are added to the public fragmentList from outside or
 * restored from a saved Bundle. saveFragments and restoreFragments store them through the
 * FragmentManager under the keys "tab:0", "tab:1" and so on, together with an itemCount entry.
 * notifyDataSetChanged makes every current page rebuild once.
 */
package com.evrirex.parentsmeeting.modules.englishbook.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evrirex.parentsmeeting.modules.englishbook.fragment.EvalutePagerFragment;

import java.util.ArrayList;
import java.util.List;

public class EvaluteFragmentAdapter extends FragmentPagerAdapter {
    public List<EvalutePagerFragment> fragmentList = new ArrayList<>();

    private FragmentManager fm;
    /**
     * Counts the POSITION_NONE answers still owed after notifyDataSetChanged.
     */
    private int mChildCount = 0;

    public EvaluteFragmentAdapter(FragmentManager fm) {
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

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // The first getCount() calls after a notify return POSITION_NONE, so the pager re-fetches
        // each page through getItem instead of keeping the old fragment.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    private void addFragment(EvalutePagerFragment fragment) {
        // Skips null and fragments already in the list, so restoring into a non-empty adapter adds
        // no duplicates.
        if (fragment != null && !fragmentList.contains(fragment)) {
            fragmentList.add(fragment);
        }
    }

    public void restoreFragments(Bundle savedInstanceState) {
        // getInt gives 0 when itemCount is absent, so such a bundle restores nothing.
        int count = savedInstanceState.getInt("itemCount");
        for (int i = 0; i < count; i++) {
            // Index i is read back under "tab:" + i; for example the third fragment uses "tab:2",
            // the same key saveFragments wrote.
            addFragment((EvalutePagerFragment)fm.getFragment(savedInstanceState, getKey() + i));
        }
    }

    private String getKey() {
        return "tab:";
    }

    public void saveFragments(Bundle outState) {
        for (int i = 0; i < getFragmentCount(); i++) {
            if (i < fragmentList.size()) {
                fm.putFragment(outState, getKey() + i, getItem(i));
            }
        }
        // Stored so restoreFragments knows how many tab keys to read back.
        outState.putInt("itemCount", fragmentList.size());
    }

    private int getFragmentCount() {
        return fragmentList.size();
    }

    public void initVoiceTempArray(int position) {
        // An index at or past the list size is ignored here and in the forwarding methods below.
        if (fragmentList != null && fragmentList.size() > position) {
            fragmentList.get(position).initVoiceTempArray();
        }
    }

    public void prepareEvalute(int position) {
        if (fragmentList != null && fragmentList.size() > position) {
            fragmentList.get(position).prepareEvalute();
        }
    }

    public void resetTxtColor(int position) {
        if (fragmentList != null && fragmentList.size() > position) {
            fragmentList.get(position).resetTxtColor();
        }
    }

    public void evalute(int position) {
        if (fragmentList != null && fragmentList.size() > position) {
            fragmentList.get(position).evalute();
        }
    }

    public void stopEvalute(int position) {
        if (fragmentList != null && fragmentList.size() > position) {
            fragmentList.get(position).stopEvalute();
        }
    }

    public boolean isPlayingDingMusic(int position) {
        if (fragmentList != null && fragmentList.size() > position) {
            return fragmentList.get(position).isPlayingDingMusic();
        }
        // Returns false when no fragment exists at that index.
        return false;
    }

    public void cancelEvalute(int position) {
        // This call has no size check, so the index must point at an existing fragment.
        fragmentList.get(position).cancelEvalute();
    }

    public void onPlayProgress(int position, int currentPos) {
        if (fragmentList != null && fragmentList.size() > position) {
            fragmentList.get(position).onPlayProgress(currentPos);
        }
    }
}
