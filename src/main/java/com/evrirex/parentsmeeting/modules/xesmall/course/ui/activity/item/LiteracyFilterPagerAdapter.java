/*
 * Pager adapter for the filter page that takes its pages from BasePagerAdapter and its tab titles
 * from the subject list.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item;

import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.xesmall.activity.adapter.BasePagerAdapter;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;

import java.util.List;

/**
 * 筛选页的课程页：每个学科一页，页签是学科名
 */
public class LiteracyFilterPagerAdapter extends BasePagerAdapter {
    private final List<OrderFilterItemEntity> subjectList;

    public LiteracyFilterPagerAdapter(List<BasePager> pagers, List<OrderFilterItemEntity> subjectList) {
        super(pagers);
        this.subjectList = subjectList;
    }

    /**
     * Titles are looked up by the page's index, so subjectList must follow the pagers' order and
     * hold at least as many entries as there are pages.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return subjectList.get(position).getName();
    }
}
