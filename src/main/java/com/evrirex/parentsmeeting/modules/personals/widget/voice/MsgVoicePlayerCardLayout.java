/*
 * Shows a tappable voice-message bubble whose width grows with clip length and which plays audio
 * through VoiceCommentPlayer with a looping Lottie animation and a seconds counter. setMsgDirect
 * must run before use: it inflates the left or right layout, sizes it, wires the click and player
 * callbacks, then loads the URL or shows the known duration. Starting playback registers a
 * receiver and broadcasts stopVoice, so other cards playing audio stop; the isOwn flag lets the
 * sender's own receiver ignore that broadcast. Playback is also stopped on screen off, and taps
 * are refused with a toast while an EventBus ReadersRecorderEvent reports recording.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.contentcommon.comment.view.VoiceCommentPlayer;
import com.evrirex.contentcommon.readers.ReadersRecorderEvent;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.personals.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgVoicePlayerCardLayout extends LinearLayout {

    private static final String TAG = "MsgVoicePlayerCardLayout";

    private LottieAnimationView playerImage;
    private VoiceCommentPlayer vpVoicePlayer;
    private TextView tvPlayerTimer;

    private Context mContext;
    /**
     * Whole seconds shown when playback is idle; set from the given duration or, when none was
     * given, from the player's prepared duration.
     */
    private int recordSecond = 0;

    /**
     * Broadcast action shared by all cards; receiving it stops any card that did not send it.
     */
    public static String stopVoice = "android.intent.action.stopVoice";
    private VoiceListener mListener;

    private IntentFilter filter;
    private VoiceReceiver receiver;
    private boolean hasRegister;

    /**
     * Set just before this card broadcasts stopVoice and cleared by the next matching broadcast
     * its receiver handles.
     */
    private boolean isOwn = false;
    /**
     * 1 selects the left-hand layout; any other value selects the right-hand one.
     */
    private int msgDirect = 1;
    /**
     * Known duration in rounded seconds; 0 means unknown, so the length is taken from the player
     * once prepared.
     */
    private int mVoiceTime;
    private boolean isReadersRecording;
    private String voiceUrl;

    private OnVoiceClickListener mOnVoiceClickListener;

    public MsgVoicePlayerCardLayout(@NonNull Context context) {
        this(context,null);
    }

    public MsgVoicePlayerCardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgVoicePlayerCardLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Order matters: init must create the child views before setVoiceUrl writes to tvPlayerTimer
     * and vpVoicePlayer.
     */
    public void setMsgDirect(int msgDirect,String audioUrl,int second) {
        this.msgDirect = msgDirect;
        init(second);
        setVoiceUrl(audioUrl,second);
    }

    public void setOnVoiceClickListener(OnVoiceClickListener onVoiceClickListener) {
        mOnVoiceClickListener = onVoiceClickListener;
    }

    private void init(int second){
        View view;
        if (msgDirect == 1) {
            view = View.inflate(getContext(), R.layout.person_msg_voice_player_left_layout, null);
        } else {
            view = View.inflate(getContext(), R.layout.person_msg_voice_player_right_layout, null);
        }
        // Removing earlier children lets the same card be rebound to another message without
        // stacking bubbles.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);


        // second is in milliseconds; for example 4600 rounds to 5 seconds.
        int time = (int)Math.round(second*1.0/1000.0);
        // 宽度按照时长变化
        if(time <= 10){
            // Linear from 73dp at 1 second to 140dp at 10 seconds; 5 seconds gives 4*67/9 + 73 ≈
            // 102.8dp. A 0-second clip gives about 65.6dp.
            float w = (time - 1) * 67 / 9.0F + 73;
            layoutParams.width = XesDensityUtils.dp2px(w);
        }else{
            // Continues from 140dp at 10 seconds to 205dp at 60 seconds, and keeps growing past
            // that; 110 seconds gives 270dp.
            float w = (time - 10) * (205 - 140) / 50.0F + 140;
            layoutParams.width = XesDensityUtils.dp2px(w);
        }

        addView(view, layoutParams);
        playerImage = findViewById(R.id.iv_comment_player_image);
        vpVoicePlayer = findViewById(R.id.voice_comment_voice_player);
        tvPlayerTimer = findViewById(R.id.tv_comment_player_timer);
        playerImage.setRepeatCount(LottieDrawable.INFINITE);
        playerImage.setRepeatMode(LottieDrawable.RESTART);
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // While recording is reported the tap only shows a toast and is tracked; playback
                // state does not change.
                if (isReadersIntercepted()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (mOnVoiceClickListener != null) {
                    mOnVoiceClickListener.onVoiceClick();
                }
                // A second tap while playing stops the clip and parks the animation on its final
                // frame.
                if(vpVoicePlayer.isPlaying()){
                    if(mListener != null){
                        mListener.onVoiceStop();
                    }
                    vpVoicePlayer.stopPlayFile();
                    playerImage.cancelAnimation();
                    playerImage.setProgress(1);
                }else{
                    isOwn = true;
                    // The receiver is registered before the broadcast goes out; the isOwn flag set
                    // above keeps this card from stopping itself when the broadcast arrives.
                    registerReceiverStopVoice(true);
                    // 通知其他地方停止语音
                    mContext.sendBroadcast(new Intent(stopVoice));
                    if(mListener != null){
                        mListener.onVoicePlay();
                    }

                    // 时长已知时重新设置播放地址
                    if(isHasTime()){
                        // With a known duration the URL was not handed to the player in
                        // setVoiceUrl, so it is set here on every play.
                        vpVoicePlayer.setUri(voiceUrl);
                        vpVoicePlayer.startPlayFile();
                    } else{
                        vpVoicePlayer.startPlayFile();
                    }

                    playerImage.playAnimation();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        vpVoicePlayer.setOnPlayListener(new VoiceCommentPlayer.OnPlayListener() {
            @Override
            public void onPrepared(int duration) {
                if (!isHasTime()) {
                    //不包含时间的时需要更新时间
                    recordSecond = duration / 1000;
                    tvPlayerTimer.setText(recordSecond + "\"");
                }
            }

            @Override
            public void onProgress(int progress, int duration) {
                int second = (int)Math.round(progress / 1000.0);
                Loger.d(TAG,"onProgress--current="+progress+" duration="+duration+" second="+second);
                tvPlayerTimer.setText(second + "\"");
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onPlayStop() {
                // Unregistering here means a card only listens for stop broadcasts while it is
                // playing.
                registerReceiverStopVoice(false);
                playerImage.cancelAnimation();
                playerImage.setProgress(1);
                // Restores the total length after the progress counter ran during playback.
                tvPlayerTimer.setText(recordSecond + "\"");
                if(mListener != null){
                    mListener.onVoiceStop();
                }
            }
        });
    }

    private boolean isReadersIntercepted() {
        if (this.isReadersRecording) {
            if (this.mContext != null) {
                XesToastUtils.showToastCenterWithDuration(this.mContext.getString(R.string.audio_reader_recording_toast), R.drawable.browser_shape_mid_toast_bg, 0);
            }
            return true;
        }
        return false;
    }

    /**
     * Delivered on the main thread while the view is attached; a null event clears the recording
     * flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReaderRecorderUpdate(ReadersRecorderEvent readersRecorderEvent) {
        if (readersRecorderEvent != null) {
            this.isReadersRecording = readersRecorderEvent.isShowing();
        } else {
            this.isReadersRecording = false;
        }
    }

    private void setVoiceUrl(String audioUrl,int duration){
        // 一开始就设置了时长/秒
        mVoiceTime = (int)Math.round(duration/1000.0);
        voiceUrl = audioUrl;
        if(isHasTime()){
            recordSecond =  mVoiceTime;
            tvPlayerTimer.setText(recordSecond + "\"");
        }else {
            vpVoicePlayer.setVoiceUrl(audioUrl);
        }
    }

    private boolean isHasTime(){
        return (mVoiceTime == 0) ? false : true;
    }

    /**
     * true registers for screen-off and stopVoice; false unregisters. The receiver/hasRegister
     * pair prevents double registration and double unregistration.
     */
    private void registerReceiverStopVoice(boolean bool) {
        if (mContext == null) {
            return;
        }
        if (bool) {
            if (receiver == null && hasRegister == false) {
                receiver = new VoiceReceiver();
                filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(stopVoice);
                mContext.registerReceiver(receiver, filter);
                hasRegister = true;
            }
        } else {
            // Exceptions from unregistering are swallowed, so a failed unregister leaves receiver
            // and hasRegister unchanged.
            try {
                if (receiver != null && hasRegister == true) {
                    mContext.unregisterReceiver(receiver);
                    receiver = null;
                    hasRegister = false;
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment, so recording events are received only while
        // the card is on screen.
        EventBusUtil.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusUtil.unregister(this);
    }

    public void setListener(VoiceListener listener) {
        mListener = listener;
    }
    private class VoiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen off stops any playing card that did not start the current playback.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) || intent.getAction().equals(stopVoice)) {
                if (vpVoicePlayer != null
                        && vpVoicePlayer.isPlaying() && !isOwn) {
                    vpVoicePlayer.stopPlayFile();
                }
                // Cleared after each matching broadcast, so a later stopVoice from another card
                // does stop this one.
                isOwn = false;
            }
        }
    }

    public interface VoiceListener {
        void onVoicePlay();
        void onVoiceStop();
    }

    public interface OnVoiceClickListener {
        void onVoiceClick();
    }
}
