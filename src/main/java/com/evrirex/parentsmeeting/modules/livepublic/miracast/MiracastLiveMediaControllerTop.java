/*
 * Top bar of a live media controller that loads its own layout and adds a share button on top of
 * the inherited views. Each tap goes first to an optional listener, then to the Sensors Data click
 * tracker. Callers can also hide or show the whole bar at once and pass changeLOrP straight
 * through to the player.
 */
package com.evrirex.parentsmeeting.modules.livepublic.miracast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;

public class MiracastLiveMediaControllerTop extends BaseLiveMediaControllerTop {
    
    private ImageView mShareIv;
    
    /**
     * 分享点击回调
     */
    private ShareClickListener mShareClickListener;
    
    public MiracastLiveMediaControllerTop(Context context, LiveMediaController controller, LiveMediaController.MediaPlayerControl player) {
        // Every instance passes true as the superclass's last argument, so callers cannot choose
        // it.
        super(context, controller, player, true);
    }
    
    @Override
    protected View inflateLayout() {
        // Using this as the root attaches the layout to the bar and returns the bar itself.
        return LayoutInflater.from(mContext).inflate(R.layout.livepublic_layout_letoulivemediacontroller_top, this);
    }
    
    @Override
    protected void findViewItems() {
        super.findViewItems();
        // The layout must contain this id, or findViewById returns null and setting the listener
        // throws.
        mShareIv = (ImageView) findViewById(R.id.iv_video_share);
        mShareIv.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mShareClickListener != null) {
                    mShareClickListener.onShareClick(v);
                }
                // The click is tracked even when no listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    
    public void hildAllView(boolean isHild) {
        // true uses GONE rather than INVISIBLE, so the hidden views also give up their layout
        // space; false makes them visible again.
        mAllView.setVisibility(isHild ? View.GONE : View.VISIBLE);
    }
    
    /**
     * 设置分享点击回调
     */
    public void setShareClickListener(ShareClickListener listener) {
        // Only one listener is kept, and null removes it.
        mShareClickListener = listener;
    }
    
    public interface ShareClickListener {
        
        void onShareClick(View view);
    }
    
    public void changeLOrP() {
        // Delegates with no state kept here, so the effect depends entirely on the player passed
        // to the constructor.
        mPlayer.changeLOrP();
    }
}
