/*
 * Fetches the current student's medal level from the userExtraInfo endpoint, stores it on the
 * shared self state and forwards it to the study room bridge. The constructor reads the student id
 * and the endpoint once. Because the constructor also clears isFirstResume, every onResume sends
 * the request.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.medal;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedalSubPlugin extends AbsSubPlugin {
    private final String mStuId;
    private boolean isFirstResume = true;
    private final String medalApi;

    public MedalSubPlugin(StudyRoomDriver driver) {
        super(driver);
        mStuId = mDataStorage.getUserInfo().getId();
        medalApi = mInitModuleMap.get("userExtraInfo");
        isFirstResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstResume) {
            getMyselfMedal();
        }
    }

    private void getMyselfMedal() {
        HttpRequestParams params = new HttpRequestParams();
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        // The body is a one-element user_id_list holding only this student's id.
        array.put(mStuId);
        try {
            json.put("user_id_list", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setJson(json.toString());

        mHttpManager.sendJsonPost(medalApi, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject json = (JSONObject) responseEntity.getJsonObject();
                JSONArray array = json.optJSONArray("medal_list");
                if (array != null) {
                    // Only the first medal entry is read, matching the single id sent; if
                    // medal_list is missing, the update is skipped.
                    JSONObject obj = array.getJSONObject(0);
                    int medalLevel = obj.getInt("level");
                    // The level is kept as a string on the self state, so 3 becomes "3", while the
                    // bridge receives the int.
                    LiveStateManager.get().getMySelf().setMedalLevel(medalLevel + "");
                    StudyRoomBridge.getMyMetal(MedalSubPlugin.class, medalLevel);
                }
            }
        });
    }
}
