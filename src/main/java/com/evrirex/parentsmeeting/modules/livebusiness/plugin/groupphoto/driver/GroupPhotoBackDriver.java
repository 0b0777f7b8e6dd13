/*
 * Drives the group photo panel during playback: type 300 messages open or close it depending on
 * whether the playback position lies in the interaction's time window, and while it is open a
 * main-thread poll takes a photo at each listed offset. onMessage feeds onOperation, which builds
 * the GroupPhotoBll on demand, shows it and starts autoTakePhoto; the poll runnable, the bll and
 * the isDestroySelf flag are shared by these paths. The panel closes when a message falls outside
 * the window or when the event bus reports player completion, and both paths cancel the poll
 * before close. Lifecycle pause, resume and destroy are forwarded to the bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.bll.GroupPhotoBll;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回放小组抓拍
 */

public class GroupPhotoBackDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    /**
     * Poll interval in milliseconds between checks of the playback position.
     */
    private final long AUTO_TAKE_PHOTO_TIME = 200;
    /**
     * Width in seconds of the window after each offset in which a photo is taken; since elapsed
     * time is whole seconds, a match needs elapsed to equal the offset.
     */
    private final double TAKE_PIC_OFF_TIME = 0.2;
    /**
     * The one poll task, kept so every close path can remove it from the main handler.
     */
    private Runnable autoTakePhotoRunnable;

    private GroupPhotoBll groupPhotoAction;
    /**
     * Stops close from running twice; reset to false whenever the panel is opened.
     */
    private boolean isDestroySelf = false;

    /**
     * 构造插件
     *
     * @param context      上下文
     * @param bundleArgs   Bundle参数
     */
    public GroupPhotoBackDriver(ILiveRoomProvider context, Bundle bundleArgs) {
        super(context, bundleArgs);
        // 模拟测试
        View testbutton = new Button(context.getWeakRefContext().get());
        testbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                try {
                    JSONObject args = new JSONObject();
                    JSONArray takePicTime = new JSONArray();
                    args.put("pub", true);
                    onOperation("123", 1, args, takePicTime, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        context.addTestButton(testbutton);

        // Lets playback completion reach onChanged; unsubscribed in onDestroy.
        PluginEventBus.register(this, "player_notice", this);
    }

    private void initBll() {
        // Built at most once per open; close clears the field, so the next open builds a fresh
        // one.
        if (groupPhotoAction == null) {
            groupPhotoAction = new GroupPhotoBll(getLiveRoomProvider(), mInitModuleJsonStr, mDLLogger, this, true, getIs1v6Class());
        }
    }

    /**
     *
     * @param interactId
     * @param operateType
     * @param args  具体参数
     * @param takePicTime   抓拍延时时间
     * @param beginTimeInSecond  （试卷或视频）开始时间
     */
    private void onOperation(String interactId, int operateType, JSONObject args, JSONArray takePicTime, long beginTimeInSecond) {

        // With pub true only operateType 1 acts; with pub false the panel closes whatever the
        // type.
        boolean isGroupPhotoPub = args.optBoolean("pub");
        if (isGroupPhotoPub) {
            switch (operateType) {
                case 1:
                    //打开
                    isDestroySelf = false;
                    initBll();
                    groupPhotoAction.show(interactId);
                    autoTakePhoto(takePicTime, beginTimeInSecond);
                    break;
            }
        } else {
            // The poll is cancelled first so it cannot take photos after the bll is hidden and
            // released.
            if (autoTakePhotoRunnable != null) {
                LiveMainHandler.removeCallbacks(autoTakePhotoRunnable);
            }
            close();
        }

    }

    private void close() {
        // Several 300 messages outside the window all reach close, but only the first passes this
        // check.
        if (isDestroySelf) {
            return;
        }
        isDestroySelf = true;
        if (groupPhotoAction != null) {
            groupPhotoAction.hide();
        }

        // The bll is hidden before the plugin is torn down, and the field is cleared after.
        destroySelf();
        if (groupPhotoAction != null) {
            groupPhotoAction = null;
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (groupPhotoAction != null) {
            groupPhotoAction.onPause();
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (groupPhotoAction != null) {
            groupPhotoAction.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (groupPhotoAction != null) {
            groupPhotoAction.onDestroy();
        }
        // Stops the self-reposting poll once the plugin is gone.
        if (autoTakePhotoRunnable != null) {
            LiveMainHandler.removeCallbacks(autoTakePhotoRunnable);
        }
        PluginEventBus.unregister("player_notice", this);
    }

    @Override
    public void onMessage(String type, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            if ("300".equals(type)) {
                JSONObject args = jsonObject.getJSONObject("properties");
                JSONArray takePicTime = args.optJSONArray("takePicTime");
                String interactId = args.optString("interactionId");
                long beginTime = jsonObject.optLong("beginTime");
                long endsTime = jsonObject.optLong("endTime");
                // Playback position turned from milliseconds into whole seconds to compare with
                // beginTime and endTime.
                long currentPlaytime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;

                if (args == null) {
                    args = new JSONObject();
                }

                // beginTime is included and endTime excluded: with beginTime 100 and endTime 160,
                // a position of 130 sets pub true and 160 sets pub false.
                if (currentPlaytime >= beginTime && currentPlaytime < endsTime) {
                    //开
                    args.put("pub", true);
                } else if (currentPlaytime < beginTime || currentPlaytime >= endsTime) {
                    //关
                    args.put("pub", false);
                }
                // Always sent as operateType 1; the pub flag set above decides between opening and
                // closing.
                onOperation(interactId, 1, args, takePicTime, beginTime);
            } else if ("mode".equals(type)) {
                //in-playback回放， in-class 直播， in-training 预习
                if ("in-training".equals(jsonObject.getString("mode"))) {
                    if (groupPhotoAction != null) {
                        groupPhotoAction.hide();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void autoTakePhoto(final JSONArray takePicTime, final long beginTimeInSecond) {

        if (takePicTime == null || takePicTime.length() == 0) {
            return;
        }

        // One flag per offset, so each offset takes at most one photo per call of autoTakePhoto;
        // each call starts with fresh flags.
        boolean[] takePicIsExecute = new boolean[takePicTime.length()];
        for (int i = 0; i<takePicIsExecute.length; i++){
            takePicIsExecute[i] = false;
        }

        // Any earlier poll is removed first, so only one runnable is scheduled at a time.
        if (autoTakePhotoRunnable != null) {
            LiveMainHandler.removeCallbacks(autoTakePhotoRunnable);
            autoTakePhotoRunnable = null;
        }

        if (autoTakePhotoRunnable == null) {
            autoTakePhotoRunnable = new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < takePicTime.length(); i++) {
                        // A position of 105300 ms with beginTime 100 gives 5; offset 5 then
                        // matches since 5 >= 5 and 5 < 5.2, so a photo is taken and its flag set,
                        // skipping later polls in that second.
                        long currentTime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000 - beginTimeInSecond;
                        int time = takePicTime.optInt(i);
                        if (!takePicIsExecute[i] && (double) currentTime >= time && (double) currentTime<(time+TAKE_PIC_OFF_TIME)) {
                            // The flag is set only when a photo was taken, so a null bll leaves
                            // the offset eligible for later polls.
                            if (groupPhotoAction != null) {
                                groupPhotoAction.takePhoto();
                                takePicIsExecute[i] = true;
                            }
                        }
                    }
                    // Reposts itself every 200 ms until a close path or onDestroy removes it.
                    LiveMainHandler.postDelayed(autoTakePhotoRunnable, AUTO_TAKE_PHOTO_TIME);
                }
            };
        }
        LiveMainHandler.postDelayed(autoTakePhotoRunnable, AUTO_TAKE_PHOTO_TIME);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        switch (pluginEventData.getOperation()) {
            // Playback finished: stop polling and close the panel.
            case "player_notice_complete":
                if (autoTakePhotoRunnable != null) {
                    LiveMainHandler.removeCallbacks(autoTakePhotoRunnable);
                }
                close();
                break;
            default:
                break;
        }
    }

    /**
     * Passed to GroupPhotoBll when it is built; the 1v6 subclass returns true.
     */
    public boolean getIs1v6Class() {
        return false;
    }


}
