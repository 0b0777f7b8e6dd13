/*
 * Renders the current user's own voice line in a role-play chat list and lets the user replay
 * their recording. The base item calls updateViews with each message and its position, and
 * updateViews switches on the message status: status 2 runs a live reading countdown on the
 * avatar, statuses 3, 4 and 6 show the idle bubble with score-colored text, and status 5 hides the
 * row. Tapping the bubble replays the recording only in status 6, through an AudioPlayerManager
 * whose callbacks restore the idle bubble and recolor the text. The mIsPlaying flag is shared by
 * the click handler, the status switch and the player callbacks, and it blocks a second tap while
 * audio or a live reading is running.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.page.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.IRolePlayActionThree;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.log.RolePlayLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.CountDownHeadImageView;

/**
 * 自己item（语音）
 */
public class RolePlayerSelfItemThree extends RolePlayerItemThree {
    private CountDownHeadImageView civUserHead;
    private ImageView ivUserSegment;
    private TextView tvUserNickName;
    private ImageView ivVoiceAnimtor;
    private View vVoiceMain;
    private TextView tvMessageContent;
    private TextView tvCountTime;
    private RelativeLayout rlMain;
    /**
     * Non-null only from a tap in voiceClick until playback completes or one of the release
     * methods clears it; stopVoicePlay stops it but keeps the reference.
     */
    private AudioPlayerManager mAudioPlayerManager;
    /**
     * Set true by onPreparing and by status 2, cleared by the completion, stop and error
     * callbacks, by status 6 and by stopVoicePlay; while true, taps on the bubble are ignored.
     */
    private boolean mIsPlaying = false;
    /**
     * Captured on every bind so that sendCurItemIndex can report which row started playback.
     */
    private int mPosition;
    /**
     * May be null; sendCurItemIndex then skips the notification instead of failing.
     */
    private final Handler mReadHandler;
    private ILiveRoomProvider liveRoomProvider;
    /**
     * A value of 1 selects one set of reading-bubble drawables and name and border colors; any
     * other value selects the alternate set.
     */
    private final int uiStyle;
    private final int totalSize;

    public RolePlayerSelfItemThree(Context context, ILiveRoomProvider liveRoomProvider, IRolePlayActionThree rolePlayAction, Handler readHandler, int uiStyle, int totalSize) {
        super(context, rolePlayAction);
        this.mReadHandler = readHandler;
        this.liveRoomProvider = liveRoomProvider;
        this.uiStyle = uiStyle;
        this.totalSize = totalSize;
    }

    @Override
    public int getLayoutResId() {

        return R.layout.item_live_roleplayer_self_voice_three_new;

    }

    @Override
    public void initViews(View view) {
        civUserHead = (CountDownHeadImageView) view.findViewById(R.id.civ_live_roleplayer_message_user_head);
        ivUserSegment = (ImageView) view.findViewById(R.id.iv_live_roleplayer_message_user_segment);
        tvUserNickName = (TextView) view.findViewById(R.id.tv_live_roleplayer_message_username);
        ivVoiceAnimtor = (ImageView) view.findViewById(R.id.iv_live_roleplayer_message_voice_main);
        vVoiceMain = view.findViewById(R.id.rl_live_roleplayer_message_voice_main);
        tvMessageContent = (TextView) view.findViewById(R.id.tv_live_roleplayer_message_voice_content);
        tvCountTime = (TextView) view.findViewById(R.id.tv_live_roleplayer_message_counttime);
        rlMain = (RelativeLayout) view.findViewById(R.id.rl_live_roleplayer_message_main);
        initStartView(view);
        // The segment icon is hidden for every self item right after the views are bound.
        ivUserSegment.setVisibility(View.INVISIBLE);
    }

    @Override
    public void bindListener() {
        // Playback starts only when all of these hold: an entity is bound, nothing is playing, the
        // status is 6, the URL is non-empty and the network is available. A missing URL or network
        // shows a toast, and any other status does nothing.
        vVoiceMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEntity == null) {
                    logger.i("数据为空");
                } else if (mIsPlaying) {
                    logger.i("语音正在播放中，请不要重复点击");
                } else if (mEntity.getMsgStatus() == 6) {
                    if (TextUtils.isEmpty(mEntity.getWebVoiceUrl()) || !NetWorkHelper.isNetworkAvailable(mContext)) {
                        XesToastUtils.showToast(mContext, "没有检测到音频文件");
                        // Always true on this branch, because the first condition already returned
                        // on a null entity; the log records which of the two checks failed.
                        if (mEntity != null) {
                            logger.i("点击自己语音：url = " + mEntity.getWebVoiceUrl() + " NetWorkHelper.isNetworkAvailable(mContext) = " + NetWorkHelper.isNetworkAvailable(mContext));
                        }
                    } else {
                        logger.i("点击自己语音：url  = " + mEntity.getWebVoiceUrl());
                        voiceClick();
                    }
                }
            }
        });
    }

    /**
     * Runs in this order: recolors the text with the white-bubble palette, logs the click,
     * switches the bubble and icon to the reading state and starts the wave animation, tells the
     * read handler which row is playing, and finally starts streaming the URL.
     */
    private void voiceClick() {
        logger.i(" 点击播放音频，记录日志 ");
        speechPhoneScoreWhenClick();
        RolePlayLog.sno8(liveRoomProvider.getDLLogger(), mEntity, mContext);
        ivVoiceAnimtor.setBackgroundResource(R.drawable.animlst_livevideo_roleplayer_self_voice_white_anim_new);
        vVoiceMain.setBackgroundResource(uiStyle == 1 ? R.drawable.livevideo_roleplay_bubble_me_reading_new : R.drawable.livevideo_roleplay_stand_bubble_me_reading_new);
        // The background has to be set to the animation-list drawable first; otherwise this cast
        // would apply to the static icon.
        AnimationDrawable drawable = (AnimationDrawable) ivVoiceAnimtor.getBackground();
        if (drawable != null && !drawable.isRunning()) {
            drawable.start();
        }
        sendCurItemIndex();
        mAudioPlayerManager = AudioPlayerManager.get(ContextManager.getApplication());
        mAudioPlayerManager.start(mEntity.getWebVoiceUrl(), new PlayerCallback() {
            @Override
            public void onCompletion(Object o, AudioPlayerManager audioPlayerManager) {
                logger.i("完成播放");
                if (mAudioPlayerManager != null) {
                    mAudioPlayerManager.release();
                    mAudioPlayerManager = null;
                }
                // UI changes in every callback are posted to the main handler, so views are
                // touched only on the main thread whatever thread the player reports from.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIsPlaying = false;
                        ivVoiceAnimtor.setBackgroundResource(R.drawable.yuyin_zuo_huifang_3_new);
                        vVoiceMain.setBackgroundResource(R.drawable.selector_live_roleplayer_self_item_bubble__new);
                        // Reapplies the dark-text palette, which replaces the white-text colors
                        // set when the tap began.
                        speechPhoneScore();
                    }
                });
            }

            @Override
            public void onStop(Object o, AudioPlayerManager audioPlayerManager) {
                super.onStop(o, audioPlayerManager);
                logger.i("停止播放");
                // Unlike onCompletion, the player is not released here; relaseAudioPlay or
                // relasePlayer must release it later.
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
            public void onPreparing(Object o, AudioPlayerManager audioPlayerManager) {
                logger.i("准备播放");
                // The flag goes true only once preparation begins, so a second tap in the short
                // gap before this callback is not blocked.
                mIsPlaying = true;
            }

            @Override
            public void onError(String s, Object o, AudioPlayerManager audioPlayerManager) {
                super.onError(s, o, audioPlayerManager);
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
    public void updateViews(final RolePlayerEntity.RolePlayerMessage rolePlayerMessage, int position, Object object) {
        // The base class stores the message, and the scoring methods then read it as mEntity.
        super.updateViews(rolePlayerMessage, position, object);
        mPosition = position;
        String headImg = rolePlayerMessage.getRolePlayer().getHeadImg();
        if (!TextUtils.isEmpty(headImg)) {
        }
        updateUserHeadImage(civUserHead, headImg);
        // A fully transparent border, so the avatar ring stays invisible unless status 2 sets its
        // countdown colors.
        civUserHead.setBorderColor(Color.parseColor("#00000000"));
        rlMain.setVisibility(View.VISIBLE);

        tvMessageContent.setText(rolePlayerMessage.getReadMsg());
        tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
        tvUserNickName.setTextColor(Color.parseColor(uiStyle == 1 ? "#108479" : "#e85c84"));
        tvUserNickName.setText(rolePlayerMessage.getRolePlayer().getNickName());
        civUserHead.setBeginCountdownTime(false);
        Loger.i("RolePlayerPagerThree", "updateViews:" + position + " status" + rolePlayerMessage.getMsgStatus());
        // Each case resets the bubble, icon, avatar and count label, because recycled views keep
        // whatever state the previous bind left behind.
        switch (rolePlayerMessage.getMsgStatus()) {
            case 4:
                vVoiceMain.setBackgroundResource(R.drawable.selector_live_roleplayer_self_item_bubble__new);
                ivVoiceAnimtor.setBackgroundResource(R.drawable.yuyin_zuo_huifang_3_new);
                civUserHead.restore();
                tvCountTime.setText("");
                tvCountTime.setVisibility(View.INVISIBLE);
                showSpeechStar();
                // Status 4 is rendered like status 3 and then rewritten to 3 on the message, so
                // later binds take the plain branch.
                rolePlayerMessage.setMsgStatus(3);
                speechPhoneScore();

                break;
            case 2:
                Loger.i("RolePlayerPagerThree", "self BEGIN_ROLEPLAY position:" + position + ".." + "readTime:" + rolePlayerMessage.getMaxReadTime());
                // Blocks taps for the whole live reading, not only during playback.
                mIsPlaying = true;
                tvMessageContent.setTextColor(Color.WHITE);
                vVoiceMain.setBackgroundResource(uiStyle == 1 ? R.drawable.livevideo_roleplay_bubble_me_reading_new : R.drawable.livevideo_roleplay_stand_bubble_me_reading_new);
                ivVoiceAnimtor.setBackgroundResource(R.drawable.animlst_livevideo_roleplayer_self_voice_white_anim_new);
                AnimationDrawable drawable = (AnimationDrawable) ivVoiceAnimtor.getBackground();
                if (drawable != null && !drawable.isRunning()) {
                    drawable.start();
                }
                // The label starts at the full read time but stays hidden until the countdown
                // reaches 3 or less; with a 10-second limit it appears at 3, 2 and 1.
                tvCountTime.setText("" + rolePlayerMessage.getMaxReadTime());
                civUserHead.setFinishBorderColor(Color.parseColor("#C8E7D4"));
                civUserHead.setUnFinishBorderColor(Color.parseColor(uiStyle == 1 ? "#36BC9B" : "#F2658D"));
                // Both times are given in seconds and passed in milliseconds; with maxReadTime 10
                // and endReadTime 4 the view receives 10000 and 4000.
                civUserHead.startCountDown(rolePlayerMessage.getMaxReadTime() * 1000, rolePlayerMessage.getEndReadTime() * 1000, new CountDownHeadImageView.countDownTimeImpl() {
                    @Override
                    public void countTime(long time) {
                        tvCountTime.setText("" + time);
                        if (time <= 3) {
                            tvCountTime.setVisibility(View.VISIBLE);
                        }
                        // Each tick is written back to the message's end-read time, which is the
                        // second argument passed to startCountDown on the next bind of this row.
                        rolePlayerMessage.setEndReadTime((int) time);
                    }
                });

                break;
            case 3:
                vVoiceMain.setBackgroundResource(R.drawable.selector_live_roleplayer_self_item_bubble__new);
                ivVoiceAnimtor.setBackgroundResource(R.drawable.yuyin_zuo_huifang_3_new);
                civUserHead.restore();
                tvCountTime.setText("");
                tvCountTime.setVisibility(View.INVISIBLE);
                showSpeechStar();
                speechPhoneScore();
                // Also stops any replay still running on this row, which the other idle states
                // leave alone.
                relasePlayer();
                break;
            case 6:
                // Clears the flag so the row can be tapped even if it was rebound while a playback
                // flag was still set.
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
                // Hides the whole message body while leaving the item itself in place.
                rlMain.setVisibility(View.INVISIBLE);
                civUserHead.restore();
                break;
            default:
                break;
        }
    }

    /**
     * Sends message code 500 with the row position as its object to the shared read handler.
     */
    private void sendCurItemIndex() {
        if (mReadHandler != null) {
            Message msg = new Message();
            msg.what = 500;
            msg.obj = mPosition;
            mReadHandler.sendMessage(msg);
        }
    }

    /**
     * Private twin of relaseAudioPlay, used when a row is rebound in status 3.
     */
    private void relasePlayer() {
        if (mAudioPlayerManager != null) {
            mAudioPlayerManager.stop();
            mAudioPlayerManager.release();
            mAudioPlayerManager = null;
        }
    }

    /**
     * With no per-word scores, the whole text is colored by the overall speech score: 75 or more
     * gets the high color, below 30 the low color, otherwise the neutral dark color. With word
     * scores, each word gets its own span by the same thresholds.
     */
    private void speechPhoneScore() {
        tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
        if (mEntity.getLstPhoneScore().isEmpty()) {
            if (mEntity.getSpeechScore() >= 75) {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_NEW_53C058));
            } else if (mEntity.getSpeechScore() < 30) {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
            } else {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
            }
        } else {
            String tempStr = mEntity.getReadMsg();
            // Words are searched in an uppercased copy, so a key matches only when it equals that
            // uppercased text.
            String tempStr2 = mEntity.getReadMsg().toUpperCase();
            SpannableStringBuilder spanStyle = new SpannableStringBuilder(tempStr);
            // offset of tempStr2 within the original message
            int start = 0;
            for (int i = 0; i < mEntity.getLstPhoneScore().size(); i++) {
                String key = mEntity.getLstPhoneScore().get(i).getWord();
                int preStart = tempStr2.indexOf(key);
                int wordStart = preStart + start;
                int end = key.length() + wordStart;
                Loger.i("RolePlayerTestDemo", key + " : " + mEntity.getLstPhoneScore().get(i).getScore() + " : " + preStart + " : " + wordStart + " : " + end);
                // A key that is not found leaves start and the remainder unchanged, and the
                // wordStart and end computed from -1 are never used.
                if (preStart != -1) {
                    tempStr = tempStr.substring(preStart + key.length());
                    tempStr2 = tempStr2.substring(preStart + key.length());
                    start = start + preStart + key.length();
                    // A score of exactly 75 takes the high color and exactly 30 takes the neutral
                    // color.
                    if (mEntity.getLstPhoneScore().get(i).getScore() >= 75) {
                        spanStyle.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_NEW_53C058)), wordStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (mEntity.getLstPhoneScore().get(i).getScore() < 30) {
                        spanStyle.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_F13232)), wordStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spanStyle.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_333333)), wordStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            tvMessageContent.setText(spanStyle);
        }
    }

    /**
     * Same matching as speechPhoneScore, but with the brighter palette used while the bubble shows
     * the reading background, and with white as the neutral color.
     */
    private void speechPhoneScoreWhenClick() {
        tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFF));
        if (mEntity.getLstPhoneScore().isEmpty()) {
            if (mEntity.getSpeechScore() >= 75) {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_NEW_19F164));
            } else if (mEntity.getSpeechScore() < 30) {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_NEW_FF4444));
            } else {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFF));
            }
        } else {
            String tempStr = mEntity.getReadMsg();
            String tempStr2 = mEntity.getReadMsg().toUpperCase();
            SpannableStringBuilder spanStyle = new SpannableStringBuilder(tempStr);
            // offset of tempStr2 within the original message
            int start = 0;
            for (int i = 0; i < mEntity.getLstPhoneScore().size(); i++) {
                String key = mEntity.getLstPhoneScore().get(i).getWord();
                int preStart = tempStr2.indexOf(key);
                int wordStart = preStart + start;
                int end = key.length() + wordStart;
                Loger.i("RolePlayerTestDemo", key + " : " + mEntity.getLstPhoneScore().get(i).getScore());
                if (preStart != -1) {
                    tempStr = tempStr.substring(preStart + key.length());
                    tempStr2 = tempStr2.substring(preStart + key.length());
                    if (mEntity.getLstPhoneScore().get(i).getScore() >= 75) {
                        spanStyle.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_NEW_19F164)), wordStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (mEntity.getLstPhoneScore().get(i).getScore() < 30) {
                        spanStyle.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_NEW_FF4444)), wordStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spanStyle.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_FFFFFF)), wordStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Equals start plus preStart plus the key length, the same offset that
                    // speechPhoneScore computes in its own form.
                    start = end;
                }
            }
            tvMessageContent.setText(spanStyle);
        }
    }

    /**
     * Halts playback but keeps the manager, so the stop callback fires and resets the bubble;
     * releasing is left to relaseAudioPlay.
     */
    public void stopVoicePlay() {
        mIsPlaying = false;
        if (mAudioPlayerManager != null) {
            mAudioPlayerManager.stop();
            logger.i("roleplay已结束，停止播放自己音频");
        }
    }

    /**
     * Stops and releases the player and clears the field.
     */
    public void relaseAudioPlay() {
        if (mAudioPlayerManager != null) {
            mAudioPlayerManager.stop();
            mAudioPlayerManager.release();
            mAudioPlayerManager = null;
        }
    }
}
