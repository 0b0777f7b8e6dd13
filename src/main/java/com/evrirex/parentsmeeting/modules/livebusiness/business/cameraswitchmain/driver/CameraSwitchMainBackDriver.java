/*
 * Drives the camera switch during playback from recorded events. onCreate waits until the graffiti
 * layer has inflated, then inflates the container and placeholder, initializes CameraSwitchMainBll
 * with them and registers for video size changes that lay out both views. showQuestion stores the
 * begin and end times of the latest event, and each onPositionChanged compares the playback
 * position with that window to choose the main or little screen state. Mode changes forward the
 * training flag, and onDestroy unregisters the listeners and cancels pending switches.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cameraswitchmain.driver;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.VisibleForTesting;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cameraswitchmain.CameraSwitchMainBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cameraswitchmain.CameraSwitchMainPaper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.common.VideoViewLayoutLocation;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

import java.util.HashMap;

import org.json.JSONObject;

public class CameraSwitchMainBackDriver extends LiveBackBaseBll {

    private View videoView;
    private FrameLayout flBackContainer;
    private ImageView ivPlaceHolder;

    private VideoViewLayoutLocation videoViewLocation;
    private CameraSwitchMainBll mBll;
    /**
     * Window of the latest event, read from its JSON; both are 0 when there is no event or parsing
     * fails, which makes the window empty.
     */
    private int mBeginTime;
    private int mEndTime;

    public CameraSwitchMainBackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
        mBll = new CameraSwitchMainBll(activity);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity videoEntity, LiveGetInfo mGetInfo, HashMap<String, Object> object) {
        super.onCreate(videoEntity, mGetInfo, object);
        // The playback video view arrives in the map under the key videoView.
        videoView = (LiveVideoView) object.get("videoView");

        // The views this class needs are inflated only after the graffiti layer; if that has not
        // happened yet, initialization waits for mListener.
        if (RoomBinaryMsgListenerMgr.getInstance().isBackGraffitiHasFinishInflate()) {
            initCameraSwitchMainView();
        } else {
            RoomBinaryMsgListenerMgr.getInstance().addListener(mListener);
        }
    }

    private void initCameraSwitchMainView() {
        ViewStub viewStub = activity.findViewById(R.id.live_business_vb_camera_switch_main);
        // A ViewStub removes itself from the hierarchy after inflating, so a later lookup returns
        // null and the inflate is skipped.
        if (viewStub != null) {
            viewStub.inflate();
        }
        ivPlaceHolder = activity.findViewById(R.id.iv_camera_switch_main);
        flBackContainer = activity.findViewById(R.id.fl_camera_switch_main_container);
        videoViewLocation = VideoViewLayoutLocation.getInstanceByView((LiveVideoView) videoView);
        // flBackContainer becomes the parent of the paper's full-size container, so the camera
        // view on the main screen shows inside the area that updateContainer positions.
        mBll.initialize(flBackContainer, videoView, skinType());
        mBll.setCallBack(new CameraSwitchMainBll.CallBack() {
            @Override
            public void onStateChange(int state) {
                boolean isSwitchMainCamera = state == CameraSwitchMainPaper.STATE_MAIN_SCREEN;
                // Tells the message manager whether the camera is now on the main screen.
                RoomBinaryMsgListenerMgr.getInstance().executeBackSwitchMainCameraState(isSwitchMainCamera);
                // After the view returns to its original parent, VideoViewLayoutLocation
                // recomputes where the video sits.
                if (state == CameraSwitchMainPaper.STATE_LITTLE_SCREEN) {
                    if (videoViewLocation != null) {
                        videoViewLocation.refreshLocation();
                    }
                }
            }

            @Override
            public void addMainCameraPlaceHolder() {
                // The back placeholder is only shown or hidden here, unlike the paper's tagged
                // ImageView, which is added and removed.
                if (ivPlaceHolder != null) {
                    ivPlaceHolder.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void removeMainCameraPlaceHolder() {
                if (ivPlaceHolder != null) {
                    ivPlaceHolder.setVisibility(View.GONE);
                }
            }
        });
        initSkin();
        // Registers videoSizeChange so the container and placeholder follow the video layout.
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(activity, videoSizeChange);

    }


    private void initSkin() {
        if (ivPlaceHolder == null) {
            return;
        }
        int resource;
        if (skinType() == 2) {
            resource = R.drawable.switch_camera_main_white;
        } else {
            resource = R.drawable.switch_camera_main;
        }
        ivPlaceHolder.setImageResource(resource);
    }

    private void updateContainer(LiveVideoPoint liveVideoPoint) {
        if (flBackContainer != null) {
            // The cast requires the container's layout params to be margin params.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) flBackContainer.getLayoutParams();
            int marginLeft = liveVideoPoint.x2;
            int width = liveVideoPoint.pptWidth;
            int topMargin = liveVideoPoint.y2;
            int height = liveVideoPoint.videoHeight;
            // The container spans from (x2, y2) with a size of pptWidth by videoHeight. Params are
            // set only when a value differs, so repeated callbacks with the same geometry cause no
            // relayout.
            if (layoutParams.leftMargin != marginLeft || layoutParams.topMargin != topMargin
                    || layoutParams.width != width || layoutParams.height != height) {
                layoutParams.leftMargin = marginLeft;
                layoutParams.topMargin = topMargin;
                layoutParams.width = width;
                layoutParams.height = height;
                flBackContainer.setLayoutParams(layoutParams);
            }
        }
        if (ivPlaceHolder != null) {
            // The placeholder takes the head area size, again updated only on change.
            int w = liveVideoPoint.headWidth;
            int h = liveVideoPoint.headHeight;
            ViewGroup.LayoutParams layoutParams = ivPlaceHolder.getLayoutParams();
            if (w != layoutParams.width || h != layoutParams.height) {
                layoutParams.width = w;
                layoutParams.height = h;
                ivPlaceHolder.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public int[] getCategorys() {
        return new int[]{156};
    }

    @Override
    public void showQuestion(VideoQuestionEntity baseVideoQuestionEntity, VideoQuestionEntity currentVideoQuestionEntity, LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(baseVideoQuestionEntity, currentVideoQuestionEntity, showQuestion);
        try {
            // optInt yields 0 for a missing key; any exception, such as invalid JSON or a null
            // entity, resets both times to 0.
            String orgDataStr = currentVideoQuestionEntity.getOrgDataStr();
            JSONObject jsonObject = new JSONObject(orgDataStr);
            mBeginTime = jsonObject.optInt("beginTime");
            mEndTime = jsonObject.optInt("endTime");
        } catch (Exception e) {
            mBeginTime = 0;
            mEndTime = 0;
            e.printStackTrace();
        }

    }


    @Override
    public void onPositionChanged(long position) {
        super.onPositionChanged(position);

        // The window is half-open: with beginTime 100 and endTime 200, position 150 gives the main
        // screen and 200 gives the little screen; with both at 0 no position is inside. This runs
        // on every position change and relies on the Bll to merge posts and the paper to ignore
        // unchanged states.
        boolean inMainScreen = position >= mBeginTime && position < mEndTime;
        int state = inMainScreen ? CameraSwitchMainPaper.STATE_MAIN_SCREEN : CameraSwitchMainPaper.STATE_LITTLE_SCREEN;
        if (mBll != null) {
            mBll.switchScreenStatus(state);
        }
    }

    protected boolean isInTraningMode() {
        boolean isTraning = false;

        String mode = liveGetInfo != null ? liveGetInfo.getMode() : "";
        // Only the mode string in-training counts as training; a missing liveGetInfo counts as not
        // training.
        isTraning = "in-training".equals(mode);
        return isTraning;
    }


    private int skinType() {
        // Defaults to 2 when no live info is available, which makes initSkin pick the white
        // drawable.
        int skinType = 2;
        if (liveGetInfo != null) {
            skinType = liveGetInfo.getSkinType();
        }
        return skinType;
    }

    @Override
    public void onModeChange(String oldMode, String mode, String isTeaChange) {
        super.onModeChange(oldMode, mode, isTeaChange);
        if (mBll != null) {
            // The new training flag makes the paper either return a main-screen camera view to its
            // original place or move it back to the main screen.
            mBll.switchMode(isInTraningMode());
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no deferred initialization or size callback runs
        // after teardown.
        RoomBinaryMsgListenerMgr.getInstance().removeListener(mListener);
        LiveVideoPoint.getInstance().removeVideoSizeChange(activity, videoSizeChange);
        if (mBll != null) {
            mBll.onDestroy();
        }
        super.onDestroy();
    }

    @VisibleForTesting
    private void test() {
        // Alternates the main and little screen every 5 seconds, six switches over about 30
        // seconds; switchScreenStatus posts to LiveMainHandler, so the view moves are not made on
        // this thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                SystemClock.sleep(5 * 1000);
                if (mBll != null) {
                    mBll.switchScreenStatus(CameraSwitchMainPaper.STATE_MAIN_SCREEN);
                }
                SystemClock.sleep(5 * 1000);
                if (mBll != null) {
                    mBll.switchScreenStatus(CameraSwitchMainPaper.STATE_LITTLE_SCREEN);
                }
                SystemClock.sleep(5 * 1000);
                if (mBll != null) {
                    mBll.switchScreenStatus(CameraSwitchMainPaper.STATE_MAIN_SCREEN);
                }
                SystemClock.sleep(5 * 1000);
                if (mBll != null) {
                    mBll.switchScreenStatus(CameraSwitchMainPaper.STATE_LITTLE_SCREEN);
                }
                SystemClock.sleep(5 * 1000);
                if (mBll != null) {
                    mBll.switchScreenStatus(CameraSwitchMainPaper.STATE_MAIN_SCREEN);
                }
                SystemClock.sleep(5 * 1000);
                if (mBll != null) {
                    mBll.switchScreenStatus(CameraSwitchMainPaper.STATE_LITTLE_SCREEN);
                }
            }
        };
        thread.start();
    }

    private RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener mListener = new RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener() {
        @Override
        public void onBackGraffitiFinishInflate() {
            super.onBackGraffitiFinishInflate();
            initCameraSwitchMainView();
        }
    };

    private LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
            // Passes each size change on to updateContainer.
            updateContainer(liveVideoPoint);
        }
    };
}
