/*
 * Shows one fragment from a list inside a container view and hides the others, using one
 * FragmentManager transaction for each switch. setFragments must come first, because it stores the
 * list, the manager and the container id that setCurrentItem and laterInit read. When either is
 * missing, those two methods throw in builds where AppConfig.isPulish is false and return silently
 * otherwise. A fragment is added the first time it is selected, or all are added hidden at once by
 * laterInit, with tags from makeFragmentTag. destroy clears the list, the manager and the
 * listener, so later calls hit the missing-state check.
 */
package com.evrirex.common.util;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evrirex.common.config.AppConfig;

import java.util.ArrayList;

/**
 * Fragment切换器,负责Fragment的切换问题
 * <p><p>使用方法:
 * <p><0/>在Fragment的生命周期onCreateView中如下:</>
 * <br/>setFragments(fragmentList,getChildFragmentManage(),R.id.fragment_content);
 * <br/><1/>使用setCurrentItem(int) 切换Fragment</1>
 * <br/>
 * <p><2/>使用 FragmentActivity 如下:</2>
 * <br/>setFragments(fragmentList,getSupportFragmentManager(),R.id.fragment_content);
 * <br/><3/>使用setCurrentItem(int) 切换Fragment</3>
 */

public class FragmentSwitcher {
    /**
     * Stored by reference, so changes the caller makes to the list later shift which fragment each
     * index means.
     */
    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;
    private int containerId;

    private OnFragmentSelectedListener listener;
    /**
     * Last index that was switched to successfully; it is 0 until the first valid switch.
     */
    private int currentItem;
    private GenerateFragmentTag generateFragmentTag;

    /** 设置对应的Fragment
     * @param fragmentList 存放Fragment的集合
     * @param manager      传入Fragment下的FragmentMangage或FragmentActivity下SupportFragmentMangage
     * @param frameLayoutId 用于添加的容器
     * */
    public void setFragments(ArrayList<Fragment> fragmentList, FragmentManager manager, @IdRes int frameLayoutId) {
        // -1 means only store the state and show nothing yet.
        setFragments(fragmentList, manager, frameLayoutId, -1);
    }


    public void setFragments(ArrayList<Fragment> fragmentList, FragmentManager manager, @IdRes int frameLayoutId, int currentItem) {
        this.fragments = fragmentList;
        this.fragmentManager = manager;
        this.containerId = frameLayoutId;
        if (currentItem >= 0) {
            setCurrentItem(currentItem);
        }
    }

    public void setOnFragmentSelectedListener(OnFragmentSelectedListener listener) {
        this.listener = listener;
    }

    /**
     *
     * 切换Fragment
     * @param index 切换的Fragment 对应的 下标
     */
    public void setCurrentItem(int index) {
        if (fragmentManager == null || fragments == null) {
            if (!AppConfig.isPulish) {
                throw new IllegalStateException("FragmentManage or FragmentList is null");
            } else {
                return;
            }
        }
        // An out-of-range index is ignored: currentItem is unchanged and the listener is not
        // called.
        if (fragments.size() <= index || index < 0) {
            return;
        }
        this.currentItem = index;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // One pass builds one transaction. The target is added if needed and then shown, and the
        // others are hidden only if they are added and still marked visible, so fragments that
        // were never added stay unadded.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (index == i) {
                if (!fragment.isAdded()) {
                    transaction.add(containerId, fragment, makeFragmentTag(fragment, containerId, i));
                }
                // The visibility hints are set on the fragment object itself, before the commit,
                // so the fragment already sees them when its show is applied.
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
                transaction.show(fragment);
            } else if (fragment.isAdded() && fragment.getUserVisibleHint()) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
                transaction.hide(fragment);
            }
        }
        // commitNow runs synchronously, so the fragments are attached before the listener fires.
        // Allowing state loss lets this run after onSaveInstanceState, but a switch made then may
        // not be restored.
        transaction.commitNowAllowingStateLoss();
        // Also fires when index equals the item that is already current.
        if (listener != null) {
            listener.onSelected(index);
        }
    }

    public void laterInit() {
        if (fragmentManager == null || fragments == null) {
            if (!AppConfig.isPulish) {
                throw new IllegalStateException("FragmentManage or FragmentList is null");
            } else {
                return;
            }
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            // Only fragments that are not yet added get added, and they are added hidden, so
            // calling this after setCurrentItem preloads the rest and leaves the current fragment
            // visible.
            if (!fragment.isAdded()) {
                transaction.add(containerId, fragment, makeFragmentTag(fragment, containerId, i));
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
                transaction.hide(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public String makeFragmentTag(Fragment fragment, int containerId, int index) {
        if (generateFragmentTag != null) {
            return generateFragmentTag.generate(fragment, containerId, index);
        }
        // The default tag joins container id and index with no separator; for example, container
        // 2131 and index 0 give "xes:switcher21310".
        return "xes:" + "switcher" + containerId + index;
    }

    public void setGenerateFragmentTag(GenerateFragmentTag generateFragmentTag) {
        this.generateFragmentTag = generateFragmentTag;
    }

    /**
     * Lets the caller choose the tags, for example so that fragments can later be found by their
     * tag.
     */
    public interface GenerateFragmentTag {
        String generate(Fragment fragment, int containerId, int index);
    }

    /**
     * Fragment切换监听
     */
    public interface OnFragmentSelectedListener {
        void onSelected(int index);
    }

    /**
     * Does not remove the fragments from the manager, and does not reset currentItem or the tag
     * generator.
     */
    public void destroy() {
        fragments = null;
        fragmentManager = null;
        listener = null;
    }
}
