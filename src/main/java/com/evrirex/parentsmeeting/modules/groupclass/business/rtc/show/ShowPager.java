/*
 * Shows an HTML courseware in a WebView for a group-class page and exchanges JSON messages with
 * it. The constructor stores the live info and courseware entity, then initData sets up the
 * WebView and loading animation, and initListener wires the refresh button. initWebView reads the
 * protocol list from the entity, creates the page cache and the request-intercepting client, and
 * registers a "xesApp" bridge whose loadComplete message hides the loading layout and notifies the
 * listener. Outgoing messages go through sendToCourseware, which adds a "liveinfo" block. The
 * flags addJs and answerEnd are shared between the request interception, the refresh button and
 * the send methods.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowCoursewareEntity;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.GroupCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowPager extends BaseCoursewareNativePager {
    /**
     * 课件刷新按钮
     */
    protected ImageView ivCourseRefresh;
    /**
     * 刷新
     */
    protected ImageView ivWebViewRefresh;
    /**
     * 加载中布局
     */
    protected RelativeLayout rlSubjectLoading;
    /**
     * 加载中图片
     */
    protected ImageView ivLoading;
    /**
     * 加载进度
     */
    protected ProgressBar pgCourseProg;
    /**
     * 数据加载提示语
     */
    protected TextView tvDataLoadingTip;

    protected Logger logger = LoggerFactory.getLogger("sample_user");
    /**
     * 是否已经添加js
     */
    private boolean addJs = false;
    /**
     * Created in initWebView as a GroupCourseCache and used by CourseWebViewClient for every
     * intercepted request, so it must exist before the first page load.
     */
    private NewCourseCache newCourseCache;
    /**
     * 课件协议集合
     */
    private List<String> testsProtocalList;
    protected LiveGetInfo mLiveGetInfo;
    protected ShowCoursewareEntity mShowEntity;
    /**
     * Set by sendAnswerEnd; after that sendSubjectInfo drops its messages. Nothing in this class
     * clears it.
     */
    private boolean answerEnd = false;

    /**
     * coursewareComeOnRunable 是否已 post
     */
    protected boolean isComeOnRunablePosted = false;
    /**
     * courseware comeOn
     */
    protected Runnable coursewareComeOnRunable = new Runnable() {
        @Override
        public void run() {
            // Clears the posted flag after sending, so the runnable can be posted again.
            coursewareComeOn();
            isComeOnRunablePosted = false;
        }
    };

    /**
     * 外部监听
     */
    private CousewareMessageListener mCousewareMessageListener;

    /**
     * Both fields are assigned before initData runs, because initWebView reads them to build the
     * cache and the URL.
     */
    public ShowPager(Context context, LiveGetInfo mLiveGetInfo, ShowCoursewareEntity mShowEntity) {
        super(context);
        this.mLiveGetInfo = mLiveGetInfo;
        this.mShowEntity = mShowEntity;
        initData();
        initListener();
    }

    @Override
    public View initView() {
        // The WebView and loading views looked up here are used by initData, initListener and the
        // send methods.
        View view = View.inflate(mContext, R.layout.page_groupclass_game_hotairballoon, null);
        this.wvSubjectWeb = (WebView) view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.wv_livevideo_subject_web);
        this.ivCourseRefresh = (ImageView) view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_livevideo_course_refresh);
        this.ivWebViewRefresh = (ImageView) view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_livevideo_subject_refresh);
        this.rlSubjectLoading = (RelativeLayout) view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_subject_loading);
        this.ivLoading = (ImageView) view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_data_loading_show);
        this.pgCourseProg = (ProgressBar) view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.pg_livevideo_new_course_prog);
        this.tvDataLoadingTip = (TextView) view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_data_loading_tip);
        return view;
    }

    /**
     * Order matters: the WebView is configured and starts loading first, then the spinner
     * animation starts, and the manual refresh button starts hidden.
     */
    @Override
    public void initData() {
        logger.d("initData()");
        super.initData();
        initWebView();
        startLoading();
        ivWebViewRefresh.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        super.initListener();
        ivWebViewRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // addJs is reset before reload, so the reloaded index page is again served through
                // interceptIndexRequest.
                addJs = false;
                wvSubjectWeb.reload();
                startLoading();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 加载课件
     */
    private void initWebView() {
        logger.d("loadWebView");
        try {
            // The list is created before parsing so that getProtocal never sees null. If the date
            // is not a valid JSON array, or the entity is null, the list stays empty and the
            // protocol falls back to "1".
            testsProtocalList = new ArrayList<>();
            if (mShowEntity != null) {
                JSONArray jsonArray = new JSONArray(mShowEntity.getDate());
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optString turns non-string elements into text, so [2] yields "2".
                    testsProtocalList.add(jsonArray.optString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        newCourseCache = new GroupCourseCache(mContext, mLiveGetInfo.getId(), mShowEntity.getPageIds(), true);
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Prefixing "" keeps a null message from throwing. Console output that mentions
                // sendToCourseware is reported as a caught exception tagged with TAG.
                if (("" + consoleMessage.message()).contains("sendToCourseware")) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG));
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
        wvSubjectWeb.setWebViewClient(new CourseWebViewClient());
        // The bridge callback dispatches on the message's "type". Only "loadComplete" and
        // "coursewareDoing" are handled. A message without "type" throws JSONException, which is
        // printed and otherwise ignored.
        StaticWeb staticWeb = new StaticWeb(mContext, wvSubjectWeb, mShowEntity.getPageIds(), creattime, new StaticWeb.OnMessage
                () {
            @Override
            public void postMessage(String host, String path, JSONObject content, String postMessage) {
                try {
                    String type = content.getString("type");
                    if ("loadComplete".equals(type)) {
                        ShowPager.this.onLoadComplete(host, content);
                    } else if ("coursewareDoing".equals(type)) {
                        ShowPager.this.onCoursewareDoing(host, content);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        wvSubjectWeb.addJavascriptInterface(staticWeb, "xesApp");
        // Needs at least one page in the entity's page list; the first page's preview path is the
        // start URL.
        String url = mShowEntity.getPageList().get(0).getPreviewPath();
        // The platform parameter is added only when the protocol is non-empty and is neither "0"
        // nor "1". With protocol "2", "index.html" becomes "index.html?cw_platform=android", while
        // "index.html?a=1" gets "&cw_platform=android".
        if (!TextUtils.isEmpty(getProtocal()) && !TextUtils.equals("0", getProtocal()) && !TextUtils.equals
                ("1", getProtocal())) {
            String tmp = "&";
            if (!url.contains("?")) {
                tmp = "?";
            }
            tmp += "cw_platform" + "=" + "android";
            url = url + tmp;
        }
        wvSubjectWeb.loadUrl(url);
    }

    /**
     * Runs from the bridge callback and hands the work to post, so the view changes and the
     * listener call happen there rather than in the callback itself.
     */
    protected void onLoadComplete(String host, JSONObject content) {
        post(new Runnable() {
            @Override
            public void run() {
                stopLoading();
                if (mCousewareMessageListener != null) {
                    mCousewareMessageListener.onLoadComplete();
                }
            }
        });
    }

    /**
     * Sets the animated drawable as the spinner's background and starts it. A failed cast or
     * lookup is caught and logged only when mLogtf exists.
     */
    private void startLoading() {
        logger.d("startLoading()");
        try {
            Drawable drawable = mContext.getResources().getDrawable(com.evrirex.parentsmeeting.modules.livevideo.R.drawable.animlst_app_loading);
            ivLoading.setBackground(drawable);
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.start();
        } catch (Exception e) {
            if (mLogtf != null) {
                mLogtf.e("onStart", e);
            }
        }
    }

    @Override
    protected void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        logger.d("courseware onProgressChanged() : progress = " + progress);
    }

    /**
     * Hides the whole loading layout and stops the spinner only if its background is still an
     * AnimationDrawable.
     */
    private void stopLoading() {
        logger.d("stopLoading()");
        rlSubjectLoading.setVisibility(View.GONE);
        if (ivLoading != null) {
            try {
                Drawable drawable = ivLoading.getBackground();
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    animationDrawable.stop();
                }
            } catch (Exception e) {
                if (mLogtf != null) {
                    mLogtf.e("onStop", e);
                }
            }
        }
    }

    public void setCousewareListener(CousewareMessageListener listener) {
        this.mCousewareMessageListener = listener;
    }


    /**
     * 获取课件协议类型
     *
     * @return 协议集合的第一项，集合为空时为 "1"
     */
    private String getProtocal() {
        String protocal = "1";
        if (testsProtocalList.size() > 0) {
            protocal = testsProtocalList.get(0);
        }
        return protocal;
    }

    /**
     * Serves courseware requests from the cache, and turns HTTP status reports into the base
     * class's HTTP error handling.
     */
    protected class CourseWebViewClient extends BaseCoursewareNativePager.MyWebViewClient implements OnHttpCode {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Prefixing "" avoids a null URL.
            String url = "" + request.getUrl();
            // Under protocol "2" the index and JS injection steps are skipped and every request
            // goes straight to the general cache.
            if (!TextUtils.equals("2", getProtocal())) {
                if (url.contains(".html")) {
                    if (!addJs) {
                        addJs = true;
                        // Only the first ".html" request of a load reaches this. When the cache
                        // returns null, loading is stopped on the main handler and a reload hint
                        // is shown. The request then still falls through to the general cache
                        // below.
                        WebResourceResponse webResourceResponse = newCourseCache.interceptIndexRequest(view,
                                url);
                        if (webResourceResponse != null) {
                            return webResourceResponse;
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
                    WebResourceResponse webResourceResponse = newCourseCache.interceptJsRequest(view,
                            url);
                    if (webResourceResponse != null) {
                        return webResourceResponse;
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
            WebResourceResponse webResourceResponse = newCourseCache.shouldInterceptRequest(view, url);
            if (webResourceResponse != null) {
                logger.d("shouldInterceptRequest:url=" + url);
                return webResourceResponse;
            }
            // Used when the cache has nothing for the URL; the base client then decides how to
            // handle the request.
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        protected void otherMsg(StableLogHashMap logHashMap, String message) {

        }

        @Override
        public void onHttpCode(String url, int httpCode) {
            onReceivedHttpError(wvSubjectWeb, url, httpCode, "");
        }
    }

    @Override
    public void onDestroy() {
        // The base cleanup runs before the WebView is destroyed. After this the pager's WebView
        // must not be used.
        super.onDestroy();
        logger.d("showpager ondestroy");
        wvSubjectWeb.destroy();
    }

    /**
     * Sends {"type":"answerEnd","data":{}} plus liveinfo. answerEnd is set even if building the
     * JSON failed, and any page still loading is stopped on the main thread.
     */
    public void sendAnswerEnd() {
        try {
            JSONObject object = new JSONObject();
            object.put("type", "answerEnd");
            object.put("data", new JSONObject());
            sendToCourseware(object, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        answerEnd = true;
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                wvSubjectWeb.stopLoading();
            }
        });
    }

    @Override
    public void onPause() {
        // Forwards the host's lifecycle to the WebView; the null check covers calls made before
        // the view exists.
        if (wvSubjectWeb != null) {
            wvSubjectWeb.onPause();
        }
    }

    @Override
    public void onResume() {
        if (wvSubjectWeb != null) {
            wvSubjectWeb.onResume();
        }
    }

    /**
     * Sends {"type":"totalNumber","data":{"totalNumber":n}}; for example, 5 gives
     * "data":{"totalNumber":5}.
     */
    public void sendVoiceTestScore(int totalNumber) {
        try {
            JSONObject object = new JSONObject();
            object.put("type", "totalNumber");
            JSONObject data = new JSONObject();
            data.put("totalNumber", totalNumber);
            object.put("data", data);
            sendToCourseware(object, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendSubjectInfo(int pageId, int id, long time, boolean groupStauts) {
        // After answerEnd, subject info is only logged, never sent.
        if (answerEnd) {
            mLogtf.d("sendSubjectInfo:pageId=" + pageId + ",id=" + id + ",groupStatus=" + groupStauts);
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("type", "subjectInfo");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageId", pageId);
            jsonObject.put("id", id);
            // "time" is included only when positive, so a time of 0 sends just pageId, id and
            // groupStatus.
            if (time > 0) {
                jsonObject.put("time", time);
            }
            jsonObject.put("groupStatus", groupStauts);
            object.put("data", jsonObject);
            sendToCourseware(object, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a "liveinfo" object to the caller's JSON, with the ids, the creation time and the
     * current time as strings. If building it fails, the error is reported and the message is
     * still sent. The current protocol is passed along with the message.
     */
    protected void sendToCourseware(JSONObject jsonObject, final String hostName) {
        JSONObject jsonObjectStatic = new JSONObject();
        try {
            jsonObjectStatic.put("liveid", mLiveGetInfo.getId());
            jsonObjectStatic.put("userid", mLiveGetInfo.getStuId());
            jsonObjectStatic.put("testid", "" + mShowEntity.getPageIds());
            jsonObjectStatic.put("creattime", "" + creattime);
            jsonObjectStatic.put("time", "" + System.currentTimeMillis());
            jsonObject.put("liveinfo", jsonObjectStatic);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb.sendToCourseware(wvSubjectWeb,
                jsonObject, hostName, getProtocal());
        logger.d("sendToCourseware() : data = " + jsonObject.toString());
    }

    /**
     * 通知课件 coursewareComeOn
     */
    private void coursewareComeOn() {
        logger.d("coursewareComeOn()");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "coursewareComeOn");
            jsonObject.put("comeOn", true);
            com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb.sendToCourseware(wvSubjectWeb,
                    jsonObject, "*", getProtocal());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty here, so "coursewareDoing" messages from the bridge have no effect unless a subclass
     * overrides this.
     */
    protected void onCoursewareDoing(String host, JSONObject content) {

    }
}
