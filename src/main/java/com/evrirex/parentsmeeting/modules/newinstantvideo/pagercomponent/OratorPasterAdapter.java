/*
 * Backs a ViewPager with a fixed list of prebuilt views: each page position maps to the view at
 * the same index, which is attached to the container when the pager requests that page and
 * detached when the pager discards it, with titles read from a parallel list.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.pagercomponent;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

import java.util.List;

public class OratorPasterAdapter extends PagerAdapter {
    private List<View> views;
    private List<String> titles;

    public OratorPasterAdapter(List<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The same View instance serves its position every time, so destroyItem must detach it
        // before it can be added again; Android refuses to add a view that already has a parent.
        View view = views.get(position);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        view.setPadding(XesDensityUtils.dp2px(10), 0, XesDensityUtils.dp2px(10), 0);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && titles.get(position) != null) {
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
