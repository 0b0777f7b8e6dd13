/*
 * Shows one H5 courseware question in an X5 WebView and turns the page's bridge messages into the
 * answer entity that the exam flow consumes. The constructor adds cw_platform=android to the first
 * question's H5 URL and runs initData. initData registers for EventBus, sets up the clients and
 * the "xesApp" bridge, and loads the page. Page messages arrive through ExamStaticWeb: "answer" is
 * graded in onAnswer, "loadComplete" sends courseInfo back and may replay a saved answer, and
 * "questionStatus" records the question count. When insertJs is set, CourseWebViewClient serves
 * the index page, the bridge script and other resources from ExamNewCourseCache.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.EnglishH5Entity;
import com.evrirex.common.util.ScreenShot;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.utils.ChiPreviewUtil;
import com.evrirex.parentsmeeting.share.business.practice.entity.AudioAnswer;
import com.evrirex.parentsmeeting.share.business.practice.entity.Detail;
import com.evrirex.parentsmeeting.share.business.practice.entity.Option;
import com.evrirex.parentsmeeting.share.business.practice.entity.StuAnswer;
import com.evrirex.parentsmeeting.share.business.practice.entity.TestInfo;
import com.evrirex.parentsmeeting.share.business.practice.entity.TestRecord;
import com.evrirex.ui.dataload.DataLoadView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every grading, logging and lifecycle branch here reads only mQuestionList.get(0), so any later
 * entries in the list do not affect this pager.
 */
public class ExamCoursewarePager extends BaseExamCoursewarePager {


    private RelativeLayout rlCourseControl;
    private ImageView ivCourseRefresh;
    private ImageView ivWebViewRefresh;
    private JSONObject quesJson;
    private TextView tvCourseNum;
    private TextView tvCourseTimeText;
    private Button btCoursePre;
    private Button btCourseNext;
    private Button btCourseSubmit;
    private boolean isNewArtsCourseware;
    private boolean isFinish = false;
    private boolean isSumit = false;
    private RelativeLayout rlSubjectLoading;
    private String courseware_type;
    private String id_2;
    private int isArts;
    private String isShowRanks;
    private String nonce;
    private String educationstage;
    private boolean allowTeamPk;

    /**
     * Created in initData with liveId. It answers intercepted index, bridge-script and resource
     * requests, and reports HTTP status codes to the client passed to setOnHttpCode.
     */
    private ExamNewCourseCache newCourseCache;
    private ExamNewCourseSec newCourseSec;
    /**
     * Time in milliseconds at which the latest page load started, reset by onPageStarted.
     */
    private long pagerStart;
    /**
     * Loading-indicator controller: onStart runs when a load or refresh begins, and onStop runs
     * once progress reaches 100.
     */
    private PreLoad preLoad;
    private long startQueTime;
    private long subMitTime;
    private int mGoldNum = -1;
    private int mEnergyNum = -1;
    /**
     * Decides whether the course control bar becomes visible when page progress completes.
     */
    private boolean showControl = false;
    /**
     * Set once the first .html request of a load has gone to the cache's index interceptor, so
     * later .html requests skip that step. reFresh clears it so that a reload intercepts the index
     * page again.
     */
    private boolean addJs = false;
    private boolean isPlayBack;
    private int isRefresh = 0;
    private int refreshTime = 0;
    /**
     * Sub-test list that the numbering text and getSubtestid measure against.
     */
    private ArrayList<ExamNewCourseSec.Test> tests = new ArrayList<>();
    /**
     * Zero-based position in tests; getSubtestid adds one to it.
     */
    private int currentIndex = 0;
    private int getAnswerType = 0;
    private boolean ispreload;
    private boolean loadResult = false;
    /** 总题数，如果没有小题数，取值-1 */
    private int totalQuestion = -1;
    /**
     * Main-looper handler used to run WebView calls from callbacks that may arrive on other
     * threads, such as request interception.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 主动请求答案时置位，收到该答案后不再提交
     */
    private boolean isRequestAnswer;
    /**
     * Creation time of the pager in whole seconds since the epoch.
     */
    private long entranceTime = System.currentTimeMillis() / 1000;
    /**
     * Fixed key that is passed to the cache, used as the entry name inside the per-day cache
     * object, and sent as liveId in courseInfo.
     */
    private String liveId = "1";
    /**
     * Today's date as a yyyyMMdd string in the default locale, set in initData and compared by
     * getTodayLive against the cached day.
     */
    private String today;
    private boolean resultGotByForceSubmit;
    private boolean canClick;
    private EnglishH5Entity englishH5Entity;
    /**
     * H5 address of the first question with the platform parameter appended; loaded by initData.
     */
    private String url;
    private UnclickableRelativelayout rlWebviewRoot;
    /**
     * When false, CourseWebViewClient passes every request straight to the default handler and
     * skips all cache interception.
     */
    private boolean insertJs;

    /**
     * Defaults to a live (non-playback) session with no test record and with bridge-script
     * injection on.
     */
    public ExamCoursewarePager(Context context, List<TestInfo> questionList) {
        this(context, questionList, false, null);
    }

    public ExamCoursewarePager(Context context, List<TestInfo> questionList, boolean isPlayBack, TestRecord testRecord) {
        this(context, questionList, isPlayBack, testRecord, true);
    }

    /**
     * insertJs is stored before the URL check. An empty URL shows a toast and returns before
     * initData, so the WebView is never set up or loaded.
     */
    public ExamCoursewarePager(Context context, List<TestInfo> questionList, boolean isPlayBack, TestRecord testRecord, boolean insertJs) {
        super(context, questionList, isPlayBack, testRecord);
        url = questionList.get(0).getH5Url();
        this.insertJs = insertJs;
        if (TextUtils.isEmpty(url)) {
            XesToastUtils.showToast(mContext, "链接地址异常");
            return;
        }
        // Uses "&" when a query string already exists so existing parameters are kept:
        // "page.html?id=1" becomes "page.html?id=1&cw_platform=android", and "page.html" becomes
        // "page.html?cw_platform=android".
        if (url.contains("?")) {
            url += "&cw_platform=android";
        } else {
            url += "?cw_platform=android";
        }
        initData();
    }

    /**
     * Inflates the native courseware layout and binds the WebView, the loading container, the
     * control bar and the root that setCanClick toggles.
     */
    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_exam_h5_courseware_native, null);
        wvSubjectWeb = view.findViewById(R.id.wv_exam_subject_web);
        rlSubjectLoading = view.findViewById(R.id.rl_exam_subject_loading);
        rlCourseControl = view.findViewById(R.id.rl_exam_new_course_control);
        rlWebviewRoot = view.findViewById(R.id.rl_exam_subject_web);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // Registration lets onEvent receive the load-failure message; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        preLoad = new SimpleLoadView();
        // A new day string resets the cached per-day bucket in getTodayLive.
        today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        newCourseCache = new ExamNewCourseCache(mContext, liveId);
        addJavascriptInterface();
        // Page console output is written to the log before default handling.
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                logger.i(consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        // One client object is both the WebView's client and the cache's HTTP-code listener, so
        // status codes seen by the cache reach onReceivedHttpError.
        CourseWebViewClient mWebViewClient = new CourseWebViewClient();
        newCourseCache.setOnHttpCode(mWebViewClient);
        wvSubjectWeb.setWebViewClient(mWebViewClient);
        // Page scripts reach this object as xesApp. ExamStaticWeb hands each posted message to
        // postMessage along with its where and parameter strings.
        wvSubjectWeb.addJavascriptInterface(new ExamStaticWeb(mContext, wvSubjectWeb, new ExamStaticWeb.OnMessage() {
            @Override
            public void postMessage(String where, JSONObject message, String parameter) {
                logger.i("onMessage where:" + where + "   message:" + message.toString() + "   origin:" + parameter + Thread.currentThread().getName());
                try {
                    // getString throws when "type" is missing, which falls to the catch and drops
                    // the message.
                    String type = message.getString("type");
                    if ("close".equals(type)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else if ("submitAnswer".equals(type)) {
                    } else if ("answer".equals(type)) {
                        // Grading runs through mHandler, and any exception it raises is logged
                        // instead of reaching the bridge caller.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    onAnswer(message);
                                } catch (Exception e) {
                                    logger.i("courseware on answer:" + e.getMessage());
                                }
                            }
                        });

                    } else if ("loadComplete".equals(type)) {
                        // Replies with courseInfo and may replay a saved answer; see
                        // onLoadComplete.
                        onLoadComplete(where, message);
                    } else if ("submitAnswer".equals(type)) {
                    } else if ("questionStatus".equals(type)) {
                        onQuestionStatus(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }), "xesApp");
        // The loading indicator is shown before loadUrl, and onProgressChanged hides it at 100.
        preLoad.onStart();

        // Text zoom is fixed at 100 percent so the system font-size setting does not rescale the
        // courseware layout.
        wvSubjectWeb.getSettings().setTextZoom(100);
        ExamUtil.debugLog(mQuestionList.get(0).getId() + ":url:" + url + "  x5:" + (wvSubjectWeb.getX5WebViewExtension() != null));
        wvSubjectWeb.loadUrl(url);

    }

    /**
     * Stores the flag and passes it to the root layout, which decides whether touches reach the
     * WebView.
     */
    public void setCanClick(boolean b) {
        this.canClick = b;
        rlWebviewRoot.setCanClick(b);
    }

    /**
     * Brings a cached JSON string up to today. If its "today" matches, the existing "todaylive"
     * map is kept and gets an entry for liveId (empty if absent). Otherwise "today" is reset and
     * "todaylive" is replaced by a map holding only an empty liveId entry. With no "today" key,
     * optString gives "", which never equals the date, so the reset path runs. Any parse failure,
     * including a same-day cache without "todaylive", returns null.
     */
    private JSONObject getTodayLive(String localString) {
        try {
            JSONObject jsonObject = new JSONObject(localString);
            String cacheDay = jsonObject.optString("today");
            JSONObject todaylive;
            JSONObject tlive;
            if (TextUtils.equals(today, cacheDay)) {
                todaylive = jsonObject.getJSONObject("todaylive");
                if (todaylive.has(liveId)) {
                    tlive = todaylive.getJSONObject(liveId);
                } else {
                    tlive = new JSONObject();
                }
            } else {
                todaylive = new JSONObject();
                tlive = new JSONObject();
                jsonObject.put("today", today);
                jsonObject.put("todaylive", todaylive);
            }
            // For an existing entry this puts the same object back; for a new one it inserts the
            // empty object.
            todaylive.put(liveId, tlive);

            return jsonObject;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Turns a page "answer" message into stored content plus a result code, where "0" means
     * correct and "1" wrong, then reports it. Type "104" voice answers are comma-joined and
     * checked by checkVoiceAnswer. Courseware questions store and grade only the first data object
     * with checkAnswer. Any other question joins the extracted answers or, when there are none and
     * nothing is wrong, records a completion marker with a WebView screenshot.
     */
    private void onAnswer(JSONObject message) {
        ExamUtil.debugLog(mQuestionList.get(0).getId() + ":onAnswer:" + message.toString());
        initAnswer();
        JSONArray data = message.optJSONArray("data");
        // A message without a data array reports nothing to the listener.
        if (data == null) {
            logger.i("courseware onanswer:null");
            return;
        }
        // The full message text is kept as the raw answer whichever branch follows.
        mAnswerEntity.setRawStuAnswer(message.toString());
        if ("104".equals(mQuestionList.get(0).getType())) {
            if (data != null) {
                // An empty array skips grading, so neither content nor result is set here.
                if (data.length() > 0) {
                    List<String> answerData = ExamUtil.getMuiltyH5Answer(data.toString());
                    boolean rightAnswer = checkVoiceAnswer(answerData);
                    if (answerData.size() > 0) {
                        StringBuilder contentSb = new StringBuilder();
                        // Joins with commas and no trailing separator: ["a","b","c"] becomes
                        // "a,b,c".
                        for (int i = 0; i < answerData.size(); i++) {
                            if (i != answerData.size() - 1) {
                                contentSb.append(answerData.get(i));
                                contentSb.append(",");
                            } else {
                                contentSb.append(answerData.get(i));
                            }
                        }
                        mAnswerEntity.getStuAnswer().setContent(contentSb.toString());
                    }
                    String result = rightAnswer ? "0" : "1";
                    mAnswerEntity.setResult(result);
                }
            }
        } else if (mQuestionList.get(0).isCourseWare()) {
            if (data != null) {
                if (data.length() > 0) {
                    // Content is the JSON text of the first element only; later elements are
                    // neither stored nor graded.
                    mAnswerEntity.getStuAnswer().setContent(data.optJSONObject(0).toString());
                    boolean rightAnswer = checkAnswer(ExamUtil.getH5Answer(data.optJSONObject(0).toString()));
                    String result = rightAnswer ? "0" : "1";
                    mAnswerEntity.setResult(result);
                }
            }
        } else {
            List<String> answerData = ExamUtil.getMuiltyH5Answer(data.toString());
            // Wrong count comes from the same data and alone decides this branch's result.
            int wrongNumber = ExamUtil.getMuiltyH5wrongNumber(data.toString());

            if (answerData.size() > 0) {
                StringBuilder contentSb = new StringBuilder();
                for (int i = 0; i < answerData.size(); i++) {
                    if (i != answerData.size() - 1) {
                        contentSb.append(answerData.get(i));
                        contentSb.append(",");
                    } else {
                        contentSb.append(answerData.get(i));
                    }
                }
                mAnswerEntity.getStuAnswer().setContent(contentSb.toString());
            } else {
                String content = "";
                // With no extracted answers, only a zero wrong count produces content; otherwise
                // content stays unset and no screenshot is taken.
                if (wrongNumber == 0) {
                    content = "已完成";
                }
                //内容不为空时候进行图片截取
                if (!TextUtils.isEmpty(content)) {
                    mAnswerEntity.getStuAnswer().setContent(content);
                    String shotPath = ScreenShot.saveWebViewScreenShotPath(mContext, wvSubjectWeb, 0);
                    if (!TextUtils.isEmpty(shotPath) && new File(shotPath).exists()) {
                        // Reuses an existing first image path: the old file is deleted and the new
                        // shot renamed onto that path. This keeps a single entry instead of
                        // appending one on every answer.
                        if (mAnswerEntity.getStuAnswer().getImgUrl().size() > 0) {
                            String path = mAnswerEntity.getStuAnswer().getImgUrl().get(0);
                            new File(path).delete();
                            new File(shotPath).renameTo(new File(path));
                        } else {
                            mAnswerEntity.getStuAnswer().getImgUrl().add(shotPath);
                        }
                        // If the rename failed, the stored path points at nothing, so the list is
                        // cleared rather than keeping a missing image.
                        if (!new File(mAnswerEntity.getStuAnswer().getImgUrl().get(0)).exists()) {
                            logger.i("shot error=======");
                            /**查找不到文件清除图片地址*/
                            mAnswerEntity.getStuAnswer().getImgUrl().clear();
                        }
                    } else {
                        logger.e("course screen shot not exist:" + shotPath);
                    }
                }
            }
            // Result is "0" only when the page reports zero wrong items, even when extracted
            // answers are present.
            mAnswerEntity.setResult(wrongNumber == 0 ? "0" : "1");
        }

        // onAnswer always reaches the listener. onSubmit follows only for unrequested answers on
        // questions that are neither courseware nor type "104". A reply to requestAnswer only
        // clears isRequestAnswer, so the next unrequested answer can submit again.
        if (mOnQuestionOperation != null) {
            mOnQuestionOperation.onAnswer(mAnswerEntity);
            if (isRequestAnswer) {
                isRequestAnswer = false;
            } else {
                if (mQuestionList.get(0).isCourseWare() || "104".equals(mQuestionList.get(0).getType())) {
                    return;
                }
                mOnQuestionOperation.onSubmit(mAnswerEntity);
            }
        }
    }

    /**
     * Runs when the page reports it is ready. For courseware questions with isShowAnswer set and a
     * stored answer, it replays that answer. It then sends a courseInfo message with liveId and
     * the student id to any origin ("*"); failures while building it are only printed.
     */
    private void onLoadComplete(String eventName, JSONObject data) {
        /**作答的情况下先不显示*/
        ChiPreviewUtil.uploadLog(mQuestionList.get(0).getId() + ":LoadComplete");
        if ((mAnswerEntity != null && isShowAnswer) && mQuestionList.get(0).isCourseWare()) {
            if (mAnswerEntity.getStuAnswer() != null) {
                showAnswer();
            }
        }
        try {
            JSONObject object = new JSONObject();
            object.put("type", "courseInfo");
            JSONObject data0 = new JSONObject();
            data0.put("liveId", liveId);
            data0.put("userId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
            object.put("data", data0);
            ExamStaticWeb.sendToCourseware(wvSubjectWeb, object, "*");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing "data" object throws and leaves totalQuestion unchanged; a missing totalQuestion
     * field sets it to -1.
     */
    private void onQuestionStatus(JSONObject data) {
        try {
            totalQuestion = data.getJSONObject("data").optInt("totalQuestion", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the WebView and removes the EventBus registration made in initData, so the pager
     * cannot be used afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        wvSubjectWeb.destroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * For courseware questions it asks the page for its current answer before pausing the WebView.
     * The reply is flagged as requested, so onAnswer reports it without submitting.
     */
    @Override
    public void onPause() {
        if (mQuestionList.get(0).isCourseWare()) {
            requestAnswer();
        }
        wvSubjectWeb.onPause();
    }

    /**
     * Same answer request as onPause, made after the WebView is paused.
     */
    @Override
    public void onHide() {
        super.onHide();
        wvSubjectWeb.onPause();
        if (mQuestionList.get(0).isCourseWare()) {
            requestAnswer();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Checked for null before resuming, unlike the other lifecycle methods.
        if (wvSubjectWeb != null) {
            wvSubjectWeb.onResume();
        }
    }

    /**
     * Besides resuming the page, resumeTimers restarts JavaScript timers, which for WebView
     * applies process-wide rather than to this view only.
     */
    @Override
    public void onResume() {
        wvSubjectWeb.onResume();
        wvSubjectWeb.resumeTimers();
    }

    /**
     * Records when each page load starts, including reloads from reFresh.
     */
    @Override
    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pagerStart = System.currentTimeMillis();
    }

    /**
     * Forwards progress to the indicator. At 100 it hides the loading container, shows the control
     * bar if showControl is set, and stops the indicator.
     */
    @Override
    protected void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        /** 进度走完则取消loading */
        preLoad.onProgressChanged(view, progress);
        if (progress == 100) {
            rlSubjectLoading.setVisibility(View.GONE);
            if (showControl) {
                rlCourseControl.setVisibility(View.VISIBLE);
            }
            preLoad.onStop();
        }
    }

    /**
     * 更新题号
     */
    private void setNumPrimary(int currentIndex) {
        // Renders "n / total" and colours everything after the number: for 3 of 10 the span starts
        // at offset 1, so " / 10" is coloured.
        SpannableString spanString = new SpannableString(currentIndex + " / " + tests.size());
        ForegroundColorSpan span1 = new ForegroundColorSpan(0xff66cbfa);
        spanString.setSpan(span1, ("" + currentIndex).length(), spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCourseNum.setText(spanString);
    }

    /**
     * 更新题号
     */
    private void setNumMiddle(int currentIndex) {
        // Plain "n / total" text without colouring.
        tvCourseNum.setText(currentIndex + " / " + tests.size());
    }

    /**
     * Returns "0" when there is exactly one sub-test and a one-based index otherwise: with three
     * tests and currentIndex 1 it returns "2". An empty list also takes the one-based branch and
     * gives "1" at index 0.
     */
    private String getSubtestid() {
        if (tests.size() == 1) {
            return "0";
        } else {
            return "" + (currentIndex + 1);
        }
    }

    /**
     * Result comes solely from the base class; the URL is passed on unchanged.
     */
    @Override
    protected boolean shouldOverrideUrlLoading(WebView wvSubjectWeb, String url) {
        url.contains("baidu.com");
        return super.shouldOverrideUrlLoading(wvSubjectWeb, url);
    }

    /**
     * Sends a getAnswer message with empty data to the page. It sets isRequestAnswer even if
     * building the message failed, so the next "answer" reply is reported through onAnswer but not
     * submitted.
     */
    public void requestAnswer() {
        JSONObject data = new JSONObject();
        try {
            data.put("type", "getAnswer");
            data.put("data", new JSONObject());
            ExamStaticWeb.sendToCourseware(wvSubjectWeb, data, "*");
            ChiPreviewUtil.uploadLog(mQuestionList.get(0).getId() + ":requestAnswer:" + data.toString());
        } catch (JSONException e) {
            logger.e("btCourseSubmit", e);
        }
        isRequestAnswer = true;
    }

    /**
     * 显示答案
     */
    @Override
    public void showAnswer() {
        // Replays the stored answer into the page as a lookAnswerStatus message. The stored
        // content must itself be a JSON object, to which isCanAnswer 1 is added. Null content
        // returns early, and non-JSON content is caught, so nothing is sent. The send is posted to
        // the WebView's own queue.
        if (mAnswerEntity.getStuAnswer() == null) {
            mAnswerEntity.setStuAnswer(new StuAnswer());
        }
        if (mAnswerEntity.getStuAnswer().getContent() == null) {
            logger.i("write answer error:null");
            return;
        }
        logger.i("write answer:" + mAnswerEntity.getStuAnswer().getContent());
        try {
            final JSONObject data = new JSONObject();
            data.put("type", "lookAnswerStatus");
            JSONObject data0 = new JSONObject(mAnswerEntity.getStuAnswer().getContent());
            data0.put("isCanAnswer", 1);
            data.put("data", data0);
            wvSubjectWeb.post(new Runnable() {

                @Override
                public void run() {
                    ExamStaticWeb.sendToCourseware(wvSubjectWeb, data, "*");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Compares each spoken answer with the expected one at the same position. An empty list counts
     * as wrong. No AudioAnswer, or no expected entry at a position, returns true at once. Type "1"
     * reads from getAnswer, any other type from the first content string of the matching option.
     * With key [a,b] and answers [a,b,c], index 2 has no expected entry, so the result is true.
     */
    private boolean checkVoiceAnswer(List<String> answers) {
        if (XesEmptyUtils.isEmpty(answers)) {
            return false;
        }
        for (int i = 0; i < answers.size(); i++) {
            AudioAnswer audioAnswer = mQuestionList.get(0).getAudioAnswer();
            if (audioAnswer == null) {
                return true;
            }
            String rightAnswer = null;
            if ("1".equals(audioAnswer.getType())) {
                if (audioAnswer.getAnswer().size() > i) {
                    rightAnswer = audioAnswer.getAnswer().get(i);
                }
            } else {
                if (audioAnswer.getOptions().size() > i) {
                    rightAnswer = audioAnswer.getOptions().get(i).getContent().get(0);
                }
            }
            if (TextUtils.isEmpty(rightAnswer)) {
                return true;
            }
            if (!rightAnswer.equals(answers.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 校验答案
     */
    private boolean checkAnswer(List<String> answer) {
        // A null list, or one shorter than getAnswer(), is wrong. At each position i, if
        // getAnswer2 has a group at i, any option in that group whose content equals answer i is
        // accepted; otherwise getAnswer() entry i must match exactly. Positions past both keys are
        // not checked. Example: group [x, y] at i accepts "y".
        if (answer == null || answer.size() < mQuestionList.get(0).getAnswer().size()) {
            return false;
        }
        for (int i = 0; i < answer.size(); i++) {
            if (mQuestionList.get(0).getAnswer2() != null && mQuestionList.get(0).getAnswer2().size() > i) {
                boolean flag = true;
                for (int j = 0; j < mQuestionList.get(0).getAnswer2().get(i).size(); j++) {
                    if (mQuestionList.get(0).getAnswer2().get(i).get(j).getContent().getContent().equals(answer.get(i))) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    return false;
                }
            } else if (i < mQuestionList.get(0).getAnswer().size()) {
                if (!mQuestionList.get(0).getAnswer().get(i).getContent().getContent().equals(answer.get(i))) {
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * 功能介绍：加载失败刷新的方法
     */
    public void reFresh() {
        // Clears addJs so the reloaded index page is intercepted again and stops the current load.
        // After 200 ms it shows the loading indicator and reloads.
        addJs = false;
        wvSubjectWeb.stopLoading();
        wvSubjectWeb.postDelayed(new Runnable() {

            @Override
            public void run() {
                preLoad.onStart();
                rlSubjectLoading.setVisibility(View.VISIBLE);
                wvSubjectWeb.reload();
            }
        }, 200);
    }

    /**
     * Only a visible pager reloads on what 100; others on the bus ignore the message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message msg) {
        /** 网页加载失败后发消息刷新 */
        if (msg.what == 100) {
            if (isVisible) {
                reFresh();
            }
        }
    }

    /**
     * Loading-indicator callbacks: onStart when a load or refresh begins, onProgressChanged on
     * each progress step, onStop once progress reaches 100.
     */
    interface PreLoad {
        void onStart();

        void onStop();

        void onProgressChanged(WebView view, int newProgress);
    }

    /**
     * Drives the DataLoadView inside the loading container. onStop uses the view found by onStart,
     * so onStart has to run first.
     */
    private class SimpleLoadView implements PreLoad {
        private DataLoadView mDataLoadView;

        @Override
        public void onStart() {
            rlSubjectLoading.setVisibility(View.VISIBLE);
            // Looked up from mView on every start rather than cached at construction.
            mDataLoadView = mView.findViewById(R.id.dlv_exam_subject_loadingl);
            mDataLoadView.setShowLoadingBackground(false);
            mDataLoadView.showLoadingView();
        }

        @Override
        public void onStop() {
            mDataLoadView.hideLoadingView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }
    }

    /**
     * Routes requests through ExamNewCourseCache when insertJs is set, and forwards HTTP codes
     * reported by the cache to onReceivedHttpError.
     */
    class CourseWebViewClient extends MyWebViewClient implements ExamOnHttpCode {

        /**
         * The first .html request of each load goes to interceptIndexRequest, and URLs containing
         * the bridge-script marker go to interceptJsRequest. If either returns null, loading is
         * stopped and a toast asks for a refresh, but the URL still falls through to the generic
         * cache lookup and then the default handler. Later .html requests go straight to the
         * generic lookup.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (!insertJs) {
                return super.shouldInterceptRequest(view, url);
            }
            WebResourceResponse response;
            if (url.contains(".html")) {
                if (!addJs) {
                    addJs = true;
                    response = newCourseCache.interceptIndexRequest(view, url);
                    logger.d("shouldInterceptRequest:index:" + "url=" + url + ",response=null?" + (response == null));
                    if (response != null) {
                        return response;
                    }
                    // stopLoading is posted to the main looper because interception callbacks run
                    // off the UI thread.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            wvSubjectWeb.stopLoading();
                        }
                    });
                    XesToastUtils.showToast(mContext, "主文件加载失败，请刷新");
                }
            } else if (url.contains(ExamWebInstertJs.indexStr())) {
                response = newCourseCache.interceptJsRequest(view, url);
                logger.d("shouldInterceptRequest:js:" + "url=" + url + ",response=null?" + (response == null));
                if (response != null) {
                    return response;
                }
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        wvSubjectWeb.stopLoading();
                    }
                });
                XesToastUtils.showToast(mContext, "通信文件加载失败，请刷新");
            }
            response = newCourseCache.shouldInterceptRequest(view, url);
            if (response != null) {
                logger.d("shouldInterceptRequest:url=" + url);
                return response;
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        }

        /**
         * Turns the request into its URL string so both overloads share one path.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return shouldInterceptRequest(view, "" + request.getUrl());
        }

        /**
         * Passes the cache's status code to the error handler with an empty description.
         */
        @Override
        public void onHttpCode(String url, int statusCode) {
            onReceivedHttpError(wvSubjectWeb, url, statusCode, "");
        }
    }

}
