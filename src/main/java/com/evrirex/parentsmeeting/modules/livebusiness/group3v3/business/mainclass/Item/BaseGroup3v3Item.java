/*
 * Base list item for a 3v3 group video grid, bound to one UserRTCStatus and one uid. It supplies
 * the shared tile layout and opens a per-item file log tagged with the runtime class name and the
 * uid. View setup and every RTC event hook (speaker volume, remote render, offline, remote enable
 * changes, video, report, data change) are empty here, so a subclass overrides only the callbacks
 * it needs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.ui.adapter.AdapterItemInterface;

public class BaseGroup3v3Item implements AdapterItemInterface<UserRTCStatus> {
    /**
     * getClass() gives the concrete subclass, so each subclass logs under its own simple name; the
     * logger on the next line can use it because field initializers run in declaration order.
     */
    protected String TAG = getClass().getSimpleName();
    protected Logger logger = LiveLoggerFactory.getLogger(TAG);
    protected LogToFile mLogtf;
    protected Context mContext;
    protected UserRTCStatus entity;
    protected int uid;


    public BaseGroup3v3Item(Context mContext, UserRTCStatus entity, int uid) {
        this.mContext = mContext;
        this.entity = entity;
        this.uid = uid;
        // The file log needs mContext, so it is created after the fields are assigned; the uid is
        // attached as a common field on every entry this item writes.
        mLogtf = new LogToFile(mContext, TAG);
        mLogtf.addCommon("BaseGroup3v3Item", uid + "");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_group3v3_video;
    }

    @Override
    public void initViews(View root) {

    }

    @Override
    public void bindListener() {

    }

    @Override
    public void updateViews(UserRTCStatus entity, int position, Object payload) {

    }


    public void reportAudioVolumeOfSpeaker(int totalVolume) {
    }

    public void doRenderRemoteUi(SurfaceView mSurfaceV) {
    }

    public void didOfflineOfUid(String stuName, boolean isOnline) {
    }

    public void onOtherDis(int status, boolean enable, int uid) {
    }

    public void onVideo() {

    }

    public void onReport() {

    }

    public void invalidateDateChange(boolean overOne, boolean largeTeacher) {

    }
}
