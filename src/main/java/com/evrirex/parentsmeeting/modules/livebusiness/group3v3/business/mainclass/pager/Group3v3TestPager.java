/*
 * Builds a debug panel for the live class screen. Most buttons inject simulated events: fixed JSON
 * notices go to IrcAction.testNotice, and RTC channel callbacks are invoked directly. Others flip
 * process-wide static flags, change RTC or player volume, open H5 pages or a browser route, crash
 * or stall the main thread, and draw a cropped RTC video onto a SurfaceView. The constructor
 * inflates the panel and ties EventBus registration to the attach state of the play-type label.
 * While registered, VideoType events are shown in that label. Several handlers keep a private
 * boolean or a view tag so that each click alternates between two payloads.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.midatec.omni.RTCChannel;
import com.midatec.omni.RTCEngine;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.CommonH5Provide;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.core.GroupSpeechVideo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.IrcAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.MediaListerner;
import com.evrirex.parentsmeeting.modules.livevideo.util.MediaProjectionFragment;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.video.VideoType;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pager whose root view is inflated once in the constructor and returned by getRootView; all
 * behaviour lives in click listeners installed by addTestButton.
 */
public class Group3v3TestPager extends LiveBasePager {
    LiveViewAction viewManager;
    /**
     * Parsed once from the main teacher id and passed to RtcCutVideo start and stop, so both calls
     * always target the same user.
     */
    int teacherId = 0;
    /**
     * Tracks the remote stream type last requested by the stream switch button; starting at true
     * means the first click requests type 1 and labels it small.
     */
    private boolean isBigStream = true;
    /**
     * Simulated buffering state for the jam button; the first click sets it to true, which reports
     * state 0 to the listener.
     */
    private boolean isBuffering = false;
    private final LiveGetInfo mGetInfo;
    TextView tv_play_type;

    public Group3v3TestPager(Context context, LiveGetInfo mGetInfo, LiveViewAction viewManager) {
        super(context, false);
        this.mGetInfo = mGetInfo;
        this.viewManager = viewManager;
        // Integer.parseInt throws NumberFormatException on a null or non-numeric id, so the pager
        // cannot be built without a numeric main teacher id; later handlers use tryParseInt with a
        // default of 0 instead.
        teacherId = Integer.parseInt(mGetInfo.getMainTeacherId());
        mLogtf = new LogToFile(context, "group3v3");
        // mView must exist before the findViewById below; initView also installs every test button
        // listener.
        mView = initView();

        tv_play_type = mView.findViewById(R.id.tv_play_type);
        // Registration follows the label's window attachment, so VideoType events arrive only
        // while the panel is on screen; unregistering on detach stops delivery to a removed view.
        tv_play_type.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                EventBusUtil.register(Group3v3TestPager.this);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                EventBusUtil.unregister(Group3v3TestPager.this);
            }
        });
    }
    /**
     * POSTING delivers on whatever thread posted the event, so the text update is posted to the
     * label to run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(VideoType event) {
        // The handler captures the event and sets its type string as the label text once the
        // runnable executes.
        tv_play_type.post(new Runnable() {
            @Override
            public void run() {
                tv_play_type.setText(event.getType());
            }
        });
    }
    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_3v3_test_pager, null);
        TextView btnExpand = view.findViewById(R.id.btn_test_expand);
        View testBtnLayout = view.findViewById(R.id.testBtLL);
        // The test buttons start in whatever visibility the layout gives them; this button shows
        // or hides that block, and its text names the next action (expand or collapse).
        btnExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (testBtnLayout.getVisibility() == View.VISIBLE){
                    testBtnLayout.setVisibility(View.GONE);
                    btnExpand.setText("展开测试按钮");
                } else {
                    testBtnLayout.setVisibility(View.VISIBLE);
                    btnExpand.setText("收起测试按钮");
                }
            }
        });
        addTestButton(view);
        return view;
    }
    /**
     * 制造开启或者关闭大班语音的测试条件
     */
    boolean startGroupSpeech = true;

    /**
     * Wires every control in the panel. Most handlers look up IrcAction through
     * ProxUtil.getProvide and pass a JSON string to testNotice. Those that get null skip the click
     * entirely, including their toggle. Toggles live either in a field of the anonymous listener
     * or in the clicked view's tag, so each button keeps its own independent state.
     */
    private void addTestButton(View view) {
        view.findViewById(R.id.videoSpeech).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payloads differ only in pub; the first click sends true, the next false, and
                // so on, driven by startGroupSpeech.
                if (startGroupSpeech) {
                    ProxUtil.getProvide(mContext, IrcAction.class).testNotice("{\"interactId\":\"115161709860669328\",\"nonce\":\"6db86c867aa1ed794de5e4f154a5a0c4\",\"pub\":true,\"sendTime\":\"1617098842236\",\"type\":\"129\"}");
                } else {
                    ProxUtil.getProvide(mContext, IrcAction.class).testNotice("{\"interactId\":\"115161709860669328\",\"nonce\":\"6db86c867aa1ed794de5e4f154a5a0c4\",\"pub\":false,\"sendTime\":\"1617098842236\",\"type\":\"129\"}");
                }
                startGroupSpeech = !startGroupSpeech;
            }
        });
        view.findViewById(R.id.aiPraise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProxUtil.getProvide(mContext, IrcAction.class).testNotice("{\"interactId\":\"115161709860669328\",\"nonce\":\"6db86c867aa1ed794de5e4f154a5a0c4\",\"pub\":true,\"sendTime\":\"1617098842236\",\"type\":\"10132\",\"praiseNum\":\"1\"}");
            }
        });
        view.findViewById(R.id.mainTeacher).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view tag holds the toggle: null or 0 sends the in-class mode and stores 1,
                // while 1 sends in-training and stores 0. The cast works because only this handler
                // sets the tag, always to an Integer.
                if (v.getTag() == null || (int) v.getTag() == 0) {
                    v.setTag(1);
                    ProxUtil.getProvide(mContext, IrcAction.class).testNotice("{\"type\":\"102\",\"mode\":\"in-class\"}");
                } else {
                    v.setTag(0);
                    ProxUtil.getProvide(mContext, IrcAction.class).testNotice("{\"type\":\"102\",\"mode\":\"in-training\"}");
                }
            }
        });
        view.findViewById(R.id.audioSpeech).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same tag toggle as above: the first click publishes with pub true, the second
                // with pub false.
                if (v.getTag() == null || (int) v.getTag() == 0) {
                    v.setTag(1);
                    ProxUtil.getProvide(mContext, IrcAction.class).testNotice("{\"interactId\":\"115161709860669328\",\"nonce\":\"6db86c867aa1ed794de5e4f154a5a0c4\",\"pub\":true,\"sendTime\":\"1617098842236\",\"type\":\"148\"}");
                } else {
                    v.setTag(0);
                    ProxUtil.getProvide(mContext, IrcAction.class).testNotice("{\"interactId\":\"115161709860669328\",\"nonce\":\"6db86c867aa1ed794de5e4f154a5a0c4\",\"pub\":false,\"sendTime\":\"1617098842236\",\"type\":\"148\"}");
                }
            }
        });
        //开启混音
        ((Button) view.findViewById(R.id.enableMix)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Static flag shared by every SwitchPlayerAudioToRtc user in the process; it is
                // not persisted, so a restart restores the class default. The toast confirms the
                // new state (mix on or off).
                SwitchPlayerAudioToRtc.enableMix = !SwitchPlayerAudioToRtc.enableMix;
                XesToastUtils.showToast(SwitchPlayerAudioToRtc.enableMix ? "打开混音" : "关闭混音");
            }
        });
        //开启设置参数
        ((Button) view.findViewById(R.id.enableSetParam)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same static toggle pattern for the parameter-setting flag, with a toast naming
                // the new state.
                SwitchPlayerAudioToRtc.enableSetParam = !SwitchPlayerAudioToRtc.enableSetParam;
                XesToastUtils.showToast(SwitchPlayerAudioToRtc.enableSetParam ? "打开设置参数" : "关闭设置参数");
            }
        });
        //服务端质量监控(可控)
        view.findViewById(R.id.serviceMonitor).setOnClickListener(new View.OnClickListener() {
            // Per-listener state; the first successful click sends pub true.
            boolean open = false;

            @Override
            public void onClick(View v) {
                IrcAction provide = ProxUtil.getProvide(mContext, IrcAction.class);
                if (provide != null) {
                    open = !open;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("type", 174);
                        object.put("interactId", "123456");
                        object.put("pub", open);
                        List<Integer> stuIds = new ArrayList<>();
                        // The notice carries a one-element student id list, serialized by
                        // JSONArray as [59270].
                        stuIds.add(59270);
                        object.put("stuids", new JSONArray(stuIds));
                        provide.testNotice(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //测试异常
        view.findViewById(R.id.testCrash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exception is thrown out of the click callback on the main thread, so it is
                // not caught here and takes down the process unless a global handler intercepts
                // it.
                throw new RuntimeException("testLive");
            }
        });
        //测试ANR
        view.findViewById(R.id.testAnr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sleeps the main thread for 10 seconds, blocking input and drawing for that
                    // whole time; an interrupt ends the wait early and is only printed.
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        view.findViewById(R.id.clear_cache_token).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the cached class info for this live session, keyed by the config prefix
                // plus the live id, so any read of that key afterwards finds no entry.
                mShareDataManager.remove(1, ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE +
                        mGetInfo.getId());
            }
        });

        Button b = view.findViewById(R.id.toggleGroupPhoto);
        b.setOnClickListener(new View.OnClickListener() {
            boolean open = false;

            @Override
            public void onClick(View v) {
                IrcAction provide = ProxUtil.getProvide(mContext, IrcAction.class);
                if (provide != null) {
                    open = !open;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("type", 146);
                        object.put("interactId", "123456");
                        // Alternates operateType: 1 on odd clicks, 3 on even clicks.
                        object.put("operateType", open ? 1 : 3);
                        provide.testNotice(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        //跳转浏览器
        Button shupingButton = view.findViewById(R.id.shuping);
        shupingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://www.baidu.com/");
                // Opens the browser module route with a fixed address passed under the "url"
                // bundle key.
                EvriRexRouter.startModule(mContext,"/module/Browser",bundle);
            }
        });

        //notifyRtcChange
        Button notifyRtcChangeButton = view.findViewById(R.id.notifyRtcChange);
        notifyRtcChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches MainClassAction from the ProxUtil registry and fires the engine change
                // notification on its observer directly; nothing happens when no action is
                // registered.
                MainClassAction mainClassAction = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
                if (null != mainClassAction) {
                    mainClassAction.getRtcEngineEventObserver().onEngineChangeNotify();
                }
            }
        });

        Button clearMonitorButton = view.findViewById(R.id.clearMonitor);
        clearMonitorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites both stored monitor-tip values, the tips string with an empty string
                // and the no-more flag with false.
                ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_MONITOR_TIPS,
                        "", 1);
                ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_MONITOR_TIPS_NO_MORE,
                        false, 1);
            }
        });
        Button classReturnBtn = view.findViewById(R.id.rollSpeech);
        classReturnBtn.setOnClickListener(new View.OnClickListener() {
            boolean open = false;

            @Override
            public void onClick(View v) {
                IrcAction provide = ProxUtil.getProvide(mContext, IrcAction.class);
                if (provide != null) {
                    // Alternating pub flag; the first click sends pub true with type 131.
                    open = !open;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("type", 131);
                        object.put("interactId", "123456");
                        object.put("pub", open);
                        provide.testNotice(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        Button linkMic = view.findViewById(R.id.videoLinkMic);
        linkMic.setOnClickListener(new View.OnClickListener() {
            boolean open = false;

            @Override
            public void onClick(View v) {
                IrcAction provide = ProxUtil.getProvide(mContext, IrcAction.class);
                if (provide != null) {
                    open = !open;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("type", 167);
                        object.put("interactId", "123456");
                        // business is 1 on odd clicks and 2 on even clicks.
                        object.put("business", open ? 1 : 2);
                        provide.testNotice(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //连麦
        Button micClassBtn = view.findViewById(R.id.linkMic);
        micClassBtn.setOnClickListener(new View.OnClickListener() {
            boolean open = false;

            @Override
            public void onClick(View v) {
                IrcAction provide = ProxUtil.getProvide(mContext, IrcAction.class);
                if (provide != null) {
                    open = !open;
                    JSONObject object = new JSONObject();
                    try {
                        object.put("type", 10149);
                        object.put("interactId", "123456");
                        object.put("linkingStuId", 59270);
                        // Sends a fixed linking student id with linkingType 1 on odd clicks and 2
                        // on even clicks.
                        object.put("linkingType", open ? 1 : 2);
                        provide.testNotice(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        Button toggleFluentBtn = view.findViewById(R.id.toggle_fluent);
        if (toggleFluentBtn != null) {
            // The label reflects the smooth-mode flag from mGetInfo; a null mGetInfo shows off.
            boolean isSmoothMode = mGetInfo != null && mGetInfo.isSmoothMode();
            toggleFluentBtn.setText(String.format("流畅：%s", isSmoothMode ? "开" : "关"));
            toggleFluentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isSmoothMode = !(mGetInfo != null && mGetInfo.isSmoothMode());
                    toggleFluentBtn.setText(String.format("流畅：%s", isSmoothMode ? "开" : "关"));
                }
            });
        }
        final SeekBar remoteVolumeProgressBar = (SeekBar) view.findViewById(R.id.remoteVolumeProgressBar);
        if (remoteVolumeProgressBar != null) {
            remoteVolumeProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                // Volume is applied only when the finger lifts, not on every progress change.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int progress = seekBar.getProgress();
                    // Applies the raw progress to each known RTC user whose stuId is not -1, e.g.
                    // progress 80 calls setRemoteVolume(id, 80) for each such id; a null engine
                    // skips every entry.
                    for (Map.Entry<String, UserRTCStatus> mateEntry : RTCControler.getInstance(mContext).getAllRTCStatus().entrySet()) {
                        RTCEngine engine = RTCControler.getInstance(mContext).getRTCEngine();
                        if (null != engine && mateEntry.getValue().getStuId() != -1) {
                            engine.setRemoteVolume(mateEntry.getValue().getStuId(), progress);
                        }
                    }
                }
            });
        }
        final SeekBar teacherVolumeProgressBar = (SeekBar) view.findViewById(R.id.teacherVolumeProgressBar);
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
                    int progress = seekBar.getProgress();
                    // Scales progress by 1/100 before use, e.g. 50 becomes 0.5f, and applies it to
                    // both channels of the registered player fragment.
                    float volume = progress * 1.0f / 100;
                    BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                    if (null != basePlayerFragment) {
                        basePlayerFragment.setVolume(volume, volume);
                    }
                }
            });
        }
        ((Button) view.findViewById(R.id.toggle_rtmp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IrcAction provide = ProxUtil.getProvide(mContext, IrcAction.class);
                if (provide != null) {
                    JSONObject object = new JSONObject();
                    try {
                        // Not a toggle: every click sends type 144 with isUseRTC 0.
                        object.put("type", 144);
                        object.put("isUseRTC", 0);
                        provide.testNotice(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        final Button forcePadButton = view.findViewById(R.id.forcePad);
        // The label follows the static DEBUG_FORCE_PAD flag, which persists for the process;
        // clicking flips it and finishes the hosting activity when mContext is one.
        forcePadButton.setText(LiveVideoConfig.DEBUG_FORCE_PAD ? "取消强制" : "强制pad");
        forcePadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveVideoConfig.DEBUG_FORCE_PAD = !LiveVideoConfig.DEBUG_FORCE_PAD;
                String text = LiveVideoConfig.DEBUG_FORCE_PAD ? "取消强制" : "强制pad";
                forcePadButton.setText(text);
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        Button btnStart = view.findViewById(R.id.toggle_screen);
        ImageView img = view.findViewById(R.id.toggle_screen_img);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the button's context to be an Activity, otherwise a
                // ClassCastException is thrown; on success the captured bitmap is shown in the
                // image view, and on failure the image is cleared.
                MediaProjectionFragment.screen((Activity) view.getContext(), new MediaListerner() {
                    @Override
                    public void onGetBitmap(Bitmap bitmap) {
                        XesToastUtils.showToast("截图成功");
                        img.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFail() {
                        XesToastUtils.showToast("截图失败");
                        img.setImageBitmap(null);
                    }
                });
            }
        });
        SurfaceView sv = view.findViewById(R.id.sv_cutview);
        // Places the surface above the window and uses a 32-bit format with alpha so the cropped
        // video can draw over other content.
        sv.setZOrderOnTop(true);
        sv.getHolder().setFormat(PixelFormat.RGBA_8888);
        // The same callback instance is shared with the click handler below, which reads its left
        // and bot values and sets its start flag.
        SurfaceHolderCallback callback = new SurfaceHolderCallback();
        sv.getHolder().addCallback(callback);
        Button cutviewButton = view.findViewById(R.id.rtc_cutview);
        cutviewButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sv.setVisibility(View.VISIBLE);
                // Making the view visible can create its surface later; setting start first lets
                // surfaceCreated also call javastart once that surface exists.
                callback.start = true;
                logger.d("onClick:left=" + callback.left + ",bot=" + callback.bot);
                // Starts the cropped render using the callback's left and bot bounds and the
                // teacherId field.
                RtcCutVideo.getInstance().javastart(sv.getHolder(), callback.left, 0.0f, 1.0f, callback.bot, teacherId, 0);
            }
        });
        view.findViewById(R.id.start_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonH5Provide provide =
                        ProxUtil.getProvide(v.getContext(),
                                CommonH5Provide.class);
                JSONObject object = new JSONObject();
                try {
                    object.put("pub", "true");
                    // interactId embeds the live id; whether the session has the PK variant
                    // chooses both the H5 type and the property key read from config group 218.
                    object.put("interactId", "1v6TeamNotice-" + mGetInfo.getId());
                    object.put("ratio", "2");
                    object.put("forceClose", "true");
                    object.put("showBack", "false");
                    object.put("showLoad", "false");
                    if (mGetInfo.isHas1v6Pk()) {
                        object.put("h5Type", LCH5Config.GROUP_1V6_PK);
                        object.put("h5Url", mGetInfo.getProperties(218, "groupCeremonyPK"));
                    } else {
                        object.put("h5Type", LCH5Config.GROUP_1V6);
                        object.put("h5Url", mGetInfo.getProperties(218, "groupCeremony"));
                    }
                    provide.showH5(object, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        view.findViewById(R.id.start_class_summary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonH5Provide provide =
                        ProxUtil.getProvide(v.getContext(),
                                CommonH5Provide.class);
                JSONObject object = new JSONObject();
                try {
                    object.put("pub", "true");
                    object.put("interactId", "123456");
                    object.put("ratio", "2");
                    object.put("forceClose", "true");
                    object.put("h5Type", LCH5Config.CLASSSUMMARY);
                    // Fixed summary page address with a static interactId; unlike the group
                    // ceremony, it sets no showBack or showLoad.
                    object.put("h5Url", "https://cdn.example/fe-h5-page/classSummary/index.html");
                    provide.showH5(object, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Button streamTV = view.findViewById(R.id.rtc_stream_switch);
        streamTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupSpeechVideo groupSpeechVideo = ProxUtil.getProxUtil().get(mContext,
                        GroupSpeechVideo.class);
                RTCChannel subChannel = groupSpeechVideo.getSubChannel();
                if (subChannel != null) {
                    int stuId;
                    // Target id: the teacher id in accompany mode, otherwise the main teacher id.
                    // tryParseInt yields 0 on bad input, and 0 skips the switch so the state and
                    // label stay unchanged.
                    if (mGetInfo.getLiveStatus().isAccompany()) {
                        stuId =
                                XesConvertUtils.tryParseInt(mGetInfo.getTeacherId(), 0);
                    } else {
                        stuId = XesConvertUtils.tryParseInt(mGetInfo.getMainTeacherId(), 0);
                    }
                    if (stuId != 0) {
                        // Flip then apply. If the id parses to a nonzero value such as 123, the
                        // first click sets isBigStream to false, requests type 1 for that id, and
                        // labels the button small.
                        isBigStream = !isBigStream;
                        subChannel.setRemoteVideoStreamType(stuId,
                                isBigStream ? 0 : 1);
                        streamTV.setText("rtc流:" + (isBigStream ? "大" :
                                "小"));
                    }
                }
            }
        });
        Button rtcJam = view.findViewById(R.id.toggle_rtc_jam);
        rtcJam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupSpeechVideo groupSpeechVideo = ProxUtil.getProxUtil().get(mContext,
                        GroupSpeechVideo.class);
                // Obtains a channel listener from GroupSpeechVideo and calls it as if the RTC
                // channel had reported the event.
                RTCChannel.IRTCChannelEventListener listener =
                        groupSpeechVideo.createIRTCChannelEventListener();
                if (listener != null) {
                    // First click sets isBuffering true and reports state 0 with the label on; the
                    // next reports 1 and shows off. The local teacherId shadows the field and is
                    // chosen the same way as in the stream switch.
                    isBuffering = !isBuffering;
                    int teacherId;
                    if (mGetInfo.getLiveStatus().isAccompany()) {
                        teacherId = XesConvertUtils.tryParseInt(mGetInfo.getTeacherId(), 0);
                    } else {
                        teacherId = XesConvertUtils.tryParseInt(mGetInfo.getMainTeacherId(), 0);
                    }
                    listener.onVideoBufferingStateChanged(teacherId,
                            !isBuffering ? 1 : 0, 0);
                    ((Button) v).setText("卡顿:" + (isBuffering ?
                            "开" : "关"));
                }
            }
        });
        view.findViewById(R.id.rtc_token_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupSpeechVideo groupSpeechVideo = ProxUtil.getProxUtil().get(mContext,
                        GroupSpeechVideo.class);
                RTCChannel.IRTCChannelEventListener listener =
                        groupSpeechVideo.createIRTCChannelEventListener();
                if (listener != null) {
                    // Simulates an invalid-token error from the channel.
                    listener.didOccurError("11111",
                            RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeInvalidToken);
                }
            }
        });
        view.findViewById(R.id.start_class_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IrcAction provide = ProxUtil.getProvide(mContext, IrcAction.class);
                if (provide != null) {
                    JSONObject object = new JSONObject();
                    // Defaults to type 161 and switches to 162 when LiveVideoConfig.is3v3 accepts
                    // the session pattern; a null mGetInfo keeps 161.
                    int type = 161;
                    if (mGetInfo != null) {
                        if (LiveVideoConfig.is3v3(mGetInfo.getPattern())) {
                            type = 162;
                        }
                    }
                    try {
                        object.put("type", type);
                        object.put("pub", true);
                        object.put("interactId", "123456");
                        provide.testNotice(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        view.findViewById(R.id.rtc_audio_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupSpeechVideo groupSpeechVideo = ProxUtil.getProxUtil().get(mContext,
                        GroupSpeechVideo.class);
                RTCChannel.IRTCChannelEventListener listener =
                        groupSpeechVideo.createIRTCChannelEventListener();
                if (listener != null) {
                    // Simulates an audio track overflow error, passing an empty string as the
                    // first argument.
                    listener.didOccurError("", RTCEngine.RTCEngineErrorCode.RTC_ERR_AUDIOTRACKOVERFLOW);
                }
            }
        });
    }

    @Override
    public View getRootView() {
        return mView;
    }

    /**
     * Shared surface state: start stays false until the cut-view button is pressed, and left and
     * bot are the crop bounds used by both the button and surfaceCreated.
     */
    class SurfaceHolderCallback implements SurfaceHolder.Callback {
        boolean start = false;
        float left = 0.75f;
        float bot = 0.44444445f;

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Surfaces created before the button is pressed do not start rendering; after it, each
            // new surface restarts the cropped render.
            if (start) {
                RtcCutVideo.getInstance().javastart(holder, left, 0.0f, 1.0f, bot, teacherId, 0);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stops the render for teacherId whenever the surface goes away, whether or not it was
            // started.
            RtcCutVideo.getInstance().javastop(holder, teacherId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
