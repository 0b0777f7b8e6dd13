/*
 * Renders the local user's own line in a role-play conversation list and lets the user replay
 * their recording once the exchange is finished. updateViews fills the avatar, optional segment
 * badge, nickname and text, then switches on the message status to show an idle,
 * reading-with-countdown, scored, finished or hidden state. Tapping the bubble in the finished
 * state recolours the text by score in the bright palette, sends the item position to the read
 * handler, and plays the voice URL through the audio player manager. The player callbacks restore
 * the idle bubble and the normal score colouring. mIsPlaying is shared by the status switch, the
 * click guard and those callbacks.
 */
package com.evrirex.parentsmeeting.modules.livevideo.activity.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.speech.speechrecognizer.PhoneScore;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.betterme.contract.BetterMeContract;
import com.evrirex.parentsmeeting.modules.livevideo.betterme.entity.StuSegmentEntity;
import com.evrirex.parentsmeeting.modules.livevideo.betterme.utils.BetterMeUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.RolePlayerBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.stablelog.RolePlayLog;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.CountDownHeadImageView;

/**
 * Item for the user's own messages; mEntity, mContext and logger come from the parent, and mEntity
 * stays null until updateViews has run, which is why the click handler checks it first.
 */
public class RolePlayerSelfItem extends RolePlayerItem {
    /**
     * 我的头像
     */
    private CountDownHeadImageView civUserHead;
    /**
     * Segment badge next to the avatar; it is only changed when a segment entity can be obtained,
     * otherwise it keeps whatever it showed before.
     */
    private ImageView ivUserSegment;
    /**
     * 我的用户名
     */
    private TextView tvUserNickName;
    /**
     * 我的语音动画
     */
    private ImageView ivVoiceAnimtor;
    /**
     * 语音气泡区域
     */
    private View vVoiceMain;
    /**
     * 语音内容
     */
    private TextView tvMessageContent;
    /**
     * 倒计时
     */
    private TextView tvCountTime;
    /**
     * 整个区域
     */
    private RelativeLayout rlMain;

    /**
     * Assigned only when a replay starts, so it is null before the first tap and again after
     * relasePlayer clears it.
     */
    private AudioPlayerManager mAudioPlayerManager;
    /**
     * 当前item列表的索引
     **/
    private int mPosition;
    /**
     * Receives the item position when a replay starts; it may be null, and then no message is
     * sent.
     */
    private final Handler mReadHandler;
    /**
     * Set to true when a status-1 message is bound.
     */
    boolean mIsWaittingNormal;
    /**
     * 当前是否在播放
     **/
    private boolean mIsPlaying = false;
    /**
     * Looked up once from the context and passed to RolePlayLog.sno8 on every replay.
     */
    private final LiveAndBackDebug liveAndBackDebug;

    /**
     * The read handler is stored as given; the debug helper is resolved through ProxUtil from the
     * same context.
     */
    public RolePlayerSelfItem(Context context, RolePlayerBll mRolePlayerBll, Handler mReadHandler) {
        super(context, mRolePlayerBll);
        this.mReadHandler = mReadHandler;
        liveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_live_roleplayer_self_voice;
    }

    @Override
    public void initViews(View view) {
        civUserHead = view.findViewById(R.id.civ_live_roleplayer_message_user_head);
        ivUserSegment = view.findViewById(R.id.iv_live_roleplayer_message_user_segment);
        tvUserNickName = view.findViewById(R.id.tv_live_roleplayer_message_username);
        ivVoiceAnimtor = view.findViewById(R.id.iv_live_roleplayer_message_voice_main);
        vVoiceMain = view.findViewById(R.id.rl_live_roleplayer_message_voice_main);
        tvMessageContent = view.findViewById(R.id.tv_live_roleplayer_message_voice_content);
        tvCountTime = view.findViewById(R.id.tv_live_roleplayer_message_counttime);
        rlMain = view.findViewById(R.id.rl_live_roleplayer_message_main);
        initStartView(view);
    }

    @Override
    public void bindListener() {
        // Only the bubble area is clickable, and it replays the user's own recording.
        vVoiceMain.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Every exit path below calls trackViewOnClick, so the tap is reported whether or
                // not playback starts.
                if (mEntity == null) {
                    logger.i("数据为空");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Status 2 means this line is being read live, so replay is refused while the
                // countdown is running.
                if (mEntity.getMsgStatus() == 2) {
                    logger.i("正在roleplay,不可点击自己对话");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Only status 6 allows replay; statuses 1, 3, 4 and 5 are refused here as well.
                if (mEntity.getMsgStatus() != 6) {
                    logger.i("roleplay还未结束，不可点击对话");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // mIsPlaying is set by onPreparing and by the bind of statuses 1 and 2, and is
                // cleared by the stop, error and completion callbacks and by status 6.
                if (mIsPlaying) {
                    logger.i("语音正在播放中，请不要重复点击");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // An empty URL and a missing network lead to the same toast and log line, and no
                // playback is attempted.
                if (TextUtils.isEmpty(mEntity.getWebVoiceUrl()) ||
                        !NetWorkHelper.isNetworkAvailable(mContext)) {
                    XesToastUtils.showToast(mContext, "没有检测到音频文件");
                    if (mEntity != null) {
                        logger.i("点击自己语音：url = " + mEntity.getWebVoiceUrl() +
                                " NetWorkHelper.isNetworkAvailable(mContext) = " + NetWorkHelper.isNetworkAvailable(mContext));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                logger.i("点击自己语音：url  = " + mEntity.getWebVoiceUrl());
                voiceClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Order matters: the text is first recoloured in the bright palette that suits the reading
     * bubble, then the event is logged, the bubble switches to its reading look and the position
     * is reported, and only after that does playback start.
     */
    private void voiceClick() {
        logger.i(" 点击播放音频，记录日志 ");
        //按评测结果用颜色区分显示对话内容
        speechPhoneScoreWhenClick();
        RolePlayLog.sno8(liveAndBackDebug, mEntity, mContext);
        //播放用户的语音聊天内容
        //点击自己对话的时候修改背景图
        ivVoiceAnimtor.setBackgroundResource(R.drawable.animlst_livevideo_roleplayer_self_voice_white_anim);
        vVoiceMain.setBackgroundResource(R.drawable.livevideo_roleplay_bubble_me_reading);
        // The background was just set to an animation list, so the cast holds; start is skipped if
        // the animation is already running.
        AnimationDrawable animationDrawable = (AnimationDrawable) ivVoiceAnimtor.getBackground();
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
        sendCurItemIndex();
        // The manager is fetched from the application context on each tap and kept in the field so
        // it can be stopped or released later.
        mAudioPlayerManager = AudioPlayerManager.get(ContextManager.getApplication());
        mAudioPlayerManager.start(mEntity.getWebVoiceUrl(), new PlayerCallback() {
            @Override
            public void onCompletion(Object tag, AudioPlayerManager mgr) {
                logger.i("完成播放");
                // The callback may arrive off the main thread, so the flag reset and the view
                // changes are posted to the main handler together.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mIsPlaying = false;
                        ivVoiceAnimtor.setBackgroundResource(R.drawable.yuyin_zuo_huifang_3);
                        vVoiceMain.setBackgroundResource(R.drawable.selector_live_roleplayer_self_item_bubble);
                        speechPhoneScore();
                    }
                });
            }

            @Override
            public void onStop(Object tag, AudioPlayerManager mgr) {
                super.onStop(tag, mgr);
                logger.i("停止播放");
                // Here and in onError the flag is cleared on the callback thread at once, while
                // the view restore is posted to the main thread.
                mIsPlaying = false;
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ivVoiceAnimtor.setBackgroundResource(R.drawable.yuyin_zuo_huifang_3);
                        vVoiceMain.setBackgroundResource(R.drawable.selector_live_roleplayer_self_item_bubble);
                        speechPhoneScore();
                    }
                });
            }

            @Override
            public void onPreparing(Object tag, AudioPlayerManager mgr) {
                logger.i("准备播放");
                // This is what closes the click guard during playback, since voiceClick itself
                // does not set the flag.
                mIsPlaying = true;
            }

            @Override
            public void onError(String error, Object tag, AudioPlayerManager mgr) {
                super.onError(error, tag, mgr);
                mIsPlaying = false;
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ivVoiceAnimtor.setBackgroundResource(R.drawable.yuyin_zuo_huifang_3);
                        vVoiceMain.setBackgroundResource(R.drawable.selector_live_roleplayer_self_item_bubble);
                        speechPhoneScore();
                    }
                });
            }
        });
    }

    /**
     * 更新view显示
     *
     * @param mEntity
     */
    @Override
    public void updateViews(RolePlayerEntity.RolePlayerMessage mEntity, int position, Object object) {
        // The parent stores the entity first; the fields read below come from that same message.
        super.updateViews(mEntity, position, object);
        this.mPosition = position;
        //更新view内容
        String headImage = mEntity.getRolePlayer().getHeadImg();
        if (TextUtils.isEmpty(headImage)) {
            headImage = LiveAppUserInfo.getInstance().getHeadImg();
        }
        updateUserHeadImage(civUserHead, headImage);
        // Alpha 00 gives a fully transparent border for the idle avatar; status 2 then sets its
        // own countdown border colours.
        civUserHead.setBorderColor(Color.parseColor("#00000000"));
        BetterMeContract.BetterMePresenter betterMePresenter = ProxUtil.getProxUtil().get(mContext, BetterMeContract.BetterMePresenter.class);
        StuSegmentEntity stuSegmentEntity = null;
        // Without a presenter, or when it returns no segment entity, the badge is left untouched.
        if (betterMePresenter != null) {
            stuSegmentEntity = ProxUtil.getProxUtil().get(mContext, BetterMeContract.BetterMePresenter.class).getStuSegmentEntity();
        }
        if (stuSegmentEntity != null) {
            int segmentType = stuSegmentEntity.getSegmentType();
            int star = stuSegmentEntity.getStar();
            BetterMeUtil.addSegment(ivUserSegment, segmentType, star);
        }
        // Status 5 hides the whole row, so every bind makes it visible again before the
        // status-specific changes.
        rlMain.setVisibility(View.VISIBLE);
        //更新view显示
        tvMessageContent.setText(mEntity.getReadMsg());
        tvMessageContent.setTextColor(Color.parseColor("#333333"));
        tvUserNickName.setText(mEntity.getRolePlayer().getNickName());
        // Countdown mode is switched off on each bind; status 2 then starts its own countdown.
        civUserHead.setBeginCountdownTime(false);
        switch (mEntity.getMsgStatus()) {
            // Status 1 is the waiting state: plain bubble, static icon, hidden timer, and
            // mIsPlaying set to true so taps are refused.
            case 1:
                //恢复到初始状态
                mIsWaittingNormal = true;
                mIsPlaying = true;
                vVoiceMain.setBackgroundResource(R.drawable.selector_live_roleplayer_self_item_bubble);
                ivVoiceAnimtor.setBackgroundResource(R.drawable.yuyin_zuo_huifang_3);
                //隐藏倒计时
                tvCountTime.setVisibility(View.INVISIBLE);
                civUserHead.invalidate();
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
                break;
            // Status 2 is live reading: reading bubble, white text, the running animation and a
            // countdown ring around the avatar.
            case 2:
                //显示正在读剧本
                mIsPlaying = true;
                vVoiceMain.setBackgroundResource(R.drawable.livevideo_roleplay_bubble_me_reading);
                tvMessageContent.setTextColor(0xffffffff);
                ivVoiceAnimtor.setBackgroundResource(R.drawable.animlst_livevideo_roleplayer_self_voice_white_anim);
                AnimationDrawable animationDrawableInit = (AnimationDrawable) ivVoiceAnimtor.getBackground();
                if (animationDrawableInit != null && !animationDrawableInit.isRunning()) {
                    animationDrawableInit.start();
                }
                tvCountTime.setText("" + mEntity.getMaxReadTime());
                civUserHead.setFinishBorderColor(Color.parseColor("#C8E7D4"));
                civUserHead.setUnFinishBorderColor(Color.parseColor("#36BC9B"));
                // Both values are in seconds on the entity and are passed in milliseconds.
                // Example: maxReadTime 10 and endReadTime 7 are passed as 10000 and 7000.
                civUserHead.startCountDown(mEntity.getMaxReadTime() * 1000, mEntity.getEndReadTime() * 1000,
                        new CountDownHeadImageView.countDownTimeImpl() {
                            @Override
                            public void countTime(long time) {
                                // The timer text updates on every tick but only becomes visible
                                // once 3 or fewer remain, so the last seconds are shown.
                                tvCountTime.setText("" + time);
                                if (time <= 3) {
                                    tvCountTime.setVisibility(View.VISIBLE);
                                }
                                //记录剩余的秒数
                                mEntity.setEndReadTime((int) time);
                            }
                        });
                break;
            // Status 3 ends the exchange: it restores the idle views, shows stars and score
            // colours, and fully releases any replay player.
            case 3:
                logger.i("结束roleplay");
                //结束时将计时相关的显示恢复初始化
                vVoiceMain.setBackgroundResource(R.drawable.selector_live_roleplayer_self_item_bubble);
                ivVoiceAnimtor.setBackgroundResource(R.drawable.yuyin_zuo_huifang_3);
                civUserHead.restore();
                tvCountTime.setText("");
                tvCountTime.setVisibility(View.INVISIBLE);
                showSpeechStar();
                speechPhoneScore();
                relasePlayer();
                break;
            // Status 4 is a score that has just arrived; after showing it, the entity is set to 3
            // so a later bind takes the ended path and does not repeat this one.
            case 4:
                logger.i("测评有得分刚结束");
                vVoiceMain.setBackgroundResource(R.drawable.selector_live_roleplayer_self_item_bubble);
                ivVoiceAnimtor.setBackgroundResource(R.drawable.yuyin_zuo_huifang_3);
                civUserHead.restore();
                tvCountTime.setText("");
                tvCountTime.setVisibility(View.INVISIBLE);
                showSpeechStar();
                //将得分状态改为结束状态
                mEntity.setMsgStatus(3);
                speechPhoneScore();
                break;
            // Status 6 is finished: the idle look with score colours, and mIsPlaying cleared so
            // the bubble accepts replay taps.
            case 6:
                //已完成，直接显示对话内容
                logger.i("取消点赞");
                mIsPlaying = false;
                vVoiceMain.setBackgroundResource(R.drawable.selector_live_roleplayer_self_item_bubble);
                ivVoiceAnimtor.setBackgroundResource(R.drawable.yuyin_zuo_huifang_3);
                civUserHead.restore();
                tvCountTime.setText("");
                tvCountTime.setVisibility(View.INVISIBLE);
                showSpeechStar();
                speechPhoneScore();
                break;
            // Status 5 is an empty role-play: the row is hidden and only the avatar is restored.
            case 5://空roleplay
                logger.i("空roleplay");
                rlMain.setVisibility(View.INVISIBLE);
                civUserHead.restore();
                break;
        }
    }

    /**
     * 发送当前item的索引
     */
    private void sendCurItemIndex() {
        // The message carries what 500 and the boxed position; the handler owns what it does with
        // it.
        if (mReadHandler != null) {
            Message msg = new Message();
            msg.what = 500;
            msg.obj = mPosition;
            mReadHandler.sendMessage(msg);
        }
    }

    /**
     * 释放播放器
     */
    private void relasePlayer() {
        // The player is stopped before it is released and the field is then cleared, so a later
        // stopVoicePlay finds nothing to stop.
        if (mAudioPlayerManager != null) {
            mAudioPlayerManager.stop();
            mAudioPlayerManager.release();
            mAudioPlayerManager = null;
        }
    }

    /**
     * 按评测分数给朗读内容着色
     */
    private void speechPhoneScore() {
        // Sets the base colour first; when word scores exist, this is the colour left on
        // characters that no span covers.
        tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
        // Score bands here and in the click variant are 75 and above, below 30, and everything in
        // between; with no word list the whole text takes one band colour from the overall score.
        if (mEntity.getLstPhoneScore().isEmpty()) {
//                                                没有单词分数，按整体分数着色
            if (mEntity.getSpeechScore() >= 75) {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_53C058));
            } else if (mEntity.getSpeechScore() < 30) {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
            } else {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
            }
        } else {
            String rightReadFormatMsg = mEntity.getReadMsg();
            // Score words are searched in this uppercased copy, so a word whose case differs from
            // the uppercased text is not found and is skipped.
            String lowerReadMesg = mEntity.getReadMsg().toUpperCase();
//                                           非空表示可以从中获取分数，答案分词
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(rightReadFormatMsg);
            int index1;//每次找到的word在原语音答案中的index位置，是相对位置
            int startSpe;
            int endIndex;
            startSpe = 0;
            int point;
            // Each scored word is matched in order against the part of the text after the previous
            // match, so spans follow left-to-right order.
            for (int k = 0; k < mEntity.getLstPhoneScore().size(); k++) {
                String word = ((PhoneScore) mEntity.getLstPhoneScore().get(k)).getWord();
                index1 = lowerReadMesg.indexOf(word);
                // index1 is relative to the trimmed copy, and startSpe is the absolute offset
                // where that copy starts. Example: "GO GO" with two scored "GO" entries gives a
                // first match at 0, span 0 to 2 and startSpe 2; the copy becomes " GO", the second
                // match is at 1 and the span is 3 to 5.
                point = index1 + startSpe;
                endIndex = point + word.length();
                Log.i("RolePlayerTestDemo", word + " : " + ((PhoneScore) mEntity.getLstPhoneScore().get(k)).getScore());
                // If a word is not found, no span is added and startSpe stays where it was, so
                // later words are still searched from the last match.
                if (index1 != -1) {
//                                                        不为-1表示从给出的答案中找到了对应的word，截取后面的字符继续查找
                    rightReadFormatMsg = rightReadFormatMsg.substring(index1);
                    // The copy is cut just past the matched word so that a repeated word maps to
                    // its next occurrence, not the first one again.
                    lowerReadMesg = lowerReadMesg.substring(index1 + word.length());
                    if (((PhoneScore) mEntity.getLstPhoneScore().get(k)).getScore() >= 75) {
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(
                                        mContext.getResources().getColor(R.color.COLOR_53C058)),
                                point, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //                                                                  将颜色为green
                    } else if (((PhoneScore) mEntity.getLstPhoneScore().get(k)).getScore() < 30) {
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(
                                        mContext.getResources().getColor(R.color.COLOR_F13232)),
                                point,
                                endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//将颜色置为red
                    } else {
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(
                                        mContext.getResources().getColor(R.color.COLOR_333333)),
                                point,
                                endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//将颜色置为默认色
                    }
                    // The next word's offsets are measured from the end of this match.
                    startSpe = endIndex;
                }
            }
            // Replaces the plain text with the spanned copy of the same characters.
            tvMessageContent.setText(spannableStringBuilder);
        }

    }

    /**
     * 当主动点击的时候
     */
    private void speechPhoneScoreWhenClick() {
        tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFF));
        // With no word scores, the overall score picks a single colour, using the same 75 and 30
        // cut-offs as the normal view.
        if (mEntity.getLstPhoneScore().isEmpty()) {
//                                                没有单词分数，按整体分数着色
            if (mEntity.getSpeechScore() >= 75) {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_19F164));
            } else if (mEntity.getSpeechScore() < 30) {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_FF4444));
            } else {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFF));
            }
        } else {
            String rightReadFormatMsg = mEntity.getReadMsg();
            String lowerReadMesg = mEntity.getReadMsg().toUpperCase();
            //非空表示可以从中获取分数，答案分词
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(rightReadFormatMsg);
            int index1;//每次找到的word在原语音答案中的index位置，是相对位置
            int startSpe;
            int endIndex;
            startSpe = 0;
            int point;
            for (int k = 0; k < mEntity.getLstPhoneScore().size(); k++) {
                String word = ((PhoneScore) mEntity.getLstPhoneScore().get(k)).getWord();
                // Matching and offset tracking work the same way as in speechPhoneScore, so any
                // change to one should be made to both.
                index1 = lowerReadMesg.indexOf(word);
                point = index1 + startSpe;
                endIndex = point + word.length();
                Log.i("RolePlayerTestDemo", word + " : " + ((PhoneScore) mEntity.getLstPhoneScore().get(k)).getScore());
                if (index1 != -1) {
//                                                        不为-1表示从给出的答案中找到了对应的word，截取后面的字符继续查找
                    rightReadFormatMsg = rightReadFormatMsg.substring(index1);
                    lowerReadMesg = lowerReadMesg.substring(index1 + word.length());
                    if (((PhoneScore) mEntity.getLstPhoneScore().get(k)).getScore() >= 75) {
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_19F164)),
                                point, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //将颜色为green
                    } else if (((PhoneScore) mEntity.getLstPhoneScore().get(k)).getScore() < 30) {
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_FF4444)), point,
                                endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//将颜色置为red
                    } else {
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_FFFFFF)), point,
                                endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//将颜色置为white
                    }
                    startSpe = endIndex;
                }
            }
            // The spans set here remain until a callback or a rebind calls speechPhoneScore, which
            // sets the text again.
            tvMessageContent.setText(spannableStringBuilder);
        }

    }

    /**
     * 停止播放语音
     */
    public void stopVoicePlay() {
        mIsPlaying = false;
        if (mAudioPlayerManager != null) {
            mAudioPlayerManager.stop();
            logger.i("roleplay已结束，停止播放自己音频");
        }
    }

    /**
     * 释放播放器
     */
    public void relaseAudioPlay() {
        // Stops and releases the player but keeps the field, unlike relasePlayer, which also sets
        // it to null.
        if (mAudioPlayerManager != null) {
            mAudioPlayerManager.stop();
            mAudioPlayerManager.release();
        }
    }
}
