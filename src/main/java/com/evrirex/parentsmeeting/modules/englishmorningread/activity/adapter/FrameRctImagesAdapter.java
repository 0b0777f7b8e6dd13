/*
 * Pages a fixed list of caller-supplied views, loading into each view the image URL at the same
 * index in the help entity's image list. The generic entity is cast to EnglishReadRctHelpEntity at
 * construction. The page views are reused rather than created, so instantiateItem first detaches a
 * view from any earlier parent.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.englishmorningread.R;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.EnglishReadRctHelpEntity;

import java.util.List;

public class FrameRctImagesAdapter<T> extends PagerAdapter {

    private final EnglishReadRctHelpEntity mEnglishReadRctHelpEntity;
    private Context mComtext;
    private List<View> mViews;

    public FrameRctImagesAdapter(FragmentActivity context, T entity, List<View> views) {
        mComtext = context;
        // Any entity that is not an EnglishReadRctHelpEntity throws ClassCastException here.
        mEnglishReadRctHelpEntity = (EnglishReadRctHelpEntity) entity;
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A view can have only one parent. removeAllViews clears every child of that old parent,
        // not just this view.
        ViewParent parent = mViews.get(position).getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeAllViews();
        }
        View view = mViews.get(position);
        // Each view must be an ImageView, and getmImageUrls must have at least as many entries as
        // mViews; position 2 loads URL 2 into view 2.
        ImageLoader.with(mComtext).load(mEnglishReadRctHelpEntity.getmImageUrls().get(position))
                .placeHolder(R.drawable.bg_english_morningread_dynamic_default)
                .error(R.drawable.bg_english_morningread_dynamic_default).into((ImageView) view);
        container.addView(view);
        // The view itself is the page key, which is why isViewFromObject compares by identity.
        return mViews.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(mViews.get(position));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }


}
