/*
 * Feeds a ViewPager with service cards, either as a single page or as an endless carousel. The
 * constructor first fills in missing click and show tracking ids and parameters on the item's main
 * image cards, copying them from the item. Each page then takes a view from a recycling pool or
 * asks the LooperViewHolder to create one, and maps the pager position onto an index in list
 * through LooperView.getRealPosition. The holder then binds the item together with that card.
 * Views released by destroyItem go back into the pool for the next instantiateItem.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.servecontent;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.parentsmeeting.modules.contentcenter.home.banner.looper.LooperView;
import com.evrirex.parentsmeeting.modules.contentcenter.home.banner.looper.LooperViewHolder;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher.TeacherAndCourseSectionEntity;

import java.util.LinkedList;
import java.util.List;

public class HomeFreeLiveAdapter extends PagerAdapter {

    private List<TeacherAndCourseSectionEntity.ServiceCard> list;
    private BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg> item;
    private LooperViewHolder viewHolder;
    /**
     * Pool of detached page views; push and poll both work at the head, so the most recently
     * removed view is reused first.
     */
    private LinkedList<View> freeView = new LinkedList<>();

    public HomeFreeLiveAdapter(Context context, BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg> item,
                               List<TeacherAndCourseSectionEntity.ServiceCard> list, LooperViewHolder holder) {
        this.list = list;
        this.item = item;
        this.viewHolder = holder;
        //fixme 设置clickId 和showId
        if (item != null && item.getItemMsg() != null) {
            List<TeacherAndCourseSectionEntity.ServiceCard> mainImgList = item.getItemMsg().getMainImgList();
            if (mainImgList != null) {
                for (TeacherAndCourseSectionEntity.ServiceCard serviceCard : mainImgList) {
                    if (serviceCard != null) {
                        // Only cards without their own click id are changed. For them the card's
                        // public parameters are merged into the click parameters first and the
                        // item's after, so on a shared key the item's value wins.
                        if (TextUtils.isEmpty(serviceCard.getClickId())) {
                            serviceCard.setClickId(item.getClickId());
                            if (serviceCard.getClickParameter() != null) {
                                //公用埋点参数
                                serviceCard.getClickParameter().putAll(serviceCard.getPublicParameter());
                                serviceCard.getClickParameter().putAll(item.getPublicParameter());
                            }
                        }
                        // Show tracking follows the same rule: a card that already has a show id
                        // keeps its parameters untouched.
                        if (TextUtils.isEmpty(serviceCard.getShowId())) {
                            serviceCard.setShowId(item.getShowId());
                            if (serviceCard.getShowParameter() != null) {
                                //公用埋点参数
                                serviceCard.getShowParameter().putAll(serviceCard.getPublicParameter());
                                serviceCard.getShowParameter().putAll(item.getPublicParameter());
                            }
                        }

                    }

                }
            }
        }


    }


    @Override
    public int getCount() {
        // A null or empty list gives no pages. A single card gives exactly one page, so it cannot be swiped
        // in a loop.
        if (list == null || list.isEmpty()) {
            return 0;
        }
        if (list.size() == 1) {
            return 1;
        }
        // Two or more cards report an effectively unbounded count so the pager can keep scrolling;
        // instantiateItem maps each position back onto a real card.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View view = freeView.poll();
        if (view == null) {
            view = viewHolder.createView(container);
        }
        container.addView(view);

        position = LooperView.getRealPosition(position, list.size());
        TeacherAndCourseSectionEntity.ServiceCard entity = list.get(position);
        viewHolder.bindView(view, item, entity, position);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // 将可复用的View添加到回收池中
        freeView.push(view);
    }
}
