/*
 * Watches the courseware video arriving over RTC and tells the host when it appears or stops.
 * initRtc gets a room from the provider using the token in RtcConfig and registers mListener. The
 * stream is identified by the uid parsed from getTeacherAudioUid, and video events for other uids
 * are ignored. The host gets startPushStream and setUpView on the first frame, and endPushStream
 * or startPushStream on mute changes. It can also fetch the renderer view or bind its own
 * SurfaceView. Most error toasts appear only while isShowPushStream returns true.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.bll;

import android.util.Log;
import android.view.SurfaceView;

import com.midatec.omni.RTCEngine;
import com.evrirex.base.live.framework.http.bean.RtcConfig;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.lib.frameutils.string.XesConvertUtils;

public class YwLiveCourseStreamBll {
    private IRtcRoom rtcRoom;

    private IRtcBridgeProvider mProvider;
    private RtcConfig mRtcConfig;

    private Observer mObserver;

    /**
     * 老师音频流id
     */
    private long mCourseWareRtcUid = -1;

    /**
     * Must run before startUpRemoteVideo and obtainSurfaceView, which do nothing or return null
     * without a room. A null config stops here, with a toast only when the host shows the stream.
     */
    public void initRtc(IRtcBridgeProvider provider, RtcConfig rtcConfig, Observer observer) {
        mProvider = provider;
        mRtcConfig = rtcConfig;
        mObserver = observer;
        if (mRtcConfig == null) {
            if (mObserver != null && mObserver.isShowPushStream()) {
                Log.i("YwRtcCourseDriver", " on error:mRtcConfig == null !!!");
                mObserver.showErrorToast("RTC 数据异常");
            }
            return;
        }
        // 播放流id
        mCourseWareRtcUid = XesConvertUtils.tryParseLong(mRtcConfig.getTeacherAudioUid(), -1);
        Log.i("YwRtcCourseDriver", " init rtc = " + mCourseWareRtcUid);
        // Room errors are passed on to the host as toast text.
        rtcRoom = mProvider.getRoom("yw_player", mRtcConfig.getToken(), new RoomListener() {
            @Override
            public void onRoomCreate() {

            }

            @Override
            public void onJoinRoom(int channel) {
            }

            @Override
            public void onError(int err, String reason) {
                if (mObserver != null && mObserver.isShowPushStream()) {
                    mObserver.showErrorToast(reason);
                }
            }
        });
        rtcRoom.setEventListener(mListener);
    }

    private RtcEventListenerAdapter mListener = new RtcEventListenerAdapter() {

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {
            super.onOnceLastMileQuality(quality);
            // A quality value of 4 or higher produces a toast; lower values are ignored.
            if (quality != null && quality.getValue() >= 4) {
                if (mObserver != null && mObserver.isShowPushStream()) {
                    mObserver.showErrorToast("rtc网络质量差");
                }
            }
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            super.remotefirstVideoRecvWithUid(uid);
            // The first frame from the courseware uid sets the stream as started and asks the host
            // to set up its view.
            if (mCourseWareRtcUid == uid) {
                if (mObserver != null) {
                    mObserver.startPushStream();
                }

                if (mObserver != null) {
                    mObserver.setUpView();
                }
            }
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
            super.didVideoMuted(uid, muted);
            if (mCourseWareRtcUid == uid) {
                // Muting ends the stream and unmuting starts it again; setUpView is not repeated.
                if (muted) {
                    if (mObserver != null) {
                        mObserver.endPushStream();
                    }
                } else {
                    if (mObserver != null) {
                        mObserver.startPushStream();
                    }
                }
            }
        }

        @Override
        public void didOfflineOfUid(long uid) {
            super.didOfflineOfUid(uid);
        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode error) {
            super.didOccurError(error);
            if (mObserver != null && mObserver.isShowPushStream()) {
                mObserver.showErrorToast("推流出现错误 " + error);
            }
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
            super.onRemoteVideoStateChanged(uid, state);
            if (uid != mCourseWareRtcUid) {
                return;
            }
            // 3：远端视频显示卡住，4：远端视频停止显示
            switch (state) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;
                // States 3 and 4 show a toast even when isShowPushStream is false; states 0 to 2
                // need no action.
                case 3:
                    if (mObserver != null) {
                        mObserver.showErrorToast("远端视频卡住");
                    }
                    break;
                case 4:
                    if (mObserver != null) {
                        mObserver.showErrorToast("远端视频失败");
                    }
                    break;
            }
        }
    };

    public void startUpRemoteVideo(SurfaceView surfaceView) {
        if (rtcRoom != null) {
            // Binds a host SurfaceView to the courseware uid; does nothing before initRtc has
            // created the room.
            rtcRoom.setupVideo(mCourseWareRtcUid, surfaceView);
        }
    }

    /**
     * 移除RTC事件监听
     */
    public void onDestroy() {
        if (rtcRoom != null) {
            // Only detaches the listener; nothing else about the room changes here.
            rtcRoom.removeEventListener(mListener);
        }
    }

    public SurfaceView obtainSurfaceView() {
        if (rtcRoom != null && mCourseWareRtcUid != -1) {
            Log.e("YwRtcCourseDriver", " obtain surfaceView = " + mCourseWareRtcUid);
            return rtcRoom.obtainRendererView(mCourseWareRtcUid);
        }
        return null;
    }

    public interface Observer {
        void startPushStream();

        void setUpView();

        void endPushStream();

        void showErrorToast(String reason);

        /**
         * Gates most error toasts; the toasts for remote video states 3 and 4 ignore it.
         */
        boolean isShowPushStream();
    }
}
