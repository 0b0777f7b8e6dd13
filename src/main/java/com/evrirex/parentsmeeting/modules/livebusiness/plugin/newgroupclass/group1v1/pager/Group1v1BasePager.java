/*
 * Base view for the one-on-one speaking pop-up; subclasses supply the layout and the start, move
 * and close steps. At construction it picks the spoken prompt texts from the plugin's aiVideo
 * config. Later, playAcc plays the student's downloaded name clip followed by a start, praise or
 * encouragement clip. While these play it turns the player volume down to 0 and raises it back to
 * 100 afterwards. If the clips are not available it plays a bundled sound instead. Clips come from
 * download folders tied to the plan and the student, and getPraiseIndex rotates through them
 * separately for each sound type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.animation.PathInterpolator;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.aipraise.ReadAACFileThread;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.bll.Group1v1Action;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.log.GroupClass1v1Log;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Group1v1BasePager extends BaseLivePluginView {

    public ILiveRoomProvider mILiveRoomProvider;
    public BaseLivePluginDriver mBaseLivePluginDriver;
    /**
     * 是否是6人同上
     */
    public boolean is1v6Class;
    protected GroupHonorStudent mGroupHonorStudent;
    protected GroupHonorGroups3v3 mGroupHonorGroups3v3;
    /**
     * 回放标志
     */
    protected boolean isPlayBack;
    /**
     * The sound types playAcc accepts; they are also the keys of typeIndexMap.
     */
    protected static final int PLAY_START = 0, PLAY_GREAT = 1, PLAY_COME_ON = 2;
    /**
     * Boxed flag that only gates the personal start clip. The praise and encouragement clips
     * ignore it.
     */
    protected Boolean firstIn;
    protected String mRtcToken;
    protected String mInteractionId;
    public IRtcRoom rtcRoom;
    public Group1v1Action mGroup1v1Action;
    /*** 声音播放 */
    protected SoundPoolHelper soundPoolHelper;
    /**
     * Prompt texts set in initConfigData, each with the student's display name filled in or
     * prefixed.
     */
    public String strSpeakVideo, strSpeakPraiseVideo, strSpeakEncourageVideo;
    private int praiseIndex;

    /**
     * initConfigData runs last because it reads mBaseLivePluginDriver and the user name through
     * mILiveRoomProvider, which are assigned just above.
     */
    public Group1v1BasePager(ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, boolean is1v6Class,
                             Group1v1Action group1v1Action, int layoutId) {
        super(iLiveRoomProvider.getWeakRefContext().get(), layoutId);
        mILiveRoomProvider = iLiveRoomProvider;
        mBaseLivePluginDriver = baseLivePluginDriver;
        this.is1v6Class = is1v6Class;
        mGroup1v1Action = group1v1Action;
        initConfigData();
    }

    /**
     * Same setup as the other constructor, but no layout id is passed to the base view.
     */
    public Group1v1BasePager(ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, boolean is1v6Class,
                             Group1v1Action group1v1Action) {
        super(iLiveRoomProvider.getWeakRefContext().get());
        mILiveRoomProvider = iLiveRoomProvider;
        mBaseLivePluginDriver = baseLivePluginDriver;
        this.is1v6Class = is1v6Class;
        mGroup1v1Action = group1v1Action;
        initConfigData();
    }

    public abstract void start();

    public abstract void showStartView();

    public abstract void showMoveView();

    public abstract void CloseView();


    /**
     * Holds the clip index last chosen for each sound type, so repeated prompts of one type rotate
     * through the folder instead of repeating the same clip.
     */
    private HashMap<Integer, Integer> typeIndexMap;

    /**
     * Each prompt is a random entry of its config array, used as a format string with the display
     * name as its argument, so an entry of the form "%s ..." gets the name in place of %s. An
     * empty array gives the built-in default text instead.
     */
    private void initConfigData() {
        typeIndexMap = new HashMap<>();
        String initModuleJsonStr = mBaseLivePluginDriver.getInitModuleJsonStr();
        String aiVideo = LivePluginConfigUtil.getStringValue(initModuleJsonStr, "aiVideo");
        try {
            // If aiVideo is missing or is not JSON, or any of the three arrays is missing, an
            // exception is thrown and the catch sets all three defaults. This replaces any prompt
            // that was already picked.
            JSONObject jsonObject = new JSONObject(aiVideo);
            JSONArray speakVideo = jsonObject.getJSONArray("speakVideo");
            if (speakVideo != null && speakVideo.length() > 0) {
                // nextInt(length) returns 0..length-1, so with 3 entries index 0, 1 or 2 is
                // picked, each equally likely.
                strSpeakVideo = speakVideo.get(new Random().nextInt(speakVideo.length())).toString();
                strSpeakVideo = String.format(strSpeakVideo, getStandLiveName());
            } else {
                strSpeakVideo = getStandLiveName() + "同学，你被老师点中发言啦";
            }

            JSONArray speakPraiseVideo = jsonObject.getJSONArray("speakPraiseVideo");
            if (speakPraiseVideo != null && speakPraiseVideo.length() > 0) {
                strSpeakPraiseVideo = speakPraiseVideo.get(new Random().nextInt(speakPraiseVideo.length())).toString();
                strSpeakPraiseVideo = String.format(strSpeakPraiseVideo, getStandLiveName());
            } else {
                strSpeakPraiseVideo = getStandLiveName() + "同学，你的发言太棒啦";
            }
            JSONArray speakEncourageVideo = jsonObject.getJSONArray("speakEncourageVideo");
            if (speakEncourageVideo != null && speakEncourageVideo.length() > 0) {
                strSpeakEncourageVideo = speakEncourageVideo.get(new Random().nextInt(speakEncourageVideo.length())).toString();
                strSpeakEncourageVideo = String.format(strSpeakEncourageVideo, getStandLiveName());
            } else {
                strSpeakEncourageVideo = getStandLiveName() + "同学，继续加油呀";
            }
        } catch (Exception e) {
            e.printStackTrace();
            strSpeakVideo = getStandLiveName() + "同学，你被老师点中发言啦";
            strSpeakPraiseVideo = getStandLiveName() + "同学，你的发言太棒啦";
            strSpeakEncourageVideo = getStandLiveName() + "同学，继续加油呀";
        }
    }

    public void setInteractionId(String interactionId) {
        this.mInteractionId = interactionId;
    }

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    public void setGroupHonorGroups3v3(GroupHonorGroups3v3 groupHonorGroups3v3) {
        this.mGroupHonorGroups3v3 = groupHonorGroups3v3;
    }

    public void setRtcToken(String mRtcToken) {
        this.mRtcToken = mRtcToken;
    }

    public void setFirstIn(Boolean first) {
        firstIn = first;
    }

    /**
     * Read fresh from the room's user info on every call, so each prompt uses the name current at
     * that moment.
     */
    public String getStandLiveName() {
        return mILiveRoomProvider.getDataStorage().getUserInfo().getShowName();
    }

    /**
     * Cleared when the last clip of a chain ends. If it is still set, onDestroy stops it and
     * restores the volume.
     */
    private ReadAACFileThread currentReadAACFileThread;

    /**
     * Plays url, then callFilePath once url completes. The follow-up is called with an empty path,
     * so the chain never goes past two clips. A clip that fails hands on to the follow-up the same
     * way. Volume is reopened after the last clip completes or fails.
     */
    private void playNextAcc(final String url, final String callFilePath) {
        AudioPlayerManager.get(mContext).start(url, new PlayerCallback() {
            boolean isError;

            @Override
            public void onCompletion(Object o, AudioPlayerManager audioPlayerManager) {
                // After an error, onError has already handed on or reopened the volume.
                if (!isError) {
                    handOn();
                }
            }

            @Override
            public void onError(String s, Object o, AudioPlayerManager audioPlayerManager) {
                super.onError(s, o, audioPlayerManager);
                isError = true;
                handOn();
            }

            private void handOn() {
                if (!TextUtils.isEmpty(callFilePath)) {
                    playNextAcc(callFilePath, "");
                } else {
                    openVolume(true);
                    currentReadAACFileThread = null;
                }
            }
        });
    }

    /**
     * Collects only the plain files directly inside Path and skips subfolders. The list follows
     * listFiles order, so playAcc's get(0) takes whichever file comes first. A missing folder
     * makes listFiles return null, which gives an empty list.
     */
    public static List<String> getFiles(String Path) {
        List<String> files = new ArrayList<String>();
        File realFile = new File(Path);
        File[] subfiles = realFile.listFiles();
        if (subfiles != null) {
            for (int i = 0; i < subfiles.length; i++) {
                if (subfiles[i].isFile()) {     // 判断是文件还是文件夹
                    files.add(subfiles[i].toString());
                }
            }
        }

        return files;
    }

    /**
     * The bridge call is tagged with this view's runtime class; open sets the volume to 100 and
     * closed sets it to 0.
     */
    protected void openVolume(boolean open) {
        if (open) {
            PlayerActionBridge.setVolume(getClass(), 100.0f);
        }else {
            PlayerActionBridge.setVolume(getClass(), 0);
        }
    }

    /**
     * The volume is restored here only when a clip chain is still recorded. The sound helper
     * exists only if playSound has run at least once.
     */
    public void onDestroy() {
        if (currentReadAACFileThread != null) {
            currentReadAACFileThread.stopRun();
            currentReadAACFileThread = null;
            openVolume(true);
        }
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }

    /**
     * The helper is created on first use and reused for every later sound.
     */
    protected void playSound(int resid) {
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        soundPoolHelper.playMusic(resid, 1, false);
    }

    /**
     * For each type the downloaded clips are tried first: with a name clip the chain is name then
     * prompt, and without one it is the prompt alone. In playback mode, or when the prompt folder
     * is empty, the bundled sound plays instead and no log event is sent. The start type also
     * needs firstIn to be true.
     */
    protected void playAcc(int stype) {
        if (stype == PLAY_START) {
            // Both folders are keyed by the plan id combined with the student id, so they hold
            // clips for this lesson and this student.
            List<String> filesName = getFiles(DownloadFiler.getStuNameDir(mILiveRoomProvider.getDataStorage().getPlanInfo().getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            List<String> speakVideo = getFiles(DownloadFiler.get1v1SpeakVideoDir(mILiveRoomProvider.getDataStorage().getPlanInfo().getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            // firstIn is unboxed here whenever this is not a playback, so setFirstIn must have
            // been called before a live start.
            if (!isPlayBack && firstIn && speakVideo.size() > 0) {
                // Volume goes to 0 before the clip starts. playNextAcc raises it again after the
                // last clip completes or fails.
                openVolume(false);
                int index = getPraiseIndex(stype, speakVideo.size());
                if (filesName.size() > 0) {
                    playNextAcc(filesName.get(0), speakVideo.get(index));
                } else {
                    playNextAcc(speakVideo.get(index), "");
                }
                // The show event is logged when the personal clip starts, not when it finishes.
                if (is1v6Class) {
                    GroupClass1v1Log.choose(mBaseLivePluginDriver.getDLLogger(), GroupClass1v1Log.EventType_1v6);
                } else {
                    GroupClass1v1Log.choose(mBaseLivePluginDriver.getDLLogger(), GroupClass1v1Log.EventType_3v3);
                }
            } else {
                playSound(R.raw.live_business_group_1v1_select);
            }
        } else if (stype == PLAY_GREAT) {
            List<String> filesName = getFiles(DownloadFiler.getStuNameDir(mILiveRoomProvider.getDataStorage().getPlanInfo().getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            List<String> speakPraiseVideo = getFiles(DownloadFiler.get1v1PraiseVideoDir(mILiveRoomProvider.getDataStorage().getPlanInfo().getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));

            if (!isPlayBack && speakPraiseVideo.size() > 0) {
                openVolume(false);
                int index = getPraiseIndex(stype, speakPraiseVideo.size());
                if (filesName.size() > 0) {
                    playNextAcc(filesName.get(0), speakPraiseVideo.get(index));
                } else {
                    playNextAcc(speakPraiseVideo.get(index), "");
                }
                if (is1v6Class) {
                    GroupClass1v1Log.praise(mBaseLivePluginDriver.getDLLogger(), GroupClass1v1Log.EventType_1v6);
                } else {
                    GroupClass1v1Log.praise(mBaseLivePluginDriver.getDLLogger(), GroupClass1v1Log.EventType_3v3);
                }
            } else {
                playSound(R.raw.live_business_group_1v1_great);
            }
        } else if (stype == PLAY_COME_ON) {
            List<String> filesName = getFiles(DownloadFiler.getStuNameDir(mILiveRoomProvider.getDataStorage().getPlanInfo().getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            List<String> speakVideo = getFiles(DownloadFiler.get1v1EncourageVideoDir(mILiveRoomProvider.getDataStorage().getPlanInfo().getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            if (!isPlayBack && speakVideo.size() > 0) {
                openVolume(false);
                int index = getPraiseIndex(stype, speakVideo.size());
                if (filesName.size() > 0) {
                    playNextAcc(filesName.get(0), speakVideo.get(index));
                } else {
                    playNextAcc(speakVideo.get(index), "");
                }
                // The encouragement clip logs the same praise event as PLAY_GREAT.
                if (is1v6Class) {
                    GroupClass1v1Log.praise(mBaseLivePluginDriver.getDLLogger(), GroupClass1v1Log.EventType_1v6);
                } else {
                    GroupClass1v1Log.praise(mBaseLivePluginDriver.getDLLogger(), GroupClass1v1Log.EventType_3v3);
                }
            } else {
                playSound(R.raw.live_business_group_1v1_comeon);
            }
        }
    }

    /**
     * 获取当前选中的语音索引
     *
     * @param stype     播放类型
     * @param listSize  文件列表大小
     * @return  当前选中语音索引
     */
    private int getPraiseIndex(int stype, int listSize) {
        int typeIndex;
        if (!typeIndexMap.containsKey(stype)) {
            // The first call for a type picks a random start in 0..listSize-1. Later calls step
            // forward by one and wrap to 0, so with size 3 and a start of 2 the sequence is 2, 0,
            // 1, 2. If the folder shrinks, an out-of-range step also resets to 0. Callers only
            // reach this with listSize above 0.
            typeIndex = (int) (Math.random() * listSize);
            typeIndexMap.put(stype, typeIndex);
        } else {
            typeIndex = typeIndexMap.get(stype) + 1;
            if (typeIndex >= listSize) {
                typeIndex = 0;
            }
            typeIndexMap.put(stype, typeIndex);
        }
        return typeIndex;
    }

    /**
     * Empty hook for subclasses that post delayed work.
     */
    public void removeCallbacks() {

    }

    protected void setMsgPagerVisibility(boolean visibility) {
        // The flag is inverted before sending: false sends 1 and true sends 0.
        MessageActionBridge.questionShow(getClass(), !visibility ? 1 : 0);
    }

    /*----------------------------音视频------------------------------------*/

    public void onRemoteVideoStateChanged(long uid, int state) {

    }

    /**
     * These RTC callbacks are empty hooks that subclasses override as needed.
     */
    public void localUserJoin(long uid) {

    }

    public void remoteFirstVideoRecve(long uid) {

    }

    public void reportAudioVolumeOfSpeakerRtc(long uid, int volume) {

    }

    public void initAudioAndVideoState() {
    }

    public void didOffline(long uid) {
    }

    public void updateItemEnergyView(int position, final int energy) {
    }

    public GroupClassUserRtcStatus getUserRtcStatus(long userId) {
        // Looks up the user's RTC status under the "group_1v1" key, typed as
        // GroupClassUserRtcStatus.
        return mILiveRoomProvider.getRtcBridge().getUserStatus("group_1v1", userId, GroupClassUserRtcStatus.class);
    }

    public PathInterpolator getScaleInterpolator() {
        // The control point y of 1.3 pushes the curve above 1, so a scale animation using it grows
        // past its target before settling back.
        PathInterpolator pathInterpolator = new PathInterpolator(0.3f, 1.3f, 0.3f, 1.0f);
        return pathInterpolator;
    }

    public PathInterpolator getMoveInterpolator() {
        // Both control point y values stay between 0 and 1, so moves ease in and out without
        // overshoot.
        return new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    }
}
