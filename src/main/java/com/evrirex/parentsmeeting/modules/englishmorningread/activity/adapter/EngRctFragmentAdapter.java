/*
 * Feeds a tab pager with two fixed fragments, buckle mode first and frame mode second. Both
 * receive the same Bundle, which carries the help entity under "rct_help_entity". Tab titles come
 * from mTitles by index, so the order of the list and of the array must match. The two public
 * methods reach into the buckle fragment directly, pausing or resuming it and setting its mode.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity.adapter;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evrirex.parentsmeeting.modules.englishmorningread.activity.fragment.EnMorBuckleModeFragment;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.fragment.EnMorFrameModeFragment;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.EnglishReadRctHelpEntity;

import java.util.ArrayList;
import java.util.List;

public class EngRctFragmentAdapter extends FragmentPagerAdapter {

    String[] mTitles = {"扣字记忆", "图文记忆"};
    private List<Fragment> mFragmentlist = new ArrayList<>();
    EnglishReadRctHelpEntity mEnglishReadRctHelpEntity;

    private EnMorFrameModeFragment mEnMorFrameModeFragment;
    private EnMorBuckleModeFragment mEnMorBuckleModeFragment;

    public EngRctFragmentAdapter(FragmentManager fm, EnglishReadRctHelpEntity englishReadRctHelpEntity) {
        super(fm);
        mEnglishReadRctHelpEntity = englishReadRctHelpEntity;
        Bundle bundle = new Bundle();
        bundle.putSerializable("rct_help_entity", mEnglishReadRctHelpEntity);
        mEnMorFrameModeFragment = new EnMorFrameModeFragment();
        mEnMorFrameModeFragment.setArguments(bundle);
        mEnMorBuckleModeFragment = new EnMorBuckleModeFragment();
        mEnMorBuckleModeFragment.setArguments(bundle);
        // The fragments were just constructed and are not added yet, so both checks pass and the
        // list always ends up as buckle then frame.
        if (!mEnMorBuckleModeFragment.isAdded()) {
            mFragmentlist.add(mEnMorBuckleModeFragment);
        }
        if (!mEnMorFrameModeFragment.isAdded()) {
            mFragmentlist.add(mEnMorFrameModeFragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentlist.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from the titles array (2), not from mFragmentlist, so getItem relies on
        // the list holding at least as many fragments.
        return mTitles.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    /**
     * Calls the fragment's onPause directly and then stores the given mode. onBuckleResume
     * reverses this, resetting the mode to 0 before calling onResume.
     */
    public void onBucklePause(int mode) {
        if (mEnMorBuckleModeFragment != null) {
            mEnMorBuckleModeFragment.onPause();
            mEnMorBuckleModeFragment.setCurMode(mode);
        }
    }

    public void onBuckleResume() {
        if (mEnMorBuckleModeFragment != null) {
            mEnMorBuckleModeFragment.setCurMode(0);
            mEnMorBuckleModeFragment.onResume();
        }
    }

}
