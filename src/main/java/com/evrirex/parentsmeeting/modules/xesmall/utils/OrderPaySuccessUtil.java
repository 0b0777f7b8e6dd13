/*
 * Prepares data for the payment-success page. getBuryData turns the ordered courses into three
 * comma-joined strings for analytics, and convertData turns the server's content modules into a
 * flat list of typed card entities. Every card goes through add, which copies the module's type
 * into the card's view type, so each card's view type matches the module that made it. No state is
 * kept between calls.
 */
package com.evrirex.parentsmeeting.modules.xesmall.utils;

import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessBuryEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessContentEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessContentItemEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content.BaseContentEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content.ContentCreatorEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content.ContentServiceEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content.ContentSurveyEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content.ContentWebEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content.ContentWxEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付成功页：把服务端的服务模块转成内容卡片，把订单课程转成埋点参数
 */
public class OrderPaySuccessUtil {

    /**
     * Gives a new object on each call; the instance keeps no fields, so sharing one would behave
     * the same.
     */
    public static OrderPaySuccessUtil newInstance() {
        return new OrderPaySuccessUtil();
    }

    /** 各课程、年级、学科 id，逗号分隔 */
    public OrderSuccessBuryEntity getBuryData(List<OrderCourseEntity> courses) {
        StringBuilder courseIds = new StringBuilder();
        StringBuilder gradeIds = new StringBuilder();
        StringBuilder subjectIds = new StringBuilder();
        // The null check sits in the loop condition, so a null list gives three empty strings. All
        // three builders use the same separator, so the i-th entries line up: for courses with ids
        // 11 and 12, courseIds is "11,12". The list elements themselves are not null-checked.
        for (int i = 0; courses != null && i < courses.size(); i++) {
            OrderCourseEntity course = courses.get(i);
            String separator = i > 0 ? "," : "";
            courseIds.append(separator).append(course.getId());
            gradeIds.append(separator).append(course.getGradeIds());
            subjectIds.append(separator).append(course.getSubjectIds());
        }
        OrderSuccessBuryEntity buryEntity = new OrderSuccessBuryEntity();
        buryEntity.setCourseIds(courseIds.toString());
        buryEntity.setGradeIds(gradeIds.toString());
        buryEntity.setSubjectIds(subjectIds.toString());
        return buryEntity;
    }

    /**
     * One card per module; the wechat and web modules give one card per item, the questionnaire
     * one card per question. Modules of an unknown template are left out.
     */
    public List<BaseContentEntity> convertData(List<OrderSuccessContentEntity> modules) {
        // Starts empty, so a null module list or a list of unknown types gives an empty list,
        // never null.
        List<BaseContentEntity> cards = new ArrayList<>();
        if (modules == null) {
            return cards;
        }
        for (OrderSuccessContentEntity module : modules) {
            // A null item list becomes an empty one, so the per-item types make no cards and the
            // creator card gets an empty list instead of null.
            List<OrderSuccessContentItemEntity> items = module.getList() == null
                    ? new ArrayList<OrderSuccessContentItemEntity>() : module.getList();
            // The module type chooses how many cards are made. For example, a web module with
            // three items gives three web cards, while a creator module with three items gives one
            // card holding all three.
            switch (module.getType()) {
                case BaseContentEntity.VIEW_TYPE_WX:
                    for (OrderSuccessContentItemEntity item : items) {
                        ContentWxEntity wx = new ContentWxEntity();
                        wx.setInfo(item);
                        add(cards, wx, module);
                    }
                    break;
                case BaseContentEntity.VIEW_TYPE_CREATOR:
                    // One card for the whole module; it holds the full item list.
                    ContentCreatorEntity creator = new ContentCreatorEntity();
                    creator.setItems(items);
                    add(cards, creator, module);
                    break;
                case BaseContentEntity.VIEW_TYPE_SERVICE:
                    // The service card takes the module itself, not its items.
                    ContentServiceEntity service = new ContentServiceEntity();
                    service.setItem(module);
                    add(cards, service, module);
                    break;
                case BaseContentEntity.VIEW_TYPE_WEB:
                    // Only the jump and show urls are copied from each item onto its web card.
                    for (OrderSuccessContentItemEntity item : items) {
                        ContentWebEntity web = new ContentWebEntity();
                        web.setJumpUrl(item.getJumpUrl());
                        web.setShowUrl(item.getShowUrl());
                        add(cards, web, module);
                    }
                    break;
                case BaseContentEntity.VIEW_TYPE_SURVEY:
                    // Each item is one question, with its own level list, on its own survey card.
                    for (OrderSuccessContentItemEntity item : items) {
                        ContentSurveyEntity survey = new ContentSurveyEntity();
                        survey.setQuestion(item.getQuestion());
                        survey.setLevelList(item.getLevelList());
                        add(cards, survey, module);
                    }
                    break;
                // Unknown types add nothing, so the list keeps only types that have a card entity.
                default:
                    break;
            }
        }
        return cards;
    }

    /**
     * Stamps the view type and template id on every card before adding it, in module order.
     */
    private static void add(List<BaseContentEntity> cards, BaseContentEntity card, OrderSuccessContentEntity module) {
        card.setViewType(module.getType());
        card.setTemplateId(module.getTemplateId());
        cards.add(card);
    }
}
