/*
 * Operations a manager of common H5 pagers offers: lookup by id, the map of all pagers, loading
 * and closing from JSON properties, closing everything, and layout or mode changes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5;

import java.util.HashMap;

import org.json.JSONObject;

public interface NewCommonH5ManagerAction {

    NewCommonH5Pager getCommonH5PagerById(String id);

    /**
     * 关闭所有h5
     */
    void closeAllCommonH5Pager();

    void setVerticalCloseStatus();

    HashMap<String, NewCommonH5Pager> getAllCommonH5Pager();

    void sentDataToLoad(JSONObject properties);

    void sentDataToClose(JSONObject properties);

    void onModeChange();

}
