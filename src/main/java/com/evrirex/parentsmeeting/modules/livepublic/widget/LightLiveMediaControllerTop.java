/*
 * Top controller for live video that, in portrait, shows or hides mAllView 100 ms after each
 * onShow or onHide, using one reusable runnable. Because any pending runnable is removed before
 * each new post, a quick hide followed by a show leaves only the last request to run. In landscape
 * only the base-class show and hide behaviour applies.
 */
package com.evrirex.parentsmeeting.modules.livepublic.widget;

import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livepublic.R;

public class LightLiveMediaControllerTop extends BaseLiveMediaControllerTop {

    /**
     * Defaults to false, so the delayed portrait behaviour applies until setLand(true) is called.
     */
    private boolean isLand;
    private HideShowRunable mRunable = new HideShowRunable();
    private Handler mHandler = new Handler();

    public LightLiveMediaControllerTop(Context context, LiveMediaController mediaController, LiveMediaController.MediaPlayerControl player, boolean isIJK) {
        super(context, mediaController, player, isIJK);
    }

    @Override
    protected View inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return inflater.inflate(R.layout.livepublic_layout_lightlivemediacontroller_top, this);
    }


    public void setLand(boolean isLand) {
        this.isLand = isLand;
    }

    @Override
    public void onHide() {
        super.onHide();
        if (!isLand) {
            mHandler.removeCallbacks(mRunable);
            // setShow returns the same runnable instance, so the removeCallbacks on the previous
            // line cancels any earlier delayed request.
            mHandler.postDelayed(mRunable.setShow(false), 100);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (!isLand) {
            mHandler.removeCallbacks(mRunable);
            mHandler.postDelayed(mRunable.setShow(true), 100);
        }
    }

    class HideShowRunable implements Runnable {
        boolean isShow;

        public Runnable setShow(boolean isShow) {
            this.isShow = isShow;
            return this;
        }

        @Override
        public void run() {
            // Applies whichever state was set most recently before the delay ran out.
            mAllView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
}
