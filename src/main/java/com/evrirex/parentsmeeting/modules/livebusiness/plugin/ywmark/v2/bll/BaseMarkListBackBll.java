/*
 * Drives the playback mark list: it reads endpoint and timing settings from a JSON string and
 * keeps three lists of marks (teacher, courseware knowledge points and the student's own), whose
 * combination it pushes to a pager view. Taps on list rows, the forward and next buttons and the
 * completion tip's next button seek the player through PlayerActionBridge, hide the list and write
 * logs. A MarkPositionCalculator is fed playback positions and calls back into this class to
 * report watch counts, show a completion tip that hides itself after five seconds, and log
 * finished marks. Subclasses supply requestMarkListData. The pager view and the extra-parameter
 * map must be set before the list is shown or a row is tapped, because several paths use them
 * without a null check.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.KnowledgeMarkLogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.MarkPositionCalculator;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.MarkWheelPlayUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkParse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log.BackMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log.MarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.view.YwCompleteTipView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.view.list.YwMarkListAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.view.list.YwMarkListPagerView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标记点Bll基类
 */
public abstract class BaseMarkListBackBll implements MarkPositionCalculator.Listener {

    /**
     * Built in the constructor around the given LiveHttpManager, so it is never null once
     * construction returns.
     */
    protected YwMarkHttpManager mMarkHttpManager;

    /**
     * Set only by initYwMarkListener; showMarkList, onMarkForwardClick and onMarkNextClick
     * dereference it without a check, so that call must come first.
     */
    protected YwMarkListPagerView mMarkListPagerView;

    /**
     * When true (the default), row taps past the unlocked progress of a locked course are refused
     * with a toast.
     */
    private boolean isUseLockSeekBar = true;

    //教师填充数据列表
    protected final List<MarkItemEntityV2> mTeacherMarkList = new ArrayList<>();
    /**
     * Courseware knowledge points parsed from player metadata; they are shown only while the
     * teacher list is empty.
     */
    private final List<MarkItemEntityV2> mKnowLedgeMarkList = new ArrayList<>();
    protected final List<MarkItemEntityV2> mMyMarkList = new ArrayList<>();//自己填充数据列表

    protected boolean isTeacherRequestSuccess;//老师请求是否成功
    protected boolean isMyRequestSuccess;//返回我的请求是否成功
    protected int mPlanId;
    protected int mBizId;
    protected String mGetUrl;//获取全部数据接口
    private String mDelUrl;// 删除:
    private String mAddWatchTimeUrl;// 添加观看次数:
    protected boolean mShowLabel; //是否显示标签名称
    /**
     * Registers this class as its listener in the constructor, so position changes come back
     * through onReportWatchCount, onCompleteShowTips, onShowNextTips and onMarkFinish.
     */
    private final MarkPositionCalculator markPositionCalculator = new MarkPositionCalculator();

    /**
     * Null until setExtraParamMap is called; showMarkList, itemClickTeacher, updateMarkListResult
     * and the next-tip callback read it directly.
     */
    protected HashMap<String, String> mExtraParamMap;//拓展参数

    /**
     * Spacing, in the same unit the parser uses, handed to YwMarkParse.parseKnowLedgeList; the
     * "autoMarkSpaceTime" config key overrides the default of 5.
     */
    private int mAutoMarkSpaceTime = 5;//题目间隔时间

    private Context mContext;
    private Observer mObserver;//观察者
    private DLLogger mLogger;
    /**
     * Time of the last accepted showMarkList call, used by isFastClick.
     */
    private long lastClickTime = 0;

    private YwCompleteTipView completeTipsView;

    public BaseMarkListBackBll(Context context, String url, LiveHttpManager liveHttpManager,
                               DLLogger logger, String gradeId, int stuCouId) {
        // The constructor first wires the calculator and HTTP manager, then parses the config. Any
        // exception during parsing (invalid JSON, non-numeric numbers) is swallowed, which leaves
        // the URLs null and skips the first data request.
        mContext = context;
        mLogger = logger;
        markPositionCalculator.setListener(this);

        mMarkHttpManager = new YwMarkHttpManager(liveHttpManager);
        try {
            // This runs inside the constructor, so initData and requestMarkListData execute before
            // any subclass field initializers; overrides must not rely on subclass fields yet.
            initializeDataInternal(url, gradeId, stuCouId);
        } catch (Exception e) {

        }
    }

    private void initializeDataInternal(String url, String gradeId, int stuCouId) throws JSONException {
        HashMap<String, String> hashMap = new HashMap<>();
        // The url argument is a JSON object, not a URL; each top-level key is flattened into a
        // string map through optString, so nested objects arrive as their JSON text.
        JSONObject jsonObject = new JSONObject(url);
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = jsonObject.optString(key);
            hashMap.put(key, value);
        }

        mAddWatchTimeUrl = hashMap.get("addWatchTime");
        // An absent or empty "addWatchTime" key falls back to the default watch-count endpoint on
        // LiveInterConfig.HTTP_HOST; getUrl and delUrl have no fallback and may stay null.
        if (TextUtils.isEmpty(mAddWatchTimeUrl)) {
            mAddWatchTimeUrl = LiveInterConfig.HTTP_HOST + "/v1/student/note/addWatchTime";
        }
        mGetUrl = hashMap.get("getUrl");// 获取全部数据接口
        mDelUrl = hashMap.get("delUrl");// 删除

        String autoMarkSpaceTimeStr = hashMap.get("autoMarkSpaceTime");//题目间隔时间
        if (!TextUtils.isEmpty(autoMarkSpaceTimeStr)) {
            // Integer.parseInt throws on text such as "5s"; the constructor's catch then swallows
            // it, and every later setting, including the initial request, is skipped.
            mAutoMarkSpaceTime = Integer.parseInt(autoMarkSpaceTimeStr);
        }

        if (!TextUtils.isEmpty(gradeId)) {
            // An empty gradeId leaves mPlanId at 0; both ids are sent with delete and watch-count
            // requests.
            mPlanId = Integer.parseInt(gradeId);
        }
        mBizId = stuCouId;

        // Subclass hook, given the flattened map and the raw JSON text, called just before the
        // first list request.
        initData(hashMap, url);
        requestMarkListData();
    }

    /**
     * Default does nothing; subclasses may read extra config keys here.
     */
    protected void initData(HashMap<String, String> hashMap, String url) {}

    /**
     * Stores the view and attaches retry, row-tap, delete and modify handlers. It must be called
     * before any method that uses mMarkListPagerView without a null check.
     */
    public void initYwMarkListener(YwMarkListPagerView markListPagerView) {
        mMarkListPagerView = markListPagerView;
        mMarkListPagerView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestMarkListData();
            }
        });
        mMarkListPagerView.setOnItemClickListener(new YwMarkListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MarkItemEntityV2 itemEntity, int idx, int idxMy) {
                // The lock check compares the mark's offset with FinishCourseMgr's unlocked
                // progress; a mark ahead of what the student has unlocked only shows
                // FinishCourseMgr's toast.
                if (isUseLockSeekBar && FinishCourseMgr.isLockSeekBar() &&
                        itemEntity.getOffset() > FinishCourseMgr.getUnLockedProgress()) {
                    FinishCourseMgr.showToast();
                    return;
                }

                // showType picks the handler: 111 own mark, 112 teacher mark, 113 knowledge point
                // (no choose log), 114 large-class teacher mark; any other value is ignored.
                switch (itemEntity.getShowType()) {
                    case 111: // 我的标记
                        MarkLog.chooseMarker(mLogger, String.valueOf(itemEntity.getVideoTime()),
                                itemEntity.getFormatTimeOffset(), String.valueOf(idx), "student");

                        itemClickMy(itemEntity, idx);
                        break;
                    case 112: // 老师标记
                        MarkLog.chooseMarker(mLogger, String.valueOf(itemEntity.getVideoTime()),
                                itemEntity.getFormatTimeOffset(), String.valueOf(idx), "teacher");

                        itemClickTeacher(itemEntity, idx);
                        break;
                    case 113: // 知识点标记
                        itemClickKnowLedge(itemEntity, idx);
                        break;
                    case 114: // 大班老师标记
                        MarkLog.chooseMarker(mLogger, String.valueOf(itemEntity.getVideoTime()),
                                itemEntity.getFormatTimeOffset(), String.valueOf(idx), "teacher");

                        itemClickBigClassTeacher(itemEntity, idx);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemDelete(MarkItemEntityV2 itemEntity, int idxMy) {
                // idxMy is the row's index within the student's own marks, used later to restore
                // the row if deletion fails.
                itemDeleteMy(itemEntity, idxMy);
            }

            @Override
            public void onItemModify(MarkItemEntityV2 itemEntity, int idxMy, View anchor) {
                // Editing is delegated to the observer along with the anchor view; with no
                // observer the tap does nothing.
                if (mObserver != null) {
                    mObserver.onItemClickModify(itemEntity, anchor, idxMy);
                }
            }
        });
    }

    public void setObserver(Observer observer) {
        mObserver = observer;
    }

    public void showMarkList() {
        // Repeated calls within one second are dropped, so a double tap neither refreshes twice
        // nor logs twice.
        if (isFastClick()) {
            return;
        }

        mMarkListPagerView.show();
        // Refetches every time the list opens, so the data shown reflects the server rather than
        // the last cached lists.
        requestMarkListData();//刷掉页面
        MarkLog.showMarkList(mLogger);
        MarkLog.clickMarkListEnter(mLogger, mExtraParamMap.get("pageFrom"),
                mExtraParamMap.get("fromSubType"), mExtraParamMap.get("entryType"));
    }

    /**
     * Subclasses fetch the lists, fill mTeacherMarkList or mMyMarkList, set the success flags and
     * call updateMarkListResult.
     */
    protected abstract void requestMarkListData();

    protected void itemClickMy(MarkItemEntityV2 itemEntity, int idxMy) {
        // Offsets are in seconds and the player takes milliseconds, e.g. offset 95 seeks to 95000.
        // Unlike the knowledge and large-class handlers, this one also calls replay.
        PlayerActionBridge.seekTo(BaseMarkListBackBll.class, itemEntity.getOffset() * 1000L);
        PlayerActionBridge.replay(BaseMarkListBackBll.class);
        MediaControllerEventBridge.mediaControlShow(BaseMarkListBackBll.class, true);
        hideMarkList();
    }

    protected void itemClickKnowLedge(MarkItemEntityV2 itemEntity, int idx) {
        PlayerActionBridge.seekTo(BaseMarkListBackBll.class, itemEntity.getOffset() * 1000L);
        MediaControllerEventBridge.mediaControlShow(BaseMarkListBackBll.class, true);
        hideMarkList();
    }

    protected void itemClickBigClassTeacher(MarkItemEntityV2 itemEntity, int idx) {
        PlayerActionBridge.seekTo(BaseMarkListBackBll.class, itemEntity.getOffset() * 1000L);
        MediaControllerEventBridge.mediaControlShow(BaseMarkListBackBll.class, true);
        hideMarkList();
    }

    protected void itemClickTeacher(MarkItemEntityV2 itemEntity, int idx) {
        // With isNew = "1", a teacher mark whose isUnlock is 0 is refused with a toast before any
        // seek.
        if(TextUtils.equals("1", mExtraParamMap.get("isNew"))){
            if (itemEntity.getIsUnlock() == 0) {
                //没有学到
                XesToastUtils.showToast("还没有学到这里哦，继续加油~");
                return;
            }
        }
        // Teacher marks seek to getStartOffset, not getOffset as the other handlers do.
        PlayerActionBridge.seekTo(BaseMarkListBackBll.class, itemEntity.getStartOffset() * 1000L);
        PlayerActionBridge.replay(BaseMarkListBackBll.class);
        MediaControllerEventBridge.mediaControlShow(BaseMarkListBackBll.class, true);
        hideMarkList();

        if (itemEntity != null && !TextUtils.isEmpty(itemEntity.getTitle())) {
            long totalDuration = 0;
            if (mObserver != null) {
                totalDuration = mObserver.getDuration();
            }
            float timeProgressCompleteDialog = 0f;
            if (totalDuration != 0) {
                // Share of the video already passed at the mark start, e.g. startOffset 30 s of a
                // 120000 ms video gives 30000 / 120000 = 0.25, which the tip shows as 25. With no
                // observer or a zero duration it stays 0, which also avoids dividing by zero.
                timeProgressCompleteDialog = 1f * (itemEntity.getStartOffset() * 1000L) / totalDuration;
            }
            showHideNextTips(YwMarkUtils.getStartWatchText(itemEntity.getLabel(),
                    itemEntity.getTitle(), mShowLabel), timeProgressCompleteDialog);
            if (markPositionCalculator != null) {
                // Tells the calculator which mark the user jumped to, so its position tracking
                // starts from this item.
                markPositionCalculator.clickSeekToMarkItem(itemEntity);
            }
        }

        if (itemEntity != null) {
            MarkLog.clickMarkItem(mLogger, itemEntity.getId());
            StringBuilder sb = new StringBuilder();
            String knowIds = "";
            if (itemEntity.getModels() != null) {
                for (int i = 0; i < itemEntity.getModels().size(); i++) {
                    MarkItemEntityV2.KnowledgePoint knowledgePoint = itemEntity.getModels().get(i);
                    if (knowledgePoint == null || TextUtils.isEmpty(knowledgePoint.getId())) {
                        continue;
                    }
                    // Each valid knowledge-point id gets a leading comma and the first one is cut
                    // off below, e.g. ids 7 and 9 build ",7,9" and log "7,9"; null or empty ids
                    // are skipped.
                    sb.append("," + knowledgePoint.getId());
                }

                if (sb.length() > 0) {
                    knowIds = sb.substring(1);
                }
            }
            MarkLog.clickMarkPoint(mLogger, mExtraParamMap.get("pageFrom"), itemEntity.getId(), knowIds, "click_card",
                    mExtraParamMap.get("fromSubType"), mExtraParamMap.get("entryType"));
        }
    }

    private void itemDeleteMy(MarkItemEntityV2 itemEntity, int pos) {
        // Opens a confirmation dialog; the delete runs only on confirm, while the delete log below
        // fires as soon as the dialog opens, whatever the user chooses.
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext,
                (Application) mContext.getApplicationContext(), false, 1);
        confirmAlertDialog.initInfo("确定删除该标记点？");
        confirmAlertDialog.showDialog();
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMarkListPagerView != null && itemEntity != null) {
                    // The row is removed from the view before the server call, and onPmFailure
                    // and onPmError ask the view to put it back.
                    if (pos > -1) {
                        // The row leaves the view before the request so the list updates at once;
                        // the request callbacks either drop it from mMyMarkList or have the view
                        // restore it at pos.
                        mMarkListPagerView.deleteMyPos(itemEntity, pos);
                        deleteMarkPoint(pos, itemEntity);
                    }
                }
            }
        });
        MarkLog.deleteMarker(mLogger, String.valueOf(itemEntity.getVideoTime()), itemEntity.getFormatTimeOffset(),
                String.valueOf(pos + 1));
    }

    protected void deleteMarkPoint(final int idxMy, final MarkItemEntityV2 itemEntity) {
        // A non-numeric id becomes 0 and is still sent to the server.
        int id = parseIdFromYwMarkItemEntity(itemEntity);
        mMarkHttpManager.deleteMarkPoint(mDelUrl, mBizId, mPlanId, id, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Only the local list changes on success; the view already dropped the row before
                // the request.
                if (XesEmptyUtils.isNotEmpty(mMyMarkList) && mMyMarkList.contains(itemEntity)) {
                    mMyMarkList.remove(itemEntity);
                }
                BigLiveToast.showToast("删除成功");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);

                BigLiveToast.showToast("删除失败，请重试");
                if (mMarkListPagerView != null) {
                    mMarkListPagerView.deleteMyMarkPointFailure(idxMy, itemEntity);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                BigLiveToast.showToast("删除失败，请重试");
                if (mMarkListPagerView != null) {
                    mMarkListPagerView.deleteMyMarkPointFailure(idxMy, itemEntity);
                }
            }
        });
    }

    /**
     * Builds the list shown in the teacher section: teacher marks when any exist, otherwise
     * knowledge points, never both. The student's own marks go to the view separately.
     */
    protected void updateMarkListResult() {
        ArrayList<MarkItemEntityV2> total = new ArrayList<>();
        // total is new and already empty, so this clear has no effect.
        total.clear();

        if (mTeacherMarkList != null && mTeacherMarkList.size() > 0) {
            total.addAll(mTeacherMarkList);
        } else {
            total.addAll(mKnowLedgeMarkList);
        }

        if (mMarkListPagerView != null) {
            mMarkListPagerView.updateResultData(total, mMyMarkList, isTeacherRequestSuccess, isMyRequestSuccess,
                    mExtraParamMap.get("isNew"));
        }
        if (markPositionCalculator != null) {
            // The calculator tracks only teacher marks, so knowledge points never drive watch
            // counts or completion tips.
            markPositionCalculator.setMarkList(mTeacherMarkList);
        }
    }

    public void hideMarkList() {
        if (mMarkListPagerView != null) {
            mMarkListPagerView.hide();
        }
    }

    private boolean isFastClick() {
        // The timestamp is refreshed only on accepted calls, so the one-second window is measured
        // from the last call that got through, not from the last attempt.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }

    public void onPositionChanged(long videoTime) {
        // The calculator runs on the caller's thread; only the view update is posted to the main
        // thread, where it reads the position current when the post runs.
        markPositionCalculator.onPositionChanged(videoTime);
        LiveMainHandler.post(() -> {
            if (mMarkListPagerView != null) {
                mMarkListPagerView.updateSelectTeacherPos(markPositionCalculator.getCurrentMarkPosition(), false);
            }
        });
    }

    @Override
    public void onReportWatchCount(MarkItemEntityV2 itemEntity) {
        // Nothing is reported until the view exists, so positions passed before initYwMarkListener
        // never count as watches.
        if (mMarkListPagerView == null || mMarkHttpManager == null) {
            return;
        }
        int id = parseIdFromYwMarkItemEntity(itemEntity);
        // Passing false to HttpCallBack selects a mode of that class; this call shows no toast of
        // its own on failure.
        mMarkHttpManager.addWatchTime(mAddWatchTimeUrl, mBizId, mPlanId, id, mExtraParamMap, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The count is bumped locally only after the server accepts it, and the view is
                // then refreshed with the flag set to true.
                itemEntity.setWatchTimes(itemEntity.getWatchTimes() + 1);
                if (mMarkListPagerView != null) {
                    mMarkListPagerView.updateSelectTeacherPos(markPositionCalculator.getCurrentMarkPosition(), true);
                }
            }
        });

        // Logged immediately, whether or not the server later accepts the report.
        MarkLog.studyCountIncrement(mLogger, String.valueOf(id));
    }

    /**
     * Parses the id as a long and casts to int, so "42" gives 42, a value beyond int range keeps
     * only its low 32 bits, and a null or non-numeric id gives 0.
     */
    private int parseIdFromYwMarkItemEntity(MarkItemEntityV2 itemEntity) {
        int id = 0;
        try {
            id = (int) Long.parseLong(itemEntity.getId());
        } catch (Exception e) {

        }
        return id;
    }

    @Override
    public void onCompleteShowTips(MarkItemEntityV2 itemEntity) {
        // While MarkWheelPlayUtil reports wheel play, completion tips are suppressed so they do
        // not overlap its own popup.
        if (MarkWheelPlayUtil.getInstance().isWheelPlaying()) {
            KnowledgeMarkLogUtil.log(mLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER,
                    "onCompleteShowTips>>>和诊断二期弹窗互斥，开启了连播并且没有中断不显示之前提示");
            return;
        }
        // Both a label and a title are required here, unlike itemClickTeacher, which needs only a
        // title.
        if (itemEntity != null && !TextUtils.isEmpty(itemEntity.getLabel()) && !TextUtils.isEmpty(itemEntity.getTitle())) {
            LiveMainHandler.post(() -> {
                // Progress 0 makes the tip's bar start empty.
                showHideNextTips(YwMarkUtils.getCompleteText(itemEntity.getLabel(),
                        itemEntity.getTitle(), mShowLabel), 0);
            });
        }
    }

    @Override
    public void onMarkFinish(String id, long ms) {
        // Durations of 60 or less in the unit ms carries, or an empty id, are not sent to MarkLog;
        // the debug line below is written either way.
        if (ms > 60 && !TextUtils.isEmpty(id)) {
            MarkLog.watchCountDuration(mLogger, id, ms);
        }
        XesLog.dt("YWMarkPlayBackBll", "观看完成上报:" + id + ":" + ms);
    }

    private void initCompleteTipsView() {
        // Created once, lazily, and left invisible; it is attached only if an observer is set on
        // the first call, and later calls do not try to attach it again.
        if (completeTipsView == null) {
            completeTipsView = new YwCompleteTipView(mContext);
            completeTipsView.setVisibility(View.INVISIBLE);
            if (mObserver != null) {
                mObserver.addView(completeTipsView, "mark_complete_tips_view");
            }
        }
    }

    public void onDestroy() {
        if (completeTipsView != null) {
            // Cancels a pending auto-hide so it does not run after teardown.
            completeTipsView.removeCallbacks(dismissRunnable);
        }
    }

    public void onCourseWarePoint(List<MetaDataEvent> metaDataList) {
        if (XesEmptyUtils.isEmpty(metaDataList)) {
            return;
        }
        ArrayList<MetaDataEvent> metaDataListTemp = new ArrayList<>();
        // Parses a copy, so later changes to the caller's list cannot affect parsing.
        metaDataListTemp.addAll(metaDataList);

        ArrayList<MarkItemEntityV2> markList = YwMarkParse.parseKnowLedgeList(metaDataListTemp, mAutoMarkSpaceTime);
        // An empty parse leaves the previous knowledge points in place rather than clearing them.
        if (XesEmptyUtils.isEmpty(markList)) {
            return;
        }

        mKnowLedgeMarkList.clear();
        mKnowLedgeMarkList.addAll(markList);

        // Before the teacher request succeeds, the points are only stored; the refresh after that
        // request will include them.
        if (isTeacherRequestSuccess) {
            updateMarkListResult();
        }
    }

    public void onMarkSuccess(String id, long offsetTime, List<MarkItemEntityV2> list, boolean isShow) {
        int position = -1;
        if (XesEmptyUtils.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                MarkItemEntityV2 itemEntity = list.get(i);
                // The new mark is located by matching both its offset and its image against id;
                // with no match, position stays -1 and no scroll happens.
                if (itemEntity.getOffset() == offsetTime && TextUtils.equals(itemEntity.getImage(), id)) {
                    position = i;
                    break;
                }
            }
        }
        mMyMarkList.clear();
        // The whole own-mark list is replaced with the caller's list rather than merged.
        mMyMarkList.addAll(list);
        updateMarkListResult();

        if (isShow && position > -1) {
            if (mMarkListPagerView != null) {
                mMarkListPagerView.showMyAndScrollToPos(position, mMyMarkList);
            }
        }
    }

    public void onMarkForwardClick() {
        int pos = mMarkListPagerView.getTeacherPos();
        // Needs a previous teacher item: pos 0 or a pos at or past the list end returns, e.g. pos
        // 3 in a list of 5 opens item 2.
        if (pos <= 0 || mTeacherMarkList.size() <= pos) {
            return;
        }
        // Goes through itemClickMy, so it seeks to getOffset, replays and skips the unlock check
        // and click logs of itemClickTeacher.
        itemClickMy(mTeacherMarkList.get(pos - 1), pos - 1);
    }

    public void onMarkNextClick() {
        int pos = mMarkListPagerView.getTeacherPos();
        // Returns on the last item or a pos at or past the end, e.g. pos 2 in a list of 3 returns
        // while pos 1 opens item 2.
        if (pos == mTeacherMarkList.size() - 1 || mTeacherMarkList.size() <= pos) {
            return;
        }
        itemClickMy(mTeacherMarkList.get(pos + 1), pos + 1);
    }

    public void setShowLabel(boolean showLabel) {
        mShowLabel = showLabel;
    }

    public void setExtraParamMap(HashMap<String, String> extraParamMap) {
        mExtraParamMap = extraParamMap;
    }

    @Override
    public void onShowNextTips(MarkItemEntityV2 itemEntity, int splitIndex, int idx) {
        if (MarkWheelPlayUtil.getInstance().isWheelPlaying()) {
            KnowledgeMarkLogUtil.log(mLogger, LogerTag.DEBUG_KNOWLEDGE_MARKER,
                    "onShowNextTips>>>和诊断二期弹窗互斥，开启了连播并且没有中断不显示之前提示");
            return;
        }
        // The tip is built on the main thread; it offers a next button only when a teacher item
        // follows idx, otherwise it shows the plain auto-hiding tip.
        LiveMainHandler.post(() -> {
            String tips = YwMarkUtils.getCompleteText(itemEntity.getLabel(), itemEntity.getTitle(), mShowLabel);
            if (mTeacherMarkList.size() > 0 && idx < mTeacherMarkList.size() - 1) {
                // splitIndex is passed as the tip's progress value and multiplied by 100 when
                // shown.
                showNextTips(tips, splitIndex, idx);
            } else {
                showHideNextTips(tips, splitIndex);
            }
        });
    }

    private void showNextTips(String tips, float progress, int pos) {
        initCompleteTipsView();
        if (completeTipsView == null || TextUtils.isEmpty(tips)) {
            return;
        }
        completeTipsView.setText(tips);
        completeTipsView.setShowNextButton(true);
        // Progress arrives as a fraction, e.g. 0.4 is shown as 40.
        completeTipsView.updateProgress(progress * 100);
        completeTipsView.setVisibility(View.VISIBLE);
        // Removing before posting restarts the five-second auto-hide, so a new tip is never cut
        // short by an older timer.
        completeTipsView.removeCallbacks(dismissRunnable);
        completeTipsView.postDelayed(dismissRunnable, 1000 * 5);
        completeTipsView.setCallBack(new YwCompleteTipView.CallBack() {
            @Override
            public void onClickNextOne() {
                List<MarkItemEntityV2> tempList = null;
                // Next follows the same list the view shows: teacher marks, or knowledge points
                // when there are none.
                if (mTeacherMarkList.size() == 0) {
                    tempList = mKnowLedgeMarkList;
                } else {
                    tempList = mTeacherMarkList;
                }
                if (tempList != null && tempList.size() > pos + 1) {
                    MarkItemEntityV2 itemEntity = tempList.get(pos + 1);
                    // itemClickTeacher already logs "click_card", so a next tap records both that
                    // and the "click_next" log below.
                    itemClickTeacher(itemEntity, pos + 1);
                    BackMarkLog.clickNextOne(mLogger);

                    //log
                    StringBuilder sb = new StringBuilder();
                    String knowIds = "";
                    if (itemEntity.getModels() != null) {
                        for (int i = 0; i < itemEntity.getModels().size(); i++) {
                            MarkItemEntityV2.KnowledgePoint knowledgePoint = itemEntity.getModels().get(i);
                            if (knowledgePoint == null || TextUtils.isEmpty(knowledgePoint.getId())) {
                                continue;
                            }
                            sb.append("," + knowledgePoint.getId());
                        }

                        if (sb.length() > 0) {
                            knowIds = sb.substring(1);
                        }
                    }
                    MarkLog.clickMarkPoint(mLogger, mExtraParamMap.get("pageFrom"), itemEntity.getId(), knowIds, "click_next",
                            mExtraParamMap.get("fromSubType"), mExtraParamMap.get("entryType"));
                }
            }
        });
    }

    private void showHideNextTips(String tips, float progress) {
        initCompleteTipsView();
        if (completeTipsView == null || TextUtils.isEmpty(tips)) {
            return;
        }
        completeTipsView.setText(tips);
        completeTipsView.setShowNextButton(false);
        completeTipsView.updateProgress(progress * 100);
        completeTipsView.setVisibility(View.VISIBLE);

        // Same five-second restart as in showNextTips; only the next button differs.
        completeTipsView.removeCallbacks(dismissRunnable);
        completeTipsView.postDelayed(dismissRunnable, 1000 * 5);
    }

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (completeTipsView != null) {
                // INVISIBLE, not GONE, so the tip keeps its place in the layout while hidden.
                completeTipsView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Pass false to let rows seek past the course's unlocked progress.
     */
    public void setUseLockSeekBar(boolean useLockSeekBar) {
        isUseLockSeekBar = useLockSeekBar;
    }

    /**
     * Host callbacks: getDuration returns the video length in milliseconds for the tip progress,
     * onItemClickModify handles editing own marks, and addView attaches the completion tip view
     * under the given id.
     */
    public interface Observer {
        long getDuration();

        void onItemClickModify(MarkItemEntityV2 itemEntity, View anchor, int pos);

        void addView(BaseLivePluginView view, String id);
    }
}
