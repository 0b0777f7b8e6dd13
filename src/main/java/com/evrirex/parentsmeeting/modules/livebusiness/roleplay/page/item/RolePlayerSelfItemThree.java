/*
 * Renders one role-play chat message spoken by the local user as a list item whose look follows
 * the message's status code, and which can replay the user's recorded voice. updateViews is the
 * entry point on each bind: it fills avatar, name and text, then switches on the status to show a
 * live reading countdown, a replay-ready bubble or a hidden row. Tapping the bubble of a status-6
 * message goes through voiceClick, which sends the item position to mReadHandler and streams the
 * web voice URL through an AudioPlayerManager. mIsPlaying and mAudioPlayerManager are shared by
 * the click guard, the player callbacks and the public stop and release methods, while
 * speechPhoneScore and its click variant color the sentence by per-word or overall score.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.page.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.IRolePlayActionThree;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.log.RolePlayLog;
import com.evrirex.parentsmeeting.modules.livevideo.betterme.contract.BetterMeContract;
import com.evrirex.parentsmeeting.modules.livevideo.betterme.entity.StuSegmentEntity;
import com.evrirex.parentsmeeting.modules.livevideo.betterme.utils.BetterMeUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.CountDownHeadImageView;

/**
 * Extends RolePlayerItemThree, from which mEntity, mContext, logger, initStartView, showSpeechStar
 * and updateUserHeadImage are inherited.
 */
public class RolePlayerSelfItemThree extends RolePlayerItemThree {
    private ImageView ivVoiceAnimtor;
    private CountDownHeadImageView civUserHead;
    private TextView tvUserNickName;
    private TextView tvMessageContent;
    /**
     * Non-null only from voiceClick until completion or a release; onStop and onError leave it
     * set, so relasePlayer or relaseAudioPlay is what frees it in those cases.
     */
    private AudioPlayerManager mAudioPlayerManager;
    private TextView tvCountTime;
    private View vVoiceMain;
    /**
     * Adapter position from the latest updateViews, sent as msg.obj by sendCurItemIndex.
     */
    private int mPosition;
    private RelativeLayout rlMain;
    /**
     * True from onPreparing or a status-2 bind until a player callback or a status-6 bind clears
     * it; while true, taps on the bubble are ignored.
     */
    private boolean mIsPlaying = false;
    private ImageView ivUserSegment;
    private final LiveAndBackDebug liveAndBackDebug;
    /**
     * A value of 1 picks the first bubble drawable and name color of each pair used below, any
     * other value the second.
     */
    private final int uiStyle;
    private final int totalSize;
    /**
     * Receives a what=500 message carrying this item's position when replay starts; when null,
     * nothing is sent.
     */
    private final Handler mReadHandler;

    public RolePlayerSelfItemThree(Context context, IRolePlayActionThree iRolePlayAction,
                                   Handler mReadHandler, int uiStyle, int totalSize) {
        super(context, iRolePlayAction);
        this.mReadHandler = mReadHandler;
        // Looked up once per item and passed to RolePlayLog.sno8 each time the user taps to
        // replay.
        liveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
        this.uiStyle = uiStyle;
        this.totalSize = totalSize;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_live_roleplayer_self_voice_three;
    }

    @Override
    public void initViews(View rootView) {
        civUserHead = rootView.findViewById(R.id.civ_live_roleplayer_message_user_head);
        ivUserSegment = rootView.findViewById(R.id.iv_live_roleplayer_message_user_segment);
        tvUserNickName = rootView.findViewById(R.id.tv_live_roleplayer_message_username);
        ivVoiceAnimtor = rootView.findViewById(R.id.iv_live_roleplayer_message_voice_main);
        vVoiceMain = rootView.findViewById(R.id.rl_live_roleplayer_message_voice_main);
        tvMessageContent = rootView.findViewById(R.id.tv_live_roleplayer_message_voice_content);
        tvCountTime = rootView.findViewById(R.id.tv_live_roleplayer_message_counttime);
        rlMain = rootView.findViewById(R.id.rl_live_roleplayer_message_main);
        initStartView(rootView);
        // The segment badge starts hidden; updateViews only draws into it when a BetterMe
        // presenter with a segment entity is available.
        ivUserSegment.setVisibility(View.INVISIBLE);
    }

    @Override
    public void bindListener() {
        vVoiceMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored without bound data, and also while audio or a live reading is
                // in progress.
                if (mEntity == null) {
                    logger.i("数据为空");
                    return;
                }
                if (mIsPlaying) {
                    logger.i("语音正在播放中，请不要重复点击");
                    return;
                }
                // Only status-6 messages are replayable; a tap on any other status does nothing.
                if (mEntity.getMsgStatus() == 6) {
                    // Both a non-empty voice URL and an available network are required because the
                    // audio is streamed from the web URL; otherwise a toast is shown and both
                    // conditions are logged.
                    if (TextUtils.isEmpty(mEntity.getWebVoiceUrl()) == false && NetWorkHelper.isNetworkAvailable(mContext)) {
                        logger.i("点击自己语音：url  = " + mEntity.getWebVoiceUrl());
                        voiceClick();
                    } else {
                        XesToastUtils.showToast(mContext, "没有检测到音频文件");
                        if (mEntity != null) {
                            logger.i("点击自己语音：url = " + mEntity.getWebVoiceUrl() +
                                    " NetWorkHelper.isNetworkAvailable(mContext) = " +
                                    NetWorkHelper.isNetworkAvailable(mContext));
                        }
                    }
                }
            }
        });
    }

    private void voiceClick() {
        logger.i(" 点击播放音频，记录日志 ");
        // Recolors the sentence with the click palette before playback, matching the reading
        // bubble set just below.
        speechPhoneScoreWhenClick();
        RolePlayLog.sno8(liveAndBackDebug, mEntity, mContext);
        ivVoiceAnimtor.setBackgroundResource(R.drawable.animlst_livevideo_roleplayer_self_voice_white_anim_new);
        vVoiceMain.setBackgroundResource(uiStyle == 1 ? R.drawable.livevideo_roleplay_bubble_me_reading_new : R.drawable.livevideo_roleplay_stand_bubble_me_reading_new);
        // The cast relies on the drawable just set being an animation list; starting only when not
        // already running avoids restarting its frames.
        AnimationDrawable animationDrawable = (AnimationDrawable) ivVoiceAnimtor.getBackground();
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
        // The host learns this item's position before the player is started.
        sendCurItemIndex();
        mAudioPlayerManager = AudioPlayerManager.get(ContextManager.getApplication());
        mAudioPlayerManager.start(mEntity.getWebVoiceUrl(), new PlayerCallback() {
            @Override
            public void onCompletion(Object ref, AudioPlayerManager audioPlayerManager) {
                logger.i("完成播放");
                // Release happens in the callback before the UI reset is posted, so a later stop
                // or release call finds null and does nothing.
                if (mAudioPlayerManager != null) {
                    mAudioPlayerManager.release();
                    mAudioPlayerManager = null;
                }
                // mIsPlaying is cleared inside the posted task here, whereas onStop and onError
                // clear it immediately, before their view work runs.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIsPlaying = false;
                        ivVoiceAnimtor.setBackgroundResource(R.drawable.yuyin_zuo_huifang_3_new);
                        vVoiceMain.setBackgroundResource(R.drawable.selector_live_roleplayer_self_item_bubble__new);
                        // Restores the normal score palette on the dark default text once replay
                        // ends.
                        speechPhoneScore();
                    }
                });
            }

            @Override
            public void onStop(Object ref, AudioPlayerManager audioPlayerManager) {
                super.onStop(ref, audioPlayerManager);
                logger.i("停止播放");
                mIsPlaying = false;
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ivVoiceAnimtor.setBackgroundResource(R.drawable.yuyin_zuo_huifang_3_new);
                        vVoiceMain.setBackgroundResource(R.drawable.selector_live_roleplayer_self_item_bubble__new);
                        speechPhoneScore();
                    }
                });

            }

            @Override
            public void onPreparing(Object ref, AudioPlayerManager audioPlayerManager) {
                logger.i("准备播放");
                // Set on preparing rather than on playback, so a second tap while buffering is
                // already rejected.
                mIsPlaying = true;
            }

            @Override
            public void onError(String s, Object ref, AudioPlayerManager audioPlayerManager) {
                super.onError(s, ref, audioPlayerManager);
                mIsPlaying = false;
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ivVoiceAnimtor.setBackgroundResource(R.drawable.yuyin_zuo_huifang_3_new);
                        vVoiceMain.setBackgroundResource(R.drawable.selector_live_roleplayer_self_item_bubble__new);
                        speechPhoneScore();
                    }
                });
            }
        });
    }

    @Override
    public void updateViews(RolePlayerEntity.RolePlayerMessage entity, int position, Object object) {
        super.updateViews(entity, position, object);
        mPosition = position;
        // Falls back to the logged-in user's avatar when the role has no head image, e.g. an empty
        // path loads LiveAppUserInfo's image instead.
        String avatarPath = entity.getRolePlayer().getHeadImg();
        if (TextUtils.isEmpty(avatarPath)) {
            avatarPath = LiveAppUserInfo.getInstance().getHeadImg();
        }
        updateUserHeadImage(civUserHead, avatarPath);
        // #00000000 is fully transparent ARGB, so no border shows until the status-2 branch sets
        // countdown colors.
        civUserHead.setBorderColor(Color.parseColor("#00000000"));
        // 学习计划头像处理
        if (ProxUtil.getProxUtil().get(mContext, BetterMeContract.BetterMePresenter.class) != null) {
            StuSegmentEntity stuSegmentEntity =
                    ProxUtil.getProxUtil().get(mContext, BetterMeContract.BetterMePresenter.class).getStuSegmentEntity();
            if (stuSegmentEntity != null) {
                int level = stuSegmentEntity.getSegmentType();
                int startCount = stuSegmentEntity.getStar();
                BetterMeUtil.addSegment(ivUserSegment, level, startCount);
            }
        }
        // Reset on every bind because an earlier status-5 bind may have hidden the row.
        rlMain.setVisibility(View.VISIBLE);
        tvMessageContent.setText(entity.getReadMsg());
        tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
        tvUserNickName.setTextColor(Color.parseColor(uiStyle == 1 ? "#108479" : "#e85c84"));
        tvUserNickName.setText(entity.getRolePlayer().getNickName());
        // Countdown mode is turned off before the switch; only the status-2 branch starts a
        // countdown.
        civUserHead.setBeginCountdownTime(false);
        Loger.i("RolePlayerPagerThree", "updateViews:" + position + " status" + entity.getMsgStatus());
        // Statuses not listed keep only the common setup above.
        switch (entity.getMsgStatus()) {
            case 2:
                Loger.i("RolePlayerPagerThree", "self BEGIN_ROLEPLAY position:" + position + "..readTime:" + entity.getMaxReadTime());
                // Status 2 is a live reading, so replay taps are blocked; this branch never clears
                // the flag itself.
                mIsPlaying = true;
                tvMessageContent.setTextColor(Color.WHITE);
                vVoiceMain.setBackgroundResource(
                        uiStyle == 1 ? R.drawable.livevideo_roleplay_bubble_me_reading_new : R.drawable.livevideo_roleplay_stand_bubble_me_reading_new);
                ivVoiceAnimtor.setBackgroundResource(R.drawable.animlst_livevideo_roleplayer_self_voice_white_anim_new);
                AnimationDrawable animationDrawable = (AnimationDrawable) ivVoiceAnimtor.getBackground();
                if (animationDrawable != null && !animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
                // The read time is shown as given and multiplied by 1000 for the countdown view,
                // which takes milliseconds.
                tvCountTime.setText(entity.getMaxReadTime() + "");
                civUserHead.setFinishBorderColor(Color.parseColor("#C8E7D4"));
                civUserHead.setUnFinishBorderColor(Color.parseColor(uiStyle == 1 ? "#36BC9B" : "#F2658D"));
                civUserHead.startCountDown(entity.getMaxReadTime() * 1000, entity.getEndReadTime() * 1000,
                        new CountDownHeadImageView.countDownTimeImpl() {
                            @Override
                            public void countTime(long time) {
                                // time is the remaining count reported by the view; the label
                                // becomes visible once it drops to 3 or below, e.g. from a limit
                                // of 10 it is made visible on the tick reporting 3.
                                tvCountTime.setText(time + "");
                                if (time <= 3) {
                                    tvCountTime.setVisibility(View.VISIBLE);
                                }
                                // Writing each tick back into the entity means a later rebind
                                // passes the remaining time as endReadTime and the countdown
                                // continues from there.
                                entity.setEndReadTime((int) time);
                            }
                        });
                break;
            case 6:
                // Replay-ready state: idle bubble and icon, countdown cleared, stars shown and
                // text colored by score.
                mIsPlaying = false;
                vVoiceMain.setBackgroundResource(R.drawable.selector_live_roleplayer_self_item_bubble__new);
                ivVoiceAnimtor.setBackgroundResource(R.drawable.yuyin_zuo_huifang_3_new);
                civUserHead.restore();
                tvCountTime.setText("");
                tvCountTime.setVisibility(View.INVISIBLE);
                showSpeechStar();
                speechPhoneScore();
                break;
            case 5:
                // 隐藏该条目
                rlMain.setVisibility(View.INVISIBLE);
                // The hidden row still restores the head view so no countdown keeps running on it.
                civUserHead.restore();
                break;
            case 4:
                vVoiceMain.setBackgroundResource(R.drawable.selector_live_roleplayer_self_item_bubble__new);
                ivVoiceAnimtor.setBackgroundResource(R.drawable.yuyin_zuo_huifang_3_new);
                civUserHead.restore();
                tvCountTime.setText("");
                tvCountTime.setVisibility(View.INVISIBLE);
                showSpeechStar();
                // Status 4 is rewritten to 3 on the entity, so later binds take the status-3
                // branch, which also releases the player.
                entity.setMsgStatus(3);
                speechPhoneScore();
                break;
            case 3:
                vVoiceMain.setBackgroundResource(R.drawable.selector_live_roleplayer_self_item_bubble__new);
                ivVoiceAnimtor.setBackgroundResource(R.drawable.yuyin_zuo_huifang_3_new);
                civUserHead.restore();
                tvCountTime.setText("");
                tvCountTime.setVisibility(View.INVISIBLE);
                showSpeechStar();
                speechPhoneScore();
                // Status 3 additionally stops and releases any player left from a replay.
                relasePlayer();
                break;
        }
    }

    /**
     * 通知当前正在播放的条目位置
     */
    private void sendCurItemIndex() {
        // Without a handler the position is simply not reported; playback still proceeds.
        if (mReadHandler != null) {
            Message msg = new Message();
            msg.what = 500;
            msg.obj = mPosition;
            mReadHandler.sendMessage(msg);
        }
    }

    /**
     * 停止并释放当前的播放器
     */
    private void relasePlayer() {
        if (mAudioPlayerManager != null) {
            mAudioPlayerManager.stop();
            mAudioPlayerManager.release();
            mAudioPlayerManager = null;
        }
    }

    /**
     * Colors the message for the idle bubble. With no per-word scores the whole text takes one
     * color from the overall speech score: 75 and up COLOR_53C058, under 30 COLOR_F13232,
     * otherwise COLOR_333333.
     */
    private void speechPhoneScore() {
        tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
        if (mEntity.getLstPhoneScore().isEmpty()) {
            if (mEntity.getSpeechScore() >= 75) {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_53C058));
            } else if (mEntity.getSpeechScore() < 30) {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
            } else {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
            }
        } else {
            int offset = 0;
            String content = mEntity.getReadMsg();
            String word = mEntity.getReadMsg().toUpperCase();
            SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
            // 遍历句子的单词，设置颜色
            for (int i = 0; i < mEntity.getLstPhoneScore().size(); i++) {
                String wordSpec = mEntity.getLstPhoneScore().get(i).getWord();
                int index = word.indexOf(wordSpec);
                int start = index + offset;
                int end = start + wordSpec.length();
                Loger.i("RolePlayerTestDemo", wordSpec + " : " + mEntity.getLstPhoneScore().get(i).getScore() + " : " + index + " : " + start + " : " + end);
                // A word that is not found gets no span and leaves offset unchanged.
                if (index != -1) {
                    // 只查找对应的词，所以这里需要截取
                    content = content.substring(index + wordSpec.length());
                    // Cutting the remainder past the match stops the next search from hitting the
                    // same occurrence again.
                    word = word.substring(index + wordSpec.length());
                    offset += index + wordSpec.length();
                    // The per-word thresholds match the overall ones: 75 and up, under 30, and
                    // everything between.
                    if (mEntity.getLstPhoneScore().get(i).getScore() >= 75) {
                        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_53C058)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (mEntity.getLstPhoneScore().get(i).getScore() < 30) {
                        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_F13232)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_333333)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            tvMessageContent.setText(spannableString);
        }
    }

    /**
     * Same word matching as speechPhoneScore but with the highlighted-bubble palette: white
     * default text, per-word COLOR_19F164 for 75 and up and COLOR_FF4444 under 30; with no
     * per-word scores the overall colors are COLOR_53C058 and COLOR_F13232.
     */
    private void speechPhoneScoreWhenClick() {
        tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFF));
        if (mEntity.getLstPhoneScore().isEmpty()) {
            if (mEntity.getSpeechScore() >= 75) {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_53C058));
            } else if (mEntity.getSpeechScore() < 30) {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
            } else {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFF));
            }
        } else {
            int offset = 0;
            String content = mEntity.getReadMsg();
            String word = mEntity.getReadMsg().toUpperCase();
            SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
            // 遍历句子的单词，设置颜色
            for (int i = 0; i < mEntity.getLstPhoneScore().size(); i++) {
                String wordSpec = mEntity.getLstPhoneScore().get(i).getWord();
                int index = word.indexOf(wordSpec);
                int start = index + offset;
                int end = start + wordSpec.length();
                Loger.i("RolePlayerTestDemo", wordSpec + " : " + mEntity.getLstPhoneScore().get(i).getScore());
                if (index != -1) {
                    // 只查找对应的词，所以这里需要截取
                    content = content.substring(index + wordSpec.length());
                    word = word.substring(index + wordSpec.length());
                    if (mEntity.getLstPhoneScore().get(i).getScore() >= 75) {
                        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_19F164)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (mEntity.getLstPhoneScore().get(i).getScore() < 30) {
                        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_FF4444)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_FFFFFF)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // offset = end equals the old offset plus index plus word length, the same
                    // update speechPhoneScore performs.
                    offset = end;
                }
            }
            tvMessageContent.setText(spannableString);
        }
    }


    /**
     * 停止语音播放
     */
    public void stopVoicePlay() {
        // Only stops playback; the manager stays referenced, so relaseAudioPlay is still needed to
        // free it. Clearing the flag first lets a new tap go through at once.
        mIsPlaying = false;
        if (mAudioPlayerManager != null) {
            mAudioPlayerManager.stop();
            logger.i("roleplay已结束，停止播放自己音频");
        }
    }

    /**
     * 停止并释放自己的音频播放器
     */
    public void relaseAudioPlay() {
        // Calling this again after it has run does nothing, since the field is then null.
        if (mAudioPlayerManager != null) {
            mAudioPlayerManager.stop();
            mAudioPlayerManager.release();
            mAudioPlayerManager = null;
        }
    }

}
