/*
 * Base for course-introduction list items that report exposure and clicks through XrsBury. A
 * subclass calls buryInstructItemShow or buryInstructItemClick with its entity. Each of these
 * checks the event id, then builds one flat parameter map from the entity's layered maps plus the
 * subclass's optional extras. Subclasses add their own keys by overriding the two getExtra hooks.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.IntroductionItemBaseEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.synevex.bury.xrsbury.XrsBury;

import java.util.HashMap;
import java.util.Map;

/**
 * 课程介绍模块里的一种条目，按条目的constructType决定是否由它显示；条目的曝光和点击以它的showId、clickId上报
 */
public abstract class CourseInstructBaseItem implements RItemViewInterface<IntroductionItemBaseEntity> {

    /**
     * 条目自己加的曝光参数，没有时为null
     */
    protected Map<String, Object> getExtraShowBuryParams(IntroductionItemBaseEntity item) {
        return null;
    }

    /**
     * 条目自己加的点击参数，没有时为null
     */
    protected Map<String, Object> getExtraClickBuryParams(IntroductionItemBaseEntity item) {
        return null;
    }

    protected void buryInstructItemShow(IntroductionItemBaseEntity item) {
        // Nothing is reported for a null item or an empty show id, so items without a configured
        // id send no event.
        if (item == null || TextUtils.isEmpty(item.getShowId())) {
            return;
        }
        XrsBury.showBury4id(item.getShowId(), buryParams(item, item.getShowBuryParams(), getExtraShowBuryParams(item)));
    }

    protected void buryInstructItemClick(IntroductionItemBaseEntity item) {
        // Same guard as for show: a null item or an empty click id skips reporting.
        if (item == null || TextUtils.isEmpty(item.getClickId())) {
            return;
        }
        XrsBury.clickBury4id(item.getClickId(), buryParams(item, item.getClickBuryParams(), getExtraClickBuryParams(item)));
    }

    /**
     * 外层公共参数、模块公共参数、条目公共参数、条目的参数和条目自己加的参数依次合并
     */
    private Map<String, Object> buryParams(IntroductionItemBaseEntity item, Map<String, Object> itemParams, Map<String, Object> extraParams) {
        // A fresh map is built for each event, so the entity's own maps are only read and never
        // modified.
        Map<String, Object> params = new HashMap<>();
        putAll(params, item.getOutPublicBuryParams());
        putAll(params, item.getSectionPublicBuryParams());
        putAll(params, item.getConstructPublicParams());
        putAll(params, itemParams);
        // Later layers overwrite earlier ones on the same key. For example, if the section map has
        // pos=1 and the item params have pos=3, the event carries pos=3, and subclass extras
        // override every other layer.
        putAll(params, extraParams);
        return params;
    }

    private static void putAll(Map<String, Object> target, Map<String, Object> source) {
        // Null layers are skipped, so any of the five maps may be absent.
        if (source != null) {
            target.putAll(source);
        }
    }
}
