/*
 * Runs the roll-call animation on a UnityControler and plays matching voice clips at the same
 * time. playAction runs bottom_in and then the business animation, while playInOrOut (also fired
 * by the action text's click) runs left_in and then left_out. Each animation's finish or error
 * reports to the RollCallBack. Audio playback goes through a pool thread that replaces any earlier
 * AudioRollCallPlay. When the clips end, playBottomOut runs, unless playInOrOut cleared the
 * isPlayBottomOut flag, which makes that single call skip the animation and restore the flag.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.pager;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.config.RollCallConfig;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.listener.RollCallBack;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.utils.AudioRollCallPlay;
import com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.utils.RollCallUtils;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveThreadPoolExecutor;
import com.evrirex.ui.widget.unity.OnPlayListener;
import com.evrirex.ui.widget.unity.UnityControler;

import java.util.List;

public class RollCallPager extends BasePager {

    UnityControler ivUnityController;
    RollCallBack rollCallBack;
    /**
     * Starts true, so a bottom_out that follows playAction is played; playInOrOut sets it false.
     */
    boolean isPlayBottomOut = true;
    /**
     * Holds the clip list most recently requested; the sound listener reads it to decide when the
     * clips have ended.
     */
    List<String> audioList;
    AudioRollCallPlay audioRollCallPlay;
    Thread thread;

    public RollCallPager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.pager_groupclass_live_roll_call, null);
        ivUnityController = mView.findViewById(R.id.uc_groupclass_live_roll_call_view);
        TextView tvAction = (TextView) mView.findViewById(R.id.tv_action);
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                playInOrOut(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return mView;
    }

    @Override
    public void initData() {

    }

    public void setRollCallBack(RollCallBack rollCallBack) {
        this.rollCallBack = rollCallBack;
    }

    public void fillData() {
        // Loads the action set from the configured path with /english appended.
        String path = RollCallConfig.LIVE_UNITI_NET_PATH_L + "/english";
        ivUnityController.loadActions(path);
    }

    /**
     * Plays bottom_in first and starts the business animation only when it finishes; on error the
     * business step is skipped and only completion is reported.
     */
    private void playDefaultAction(final int action) {
        ivUnityController.playAction(RollCallUtils.BOTTOM_IN, false, new OnPlayListener() {
            @Override
            public void onFinish(String name) {
                super.onFinish(name);
                playBusinessAction(action);
            }

            @Override
            public void onError(int code, String message) {
                if (rollCallBack != null) {
                    rollCallBack.onComplete();
                }
            }
        });
    }

    /**
     * Audio and animation start together, and completion is reported when the animation ends,
     * without waiting for the audio.
     */
    public void playBusinessAction(int business) {
        String actionString = RollCallUtils.getActionString(business);
        audioList = RollCallUtils.getAudioPath(business);
        playAudio(audioList);
        ivUnityController.playAction(actionString, false, new OnPlayListener() {
            @Override
            public void onFinish(String action) {
                super.onFinish(action);
                if (rollCallBack != null) {
                    rollCallBack.onComplete();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (rollCallBack != null) {
                    rollCallBack.onComplete();
                }
            }
        });
    }


    /**
     * Clears the bottom-out flag before the clips start, so the playBottomOut their end triggers
     * will not play bottom_out after left_out. For example, the click passes 0, which picks clip
     * 4, 5 or 6.
     */
    public void playInOrOut(final int action) {
        audioList = RollCallUtils.getAudioPath(action);
        playAudio(audioList);
        setPlayBottomOut(false);
        ivUnityController.playAction(RollCallUtils.LEFT_IN, false, new OnPlayListener() {
            @Override
            public void onFinish(String action) {
                super.onFinish(action);
                playLeftOutAction();
            }

            @Override
            public void onError(int code, String message) {
                if (rollCallBack != null) {
                    rollCallBack.onComplete();
                }
            }
        });
    }

    public void playLeftOutAction() {
        ivUnityController.playAction(RollCallUtils.LEFT_OUT, false, new OnPlayListener() {
            @Override
            public void onFinish(String action) {
                super.onFinish(action);
                if (rollCallBack != null) {
                    rollCallBack.onComplete();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (rollCallBack != null) {
                    rollCallBack.onComplete();
                }
            }
        });
    }

    /**
     * A false flag swallows one call: it is reset to true and no animation or callback happens.
     * With a true flag, bottom_out plays, and onComplete may then fire after the business
     * animation has already reported it.
     */
    public void playBottomOut() {
        if (!isPlayBottomOut()) {
            setPlayBottomOut(true);
            return;
        }
        ivUnityController.playAction(RollCallUtils.BOTTOM_OUT, false, new OnPlayListener() {
            @Override
            public void onFinish(String action) {
                super.onFinish(action);
                if (rollCallBack != null) {
                    rollCallBack.onComplete();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (rollCallBack != null) {
                    rollCallBack.onComplete();
                }
            }
        });
    }



    /**
     * 播放动画
     */
    public void playAction(int action) {
        playDefaultAction(action);
    }


    /**
     * The list is stored before posting, so the pool task reads the field through getAudioList;
     * two quick calls can both start the newest list.
     */
    private void playAudio(final List<String> audioPath) {
        setAudioList(audioPath);
        LiveThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                destroySoundPlayer();
                createSoundPlayer(getAudioList());
            }
        });
    }

    /**
     * Cancels any current player, then creates a fresh instance, attaching this pager's listener
     * before start so the first clip's end is reported here.
     */
    protected synchronized AudioRollCallPlay createSoundPlayer(List<String> path) {
        if (audioRollCallPlay != null) {
            audioRollCallPlay.cancle();
        }
        audioRollCallPlay = AudioRollCallPlay.getInstance(path);
        audioRollCallPlay.setPlayListener(listener);
        audioRollCallPlay.start();
        return audioRollCallPlay;
    }

    protected synchronized void destroySoundPlayer() {
        if (audioRollCallPlay != null) {
            audioRollCallPlay.cancle();
        }

    }

    /**
     * For a two-clip list (name plus phrase), bottom out follows only the second clip (index 1):
     * [clip, name] ignores index 0 and acts on index 1. Lists of any other size trigger it on
     * every clip's end. It checks the pager's current audioList, which may have been replaced
     * since playback began.
     */
    AudioRollCallPlay.SoundPlayListener listener = new AudioRollCallPlay.SoundPlayListener() {
        @Override
        public void onSoundFinish(int index, int count) {
            if (audioList != null && audioList.size() == 2) {
                if (index == 1) {
                    playBottomOut();
                }
            } else {
                playBottomOut();
            }
        }
    };

    public boolean isPlayBottomOut() {
        return isPlayBottomOut;
    }

    public void setPlayBottomOut(boolean playBottomOut) {
        isPlayBottomOut = playBottomOut;
    }

    public List<String> getAudioList() {
        return audioList;
    }

    public void setAudioList(List<String> audioList) {
        this.audioList = audioList;
    }
}
