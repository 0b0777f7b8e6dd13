/*
 * Gson container for the recording props, with face stickers from prop_list and background themes
 * from bg_list. Gson leaves a list null when its key is absent, and the setters let callers
 * replace either list.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 录制道具：贴纸与背景
 */
public class OrationProps {
    @SerializedName("prop_list")
    private List<OrationFaceProp> propList;
    @SerializedName("bg_list")
    private List<OrationThemeProp> bgList;

    public List<OrationFaceProp> getPropList() {
        return propList;
    }

    public void setPropList(List<OrationFaceProp> propList) {
        this.propList = propList;
    }

    public List<OrationThemeProp> getBgList() {
        return bgList;
    }

    public void setBgList(List<OrationThemeProp> bgList) {
        this.bgList = bgList;
    }
}
