/*
 * Shows a replay control when playback completes and forwards taps on it to the
 * PlayerRetryClickListener given at construction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.PlayerRetryClickListener;

public class PlayCompleteView extends BaseLivePluginView {
    private View ivRePlay;
    PlayerRetryClickListener listener;
    public PlayCompleteView(@NonNull Context context, PlayerRetryClickListener listener) {
        super(context);
        // The listener is stored before initListener runs. ivRePlay, which initListener
        // dereferences, must already have been found by initViews.
        this.listener=listener;
        initListener();
    }

    @Override
    public void initViews() {
        super.initViews();
        ivRePlay = findViewById(R.id.live_business_iv_playback_replay);

    }
    @Override
    public int getLayoutId() {
        return R.layout.live_business_player_complete_layout;
    }

    private void initListener() {
        ivRePlay.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // With a null listener, taps on the replay control are ignored.
                if(listener!=null){
                    listener.onclick();
                }
            }
        });
    }



}
