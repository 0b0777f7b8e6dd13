/*
 * A debug panel for a group live class: it wires test buttons that fake incoming IRC messages,
 * open H5 pages, clear cached tokens and prompts, force RTC errors, take screenshots and draw the
 * teacher's cut video onto a SurfaceView. The constructor stores the room provider, layout pattern
 * and teacher id, subscribes to "player_notice" events and then calls addTestButton, which binds
 * every button through findViewById. Most buttons do not touch this view's own state; exceptions
 * are the plan id read from DataStorage, the pattern value choosing which path or button runs, and
 * the SurfaceHolderCallback flags shared between the cut-video click and the surface lifecycle.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.midatec.omni.RTCEngine;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.irc.IRCControllerManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.live.datastorage.TokenEnum;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.rtc.RtcBridge;
import com.evrirex.base.live.rtc.config.ShareDataConfig;
import com.evrirex.base.live.rtc.core.room.RtcRoom;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.event.CommonH5EventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.log.DivideGroupLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MediaListerner;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MediaProjectionFragment;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分组直播测试
 */
public class Group3v3TestView extends BaseLivePluginView {
    /**
     * Log tag passed to XesLog and to the parse-error report in the group-ceremony handler.
     */
    private static final String TAG = "Group3v3TestPager";
    /**
     * Parsed from the teacher info id in the constructor and passed to both RtcCutVideo start and
     * stop calls, so both sides refer to the same stream owner.
     */
    private int teacherId = 0;
    private boolean isBigStream = true;
    private boolean isBuffering = false;
    private final int pattern_11 = 11;
    private final int pattern_14 = 14;

    /**
     * Layout mode from the caller; pattern_11 hides the pad and class-summary buttons, sends a
     * divide-group event instead of opening the ceremony H5, and picks the other class-box message
     * type.
     */
    private int pattern;
    private ILiveRoomProvider mLiveRoomProvider;
    private DLLoggerToDebug mLogtf;
    private final DataStorage dataStorage;
    private TextView tv_play_type;

    /**
     * Builds the view, subscribes to player notices and binds the buttons;
     * dataStorage.getTeacherInfo().getId() must parse as an int or Integer.parseInt throws
     * NumberFormatException and construction fails.
     */
    public Group3v3TestView(Context context, LifecycleOwner lifecycleOwner, ILiveRoomProvider liveRoomProvider, int pattern) {
        super(context);
        this.mLiveRoomProvider = liveRoomProvider;
        this.pattern = pattern;
        dataStorage = liveRoomProvider.getDataStorage();
        teacherId = Integer.parseInt(dataStorage.getTeacherInfo().getId());
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "group3v3");

        // The registration is tied to lifecycleOwner, so the observer follows that owner's
        // lifecycle rather than this view's.
        PluginEventBus.register(lifecycleOwner, "player_notice", new Observer<PluginEventData>() {
            @Override
            public void onChanged(PluginEventData pluginEventData) {
                // Only "player_open_success" notices are shown; their "player_open_success_type"
                // string becomes the text of tv_play_type.
                if ("player_open_success".equals(pluginEventData.getOperation())) {
                    final String type = pluginEventData.getString("player_open_success_type");
                    // post queues setText on the UI thread whatever thread delivered the event;
                    // tv_play_type is assigned at the end of addTestButton, which runs in the
                    // constructor after this registration.
                    tv_play_type.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_play_type.setText(type);
                        }
                    });
                }
            }
        });
        // Runs findViewById on this view's ids inside the constructor, so those views have to
        // exist by the end of super(context).
        addTestButton();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_3v3_test_pager;
    }

    @Override
    public void initViews() {
        // The expand label flips between "show test buttons" and "hide test buttons" to match
        // whether testBtLL is visible.
        TextView expandBtn = (TextView) findViewById(R.id.btn_test_expand);
        final View testBtnLayout = findViewById(R.id.testBtLL);
        expandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is read on each click instead of kept in a field, so the label and
                // layout cannot drift apart even if something else hides the layout.
                if (testBtnLayout.getVisibility() == View.VISIBLE) {
                    testBtnLayout.setVisibility(View.GONE);
                    expandBtn.setText("展开测试按钮");
                } else {
                    testBtnLayout.setVisibility(View.VISIBLE);
                    expandBtn.setText("收起测试按钮");
                }
            }
        });
    }

    /**
     * Click counter appended to the directional red-package interactId so each simulated message
     * carries a new id; it only grows for the life of this view.
     */
    private int directionalRedPackageCount = 0;

    /**
     * Attaches a listener to each test control; tv_play_type is looked up last, after all the
     * buttons.
     */
    private void addTestButton() {
        findViewById(R.id.clear_cache_token).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blanks the COMMON, TEACHER and COUNSELOR tokens in memory and then writes the
                // whole share data as JSON under a key ending in the plan id, so the cached copy
                // also loses the tokens.
                ILiveRoomProvider liveRoomProvider = mLiveRoomProvider;
                GroupClassShareData groupClassShareData = liveRoomProvider.getDataStorage().getGroupClassShareData();
                groupClassShareData.putToken(TokenEnum.COMMON, "");
                groupClassShareData.putToken(TokenEnum.TEACHER, "");
                groupClassShareData.putToken(TokenEnum.COUNSELOR, "");
                PlanInfoProxy liveGetInfo = mLiveRoomProvider.getDataStorage().getPlanInfo();
                ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_GROUP_CLASS_SHARE_CACHE + liveGetInfo.getId(), JsonUtil.toJson(groupClassShareData), 1);
            }
        });
        ((Button) findViewById(R.id.toggleGroupPhoto)).setOnClickListener(new View.OnClickListener() {
            boolean open = false;

            @Override
            public void onClick(View v) {
            }
        });
        // Throws from the click handler on the UI thread, so the RuntimeException "liveTest"
        // leaves through the event dispatch uncaught.
        findViewById(R.id.testCrash).setOnClickListener(v -> {
            RuntimeException exception = new RuntimeException("liveTest");
            throw exception;
        });
        // Sleeps ten seconds on the UI thread, so the app cannot handle input for that time; an
        // interrupt only prints the stack trace and ends the wait early.
        findViewById(R.id.testAnr).setOnClickListener(v -> {
            try {
                Thread.sleep(10000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        ((Button) findViewById(R.id.shuping)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the "/module/Browser" route with a fixed page passed in the "url" bundle
                // entry.
                Bundle bundle = new Bundle();
                bundle.putString("url","https://www.baidu.com/");
                EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
            }
        });
        ((Button) findViewById(R.id.notifyRtcChange)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        /** 清理监控中断弹窗的缓存 */
        ((Button) findViewById(R.id.clearMonitor)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets both monitor-interrupt prompt keys, the tip text to an empty string and
                // the don't-show-again flag to false.
                ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_MONITOR_TIPS, "", 1);
                ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_MONITOR_TIPS_NO_MORE, false, 1);
            }
        });
        ((Button) findViewById(R.id.orderSpeech)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ((Button) findViewById(R.id.rollSpeech)).setOnClickListener(new View.OnClickListener() {
            boolean open = false;

            @Override
            public void onClick(View v) {
            }
        });
        ((Button) findViewById(R.id.videoLinkMic)).setOnClickListener(new View.OnClickListener() {
            boolean open = false;

            @Override
            public void onClick(View v) {
            }
        });
        ((Button) findViewById(R.id.linkMic)).setOnClickListener(new View.OnClickListener() {
            boolean open = false;

            @Override
            public void onClick(View v) {
                open = !open;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", 10149);
                    jsonObject.put("interactId", "123456");
                    //连麦的id
                    jsonObject.put("linkingStuId", 59270);
                    //1.音视频连麦 2.全身连麦
                    jsonObject.put("linkingType", open ? 1 : 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Button toggle_fluent_bt = (Button) findViewById(R.id.toggle_fluent);
        SeekBar remoteVolumeProgressBar = (SeekBar) findViewById(R.id.remoteVolumeProgressBar);
        if (remoteVolumeProgressBar != null) {
            remoteVolumeProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        SeekBar teacherVolumeProgressBar = (SeekBar) findViewById(R.id.teacherVolumeProgressBar);
        if (teacherVolumeProgressBar != null) {
            teacherVolumeProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        ((Button) findViewById(R.id.toggle_rtmp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the player to switch from RTC to RTMP playback; the class is passed as the
                // event source.
                PlayerActionBridge.changeRtcToRtmp(Group3v3TestView.class);
            }
        });


        // In pattern_11 the button is hidden; in every other pattern it only gets the "force pad
        // mode via debug tool" label.
        Button forcePad = (Button) findViewById(R.id.forcePad);
        if (pattern == pattern_11) {
            forcePad.setVisibility(View.GONE);
        } else {
            forcePad.setText("使用debug工具强制切换Pad模式");
        }

        Button btn_screen = (Button) findViewById(R.id.toggle_screen);
        final ImageView toggle_screen_img = (ImageView) findViewById(R.id.toggle_screen_img);
        btn_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the button's context to Activity, so this panel has to be hosted in an
                // Activity or the click throws ClassCastException.
                MediaProjectionFragment.screen((Activity) v.getContext(), new MediaListerner() {
                    @Override
                    public void onGetBitmap(Bitmap bitmap) {
                        // On success the shot is toasted as done and shown in toggle_screen_img;
                        // onFail shows a failure toast and clears the image.
                        XesToastUtils.showToast("截图成功");
                        toggle_screen_img.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFail() {
                        XesToastUtils.showToast("截图失败");
                        toggle_screen_img.setImageBitmap(null);
                    }
                });
            }
        });
        final SurfaceView surfaceView = (SurfaceView) findViewById(R.id.sv_cutview);
        // Putting the surface above the window and using RGBA_8888 lets the cut video draw over
        // the rest of the layout with an alpha channel.
        surfaceView.setZOrderOnTop(true);
        surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        // One callback instance is shared with the click below, so its start flag and crop values
        // are the same ones surfaceCreated uses.
        final SurfaceHolderCallback callback = new SurfaceHolderCallback();
        surfaceView.getHolder().addCallback(callback);
        findViewById(R.id.rtc_cutview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                surfaceView.setVisibility(View.VISIBLE);
                // start is set before javastart so that, if the surface is destroyed and created
                // again, surfaceCreated restarts drawing with the same left and bot values.
                callback.start = true;
                XesLog.d(TAG, "onClick:left=" + callback.left + ",bot="
                        + callback.bot);
                RtcCutVideo.getInstance().javastart(surfaceView.getHolder(), callback.left, 0,
                        1, callback.bot, teacherId, 0);
            }
        });
        findViewById(R.id.start_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pattern_11 posts a "testDivideGroup" operation on the "divide_group" bus; other
                // patterns open the team-ceremony H5 built from module "218" config.
                if (pattern == pattern_11) {
                    PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(Group3v3TestView.class, "testDivideGroup"));
                } else {
                    String modulejson = mLiveRoomProvider.getModule("218");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // hasPk equal to 1 selects the groupCeremonyPK url and GROUP_1V6_PK type;
                        // any other value, or a missing key, selects groupCeremony and GROUP_1V6.
                        boolean plknowhas = new JSONObject(modulejson).optInt("hasPk") == 1;
                        String h5url = "";
                        if (plknowhas) {
                            // getString throws JSONException when the chosen key is absent; the
                            // outer catch then reports it and no H5 is loaded.
                            h5url = new JSONObject(modulejson).getString("groupCeremonyPK");
                        } else {
                            h5url = new JSONObject(modulejson).getString("groupCeremony");
                        }
                        jsonObject.put("pub", true);
                        // For example plan id 42 gives the interactId "1v6TeamNotice-42".
                        jsonObject.put("interactId", "1v6TeamNotice-" + dataStorage.getPlanInfo().getId());
                        jsonObject.put("ratio", "2");
                        jsonObject.put("forceClose", true);
                        jsonObject.put("showBack", false);
                        jsonObject.put("hideRefresh", true);
                        jsonObject.put("showLoad", false);
                        if (plknowhas) {
                            jsonObject.put("h5Type", LCH5Config.GROUP_1V6_PK);
                        } else {
                            jsonObject.put("h5Type", LCH5Config.GROUP_1V6);
                        }
                        jsonObject.put("h5Url", h5url);
                        //urlparams
                        try {
                            JSONObject urlparams = new JSONObject();
                            // optString falls back to "", which is never null, so
                            // groupCeremonyDelayMS is always added, as an empty string when the
                            // config lacks it.
                            String clickDelay = new JSONObject(modulejson).optString("groupCeremonyDelayMS", "");
                            if (clickDelay != null) {
                                urlparams.put("groupCeremonyDelayMS", clickDelay);
                            }
                            jsonObject.put("urlparmas", urlparams);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Logs the group score display before asking CommonH5EventBridge to open
                        // the page.
                        DivideGroupLog.groupScoreShow(mLiveRoomProvider.getDLLogger());
                        CommonH5EventBridge.loadCommonH5(Group3v3TestView.class, jsonObject);
                    } catch (JSONException e) {
                        MobAgent.httpResponseParserError(TAG, "startTeamCeremony", e.getMessage());
                    }

                }


            }
        });
        // Class summary is offered only outside pattern_11; there it opens the CLASSSUMMARY H5
        // with the fixed test interactId "123456".
        View classSummaryView = findViewById(R.id.start_class_summary);
        if (pattern == pattern_11) {
            classSummaryView.setVisibility(View.GONE);
        } else {
            classSummaryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("pub", true);
                        jsonObject.put("interactId", "123456");
                        jsonObject.put("ratio", "2");
                        jsonObject.put("forceClose", true);
                        jsonObject.put("h5Type", LCH5Config.CLASSSUMMARY);
                        jsonObject.put("h5Url", "https://h5.example/fe-h5-page/classSummary/index.html");
                        CommonH5EventBridge.loadCommonH5(Group3v3TestView.class, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        //RTC开启主辅流方案
        findViewById(R.id.rtc_stream_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        findViewById(R.id.toggle_rtc_jam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.mainTeacher).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view tag holds the toggle state: with no tag set the first click sends
                // "in-class" and tags "class", the next sends "in-training" and tags "training",
                // and any tag other than "class" sends "in-class" again.
                if (!"class".equals(v.getTag())) {
                    IRCControllerManager.getInstance().getIrcController().testDispatchIrcMessage("mode", "{\"mode\":\"in-class\"}", "t");
                    v.setTag("class");
                } else {
                    IRCControllerManager.getInstance().getIrcController().testDispatchIrcMessage("mode", "{\"mode\":\"in-training\"}", "t");
                    v.setTag("training");
                }
            }
        });
        findViewById(R.id.testDanmu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The barrage timestamp is in seconds, unlike the millisecond sendTime used by the
                // red-package test below.
                long time = System.currentTimeMillis() / 1000;
                // A fixed type 10118 barrage payload with a fictional student, fed in as if it
                // came from IRC with source "t".
                String json = "{\"type\":\"10118\",\"planId\":1084587,\"iconId\":1,\"pendantId\":0,\"titleId\":2,\"message\":\"张三获得\",\"imgPath\":\"https:\\/\\/avatar.example\\/avatar\\/test?0\",\"stuId\":64352231,\"stuName\":\"张三\",\"iconNum\":7,\"barrageType\":2,\"barrageTimeStamp\":" + time + ",\"teacherShowBarrage\":2,\"isContinue\":0,\"continueRights\":0,\"save\":false}";
                IRCControllerManager.getInstance().getIrcController().testDispatchIrcMessage("10118", json, "t");
            }
        });
        findViewById(R.id.testDirectionalRedPackage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Incremented before the message is built, so the first click ends the interactId
                // with "1", the tenth with "10", and no two clicks share an id.
                directionalRedPackageCount++;
                long time = System.currentTimeMillis();
                String json = "{\"from\":\"f\",\"interactId\":\"11111111111111111111111111" + directionalRedPackageCount + "\",\"key\":\"10181\",\"sendTime\":\"" + time + "\",\"stuids\":[2100059838,2000220563,2100056980,2000220561],\"type\":\"10181\"}";
                IRCControllerManager.getInstance().getIrcController().testDispatchIrcMessage("10181", json, "f");
            }
        });
        findViewById(R.id.start_class_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                int type;
                // Pattern_11 sends type 162 and every other pattern 161; the chosen type is both
                // the message key and the "type" field.
                if (dataStorage != null && pattern == pattern_11) {
                    type = 162;
                } else {
                    type = 161;
                }
                // Clears the per-plan PK-result-shown flag first so the class box can show the PK
                // result again.
                ShareDataManager.getInstance().put(GroupClassConfig.SP_LIVE_3V3_GROUP_ISDISPLAY_PKRESULT + mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), false, 1);
                try {
                    jsonObject.put("type", type);
                    jsonObject.put("pub", true);
                    jsonObject.put("interactId", "123456");

                    // Goes through the room provider's dispatchIrcMessage with source "irc", not
                    // through the IRC controller's test method used above.
                    mLiveRoomProvider.dispatchIrcMessage(type + "", jsonObject.toString(), "irc");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.rtc_audio_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the provider's bridge to RtcBridge to reach its room list and channel map;
                // a bridge of another type makes the cast throw.
                RtcBridge rtcBridge = (RtcBridge) mLiveRoomProvider.getRtcBridge();
                List<RtcRoom> rtcEngineList = rtcBridge.getRTCEngineList();
                // Each room in the engine list and then each room in the channel map gets an
                // audio-track-overflow error on its event listener; a null list or map is skipped.
                if (rtcEngineList != null) {
                    for (int i = 0; i < rtcEngineList.size(); i++) {
                        rtcEngineList.get(i).getmRtcEventHandler().getRtcEngineEventListener()
                                .didOccurError(RTCEngine.RTCEngineErrorCode.RTC_ERR_AUDIOTRACKOVERFLOW);
                    }
                }
                Map<String, RtcRoom> channelMap = rtcBridge.getChannelMap();
                if (channelMap != null) {
                    Set<String> strings = channelMap.keySet();
                    for (String key : strings) {
                        // Every key in the channel map is expected to map to a room, since the
                        // result is dereferenced without a null check.
                        RtcRoom rtcRoom = channelMap.get(key);
                        rtcRoom.getmRtcEventHandler().getRtcEngineEventListener()
                                .didOccurError(RTCEngine.RTCEngineErrorCode.RTC_ERR_AUDIOTRACKOVERFLOW);
                    }
                }
            }
        });
        // Assigned last; the constructor's player notice observer posts its text updates to this
        // view.
        tv_play_type = (TextView)findViewById(R.id.tv_play_type);
    }

    /**
     * Holds the cut-video crop values and a start flag shared with the rtc_cutview click, tying
     * drawing to the surface lifecycle.
     */
    class SurfaceHolderCallback implements SurfaceHolder.Callback {
        /**
         * Stays false until the cut-view button is pressed, so a surface created earlier does not
         * start drawing on its own.
         */
        boolean start = false;
        /**
         * Passed as the second and fifth arguments of javastart both here and in the click
         * handler; changing them changes both calls.
         */
        float left = 0.75f, bot = 0.44444445f;

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // Restarts drawing on a newly created surface only after the button has turned
            // cut-view on.
            if (start) {
                RtcCutVideo.getInstance().javastart(surfaceHolder, left, 0, 1, bot, teacherId, 0);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Stops drawing for the same teacherId whenever the surface goes away, whether or not
            // start was set.
            RtcCutVideo.getInstance().javastop(surfaceHolder, teacherId);
        }
    }

}
