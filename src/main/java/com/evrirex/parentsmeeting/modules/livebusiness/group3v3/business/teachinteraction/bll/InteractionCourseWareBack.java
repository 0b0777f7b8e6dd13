/*
 * Callbacks for a submit result with its H5 game result code, the H5 result page closing, pk
 * finish state, single-mode changes and updated Groups3v3 data.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.Groups3v3;

import org.json.JSONObject;

public interface InteractionCourseWareBack {
    void submitSuccess(JSONObject jsonObject,int h5GameResultCode);
    void onH5ResultClose();
    void updatePkFinish(Boolean isAllFinish);
    void updateSingleModel(Boolean isSingle);
    void updateGroups3v3data(Groups3v3 groups3v3);
}
