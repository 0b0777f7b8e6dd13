/*
 * Declares the calls that drive one group speaking interaction: start by interaction ID, view
 * moves, closing and its callback, mode changes, speech reports and lifecycle hooks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakParams;

public interface Group1v1Action {
    void start(String interactionId);

    void moveView();

    void onDestroy();

    void close();

    void closeCallback();

    void onModeChange();

    void reportSpeak(ReportSpeakParams reportSpeakParams, HttpCallBack httpCallBack);

    void onResume();

}
