/*
 * Shows a one-shot entrance animation inside the live page, then removes itself when playback
 * ends. The constructor stores its inputs and runs initAnim, which finds the player in the
 * inflated view, wires the listener and text fetcher, and adds the view to the live layout. It
 * then runs playAnim, which starts playback. initAnim must run first, or mAnimView stays null and
 * playAnim returns without playing. Completion and failure both lead to closePage, which notifies
 * the caller's CompleteCallback and removes the view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.mix.Resource;
import com.tencent.qgame.animplayer.util.ScaleType;
import com.evrirex.common.resources.VapCompat;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.DynamicConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils.LimitTextUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils.LottieShowUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils.NewResFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EnterDynamicEffectView extends LiveBasePager {

    /**
     * Container that this view is added to in initAnim and removed from in closePage.
     */
    private LiveViewAction mLiveViewAction;
    private CompleteCallback mCallback;
    private AnimView mAnimView;
    private boolean preloadSwitchOn;
    /**
     * Name shown in the animation's title text; when it is null or empty the title is left blank.
     */
    private String mNameStr;

    public EnterDynamicEffectView(Context context, LiveViewAction liveViewAction,String mNameStr, boolean preloadSwitchOn,CompleteCallback callback) {
        super(context);
        mLiveViewAction = liveViewAction;
        mCallback = callback;
        this.preloadSwitchOn = preloadSwitchOn;
        this.mNameStr = mNameStr;
        initAnim();
        playAnim();
    }


    @Override
    public View initView() {
        // Inflated with a null parent; it is attached later through mLiveViewAction.addView in
        // initAnim.
        return LayoutInflater.from(mContext).inflate(R.layout.livebusiness_video_many_people_enter_dynamic_layout, null);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a player that is still running is stopped.
        if(mAnimView != null && mAnimView.isRunning()){
            mAnimView.stopPlay();
        }
    }


    private void initAnim() {
        // Without a container or an inflated view nothing is wired or added, mAnimView stays null,
        // and playAnim then does nothing.
        if (mLiveViewAction == null || mView == null) {
            return;
        }
        mAnimView = mView.findViewById(R.id.playerView);
        mAnimView.setScaleType(ScaleType.FIT_CENTER);
        mAnimView.setAnimListener(new IAnimListener() {
            @Override
            public boolean onVideoConfigReady(@NotNull AnimConfig animConfig) {
                // Returning true accepts the config so playback goes on.
                return true;
            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoRender(int i, @Nullable AnimConfig animConfig) {

            }

            @Override
            public void onVideoComplete() {
                // Completion and failure end the same way, so the caller learns the effect is over
                // whether or not it played.
                closePage();
            }

            @Override
            public void onVideoDestroy() {

            }

            @Override
            public void onFailed(int i, @Nullable String s) {
                closePage();
            }
        });
        mAnimView.setFetchResource(new IFetchResource() {
            @Override
            public void releaseResource(@NotNull List<Resource> list) {

            }

            @Override
            public void fetchImage(@NotNull Resource resource, @NotNull Function1<? super Bitmap, Unit> function1) {

            }

            @Override
            public void fetchText(@NotNull Resource resource, @NotNull Function1<? super String, Unit> function1) {
                // Only the resource tagged "[title]" gets text, and only when a name is present;
                // the name is passed through LimitTextUtils.limitTextLen with 10 before being
                // placed in the greeting.
                if(resource.getTag().equals("[title]") && !TextUtils.isEmpty(mNameStr)){
                    function1.invoke("欢迎" + LimitTextUtils.limitTextLen(mNameStr, 10) + "同学");
                } else {
                    // Every other text slot, and the title when the name is empty, gets an empty
                    // string so the fetch still completes.
                    function1.invoke("");
                }
            }
        });
        mLiveViewAction.addView(mView);
    }

    private void playAnim() {
        if (mAnimView == null || mContext == null) {
            return;
        }
        // Keeps a playback in progress from being restarted; the sound plays only when a new
        // playback starts here.
        if (!mAnimView.isRunning()) {
            File file = NewResFile.getFile(NewResFile.getEnterIdolVapPath());
            // The downloaded file is used only when it exists and preloading is on; a null file
            // with the switch on still falls back to the bundled asset.
            if(file != null && preloadSwitchOn){
                mAnimView.startPlay(file);
            } else {
                VapCompat.startAnim(mAnimView, mContext.getAssets(), "livebusiness_many_people/enter_video.mp4");
            }
            LottieShowUtils.playSound(mContext, DynamicConfig.SOUND_RES_IDOL_ENTER);
        }
    }

    private void closePage(){
        // The callback runs at once on the calling thread, before the view is removed.
        mCallback.onVideoEnd();
        // Removal is posted to mainHandler, so it runs later on that handler's thread rather than
        // inside the player callback.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveViewAction.removeView(getRootView());
            }
        });
    }


    /**
     * Implemented by the creator to learn that the effect has finished, whether it completed or
     * failed.
     */
    public interface CompleteCallback {

        void onVideoEnd();
    }

}
