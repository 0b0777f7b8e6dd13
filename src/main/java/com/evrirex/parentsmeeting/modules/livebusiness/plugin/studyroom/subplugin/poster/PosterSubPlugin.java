/*
 * Shows a poster when the teacher's generate-poster message arrives. onMessage picks out that one
 * event and passes its interactId to generatePoster. generatePoster reads a request address from
 * the plugin properties, posts the live id there, and on a reply marked to show puts up a new
 * full-room PosterView in place of any earlier one. mPosterView holds the one poster this plugin
 * keeps on screen, and onDestroy takes it down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.poster;

import android.text.TextUtils;

import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.VideoManyPeopleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.PosterEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 海报：老师生成海报（528 的 23）时，取学员的海报信息（1017 模块的 posterStudentInfo），显示海报
 */
public class PosterSubPlugin extends AbsSubPlugin {
    /**
     * Null until the first poster is shown, and reset to null only in onDestroy.
     */
    private PosterView mPosterView;

    public PosterSubPlugin(StudyRoomDriver driver) {
        super(driver);
    }

    @Override
    public String[] registerIRCType() {
        return new String[]{VideoManyPeopleConfig.STATUS_GENERATE_POSTER};
    }

    @Override
    public void onMessage(String event, JSONObject data) {
        super.onMessage(event, data);
        if (TextUtils.equals(event, VideoManyPeopleConfig.STATUS_GENERATE_POSTER)) {
            // A message without interactId gives an empty string here, and the request still goes
            // out.
            generatePoster(data.optString("interactId"));
        }
    }

    private void generatePoster(String interactId) {
        // The request address comes from the plugin properties. With none configured, no request
        // is made.
        String posterInfo = getProperty(1017, "posterStudentInfo");
        if (TextUtils.isEmpty(posterInfo)) {
            return;
        }
        try {
            HttpRequestParams params = new HttpRequestParams();
            JSONObject object = new JSONObject();
            // The body is a JSON object with only liveId, for example {"liveId":"123"}.
            object.put("liveId", mDataStorage.getPlanInfo().getId());
            params.setJson(object.toString());
            mHttpManager.sendJsonPost(posterInfo, params, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    PosterEntity entity = PosterEntity.parsePoster((JSONObject) responseEntity.getJsonObject());
                    // 不显示时不出海报
                    if (entity == null || !entity.show || getContext() == null) {
                        return;
                    }
                    // Removing the old view first keeps at most one poster in the room when the
                    // teacher generates again.
                    if (mPosterView != null) {
                        liveRoomProvider.removeView(mPosterView);
                    }
                    mPosterView = new PosterView(getContext(), liveRoomProvider);
                    mPosterView.setInteractId(interactId);
                    liveRoomProvider.addView(mDriver, mPosterView, "poster", new LiveViewRegion("all"));
                    mPosterView.showPoster(entity, true);
                    LightLiveSnoLog.snoShowPoster(liveRoomProvider.getDLLogger(), interactId);
                }
            });
        } catch (JSONException e) {
            // Only put can throw here. The error is printed and no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPosterView != null) {
            liveRoomProvider.removeView(mPosterView);
            mPosterView = null;
        }
    }
}
