package com.evrirex.parentsmeeting.modules.englishbook.base;

import android.app.FragmentTransaction;
import android.os.Bundle;

import com.evrirex.common.base.XesActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the reading page: its content is a stack of AbstractEnglishbookFragment pages in the
 * container fragmentLayoutId(); startFragment shows a new page over the others, back closes the
 * top page while more than one is open.
 */
public abstract class BaseEnglishbookActivity extends XesActivity {
    public Bundle mSavedInstanceState;
    protected final List<AbstractEnglishbookFragment> mFragmentStack = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        if (isFinishing()) {
            return;
        }
        initView();
        initData();
        initListener();
    }

    protected abstract int fragmentLayoutId();

    protected abstract int getContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * Told after back closed a page, with the pages left.
     */
    protected abstract void onBackPressedNotice(List<AbstractEnglishbookFragment> fragmentStack);

    public <T extends AbstractEnglishbookFragment> T fragment(Class<T> cls, Bundle bundle) {
        try {
            T fragment = cls.newInstance();
            fragment.setArguments(bundle);
            return fragment;
        } catch (Exception e) {
            throw new IllegalArgumentException(cls.getName(), e);
        }
    }

    public void startFragment(AbstractEnglishbookFragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (!mFragmentStack.isEmpty()) {
            transaction.hide(mFragmentStack.get(mFragmentStack.size() - 1));
        }
        transaction.add(fragmentLayoutId(), fragment);
        transaction.commitAllowingStateLoss();
        mFragmentStack.add(fragment);
    }

    /**
     * Closes the top page when another is under it; false when only one page is open.
     */
    protected boolean onBackStackFragment() {
        if (mFragmentStack.size() <= 1) {
            return false;
        }
        AbstractEnglishbookFragment top = mFragmentStack.remove(mFragmentStack.size() - 1);
        getFragmentManager().beginTransaction()
                .remove(top)
                .show(mFragmentStack.get(mFragmentStack.size() - 1))
                .commitAllowingStateLoss();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (onBackStackFragment()) {
            onBackPressedNotice(mFragmentStack);
        } else {
            super.onBackPressed();
        }
    }
}
