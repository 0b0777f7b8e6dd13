/*
 * Drives the switch between the main and secondary camera screens from room topic messages.
 * Building the view waits until the room message manager reports that graffiti inflation has
 * finished, either right away in onLiveInited or later through mListener. After that, the
 * container follows video geometry changes, and CameraSwitchMainBll reports states back through a
 * callback that shows or hides the teacher header area on the play controller. A topic carrying
 * "switchToMainScreen.open" becomes state 12 or 11 and goes both to the room manager and to the
 * bll. onDestroy unregisters both listeners before destroying the bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cameraswitchmain.driver;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cameraswitchmain.CameraSwitchMainBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.simple.LiveBusinessSimplePlayController;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 主讲切副讲
 */
public class CameraSwitchMainDriver extends LiveBaseBll implements TopicAction, MessageAction {

    /**
     * Created in the constructor, so it exists before initialize runs, and topics can reach it
     * before the view is built.
     */
    private CameraSwitchMainBll mBll;
    private FrameLayout flContainer;
    /**
     * Stays null unless onCreate finds a matching controller, so every use is null-checked.
     */
    private LiveBusinessSimplePlayController mController;
    /**
     * Fires when graffiti inflation finishes and builds the view that onLiveInited could not build
     * yet.
     */
    private RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener mListener = new RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener() {
        @Override
        public void onGraffitiFinishInflate() {
            super.onGraffitiFinishInflate();
            initCameraSwitchMainView();
        }
    };

    public CameraSwitchMainDriver(Activity context, LiveBll2 mLiveBll) {
        super(context, mLiveBll);
        mBll = new CameraSwitchMainBll(context);
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        // The key is used exactly as spelled; any other type under it leaves mController null.
        Object object = data.get("mSimpleyPlayController");
        if (object != null && object instanceof LiveBusinessSimplePlayController) {
            mController = (LiveBusinessSimplePlayController) object;
        }
    }

    private void initCameraSwitchMainView() {

        // After inflate() the stub leaves the view tree, so a later lookup returns null and the
        // guard keeps a second call from inflating again.
        ViewStub viewStub = mContentView.findViewById(R.id.live_business_vb_camera_switch_main);
        if(viewStub != null){
            viewStub.inflate();
        }

        flContainer = mContentView.findViewById(R.id.fl_camera_switch_main_container);
        ViewGroup rtcContainer = mContentView.findViewById(R.id.rl_livebusiness_simple_rtc_root_container);
        // The skin type falls back to 2 when no live info has arrived yet.
        mBll.initialize(flContainer, rtcContainer, skinType());
        mBll.setCallBack(new CameraSwitchMainBll.CallBack() {
            @Override
            public void onStateChange(int state) {
                // States 11 and 12 are the same codes onTopic produces: 11 shows the teacher
                // header area and 12 hides it.
                switch (state) {
                    case 11:
                        if (mController != null) {
                            mController.updateTeacherHeaderArea(true);
                        }
                        break;
                    case 12:
                        if (mController != null) {
                            mController.updateTeacherHeaderArea(false);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void addMainCameraPlaceHolder() {
                if (mBll != null) {
                    mBll.addLiveMainCameraPlaceHolder();
                }
            }

            @Override
            public void removeMainCameraPlaceHolder() {
                if (mBll != null) {
                    mBll.removeLiveMainCameraPlaceHolder();
                }
            }
        });

        // Registers the size listener so the container keeps tracking video geometry until
        // onDestroy removes it.
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(activity, videoSizeChange);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // If inflation already finished, no further signal will come, so the view is built
        // immediately; otherwise the listener waits for it.
        if (RoomBinaryMsgListenerMgr.getInstance().isGraffitiHasFinishInflate()) {
            initCameraSwitchMainView();
        } else {
            RoomBinaryMsgListenerMgr.getInstance().addListener(mListener);
        }

    }

    private LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
            updateVideoSize(liveVideoPoint);
        }
    };

    /**
     * Places the container at (x2, y2) with width pptWidth and height videoHeight. Example:
     * x2=100, y2=0, pptWidth=960, videoHeight=540 gives margins 100/0 and a 960x540 box.
     */
    private void updateVideoSize(LiveVideoPoint liveVideoPoint) {
        if (flContainer != null) {
            // The cast needs the container's parent to hand out MarginLayoutParams.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) flContainer.getLayoutParams();
            int leftMargin = liveVideoPoint.x2;
            int width = liveVideoPoint.pptWidth;
            int topMargin = liveVideoPoint.y2;
            int height = liveVideoPoint.videoHeight;
            // Layout params are set only when a value differs, so repeated callbacks with the same
            // geometry cause no relayout.
            if (layoutParams.leftMargin != leftMargin
                    || layoutParams.topMargin != topMargin
                    || layoutParams.width != width
                    || layoutParams.height != height
            ) {
                layoutParams.leftMargin = leftMargin;
                layoutParams.topMargin = topMargin;
                layoutParams.width = width;
                layoutParams.height = height;
                flContainer.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onTopic(LiveTopic topic, JSONObject object, boolean isLive) {
        // Stays -1 when the key or object is missing, which makes the default branch return
        // without effect.
        int state = -1;
        JSONObject shutableJSON = null;
        if (object != null) {
            shutableJSON = object.optJSONObject("switchToMainScreen");
        }
        if (shutableJSON != null) {
            // optInt yields 0 when "open" is absent, so a bare switchToMainScreen object counts as
            // "close".
            state = shutableJSON.optInt("open");
        }
        boolean isOpenTeacherVideo;
        // Maps 0 to state 12 (teacher video off) and 1 to state 11 (on); any other value is
        // ignored.
        switch (state) {
            case 0:
                state = 12;
                isOpenTeacherVideo = false;
                break;
            case 1:
                state = 11;
                isOpenTeacherVideo = true;
                break;
            default:
                return;
        }
        // The room manager is told before the bll switches its screen status.
        RoomBinaryMsgListenerMgr.getInstance().executeSwitchMainCameraState(isOpenTeacherVideo);
        if (mBll != null) {
            mBll.switchScreenStatus(state);
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        if (mBll != null) {
            // The bll gets true only when the live mode is "in-training".
            mBll.switchMode(isInTraningMode());
        }
    }

    @Override
    protected boolean isInTraningMode() {
        // A null mLiveBll compares against "" and so yields false.
        return "in-training".equals(mLiveBll != null ? mLiveBll.getMode() : "");
    }

    private int skinType() {
        return mGetInfo != null ? mGetInfo.getSkinType() : 2;
    }

    @Override
    public void onDestroy() {
        // Both listeners are removed before super.onDestroy so no callback reaches a destroyed
        // bll.
        LiveVideoPoint.getInstance().removeVideoSizeChange(activity, videoSizeChange);
        RoomBinaryMsgListenerMgr.getInstance().removeListener(mListener);
        super.onDestroy();
        if (mBll != null) {
            mBll.onDestroy();
        }
    }

    /**
     * The MessageAction callbacks below have empty bodies; this driver reacts only to topics.
     */
    @Override
    public void onConnect(IRCConnection connection) {

    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean needReConn) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onMessage(String target, String nick, String login, String hostname, String content) {

    }

    @Override
    public void onPrivateMessage(boolean meSend, String target, String nick, String login, String hostname, String content) {

    }

    @Override
    public void onKick(String sourceNick, String sourceLogin, String sourceHostname, String targetNick, String reason, String channel) {

    }

    @Override
    public void onUserList(String channel, int numbersOfUser) {

    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onJoin(String nick, String sendNick, String login, String hostname) {

    }

    @Override
    public void onQuit(String nick, String sendNick, String login, String hostname) {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

}
