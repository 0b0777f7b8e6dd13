/*
 * A recorded-playback media controller that adds a screen-casting button. inflateLayout picks a
 * portrait or landscape layout. findViewItems binds the cast button after the parent's views and
 * forwards debounced clicks to a callback set through setMiracastCallback, and showMiracast
 * toggles the button. findViewItems must have run before showMiracast, because the button field is
 * only assigned there.
 */
package com.evrirex.parentsmeeting.module.videoplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;

import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.module.player.R;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;

/**
 * 录播专用media controller
 */
public class MiracastMediaController extends RecordPlaybackMediaController {
    private static final String TAG = "MiracastMediaController";
    /**
     * 投屏
     */
    private View ivMiracast;
    /** 请求投屏回调 */
    private RequestMiracastCallback miracastCallback;

    public MiracastMediaController(Context context, BackMediaPlayerControl mediaPlayerControl) {
        super(context, mediaPlayerControl);
    }

    @Override
    protected View inflateLayout() {
        int orientation = getResources().getConfiguration().orientation;
        boolean isLandSpape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isPadFullScreen = isLandSpape;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) getContext())) {
            //pad
            PadAdaptionPage padAdaptionPage = ((PadAdaptionPage) getContext());
            isPadFullScreen = padAdaptionPage.isPadFullScreen();
        }
        int select = R.layout.pop_miracast_mediacontroller;
        if (isPadFullScreen) {
            select = R.layout.pop_miracast_mediacontroller_land;
        }

        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to the controller itself.
        View view = inflate.inflate(select, this);
        return view;
    }


    @Override
    protected void findViewItems() {
        super.findViewItems();
        ivMiracast = findViewById(R.id.imgbtn_course_miracast_share);
        // OnUnDoubleClickListener filters rapid repeat taps. When no callback is registered, a
        // click is silently ignored.
        ivMiracast.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (miracastCallback != null) {
                    miracastCallback.requestMiracast();
                }
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button frees its space in the layout.
     */
    public void showMiracast(boolean is) {
        ivMiracast.setVisibility(is ? VISIBLE : GONE);
    }


    public void setMiracastCallback(RequestMiracastCallback miracastCallback) {
        this.miracastCallback = miracastCallback;
    }

    public interface RequestMiracastCallback {
        void requestMiracast();
    }

}
