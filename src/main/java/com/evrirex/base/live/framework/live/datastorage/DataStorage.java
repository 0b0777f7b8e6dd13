/*
 * Holds the state of one live-room session, built from the enter response. setEnterResp stores the
 * entity and the playback flag. It creates a RoomData on the first call and refreshes it from each
 * response, and it keeps the first plan info as a fallback. Most getters return null, or an empty
 * list for loading tips, until an entity is stored, and many wrap part of the entity in a new
 * proxy on each call. init dereferences the room data, so it must come after setEnterResp or
 * setRoomData. clean only logs and drops the cached plan info.
 */
package com.evrirex.base.live.framework.live.datastorage;

import android.app.Activity;

import com.evrirex.base.live.framework.event.LiveRoomTempData;
import com.evrirex.base.live.framework.http.bean.CounselorInfoProxy;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.EnterXeslideProxy;
import com.evrirex.base.live.framework.http.bean.ExtraInfoProxy;
import com.evrirex.base.live.framework.http.bean.LiveStatus;
import com.evrirex.base.live.framework.http.bean.PlanInfo;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.TeacherInfoProxy;
import com.evrirex.base.live.framework.http.bean.UrlConfig;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.http.response.EnterEntity;
import com.evrirex.base.live.framework.http.response.MetaDataEntity;
import com.evrirex.base.live.framework.live.bean.LiveRoomData;
import com.evrirex.base.live.framework.livelogger.DLLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataStorage {

    private EnterEntity mEnterEntity;
    private boolean isPlayback;

    private LiveRoomData mLiveRoomData;
    private MetaDataEntity mMetadataEntity;
    /**
     * Created once with the instance and never replaced, so every getTempData call returns the
     * same object.
     */
    private LiveRoomTempData tempData= new LiveRoomTempData();
    public void setEnterResp(EnterEntity enterEntity, boolean isPlayback) {
        this.isPlayback = isPlayback;
        mEnterEntity = enterEntity;

        // Created only when absent, so a RoomData supplied earlier through setRoomData, or one
        // from an earlier response, is kept and updated instead of replaced.
        if (mRoomData == null) {
            mRoomData = new RoomData(isPlayback);
        }
        mRoomData.updateWithEnter(enterEntity, enterEntity.getRequestDuration());

        // Captured only while still null, so the first plan seen survives later responses until
        // clean() clears it; getPlanInfo falls back to it when no entity is stored.
        if (mEnterEntity != null && planInfo == null) {
            planInfo = enterEntity.getPlanInfo();
        }
    }

    DLLogger mDLLogger;

    /**
     * Reports whether the fallback plan info exists at the moment the logger is attached.
     */
    public void setDLLogger(DLLogger dlLogger) {
        this.mDLLogger = dlLogger;
        if (mDLLogger != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "DataStorage");
            map.put("method", "setDLLogger");
            map.put("planInfo", planInfo != null ? "not null" : "is null");
            mDLLogger.log2Huatuo("DataStorage", map);
        }
    }

    /**
     * Decides pad or phone layout from the activity's window; needs mRoomData to be non-null.
     */
    public void init(Activity activity) {
        mRoomData.init(activity);
    }

    /**
     * Returns the entity's own list when it has entries, otherwise an immutable empty list, so
     * callers must not add to the result.
     */
    public List<String> getLoadingTips() {
        if (mEnterEntity == null) {
            return Collections.emptyList();
        }
        List<String> tips = mEnterEntity.loadingTips;
        return tips == null || tips.isEmpty() ? Collections.<String>emptyList() : tips;
    }

    public UserInfoProxy getUserInfo() {
        if (mEnterEntity == null) {
            return null;
        }
        return new UserInfoProxy(mEnterEntity.stuInfo);
    }

    private PlanInfo planInfo;

    /**
     * Prefers the stored entity's plan; the cached planInfo is used only when no entity is set,
     * and each call wraps the result in a new proxy.
     */
    public PlanInfoProxy getPlanInfo() {
        if (mEnterEntity == null) {
            if (planInfo != null) {
                return new PlanInfoProxy(planInfo);
            } else {
                return null;
            }
        } else {
            return new PlanInfoProxy(mEnterEntity.getPlanInfo());
        }
    }

    public CounselorInfoProxy getCounselorInfo() {
        if (mEnterEntity == null) {
            return null;
        }
        return new CounselorInfoProxy(mEnterEntity.getCounselorInfo());
    }

    public TeacherInfoProxy getTeacherInfo() {
        if (mEnterEntity == null) {
            return null;
        }
        return new TeacherInfoProxy(mEnterEntity.getTeacherInfo());
    }

    public EnterConfigProxy getEnterConfig() {
        if (mEnterEntity == null) {
            return null;
        }
        return new EnterConfigProxy(mEnterEntity.getConfigs(), isPlayback);
    }

    public ExtraInfoProxy getExtraInfo() {
        if (mEnterEntity == null) {
            return null;
        }
        return new ExtraInfoProxy(mEnterEntity.getExtraInfo());
    }

    public UrlConfig getUrls() {
        if (mEnterEntity == null) {
            return null;
        }
        return mEnterEntity.getUrlConfig();
    }

    public LiveStatus getLiveStatus() {
        if (mEnterEntity == null) {
            return null;
        }
        return mEnterEntity.getLiveStatus();
    }

    public CourseInfoProxy getCourseInfo() {
        // Unlike most proxy getters, a missing course info yields null rather than a proxy around
        // null.
        if (mEnterEntity == null || mEnterEntity.getCourseInfo() == null) {
            return null;
        }
        return new CourseInfoProxy(mEnterEntity.getCourseInfo());
    }

    private RoomData mRoomData;

    public void setRoomData(RoomData mRoomData) {
        this.mRoomData = mRoomData;
    }

    public RoomData getRoomData() {
        return mRoomData;
    }

    /**
     * Playback reads the xeslide data from the configs block and returns null when configs are
     * absent; live reads it straight from the entity.
     */
    public EnterXeslideProxy getEnterXeslide() {
        if (mEnterEntity == null) {
            return null;
        }
        if (isPlayback) {
            if (mEnterEntity.getConfigs() == null) {
                return null;
            }
            return new EnterXeslideProxy(mEnterEntity.getConfigs().getXeslide());
        } else {
            return new EnterXeslideProxy(mEnterEntity.getEnterXeslide());
        }
    }

    public String getEnterJson() {
        if (mEnterEntity == null) {
            return null;
        }
        return mEnterEntity.getEnterJson();
    }

    public ArrayList<String> getTeamStuIds() {
        if (mEnterEntity == null) {
            return null;
        }
        return mEnterEntity.getTeamStuIds();
    }

    public boolean isPlayback() {
        return isPlayback;
    }

    public void setMetaDataResp(MetaDataEntity bean) {
        mMetadataEntity = bean;
    }

    public MetaDataEntity getMetadataEntity() {
        return mMetadataEntity;
    }

    private GroupClassShareData groupClassShareData;

    public GroupClassShareData getGroupClassShareData() {
        return groupClassShareData;
    }

    public void setGroupClassShareData(GroupClassShareData groupClassShareData) {
        this.groupClassShareData = groupClassShareData;
    }
    public LiveRoomData getLiveRoomData() {
        return mLiveRoomData;
    }

    public void setLiveRoomData(LiveRoomData liveRoomData) {
        this.mLiveRoomData = liveRoomData;
    }

    /**
     * Only the cached plan is dropped; the entity, room data and other holders stay, so
     * getPlanInfo still returns the entity's plan while an entity is stored.
     */
    public void clean() {
        if (mDLLogger != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "DataStorage");
            map.put("method", "clean");
            mDLLogger.log2Huatuo("DataStorage", map);
        }
        if (planInfo != null) {
            planInfo = null;
        }
    }

    /**
     * 当前课程是否为指定的直播模式
     *
     * @param pattern 课程模式
     * @return 课程的 pattern 与参数相同时为 true
     */

    public boolean isVerticalLive(int pattern) {
        // False when there is no entity or no plan; otherwise compares the plan's pattern with the
        // argument.
        return mEnterEntity != null
                && mEnterEntity.getPlanInfo() != null
                &&mEnterEntity.getPlanInfo().getPattern() == pattern;
    }



    /**
     * 旧直播录播视频，直播间老师模式
     */
    public boolean isOldRecordMainTeacherLive() {
        // RoomData sets "in-class" when the live status stream mode is 1, so a stream mode of 1
        // with a recorded-live plan gives true, while "in-training" gives false. getRoomData()
        // must not be null here.
        if ("in-class".equals(getRoomData().getMode())) {
            PlanInfoProxy planinfoProxy = getPlanInfo();
            if (planinfoProxy == null) {
                return false;
            }
            return planinfoProxy.isRecordedLiveType();
        }
        return false;
    }
    public LiveRoomTempData getTempData() {
        return tempData;
    }

}
