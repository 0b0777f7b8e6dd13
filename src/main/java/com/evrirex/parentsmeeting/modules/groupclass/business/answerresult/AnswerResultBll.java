/*
 * Turns answer-result replies into an on-screen result pager and clears state on live notices. A
 * result arrives as an ArtsAnswerResultEvent on the main thread. A ready group-class entity is
 * shown directly; otherwise the JSON reply is parsed into an AnswerResultEntity and shown in an
 * AnswerResultPager, added at the 1v2 result level and removed again when the pager closes.
 * mArtsAnswerResultEvent keeps the same event from being shown twice, and notices 1104, 1105 and
 * 1145 reset it. Each constructor registers with EventBus, so onDestroy must be called to
 * unregister.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.answerresult;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.AnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.event.AnswerResultCplShowEvent;
import com.evrirex.parentsmeeting.modules.livevideo.event.ArtsAnswerResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.stablelog.NewCourseLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerResultBll extends LiveBaseBll implements NoticeAction {
    /**
     * Rebuilt on each parsed reply whose stat is 1 with a data object; it stays as it was when
     * parsing fails partway.
     */
    private AnswerResultEntity mAnswerReulst;
    /**
     * Last event handled by the JSON path, compared against each new event so repeats are skipped.
     */
    private ArtsAnswerResultEvent mArtsAnswerResultEvent;
    private RelativeLayout mRlResult;
    private AnswerResultPager answerResultPager;
    private  boolean close=false;
    /**
     * Set by closeAnswerResult and cleared to false by notices 1104 and 1145 with status on.
     */
    private boolean forceSumbmit;
    public AnswerResultBll(Activity context, LiveBll2 liveBll2) {
        super(context, liveBll2);
        // Registration here pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    public AnswerResultBll(Activity context, String liveId,int totalId) {
        super(context, liveId,totalId);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArtsAnswerResult(ArtsAnswerResultEvent artsAnswerResultEvent){
        logger.d("[dev] onArtsAnswerResult() : reulst = " + artsAnswerResultEvent.getDataStr());
        // When a group-class entity is present, the JSON is not parsed and the duplicate check is
        // skipped, so every such event adds a new pager.
        if (artsAnswerResultEvent.getGroupClassAnswerResultEntity() != null) {//1v2
            GroupClassAnswerResultEntity groupClassAnswerResultEntity = artsAnswerResultEvent.getGroupClassAnswerResultEntity();
            answerResultPager = new AnswerResultPager(mContext, groupClassAnswerResultEntity);
            addView(LiveVideoLevel.LEVEL_ENGLISH_1V2_RESULT_PAGER, answerResultPager.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            answerResultPager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
                @Override
                public void onClose(LiveBasePager basePager) {
                    removeView(basePager.getRootView());
                }
            });
            return;
        }
        // Repeats are judged by the event's equals method against the last event kept.
        if (artsAnswerResultEvent.equals(mArtsAnswerResultEvent)) {
            return;
        }
        // The event is stored before parsing, so an identical event is ignored even if this one
        // failed to parse.
        mArtsAnswerResultEvent = artsAnswerResultEvent;
        int stat;
        JSONObject jsonObject = null;
        JSONObject dataObj = null;
        try {
            String dataStr = artsAnswerResultEvent.getDataStr();
            // A null or malformed data string throws JSONException here, which leads to the catch
            // block below.
            jsonObject = new JSONObject(dataStr);
            // Only stat 1 with a data object is parsed. Any other reply shows the server msg as a
            // toast, if the msg is not empty, and no pager.
            stat = jsonObject.optInt("stat");
            dataObj = jsonObject.optJSONObject("data");
            if (stat == 1 && dataObj != null) {
                mAnswerReulst = new AnswerResultEntity();
                // Result type 2 marks a result built from this JSON reply.
                mAnswerReulst.setResultType(2);
                mAnswerReulst.setInteractType(mArtsAnswerResultEvent.getInteractType());
                // Without a total object only the result type and interact type are set, and the
                // pager is still built from that entity.
                if (dataObj.has("total")) {
                    JSONObject totalObj = dataObj.getJSONObject("total");
                    mAnswerReulst.setLiveId(totalObj.optString("liveId"));
                    mAnswerReulst.setStuId(totalObj.optString("stuId"));
                    mAnswerReulst.setVirtualId(totalObj.optString("virtualId"));
                    // optInt gives 0 and optString gives an empty string for missing keys, so
                    // absent fields become 0 or "" rather than failing.
                    mAnswerReulst.setTestCount(totalObj.optInt("testCount"));
                    mAnswerReulst.setIsRight(totalObj.optInt("isRight"));
                    mAnswerReulst.setGold(totalObj.optInt("gold"));
                    mAnswerReulst.setEnergy(totalObj.optInt("energy"));
                    // optDouble gives NaN when rightRate is missing.
                    mAnswerReulst.setRightRate(totalObj.optDouble("rightRate"));
                    mAnswerReulst.setCreateTime(totalObj.optLong("createTime"));
                    //试题id列表
                    JSONArray idArray = totalObj.optJSONArray("testIds");
                    // An empty or absent testIds array leaves the id list unset; for example
                    // ["a","b"] becomes the list a, b in order.
                    if (idArray != null && idArray.length() > 0) {
                        List<String> idList = new ArrayList<>();
                        for (int i = 0; i < idArray.length(); i++) {
                            idList.add(idArray.getString(i));
                        }
                        mAnswerReulst.setIdArray(idList);
                    }
                    //试题类型
                    int type = totalObj.optInt("type");
                    mAnswerReulst.setType(type);
                    //答题结果列表
                    if (dataObj.has("split")) {
                        JSONArray splitArray = dataObj.getJSONArray("split");
                        List<AnswerResultEntity.Answer> answerList = new ArrayList<>();
                        for (int i = 0; i < splitArray.length(); i++) {
                            // New lists are made per entry, so every Answer gets its own choice,
                            // blank and right-answer lists, empty when the key is missing.
                            List<String> choiceList = new ArrayList<>();
                            List<String> blankList = new ArrayList<>();
                            List<String> rightAnswerList = new ArrayList<>();
                            JSONObject answerObj = splitArray.getJSONObject(i);
                            AnswerResultEntity.Answer answer = new AnswerResultEntity.Answer();
                            answer.setLiveId(answerObj.optString("liveId"));
                            answer.setStuId(answerObj.optString("stuId"));
                            answer.setTestId(answerObj.optString("testId"));
                            answer.setTestSrc(answerObj.optString("testSrc"));
                            answer.setTestType(answerObj.optInt("testType"));
                            answer.setIsRight(answerObj.optInt("isRight"));
                            answer.setRightRate(answerObj.optDouble("rightRate"));
                            answer.setCreateTime(answerObj.optLong("createTime"));
                            JSONArray choiceArray = answerObj.optJSONArray("choice");
                            if (choiceArray != null) {
                                for (int j = 0; j < choiceArray.length(); j++) {
                                    choiceList.add(choiceArray.getString(j));
                                }
                            }
                            answer.setChoiceList(choiceList);
                            JSONArray blankArray = answerObj.optJSONArray("blank");
                            if (blankArray != null) {
                                for (int j = 0; j < blankArray.length(); j++) {
                                    blankList.add(blankArray.getString(j));
                                }
                            }
                            answer.setBlankList(blankList);
                            JSONArray rightAnswerArray = answerObj.optJSONArray("rightAnswer");
                            if (rightAnswerArray != null) {
                                for (int j = 0; j < rightAnswerArray.length(); j++) {
                                    rightAnswerList.add(rightAnswerArray.getString(j));
                                }
                            }
                            answer.setRightAnswers(rightAnswerList);
                            answerList.add(answer);
                        }
                        mAnswerReulst.setAnswerList(answerList);
                    }
                    // A failure while logging is reported on its own and does not stop the pager
                    // from being shown.
                    try {
                        VideoQuestionLiveEntity detailInfo = artsAnswerResultEvent.getDetailInfo();
                        if (detailInfo != null) {
                            NewCourseLog.sno8(contextLiveAndBackDebug, NewCourseLog.getNewCourseTestIdSec(detailInfo, 1), artsAnswerResultEvent.isIspreload(), 0, detailInfo.isTUtor());
                        }
                    } catch (Exception e) {
                        LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                    }
                }
            } else {
                // For example {"stat":0,"msg":"x"} shows the toast x and returns with no pager; an
                // empty msg shows nothing.
                String msg = jsonObject.optString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    XesToastUtils.showToast(mContext, msg);
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // After the toast the method falls through and still builds a pager.
            XesToastUtils.showToast(mContext, "答题结果数据解析失败");
        }
        // Reached after a parsed reply or a parse error. It uses the latest mAnswerReulst.
        answerResultPager = new AnswerResultPager(mContext, mAnswerReulst);
        addView(LiveVideoLevel.LEVEL_ENGLISH_1V2_RESULT_PAGER, answerResultPager.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Closing the pager removes its root view from the live layout.
        answerResultPager.setOnPagerClose(new LiveBasePager.OnPagerClose() {
            @Override
            public void onClose(LiveBasePager basePager) {
                removeView(basePager.getRootView());
            }
        });

    }

    @Override
    public void onDestroy() {
        logger.d("onDestroy()");
        super.onDestroy();
        // Unregistering stops result events reaching a destroyed instance.
        EventBus.getDefault().unregister(this);
        if (answerResultPager != null) {
            answerResultPager.onDestroy();
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        // Only types listed in getNoticeFilter are expected here.
        switch (type) {
            case 1145:
                // A missing status counts as off.
                String arts = data.optString("status", "off");
                // Each handled notice type clears the last event, so the next result event is
                // shown even if it equals the previous one.
                mArtsAnswerResultEvent = null;
                if ("off".equals(arts)) {
                    // The view removal is queued with post rather than done inside the notice
                    // callback.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (!close) {
                                if(mRlResult!=null){
                                    removeView(mRlResult);
                                }
                            }
                        }
                    });
                    // The event carries the tag ARTS_H5_COURSEWARE so subscribers can tell which
                    // notice ended the display.
                    EventBus.getDefault().post(new AnswerResultCplShowEvent("ARTS_H5_COURSEWARE"));
                } else if ("on".equals(arts)) {
                    // Status on only clears the forced-submit flag.
                    forceSumbmit = false;
                }
                break;
            case 1104:
                // This type only clears state; it touches no view and posts no event.
                mArtsAnswerResultEvent = null;
                forceSumbmit = false;
                break;
            case 1105:
                mArtsAnswerResultEvent = null;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!close) {
                            if(mRlResult!=null){
                                removeView(mRlResult);
                            }
                        }
                    }
                });
                // The event carries the tag ARTS_STOP_QUESTION.
                EventBus.getDefault().post(new AnswerResultCplShowEvent("ARTS_STOP_QUESTION"));
                break;
            default:
                break;
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Lists the notice types that onNotice handles; any other type reaching onNotice falls to
        // the default branch and is ignored.
        return new int[]{1105, 1145, 1104};
    }

    public void setLiveViewAction(LiveViewAction liveViewAction) {
        // Called by AnswerResultBackBll before onLiveInited so views added later go through this
        // action.
        this.liveViewAction = liveViewAction;
    }

    public void closeAnswerResult(boolean autoSumbmit) {
        // The event is posted before the flag is stored, so subscribers run against the previous
        // forceSumbmit value.
        EventBus.getDefault().post(new AnswerResultCplShowEvent("closeAnswerResult2"));
        forceSumbmit = autoSumbmit;
    }
}
