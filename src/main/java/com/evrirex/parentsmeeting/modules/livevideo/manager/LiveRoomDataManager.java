/*
 * A process-wide singleton that caches room data for live classes and playbacks. Full entries are
 * keyed by class, live and plan id. Lighter pre-init records are keyed by plan id alone and are
 * used to rebuild an entry when the full one is missing. requestLiveInfo parses four course lists
 * from a JSON string and requests pre-init records for each through LivePreInitHttpManager. It
 * hands the stream URLs to PsPlayerInstance for pre-dispatch and stores the records. Every
 * pre-init write runs on one background thread in submission order, so a read right after a save
 * may not see it yet.
 */
package com.evrirex.parentsmeeting.modules.livevideo.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PsPlayerPreDispatcherEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.ps.PsPlayerInstance;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BigBackPreInitInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BigLivePreInitInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.CourseInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理整个直播页面的网络请求，以及数据
 */
public class LiveRoomDataManager {

    private static final String TAG = "LiveRoomDataManager";
    /**
     * volatile is needed by the double-checked locking in getInstance, so that a thread skipping
     * the lock never sees a partly constructed instance.
     */
    private volatile static LiveRoomDataManager mInstance;


    //每次进直播间对应不同的Info
    private ConcurrentHashMap<String, LiveGetInfo> mLiveInfoMap = new ConcurrentHashMap<>(4);

    /**
     * Playback entries keyed by the string "classId-liveId-planId", the same format as
     * mLiveInfoMap, filled by savePlayBackInfo and by getPlayBackInfo's fallback.
     */
    private ConcurrentHashMap<String, VideoLivePlayBackEntity> mPlayBackInfoMap = new ConcurrentHashMap<>(4);

    private ThreadPoolExecutor threadPool;

    /**
     * Live pre-init records keyed by plan id only, written by updateLivePreInitInfo and
     * saveLivePreInitInfo on the pool thread and read by createGetInfo on the caller's thread.
     */
    private ConcurrentHashMap<String, BigLivePreInitInfo> mLivePreInitInfoMap = new ConcurrentHashMap<>();


    /**
     * Playback pre-init records keyed by plan id, written by updatePlayBackPreInitInfo and
     * saveBackPreInfo and read by createPlayBackEntity.
     */
    private ConcurrentHashMap<String, BigBackPreInitInfo> mPlayBackPreInitInfoMap = new ConcurrentHashMap<>();

    private LivePreInitHttpParser parser;
    /**
     * The four course lists keep the last parsed request of each kind; they are assigned only
     * inside the requestLiveInfo task on the pool thread.
     */
    private List<CourseInfo> lecLiveList;
    private List<CourseInfo> lecBackList;
    private List<CourseInfo> liveList;
    private List<CourseInfo> liveBackList;

    private LiveRoomDataManager() {

        parser = new LivePreInitHttpParser();

        initThreadPool();
    }

    private void initThreadPool() {
        // One core and one maximum thread, so tasks run strictly one after another. The keep-alive
        // has no effect because the pool never grows past its core thread and core timeout is not
        // enabled. The queue holds 8 tasks; once it is full, DiscardOldestPolicy silently drops
        // the oldest queued task to admit the new one, so a burst of saves or requests can lose
        // early work.
        threadPool = new ThreadPoolExecutor(
                1,
                1,
                30, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(8),
                new ThreadFactory() {
                    public Thread newThread(@NonNull Runnable r) {
                        // The thread name ends with the Runnable's toString, which tells tasks
                        // apart in thread dumps.
                        Thread thread = new Thread(r, "LiveRoomDataManager-Pool-" + r) {
                            @Override
                            public synchronized void start() {
                                super.start();
                            }
                        };
                        // Minimum priority keeps this caching work below the threads that draw the
                        // room.
                        thread.setPriority(Thread.MIN_PRIORITY);
                        return thread;
                    }
                },
                new ThreadPoolExecutor.DiscardOldestPolicy()
        );
    }

    /**
     * Double-checked locking: the unsynchronized check avoids the lock after creation, and the
     * second check inside the lock stops two racing threads from each building an instance.
     */
    public static LiveRoomDataManager getInstance() {
        if (mInstance == null) {
            synchronized (LiveRoomDataManager.class) {
                if (mInstance == null) {
                    mInstance = new LiveRoomDataManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * 保存进直播间返回的数据
     */
    public void saveLiveInfo(int classId, String liveId, String planId, LiveGetInfo info) {
        try {
            // The key joins the three ids with dashes, e.g. classId 12, liveId "a", planId "p"
            // gives "12-a-p"; getLiveInfo must build it in the same order to find the entry.
            mLiveInfoMap.put(classId + "-" + liveId + "-" + planId, info);
            // Also refreshes the plan's pre-init record, so a later getLiveInfo with a different
            // class or live id can still rebuild an entry from it.
            updateLivePreInitInfo(planId, info);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("VideoTrac", "=====>LiveRoomDataManager saveLiveInfo:");
        }

    }


    /**
     * Does nothing for a null info or one where isNewRecordLive() is true; otherwise the update
     * runs later on the pool thread.
     */
    public void updateLivePreInitInfo(String planId, final LiveGetInfo getInfo) {
        Log.e("VideoTrac", "=====>LiveRoomDataManager updateLivePreInitInfo1111:" + planId + ":" + getInfo);
        if (getInfo != null && !getInfo.isNewRecordLive()) {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // An existing record is changed in place, so the map entry already carries the
                    // new fields even when the put below is skipped.
                    BigLivePreInitInfo info = mLivePreInitInfoMap.get(planId);
                    if (info == null) {
                        info = new BigLivePreInitInfo();
                    }
                    info.setPattern(getInfo.getPattern());
                    info.setSkinType(getInfo.getSkinType());
                    info.setLiveType(getInfo.getLiveType());
                    info.setLiveTypeId(getInfo.getLiveTypeId());
                    // 1 表示 in-class，其余为 0
                    info.setMode("in-class".equals(getInfo.getMode()) ? 1 : 0);
                    info.setMainTeacherVieo(getInfo.getMainTeacherVieo());
                    info.setMainTeacherVideoSD(getInfo.getMainTeacherVideoSD());
                    info.setCounselorTeacherVideo(getInfo.getCounselorTeacherVideo());
                    info.setCourselorTeacherVideoSD(getInfo.getCourselorTeacherVideoSD());
                    // The new or updated record is stored only when the pattern is not 1v6 and not
                    // 13 or 25, so createGetInfo returns null for plans first seen with those
                    // patterns.
                    if (!LiveVideoConfig.is1v6(info.getPattern())
                            && info.getPattern() != 13
                            && info.getPattern() != 25) {
                        mLivePreInitInfoMap.put(planId, info);
                    }
                    Log.e("VideoTrac", "=====>LiveRoomDataManager updateLivePreInitInfo:");
                }
            });
        }

    }

    /**
     * 获取直播信息
     */
    public LiveGetInfo getLiveInfo(int classId, String liveId, String planId) {
        long t1 = System.currentTimeMillis();
        Log.e("VideoTrac", "=======>Manager getInfo start:" + System.currentTimeMillis());
        // A cache hit returns the exact object saved by saveLiveInfo or built by an earlier
        // fallback.
        LiveGetInfo info = mLiveInfoMap.get(classId + "-" + liveId + "-" + planId);
        Log.e("LiveRoomDataManager","====>RoomDataManager:getLiveInfo:"+info);
        if (info == null) {
            // On a miss the entry is rebuilt from the plan's pre-init record and cached under the
            // full key. The result is null when neither map has data for the plan.
            info = createGetInfo(planId);
            Log.e("LiveRoomDataManager","====>RoomDataManager:getLiveInfo22222:"+info);
            if (info != null) {
                mLiveInfoMap.put(classId + "-" + liveId + "-" + planId, info);
            }
        }
        Log.e("StartOpt", "=======>Manager getInfo useTime:" + (System.currentTimeMillis() - t1));
        return info;
    }

    private LiveGetInfo createGetInfo(String planId) {
        LiveGetInfo info = null;
        // The size check is only a shortcut; an empty map gives the same null result as a missing
        // key.
        if (mLivePreInitInfoMap.size() > 0) {
            BigLivePreInitInfo preInitInfo = mLivePreInitInfoMap.get(planId);
            Log.e("LiveRoomDataManager","====>RoomDataManager:createGetInfo:"+planId+":"+preInitInfo);
            if (preInitInfo != null) {
                LiveTopic liveTopic = new LiveTopic();
                // Each rebuilt info gets a fresh, empty LiveTopic.
                info = new LiveGetInfo(liveTopic);
                info.setId(planId);
                info.setPattern(preInitInfo.getPattern());
                // Mode 1 maps back to "in-class" and anything else to "in-training". A source mode
                // of null or "in-training" is stored as 0 by updateLivePreInitInfo and comes back
                // as "in-training".
                info.setMode(preInitInfo.getMode() == 1 ? "in-class" : "in-training");
                info.setSkinType(preInitInfo.getSkinType());
                info.setMainTeacherVieo(preInitInfo.getMainTeacherVieo());
                info.setMainTeacherVideoSD(preInitInfo.getMainTeacherVideoSD());
                info.setCounselorTeacherVideo(preInitInfo.getCounselorTeacherVideo());
                info.setCourselorTeacherVideoSD(preInitInfo.getCourselorTeacherVideoSD());
                // The video config entity, IRC nick and IRC rooms are never set by
                // updateLivePreInitInfo. They come only from records stored by
                // saveLivePreInitInfo, or stay at whatever an earlier record held.
                info.setVideoConfigEntity(preInitInfo.getVideoConfigEntity());
                info.setLiveType(preInitInfo.getLiveType());
                info.setLiveTypeId(preInitInfo.getLiveTypeId());
                info.setIrcNick(preInitInfo.getStuIrcId());
                info.setIrcRoomList(preInitInfo.getIrcRooms());
            }
        }
        Log.e("LiveRoomDataManager","====>RoomDataManager:createGetInfo_end:"+info);
        return info;
    }

    /**
     * 保存回放数据
     */
    public void savePlayBackInfo(String planId, String classId, String liveId, VideoLivePlayBackEntity entity) {
        StringBuilder key = new StringBuilder();
        // planId is the first parameter but the last part of the key, giving
        // "classId-liveId-planId" exactly as getPlayBackInfo builds it.
        key.append(classId).append("-").append(liveId).append("-").append(planId);
        Log.e("LiveRoomDataManager", "=====>savePlayBackInfo :" + key + ":" + entity);
        mPlayBackInfoMap.put(key.toString(), entity);
        updatePlayBackPreInitInfo(planId, entity);
    }

    /**
     * Unlike the live path there is no pattern filter, so every non-null entity ends up in
     * mPlayBackPreInitInfoMap under the given planId.
     */
    private void updatePlayBackPreInitInfo(final String planId, final VideoLivePlayBackEntity entity) {
        if (entity != null) {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    BigBackPreInitInfo info = mPlayBackPreInitInfoMap.get(planId);
                    if (info == null) {
                        info = new BigBackPreInitInfo();
                    }
                    info.setFileId(entity.getFileId());
                    info.setLiveTypeId(entity.getLiveTypeId());
                    info.setPattern(entity.getPattern());
                    info.setSkinType(entity.getSkinType());
                    // The record's plan id is filled from the entity's live id.
                    // createPlayBackEntity maps it back with setLiveId, so the value round-trips.
                    info.setPlanId(entity.getLiveId());
                    info.setProtocol(entity.getProtocol());
                    mPlayBackPreInitInfoMap.put(planId, info);
                    Log.e("LiveRoomDataManager", "=====>savePlayBackInfo : update pre init back int on enter response");
                }
            });
        }
    }


    /**
     * 获取回放数据
     */
    public VideoLivePlayBackEntity getPlayBackInfo(String planId, String classId, String liveId) {
        StringBuilder key = new StringBuilder();
        key.append(classId).append("-").append(liveId).append("-").append(planId);
        VideoLivePlayBackEntity entity = mPlayBackInfoMap.get(key.toString());
        Log.e("LiveRoomDataManager", "=====>LiveRoomDataManager getPlayBackInfo :" + key + ":" + entity);
        // Same fallback as getLiveInfo. On a miss the entity is rebuilt from the plan's pre-init
        // record and cached; it is null when there is none.
        if (entity == null) {
            entity = createPlayBackEntity(planId);
            if (entity != null) {
                mPlayBackInfoMap.put(key.toString(), entity);
            }
        }
        return entity;
    }

    private VideoLivePlayBackEntity createPlayBackEntity(String planId) {
        VideoLivePlayBackEntity entity = null;
        if (mPlayBackPreInitInfoMap.size() > 0) {
            BigBackPreInitInfo preInitInfo = mPlayBackPreInitInfoMap.get(planId);
            if (preInitInfo != null) {
                entity = new VideoLivePlayBackEntity();
                entity.setLiveId(preInitInfo.getPlanId());
                entity.setFileId(preInitInfo.getFileId());
                // The file id is used both as file id and as video path, so a rebuilt entity plays
                // from the file id.
                entity.setVideoPath(preInitInfo.getFileId());
                entity.setSkinType(preInitInfo.getSkinType());
                entity.setProtocol(preInitInfo.getProtocol());
                entity.setPattern(preInitInfo.getPattern());
                entity.setLiveTypeId(preInitInfo.getLiveTypeId());
            }
        }
        Log.e("LiveRoomDataManager", "====>RoomDataManager:createPlayBackEntity:" + entity);
        return entity;
    }


    /**
     * 释放一些数据
     */
    public void release() {
        // Only full live entries are cleared. The playback map and both pre-init maps survive, so
        // later entries can still fall back to them.
        mLiveInfoMap.clear();
    }

    /**
     * Created lazily by requestLiveInfo with the first context given. The request methods
     * dereference it without a check, and they are reached only from the requestLiveInfo task.
     */
    private LivePreInitHttpManager httpManager;

    public void requestLiveInfo(final String param, Context context) {
        // Later calls reuse the first manager and ignore their context argument; the check is not
        // synchronized.
        if (httpManager == null) {
            httpManager = new LivePreInitHttpManager(context);
        }
        // Parsing and the request calls run on the pool thread and do not block the caller.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                Log.e("LiveRoomDataManager", "=========>LiveRoomDataManager:requestLiveInfo:" + param);
                try {
                    // An empty param does nothing. Each of the four keys is optional, and an
                    // absent or empty array neither sends a request nor replaces the previously
                    // stored list.
                    if (!TextUtils.isEmpty(param)) {
                        JSONObject json = new JSONObject(param);
                        JSONArray lecArr = json.optJSONArray("lecture");
                        if (lecArr != null && lecArr.length() > 0) {
                            lecLiveList = parseCourseInfo(lecArr);
                            requestLecLive(lecLiveList);
                        }

                        JSONArray lecBackArr = json.optJSONArray("lectureliveback");
                        if (lecBackArr != null && lecBackArr.length() > 0) {
                            lecBackList = parseCourseInfo(lecBackArr);
                            requestLecBack(lecBackList);
                        }

                        JSONArray liveArr = json.optJSONArray("livecourse");
                        if (liveArr != null && liveArr.length() > 0) {
                            liveList = parseCourseInfo(liveArr);
                            requestLive(liveList);
                        }

                        JSONArray liveBackArr = json.optJSONArray("livebackcourse");
                        if (liveBackArr != null && liveBackArr.length() > 0) {
                            liveBackList = parseCourseInfo(liveBackArr);
                            requestLiveBack(liveBackList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Each record yields two live entries with protocol 1 and bid set to the mode argument. The
     * first is the mode's own stream (main teacher when mode is 1, counselor otherwise) and the
     * second is the other stream. For example, 3 records give 6 entries sent in a single call.
     */
    private void psIJKLivePreDispatcher(int mode, List<BigLivePreInitInfo> list) {
        if (list != null && list.size() > 0) {
            List<PsPlayerPreDispatcherEntity> entityList = new ArrayList<PsPlayerPreDispatcherEntity>();
            for (int i = 0; i < list.size(); i++) {
                PsPlayerPreDispatcherEntity dispatcherEntity = new PsPlayerPreDispatcherEntity();
                BigLivePreInitInfo saveInitInfo = list.get(i);
                String url = saveInitInfo.getMode() == 1 ? saveInitInfo.getMainTeacherVieo() : saveInitInfo.getCounselorTeacherVideo();
                dispatcherEntity.setUri(url);
                dispatcherEntity.setProtocol(1);
                dispatcherEntity.setIsLive(true);
                dispatcherEntity.setBid(mode);
                entityList.add(dispatcherEntity);

                dispatcherEntity = new PsPlayerPreDispatcherEntity();
                url = saveInitInfo.getMode() == 1 ? saveInitInfo.getCounselorTeacherVideo() : saveInitInfo.getMainTeacherVieo();
                dispatcherEntity.setUri(url);
                dispatcherEntity.setProtocol(1);
                dispatcherEntity.setIsLive(true);
                dispatcherEntity.setBid(mode);
                entityList.add(dispatcherEntity);
            }
            PsPlayerInstance.getInstance().syncPsIJKPreDispatch(entityList);
        }
    }

    /**
     * Each playback record yields one non-live entry whose URI is the file id and whose protocol
     * comes from the record; bid 2 marks lecture playbacks and 3 live-course playbacks.
     */
    private void psIJKBackPreDispatcher(int mode, List<BigBackPreInitInfo> list) {
        if (list != null && list.size() > 0) {
            List<PsPlayerPreDispatcherEntity> entityList = new ArrayList<PsPlayerPreDispatcherEntity>();
            for (int i = 0; i < list.size(); i++) {
                PsPlayerPreDispatcherEntity dispatcherEntity = new PsPlayerPreDispatcherEntity();
                BigBackPreInitInfo saveInitInfo = list.get(i);
                String url = saveInitInfo.getFileId();
                dispatcherEntity.setUri(url);
                dispatcherEntity.setProtocol(saveInitInfo.getProtocol());
                dispatcherEntity.setIsLive(false);
                dispatcherEntity.setBid(mode);
                entityList.add(dispatcherEntity);
            }
            PsPlayerInstance.getInstance().syncPsIJKPreDispatch(entityList);
        }
    }

    private void requestLecBack(List<CourseInfo> data) {
        if (data != null && data.size() > 0) {
            // The student id is read from UserBll when the request is sent. Only onPmSuccess is
            // overridden, so a failed request leaves the pre-init maps unchanged.
            httpManager.requestLecBackInfo(UserBll.getInstance().getMyUserInfoEntity().getStuId(), data, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    List<BigBackPreInitInfo> list = parser.parseBackPreInfo(responseEntity);
                    // Dispatch happens before the save is queued. Both helpers check for a null or
                    // empty list, so a parser result of null is harmless here.
                    psIJKBackPreDispatcher(2, list);
                    saveBackPreInfo(list);
                }
            });
        }
    }


    private void requestLiveBack(List<CourseInfo> data) {
        if (data != null && data.size() > 0) {
            httpManager.requestLiveBackInfo(UserBll.getInstance().getMyUserInfoEntity().getStuId(), data, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    List<BigBackPreInitInfo> list = parser.parseBackPreInfo(responseEntity);
                    psIJKBackPreDispatcher(3, list);
                    saveBackPreInfo(list);
                }
            });
        }
    }

    private void requestLecLive(List<CourseInfo> data) {
        if (data != null && data.size() > 0) {
            // Lecture records dispatch with bid 2 and live-course records in requestLive with bid
            // 3; both go into the same pre-init map.
            httpManager.requestLecInfo(UserBll.getInstance().getMyUserInfoEntity().getStuId(), data, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    List<BigLivePreInitInfo> list = parser.parseLivePreInit(responseEntity);
                    psIJKLivePreDispatcher(2, list);
                    saveLivePreInitInfo(list);
                }
            });
        }
    }

    private void requestLive(List<CourseInfo> data) {
        if (data != null && data.size() > 0) {
            httpManager.requestLiveInfo(UserBll.getInstance().getMyUserInfoEntity().getStuId(), data, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    List<BigLivePreInitInfo> list = parser.parseLivePreInit(responseEntity);
                    if (list != null) {
                        psIJKLivePreDispatcher(3, list);
                        saveLivePreInitInfo(list);
                    }
                }
            });
        }
    }

    /**
     * Records are stored by their own plan id and replace any existing object whole, with no
     * pattern filter. If a plan id repeats in the list, the later record wins.
     */
    private void saveLivePreInitInfo(final List<BigLivePreInitInfo> datalist) {
        if (datalist != null && datalist.size() > 0) {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < datalist.size(); i++) {
                        Log.e("LiveRoomDataManager", "====>saveLivePreInitInfo111111:" + datalist.get(i).getPlanId() + ":" + datalist.get(i));
                        mLivePreInitInfoMap.put(datalist.get(i).getPlanId(), datalist.get(i));
                    }
                    Log.e("LiveRoomDataManager", "====>saveLivePreInitInfo2222:" + mLivePreInitInfoMap.size());
                }
            });
        }
    }

    /**
     * Same as saveLivePreInitInfo but for playback records, which replace any record that
     * updatePlayBackPreInitInfo built for the same plan.
     */
    private void saveBackPreInfo(final List<BigBackPreInitInfo> list) {
        if (list != null && list.size() > 0) {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < list.size(); i++) {
                        mPlayBackPreInitInfoMap.put(list.get(i).getPlanId(), list.get(i));
                    }
                }
            });
        }
    }

    /**
     * Only planId and stuCouId are read, and optLong gives 0 for a missing or non-numeric field.
     * An element that is not an object throws, ending the loop with the items parsed so far. For
     * example, [{"planId":5},"x",{"planId":6}] returns one course with planId 5 and stuCouId 0.
     */
    private List<CourseInfo> parseCourseInfo(JSONArray arr) {
        List<CourseInfo> list = new ArrayList<>();
        try {
            for (int i = 0; i < arr.length(); i++) {
                CourseInfo info = new CourseInfo();
                JSONObject json = arr.getJSONObject(i);
                info.setPlanId(json.optLong("planId"));
                info.setStuCouId(json.optLong("stuCouId"));
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
