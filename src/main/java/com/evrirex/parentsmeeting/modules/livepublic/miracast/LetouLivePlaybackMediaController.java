/*
 * Swaps in its own playback-controller layout and adds a share button to the inherited controls.
 * After the superclass binds its views, findViewItems looks up the share button and wires its tap.
 * Each tap goes first to the optional listener set through setShareClickListener, then to the
 * Sensors Data click tracker.
 */
package com.evrirex.parentsmeeting.modules.livepublic.miracast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.module.videoplayer.widget.LivePlaybackMediaController;

public class LetouLivePlaybackMediaController extends LivePlaybackMediaController {
    
    private ImageView mShareIv;
    
    /**
     * 分享点击回调
     */
    private ShareClickListener mShareClickListener;
    
    public LetouLivePlaybackMediaController(Context context, BackMediaPlayerControl player,
                                            boolean isFull) {
        super(context, player, isFull);
    }
    
    @Override
    protected View inflateLayout() {
        // Passing this as the root attaches the inflated layout to the controller, so the returned
        // view is the controller itself, not the layout's top element.
        View view = LayoutInflater.from(mContext).inflate(R.layout.livepublic_pop_letou_mediacontroller, this);
        return view;
    }
    
    @Override
    protected void findViewItems() {
        super.findViewItems();
        // If the inflated layout lacks this id, findViewById returns null and the next call
        // throws.
        mShareIv = (ImageView) findViewById(R.id.iv_video_share);
        mShareIv.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With no listener set, a tap is only tracked.
                if (mShareClickListener != null) {
                    mShareClickListener.onShareClick(v);
                }
                // Tracking runs after the callback and whether or not a listener exists.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    
    /**
     * 设置分享点击回调
     */
    public void setShareClickListener(ShareClickListener listener) {
        // Holds a single listener, so a new one replaces the old and null turns the callback off.
        mShareClickListener = listener;
    }
    
    public interface ShareClickListener {
        
        void onShareClick(View view);
    }
}
