/*
 * Turns a card's JSON into SyncClassCard2Entity with Gson, then pushes tracking-parameter maps
 * down the entity tree. The page-level map merges into the card's public map. That map feeds the
 * card's click and show maps, the header's maps, the footer and each item. The header's merged
 * maps then feed each sift tab. The order matters, because each level reads maps its parent has
 * already merged. Where a level has no map of its own, it takes the parent's map object itself, so
 * later putAll calls on that level also write into the parent's map.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.syncclass2;

import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.BuryParameterBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateDataParser;

import java.util.Map;

import org.json.JSONObject;

public class SyncClass2CardDataParser implements TemplateDataParser<SyncClassCard2Entity> {

    @Override
    public SyncClassCard2Entity parse(JSONObject jsonObject) {
        // Converts through the JSON string. The two-argument parse treats a null result as
        // possible.
        return GSONUtil.GsonToBean(jsonObject.toString(), SyncClassCard2Entity.class);
    }

    @Override
    public SyncClassCard2Entity parse(JSONObject jsonObject, Map<String, Object> publicParameter) {
        SyncClassCard2Entity entity = parse(jsonObject);
        if (entity != null) {
            // Page keys overwrite same-named card keys: card {a:1,b:2} with page {b:9} becomes
            // {a:1,b:9}. If the card has no public map, it holds the page map object itself.
            if (entity.getPublicParameter() != null) {
                entity.getPublicParameter().putAll(publicParameter);
            } else
                entity.setPublicParameter(publicParameter);

            // Public keys override the click map's own duplicates. With no click map, click and
            // public become one map object, so a write to either shows in both. The show map below
            // follows the same rule.
            if (entity.getClickParameter() != null) {
                entity.getClickParameter().putAll(entity.getPublicParameter());
            } else
                entity.setClickParameter(entity.getPublicParameter());

            if (entity.getShowParameter() != null) {
                entity.getShowParameter().putAll(entity.getPublicParameter());
            } else
                entity.setShowParameter(entity.getPublicParameter());
            // The header's show map takes the header's own keys first, then the header's public
            // keys, then the card's public keys. The last write wins, so card keys override the
            // others.
            if (entity.getHeaderMsg() != null) {
                if (entity.getHeaderMsg().getShowParameter() != null) {
                    if (entity.getHeaderMsg().getPublicParameter() != null) {
                        entity.getHeaderMsg().getShowParameter().putAll(entity.getHeaderMsg().getPublicParameter());
                    }
                    entity.getHeaderMsg().getShowParameter().putAll(entity.getPublicParameter());
                } else {
                    // With no header show map, the header's public map is borrowed, and the card
                    // keys are merged into it, which also changes the header's public map. If that
                    // is null too, the card's public map object is used.
                    entity.getHeaderMsg().setShowParameter(entity.getHeaderMsg().getPublicParameter());
                    if (entity.getHeaderMsg().getShowParameter() != null) {
                        entity.getHeaderMsg().getShowParameter().putAll(entity.getPublicParameter());
                    } else {
                        entity.getHeaderMsg().setShowParameter(entity.getPublicParameter());
                    }
                }
                // Header click parameters follow the same order and borrowing as the header show
                // parameters above.
                if (entity.getHeaderMsg().getClickParameter() != null) {
                    if (entity.getHeaderMsg().getPublicParameter() != null) {
                        entity.getHeaderMsg().getClickParameter().putAll(entity.getHeaderMsg().getPublicParameter());
                    }
                    entity.getHeaderMsg().getClickParameter().putAll(entity.getPublicParameter());
                } else {
                    entity.getHeaderMsg().setClickParameter(entity.getHeaderMsg().getPublicParameter());
                    if (entity.getHeaderMsg().getClickParameter() != null) {
                        entity.getHeaderMsg().getClickParameter().putAll(entity.getPublicParameter());
                    } else {
                        entity.getHeaderMsg().setClickParameter(entity.getPublicParameter());
                    }
                }
                // Each non-null sift tab gets its own keys, then its public keys, then the
                // header's already-merged click or show keys. Null tabs are skipped.
                if (entity.getHeaderMsg().getItemMsg() != null){
                    if (XesEmptyUtils.isNotEmpty(entity.getHeaderMsg().getItemMsg().getSift())){
                        for (int i = 0; i < entity.getHeaderMsg().getItemMsg().getSift().size(); i++) {
                            SiftBean siftBean = entity.getHeaderMsg().getItemMsg().getSift().get(i);
                            if (siftBean != null){
                                if (siftBean.getClickParameter() != null){
                                    if (siftBean.getPublicParameter() != null){
                                        siftBean.getClickParameter().putAll(siftBean.getPublicParameter());
                                    }
                                    siftBean.getClickParameter().putAll(entity.getHeaderMsg().getClickParameter());
                                }else {
                                    // With no click map, the tab borrows its public map, or
                                    // failing that the header's click map object.
                                    siftBean.setClickParameter(siftBean.getPublicParameter());
                                    if (siftBean.getClickParameter() != null){
                                        siftBean.getClickParameter().putAll(entity.getHeaderMsg().getClickParameter());
                                    }else {
                                        siftBean.setClickParameter(entity.getHeaderMsg().getClickParameter());
                                    }
                                }

                                if (siftBean.getShowParameter() != null){
                                    if (siftBean.getPublicParameter() != null){
                                        siftBean.getShowParameter().putAll(siftBean.getPublicParameter());
                                    }
                                    siftBean.getShowParameter().putAll(entity.getHeaderMsg().getShowParameter());
                                }else {
                                    siftBean.setShowParameter(siftBean.getPublicParameter());
                                    if (siftBean.getShowParameter() != null){
                                        siftBean.getShowParameter().putAll(entity.getHeaderMsg().getShowParameter());
                                    }else {
                                        siftBean.setShowParameter(entity.getHeaderMsg().getShowParameter());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The footer's maps are replaced outright by the card's click and show map objects,
            // dropping any footer maps parsed from JSON.
            if (entity.getFooterMsg() != null){
                entity.getFooterMsg().setClickParameter(entity.getClickParameter());
                entity.getFooterMsg().setShowParameter(entity.getShowParameter());
            }

            if (XesEmptyUtils.isNotEmpty(entity.getItemList())) {
                for (int i = 0; i < entity.getItemList().size(); i++) {
                    BuryParameterBean parameterBean = entity.getItemList().get(i);

                    // Each item's public map takes the card's public keys. Its click and show maps
                    // are then filled from that item's public map, with the same borrowing rule as
                    // at the card level.
                    if (parameterBean.getPublicParameter() != null) {
                        parameterBean.getPublicParameter().putAll(entity.getPublicParameter());
                    } else
                        parameterBean.setPublicParameter(entity.getPublicParameter());

                    if (parameterBean.getClickParameter() != null) {
                        parameterBean.getClickParameter().putAll(parameterBean.getPublicParameter());
                    } else
                        parameterBean.setClickParameter(parameterBean.getPublicParameter());

                    if (parameterBean.getShowParameter() != null) {
                        parameterBean.getShowParameter().putAll(parameterBean.getPublicParameter());
                    } else
                        parameterBean.setShowParameter(parameterBean.getPublicParameter());
                }
            }
        }
        // Null when Gson yields no entity, and in that case no merging happens.
        return entity;
    }
}
