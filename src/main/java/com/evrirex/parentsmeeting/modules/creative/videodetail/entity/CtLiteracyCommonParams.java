/*
 * Holds the list of ModuleInfo entries that describes the page modules, plus two shared ModuleInfo
 * constants.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

import java.util.ArrayList;

/**
 * 详情页的公共参数：服务端给出的模块及顺序（ModuleInfo）；练习与推荐课程两个模块由 getMiscInfo 另取
 */
public class CtLiteracyCommonParams {
    /**
     * Shared instances with index 0. Because ModuleInfo equality uses only the name, they match
     * any list entry with the same name whatever its index.
     */
    public static final ModuleInfo moreExercisesInfo = new ModuleInfo("exercises", 0);
    public static final ModuleInfo courseRecommendInfo = new ModuleInfo("courseRecommend", 0);

    /**
     * Starts empty and never null, and the getter returns this live list, so callers change it in
     * place.
     */
    private ArrayList<ModuleInfo> modelInfos = new ArrayList<>();

    public ArrayList<ModuleInfo> getModelInfos() {
        return modelInfos;
    }
}
