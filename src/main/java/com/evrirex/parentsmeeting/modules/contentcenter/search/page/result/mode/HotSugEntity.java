/*
 * Holds one suggestion response: the experiment tag that came with it and the list of through
 * items to show. It has no logic, and the getter returns the same list reference the setter
 * stored.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode;

import com.evrirex.parentsmeeting.modules.contentcenter.search.model.SearchThroughEntity;
import java.util.ArrayList;

/**
 * 输入联想：直达项和实验标记
 */
public class HotSugEntity {
    private String expTag;
    private ArrayList<SearchThroughEntity> throughEntities;

    public String getExpTag() {
        return expTag;
    }

    public void setExpTag(String expTag) {
        this.expTag = expTag;
    }

    public ArrayList<SearchThroughEntity> getThroughEntities() {
        return throughEntities;
    }

    public void setThroughEntities(ArrayList<SearchThroughEntity> throughEntities) {
        this.throughEntities = throughEntities;
    }
}
