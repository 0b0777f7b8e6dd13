/*
 * Keeps a list that mirrors, in the same order, the fragments added to one container.
 * startFragment and onBackPressed each update the FragmentManager and the list together. The last
 * list entry is always the visible page. Subclasses supply the container id and react to pops
 * through onBackPressedNotice.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.evrirex.common.base.XesActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 以栈管理页面内 Fragment 的作业页：startFragment 压入并显示新页，返回时弹出顶页、显示下一页，
 * 只剩一页时关闭 Activity
 */
public abstract class BaseHomeworkActivity extends XesActivity {

    /**
     * Stays in step with the FragmentManager only if it is changed solely through startFragment
     * and onBackPressed.
     */
    protected final List<BaseHomeworkFragment> mFragmentStack = new ArrayList<>();

    /**
     * Fragment 容器的 id
     */
    protected abstract int fragmentLayoutId();

    /**
     * 返回弹出一页后，以剩下的页通知
     */
    protected abstract void onBackPressedNotice(List<BaseHomeworkFragment> fragmentStack);

    /**
     * Creates the fragment through its no-arg constructor. A class without an accessible one
     * surfaces as IllegalArgumentException carrying the class name.
     */
    public <T extends BaseHomeworkFragment> T fragment(Class<T> cls, Bundle bundle) {
        try {
            T fragment = cls.newInstance();
            fragment.setArguments(bundle);
            return fragment;
        } catch (Exception e) {
            throw new IllegalArgumentException(cls.getName(), e);
        }
    }

    public void startFragment(BaseHomeworkFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // On the first page there is nothing to hide yet.
        if (!mFragmentStack.isEmpty()) {
            transaction.hide(mFragmentStack.get(mFragmentStack.size() - 1));
        }
        transaction.add(fragmentLayoutId(), fragment);
        // Allows commit after state is saved, at the cost of losing the change on restore. The
        // list is pushed right away even though the commit runs later.
        transaction.commitAllowingStateLoss();
        mFragmentStack.add(fragment);
    }

    @Override
    public void onBackPressed() {
        // With one page, for example, back finishes the activity without popping, so the first
        // page is never removed.
        if (mFragmentStack.size() <= 1) {
            finish();
            return;
        }
        // Popping before the show call makes size minus one point at the new top.
        BaseHomeworkFragment top = mFragmentStack.remove(mFragmentStack.size() - 1);
        getSupportFragmentManager().beginTransaction()
                .remove(top)
                .show(mFragmentStack.get(mFragmentStack.size() - 1))
                .commitAllowingStateLoss();
        // Called after the transaction is scheduled, with the list already shorter by one.
        onBackPressedNotice(mFragmentStack);
    }
}
