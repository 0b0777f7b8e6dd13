/*
 * Gives a ViewPager one AzBookListPager page per book category and uses the category name as the
 * tab title. The constructor creates all pagers up front, index-aligned with the categories, and
 * they are reused rather than recreated. mLstPager is filled only there, so it matches getCount
 * only while the category list keeps its original size. instantiateItem attaches a pager's root
 * view and hands it its category id.
 */
package com.evrirex.parentsmeeting.modules.englishbook.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.parentsmeeting.modules.englishbook.activity.BookListActivity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.PicBookCatEntity;
import com.evrirex.parentsmeeting.modules.englishbook.fragment.AzBookListPager;

import java.util.ArrayList;
import java.util.List;

public class AzPageAdapter extends PagerAdapter {
    private List<PicBookCatEntity.ListBean> mLstSubject;
    private List<AzBookListPager> mLstPager;
    /**
     * Counts how many more getItemPosition calls must still answer POSITION_NONE after the last
     * notifyDataSetChanged.
     */
    private int mChildCount = 0;

    public AzPageAdapter(BookListActivity mActivity, List<PicBookCatEntity.ListBean> lstSubject) {
        mLstPager = new ArrayList<>();
        mLstSubject = lstSubject;
        for (int n = 0; n < mLstSubject.size(); n++) {
            mLstPager.add(new AzBookListPager(mActivity));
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
        // With 3 categories, the first 3 calls after a notify return POSITION_NONE, so the
        // ViewPager drops and re-instantiates each live page. Later calls fall back to the default
        // POSITION_UNCHANGED.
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
        // This runs on every attach, including the rebuilds forced above, so the pager gets its
        // category id again each time.
        mLstPager.get(position).onPageSelected(String.valueOf(mLstSubject.get(position).catId));
        // The root view serves as the page key, which is why isViewFromObject compares by identity
        // and destroyItem casts the key to View.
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

    public AzBookListPager getCurrentItem(int position) {
        return mLstPager.get(position);
    }

    public void refreshBookList(int pos) {
        mLstPager.get(pos).onRefreshPage();
    }

    public void refreshAll() {
        for (int i = 0; i < mLstPager.size(); i++) {
            mLstPager.get(i).onRefreshPage();
        }
    }
}
