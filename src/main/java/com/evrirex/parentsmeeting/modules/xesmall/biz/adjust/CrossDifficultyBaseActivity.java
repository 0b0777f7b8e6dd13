/*
 * Base for adjustment screens that keep their inner pages in a list used as a stack. onCreate sets
 * the subclass layout and then runs initView, initListener and initData in that order. Moving
 * forward hides or removes the current top and adds the new page to the container, optionally
 * pushing it. A back press pops and shows the page beneath, finishes the activity when none
 * remains below, and then always reports the remaining stack to the subclass.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evrirex.common.base.BaseActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.fragment.CrossDifficultyBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 调课页面基类：以栈管理页面内的二级 fragment。startFragment 隐藏当前页并压入新页，
 * 返回时弹出顶页、显示下一页并通知它 onReStart，只剩一页时关闭页面
 */
public abstract class CrossDifficultyBaseActivity extends BaseActivity {

    /**
     * The top of the stack is the last element; only pages started with addToStack are tracked, so
     * untracked pages are not removed by back presses or clearFragmentStackData.
     */
    protected List<CrossDifficultyBaseFragment> mFragmentStack = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        initView();
        initListener();
        initData();
    }

    protected abstract int getContentView();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    /**
     * Fragment 容器的 id
     */
    protected abstract int fragmentLayoutId();

    /**
     * 返回弹出一页后，以剩下的页通知
     */
    protected abstract void onBackPressedNotice(List<CrossDifficultyBaseFragment> fragmentStack);

    public <T extends CrossDifficultyBaseFragment> T fragment(Class<T> clazz, Bundle args) {
        // Fragment.instantiate builds the page through its no-argument constructor and attaches
        // args; the cast to T holds because the class it creates is clazz itself.
        return (T) Fragment.instantiate(this, clazz.getName(), args);
    }

    public <T extends CrossDifficultyBaseFragment> void startFragment(Class<T> clazz, boolean addToStack) {
        startFragment(fragment(clazz, null), addToStack);
    }

    public <T extends CrossDifficultyBaseFragment> void startFragment(T fragment, boolean addToStack) {
        // The current top, or null when the stack is empty, is the page to hide.
        CrossDifficultyBaseFragment top = mFragmentStack.isEmpty() ? null : mFragmentStack.get(mFragmentStack.size() - 1);
        // Passes -1 as requestCode and false for removeFrom, so the previous top stays in the
        // container, hidden.
        startFragment(top, fragment, addToStack, -1, false);
    }

    /**
     * 从 from 跳到 to：from 隐藏（removeFrom 时移除），to 加入容器；addToStack 时 to 压栈，返回可回到 from
     */
    public void startFragment(CrossDifficultyBaseFragment from, CrossDifficultyBaseFragment to, boolean addToStack,
                              int requestCode, boolean removeFrom) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (from != null) {
            if (removeFrom) {
                transaction.remove(from);
                // Removing from also drops it from the stack, so back navigation skips it.
                mFragmentStack.remove(from);
            } else {
                transaction.hide(from);
            }
        }
        transaction.add(fragmentLayoutId(), to);
        // commitAllowingStateLoss lets the switch run even after state has been saved, but the
        // change is not part of the saved state if the activity is later restored.
        transaction.commitAllowingStateLoss();
        // The stack is updated right after commit, even though the transaction itself runs
        // asynchronously.
        if (addToStack) {
            mFragmentStack.add(to);
        }
    }

    /**
     * 弹出顶页并显示下一页；只剩一页（或没有页）时返回 false
     */
    protected boolean onBackStackFragment() {
        // With one page or none there is nothing to go back to; sizes 0 and 1 both return false.
        if (mFragmentStack.size() <= 1) {
            return false;
        }
        CrossDifficultyBaseFragment top = mFragmentStack.remove(mFragmentStack.size() - 1);
        CrossDifficultyBaseFragment next = mFragmentStack.get(mFragmentStack.size() - 1);
        getFragmentManager().beginTransaction().remove(top).show(next).commitAllowingStateLoss();
        // onReStart is called right after the commit is queued, so the show may not have run yet
        // when it is called.
        next.onReStart();
        return true;
    }

    /**
     * 移除栈中所有页
     */
    protected void clearFragmentStackData() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (CrossDifficultyBaseFragment fragment : mFragmentStack) {
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
        // The list is cleared only after every removal is queued, so the loop went through the
        // complete stack.
        mFragmentStack.clear();
    }

    @Override
    public void onBackPressed() {
        if (!onBackStackFragment()) {
            finish();
        }
        // Runs on both outcomes, including right after finish, so subclasses see the stack even
        // while the activity is closing.
        onBackPressedNotice(mFragmentStack);
    }
}
