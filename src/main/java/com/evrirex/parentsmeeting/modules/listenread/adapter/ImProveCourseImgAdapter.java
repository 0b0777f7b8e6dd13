/*
 * ViewPager adapter that shows a fixed, caller-built list of views, one per page, and reports the
 * index of a page when it is tapped.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 提升推荐课程的图片轮播，点击一页回调其下标
 */
public class ImProveCourseImgAdapter extends PagerAdapter {

    /**
     * Each view is its own page key, and a view can be attached to only one parent at a time.
     */
    private final List<View> mViews;
    private OnImageClickListener mOnImageClickListener;

    public ImProveCourseImgAdapter(List<View> views) {
        mViews = views;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        mOnImageClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself, so identity comparison is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = mViews.get(position);
        container.addView(view);
        // The click listener keeps this page's position; the registered listener is read at click
        // time, so setting it after the pages are built still works.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnImageClickListener != null) {
                    mOnImageClickListener.onImageClick(position);
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Detaches the page so the same view object can be added again when the pager shows it
        // later.
        container.removeView((View) object);
    }

    public interface OnImageClickListener {
        void onImageClick(int id);
    }
}
