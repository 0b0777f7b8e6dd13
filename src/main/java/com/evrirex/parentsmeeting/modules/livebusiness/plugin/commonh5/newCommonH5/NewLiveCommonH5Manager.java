/*
 * Keeps track of the H5 interaction pages open in a live room and opens or closes them on request.
 * Ordinary pages are built by NewCommonH5Factory and kept in a concurrent map keyed by h5Url.
 * Vertical pages (orientationType 1) start NewExamVerticalActivity instead, and a flag blocks a
 * second one until a force-result close or an ExamH5CloseEvent clears it. The constructor
 * registers on the default EventBus and closeAllCommonH5Pager unregisters, so that call must end
 * the manager's life. The event subscribers turn positive gold updates into achievement updates
 * and pass H5 log events to SnoLog.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.ExamH5CloseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.ExamH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.ExamH5GoldUpdateEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.ExamH5LogEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.NewExamVerticalActivity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.log.SnoLog;

import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用H5的统一管理
 */
public class NewLiveCommonH5Manager implements NewCommonH5ManagerAction {
    /***保存每道题的url*/
    private ConcurrentHashMap<String, NewCommonH5Pager> hashMap = new ConcurrentHashMap<>();
    /***上下文*/
    private Context context;
    private ILiveRoomProvider mILiveRoomProvider;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private DLLoggerToDebug dlLoggerToDebug;
    /**
     * 是否是回放的标志
     */
    private boolean isPlayBack;

    /**
     * Set true only after the vertical activity is started, and cleared by
     * closeVerticalCommonH5Pager or an ExamH5CloseEvent; while true, loadVerticalCommonH5Pager
     * returns at once.
     */
    private boolean isVerticalH5Show;//竖屏H5互动是否已经显示
    /**
     * interactId of the latest vertical load, reused as the id in every sendLog call; null until
     * the first vertical load.
     */
    private String VerticalInteractId;

    private NewLiveCommonH5Manager() {
    }

    public NewLiveCommonH5Manager(ILiveRoomProvider provider, BaseLivePluginDriver mBaseLivePluginDriver, boolean isPlayBack) {
        this.context = provider.getWeakRefContext().get();
        mILiveRoomProvider = provider;
        this.mBaseLivePluginDriver = mBaseLivePluginDriver;
        this.isPlayBack = isPlayBack;
        dlLoggerToDebug = new DLLoggerToDebug(provider.getDLLogger(), "NewCommonH5");
        EventBus.getDefault().register(this);
    }

    /**
     * optInt gives 0 when orientationType is absent, so data without it takes the ordinary
     * map-based path.
     */
    @Override
    public void sentDataToLoad(JSONObject dataObj) {
        if (dataObj != null && hashMap != null) {
            int orientationType = dataObj.optInt("orientationType");
            if (orientationType == 1) {//竖屏h5互动
                loadVerticalCommonH5Pager(dataObj);
            } else {
                loadCommonH5Pager(dataObj);
            }
        }
    }

    /**
     * A vertical close ignores the rest of dataObj, because at most one vertical page is tracked,
     * by flag rather than by map entry.
     */
    @Override
    public void sentDataToClose(JSONObject dataObj) {
        if (dataObj != null && hashMap != null) {
            int orientationType = dataObj.optInt("orientationType");
            if (orientationType == 1) {//竖屏Id关闭
                closeVerticalCommonH5Pager();
            } else {
                closeCommonH5Pager(dataObj);
            }
        }
    }

    @Override
    public void closeAllCommonH5Pager() {
        if (hashMap != null) {
            for (String h5Url : hashMap.keySet()) {
                NewCommonH5Pager newCommonH5Pager = hashMap.get(h5Url);
                newCommonH5Pager.onDestroy();
            }
            hashMap.clear();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the live map itself, so changes made by a caller act on the manager's own pagers.
     */
    public ConcurrentHashMap<String, NewCommonH5Pager> getAllCommonH5Pager() {
        return hashMap;
    }

    public NewCommonH5Pager getCommonH5PagerById(String h5Url) {
        return !TextUtils.isEmpty(h5Url) && hashMap != null ? hashMap.get(h5Url) : null;
    }

    /**
     * Each pager gets modeChange and is then dropped from the map without onDestroy here.
     * ConcurrentHashMap iterators allow removal during the loop.
     */
    public void onModeChange() {
        if (hashMap != null) {
            for (String h5Url : hashMap.keySet()) {
                NewCommonH5Pager newCommonH5Pager = hashMap.get(h5Url);
                newCommonH5Pager.modeChange();
                hashMap.remove(h5Url);
            }
        }
    }

    /**
     * Pages are unique per h5Url: loading the same url twice calls reLoad on the existing pager
     * instead of creating a second one.
     */
    public void loadCommonH5Pager(JSONObject dataObj) {
        String h5Url = dataObj.optString("h5Url");
        if (TextUtils.isEmpty(h5Url)) {
            dlLoggerToDebug.d("当前页面url为空");
            return;
        }
        if (hashMap.containsKey(h5Url)) {
            NewCommonH5Pager newCommonH5Pager = getCommonH5PagerById(h5Url);
            newCommonH5Pager.reLoad();
            dlLoggerToDebug.d("当前页面已存在,重新加载");
            return;
        }
        NewCommonH5Pager h5Pager = NewCommonH5Factory.getCommonH5Pager(context, mILiveRoomProvider, mBaseLivePluginDriver, isPlayBack, dataObj);
        // A pager that closes itself comes back through closeCommonH5Pager with an object holding
        // only h5Url, and that object is what handlePubFalse then receives.
        h5Pager.setCallBack(new NewCommonH5Pager.CallBack() {
            @Override
            public void callBackClose(String h5Url) {
                JSONObject dataObj = new JSONObject();
                try {
                    dataObj.put("h5Url", h5Url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                closeCommonH5Pager(dataObj);
            }
        });
        // Stored only after the callback is set, so the map never holds a pager without one.
        hashMap.put(h5Url, h5Pager);
    }

    /**
     * The timeout starts at 10000 ms and is replaced by the h5TimeoutMS string from module config
     * "112" when present. A JSONException, such as a missing key, keeps 10000.
     */
    private void loadVerticalCommonH5Pager(JSONObject dataObj) {
        if (isVerticalH5Show) {
            return;
        }
        int h5TimeoutMS = 10000; //给到互动做加载出来后的超时时间 传给x5时单位毫秒

        String module = mILiveRoomProvider.getModule("112");
        if (module != null) {
            try {
                JSONObject h5PageUrl = new JSONObject(module);
                h5TimeoutMS = Integer.parseInt(h5PageUrl.getString("h5TimeoutMS"));
            } catch (JSONException e) {
            }
        }

        String h5Url = dataObj.optString("h5Url");
        int ratio = dataObj.optInt("ratio");
        // Kept in a field so that later log events can be tagged with this interaction's id.
        VerticalInteractId = dataObj.optString("interactId");
        String operationId = dataObj.optString("operationId");
        Intent intent = new Intent(context, NewExamVerticalActivity.class);
        intent.putExtra("isPlayBack", isPlayBack);
        intent.putExtra("interactId", VerticalInteractId);
        intent.putExtra("h5Url", h5Url);
        intent.putExtra("ratio", ratio);
        intent.putExtra("operationId", operationId);
        intent.putExtra("h5TimeoutMS", h5TimeoutMS);
        // Each id is turned into a String by concatenation with "", so the activity reads every
        // one of them as a string extra.
        intent.putExtra("stuId", "" + mILiveRoomProvider.getDataStorage().getUserInfo().getId());
        intent.putExtra("stuCouId", "" + mILiveRoomProvider.getDataStorage().getPlanInfo().getStuCouId());
        intent.putExtra("classId", "" + mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        intent.putExtra("courseId", "" + mILiveRoomProvider.getDataStorage().getCourseInfo().getCourseId());
        intent.putExtra("coachId", "" + mILiveRoomProvider.getDataStorage().getCounselorInfo().getId());
        intent.putExtra("planId", "" + mILiveRoomProvider.getDataStorage().getPlanInfo().getId());
        intent.putExtra("mainTeacherId", "" + mILiveRoomProvider.getDataStorage().getTeacherInfo().getId());
        context.startActivity(intent);
        // Set only after startActivity returns, so an exception while starting leaves loads
        // unblocked.
        isVerticalH5Show = true;
    }

    /**
     * With an h5Url, only a pager found in the map is told handlePubFalse and then removed; an
     * unknown url does nothing. Without an h5Url, the close falls back to matching by interactId.
     */
    public void closeCommonH5Pager(JSONObject dataObj) {
        String h5Url = dataObj.optString("h5Url");
        if (!TextUtils.isEmpty(h5Url)) {
            if (hashMap != null) {
                NewCommonH5Pager newCommonH5Pager = hashMap.get(h5Url);
                if (newCommonH5Pager != null) {
                    newCommonH5Pager.handlePubFalse(dataObj);
                    hashMap.remove(h5Url);
                }
            }
        } else {
            closeCommonH5ById(dataObj);
        }
    }

    /**
     * Writes each matching pager's h5Url into the same dataObj and re-enters closeCommonH5Pager,
     * which then takes its url branch. If two pagers share an interactId, both close, and h5Url is
     * overwritten in turn.
     */
    public void closeCommonH5ById(JSONObject dataObj) {
        String interactId = dataObj.optString("interactId");
        if (TextUtils.isEmpty(interactId)) {
            return;
        }
        if (hashMap != null) {
            for (String key : hashMap.keySet()) {
                NewCommonH5Pager h5Pager = hashMap.get(key);
                if (TextUtils.equals(interactId, h5Pager.getInteractionId())) {
                    try {
                        dataObj.put("h5Url", h5Pager.getH5Url());
                        closeCommonH5Pager(dataObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The vertical page is reached only through an ExamH5Event of type forceResult. The flag is
     * cleared at once, without waiting for the activity to close.
     */
    public void closeVerticalCommonH5Pager() {
        ExamH5Event examH5Event = new ExamH5Event();
        examH5Event.setType("forceResult");
        EventBus.getDefault().post(examH5Event);
        isVerticalH5Show = false;
    }

    /**
     * Runs on the main thread; zero or negative gold is ignored. Example: gold 5 yields an
     * AchievementEntity with gold 5, sent with 112 and this class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goldUpdate(ExamH5GoldUpdateEvent event) {
        if (event == null) {
            return;
        }
        int gold = event.getGold();
        if (gold <= 0) {
            return;
        }
        AchievementEntity particApplyEntity = new AchievementEntity();
        particApplyEntity.setGold(gold);
        AchieveEventBridge.achieveUpdate(getClass(), 112, particApplyEntity);
    }

    /**
     * Drops events whose isSendLog is false. The event's getH5Url and getCurrentUrl are passed as
     * two separate urls, tagged with VerticalInteractId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendLog(ExamH5LogEvent event) {
        if (event == null || !event.isSendLog()) {
            return;
        }
        String h5Type = event.getH5Type();
        String h5Urlf = event.getH5Url();
        String h5Url = event.getCurrentUrl();
        boolean isSuccess = event.isSuccess();
        SnoLog.sno11(mILiveRoomProvider.getDLLogger(), VerticalInteractId, h5Type, h5Urlf, h5Url, isSuccess);
    }

    /**
     * Clearing the flag here lets the next vertical load open a new activity after the activity
     * reports that it closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamH5CloseEvent(ExamH5CloseEvent examH5CloseEvent){
        if (examH5CloseEvent == null) {
            return;
        }
        isVerticalH5Show = false;
    }
}
