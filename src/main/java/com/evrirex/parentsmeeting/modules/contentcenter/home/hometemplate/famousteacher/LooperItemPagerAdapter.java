/*
 * Feeds a classic ViewPager with pages built by a LooperViewHolder, using an apparently endless
 * page count when there are several items. instantiateItem creates and adds a fresh view for each
 * page, folds the virtual position back to a list index through LooperView.getRealPosition, and
 * binds it with the section entity. The view itself serves as the page key, which destroyItem
 * removes and isViewFromObject compares by identity.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.parentsmeeting.modules.contentcenter.home.banner.looper.LooperView;
import com.evrirex.parentsmeeting.modules.contentcenter.home.banner.looper.LooperViewHolder;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;

import java.util.List;

public class LooperItemPagerAdapter extends PagerAdapter {

    private LooperViewHolder viewHolder;
    private BaseItemListTemplateEntity columnNormalEntity;
    private List<BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg>> list;

    public LooperItemPagerAdapter(BaseItemListTemplateEntity columnNormalEntity, List<BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg>> list, LooperViewHolder viewHolder) {
        this.columnNormalEntity = columnNormalEntity;
        this.viewHolder = viewHolder;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 pages and one item gives 1 (no looping). Otherwise MAX_VALUE makes
        // the pager look endless, and positions are mapped back through
        // LooperView.getRealPosition.
        if (list == null || list.isEmpty()) {
            return 0;
        }
        if (list.size() == 1) {
            return 1;
        }
        return Integer.MAX_VALUE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Views are not recycled; each page gets a new view, added to the container before it is
        // bound.
        View view = viewHolder.createView(container);
        container.addView(view);
        // Only reached while getCount is above 0, so the list here is non-null and non-empty.
        int realPosition = LooperView.getRealPosition(position, list.size());
        BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg> itemData = list.get(realPosition);
        viewHolder.bindView(view, columnNormalEntity,itemData, realPosition);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so reference equality identifies it.
        return view == object;
    }
}
