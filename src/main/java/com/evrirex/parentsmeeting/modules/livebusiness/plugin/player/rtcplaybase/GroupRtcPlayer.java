/*
 * Plays the small-class RTC stream of the teacher, either in a single view or, in "in-class" mode,
 * in every RtcView at once. The constructor subscribes to the plugin event bus so that toggling
 * full-video mode moves views between the "ppt" and "live_video" regions of the room layout.
 * onRenderViewCreated either hands the created surface to the first view or builds a fresh
 * SurfaceView per view. Each fresh view gets a LiveSurfaceCreate callback carrying the teacher id
 * and a fractional rectangle. connectionChanged reports a dropped or failed connection on the main
 * thread and clears videoTeacherJoined, the value playerSuccess returns.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import android.content.Context;
import android.graphics.RectF;
import android.view.SurfaceView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;

/**
 * 小班
 */
public class GroupRtcPlayer extends BaseRtcPlayer {

    public GroupRtcPlayer(Context context, ILiveRoomProvider mLiveRoomProvider, BaseLivePluginDriver mPluginDrive) {
        super(context, mLiveRoomProvider);
        PluginEventBus.register(mPluginDrive, "full_mode_change", new Observer<PluginEventData>() {
            @Override
            public void onChanged(PluginEventData pluginEventData) {
                // The observer reacts only to the "video_full" operation; other operations on the
                // same event key are ignored.
                if ("video_full".equals(pluginEventData.getOperation())) {
                    boolean video_full = pluginEventData.getBoolean("video_full");
                    // rtcViews can still be null here, in which case the event does nothing.
                    if (rtcViews != null) {
                        // Entering full video moves each view now in "ppt" into "live_video";
                        // leaving it does the reverse, and views in any other region, such as
                        // "teacher_header", stay where they are.
                        if (video_full) {
                            for (int i = 0; i < rtcViews.length; i++) {
                                RtcView rtcView = rtcViews[i];
                                BaseLivePluginView pluginView = rtcView.getmRootView();
                                if ("ppt".equals(rtcView.getRegionType())) {
                                    // The view is removed from the room before its region changes
                                    // and is then re-added with a LiveViewRegion built from the
                                    // new type, rather than being added a second time.
                                    mLiveRoomProvider.removeView(pluginView);
                                    rtcView.setRegionType("live_video");
                                    mLiveRoomProvider.addView(mPluginDrive,pluginView,"video",
                                            new LiveViewRegion(rtcView.getRegionType()));
                                }
                            }
                        } else {
                            for (int i = 0; i < rtcViews.length; i++) {
                                RtcView rtcView = rtcViews[i];
                                BaseLivePluginView pluginView = rtcView.getmRootView();
                                if ("live_video".equals(rtcView.getRegionType())) {
                                    mLiveRoomProvider.removeView(pluginView);
                                    rtcView.setRegionType("ppt");
                                    mLiveRoomProvider.addView(mPluginDrive,pluginView,"video",
                                            new LiveViewRegion(rtcView.getRegionType()));
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean playerSuccess() {
        return videoTeacherJoined;
    }

    @Override
    public boolean isTargeUser(int i, long l) {
        boolean targe = teacherId == l;
        mDebugLog.d("isTargeUser:uid=" + l + ":tid=" + teacherId);
        return targe;
    }

    @Override
    public void onRenderViewCreated(SurfaceView view, ConstraintLayout.LayoutParams layoutParams) {
        mDebugLog.d("onRenderViewCreated:rtcViews=" + rtcViews.length);
        // Room mode picks the path: "in-class" rebuilds a surface in every RtcView, and any other
        // mode puts the passed view into the first RtcView only.
        if ("in-class".equals(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
            for (RtcView rtcView : rtcViews) {
                BaseLivePluginView pluginView = rtcView.getmRootView();
                SurfaceView oldview =rtcView.getCurrentView();
                if (pluginView != null) {
                    // An existing surface is detached; either way a fresh SurfaceView takes its
                    // place and gets its own callback below.
                    if (oldview != null) {
                        rtcView.removeView(oldview);
                    }
                    // Only the context of the passed view is used here; each RtcView gets its own
                    // new SurfaceView.
                    oldview = new SurfaceView(view.getContext());
                    rtcView.setCurrentView(oldview);

                    // Every view except "teacher_header" gets the rectangle x 0 to 0.75 and y 0 to
                    // 1, the left three quarters in fractional terms, plus the layoutParams passed
                    // in.
                    if (!"teacher_header".equals(rtcView.getRegionType())) {
                        RectF rectF = new RectF();
                        rectF.left = 0.f;
                        rectF.right = 0.75f;
                        rectF.top = 0.f;
                        rectF.bottom = 1.f;
                        // The teacher id is narrowed to int and the mirror flag is 0. The callback
                        // is stored on the RtcView and also registered on the holder, so it runs
                        // once the surface exists.
                        LiveSurfaceCreate liveSurfaceCreate = new LiveSurfaceCreate((int) teacherId, rectF, 0);
                        rtcView.setCallback(liveSurfaceCreate);
                        oldview.getHolder().addCallback(liveSurfaceCreate);
                        oldview.setOutlineProvider(new TextureVideoViewOutlineProvider(rtcView.getCornerRadius()));
                        oldview.setClipToOutline(true);
                        // The buffer is fixed at 960x540, a 16:9 size, whatever size the view is
                        // laid out at.
                        oldview.getHolder().setFixedSize(960, 540);
                        rtcView.addView(oldview,layoutParams);
                    }else {
                        // The teacher_header view takes x 0.75 to 1 and y 0 to 0.44444445 (4/9),
                        // the right quarter and top four ninths in fractional terms.
                        RectF rectF = new RectF();
                        rectF.left = 0.75f;
                        rectF.right = 1.f;
                        rectF.top = 0.f;
                        rectF.bottom = 0.44444445f;
                        LiveSurfaceCreate liveSurfaceCreate = new LiveSurfaceCreate((int) teacherId, rectF, 0);
                        rtcView.setCallback(liveSurfaceCreate);
                        oldview.getHolder().addCallback(liveSurfaceCreate);
                        oldview.setOutlineProvider(new TextureVideoViewOutlineProvider(rtcView.getCornerRadius()));
                        oldview.setClipToOutline(true);
                        // Its buffer is 320x240, a 4:3 size, and it fills its parent instead of
                        // using the passed layoutParams.
                        oldview.getHolder().setFixedSize(320, 240);
                        rtcView.addView(oldview,new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                    }

                }
            }
        } else {
            // Outside "in-class" the created surface is attached directly, so rtcViews must not be
            // empty.
            RtcView rtcView = rtcViews[0];
            BaseLivePluginView pluginView = rtcView.getmRootView();
            SurfaceView oldview = rtcView.getCurrentView();
            if (pluginView != null) {
                if (oldview != null) {
                    rtcView.removeView(oldview);
                }
                rtcView.setCurrentView(view);
                rtcView.addView(view,layoutParams);
            }
        }
    }

    @Override
    protected void connectionChanged(RTCConnectionStateType type, String reason) {
        // Only Disconnected and Failed are handled; the listener call is posted to the main
        // thread, while the flags change at once on the calling thread.
        if (RTCConnectionStateType.RTCConnectionStateTypeDisconnected.equals(type) || RTCConnectionStateType.RTCConnectionStateTypeFailed.equals(type)) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlayEventListener != null) {
                        mPlayEventListener.onVideoTeacherLeveRoom();
                    }
                }
            });
            // This is read before the flag is cleared, so teacherConnectionLeve marks only a drop
            // after the teacher had joined.
            if (videoTeacherJoined) {
                teacherConnectionLeve = true;
            }
            videoTeacherJoined = false;
        }
    }

    @Override
    String getRtcTag() {
        return "rtc_group";
    }
}
