/*
 * Tile for a robot participant. It uses the robot layout, records the student's energy once at
 * construction, and turns the RTC callbacks for errors, other-user switches, offline and reports
 * into no-ops, so it makes no engine mute calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.midatec.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * @pdescription:  机器人item
 */
public class Group3v3RobotItem extends BaseGroup3v3PeopleItem {
    static final String robotUrl = "https://cdn.example/files/image/gif/livevideo_group_class_robot_default.gif";
    private int totalEnergy;

    public Group3v3RobotItem(Context context, UserRTCStatus userRTCStatus, int userId, boolean isLocal) {
        super(context, userRTCStatus, userId, isLocal);
        // This is a snapshot taken once, and it is 0 when the status has no student. Later energy
        // changes on the status are not read here.
        totalEnergy = userRTCStatus.getEnergy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_group3v3_video_robot;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
    }

    @Override
    public void bindListener() {
        super.bindListener();
    }

    @Override
    public void updateViews(UserRTCStatus uiItemStatus, int position, Object message) {
        super.updateViews(uiItemStatus, position, message);
    }

    public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {

    }

    @Override
    public void onOtherDis(int type, boolean status, int from) {

    }

    @Override
    public void doRenderRemoteUi(SurfaceView surfaceView) {
        // super is not called, so the base rendering is skipped and the call is only logged.
        logger.d("doRenderRemoteUi MyItemView@" + hashCode());
    }

    @Override
    public void didOfflineOfUid(String method, boolean join) {

    }

    private boolean noMic = false;

    @Override
    public void onReport() {

    }
}
