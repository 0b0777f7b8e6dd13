/*
 * Shows a multi-page H5 courseware inside a live or playback room and collects the answers it
 * reports page by page. initWebView must run first, because it creates the page view that load,
 * loadUrl, switchUrl and the answer methods all call. load then turns to page 0, and switchUrl
 * moves between pages while currentIndex tracks which page the answer and log calls apply to.
 * Answers from the courseware are stored on each page entity and later flattened into one submit
 * payload by getSubmitFutureCourseInfo. Load, submit and close events are logged with timings
 * taken from the shared start-time fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.H5JsBrageListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.H5CourseLoadPageView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.QuestionAnswerResult;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大班未来课件基类
 */
public class H5FeatureCourseNativeBasePager extends QuestionAnswerBasePager {

    private static final String TAG = "H5FeatureCourseNativeBasePager";

    /**
     * Page list copied from courseWarePageEntity by load; it stays null until load runs, so every
     * index check below needs load to have run first.
     */
    protected List<CourseWarePageEntity.PageListBean> pageListInfo;
    protected H5CourseLoadPageView h5CourseLoadPageView;

    /**
     * Zero-based index of the shown page; switchUrl updates it before checking its range, so it
     * can briefly hold an out-of-range value.
     */
    protected int currentIndex = 0;

    protected RelativeLayout rlCourseContent;
    protected RelativeLayout rlCourseControl;
    /**
     * 是否支持键盘
     */
    protected boolean isSupportKeyboard = false;

    protected ConfirmAlertDialog alertDialog;

    /**
     * Set to 1 by load and passed unchanged to snoCoursewareLog.
     */
    protected int logIndex;
    /**
     * Preview URL of the page last loaded, reused by the submit-success and retry logs.
     */
    private String url;
    /**
     * Start of the submit request; the submit-success and submit-error logs measure their elapsed
     * time from it.
     */
    protected long requestStartTime;
    protected long loadSuccessTime;
    /**
     * Set each time a page starts loading; the load success and failure logs subtract it from the
     * current time.
     */
    private long loadStartTime;
    /**
     * Only overwritten when the courseware reply contains the key, so a value from an earlier
     * reply survives a later reply without it.
     */
    private int extraGold;
    private String extraInfo;

    /**
     * 获取答案的类型
     */
    protected int getAnswerType = 0;

    protected boolean isLoadComplete = false;
    /**
     * Answer array from the most recent setUserAnswer call, whichever page it belonged to.
     */
    private JSONArray mUserAnswerContent;
    /**
     * Guards onDestroy so the end-show log and view destruction happen once.
     */
    boolean destroy = false;

    public H5FeatureCourseNativeBasePager(Context context, LiveGetInfo mGetInfo, CourseWarePageEntity courseWarePageEntity,
                                          boolean isPlayBack,
                                          LiveAndBackDebug liveAndBackDebug) {
        super(context, mGetInfo, courseWarePageEntity, isPlayBack, liveAndBackDebug);
    }

    /**
     * Starts from page 0 with background loading on; courseWarePageEntity must hold at least one
     * page, or loadUrl's get(0) throws.
     */
    public void load() {
        logIndex = 1;
        pageListInfo = courseWarePageEntity.getPageList();
        currentIndex = 0;
        h5CourseLoadPageView.setBackgroundLoading(true);
        loadUrl();
    }

    /**
     * Loads the current page's preview path with that page's protocol version, then starts the
     * load log and performance monitor for it.
     */
    public void loadUrl() {
        url = pageListInfo.get(currentIndex).getPreviewPath();
        if (AppConfig.DEBUG) {
            Loger.d(TAG, "h5加载url: " + url);
        }
        h5CourseLoadPageView.load(url, getProtocol());
        beginLoadCourseWareLog(currentIndex, url);
    }

    /**
     * Registers a listener that recomputes margins whenever the video size changes, so the
     * courseware and its overlay follow the video area.
     */
    public void courseSizeUpdate() {
        /** 课件大小监听, 视频大小变化时调整课件和蒙版的边距*/
        LiveVideoPoint.getInstance().addVideoSizeChange(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint livePoint) {
                // The control overlay gets left, right and bottom margins but no top margin, so it
                // reaches higher than the content layer.
                if (rlCourseControl != null) {
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rlCourseControl.getLayoutParams();
                    if (p != null) {
                        /** 动态调整蒙版大小*/
                        if (courseWarePageEntity != null) {
                            if (mGetInfo != null) {
                                p.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
                                // The right margin depends on whether the first page's ratio is
                                // 4:3, so every page is laid out by page 0's ratio.
                                p.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo, BusinessLiveUtil.isCourseSize4_3(courseWarePageEntity.getPageList().get(0).getRatio()));
                                p.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
                            }
                            LayoutParamsUtil.setViewLayoutParams(rlCourseControl, p);
                        }
                    }
                }

                if (rlCourseContent != null) {
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rlCourseContent.getLayoutParams();
                    if (p != null) {
                        /** 动态调整课件大小*/
                        if (courseWarePageEntity != null) {
                            if (mGetInfo != null) {
                                p.topMargin = BusinessLiveUtil.getTopMargin(mGetInfo);
                                p.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
                                p.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo, BusinessLiveUtil.isCourseSize4_3(courseWarePageEntity.getPageList().get(0).getRatio()));
                                p.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
                            }
                            LayoutParamsUtil.setViewLayoutParams(rlCourseContent, p);
                        }
                    }
                }
            }
        });
    }

    /**
     * 按课件比例设置课件和蒙版的边距
     */
    public void checkCourseSize4_3() {
        /** 动态调整课件和蒙版大小*/
        RelativeLayout.LayoutParams c = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Same margins as courseSizeUpdate, applied once without waiting for a size change;
        // rlCourseContent and rlCourseControl must already be assigned, and the page list must not
        // be empty.
        c.topMargin = BusinessLiveUtil.getTopMargin(mGetInfo);
        c.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        c.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo, BusinessLiveUtil.isCourseSize4_3(courseWarePageEntity.getPageList().get(0).getRatio()));
        c.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);

        // The overlay params have no top margin, matching the listener above.
        RelativeLayout.LayoutParams o = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        o.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        o.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo, BusinessLiveUtil.isCourseSize4_3(courseWarePageEntity.getPageList().get(0).getRatio()));
        o.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);

        rlCourseContent.setLayoutParams(c);
        rlCourseControl.setLayoutParams(o);
    }

    /**
     * 切页会走这里
     *
     * @param id
     */
    public void switchUrl(int id) {
        // Asking for the page already shown does nothing, so repeated switch messages do not
        // reload it.
        if (currentIndex == id) {// 同一页, 不处理
            return;
        }
        // An out-of-range id is still stored; the later bounds checks then make
        // getAnswerWithAnswerType send null and getProtocol return "1" until a valid page is
        // chosen.
        currentIndex = id;
        if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
            h5CourseLoadPageView.setBackgroundLoading(false);
            loadUrl();
        }
    }

    /**
     * 按答题类型向课件获取当前页答案
     *
     * @param answerType
     */
    public void getAnswerWithAnswerType(int answerType) {
        // Remembered so the bridge callback can pass the requesting type to
        // postCourseMessageFromJsBrage when the courseware replies.
        getAnswerType = answerType;
        if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
            CourseWarePageEntity.PageListBean pageListBean = pageListInfo.get(currentIndex);
            h5CourseLoadPageView.getAnswerWithAnswerType(pageListBean);
        } else {/** 页码不合法, 下发空 */
            h5CourseLoadPageView.getAnswerWithAnswerType(null);
        }
    }

    /**
     * 保存课件回传的当前页答案
     *
     * @param answerjson
     */
    public void setUserAnswer(JSONObject answerjson) {
        // A null reply is ignored and leaves the saved answers as they were.
        if (answerjson == null) {
            return;
        }
        try {
            if (currentIndex < 0 || currentIndex >= pageListInfo.size()) {
                return;
            }
            // getJSONArray throws when "data" is missing; the catch then reports it and nothing is
            // saved for the page, while extraGold and extraInfo stay unchanged.
            mUserAnswerContent = answerjson.getJSONArray("data");
            if (answerjson.has("extraGold")) {
                extraGold = answerjson.optInt("extraGold");
            }
            if (answerjson.has("extraInfo")) {
                // extraInfo is kept only when it is a JSON object, stored as its string form.
                JSONObject extraInfo_fetch = answerjson.optJSONObject("extraInfo");
                if (extraInfo_fetch != null) {
                    extraInfo = extraInfo_fetch.toString();
                }
            }
            // The answer is stored on the page entity, which is where parseAnswerInfo and
            // onLoadCompleteSendQuestionAnswer read it back.
            pageListInfo.get(currentIndex).setUserAnswerContent(mUserAnswerContent);
            mLogtf.d("FutureCourseWarePagerManager H5FeatureCourseNativePager put: " + currentIndex + " ,answer: " + mUserAnswerContent.toString());
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException("H5FeatureCourseNativeBasePager", e));
            mLogtf.e("onAnswer", e);
        }
    }

    /**
     * 课件加载完成后把已保存的答案回传给课件
     */
    public void onLoadCompleteSendQuestionAnswer() {

        // An empty object is passed to the send calls together with the saved answers.
        JSONObject jsonObject = new JSONObject();
        JSONArray testAnswers = null;
        if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
            testAnswers = pageListInfo.get(currentIndex).getUserAnswerContent();
            if (testAnswers != null) {
                // Judgement pages (isJudge 1) restore their answers through a separate send call;
                // a page with no saved answers sends nothing.
                if (pageListInfo.get(currentIndex).getIsJudge() == 1) {/** 判断题 */
                    h5CourseLoadPageView.sendCourseJudgeData(jsonObject, testAnswers);
                } else {
                    h5CourseLoadPageView.sendCourseData(jsonObject, testAnswers);
                }
            }
        }
        // Sent even when the index is out of range or there is nothing to restore.
        h5CourseLoadPageView.sendToCourseWareForLog();
    }

    public void initWebView(ViewGroup liveBackBgLayout) {
        // The page view is built with the keyboard flag as it is at this moment, so a subclass
        // must set isSupportKeyboard before calling here.
        h5CourseLoadPageView = new H5CourseLoadPageView(mContext, mGetInfo, courseWarePageEntity.getInteractIds(), isPlayBack, mLiveAndBackDebug, isSupportKeyboard);
        h5CourseLoadPageView.setH5JsBrageListener(new H5JsBrageListener() {
            @Override
            public void closeH5View() {
                // After a successful submit, a 1v2 group class finishes the activity, a recorded
                // live asks for confirmation, and any other class closes the courseware view;
                // before a successful submit the exit dialog is always shown.
                if (isSubmitSuccess()) {
                    if (is1v2GroupClass()) {
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                    } else {
                        if (isRecordedLive()) {
                            showBackDialog();
                        } else {
                            if (mCloseViewPagerListener != null) {
                                mCloseViewPagerListener.closeActionView();
                            }
                        }
                    }
                    // The close log records "2" after a successful submit and "1" otherwise.
                    FutureCourseWareSnoLog.snoClose(mLiveAndBackDebug, interactId, "2");
                } else {
                    showBackDialog();
                    FutureCourseWareSnoLog.snoClose(mLiveAndBackDebug, interactId, "1");
                }
                mLogtf.d("大班未来课件_点击关闭键");
            }

            @Override
            public void postCourseMessage(String msgtype, JSONObject msg) {
                // getAnswerType is passed along so a subclass knows which answer request this
                // message replies to.
                postCourseMessageFromJsBrage(msgtype, msg, getAnswerType);
            }

            @Override
            public void loadH5Error(boolean isTimeout, String errorInfo) {
                // Reads the page at currentIndex without a range check, so the index must be valid
                // when a load error arrives.
                loadCourseWareFailLog(isTimeout, errorInfo, currentIndex, pageListInfo.get(currentIndex).getPreviewPath());
            }
        });
        // The page view's root joins the given layout only after the bridge listener is set, so no
        // callback can arrive without it.
        liveBackBgLayout.addView(h5CourseLoadPageView.getRootView());
    }

    /**
     * 课件回传的额外金币
     */
    public int getExtraGold() {
        return extraGold;
    }

    /**
     * 课件回传的额外信息
     */
    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * 所有题目一起提交
     */
    public JSONObject getSubmitFutureCourseInfo(int answerType) {
        // Shadows the fields with their getter values; extraGold is written only when positive, so
        // 0 or a negative value leaves the key out.
        int extraGold = getExtraGold();
        String extraInfo = getExtraInfo();
        JSONObject json = getBaseJson(answerType);
        try {
            if (extraGold > 0) {
                json.put("extraGold", extraGold);
            }
            // When extraInfo is null, org.json's put removes the key rather than writing a null
            // value.
            json.put("extraInfo", extraInfo);
            // parseAnswerInfo may also write isForce into json, so it must run after getBaseJson
            // has built json.
            JSONArray datas = parseAnswerInfo(answerType, json);

            // The answers go in as a JSON string, not as a nested array.
            json.put("testAnswer", datas.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Flattens every page's saved answers into one array, one object per answer entry, and skips
     * pages with no saved answers.
     */
    private JSONArray parseAnswerInfo(int answerType, JSONObject json) {
        JSONArray datas = new JSONArray();
        List<CourseWarePageEntity.PageListBean> pageListInfo = getPageListInfo();
        // Each page has its own try block, so a JSONException stops only the rest of that page;
        // entries already added for it, and all other pages, remain.
        for (int i = 0; i < pageListInfo.size(); i++) {
            try {
                JSONArray jsonArray = pageListInfo.get(i).getUserAnswerContent();
                if (jsonArray == null) {
                    continue;
                }

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject data = new JSONObject();
                    // id is the one-based page position, so an entry from the third page (i = 2)
                    // gets id 3; all entries of one page share it.
                    data.put("id", i + 1);
                    data.put("pageId", pageListInfo.get(i).getId());
                    JSONObject date_l = jsonArray.getJSONObject(j);

                    if (pageListInfo.get(i).getIsJudge() == 1) {/** 判断题 */
                        data.put("type", date_l.optInt("type"));
                        data.put("testId", date_l.optInt("testId"));
                        data.put("right", date_l.opt("isRight"));

                        // Accepts both rightNum and the lower-case rightnum, and prefers the
                        // camel-case key when both are present.
                        if (!date_l.has("rightNum")) {
                            data.put("rightNum", date_l.opt("rightnum"));
                        } else {
                            data.put("rightNum", date_l.opt("rightNum"));
                        }

                        if (!date_l.has("wrongNum")) {
                            data.put("wrongNum", date_l.opt("wrongnum"));
                        } else {
                            data.put("wrongNum", date_l.opt("wrongNum"));
                        }

                        // Turns the right-answer list into an id-to-text map, for example
                        // [{"id":1,"text":"A"}] becomes {"1":"A"}; an empty or missing list gives
                        // {}.
                        JSONArray rightAnswersArray = date_l.optJSONArray("rightAnswerContent");
                        JSONObject rightAnswer = new JSONObject();
                        if (rightAnswersArray != null && rightAnswersArray.length() > 0) {
                            JSONObject rightAnswerObj;
                            for (int m = 0; m < rightAnswersArray.length(); m++) {
                                rightAnswerObj = (JSONObject) rightAnswersArray.get(m);
                                rightAnswer.put(String.valueOf(rightAnswerObj.opt("id")), rightAnswerObj.optString("text"));
                            }
                        }
                        data.put("rightAnswer", rightAnswer);
                    }

                    if (date_l.has("tag")) {
                        data.put("tag", date_l.opt("tag"));
                    }

                    // Runs for every page and replaces the testId set in the judgement branch; an
                    // entry without testId but with id 7 gets testId 7, and with neither it gets
                    // 0.
                    if (date_l.has("testId")) {
                        data.put("testId", date_l.optInt("testId"));
                    } else {
                        data.put("testId", date_l.optInt("id"));
                    }
                    JSONArray userAnswersArray = date_l.optJSONArray("userAnswerContent");
                    JSONObject userAnswer = new JSONObject();
                    if (userAnswersArray != null && userAnswersArray.length() > 0) {
                        JSONObject userAnswerObj;
                        for (int k = 0; k < userAnswersArray.length(); k++) {
                            userAnswerObj = (JSONObject) userAnswersArray.get(k);

                            /** 答题类型为1且有作答内容时, 标记为非强制提交 */
                            if (answerType == 1) {
                                // Only for answer type 1: any user answer with non-empty text sets
                                // isForce 0 on the outer payload.
                                if (!TextUtils.isEmpty(userAnswerObj.optString("text"))) {
                                    json.put("isForce", 0);
                                }
                            }
                            // User answers without an id still count for isForce but are left out
                            // of the map, which is built the same id-to-text way as the right
                            // answers.
                            if (userAnswerObj.has("id")) {
                                userAnswer.put(String.valueOf(userAnswerObj.opt("id")), userAnswerObj.optString("text"));
                            }

                        }
                    }
                    data.put("userAnswer", userAnswer);

                    // The courseware's extra object is sent under the name extendField, and only
                    // when present.
                    JSONObject extendField = date_l.optJSONObject("extra");
                    if (extendField != null) {
                        data.put("extendField", extendField);
                    }

                    JSONArray startEndTime = date_l.optJSONArray("times");
                    if (startEndTime != null) {
                        data.put("times", startEndTime);
                    }
                    datas.put(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException("H5FeatureCourseNativeBasePager", e);
            }
        }
        return datas;
    }

    @Override
    public List<CourseWarePageEntity.PageListBean> getPageListInfo() {
        return pageListInfo;
    }

    /**
     * 当前页课件的协议版本, 默认为1
     *
     * @return
     */
    protected String getProtocol() {
        // Returns the page's version as text, for example version 2 gives "2"; an invalid index
        // falls back to "1".
        if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
            return String.valueOf(pageListInfo.get(currentIndex).getVersion());
        }
        return "1";
    }

    /**
     * 关闭
     */
    protected void showBackDialog() {
        // The dialog is created once and reused, so its style argument comes from isRecordedLive
        // at first use.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, isRecordedLive() ? 1 : 2);
        }
        // Playback and 1v2 classes are warned that the live room will be left, while other classes
        // are told that only the courseware closes and can be reloaded on re-entry.
        if (is1v2GroupClass() || isRecordedLive()) {
            /** 回放 等同1V2 */
            alertDialog.initInfo("确定退出直播间吗？");
        } else {
            alertDialog.initInfo("确定退出课件？", "先退出再进入直播间，可以重新加载该题目");
        }

        alertDialog.setVerifyShowText(isRecordedLive() ? "确定" : "退出");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        // Listeners are set again on each call; confirming finishes the activity for 1v2 or
        // recorded live, and otherwise closes the courseware view.
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is1v2GroupClass() || isRecordedLive()) {
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                } else {
                    if (mCloseViewPagerListener != null) {
                        mCloseViewPagerListener.closeActionView();
                        mLogtf.d("大班未来课件_点击返回键");
                    }
                }
            }
        });

        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancelDialog();
            }
        });
    }

    @Override
    public void submitSuccess(JSONObject jsonObject, int testId, boolean result) {
        h5CourseLoadPageView.submitSuccess();
        super.submitSuccess(jsonObject, testId, result);
        boolean subAnswerT = false;
        // Counts as answered when result is true; otherwise it is read from the reply, and a null
        // reply counts as not answered.
        subAnswerT = result ? result : (jsonObject != null ? QuestionAnswerResult.getIsAnswer(jsonObject) : result);
        submitSuccessLog(testId, subAnswerT);
        // The success flag set here is what closeH5View checks to pick between closing directly
        // and asking for confirmation.
        setSubmitIsSuccess(true);
        setIsSubmitting(false);
    }

    @Override
    public void submitError(int testId, int errorCode, String errorInfo, boolean isNetError) {
        super.submitError(testId, errorCode, errorInfo, isNetError);

        // Error code 60902 or an error text about a repeat submission means the answer already
        // reached the server, so it is logged as a success and no retry log is stored.
        if (errorCode == 60902 || errorInfo.contains("重复提交")) {//重复提交
            submitSuccessLog(testId, true);
            mLogtf.d("重复提交，不再保存sno日志Error");
        } else {//其它错误码，比如请求异常(非重复提交)
            // Any other error stores a retry log on the question's saved answer state.
            saveRetrySno(interactId, errorInfo, testId, isNetError);
        }

        setSubmitIsSuccess(false);
        setIsSubmitting(false);
    }

    @Override
    public void submitFailure(int testId, String errorInfo, boolean isNetError) {
        super.submitFailure(testId, errorInfo, isNetError);

        // This failure path recognises a repeat submission by its error text only.
        if (errorInfo.contains("重复提交")) {//重复提交
            submitSuccessLog(testId, true);
            mLogtf.d("重复提交，不再保存sno日志Failure");
        } else {//其它错误，比如请求异常(非重复提交)
            saveRetrySno(interactId, errorInfo, testId, isNetError);
        }

        setSubmitIsSuccess(false);
        setIsSubmitting(false);
    }

    protected boolean isRecordedLive() {
        return mGetInfo != null && mGetInfo.isRecordedLive();
    }

    public void transmitToCourseware(String msg) {
        h5CourseLoadPageView.transmitToCourseware(msg);
    }

    public void beginLoadCourseWareLog(int index, String url) {
        // Marks the load start and begins the CPU, memory and frame-rate monitor that
        // loadCompleteLog ends under the same key.
        loadStartTime = System.currentTimeMillis();
        FutureCourseWareSnoLog.snoLoading(mLiveAndBackDebug, interactId, index, courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), url);
        XesMonitorConfig conf = new XesMonitorConfig()
                .addCpu()
                .addMem()
                .addFps(getRootView());
        XesMonitor.startMonitor("interactQueLoad", conf);
    }

    public void loadCompleteLog(int index, String url, boolean isFailOver, String localUrl, String resourceId) {
        loadSuccessTime = System.currentTimeMillis();
        XesMonitorConfig conf = new XesMonitorConfig()
                .addCpu()
                .addMem()
                .addFps(getRootView());
        XesMonitor.endMonitor("interactQueLoad", conf);
        // Load time is success time minus start time, for example a start at 1000 ms and success
        // at 3500 ms logs 2500.
        FutureCourseWareSnoLog.snoLoad(mLiveAndBackDebug, interactId, "Y", isFailOver, localUrl, resourceId, loadSuccessTime - loadStartTime, "", index, courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), url);
    }

    public void loadCourseWareFailLog(boolean b, String errMsg, int index, String url) {
        // A failure also stops the clock at this moment, but the monitor started in
        // beginLoadCourseWareLog is not ended here.
        FutureCourseWareSnoLog.snoLoad(mLiveAndBackDebug, interactId, "N", b, "", "", System.currentTimeMillis() - loadStartTime, errMsg, index, courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), url);
    }

    /**
     * 提交日志
     */
    public void snoSubmitRequestLog(int index) {
        FutureCourseWareSnoLog.snoSubmitRequest(mLiveAndBackDebug, interactId, index);
    }

    public void submitLog() {
        // Measures the time from the page finishing loading to the submit.
        long consumed = System.currentTimeMillis() - loadSuccessTime;
        FutureCourseWareSnoLog.snoCommit(mLiveAndBackDebug, interactId, consumed);
    }

    public void submitSuccessLog(int index, boolean isAnswered) {
        // Elapsed time counts from requestStartTime, and the URL is that of the last loaded page.
        FutureCourseWareSnoLog.snoSubmitSuccess(mLiveAndBackDebug, interactId, "Y",  index, isAnswered, System.currentTimeMillis() - requestStartTime, url);
    }

    private void saveRetrySno(String interactId, String errorInfo, int index, boolean b) {
        // Builds the error log map, marks it as a resubmit, serialises it with Gson and saves it
        // on the stored answer state, so it can be sent again later.
        ConcurrentHashMap<String, String> map = FutureCourseWareSnoLog.snoSubmitError(mLiveAndBackDebug, this.interactId, "N", index, b, System.currentTimeMillis() - requestStartTime, errorInfo, url);
        map.put("isResubmit", "1");
        map.put("ex", "Y");
        Gson gson = new Gson();
        String retrySno = gson.toJson(map);
        // When no answer state is stored for this interact id, the retry log is dropped.
        AnswerStateEntity state = QuestionManager.getInstance().getAnswerState(interactId);
        if (state != null) {
            state.setRetrySno(retrySno);
            state.setEventType(FutureCourseWareSnoLog.mEventType);
            QuestionManager.getInstance().saveAnswerState(state);
        }
    }

    /**
     * 课件内日志上报
     *
     * @param type
     */
    public void snoCoursewareLog(String type) {
        // Reads the page at currentIndex without a range check, so the index must be valid when
        // this is called.
        FutureCourseWareSnoLog.snoCoursewarelog(mLiveAndBackDebug, courseWarePageEntity.getInteractIds(), type, logIndex, courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), pageListInfo.get(currentIndex).getPreviewPath());
    }

    @Override
    public boolean isCheckHalfBodyUI() {
        // Half-body layout applies when the ratio derived from the whole page list counts as 4:3.
        return BusinessLiveUtil.isCourseSize4_3(BusinessLiveUtil.getRadio(courseWarePageEntity.getPageList()));
    }

    /**
     * 只有H5开关答题逻辑 , 切题类型统一为5
     */
    public void setGetAnswerTypeOnlyH5() {
        // Type 5 is then passed to postCourseMessageFromJsBrage for every reply until another
        // answer type is requested.
        getAnswerType = 5;
    }

    public JSONArray getUserAnswerContent() {
        return mUserAnswerContent;
    }

    /**
     * 重新加载课件URL
     */
    public void reload() {
        // Does nothing before initWebView has created the page view.
        if (h5CourseLoadPageView != null) {
            h5CourseLoadPageView.reload();
        }
    }

    @Override
    public void snoResultLog() {
        super.snoResultLog();
        FutureCourseWareSnoLog.snoReceiveResult(mLiveAndBackDebug, interactId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs on every call, but the end-show log and view destruction run only
        // on the first.
        if (!destroy) {
            destroy = true;
            FutureCourseWareSnoLog.snoEndShow(mLiveAndBackDebug, interactId);
            if (h5CourseLoadPageView != null) {
                h5CourseLoadPageView.destroy();
            }
        }
    }

    /**
     * Hook that receives every message posted by the courseware through the bridge, together with
     * the answer type last requested.
     */
    public void postCourseMessageFromJsBrage(String msgtype, JSONObject msg, int getAnswerType) {
        /** 默认不处理, 由子类实现 */
    }
}
