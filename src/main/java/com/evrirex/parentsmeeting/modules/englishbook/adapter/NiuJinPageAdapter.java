/*
 * Gives a ViewPager one NiujinBookListPager page per book category, with tab titles from the
 * category names. Pagers are built once in the constructor, index-aligned with the categories, and
 * reused. instantiateItem attaches a pager's root view and hands it its category id.
 * notifyDataSetChanged makes the next getCount() position queries answer POSITION_NONE, so every
 * live page is rebuilt.
 */
package com.evrirex.parentsmeeting.modules.englishbook.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.parentsmeeting.modules.englishbook.activity.BookListActivity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.PicBookCatEntity;
import com.evrirex.parentsmeeting.modules.englishbook.fragment.NiujinBookListPager;

import java.util.ArrayList;
import java.util.List;

public class NiuJinPageAdapter extends PagerAdapter {
    private List<PicBookCatEntity.ListBean> mLstSubject;
    private List<NiujinBookListPager> mLstPager;
    /**
     * Counts how many more getItemPosition calls must still return POSITION_NONE after the last
     * notify.
     */
    private int mChildCount = 0;

    public NiuJinPageAdapter(BookListActivity mActivity, List<PicBookCatEntity.ListBean> lstSubject) {
        mLstPager = new ArrayList<>();
        mLstSubject = lstSubject;
        for (int n = 0; n < mLstSubject.size(); n++) {
            mLstPager.add(new NiujinBookListPager(mActivity));
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mLstSubject.get(position).catName;
    }

    @Override
    public int getCount() {
        return mLstSubject.size();
    }

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // With 4 categories, the first 4 calls after a notify force rebuilds; later calls fall
        // back to the default POSITION_UNCHANGED.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(mLstPager.get(position).getRootView());
        // This runs on every attach, so a rebuilt page gets its category id again.
        mLstPager.get(position).onPageSelected(String.valueOf(mLstSubject.get(position).catId));
        // The root view is the page key, which is why isViewFromObject compares by identity and
        // destroyItem removes the key as a View.
        return mLstPager.get(position).getRootView();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public NiujinBookListPager getCurrentItem(int position) {
        return mLstPager.get(position);
    }

    public void refreshBookList(int pos) {
        // Refreshes only the pager at pos; the index must be within the category count.
        mLstPager.get(pos).onRefreshPage();
    }
}
