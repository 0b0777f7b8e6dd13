/*
 * Live-room plugin driver that preloads courseware for the current plan. On construction it reads
 * the driver's init JSON: if "preGetCourseware" is "1" it enables question fetching in the
 * QuestionManager singleton and requests both courseware sets for the plan id. Then, if the
 * module-"99" config has a "PreloadCourseware" URL, it starts a courseware download for that plan.
 * An event-10157 message carrying a new versionString repeats these steps after a random delay of
 * up to 300 seconds, but only before two minutes past the live start. Delayed reloads run on a
 * main-thread handler that onDestroy clears.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.question;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionPreloadDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {
    private static final String TAG = "QuestionManager";

    /**
     * Last versionString seen in a 10157 message. It starts empty, so a message without that key
     * (optString gives "") is treated as unchanged.
     */
    private String versionString = "";
    private Random random;
    /**
     * Sent as the interaction id in every sno log entry.
     */
    private String interactionId = "";
    /**
     * Bound to the main looper, so delayed reloads run on the UI thread and can all be cancelled
     * together in onDestroy.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private LiveHttpManager liveHttpManager;

    public Context mContext;

    private Runnable mInitTipRunnable;
    private PlanInfoProxy planInfoProxy;
    private UserInfoProxy userInfoProxy;

    public static final int MOUDLE_QUESTION_PRELOAD = 98;

    /**
     * Courseware module in 99 configurations
     */

    public static final String MOUDLE_COURSEWARE_PRELOAD = "99";
    protected DLLogger dlLogger;
    protected ILiveRoomProvider mLiveRoomProvider;

    private DLLoggerToDebug mLogtf;

    /**
     * Only JSONException is caught, so a malformed init JSON or module config skips every step
     * after the failing parse, including the download.
     */
    public QuestionPreloadDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        try {
            dlLogger = liveRoomProvider.getDLLogger();
            mContext = liveRoomProvider.getWeakRefContext().get();
            userInfoProxy = liveRoomProvider.getDataStorage().getUserInfo();
            planInfoProxy = liveRoomProvider.getDataStorage().getPlanInfo();
            liveHttpManager = liveRoomProvider.getHttpManager();
            mLiveRoomProvider = liveRoomProvider;
            mLogtf = new DLLoggerToDebug(dlLogger, TAG);
            // The singleton needs the context before the fetch calls below.
            QuestionManager.getInstance().setContext(mContext);
            JSONObject jsonObject = new JSONObject(mInitModuleJsonStr);
            String str = jsonObject.optString("preGetCourseware");
            // Only the exact string "1" turns fetching on; a missing key or any other value turns
            // it off.
            if(!TextUtils.isEmpty(str)&&"1".equals(str)){
                //Whether to get the lecture notes on the front page
                QuestionManager.getInstance().setOpenQuestionGet(true);
                QuestionManager.getInstance().coursewareGet(liveHttpManager, planInfoProxy.getId());
                // Get a negative screen courseware
                QuestionManager.getInstance().selfCoursewareGet(liveHttpManager, planInfoProxy.getId());
              }else{
                QuestionManager.getInstance().setOpenQuestionGet(false);

              }
            //Download courseware
            String module = liveRoomProvider.getModule(MOUDLE_COURSEWARE_PRELOAD);
            if(!TextUtils.isEmpty(module)){
                JSONObject object = new JSONObject(module);
                String costwareurl = object.optString("PreloadCourseware");
                if(!TextUtils.isEmpty(costwareurl)){
                    String planId = planInfoProxy.getId();
                    userInfoProxy.getId();
                    // The plan id string is parsed as an int for the download request.
                    DownloadHelper.getInstance(mContext).getCourseWare(costwareurl,Integer.parseInt(planId),true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds a test view over the "all" region holding a button whose click only reports the tap to
     * the Sensors analytics helper.
     */
    private void test() {
        Button button = new Button(mContext);
        button.setText("来一个点赞");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        EmptyRelePlugView empty = new EmptyRelePlugView(mContext);
        empty.addView(button, layoutParams);
        mLiveRoomProvider.addView(this, empty, "thumbsup_view_test", new LiveViewRegion("all"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
    }

    @Override
    public void onMessage(String event, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (event.equals("mode")) {
                switch (jsonObject.optInt("mode")) {
                    default:

                        break;
                }
            } else {

                    if (10157 == XesConvertUtils.tryParseInt(event, 0)) {
                        String versionStr = jsonObject.optString("versionString");//版本号：
                        // The new version is stored before reloading, so a repeat of the same
                        // version schedules nothing more, even if reLoadCourse skipped this one
                        // because the time window had passed.
                        if (versionString.equals(versionStr)) {
                            return;
                        } else {
                            versionString = versionStr;
                            reLoadCourse();
                        }
                    }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void reLoadCourse() {
        //Take a random time delay within 300 seconds rand * 300 seconds
        int currentDelayTime = (int)(Math.random() * 300 * 1000 );
        // The start stamp is in seconds; multiplying by 1000L keeps the product in long
        // arithmetic.
        long startTimeMs = planInfoProxy.getStartStampTime() * 1000L;
        long currentTimeMillis = System.currentTimeMillis();
        mLogtf.d("直播开始的时间"+ startTimeMs);
        mLogtf.d("当前的时间"+currentTimeMillis);
        // Only reload within 2 minutes after the live start time
        if (currentTimeMillis < startTimeMs + 2 * 60 * 1000  ) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Repeats the constructor's steps, reading the init JSON and module config
                        // again at run time; here an empty module config returns early.
                        JSONObject jsonObject = new JSONObject(mInitModuleJsonStr);
                        String str = jsonObject.optString("preGetCourseware");
                        QuestionManager.getInstance().setContext(mContext);
                        if(!TextUtils.isEmpty(str)&&"1".equals(str)){
                            //Whether to get the lecture notes on the front page
                            QuestionManager.getInstance().setOpenQuestionGet(true);
                            QuestionManager.getInstance().coursewareGet(liveHttpManager, planInfoProxy.getId());
                            // Get a negative screen courseware
                            QuestionManager.getInstance().selfCoursewareGet(liveHttpManager, planInfoProxy.getId());
                        }else{
                            QuestionManager.getInstance().setOpenQuestionGet(false);

                        }
                        //Download courseware
                        String module = mLiveRoomProvider.getModule(MOUDLE_COURSEWARE_PRELOAD);
                        if (TextUtils.isEmpty(module)) {
                            return;
                        }
                        JSONObject object = new JSONObject(module);
                        String costwareurl = object.optString("PreloadCourseware");
                        if(!TextUtils.isEmpty(costwareurl)){
                            String planId = planInfoProxy.getId();
                            userInfoProxy.getId();
                            DownloadHelper.getInstance(mContext).getCourseWare(costwareurl,Integer.parseInt(planId),true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, currentDelayTime);
            mLogtf.d(currentDelayTime/1000 + "s后触发课件重新下载");
            // The toast only appears in debug builds that are not marked as published.
            if(AppConfig.DEBUG && !AppConfig.isPulish) {
                XesToastUtils.showToast(currentDelayTime/1000 + "s后触发课件重新下载");
            }
        }
    }

    /**
     * isPv true logs "show" with sno "101.1" as a page view; false logs "start" with "100.1" as a
     * click. Any exception is reported to the crash report and not rethrown.
     */
    private void snoLog(boolean isPv) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap(isPv ? "show" : "start");
            logHashMap.addStable("1");
            logHashMap.addSno(isPv ? "101.1" : "100.1");
            logHashMap.addInteractionId(interactionId);
            if (isPv) {
                dlLogger.log2SnoPv(BusinessLogConfig.LIVE_BUSINESS_THUMB_UP_ENCOURAGE, logHashMap.getData());
            } else {
                dlLogger.log2SnoClick(BusinessLogConfig.LIVE_BUSINESS_THUMB_UP_ENCOURAGE, logHashMap.getData());
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(TAG, e);
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending callback, including any scheduled courseware reload.
        mHandler.removeCallbacksAndMessages(null);
    }

}
