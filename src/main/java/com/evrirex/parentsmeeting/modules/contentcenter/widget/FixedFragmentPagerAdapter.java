package com.evrirex.parentsmeeting.modules.contentcenter.widget;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * FragmentPagerAdapter that lets a subclass refresh a fragment the manager kept (detached) before
 * the pager attaches it again, since getItem is not called for such a page.
 */
public abstract class FixedFragmentPagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager mFragmentManager;

    public FixedFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }

    /**
     * Called with a fragment the manager still holds for this position, before it is attached.
     */
    protected void onPreAttach(Fragment fragment, int position) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same tag FragmentPagerAdapter gives its pages.
        String tag = "android:switcher:" + container.getId() + ":" + getItemId(position);
        Fragment kept = mFragmentManager.findFragmentByTag(tag);
        if (kept != null) {
            onPreAttach(kept, position);
        }
        return super.instantiateItem(container, position);
    }
}
