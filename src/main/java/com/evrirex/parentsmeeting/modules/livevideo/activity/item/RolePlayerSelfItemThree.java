/*
 * Shows the local student's own line in a role-play dialogue list and replays the student's
 * recording of it. The host binds each message through updateViews, which switches on the message
 * status to show a waiting bubble, a reading state with an avatar countdown, an empty row, or a
 * scored state where speechPhoneScore colors each word by its score. A tap on the bubble is
 * accepted only when the status is 6; voiceClick then recolors the text with the click palette,
 * reports the item position to mReadHandler and plays the recording through AudioPlayerManager,
 * whose callbacks restore the bubble and the normal coloring. mIsPlaying, set by those callbacks
 * and by updateViews, stops a second tap from starting playback again.
 */
package com.evrirex.parentsmeeting.modules.livevideo.activity.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.evrirex.parentsmeeting.modules.livevideo.business.RolePlayerBllThree;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.stablelog.RolePlayLog;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.CountDownHeadImageView;

/**
 * List item for the user's own messages; mEntity, mContext and logger come from
 * RolePlayerItemThree and are filled by super.updateViews before any of the code here reads them.
 */
public class RolePlayerSelfItemThree extends RolePlayerItemThree {

    /**
     * Taken from AudioPlayerManager.get on the first tap; only relasePlayer sets it back to null,
     * so stopVoicePlay and relaseAudioPlay do nothing before the first playback.
     */
    private AudioPlayerManager mAudioPlayerManager;

    private CountDownHeadImageView civUserHead;
    private ImageView ivUserSegment;
    private ImageView ivVoiceAnimtor;
    private RelativeLayout rlMain;
    private View vVoiceMain;
    private TextView tvUserNickName;
    private TextView tvCountTime;
    private TextView tvMessageContent;

    /**
     * True while a recording is preparing or playing, and also forced true for statuses 1 and 2,
     * so the click handler refuses to start playback in those states.
     */
    private boolean mIsPlaying = false;
    /**
     * Adapter position saved in updateViews and sent by sendCurItemIndex, so a tap reports the
     * position of the last bound message.
     */
    private int mPosition;
    /**
     * Receives the position of the tapped item; it may be null, which sendCurItemIndex checks.
     */
    private final Handler mReadHandler;
    /**
     * Resolved once from the context and handed to RolePlayLog.sno8 on every accepted tap.
     */
    private final LiveAndBackDebug liveAndBackDebug;
    
    boolean mIsWaittingNormal;

    /**
     * The handler passed in is kept as is; a null handler only disables sendCurItemIndex.
     */
    public RolePlayerSelfItemThree(Context mContext, RolePlayerBllThree rolePlayerBll, Handler mReadHandler) {
        super(mContext, rolePlayerBll);
        this.mReadHandler = mReadHandler;
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_live_roleplayer_self_voice;
    }

    @Override
    public void initViews(View view) {
        // Every view is looked up once here; updateViews and the click handlers assume these
        // fields are set.
        civUserHead = (CountDownHeadImageView) view.findViewById(R.id.civ_live_roleplayer_message_user_head);
        ivUserSegment = (ImageView) view.findViewById(R.id.iv_live_roleplayer_message_user_segment);
        tvUserNickName = (TextView) view.findViewById(R.id.tv_live_roleplayer_message_username);
        ivVoiceAnimtor = (ImageView) view.findViewById(R.id.iv_live_roleplayer_message_voice_main);
        vVoiceMain = view.findViewById(R.id.rl_live_roleplayer_message_voice_main);
        tvMessageContent = (TextView) view.findViewById(R.id.tv_live_roleplayer_message_voice_content);
        tvCountTime = (TextView) view.findViewById(R.id.tv_live_roleplayer_message_counttime);
        rlMain = (RelativeLayout) view.findViewById(R.id.rl_live_roleplayer_message_main);

        // The parent's initStartView gets the same root view after the item's own views are found.
        initStartView(view);
    }

    @Override
    public void bindListener() {
        // The guards run in order: no entity, status 2 (reading in progress), any status other
        // than 6, a playback already running, then a missing URL or no network; only a message
        // that passes all five reaches voiceClick.
        vVoiceMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEntity == null) {
                    logger.i("数据为空");
                    return;
                }
                if (mEntity.getMsgStatus() == 2) {
                    logger.i("正在roleplay,不可点击自己对话");
                    return;
                }
                // A status of 6 is the only state in which the user may replay their own
                // recording.
                if (mEntity.getMsgStatus() != 6) {

                    logger.i("roleplay还未结束，不可点击对话");
                    return;
                }
                if (mIsPlaying) {
                    logger.i("语音正在播放中，请不要重复点击");
                    return;
                }
                // A missing URL and a lost network both show the same toast, and in both cases no
                // playback starts.
                if (TextUtils.isEmpty(mEntity.getWebVoiceUrl()) || !NetWorkHelper.isNetworkAvailable(mContext)) {
                    XesToastUtils.showToast(mContext, "没有检测到音频文件");
                    if(mEntity != null){
                        logger.i("点击自己语音：url = " + mEntity.getWebVoiceUrl() + " NetWorkHelper.isNetworkAvailable(mContext) = " + NetWorkHelper.isNetworkAvailable(mContext));
                    }
                    return;
                }
                
                logger.i("点击自己语音：url  = " + mEntity.getWebVoiceUrl());

                voiceClick();

            }
        });
    }

    /**
     * 语音点击方法
     */
    private void voiceClick() {
        logger.i( " 点击播放音频，记录日志 ");
        speechPhoneScoreWhenClick();
        RolePlayLog.sno8(liveAndBackDebug, mEntity, mContext);

        // The white animated drawable is set first so that getBackground returns it as an
        // AnimationDrawable; start is skipped when it is already running.
        ivVoiceAnimtor.setBackgroundResource(R.drawable.animlst_livevideo_roleplayer_self_voice_white_anim);
        vVoiceMain.setBackgroundResource(R.drawable.livevideo_roleplay_bubble_me_reading);
        AnimationDrawable voiceAnim = (AnimationDrawable) ivVoiceAnimtor.getBackground();
        if (voiceAnim != null && !voiceAnim.isRunning()) {
            voiceAnim.start();
        }
        sendCurItemIndex();
        // The manager is fetched with the application context rather than the item's context.
        mAudioPlayerManager = AudioPlayerManager.get(ContextManager.getApplication());
        mAudioPlayerManager.start(mEntity.getWebVoiceUrl(), new PlayerCallback() {
            @Override
            public void onCompletion(Object model, AudioPlayerManager player) {
                logger.i("完成播放");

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
            public void onStop(Object model, AudioPlayerManager player) {
                super.onStop(model, player);
                logger.i("停止播放");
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
            public void onPreparing(Object model, AudioPlayerManager player) {
                logger.i("准备播放");
                mIsPlaying = true;
            }

            @Override
            public void onError(String error, Object model, AudioPlayerManager player) {
                super.onError(error, model, player);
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


    @Override
    public void updateViews(RolePlayerEntity.RolePlayerMessage object, int position, Object keyObj) {
        super.updateViews(object, position, keyObj);
        mPosition = position;
        // The role's head image is used when set; otherwise the logged-in user's head image from
        // LiveAppUserInfo is shown.
        String roleHeadImg = object.getRolePlayer().getHeadImg();
        String headImgUrl;
        if (TextUtils.isEmpty(roleHeadImg)) {
            headImgUrl = LiveAppUserInfo.getInstance().getHeadImg();
        } else {
            headImgUrl = roleHeadImg;
        }
        updateUserHeadImage(civUserHead, headImgUrl);

        // The border is fully transparent by default; only status 2 sets visible border colors for
        // the countdown.
        civUserHead.setBorderColor(Color.parseColor("#00000000"));
        // The segment badge is added only when a BetterMe presenter is registered for this context
        // and it has a segment entity.
        if (ProxUtil.getProxUtil().get(mContext, BetterMeContract.BetterMePresenter.class) != null) {
            StuSegmentEntity stuSegmentEntity = ProxUtil.getProxUtil().get(mContext, BetterMeContract.BetterMePresenter.class).getStuSegmentEntity();
            if (stuSegmentEntity != null) {
                int segment = stuSegmentEntity.getSegmentType();
                int star = stuSegmentEntity.getStar();
                BetterMeUtil.addSegment(ivUserSegment, segment, star);
            }
        }
        // A row hidden by status 5 on an earlier bind is shown again here, because the item view
        // may be reused.
        rlMain.setVisibility(View.VISIBLE);
        tvMessageContent.setText(object.getReadMsg());
        tvMessageContent.setTextColor(Color.parseColor("#333333"));
        tvUserNickName.setText(object.getRolePlayer().getNickName());

        // The countdown animation is off for every status, and case 2 then starts it.
        civUserHead.setBeginCountdownTime(false);   // 默认不开始动画
        switch (object.getMsgStatus()) {

            // Waiting state: the plain bubble is shown, the countdown text is hidden, and
            // mIsPlaying is set so the bubble cannot be replayed.
            case 1:
                mIsWaittingNormal = true;
                mIsPlaying = true;
                vVoiceMain.setBackgroundResource(R.drawable.selector_live_roleplayer_self_item_bubble);
                ivVoiceAnimtor.setBackgroundResource(R.drawable.yuyin_zuo_huifang_3);
                tvCountTime.setVisibility(View.INVISIBLE);
                civUserHead.invalidate();
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
                break;

            // Reading state: the bubble and animation switch to the white reading style, and the
            // avatar border counts down from the maximum read time.
            case 2:
                int maxReadTime = object.getMaxReadTime();
                int endReadTime = object.getEndReadTime();

                mIsPlaying = true;
                vVoiceMain.setBackgroundResource(R.drawable.livevideo_roleplay_bubble_me_reading);
                tvMessageContent.setTextColor(0xffffffff);
                ivVoiceAnimtor.setBackgroundResource(R.drawable.animlst_livevideo_roleplayer_self_voice_white_anim);
                AnimationDrawable voiceAnim = (AnimationDrawable) ivVoiceAnimtor.getBackground();
                if (voiceAnim != null && !voiceAnim.isRunning()) {
                    voiceAnim.start();
                }
                // Shows the full maximum first, for example 10, until the first countdown tick
                // replaces it.
                tvCountTime.setText(maxReadTime + "");

                civUserHead.setFinishBorderColor(Color.parseColor("#C8E7D4"));
                civUserHead.setUnFinishBorderColor(Color.parseColor("#36BC9B"));
                // Both times are multiplied by 1000 before they are passed to the view, while the
                // tick values are shown and stored unscaled.
                civUserHead.startCountDown(maxReadTime * 1000, endReadTime * 1000, new CountDownHeadImageView.countDownTimeImpl() {
                    @Override
                    public void countTime(long countTime) {
                        // The count text stays hidden until the remaining count drops to 3 or
                        // below.
                        tvCountTime.setText("" + countTime);
                        if (countTime <= 3) {
                            tvCountTime.setVisibility(View.VISIBLE);
                        }

                        // Writing the remaining count back into the message means a later bind of
                        // the same message starts the countdown from where it stopped instead of
                        // from the maximum.
                        object.setEndReadTime((int) countTime);
                    }
                });

                break;
            // Role-play finished: the countdown is cleared, the score stars and word colors are
            // shown, and any playback still open for this item is stopped and released.
            case 3:
                logger.i("结束roleplay");
                vVoiceMain.setBackgroundResource(R.drawable.selector_live_roleplayer_self_item_bubble);
                ivVoiceAnimtor.setBackgroundResource(R.drawable.yuyin_zuo_huifang_3);
                civUserHead.restore();
                tvCountTime.setText("");
                tvCountTime.setVisibility(View.INVISIBLE);
                // 显示测评星级
                showSpeechStar();
                // 测评结束
                speechPhoneScore();
                // 结束播放句子
                relasePlayer();
                break;

            // A score that has just arrived: it is shown like status 3, but without releasing the
            // player.
            case 4:
                logger.i("测评有得分刚结束");
                vVoiceMain.setBackgroundResource(R.drawable.selector_live_roleplayer_self_item_bubble);
                ivVoiceAnimtor.setBackgroundResource(R.drawable.yuyin_zuo_huifang_3);
                civUserHead.restore();
                tvCountTime.setText("");
                tvCountTime.setVisibility(View.INVISIBLE);
                // 显示测评星级
                showSpeechStar();
                // Changing the status to 3 means a later bind takes the status 3 path.
                object.setMsgStatus(3);
                // 测评结束
                speechPhoneScore();
                break;

            // Empty role-play: the whole row is hidden but keeps its space, and the head countdown
            // is reset.
            case 5:
                logger.i("空roleplay");
                rlMain.setVisibility(View.INVISIBLE);
                civUserHead.restore();
                break;

            // Replayable state: mIsPlaying is cleared so the click handler can accept a tap, and
            // the scored coloring is shown.
            case 6:
                logger.i("取消点赞");
                mIsPlaying = false;
                vVoiceMain.setBackgroundResource(R.drawable.selector_live_roleplayer_self_item_bubble);
                ivVoiceAnimtor.setBackgroundResource(R.drawable.yuyin_zuo_huifang_3);
                civUserHead.restore();
                tvCountTime.setText("");
                tvCountTime.setVisibility(View.INVISIBLE);
                // 显示测评星级
                showSpeechStar();
                // 测评结束
                speechPhoneScore();
                break;
        }
    }


    /**
     * 把当前条目的位置发给朗读处理器
     */
    private void sendCurItemIndex() {
        // The message holds the current mPosition, which is the position saved by the last
        // updateViews.
        if (mReadHandler != null) {
            Message message = new Message();
            message.what = 500;
            message.obj = mPosition;
            mReadHandler.sendMessage(message);
        }
    }


    /**
     * 停止并释放播放器
     */
    private void relasePlayer() {
        if (mAudioPlayerManager != null) {
            mAudioPlayerManager.stop();
            mAudioPlayerManager.release();
            mAudioPlayerManager = null;
        }
    }


    /**
     * 测评语音，单词文字变色（展示时调用）
     */
    private void speechPhoneScore() {
        tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
        // getLstPhoneScore is expected to return a list, even an empty one; it is called here
        // without a null check.
        if (mEntity.getLstPhoneScore().isEmpty()) {
            if (mEntity.getSpeechScore() >= 75) {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_53C058));
            } else if (mEntity.getSpeechScore() < 30) {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
            } else {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
            }
        } else {

            // Each scored word is searched for in an upper-cased copy of the sentence that is cut
            // after every match, and bigLen turns the position inside the cut copy back into a
            // position in the full sentence.
            String msManner = mEntity.getReadMsg();
            String bigManner = mEntity.getReadMsg().toUpperCase();
            SpannableStringBuilder manner = new SpannableStringBuilder(msManner);
            int bigLen = 0;

            for (int i = 0; i < mEntity.getLstPhoneScore().size(); i++) {

                String strEngPhone = ((PhoneScore) mEntity.getLstPhoneScore().get(i)).getWord();

                int strLen = strEngPhone.length();
                // Because the search runs on upper-cased text, a word is found only if it matches
                // in upper case; a word that is not found gets no span and keeps the base color
                // set above.
                int len = bigManner.indexOf(strEngPhone);
                int miStart = 0;
                // Worked example for "Hello world" with scores for HELLO then WORLD: HELLO is
                // found at 0, giving span 0 to 5, the copy becomes " WORLD" and bigLen is 5; WORLD
                // is found at 1 in the copy, giving span 6 to 11.
                miStart = (bigLen) + len;
                int miEnd = miStart + strLen;
                Log.i("RolePlayerTestDemo", strEngPhone + " : " + ((PhoneScore) mEntity.getLstPhoneScore().get(i)).getScore());

                if (len != -1) {
                    msManner = msManner.substring(len + strLen);
                    bigManner = bigManner.substring(len + strLen);
                    if (((PhoneScore) mEntity.getLstPhoneScore().get(i)).getScore() >= 75) {
                        manner.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_53C058)), miStart, miEnd,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (((PhoneScore) mEntity.getLstPhoneScore().get(i)).getScore() < 30) {
                        manner.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_F13232)), miStart, miEnd,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        manner.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_333333)), miStart, miEnd,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Moving on from the end of the last match makes repeated words take their
                    // next occurrence instead of the first one again.
                    bigLen = miEnd;
                }

            }
            // The spans replace the text set by updateViews; the sentence characters stay the
            // same, only their colors change.
            tvMessageContent.setText(manner);
        }
    }


    /**
     * 测评完成，点击自己对话音频时，单词有颜色标示（点击时调用）
     */
    private void speechPhoneScoreWhenClick() {
        // White is the base color here, so unmatched words and the middle score band stay readable
        // on the reading bubble.
        tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFF));
        if (mEntity.getLstPhoneScore().isEmpty()) {
            if (mEntity.getSpeechScore() >= 75) {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_19F164));
            } else if (mEntity.getSpeechScore() < 30) {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_FF4444));
            } else {
                tvMessageContent.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFF));
            }
        } else {

            String msManner = mEntity.getReadMsg();
            String bigManner = mEntity.getReadMsg().toUpperCase();
            SpannableStringBuilder manner = new SpannableStringBuilder(msManner);
            int bigLen = 0;

            for (int i = 0; i < mEntity.getLstPhoneScore().size(); i++) {

                String strEngPhone = ((PhoneScore) mEntity.getLstPhoneScore().get(i)).getWord();

                int strLen = strEngPhone.length();
                // As in speechPhoneScore, the search runs on the upper-cased copy cut after each
                // match, and bigLen maps the result back to the full sentence.
                int len = bigManner.indexOf(strEngPhone);
                int miStart = 0;
                miStart = (bigLen) + len;
                int miEnd = miStart + strLen;
                Log.i("RolePlayerTestDemo", strEngPhone + " : " + ((PhoneScore) mEntity.getLstPhoneScore().get(i)).getScore());

                if (len != -1) {
                    msManner = msManner.substring(len + strLen);
                    bigManner = bigManner.substring(len + strLen);
                    if (((PhoneScore) mEntity.getLstPhoneScore().get(i)).getScore() >= 75) {
                        manner.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_19F164)), miStart, miEnd,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (((PhoneScore) mEntity.getLstPhoneScore().get(i)).getScore() < 30) {
                        manner.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_FF4444)), miStart, miEnd,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        manner.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_FFFFFF)), miStart, miEnd,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    bigLen = miEnd;
                }

            }
            tvMessageContent.setText(manner);
        }
    }

    // 停止语音
    public void stopVoicePlay() {
        mIsPlaying = false;
        if (mAudioPlayerManager != null) {
            mAudioPlayerManager.stop();
            logger.i("roleplay已结束，停止播放自己音频");
        }
    }
    
    // 释放语音
    public void relaseAudioPlay() {
        if (mAudioPlayerManager != null) {
            mAudioPlayerManager.stop();
            mAudioPlayerManager.release();
        }
    }
}
