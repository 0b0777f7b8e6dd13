/*
 * Hosts an H5 group game inside an X5 WebView as a native pager. Building it starts a loading
 * animation, lowers the stream volume and mutes the player. The page itself is loaded only after
 * onGetCoursewareSuccess delivers the courseware entity, which sizes the per-answer result lists
 * and then runs initData, which builds the web view. Requests are served from a course cache, and
 * page messages arrive through the "xesApp" JavaScript interface, where they are dispatched by
 * type to overridable hooks. Outgoing messages are stamped with live info. The first entry of the
 * date JSON array selects the protocol, which controls the URL suffix, the cache interception and
 * the message format. onDestroy restores the volume and unmutes the player.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.view.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.entity.GroupClassGameEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.mvp.GroupClassGameContract;
import com.evrirex.parentsmeeting.modules.groupclass.business.game.presenter.GroupClassGamePresenter;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.groupgame.cloud.GroupGameUpload;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.GroupCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseGameNativePager extends BaseCoursewareNativePager {

    protected Logger logger = LoggerFactory.getLogger(GroupClassGamePresenter.TAG);

    /**
     * 测试id
     */
    protected String pageIds;

    /**
     * Created in initWebView and used by every intercepted request, so it must exist before the
     * page starts loading.
     */
    private NewCourseCache newCourseCache;

    /**
     * Lets only the first .html request use index interception. Later .html requests fall through
     * to the general cache.
     */
    private boolean addJs = false;
    /**
     * A JSON array string whose first entry becomes the protocol through getProtocal.
     */
    protected String date;
    protected int tryTimes = 0;
    /**
     * Gets one list per answer in onGetCoursewareSuccess. getArgScore averages over all of their
     * entries.
     */
    protected List<List<Integer>> scoreMatrix = new ArrayList<>();
    /**
     * Runs in parallel with scoreMatrix: one slot per answer, starting at 0.0 and false.
     */
    protected List<Double> voiceTimeList = new ArrayList<>();
    protected List<Boolean> isRightList = new ArrayList<>();
    protected JSONArray userAnswer = new JSONArray();
    protected long startAnswerTime, endAnswerTime;

    protected ImageView ivLoading;
    protected RelativeLayout rlSubjectLoading;
    protected GroupGameUpload groupGameUpload;
    protected ImageView ivWebViewRefresh;
    protected ImageView ivCourseRefresh;
    protected ProgressBar pgCourseProg;
    protected TextView tvDataLoadingTip;
    private List<String> testsProtocalList;
    protected GroupClassGameContract.Presenter presenter;
    protected boolean isComeOnRunablePosted = false;
    /**
     * Clears isComeOnRunablePosted once the message is sent, so the flag can show whether a post
     * is still pending.
     */
    protected Runnable coursewareComeOnRunable = new Runnable() {
        @Override
        public void run() {
            coursewareComeOn();
            isComeOnRunablePosted = false;
        }
    };
    protected int gameType;
    protected String interactionId;
    protected boolean isPlayBack;
    protected int partnerType;
    protected LiveGetInfo mLiveGetInfo;
    protected GroupClassGameEntity mGroupClassGameEntity;
    protected GroupClassGameEntity.CoursewareInfo mCoursewareInfo;
    private AudioManager mAM;
    private int mMaxVolume;
    /**
     * Holds the volume read before lowering it, which onDestroy writes back.
     */
    private int mVolume = 0;
    /**
     * False from turnDownVoice until onDestroy restores the volume, so the restore happens at most
     * once.
     */
    private boolean isVolumeResume = true;
    private int voiceType;

    public BaseGameNativePager(Context context, LiveGetInfo liveGetInfo,
                               String date, String pageIds, int gameType,
                               GroupClassGameContract.Presenter presenter) {
        super(context);
        mLogtf = new LogToFile(mContext, GroupClassGamePresenter.TAG);
        mLiveGetInfo = liveGetInfo;
        this.date = date;
        this.pageIds = pageIds;
        this.gameType = gameType;
        this.presenter = presenter;
        // partnerType stays 0 without a record entity, which makes turnDownVoice use the music
        // stream.
        if (mLiveGetInfo.getRecordStandliveEntity() != null) {
            partnerType = mLiveGetInfo.getRecordStandliveEntity().getPartnerType();
        }
        // partnerType must already be set here, because turnDownVoice uses it to choose the
        // stream.
        startLoading();
        turnDownVoice();
    }

    public BaseGameNativePager(Context context, LiveGetInfo liveGetInfo,
                               String date, String pageIds, int gameType,
                               GroupClassGameContract.Presenter presenter,
                               String interactionId) {
        super(context);
        mLogtf = new LogToFile(mContext, GroupClassGamePresenter.TAG);
        mLiveGetInfo = liveGetInfo;
        this.date = date;
        this.pageIds = pageIds;
        this.gameType = gameType;
        this.presenter = presenter;
        // The only difference from the other constructor: interactionId is stored here and stays
        // null there, which matters to closeVideo.
        this.interactionId = interactionId;
        if (mLiveGetInfo.getRecordStandliveEntity() != null) {
            partnerType = mLiveGetInfo.getRecordStandliveEntity().getPartnerType();
        }
        startLoading();
        turnDownVoice();
    }

    @Override
    public View initView() {
        View path = View.inflate(mContext, R.layout.page_groupclass_game_hotairballoon, null);
        wvSubjectWeb = (WebView) path.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.wv_livevideo_subject_web);
        ivCourseRefresh = (ImageView) path.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_livevideo_course_refresh);
        ivWebViewRefresh = (ImageView) path.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_livevideo_subject_refresh);
        rlSubjectLoading = (RelativeLayout) path.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_subject_loading);
        ivLoading = (ImageView) path.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_data_loading_show);
        pgCourseProg = (ProgressBar) path.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.pg_livevideo_new_course_prog);
        tvDataLoadingTip = (TextView) path.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_data_loading_tip);
        return path;
    }

    @Override
    public void initData() {
        logger.d("initData()");
        super.initData();
        // Called from onGetCoursewareSuccess, because initWebView reads the courseware entity.
        initWebView();
    }

    @Override
    public void initListener() {
        super.initListener();

    }

    /**
     * 初始化web
     */
    private void initWebView() {
        logger.d("initWebView");
        try {
            // A date of ["2"] gives the list ["2"] and protocol "2". A null or unparsable date
            // leaves the list empty, so getProtocal falls back to "1".
            testsProtocalList = new ArrayList<>();
            if (date != null) {
                JSONArray contentkeys = new JSONArray(date);
                for (int i = 0; i < contentkeys.length(); i++) {
                    testsProtocalList.add(contentkeys.optString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cache is keyed by live id and pageIds.
        newCourseCache = new GroupCourseCache(mContext, mLiveGetInfo.getId(), pageIds, true);
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Prefixing "" turns a null message into "null" instead of failing. A console line
                // mentioning sendToCourseware is reported as a caught exception.
                if (("" + consoleMessage.message()).contains("sendToCourseware")) {
                    LiveCrashReport.postCatchedException(new LiveException(BaseGameNativePager.this.TAG));
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
        wvSubjectWeb.setWebViewClient(new CourseWebViewClient());
        // Page messages are routed by their "type": loadComplete and coursewareDoing reach the
        // hooks, other types are ignored, and a missing type is only printed.
        StaticWeb webInstertJs = new StaticWeb(mContext, wvSubjectWeb, pageIds, creattime, new StaticWeb.OnMessage() {
            @Override
            public void postMessage(String msg, String notifyJson, JSONObject message, String PkId) {
                String type;
                try {
                    type = message.getString("type");
                    if ("loadComplete".equals(type)) {
                        onLoadComplete(msg, message);
                    } else if ("coursewareDoing".equals(type)) {
                        onCoursewareDoing(msg, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        wvSubjectWeb.addJavascriptInterface(webInstertJs, "xesApp");
        // Only the first page is loaded, and the entity must already be set.
        String url = mGroupClassGameEntity.getPageList().get(0).getPreviewPath();
        if (TextUtils.isEmpty(getProtocal()) || TextUtils.equals("0", getProtocal()) || TextUtils.equals("1", getProtocal())) {
            wvSubjectWeb.loadUrl(url);
        } else {
            String platform = url.contains("?") ? "&" + "cw_platform=android" : "?" + "cw_platform=android";
            wvSubjectWeb.loadUrl(url + platform);
        }
    }

    protected void onLoadComplete(String msg, JSONObject jsonObject) {
        // The answer timer starts when the page reports it has loaded. Hiding the loader is posted
        // because this callback comes through the bridge, which may not run on the UI thread.
        startAnswerTime = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                stopLoading();
            }
        });
    }

    protected void onCoursewareDoing(String msg, JSONObject jsonObject) {

    }

    /**
     * 计算总分
     *
     * @return
     */
    protected int getArgScore() {
        // Integer mean of every score in every list, so [[80,90],[70]] gives 240/3 = 80. Division
        // truncates, so [[1,2]] gives 1. An empty matrix, or one with only empty lists, gives 0.
        int total = 0;
        int size = 0;
        if (scoreMatrix != null && scoreMatrix.size() > 0) {
            for (int i = 0; i < scoreMatrix.size(); i++) {
                List<Integer> scores = scoreMatrix.get(i);
                if (scores != null && scores.size() > 0) {
                    for (int j = 0; j < scores.size(); j++) {
                        int score = scores.get(j);
                        total += score;
                    }
                    size += scores.size();
                }
            }
            if (size > 0) {
                return total / size;
            }
        }

        return 0;
    }

    /**
     * 开始动画
     */
    private void startLoading() {
        logger.d("startLoading()");
        try {
            // Any failure while loading or starting the animation is caught and logged under
            // "onStart", and the pager still gets built.
            Drawable background = mContext.getResources()
                    .getDrawable(com.evrirex.parentsmeeting.modules.livevideo.R.drawable.animlst_app_loading);
            ivLoading.setBackground(background);
            ((AnimationDrawable) background).start();
        } catch (Exception e) {
            if (mLogtf != null) {
                mLogtf.e("onStart", e);
            }
        }
    }

    @Override
    protected void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        logger.d("onProgressChanged() : progress = " + newProgress);

    }

    /**
     * 结束动画
     */
    private void stopLoading() {
        logger.d("stopLoading()");
        // The loading layout is hidden before the null check, so it disappears even when there is
        // no image to stop.
        rlSubjectLoading.setVisibility(View.GONE);
        if (ivLoading == null) {
            return;
        }
        try {
            Drawable background = ivLoading.getBackground();
            if (background instanceof AnimationDrawable) {
                ((AnimationDrawable) background).stop();
            }
        } catch (Exception e) {
            if (mLogtf != null) {
                mLogtf.e("onStop", e);
            }
        }
    }

    protected class CourseWebViewClient extends MyWebViewClient implements OnHttpCode {

        @Override
        protected void otherMsg(StableLogHashMap stableLogHashMap, String origin) {

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = "" + request.getUrl();
            if (!TextUtils.equals("2", getProtocal())) {
                if (url.contains(".html")) {
                    if (!addJs) {
                        addJs = true;
                        WebResourceResponse response = newCourseCache.interceptIndexRequest(view, url);
                        if (response != null) {
                            return response;
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    wvSubjectWeb.stopLoading();
                                }
                            });
                            XesToastUtils.showToast(mContext, "加载失败，请刷新");
                        }
                    }
                } else if (url.contains(WebInstertJs.indexStr())) {
                    WebResourceResponse response = newCourseCache.interceptJsRequest(view, url);
                    if (response != null) {
                        return response;
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                wvSubjectWeb.stopLoading();
                            }
                        });
                        XesToastUtils.showToast(mContext, "加载失败，请刷新");
                    }

                }
            }
            WebResourceResponse response = newCourseCache.shouldInterceptRequest(view, url);
            if (response != null) {
                logger.d("shouldInterceptRequest:url=" + url);
                return response;
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onHttpCode(String url, int code) {
            // HTTP codes reported by the cache are passed on as web view HTTP errors with an empty
            // description.
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }
    }

    private String getProtocal() {
        // Reads the list built in initWebView, defaulting to "1" when it is empty.
        if (testsProtocalList.size() > 0) {
            return testsProtocalList.get(0);
        }
        return "1";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        wvSubjectWeb.destroy();
        // Writes back the saved volume only if it was lowered and not yet restored, so a second
        // call leaves the volume alone.
        if (mAM != null && !isVolumeResume) {
            mAM.setStreamVolume(voiceType, mVolume, 0);
            isVolumeResume = true;
        }
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (basePlayerFragment != null) {
            basePlayerFragment.setMuteMode(false);
        }
    }


    /**
     * 发送消息给web
     */
    protected void sendToCourseware(WebView webview, JSONObject data, String type) {
        // Adds a "liveinfo" object into the caller's data object. If that fails, the error is
        // reported but the message is still sent.
        try {
            JSONObject json = new JSONObject();
            json.put("liveid", mLiveGetInfo.getId());
            json.put("userid", mLiveGetInfo.getStuId());
            json.put("testid", "" + pageIds);
            json.put("creattime", "" + creattime);
            json.put("time", "" + System.currentTimeMillis());
            data.put("liveinfo", json);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }

        mLogtf.d("[devname] sendToCourseware() : data = " + data.toString());
        StaticWeb.sendToCourseware(webview, data, type, getProtocal());
    }


    private void coursewareComeOn() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Sent with target "*" in the current protocol's format.
            jsonObject.put("type", "coursewareComeOn");
            jsonObject.put("comeOn", true);
            StaticWeb.sendToCourseware(wvSubjectWeb, jsonObject, "*", getProtocal());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setPresenter(GroupClassGameContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 获取课件信息成功
     *
     * @param entity 课件信息
     */
    public void onGetCoursewareSuccess(GroupClassGameEntity entity) {
        this.mGroupClassGameEntity = entity;
        // Uses the first page's courseware info only. With 3 answers, scoreMatrix becomes
        // [[],[],[]], voiceTimeList becomes [0.0,0.0,0.0] and isRightList becomes
        // [false,false,false].
        mCoursewareInfo = mGroupClassGameEntity.getPageList().get(0).getCoursewareInfo();
        for (int i = 0; i < mCoursewareInfo.getAnswerList().size(); i++) {
            scoreMatrix.add(i, new ArrayList<>());
            voiceTimeList.add(0D);
            isRightList.add(false);
        }
        userAnswer = new JSONArray();
        groupGameUpload = new GroupGameUpload(mContext);
        // Runs after the entity and lists are set, because initData loads the page from this
        // entity.
        initData();
        initListener();
    }

    /**
     * 课件获取失败
     */
    public void onGetCoursewareFail() {
    }

    /**
     * 提交测试结果
     */
    public void submitData(boolean isCommit){

    }

    /**
     * 同屏答题结果显示
     */
    public void onIrcHitSentence(int index, int progress, int type, int status, int time) {

    }

    /**
     * 显示结果页
     */
    public void showResultPager(JSONObject noticeJson, boolean isManualExit) {

    }

    private void turnDownVoice() {
        // partnerType 1 uses the voice-call stream; any other value uses the music stream.
        if (partnerType == 1) {
            voiceType = AudioManager.STREAM_VOICE_CALL;
        } else {
            voiceType = AudioManager.STREAM_MUSIC;
        }
        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // 获取系统最大音量
        mMaxVolume = mAM.getStreamMaxVolume(voiceType);
        mVolume = mAM.getStreamVolume(voiceType);
        // 音量降到最大值的30%
        int stress = (int) (mMaxVolume * 0.3f);
        mAM.setStreamVolume(voiceType, Math.min(stress, mVolume), 0);
        // Arms the restore in onDestroy, then mutes the player if one is registered for this
        // context.
        isVolumeResume = false;
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (basePlayerFragment != null) {
            basePlayerFragment.setMuteMode(true);
        }
    }

    protected void closeVideo() {
        // Does nothing unless an RTCVideoAction is registered for this context. Otherwise it stops
        // the video for interactionId and switches off spread and assessment mode.
        RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
        if (rtcVideoAction != null) {
            rtcVideoAction.updateSpread(false);
            rtcVideoAction.stopVideoByInteractionId(interactionId);
            rtcVideoAction.updateAssessmentMode(false, true);
        }
    }
}
