/*
 * Shows a title, a combined reader/author line and a nested ReaderAudioPlayerView, forwarding
 * data, click listeners, enable state and lifecycle calls to that player. Building the view
 * registers it with AppBll for app events, and onDestroy unregisters it and releases the player,
 * so onDestroy has to be called when the host goes away. Network change events can show a single
 * toast while audio is playing.
 */
package com.evrirex.parentsmeeting.module.audio.reader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.event.NetWorkChangeEvent;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.audio.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReaderPlayerLayout extends ConstraintLayout{
    private static final String TAG = "ReaderPlayerLayout";

    private Context mContext;

    private TextView tvTitle;
    private TextView tvReader;
    private ReaderAudioPlayerView mPlayerView;

    public ReaderPlayerLayout(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ReaderPlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public ReaderPlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView(){
        AppBll.getInstance().registerAppEvent(this);
        LayoutInflater.from(mContext).inflate(R.layout.layout_audio_reader_player, this, true);

        setBackgroundResource(R.drawable.bg_audio_reader_player);

        tvTitle = findViewById(R.id.tv_audio_reader_player_title);
        tvReader = findViewById(R.id.tv_audio_reader_player_reader);
        mPlayerView = findViewById(R.id.layout_audio_reader_player);
    }

    /**
     * Reader and author parts are added only when non-empty: reader "A" with no author gives
     * "朗读者/A" followed by three spaces. The URL is kept for the network handler and passed to the
     * player, which prepares it at once.
     */
    public void setData(String title, String author, String reader, String audioUrl){
        this.audioUrl = audioUrl;
        tvTitle.setText(title);
        String stringBuilder = "";
        if(!TextUtils.isEmpty(reader)){
            stringBuilder += ("朗读者/"+reader)+"   ";
        }
        if(!TextUtils.isEmpty(author)){
            stringBuilder += ("作者/"+author);
        }
        tvReader.setText(stringBuilder);
        mPlayerView.setAudioUrl(audioUrl);
    }

    public void setOnPlayerClickListener(ReaderAudioPlayerView.OnClickPlayListener onClickPlayListener){
        mPlayerView.setOnClickPlayListener(onClickPlayListener);
    }

    /**
     * pauseVoice does not set manualPause, so a later onResume restarts playback.
     */
    public void onPause(){
        if(mPlayerView.isPalying()){
            mPlayerView.pauseVoice();
        }
    }

    public void onResume(){
        if(!mPlayerView.isPalying()){
            // The player's own onResume restarts only after a first user play and when there was
            // no manual pause.
            mPlayerView.onResume();
        }
    }

    public void setEnable(boolean enable){
        mPlayerView.setEnable(enable);
    }

    public void onDestroy(){
        AppBll.getInstance().unRegisterAppEvent(this);
        mPlayerView.releasePlayer();
    }


    /**
     * ...........................网络监听.........................................
     */
    int netWorkType = -1;
    boolean hasNoticedNetState;

    private String audioUrl;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetWorkChangeEvent event) {
        // Repeated events for the same type are ignored; with no URL the type is not recorded, so
        // the same event is handled again once a URL is set.
        if (netWorkType == event.netWorkType) {
            return;
        }
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }
        netWorkType = event.netWorkType;
        // When this setting is off, the type is still recorded but no toast is shown.
        boolean notificationOnOff = AppBll.getInstance().getAppInfoEntity().isNotificationMobileAlert();
        if (!notificationOnOff) {
            return;
        }
        switch (event.netWorkType) {
            case 2:
                // 播放中首次切到流量网络时提示一次
                if (mPlayerView != null && mPlayerView.isPalying() && !hasNoticedNetState) {
                    hasNoticedNetState = true;
                    XesToastUtils.showToastCenterWithDuration("非wifi网络，正在使用流量播放", R.drawable.audio_shape_mid_toast_bg, 0);
                }
                break;
            default:
                break;
        }
    }
}
