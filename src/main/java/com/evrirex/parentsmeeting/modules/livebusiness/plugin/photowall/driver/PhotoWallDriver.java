/*
 * Drives the photo-answer plugin in a live room by turning room messages into start and stop calls
 * on a PhotoWallBll that is created lazily. onMessage parses the "photo_to_answer" payload and
 * drops messages in training mode, messages with a non-zero loadType, and playback starts the user
 * has already submitted. It passes the remaining fields to dispatchNoticeTopic, which creates the
 * bll only for a start and then hands off to onStaus. onStaus keeps the last interactId and pub so
 * it logs a start or end only on a change, then forwards the call to the bll. Lifecycle callbacks
 * share the bll reference, which is dropped on release or destroy, and subclasses override
 * createBll to pick another bll class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.driver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.bll.PhotoWallBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.config.PhotoWallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.utlis.PhotoWallUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import org.json.JSONObject;

/**
 * 拍照答题主业务类
 */

public class PhotoWallDriver extends BaseLivePluginDriver {

    /**
     * Created on the first start by createPhotoWallBll and set back to null when the bll reports
     * releaseComplete or in onDestroy, so other methods check it for null before use.
     */
    protected PhotoWallBll photoWallBll;
    /**
     * interactId and pub hold the values from the previous onStaus call, and onStaus compares
     * against them to decide whether to write a start or end log.
     */
    private String interactId;
    private boolean pub;

    /**
     * Only the debug test buttons are set up here; the bll is not created until a start arrives.
     */
    public PhotoWallDriver(ILiveRoomProvider liveProvider, Bundle bundle) {
        super(liveProvider, bundle);

        // 调试模式下添加开启/关闭拍照答题的测试按钮
        addTest(liveProvider.getWeakRefContext().get());
    }

    /**
     * Returns at once outside debug builds. Otherwise it places an empty overlay in the
     * "live_video" region at the view level configured for "photo_wall_view". It then adds two
     * buttons that start and stop a photo answer with fixed test values through
     * dispatchNoticeTopic, the same path a real message takes.
     */
    private void addTest(Context context) {
        if (!AppConfig.DEBUG) {
            return;
        }

        // 用于放置开启/关闭拍照答题按钮
        EmptyRelePlugView mPmsRootView = new EmptyRelePlugView(context);
        LiveViewRegion viewRegion = new LiveViewRegion("live_video");
        String viewLevel = this.getPluginConfData().getViewLevel("photo_wall_view");
        mLiveRoomProvider.addView(this, mPmsRootView, viewLevel, viewRegion);

        // 开启拍照答题按钮
        Button startView = new Button(context);
        startView.setText("去拍照");
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Fixed test values: interaction "11111111", time 30, gold 10, courseware and
                // package 1, pages "1", sent as a topic rather than a notice.
                dispatchNoticeTopic("11111111", true, 30, 10, 1, 1, "1", false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The top margins of 200 and 350 keep the two buttons from
        // overlapping.
        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp1.topMargin = 200;
        mPmsRootView.addView(startView, rlp1);

        // 关闭拍照答题按钮
        Button stopView = new Button(context);
        stopView.setText("关闭拍照");
        stopView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Same interaction id as the start button with pub false, so onStaus sees a
                // change, logs an end and stops the bll.
                dispatchNoticeTopic("11111111", false, 30, 10, 1, 1, "1", false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp2.topMargin = 350;
        mPmsRootView.addView(stopView, rlp2);
    }

    /**
     * Does nothing if a bll already exists. The http manager and the state listener are attached
     * right after createBll, so an override of createBll only has to assign photoWallBll.
     */
    private void createPhotoWallBll() {
        if (photoWallBll == null) {
            createBll();
            photoWallBll.setLiveHttpManager(mLiveRoomProvider.getHttpManager());
            photoWallBll.setBllStateListener(new PhotoWallBll.BllStateListener() {
                @Override
                public void closePager() {
                    // 当前业务类不使用该回调方法
                }

                // Called by the bll once it has finished releasing; the listener is detached and
                // the field cleared before destroySelf, so the driver holds no reference to the
                // released instance when it removes itself.
                @Override
                public void releaseComplete() {
                    if (photoWallBll != null) {
                        photoWallBll.setBllStateListener(null);
                        photoWallBll = null;
                    }

                    //彻底退出
                    destroySelf();

                }
            });

        }
    }

    /**
     * Hook for the subclasses here, each of which replaces only this method to build a different
     * bll class from the same context, driver and room provider.
     */
    protected void createBll() {
        // 创建一个拍照答题业务类，可在子类重写方法以产生不同的实现类实例
        photoWallBll = new PhotoWallBll(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider);
    }

    /**
     * Decided from the room's current mode in the shared room data; onMessage drops photo messages
     * while this returns true.
     */
    protected boolean isInTraningMode() {
        return LiveBussUtil.isInTraningMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
    }

    /**
     * A bll is created only for a start (pub true). A stop with no bll still reaches onStaus, so
     * the end log and notice toast can happen without building one. Exceptions go to the crash
     * reporter and are not thrown to the caller.
     */
    protected void dispatchNoticeTopic(String interactId, boolean pub, int time, int gold, int courseWareId, int packageId, String pageIds, boolean isNotice) {
        // 处理Topic消息和Notice消息
        try {
            if (photoWallBll != null) {
                onStaus(interactId, pub, time, gold, courseWareId, packageId, pageIds, isNotice);
            } else {
                if (pub) {
                    createPhotoWallBll();
                }
                onStaus(interactId, pub, time, gold, courseWareId, packageId, pageIds, isNotice);
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * For example, a start "A" right after construction (stored pub false, id null) logs a start,
     * a repeated start "A" logs nothing, and a stop "A" logs an end. The stored values are updated
     * on every call. The bll is then started or stopped whether or not anything changed.
     */
    private void onStaus(String interactId, boolean pub, int time, int gold, int courseWareId, int packageId, String pageIds, boolean isNotice) {
        try {
            // 启动或关闭拍照答题业务类
            String type = (isNotice ? "onNotice" : "onTopic");
            // Comparing the String forms of the booleans is the same as comparing the booleans; a
            // null interactId argument throws here and is caught below.
            if (!String.valueOf(pub).equals(String.valueOf(this.pub)) || !interactId.equals(this.interactId)) {
                if (pub) {
                    PhotoWallLog.snoStart(mLiveRoomProvider.getWeakRefContext().get(), getDLLogger(), interactId, isNotice ? "notice" : "topic");
                } else if (!TextUtils.isEmpty(interactId)) {
                    PhotoWallLog.snoEnd(mLiveRoomProvider.getWeakRefContext().get(), getDLLogger(), interactId);
                }
            }
            this.interactId = interactId;
            this.pub = pub;

            if (this.photoWallBll != null) {
                if (pub) {
                    // The "onTopic" or "onNotice" label is passed as both the first and the last
                    // argument.
                    this.photoWallBll.start(type, interactId, gold, courseWareId, packageId, pageIds, time, type);
                } else {
                    this.photoWallBll.stop(type);
                }
            } else if (!pub && isNotice) {
                PhotoWallUtils.showToast(mLiveRoomProvider, "老师已结束作答");
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * Resume and pause are forwarded only while a bll exists.
     */
    @Override
    protected void onLifecycleResume(LifecycleOwner lifecycleOwner) {
        super.onLifecycleResume(lifecycleOwner);
        if (this.photoWallBll != null) {
            this.photoWallBll.onResume();
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner lifecycleOwner) {
        super.onLifecyclePause(lifecycleOwner);
        if (this.photoWallBll != null) {
            this.photoWallBll.onPause();
        }
    }

    /**
     * Stops the bll with the "onDestroy" label and drops the reference; unlike releaseComplete,
     * this does not detach the listener or call destroySelf.
     */
    @Override
    public void onDestroy() {
        if (this.photoWallBll != null) {
            this.photoWallBll.stop("onDestroy");
            this.photoWallBll = null;
        }
    }

    /**
     * Returns false only when a "photo_answer_tab" object is present and its pub flag differs from
     * the given one; a missing tab or a matching flag gives true. For example, pub true with
     * {"photo_answer_tab":{"pub":false}} yields false. If an exception is caught, the result stays
     * false.
     */
    private boolean checkPhotoAnswerTab(JSONObject object, boolean pub) {
        boolean isOK = false;
        try {
            JSONObject photo_answer_tab = object.optJSONObject("photo_answer_tab");
            if (photo_answer_tab != null && pub != photo_answer_tab.optBoolean("pub")) {
                isOK = false;
            } else {
                isOK = true;
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        return isOK;
    }

    /**
     * "photo_to_answer" carries its payload nested under a key of the same name, and "mode" passes
     * the new room mode to any running bll before stopping it.
     */
    @Override
    public void onMessage(String event, String message) {
        switch (event) {
            case "photo_to_answer":

                try {
                    if (isInTraningMode()) {
                        return;
                    }
                    JSONObject object = new JSONObject(message);
                    JSONObject jsonObject = object.optJSONObject(event);
                    if (jsonObject == null) {
                        return;
                    }

                    String interactId = jsonObject.optString("interactId");
                    boolean pub = jsonObject.optBoolean("pub");
                    boolean localInitTopic = object.optBoolean("local_init_topic");
                    // Short-circuit: the playback check runs only for a start, so a stop never
                    // queries it.
                    boolean playbackSubmitted = pub && PhotoWallUtils.checkIsPlaybackAndUserSubmitted(mLiveRoomProvider, interactId, TAG);
                    // The question-shown notice goes out before the loadType filter, so it is sent
                    // even for messages that are not dispatched. It sends 1 for a start unless
                    // already submitted in playback, and 0 for a stop unless the message is marked
                    // local_init_topic.
                    if (pub) {
                        if (!playbackSubmitted) {
                            MessageActionBridge.questionShow(this.getClass(), 1);
                        }
                    } else {
                        if (!localInitTopic) {
                            MessageActionBridge.questionShow(this.getClass(), 0);
                        }

                    }

                    int loadType = jsonObject.optInt("loadType");

                    // optInt returns 0 when loadType is absent, so only a message with a non-zero
                    // loadType is dropped here.
                    if (loadType != 0) {
                        return;
                    }

                    if (pub) {
                        // 如果是回放模式，且用户已提交过答案，不展示Tab
                        if (playbackSubmitted) {
                            return;
                        }
                    }

                    int time = jsonObject.optInt("time");
                    int gold = jsonObject.optInt("gold");
                    int courseWareId = jsonObject.optInt("coursewareId");
                    int packageId = jsonObject.optInt("packageId");
                    String pageIds = jsonObject.optString("pageIds");
                    jsonObject.optString("pageType");
                    // Always dispatched as a topic, never as a notice.
                    dispatchNoticeTopic(interactId, pub, time, gold, courseWareId, packageId, pageIds, false);
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }

                break;
            case "mode":
                if (this.photoWallBll != null) {
                    // The mode is stored on the bll before it is stopped with the "onModeChange"
                    // label.
                    this.photoWallBll.setModeState(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                    this.photoWallBll.stop("onModeChange");
                }
                break;

        }
    }
}
