/*
 * Fetches the current student's medal level over HTTP and publishes it as a sticky
 * MyselfMedalEvent, so subscribers that register later still get the latest level. The constructor
 * starts the first fetch only when the driver, its HTTP manager, the class info, a student id and
 * the medal API are all present. onResume fetches again on each later resume, but only if that
 * first fetch was started. The handler subscribes to no notices or topics.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.MyselfMedalEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedalEventHandler extends AbsEventHandler {


    private LiveBaseBll mDriver;
    //学生id
    private String mStuId;

    /**
     * 获取勋章地址
     */
    private String medalApi;

    /**
     * Cleared only after the constructor starts its fetch. While it is true, onResume skips
     * fetching, which also keeps it from touching mDriver, mStuId and medalApi if they were never
     * set.
     */
    private boolean isFirstResume=true;

    public MedalEventHandler(Context context, LiveBaseBll liveBll,
                             MultiVideoCallAction controllerAction,
                             LiveGetInfo liveGetInfo,
                             LogToFile logToFile, String medalApi) {
        super(context, liveBll, controllerAction, liveGetInfo, logToFile);
        //若httpManager为空，则无法获取勋章
        if (liveBll != null && liveBll.getHttpManager() != null && liveGetInfo != null &&
                !TextUtils.isEmpty(liveGetInfo.getStuId()) && !TextUtils.isEmpty(medalApi)) {
            this.mStuId=liveGetInfo.getStuId();
            this.mDriver=liveBll;
            this.medalApi=medalApi;
            getMyselfMedal();
            isFirstResume=false;
        }
    }

    private void getMyselfMedal() {
        mDriver.getHttpManager().getUserMedal(medalApi, mStuId, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws JSONException {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                JSONArray medalList = jsonObject.optJSONArray("medal_list");
                if (medalList != null && medalList.length() > 0) {
                    // Only the first entry's level is used. getInt throws JSONException if that
                    // entry has no level, and onPmSuccess passes the exception on instead of
                    // posting an event.
                    int currentLevel = medalList.optJSONObject(0).getInt("level");
                    EventBus.getDefault().postSticky(new MyselfMedalEvent(currentLevel));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isFirstResume){
            getMyselfMedal();
        }
    }

    @Override
    public int[] getNoticeStatus() {
        // An empty array, so no notice codes are subscribed and handleNotice stays empty.
        return new int[0];
    }

    @Override
    public void handleNotice(int status, JSONObject jsonData) {

    }

    @Override
    public boolean subscribeTopic() {
        return false;
    }

    @Override
    public void handleTopic(JSONObject jsonData) {

    }
}
