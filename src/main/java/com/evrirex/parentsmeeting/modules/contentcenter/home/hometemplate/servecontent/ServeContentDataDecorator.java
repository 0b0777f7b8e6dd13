/*
 * Builds a new list from the input and then clears and refills the input with it, so callers
 * holding the list see the result. Each matching 502 section is replaced by cards made from it,
 * and a 502 section with no items is dropped. Within one section, the single free-live card comes
 * first and the course cards follow in item order, whatever the original interleaving. copyOf
 * makes each card: it takes the section's header, jump and tracking fields and its own item list,
 * template id and span size.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.servecontent;

import android.text.TextUtils;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.data.IDataDecorator;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.famousteacher.TeacherAndCourseSectionEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits each service-content section (502) in place: its free-live items (serveColumnCardType
 * "1") become one full-width card 502001, every other item its own half-width course card 502002.
 * Other entities pass through in their order.
 */
public class ServeContentDataDecorator implements IDataDecorator<List<TemplateEntity>> {
    public static final int TEMPLATE_ID_SERVE_CONTENT = 502;
    public static final int TEMPLATE_ID_FREE_LIVE = 502001;
    public static final int TEMPLATE_ID_SERVE_COURSE = 502002;

    @Override
    public List<TemplateEntity> decorate(List<TemplateEntity> list) throws IllegalArgumentException {
        // Null or empty input is returned unchanged, so a null list comes back as null.
        if (XesEmptyUtils.isEmpty(list)) {
            return list;
        }
        List<TemplateEntity> result = new ArrayList<>(list.size());
        for (TemplateEntity entity : list) {
            // Both checks are needed. Only TeacherAndCourseSectionEntity can be cast below, and
            // entities of that class with other template ids must pass through untouched.
            if (!(entity instanceof TeacherAndCourseSectionEntity) || entity.getTemplateId() != TEMPLATE_ID_SERVE_CONTENT) {
                result.add(entity);
                continue;
            }
            TeacherAndCourseSectionEntity section = (TeacherAndCourseSectionEntity) entity;
            if (XesEmptyUtils.isEmpty(section.getItemList())) {
                // The section is dropped rather than kept, since there is nothing to build a card
                // from.
                continue;
            }
            List<BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg>> freeLive = new ArrayList<>();
            List<TemplateEntity> courses = new ArrayList<>();
            for (BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg> item : section.getItemList()) {
                // A null itemMsg or any card type other than "1" counts as a course. Example:
                // items [course A, live B, course C, live D] give one 502001 card holding [B, D],
                // then 502002 cards for A and for C.
                if (item.getItemMsg() != null && TextUtils.equals("1", item.getItemMsg().getServeColumnCardType())) {
                    freeLive.add(item);
                } else {
                    List<BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg>> one = new ArrayList<>();
                    one.add(item);
                    courses.add(copyOf(section, one, TEMPLATE_ID_SERVE_COURSE, 1));
                }
            }
            if (!freeLive.isEmpty()) {
                // The free-live card gets span 2 and each course card gets span 1. It is only
                // added when at least one free-live item exists.
                result.add(copyOf(section, freeLive, TEMPLATE_ID_FREE_LIVE, 2));
            }
            result.addAll(courses);
        }
        // The caller's list is overwritten in place rather than the new list being returned.
        list.clear();
        list.addAll(result);
        return list;
    }

    /**
     * Builds a fresh entity instead of changing the section, so one section can yield several
     * cards. Each card has its own item list, template id and span size and shares the section's
     * header, jump and click, show and public tracking fields.
     */
    private TeacherAndCourseSectionEntity copyOf(TeacherAndCourseSectionEntity section,
                                                 List<BaseItemListTemplateEntity.ItemListBean<TeacherAndCourseSectionEntity.ItemMsg>> items,
                                                 int templateId, int spanSize) {
        TeacherAndCourseSectionEntity card = new TeacherAndCourseSectionEntity();
        card.setHeaderMsg(section.getHeaderMsg());
        card.setJumpMsg(section.getJumpMsg());
        card.setItemList(items);
        card.setTemplateId(templateId);
        card.setSpanSize(spanSize);
        card.setClickId(section.getClickId());
        card.setShowId(section.getShowId());
        card.setPublicParameter(section.getPublicParameter());
        card.setClickParameter(section.getClickParameter());
        card.setShowParameter(section.getShowParameter());
        return card;
    }
}
