/*
 * Item for a line read by another participant. Each bind resets the avatar, name and text, then
 * switches on the message status. Status 2 starts the avatar countdown and, when either the whole
 * list or this line's role is a robot, plays the line's recorded voice. Statuses 3, 5 and 6 call
 * restore on the avatar, and 3 and 6 also show stars. When robot playback ends, or its timed wait
 * runs out, robotReadEnd calls readNext, which tells the page through mReadHandler to read the
 * next line.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.item;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.IRolePlayActionThree;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.RolePlayerPagerThree;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.CountDownHeadImageView;

/**
 * 他人item（语音）：轮到时倒计时，人机时播放该句的录音，放完（或没有录音时到时）通知列表读下一句；
 * 读完后可以给对方点赞
 */
public class RolePlayerOtherItemThree extends RolePlayerItemThree {
    private CountDownHeadImageView civUserHead;
    private TextView tvUserNickName;
    private TextView tvMessageContent;
    private ImageView ivDZ;
    /**
     * Handler owned by the list page; sending READ_MESSAGE to it moves the dialogue on. When it is
     * null, nothing is sent.
     */
    private final Handler mReadHandler;
    /**
     * Set for the whole list. A line's role can also be marked as a robot, and either one makes
     * the line play back automatically.
     */
    private final boolean isRobot;
    private final int uiStyle;
    private AudioPlayerManager mAudioPlayerManager;
    /**
     * The message robot playback was started for. readNext checks this message's status, not the
     * currently bound mEntity.
     */
    private RolePlayerEntity.RolePlayerMessage readingMessage;

    /**
     * Posted through LiveMainHandler after audio completes, after an error, or after the timed
     * wait. It is removed before each new playback and in stopVoicePlay.
     */
    private final Runnable robotReadEnd = new Runnable() {
        @Override
        public void run() {
            readNext();
        }
    };

    public RolePlayerOtherItemThree(Context context, ILiveRoomProvider liveRoomProvider, IRolePlayActionThree rolePlayAction,
                                    Handler readHandler, boolean isRobot, int uiStyle, int totalSize, boolean isPrimary) {
        super(context, rolePlayAction);
        this.mReadHandler = readHandler;
        this.isRobot = isRobot;
        this.uiStyle = uiStyle;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_live_roleplayer_other_voice_three_new;
    }

    @Override
    public void initViews(View view) {
        civUserHead = view.findViewById(R.id.civ_live_roleplayer_message_user_head);
        tvUserNickName = view.findViewById(R.id.tv_live_roleplayer_message_username);
        tvMessageContent = view.findViewById(R.id.tv_live_roleplayer_message_voice_content);
        ivDZ = view.findViewById(R.id.iv_live_roleplayer_message_dz);
        initStartView(view);
    }

    @Override
    public void bindListener() {
        ivDZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEntity != null) {
                    // Reports the like with this line's position and the speaker's student id,
                    // then hides the button until the item is bound again.
                    mRolePlayBll.toOtherDZ(mEntity.getPosition(), mEntity.getRolePlayer().getStuId());
                    ivDZ.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void updateViews(RolePlayerEntity.RolePlayerMessage rolePlayerMessage, int position, Object object) {
        super.updateViews(rolePlayerMessage, position, object);
        updateUserHeadImage(civUserHead, rolePlayerMessage.getRolePlayer().getHeadImg());
        tvUserNickName.setText(rolePlayerMessage.getRolePlayer().getNickName());
        tvMessageContent.setText(rolePlayerMessage.getReadMsg());
        // The text color is reset on every bind because status 2 changes it and views are
        // recycled.
        tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
        civUserHead.setBeginCountdownTime(false);
        boolean robotRead = isRobot || rolePlayerMessage.getRolePlayer().isRobot();
        ivDZ.setVisibility(View.GONE);
        switch (rolePlayerMessage.getMsgStatus()) {
            case 2:
                tvMessageContent.setTextColor(Color.parseColor(uiStyle == 1 ? "#108479" : "#e85c84"));
                civUserHead.setFinishBorderColor(Color.parseColor("#C8E7D4"));
                civUserHead.setUnFinishBorderColor(Color.parseColor(uiStyle == 1 ? "#36BC9B" : "#F2658D"));
                // Both times are multiplied by 1000 before being passed, so maxReadTime 8 becomes
                // 8000.
                civUserHead.startCountDown(rolePlayerMessage.getMaxReadTime() * 1000, rolePlayerMessage.getEndReadTime() * 1000,
                        new CountDownHeadImageView.countDownTimeImpl() {
                            @Override
                            public void countTime(long time) {
                                // Each tick writes the reported time back into the message's
                                // endReadTime, which the next bind passes to startCountDown again.
                                rolePlayerMessage.setEndReadTime((int) time);
                            }
                        });
                // Automatic playback starts only while the line is in status 2.
                if (robotRead) {
                    robotRead(rolePlayerMessage);
                }
                break;
            case 3:
                civUserHead.restore();
                showSpeechStar();
                // 真人读完后可以点赞
                ivDZ.setVisibility(robotRead ? View.GONE : View.VISIBLE);
                break;
            case 6:
                civUserHead.restore();
                showSpeechStar();
                break;
            case 5:
                civUserHead.restore();
                break;
            default:
                break;
        }
    }

    /**
     * 人机：播放这一句的录音，没有录音时按朗读时长等待
     */
    private void robotRead(RolePlayerEntity.RolePlayerMessage message) {
        // Any previous player is stopped and released, and any pending advance is removed. A
        // rebind during status 2 therefore restarts playback instead of running two playbacks side
        // by side.
        relaseAudioPlay();
        LiveMainHandler.removeCallbacks(robotReadEnd);
        readingMessage = message;
        if (TextUtils.isEmpty(message.getWebVoiceUrl())) {
            // With no voice url, the line advances after the full read time: maxReadTime 6 waits
            // 6000 ms. The 1000L keeps the product a long.
            LiveMainHandler.postDelayed(robotReadEnd, message.getMaxReadTime() * 1000L);
            return;
        }
        mAudioPlayerManager = AudioPlayerManager.get(ContextManager.getApplication());
        mAudioPlayerManager.start(message.getWebVoiceUrl(), new PlayerCallback() {
            @Override
            public void onCompletion(Object o, AudioPlayerManager audioPlayerManager) {
                // Completion advances at once, posted through LiveMainHandler like the other
                // paths.
                LiveMainHandler.post(robotReadEnd);
            }

            @Override
            public void onError(String s, Object o, AudioPlayerManager audioPlayerManager) {
                super.onError(s, o, audioPlayerManager);
                // A failed playback falls back to the same timed wait as a missing url, counted
                // from the moment of the error.
                LiveMainHandler.postDelayed(robotReadEnd, message.getMaxReadTime() * 1000L);
            }
        });
    }

    private void readNext() {
        // Advances only if the message being read is still in status 2. If its status changed
        // while the audio played or the timer waited, no READ_MESSAGE is sent.
        if (mReadHandler != null && readingMessage != null && readingMessage.getMsgStatus() == 2) {
            mReadHandler.sendEmptyMessage(RolePlayerPagerThree.READ_MESSAGE);
        }
    }

    public void stopVoicePlay() {
        // This cancels the pending advance and stops the player but keeps the reference.
        // relaseAudioPlay instead also releases the player and nulls the field, but leaves
        // robotReadEnd scheduled.
        LiveMainHandler.removeCallbacks(robotReadEnd);
        if (mAudioPlayerManager != null) {
            mAudioPlayerManager.stop();
        }
    }

    public void relaseAudioPlay() {
        if (mAudioPlayerManager != null) {
            mAudioPlayerManager.stop();
            mAudioPlayerManager.release();
            mAudioPlayerManager = null;
        }
    }
}
