/*
 * Base pager for the one-on-one speaking interaction in group classes. The constructor reads the
 * "aiVideo" property and picks three prompt texts, each personalised with the student's name.
 * Before calling playAcc, callers set the interaction state through the setters, above all
 * playback mode and firstIn. playAcc then chooses between bundled sound-pool sounds and downloaded
 * voice clips. For clips, it mutes the video player, plays an optional name clip followed by one
 * randomly chosen speech clip, and lets playNextAcc restore the volume once the chain ends.
 * Subclasses supply the views and their animations.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.aipraise.ReadAACFileThread;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.log.GroupClass1v1Log;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Group1v1BasePager extends LiveBasePager {


    /**
     * Prompt texts filled by initConfigData in the constructor; none of them is ever null after
     * construction.
     */
    public String strSpeakVideo;
    public String strSpeakPraiseVideo;
    public String strSpeakEncourageVideo;


    protected boolean isPlayBack;
    protected String mInteractionId;

    /**
     * Boxed Boolean that is unboxed in playAcc(PLAY_START). It must be set through setFirstIn
     * before a live PLAY_START call.
     */
    protected Boolean firstIn;

    /**
     * Selectors for playAcc, in order: calling the student, praise, and encouragement.
     */
    protected static final int PLAY_START = 0;
    protected static final int PLAY_GREAT = 1;
    protected static final int PLAY_COME_ON = 2;
    protected LiveGetInfo mGetInfo;

    protected GroupHonorGroups3v3 mGroupHonorGroups3v3;
    protected String mRtcToken;

    public Group1v1BasePager(Context context, LiveGetInfo mGetInfo) {
        super(context);
        // mGetInfo must be assigned before initConfigData runs, because that method reads it. Any
        // subclass override of getStandLiveName also runs at this point, before the subclass
        // constructor body.
        this.mGetInfo = mGetInfo;

        //奖励品各个类型文案
        initConfigData();

    }

    /**
     * property读取文案
     */
    private void initConfigData() {


        String aiVideo = mGetInfo.getProperties(188, "aiVideo");
        try {
            // Any exception while parsing or formatting jumps to the catch block. That block
            // resets all three texts, including any already picked from the JSON.
            JSONObject jsonObject = new JSONObject(aiVideo);
            // org.json throws on a missing key rather than returning null. So if
            // "speakPraiseVideo" is absent, the text already picked for strSpeakVideo is also
            // replaced by its default in the catch block.
            JSONArray speakVideo = jsonObject.getJSONArray("speakVideo");
            if (speakVideo != null && speakVideo.length() > 0) {
                Random random = new Random();
                // Picks one template uniformly. For example, with three entries nextInt(3) returns
                // 0, 1 or 2. String.format then inserts the student's name into the template's
                // placeholder.
                int i = random.nextInt(speakVideo.length());
                Object data = speakVideo.get(i);
                strSpeakVideo = data.toString();
                strSpeakVideo = String.format(strSpeakVideo, getStandLiveName(mGetInfo));

            } else {
                strSpeakVideo = getStandLiveName(mGetInfo) + "同学，你被老师点中发言啦";
            }

            JSONArray speakPraiseVideo = jsonObject.getJSONArray("speakPraiseVideo");
            if (speakPraiseVideo != null && speakPraiseVideo.length() > 0) {
                Random random = new Random();
                int i = random.nextInt(speakPraiseVideo.length());
                Object data = speakPraiseVideo.get(i);
                strSpeakPraiseVideo = data.toString();
                strSpeakPraiseVideo = String.format(strSpeakPraiseVideo, getStandLiveName(mGetInfo));

            } else {
                strSpeakPraiseVideo = getStandLiveName(mGetInfo) + "同学，你的发言太棒啦";
            }

            JSONArray speakEncourageVideo = jsonObject.getJSONArray("speakEncourageVideo");
            if (speakEncourageVideo != null && speakEncourageVideo.length() > 0) {
                Random random = new Random();
                int i = random.nextInt(speakEncourageVideo.length());
                Object data = speakEncourageVideo.get(i);
                strSpeakEncourageVideo = data.toString();
                strSpeakEncourageVideo = String.format(strSpeakEncourageVideo, getStandLiveName(mGetInfo));

            } else {
                strSpeakEncourageVideo = getStandLiveName(mGetInfo) + "同学，继续加油呀";
            }

        } catch (Exception e) {
            e.printStackTrace();
            strSpeakVideo = getStandLiveName(mGetInfo) + "同学，你被老师点中发言啦";
            strSpeakPraiseVideo = getStandLiveName(mGetInfo) + "同学，你的发言太棒啦";
            strSpeakEncourageVideo = getStandLiveName(mGetInfo) + "同学，继续加油呀";
        }
    }

    public void setInteractionId(String id) {
        mInteractionId = id;
    }

    public void setPlayBack(boolean isPlayBack) {
        this.isPlayBack = isPlayBack;
    }

    public void setGroupHonorGroups3v3(GroupHonorGroups3v3 groups3v3) {
        this.mGroupHonorGroups3v3 = groups3v3;
    }

    public void setRtcToken(String token) {
        mRtcToken = token;
    }

    public void setFirstIn(Boolean firstIn) {
        this.firstIn = firstIn;
    }


    /**
     * Returns the real name if it is non-empty, otherwise the nickname, otherwise an empty string.
     * In the last case the prompts begin directly with their fixed suffix.
     */
    public String getStandLiveName(LiveGetInfo getInfo) {
        // 优先真实姓名
        if (!XesStringUtils.isEmpty(getInfo.getStuName())) {
            return getInfo.getStuName();
            // 优先昵称
        } else if (!XesStringUtils.isEmpty(getInfo.getNickname())) {
            return getInfo.getNickname();
            // 都没返回，传空串
        } else {
            return "";
        }
    }


    protected GroupHonorStudent mGroupHonorStudent;

    private ReadAACFileThread currentReadAACFileThread;

    protected SoundPoolHelper soundPoolHelper;


    /**
     * Plays nameFile, then plays accFile once nameFile completes. The follow-up call passes "", so
     * the chain is at most two clips. A clip that fails hands on to accFile the same way. Volume is
     * reopened after the last clip completes or fails.
     */
    private void playNextAcc(String nameFile, final String accFile) {
        AudioPlayerManager.get(mContext).start(nameFile, new PlayerCallback() {

            // This flag is kept per clip, so a completion after an error neither starts the next
            // clip again nor reopens volume; onError has done that.
            boolean isError = false;

            @Override
            public void onCompletion(Object model, AudioPlayerManager apm) {
                if (!isError) {
                    if (!TextUtils.isEmpty(accFile)) {
                        playNextAcc(accFile, "");
                    }
                    if (TextUtils.isEmpty(accFile)) {
                        openVolume(true);

                        currentReadAACFileThread = null;
                    }
                }
            }

            @Override
            public void onError(String message, Object model, AudioPlayerManager apm) {
                super.onError(message, model, apm);
                isError = true;
                if (!TextUtils.isEmpty(accFile)) {
                    playNextAcc(accFile, "");
                } else {
                    openVolume(true);
                    currentReadAACFileThread = null;
                }
            }
        });

    }

    /**
     * Lists only the regular files directly inside path, as full path strings. Subdirectories are
     * skipped. If listFiles returns null (path missing or not a directory), the result is an empty
     * list. The order is whatever listFiles returns, so callers that take element 0 get no
     * particular file.
     */
    public static List<String> getFiles(String path) {

        List<String> files = new ArrayList<String>();
        File file = new File(path);
        File[] tempList = file.listFiles();

        if (tempList != null) {
            for (int i = 0; i < tempList.length; i++) {
                if (tempList[i].isFile()) {
                    files.add(tempList[i].toString());
                }
                if (tempList[i].isDirectory()) {
                    //这里就不递归了，
                }
            }
        }
        return files;
    }

    /**
     * Cached on first successful lookup. While the lookup returns null, openVolume retries it on
     * every call.
     */
    BasePlayerFragment videoFragment;

    protected void openVolume(boolean open) {
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            // Both channels go to 1 to restore sound, or to 0 to mute the class video while a clip
            // plays.
            if (open)
                videoFragment.setVolume(1, 1, null);
            else
                videoFragment.setVolume(0, 0, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running reader and restores the volume, so the video is not left muted after the
        // pager is destroyed.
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
     * 播放声音,使用场景:没有音频的时候播放声音
     *
     * @param id
     */
    protected void playSound(int id) {
        // The SoundPoolHelper is created lazily on first use and released in onDestroy.
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        soundPoolHelper.playMusic(id, 1f, false);
    }


    /**
     * 播放音频,使用场景，播放了点名音频，再允许奖励音频
     *
     * @param type
     */
    protected void playAcc(int type) {
        if (type == PLAY_START) {
            // Name clips and speech clips are both found in folders keyed by mGetInfo.getId()
            // combined with the current student's id. Clips are therefore per lesson and per
            // student.
            List<String> nameFiles = getFiles(DownloadFiler.getStuNameDir(mGetInfo.getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            List<String> accFiles = getFiles(DownloadFiler.get1v1SpeakVideoDir(mGetInfo.getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            // Downloaded clips play only when live (not in playback), on the first entry, and when
            // at least one speech clip exists. In every other case the bundled selection sound
            // plays instead.
            if (!isPlayBack && firstIn && accFiles.size() > 0) {
                // Muting happens before playback starts. playNextAcc restores the volume after the
                // last clip completes or fails.
                openVolume(false);
                Random random = new Random();
                int anInt = random.nextInt(accFiles.size());
                if (nameFiles.size() > 0) {
                    // The first listed name clip plays ahead of the randomly chosen speech clip.
                    // For example, with four speech clips, nextInt(4) selects index 0 to 3.
                    // Without a name clip, only the speech clip plays.
                    playNextAcc(nameFiles.get(0), accFiles.get(anInt));
                } else {
                    playNextAcc(accFiles.get(anInt), "");
                }
                // The clip choice is logged under the 1v6 or the 3v3 event type, chosen by the
                // class type.
                if (BusinessLiveUtil.is1v6Class(mGetInfo)) {
                    GroupClass1v1Log.choose(mContext, GroupClass1v1Log.EventType_1v6);
                } else {
                    GroupClass1v1Log.choose(mContext, GroupClass1v1Log.EventType_3v3);
                }
            } else {
                playSound(R.raw.live_business_group_1v1_select);
            }
        } else if (type == PLAY_GREAT) {
            List<String> nameFiles = getFiles(DownloadFiler.getStuNameDir(mGetInfo.getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            List<String> accFiles = getFiles(DownloadFiler.get1v1PraiseVideoDir(mGetInfo.getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            // Praise does not check firstIn; it needs only live mode and at least one praise clip.
            if (!isPlayBack && accFiles.size() > 0) {
                openVolume(false);
                Random random = new Random();
                int anInt = random.nextInt(accFiles.size());
                if (nameFiles.size() > 0) {
                    playNextAcc(nameFiles.get(0), accFiles.get(anInt));
                } else {
                    playNextAcc(accFiles.get(anInt), "");
                }
                if (BusinessLiveUtil.is1v6Class(mGetInfo)) {
                    GroupClass1v1Log.praise(mContext, GroupClass1v1Log.EventType_1v6);
                } else {
                    GroupClass1v1Log.praise(mContext, GroupClass1v1Log.EventType_3v3);
                }
            } else {
                playSound(R.raw.live_business_group_1v1_great);
            }
        } else if (type == PLAY_COME_ON) {
            List<String> nameFiles = getFiles(DownloadFiler.getStuNameDir(mGetInfo.getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            List<String> accFiles = getFiles(DownloadFiler.get1v1EncourageVideoDir(mGetInfo.getId() + UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            // Encouragement follows the same path as praise, but reads clips from the encourage
            // folder and falls back to its own bundled sound.
            if (!isPlayBack && accFiles.size() > 0) {
                openVolume(false);
                Random random = new Random();
                int anInt = random.nextInt(accFiles.size());
                if (nameFiles.size() > 0) {
                    playNextAcc(nameFiles.get(0), accFiles.get(anInt));
                } else {
                    playNextAcc(accFiles.get(anInt), "");
                }
                if (BusinessLiveUtil.is1v6Class(mGetInfo)) {
                    GroupClass1v1Log.praise(mContext, GroupClass1v1Log.EventType_1v6);
                } else {
                    GroupClass1v1Log.praise(mContext, GroupClass1v1Log.EventType_3v3);
                }
            } else {
                playSound(R.raw.live_business_group_1v1_comeon);
            }
        }
    }


    public abstract void start();

    public void removeCallbacks() {
    }



    public abstract void showStartView();

    public abstract void showMoveView();

    /**
     * Shows the message layout when the argument is true and sets it to GONE otherwise. Nothing
     * happens if no ILiveMsgService is registered for the context or mGetInfo is null.
     */
    protected void setMsgPagerVisibility(boolean isEndContainerAdd) {
        ILiveMsgService msgService = ProxUtil.getProxUtil().get(mContext, ILiveMsgService.class);
        if (msgService != null && mGetInfo != null) {
            msgService.setMsgLayoutVisibility(isEndContainerAdd ? View.VISIBLE : View.GONE);
        }
    }


    public abstract void CloseView();

    /**
     * Each call returns a new cubic Bezier curve. Its second control point's y of 1.3 makes the
     * scale overshoot past the target before settling at 1.
     */
    public PathInterpolator getScaleInterpolator() {
        return new PathInterpolator(0.3f, 1.3f, 0.3f, 1.0f);
    }

    /**
     * These control points match the CSS "ease" curve: a gentle start, a fast middle and a soft
     * stop.
     */
    public PathInterpolator getMoveInterpolator() {
        return new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    }

    public void updateItemEnergyView(int position, int energy) {
    }
}
