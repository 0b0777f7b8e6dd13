/*
 * Feeds a ViewPager with one book-list page per category, creating all ReBookListPager instances
 * up front and showing each category's catName as the tab title. Each page's root view serves as
 * the pager's key object. Instantiating a page also tells it which catId to load. Calling
 * notifyDataSetChanged forces every current page to be rebuilt.
 */
package com.evrirex.parentsmeeting.modules.englishbook.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.parentsmeeting.modules.englishbook.activity.BookListActivity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.PicBookCatEntity;
import com.evrirex.parentsmeeting.modules.englishbook.fragment.ReBookListPager;

import java.util.ArrayList;
import java.util.List;

public class RePageAdapter extends PagerAdapter {
    private List<PicBookCatEntity.ListBean> mLstSubject;
    private List<ReBookListPager>  mLstPager;
    private int mChildCount = 0;

    /**
     * Pagers are built once here, one per entry, so lstSubject must keep its size afterwards or
     * position lookups will not match.
     */
    public RePageAdapter(BookListActivity mActivity, List<PicBookCatEntity.ListBean> lstSubject) {
        mLstPager = new ArrayList<>();
        mLstSubject = lstSubject;
        for (int i = 0; i < mLstSubject.size(); i++) {
            mLstPager.add(new ReBookListPager(mActivity));
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mLstSubject.get(position).catName;
    }

    @Override
    public int getCount() {
        return mLstSubject.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // After notifyDataSetChanged, the next getCount() calls answer POSITION_NONE, so the
        // ViewPager drops and re-instantiates those pages, which re-runs onPageSelected. With 3
        // categories, the first 3 calls return NONE and later ones fall back to the default.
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
        mLstPager.get(position).onPageSelected(String.valueOf(mLstSubject.get(position).catId));
        return mLstPager.get(position).getRootView();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    public ReBookListPager getCurrentItem(int position){
        return mLstPager.get(position);
    }

    public void refreshBookList(int position){

        mLstPager.get(position).onRefreshPage();
    }
}
