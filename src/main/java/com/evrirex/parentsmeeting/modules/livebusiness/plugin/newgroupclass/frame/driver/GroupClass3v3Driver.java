/*
 * Drives the 3v3 main-class plugin by turning live-room messages into speech features. A frame
 * component exists while the room is in class mode, and roll, audio and collective-speech
 * components are created lazily when their message arrives with pub set. onMessage runs every
 * message through one fixed sequence: create the frame if needed, then create each speech
 * component if its trigger arrives, then forward the message to it, and finally tear everything
 * down once class mode is left. Gesture speech ("160") opens and closes video speech directly and
 * schedules an auto-stop on the main-thread handler, which replays the message with pub set to
 * false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.driver;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.audiospeech.bll.AudioSpeech3v3Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.GroupClassFrame3v3Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.bll.Group3v3RollSpeechBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.bll.VideoSpeech3v3Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 3V3主流程
 */
public class GroupClass3v3Driver extends GroupClassDriver {
    /**
     * Main-thread handler that holds at most one pending auto-stop for gesture speech.
     */
    private Handler mHandler = LiveMainHandler.createMainHandler();

    public GroupClass3v3Driver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        // Outside class mode no frame is built here, and a later "mode" message builds it instead.
        if (LiveBussUtil.isInClassMode(liveRoomProvider)) {
            initBll(liveRoomProvider);
        }
    }

    private GroupClassFrame3v3Bll mGroupClassFrame3v3Bll;

    @Override
    protected void initBll(ILiveRoomProvider liveRoomProvider) {
        // Guarded so that repeated "mode" messages keep the existing frame instead of replacing
        // it.
        if (mGroupClassFrame3v3Bll == null) {
            mGroupClassFrame3v3Bll = new GroupClassFrame3v3Bll(liveRoomProvider, this, liveRoomProvider.getHttpManager(), mInitModuleJsonStr);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGroupClassFrame3v3Bll != null) {
            mGroupClassFrame3v3Bll.onDestroy();
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (mGroupClassFrame3v3Bll != null) {
            mGroupClassFrame3v3Bll.onResume();
        }
        if (videoSpeechBll != null) {
            videoSpeechBll.onResume();
        }
        if (rollSpeechBll != null) {
            rollSpeechBll.onResume();
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (mGroupClassFrame3v3Bll != null) {
            mGroupClassFrame3v3Bll.onPause();
        }
        if (videoSpeechBll != null) {
            videoSpeechBll.onPause();
        }
        if (rollSpeechBll != null) {
            rollSpeechBll.onPause();
        }
    }

    @Override
    public void onMessage(String type, String message) {
        super.onMessage(type, message);
        // Messages are ignored when there is no room data or when the body is not a JSON object.
        if (dataStorage == null) {
            return;
        }
        JSONObject dataObj;
        try {
            dataObj = new JSONObject(message);
            JSONObject unityObj = dataObj.optJSONObject(type);
        } catch (Exception e) {
            return;
        }
        if (TextUtils.equals(type, "mode")) {
            String mode = dataObj.optString("mode", "");
            // The mode value is not used; the current class-mode state of the room decides whether
            // the frame is built.
            if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                initBll(mLiveRoomProvider);
            }

        }
        if (mGroupClassFrame3v3Bll != null) {
            mGroupClassFrame3v3Bll.onMessage(type, message);
        }
        // Creation runs before forwarding, so the same message that publishes a speech also
        // reaches the component it just created.
        if ("3v3_appointed_speech".equals(type)) {
            createRollSpeechBll(dataObj);
        }
        if (rollSpeechBll != null) {
            rollSpeechBll.onMessage(type, message);
        }

        if ("3v3_audio_speech".equals(type)) {
            createAudioSpeechBll(dataObj);
        }
        if (audioSpeech3v3Bll != null) {
            audioSpeech3v3Bll.onMessage(type, message);
        }
        if ("160".equals(type)) {
            boolean pub = dataObj.optBoolean("pub");
            String interactId = "";
            if (pub) {
                // The first component created wins, because createVideoSpeechBll also checks for
                // null. A "160" message therefore builds it with different flags than
                // "3v3_collective_speech" would.
                if (videoSpeechBll == null) {
                    videoSpeechBll = new VideoSpeech3v3Bll(this, "3v3_main_class", true, false, 11);
                }
                try {
                    // If interactId is absent, the empty string is passed on.
                    interactId = dataObj.getString("interactId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (videoSpeechBll != null) {
                    videoSpeechBll.setGesture();
                    videoSpeechBll.openVideoSpeech(interactId, false);
                    videoSpeechBll.setAudioInteract("gesture", false);
                }
                // Cancels the earlier auto-stop so each new gesture publish restarts the
                // countdown.
                if (timeOutRun != null) {
                    mHandler.removeCallbacks(timeOutRun);
                }
                // 20 applies only when the module string fails to parse. A parsed module without
                // autoStopSec yields 0, which fires at once. A value of 30 gives a delay of 30 *
                // 1000 = 30000 ms.
                long autoStopSec = 20;
                String videoSpeech = mLiveRoomProvider.getModule("35");
                try {
                    autoStopSec = new JSONObject(videoSpeech).optLong("autoStopSec");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                timeOutRun = new TimeOutRun();
                // The runnable keeps this same JSON object, sets its pub to false and feeds it
                // back through onMessage, which lands in the else branch below.
                timeOutRun.data = dataObj;
                timeOutRun.interactId = interactId;
                mHandler.postDelayed(timeOutRun, autoStopSec * 1000);
            } else {
                // A manual close cancels the pending auto-stop so it cannot close the speech a
                // second time.
                if (timeOutRun != null) {
                    mHandler.removeCallbacks(timeOutRun);
                    timeOutRun = null;
                }
                try {
                    interactId = dataObj.getString("interactId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (videoSpeechBll != null) {
                    videoSpeechBll.closeVideoSpeech(interactId);
                }
            }
        }
        if ("3v3_collective_speech".equals(type)) {
            createVideoSpeechBll(dataObj);
        }
        if (videoSpeechBll != null) {
            // "160" was handled above through direct calls, so it is not forwarded again.
            if (!"160".equals(type)) {
                videoSpeechBll.onMessage(type, message);
            }
        }
        // Runs after every dispatch, so a message that ends class mode is still delivered before
        // the components are released.
        if (!LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            destroyBll();
        }
    }

    /**
     * Destroys each component and clears its reference, so the create methods and initBll can
     * build fresh ones when class mode returns.
     */
    private void destroyBll() {
        if (rollSpeechBll != null) {
            rollSpeechBll.onDestroy();
        }
        rollSpeechBll = null;
        if (videoSpeechBll != null) {
            videoSpeechBll.onDestroy();
        }
        videoSpeechBll = null;
        if (audioSpeech3v3Bll != null) {
            audioSpeech3v3Bll.onDestroy();
        }
        audioSpeech3v3Bll = null;
        if (mGroupClassFrame3v3Bll != null) {
            mGroupClassFrame3v3Bll.onDestroy();
        }
        mGroupClassFrame3v3Bll = null;
    }

    private VideoSpeech3v3Bll videoSpeechBll;

    /**
     * Builds only; a later message with pub false leaves the component in place, and it receives
     * that message through onMessage.
     */
    public void createRollSpeechBll(JSONObject dataObj) {
        JSONObject unityObj = dataObj.optJSONObject("3v3_appointed_speech");
        if (unityObj != null) {
            if (unityObj.optBoolean("pub")) {
                if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                    if (rollSpeechBll == null) {
                        rollSpeechBll = new Group3v3RollSpeechBll(this, "3v3_main_class", mInitModuleJsonStr, mLiveRoomProvider);
                    }
                }
            }
        }
    }

    public void createAudioSpeechBll(JSONObject dataObj) {
        JSONObject unityObj = dataObj.optJSONObject("3v3_audio_speech");
        if (unityObj != null) {
            if (unityObj.optBoolean("pub")) {
                if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                    if (audioSpeech3v3Bll == null) {
                        audioSpeech3v3Bll = new AudioSpeech3v3Bll(this, "3v3_main_class", 11);
                    }
                }
            }
        }
    }

    public void createVideoSpeechBll(JSONObject dataObj) {
        JSONObject unityObj = dataObj.optJSONObject("3v3_collective_speech");
        if (unityObj != null) {
            if (unityObj.optBoolean("pub")) {
                if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                    if (videoSpeechBll == null) {
                        videoSpeechBll = new VideoSpeech3v3Bll(this, "3v3_main_class", true, true, 11);
                    }
                }
            }
        }
    }

    @Override
    public void destroyInteractiveBll() {
        if (rollSpeechBll != null) {
            rollSpeechBll = null;
        }
        if (videoSpeechBll != null) {
            videoSpeechBll.onDestroy();
            videoSpeechBll = null;
        }
        if (audioSpeech3v3Bll != null) {
            audioSpeech3v3Bll.onDestroy();
            audioSpeech3v3Bll = null;
        }
        if (timeOutRun != null) {
            mHandler.removeCallbacks(timeOutRun);
            timeOutRun = null;
        }
    }

    /**
     * Posted on mHandler, so it replays the message on the main thread.
     */
    private class TimeOutRun implements Runnable {
        JSONObject data;
        String interactId;

        @Override
        public void run() {
            try {
                data.put("pub", false);
                onMessage("160", data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private TimeOutRun timeOutRun;
    private Group3v3RollSpeechBll rollSpeechBll;
    private AudioSpeech3v3Bll audioSpeech3v3Bll;
}
