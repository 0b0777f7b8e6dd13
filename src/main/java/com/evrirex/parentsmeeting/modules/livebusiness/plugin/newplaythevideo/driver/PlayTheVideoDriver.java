/*
 * Opens and closes a praise (like) panel in response to live-room messages, shows a timed tip,
 * sends one praise request per opening, and forwards bullet-comment text from the plugin event bus
 * to a server endpoint. onMessage routes each topic key to showPraise or closePraise. showPraise
 * broadcasts the open state, lazily builds the view action, restarts the Timer with fresh show and
 * hide tip tasks, and posts the view to the main thread; closePraise posts the teardown. The flags
 * isClicked and isTipShow, the timer and the shared entity are read from the Timer thread, and UI
 * work is moved to the main thread through runOnUiThread or LiveMainHandler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.driver;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.bll.PlayTheVideoBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.entity.PlayTheVideoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.http.PlayTheVideoHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.listener.IPlayTheVideoListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.log.PlayTheVideoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PlayTheVideoDriver extends BaseLivePluginDriver {
    /**
     * Topic key whose whole message body is the payload for showPraise, unlike the future_video
     * keys, which carry it in a nested object.
     */
    private final static String LIVE_BUSINESS_FUTURE_VIDEO = "170";
    IPlayTheVideoAction iPlayTheVideoAction;
    /**
     * Holds the interactId and itemId of the current opening; the click listener logs it and
     * copies fields from it into each praise request.
     */
    PlayTheVideoEntity playTheVideoEntity = new PlayTheVideoEntity();
    /**
     * True after the first like of an opening; it stops the delayed tip and further praise
     * requests, and only closePraise clears it, on the main thread.
     */
    boolean isClicked = false;
    /**
     * Set only when the tip is actually shown, so the hide task never hides a tip that was not
     * shown.
     */
    boolean isTipShow = false;
    /**
     * Passed to PlayTheVideoBll when the action is first built; a subclass can set it in setHalf,
     * which the constructor calls before any message can build the action.
     */
    protected boolean isHalf = false;
    PlayTheVideoHttpManager mHttp;
    /**
     * Replaced in showPraise because closePraise cancels it, and a cancelled Timer rejects new
     * tasks with IllegalStateException.
     */
    Timer timer = new Timer();
    TimerTask taskShow;
    TimerTask taskHide;
    ILiveRoomProvider liveRoomProvider;
    private Activity activity;

    public PlayTheVideoDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        this.liveRoomProvider = liveRoomProvider;
        // The context must be an Activity, because the timer tasks later call runOnUiThread on it.
        activity = (Activity) liveRoomProvider.getWeakRefContext().get();
        setHalf();
        // Other plugins publish text under this key, and each event is sent as a bullet comment
        // through sendDanmu.
        PluginEventBus.register(this, "playTheVideoSendDanmu", new Observer<PluginEventData>() {
            @Override
            public void onChanged(PluginEventData anews) {
                String message = anews.getString("message");
                sendDanmu(message);
            }
        });
    }

    /**
     * Empty hook for subclasses; it runs inside the constructor, so it may only set fields such as
     * isHalf and must not rely on subclass state.
     */
    protected void setHalf() {

    }

    private void test() {//用于测试环境自己发消息
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Button button = new Button(activity);
                button.setText("发送开启未来号视频");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        onMessage("170", "{\"type\":\"170\",\"pub\":true,\"interactId\":\"123456789\",\"itemId\":\"123\",\"teacherId\":\"123432\"}");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                liveRoomProvider.addTestButton(button);
                Button button1 = new Button(activity);
                button1.setText("关闭未来号视频");
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        onMessage("170", "{\"type\":\"170\",\"pub\":false,\"interactId\":\"123456789\",\"itemId\":\"123\",\"teacherId\":\"123432\"}");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                liveRoomProvider.addTestButton(button1);
            }
        });
    }

    /**
     * 广播未来号视频开关状态
     */
    public void setFutureVideoOpen(boolean isOpen) {
        // Lets other plugins track whether the panel is open; both the open path and every close
        // path send it.
        PluginEventData pluginEventData = new PluginEventData(getClass(), "futureVideoState");
        pluginEventData.putBoolean("isOpen", isOpen);
        PluginEventBus.onEvent("futureVideoState", pluginEventData);
    }

    @Override
    public void onMessage(String data, String message) {
        // Any failure, including malformed JSON or a null topic, is caught and logged instead of
        // being thrown to the caller.
        try {
            final JSONObject jsonObject = new JSONObject(message);
            if (data.equals("mode")) {
                String oldMode = liveRoomProvider.getDataStorage().getRoomData().getOldMode();
                String newMode = jsonObject.optString("mode");
                // Any mode change closes the panel first; TextUtils.equals treats two nulls as
                // equal, so null to null counts as no change.
                if (!TextUtils.equals(oldMode, newMode)) {
                    //如果节点发生改变就关闭
                    setFutureVideoOpen(false);
                    closePraise();
                }
                // Only the in-training to in-class change can reopen the panel in the same call,
                // after the close above; the posted close runs before the posted show because both
                // go through the same main handler.
                if (TextUtils.equals(oldMode, "in-training") && TextUtils.equals(newMode, "in-class")) {
                    JSONObject future_videoJson = jsonObject.optJSONObject("future_video");
                    if (future_videoJson != null) {
                        showPraise(future_videoJson, "topic");
                    }
                }
            } else if (data.equals("future_video_f")) {
                // The key future_video_f is handled only outside class mode and future_video only
                // outside training mode; both expect the payload nested under a key equal to the
                // topic.
                if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                    //上课节点不处理
                    return;
                }
                JSONObject future_videoJson = jsonObject.optJSONObject(data);
                if (future_videoJson != null) {
                    showPraise(future_videoJson, "topic");
                }
            } else if (data.equals("future_video")) {
                if (LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                    // 训练节点不处理
                    return;
                }
                JSONObject future_videoJson = jsonObject.optJSONObject(data);
                if (future_videoJson != null) {
                    showPraise(future_videoJson, "topic");
                }
            } else if (data.equals(LIVE_BUSINESS_FUTURE_VIDEO)) {
                //170消息
                showPraise(jsonObject, "notice");
            }
        } catch (Exception e) {
            XesLog.e(e.getMessage());
        }
    }

    /**
     * Fresh tasks are created for each opening because a TimerTask can be scheduled only once;
     * both run on the Timer thread and switch to the UI thread before they touch views or
     * isTipShow.
     */
    public void initTimeTask() {
        taskShow = new TimerTask() {
            @Override
            public void run() {
                // Read on the Timer thread when the task fires, so a like within the first 10
                // seconds prevents the tip.
                if (!isClicked) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isTipShow = true;
                            iPlayTheVideoAction.showPraiseTips();
                        }
                    });
                }
            }
        };

        taskHide = new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isTipShow) {
                            iPlayTheVideoAction.hidePraiseTips();
                            isTipShow = false;
                        }
                    }
                });
            }
        };
    }

    /**
     * Callback bound to the view action; every click is logged, but only the first click of an
     * opening sends a request.
     */
    IPlayTheVideoListener iPlayTheVideoListener = new IPlayTheVideoListener() {
        @Override
        public void clickLike() {
            PlayTheVideoLog.snoClick(getDLLogger(), playTheVideoEntity.getInteractId(),playTheVideoEntity);
            if (!isClicked) {
                // The false argument marks a first like; repeat clicks pass true and send nothing.
                iPlayTheVideoAction.clickPraise(playTheVideoEntity,false);
                isClicked = true;
                if (mHttp == null) {
                    mHttp = new PlayTheVideoHttpManager(liveRoomProvider.getHttpManager());
                }
                PlayTheVideoLog.sno2_0(getDLLogger(), playTheVideoEntity.getInteractId());
                // A non-empty "praise" value in the module config overrides the default endpoint
                // built from the base URL.
                String likeUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "praise");
                if (TextUtils.isEmpty(likeUrl)) {
                    likeUrl = LivePluginHttpConfig.baseUrl + "/v1/student/future/video/praise";
                }
                // Only itemId, planId, stuId and bizId are copied into the request, so interactId
                // and the other fields of the shared entity are not sent.
                PlayTheVideoEntity playTheVideoEntity1 = new PlayTheVideoEntity();
                playTheVideoEntity1.setItemId(playTheVideoEntity.getItemId());
                playTheVideoEntity1.setPlanId(playTheVideoEntity.getPlanId());
                playTheVideoEntity1.setStuId(playTheVideoEntity.getStuId());
                playTheVideoEntity1.setBizId(playTheVideoEntity.getBizId());
                // The callbacks only log, and a failure does not reset isClicked, so a failed
                // praise is not retried in the same opening.
                mHttp.sendPraise(playTheVideoEntity1, likeUrl, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        Log.d("未来号视频测试", "successLike");
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        Log.d("未来号视频测试", "failurelike");
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        Log.d("未来号视频测试", "errorLike");
                    }
                });
            } else {
                iPlayTheVideoAction.clickPraise(playTheVideoEntity,true);
            }
        }
    };

    /**
     * Builds the action once per driver, reuses it across openings, and binds the listener again
     * on each opening.
     */
    private void initActionInNeed() {
        if (iPlayTheVideoAction == null) {
            iPlayTheVideoAction = new PlayTheVideoBll(liveRoomProvider.getWeakRefContext().get(), liveRoomProvider, this,isHalf);
        }
        iPlayTheVideoAction.bindPlayTheVideoListener(iPlayTheVideoListener);
    }

    /**
     * 发送弹幕
     */
    public void sendDanmu(String danmu) {
        // Shares one lazily created HTTP manager with the praise path.
        if (mHttp == null) {
            mHttp = new PlayTheVideoHttpManager(liveRoomProvider.getHttpManager());
        }
        // A non-empty "send" value in the module config overrides the default endpoint.
        String sendDanmuUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "send");
        if (TextUtils.isEmpty(sendDanmuUrl)) {
            sendDanmuUrl = LivePluginHttpConfig.baseUrl + "/v1/student/future/video/barrage/send";
        }
        PlayTheVideoEntity playTheVideoEntity1 = new PlayTheVideoEntity();
        playTheVideoEntity1.setClassId(liveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        // parseInt needs numeric ids; a non-numeric plan or user id throws NumberFormatException
        // to the event observer before any request is sent.
        playTheVideoEntity1.setPlanId(Integer.parseInt(liveRoomProvider.getDataStorage().getPlanInfo().getId()));
        playTheVideoEntity1.setStuId(Integer.parseInt(liveRoomProvider.getDataStorage().getUserInfo().getId()));
        playTheVideoEntity1.setStuIrcId(liveRoomProvider.getDataStorage().getEnterConfig().getIrcNick());
        playTheVideoEntity1.setBizId(liveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        playTheVideoEntity1.setMessage(danmu);
        mHttp.sendDanmu(playTheVideoEntity1, sendDanmuUrl, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                Log.d("未来号视频测试", "danmusuc");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                Log.d("未来号视频测试", "danmufailure");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                Log.d("未来号视频测试", "danmuerror");
            }
        });
    }

    /**
     * 展示点赞视图
     */
    private void showPraise(JSONObject data, String cmd) {
        // If pub is missing it counts as false, so the message closes the panel; a missing
        // interactId becomes an empty string.
        boolean pub = data.optBoolean("pub", false);
        String interactId = data.optString("interactId");
        if (pub) {
            setFutureVideoOpen(true);
            initActionInNeed();
            // Cancels any pending tip tasks from an earlier opening and swaps in a usable Timer,
            // since closePraise may already have cancelled this one.
            if (timer != null) {
                timer.cancel();
                timer = null;
                timer = new Timer();
            }
            if (taskShow != null) {
                taskShow.cancel();
                taskShow = null;
            }
            if (taskHide != null) {
                taskHide.cancel();
                taskHide = null;
            }
            initTimeTask();
            // The tip appears 10000 ms after opening if there has been no like yet, and is hidden
            // at 13000 ms, so it stays up for about 3 seconds.
            timer.schedule(taskShow, 10000);
            timer.schedule(taskHide, 13000);
            String itemId = data.optString("itemId");
            // Only these two fields are updated; isClicked is not reset here, so reopening without
            // a close treats the next click as a repeat.
            playTheVideoEntity.setInteractId(interactId);
            playTheVideoEntity.setItemId(itemId);
            if (iPlayTheVideoAction != null) {
                // Posted so the view is shown on the main thread, after any close that was posted
                // earlier.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        iPlayTheVideoAction.showPraiseView();
                    }
                });
            }
        } else {
            //关闭
            setFutureVideoOpen(false);
            closePraise();
        }
    }

    /**
     * 关闭点赞视图
     */
    private void closePraise() {
        // If no action was ever built, nothing is open, and the timer and isClicked are left as
        // they are.
        if (iPlayTheVideoAction != null) {
            // The current Timer is kept in a local so the posted runnable cancels this opening's
            // timer and not one that a later showPraise put in place before the post ran.
            final Timer closingTimer = timer;
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    iPlayTheVideoAction.closePraiseView();
                    closingTimer.cancel();
                    isClicked = false;
                }
            });
        }
    }

    @Override
    public void onDestroy() {

    }
}
