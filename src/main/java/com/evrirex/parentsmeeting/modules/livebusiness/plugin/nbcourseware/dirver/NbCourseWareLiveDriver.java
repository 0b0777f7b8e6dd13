/*
 * Receives live-room messages and turns experiment notices into calls on a lazily created
 * courseware business object. onMessage routes by key: a "mode" message closes any running
 * experiment when the new mode differs from the stored old mode. Each of the two topic keys passes
 * its nested JSON object to onNotice unless the room is in the mode that key excludes. onNotice
 * builds an experiment entity and posts to the main handler, where the business object is created
 * if needed and asked to run it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.dirver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.bll.NbCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class NbCourseWareLiveDriver extends BaseLivePluginDriver {
    private Context mContext;
    private ILiveRoomProvider mILiveRoomProvider;
    private NbCourseWareBll mNbcourseWareBll;
    /**
     * Each topic key is both the message key and the name of the JSON field holding the notice.
     */
    private final static String TOPIC_KEY_WORD_T = "nbexperi_test";
    private final static String TOPIC_KEY_WORD_F="nbexperi_test_f";
    public NbCourseWareLiveDriver(ILiveRoomProvider ILiveRoomProvider, Bundle initData) {
        super(ILiveRoomProvider, initData);
        this.mILiveRoomProvider = ILiveRoomProvider;
        // The weak reference is resolved once here; onNotice later casts this context to Activity
        // to hide the keyboard.
        mContext = ILiveRoomProvider.getWeakRefContext().get();
    }
    public void onNotice(final JSONObject oJson) {
        if (oJson == null) {
            return;
        }
        try {
            int experiType = oJson.optInt("experiType");
            final boolean pub = oJson.optBoolean("pub");
            // A missing "pub" field reads as false, so the keyboard is left alone.
            if (pub) {
                KeyboardUtils.hideSoftInput((Activity) mContext);
            }
            final NbExperimentEntity entity = new NbExperimentEntity();
            entity.setExperitype(experiType);
            String resourceIds=oJson.optString("resourceIds");
            if(!TextUtils.isEmpty(resourceIds)){
                // only the first of several comma-separated resource ids is used
                if(resourceIds.contains(",")){
                    // For "12,34" this gives ["12","34"] and stores "12"; for "," split drops the
                    // trailing empty strings and returns an empty array, so the length check
                    // leaves the id unset.
                    String[] rIds=resourceIds.split(",");
                    if(rIds.length>0){
                        entity.setResourceId(rIds[0]);
                    }
                }else{
                    entity.setResourceId(resourceIds);
                }
            }
            entity.setCoursewareId(oJson.optInt("coursewareId"));
            entity.setInteractId(oJson.optString("interactId"));
            entity.setPackageId(oJson.optInt("packageId"));
            entity.setPageIds(oJson.optString("pageIds"));
            // Live id and plan start time come from the room's plan data, not from the notice.
            entity.setLiveId(mILiveRoomProvider.getDataStorage().getPlanInfo().getId());
            entity.setPlanSTime(mILiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime());
            // Creating the business object and running the experiment happen together in the
            // posted runnable, after the entity is fully built.
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initNbCourseBll();
                    mNbcourseWareBll.doNbExperiment(entity, pub, "kv");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    private void initNbCourseBll() {
        // After onDestroy clears the field, the next notice builds a fresh instance.
        if (mNbcourseWareBll == null) {
            mNbcourseWareBll = new NbCourseWareBll(this, mILiveRoomProvider, false);
        }
    }
    @Override
    public void onDestroy() {
        // Only releases the reference; no experiment is closed here.
        mNbcourseWareBll = null;
    }
    @Override
    public void onMessage(String key, String message) {
        mDLLoggerToDebug.d("NbCourseWareLiveDriver",message);
        switch (key) {
            case "mode":
                try {
                    JSONObject jsonObject=new JSONObject(message);
                    // close a running experiment when the room mode changes
                    if(!TextUtils.equals(mILiveRoomProvider.getDataStorage().getRoomData().getOldMode(), jsonObject.optString("mode"))){
                        // Skips posting when nothing was ever created; the runnable checks again
                        // because onDestroy may clear the field before it runs.
                        if(mNbcourseWareBll!=null){
                            LiveMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mNbcourseWareBll != null) {
                                        mNbcourseWareBll.colseExperitment();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            case TOPIC_KEY_WORD_T:
                // Notices on this key are ignored in training mode; optJSONObject yields null when
                // the field is absent, which onNotice ignores.
                if(LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())){
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(message);
                    onNotice(obj.optJSONObject(TOPIC_KEY_WORD_T));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case TOPIC_KEY_WORD_F:
                // The mirror of the other topic key: these notices are ignored in class mode.
                if(LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())){
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(message);
                    onNotice(obj.optJSONObject(TOPIC_KEY_WORD_F));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


}
