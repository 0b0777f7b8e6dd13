/*
 * Loads two mark lists in parallel, the teacher's marks and the student's own marks, and then
 * refreshes the view once. requestMarkListData starts a worker thread that fires both HTTP
 * requests and waits on a latch with a count of two. The request callbacks fill the lists held in
 * the base class and count the latch down, after which updateMarkListResult is posted to the main
 * thread. The teacher request also writes an isNew flag into the shared extra parameter map and
 * may log statistics. onDestroy drains the latch so that a waiting worker thread is released.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bll.list;

import android.content.Context;
import android.text.TextUtils;

import com.cyranor.uitls.utils.StringUtils;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.event.LiveMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.KnowledgeMarkStatisticsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkParse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseMarkListBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * 辽科主观题、一课一练批注类
 */

public class YwMarkListBackBll extends BaseMarkListBackBll {
    /**
     * Teacher mark endpoint, resolved in initData from the URL map, with a built-in default.
     */
    private String mGetNoteDetailUrl;
    //用于处理两个接口的数据异步加载–但是这会有一个问题，当接口A报错时，接口B继续加载。
    private CountDownLatch mLatch;
    private DLLogger mDLLogger;

    public YwMarkListBackBll(Context context, String planId, LiveHttpManager liveHttpManager, DLLogger dlLogger, String bizId, int permission) {
        super(context, planId, liveHttpManager, dlLogger, bizId, permission);
        mDLLogger = dlLogger;
    }

    @Override
    protected void initData(HashMap<String, String> markAddUrl, String paperId) {
        super.initData(markAddUrl, paperId);
        // A missing or empty "getNoteDetail" entry falls back to the base URL plus a fixed path.
        this.mGetNoteDetailUrl = markAddUrl.get("getNoteDetail");
        if (TextUtils.isEmpty(mGetNoteDetailUrl)) {
            mGetNoteDetailUrl = LivePluginHttpConfig.baseUrl + "/v1/student/note/getNoteDetail";
        }
    }

    /**
     * 批注详情，当前右侧弹窗展示的，非固定不变的
     */
    @Override
    protected void requestMarkListData() {
        if (mMarkListPagerView != null) {
            mMarkListPagerView.showLoading();
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The count of 2 is one per request, and each success, error or failure callback
                // counts it down once.
                final CountDownLatch latch = new CountDownLatch(2);
                // Kept in a field so that releaseLatch can free the latest waiting thread; every
                // new request replaces it.
                mLatch = latch;
                loadYWTeacherMark(latch);
                loadYWMyMark(latch);

                try {
                    // This blocks only the worker thread, and because error and failure also count
                    // down, it returns once both requests have ended, whether they succeeded or
                    // not.
                    latch.await();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The merged result is applied on the main thread through LiveMainHandler.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateMarkListResult();
                    }
                });

            }
        }.start();
    }

    /**
     * 老师批注数据
     */
    private void loadYWTeacherMark(final CountDownLatch latch) {
        mMarkHttpManager.getMarkList(mGetNoteDetailUrl, mBizId, mPlanId, mExtraParamMap,
                new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        isTeacherRequestSuccess = true;
                        // The list is cleared before it is refilled, so a null or empty parse
                        // leaves it empty rather than keeping old entries.
                        mTeacherMarkList.clear();
                        final List<MarkItemEntityV2> markItemEntities = YwMarkParse.parseTeacherMarkList(responseEntity);
                        //辽科老师批注数据，这里特殊处理，添加根据是否入库春字段
                        addWatchTimeParam(responseEntity);
                        if (markItemEntities != null && !markItemEntities.isEmpty()) {
                            mTeacherMarkList.addAll(markItemEntities);
                        }

                        // Listeners receive the teacher list before the latch is released.
                        LiveMarkEventBridge.requestBackTeacherMarkSuccess(YwMarkListBackBll.class, mTeacherMarkList, mShowLabel);

                        latch.countDown();

                        //统计老师批注结果
                        if ("1".equals(mExtraParamMap != null ? mExtraParamMap.get("pageFrom") : "") || "2".equals(mExtraParamMap != null ? mExtraParamMap.get("pageFrom") : "")) {
                            KnowledgeMarkStatisticsUtil.getMarkListResult(mDLLogger, mExtraParamMap != null ? mExtraParamMap.get("markPointId") : "", markItemEntities, mExtraParamMap != null ? mExtraParamMap.get("paperId") : "", mExtraParamMap != null ? mExtraParamMap.get("pageFrom") : "", mExtraParamMap != null ? mExtraParamMap.get("fromSubType") : "", mExtraParamMap != null ? mExtraParamMap.get("entryType") : "", true);
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        latch.countDown();

                        //统计老师批注结果
                        if ("1".equals(mExtraParamMap != null ? mExtraParamMap.get("pageFrom") : "") || "2".equals(mExtraParamMap != null ? mExtraParamMap.get("pageFrom") : "")) {
                            // The error path logs with a null list and false, unlike success,
                            // which logs the parsed list and true.
                            KnowledgeMarkStatisticsUtil.getMarkListResult(mDLLogger, mExtraParamMap != null ? mExtraParamMap.get("markPointId") : "", null, mExtraParamMap != null ? mExtraParamMap.get("paperId") : "", mExtraParamMap != null ? mExtraParamMap.get("pageFrom") : "", mExtraParamMap != null ? mExtraParamMap.get("fromSubType") : "", mExtraParamMap != null ? mExtraParamMap.get("entryType") : "", false);
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        latch.countDown();

                        //统计老师批注结果
                        if ("1".equals(mExtraParamMap != null ? mExtraParamMap.get("pageFrom") : "") || "2".equals(mExtraParamMap != null ? mExtraParamMap.get("pageFrom") : "")) {
                            KnowledgeMarkStatisticsUtil.getMarkListResult(mDLLogger, mExtraParamMap != null ? mExtraParamMap.get("markPointId") : "", null, mExtraParamMap != null ? mExtraParamMap.get("paperId") : "", mExtraParamMap != null ? mExtraParamMap.get("pageFrom") : "", mExtraParamMap != null ? mExtraParamMap.get("fromSubType") : "", mExtraParamMap != null ? mExtraParamMap.get("entryType") : "", false);
                        }
                    }
                });
    }

    /**
     * 是否入课的标志isNew字段添加进去
     *
     * @param responseEntity
     */
    private void addWatchTimeParam(ResponseEntity responseEntity) {
        // optString returns an empty string when isNew is absent, which is then stored as "0"; for
        // example, a missing key gives "0" and "1" stays "1".
        JSONObject object = (JSONObject) responseEntity.getJsonObject();
        String result = object.optString("isNew");
        mExtraParamMap.put("isNew", StringUtils.isEmpty(result) ? "0" : result);
    }

    /**
     * 我的批注数据
     */
    private void loadYWMyMark(final CountDownLatch latch) {
        // The student's own marks come from mGetUrl, inherited from the base class, through the
        // request variant with no source id.
        mMarkHttpManager.getNoSourceIdMarkList(mGetUrl, mBizId, mPlanId, mExtraParamMap,
                new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        isMyRequestSuccess = true;
                        mMyMarkList.clear();
                        final List<MarkItemEntityV2> markItemEntities = YwMarkParse.parseMyMarkList(responseEntity);

                        if (markItemEntities != null && !markItemEntities.isEmpty()) {
                            mMyMarkList.addAll(markItemEntities);
                        }

                        // Counted down only after mMyMarkList has been refilled, so the
                        // main-thread update sees the new list.
                        latch.countDown();
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        latch.countDown();
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        latch.countDown();
                    }
                });
    }

    @Override
    public void onDestroy() {
        //释放仍在等待的加载线程
        releaseLatch();
        // The latch is drained before the base class tears down, so the worker thread can finish
        // and post its update.
        super.onDestroy();
    }

    /**
     * 防止mLatch没有释放,activity destroy 一直处于死锁中
     */
    private void releaseLatch() {
        // The latch is null if no list request was ever started.
        if (mLatch == null) {
            return;
        }

        try {
            // The count is decreased one step per recursive call until it reaches zero; for
            // example, 2 becomes 1, then 0, and then the next call returns.
            int count = (int) mLatch.getCount();
            if (count > 0) {
                mLatch.countDown();
                releaseLatch();
            }
        } catch (Exception e) {

        }
    }

    public void clickToMarkPos(int pos) {
        // A position at or past the end of the list is ignored; with 3 teacher marks, pos 3
        // returns without doing anything.
        if (mTeacherMarkList.size() <= pos) {
            return;
        }
        final MarkItemEntityV2 item = mTeacherMarkList.get(pos);
        // The click is handed to the base class's itemClickTeacher together with its position.
        itemClickTeacher(item, pos);
    }

}
