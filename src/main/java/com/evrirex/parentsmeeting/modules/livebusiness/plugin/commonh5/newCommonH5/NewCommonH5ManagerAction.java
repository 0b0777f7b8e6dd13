/*
 * Declares what a manager of open common H5 pagers offers: loading and closing from JSON data,
 * closing all pagers, looking one up by interaction id, and reacting to mode changes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public interface NewCommonH5ManagerAction {

    void closeAllCommonH5Pager();

    void sentDataToLoad(JSONObject data);

    void sentDataToClose(JSONObject data);

    ConcurrentHashMap<String, NewCommonH5Pager> getAllCommonH5Pager();

    NewCommonH5Pager getCommonH5PagerById(String interactId);

    void onModeChange();
}
