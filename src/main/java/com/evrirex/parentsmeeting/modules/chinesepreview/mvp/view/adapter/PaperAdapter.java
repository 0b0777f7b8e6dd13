/*
 * Feeds a ViewPager with the root views of a list of question pagers, one page per list entry.
 * instantiateItem detaches each root view from any earlier parent, adds it to the container and
 * returns the view itself as the page key. isViewFromObject then matches pages by identity, and
 * destroyItem removes that same view. setListPager swaps in a new list and tells the pager to
 * recount.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.practice.JuniorQuestionPager;

import java.util.List;

public class PaperAdapter extends PagerAdapter {

    public void setListPager(List<JuniorQuestionPager> listPager) {
        mListPager = listPager;
        notifyDataSetChanged();
    }

    private List<JuniorQuestionPager> mListPager;

    public PaperAdapter(List<JuniorQuestionPager> listPager){
        mListPager = listPager;
    }

    @Override
    public int getCount() {
        // When XesEmptyUtils reports the list as empty, the pager shows no pages.
        if (XesEmptyUtils.isEmpty(mListPager)) {
            return 0;
        }
        return mListPager.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A position past the list's last index adds nothing and returns null.
        if (position > mListPager.size() - 1) {
            return null;
        }
        // A View can have only one parent, and adding one that is still attached elsewhere throws,
        // so it is detached first.
        if (mListPager.get(position).getRootView().getParent() != null) {
            ((ViewGroup) mListPager.get(position).getRootView().getParent()).removeView(mListPager.get(position).getRootView());
        }
        container.addView(mListPager.get(position).getRootView());
        // Returning the root view as the key lets isViewFromObject compare by identity and lets
        // destroyItem cast the key back to View.
        return mListPager.get(position).getRootView();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
