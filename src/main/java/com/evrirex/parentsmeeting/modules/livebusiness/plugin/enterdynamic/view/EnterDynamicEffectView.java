/*
 * Plays the entrance animation over the whole live room and reports when it ends. The constructor
 * reads the user's show name and then calls initAnim before playAnim. initAnim finds the AnimView,
 * attaches the listener and text provider, and adds this view to the room. playAnim picks a
 * preloaded VAP file or the bundled asset and plays a sound. Completion and failure both go
 * through closePage, which calls the driver's callback first and then posts removal of the view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.enterdynamic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.mix.Resource;
import com.tencent.qgame.animplayer.util.ScaleType;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.resources.VapCompat;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.DynamicConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils.LimitTextUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils.LottieShowUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils.NewResFile;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Full-room entrance animation. It adds itself to the live room when built, plays once, and
 * removes itself on completion or failure.
 */
public class EnterDynamicEffectView extends BaseLivePluginView {
    private AnimView mAnimView;
    private CompleteCallback mCallback;
    private ILiveRoomProvider mLiveRoomProvider;
    /**
     * Show name used for the "[title]" text; empty when the provider has no data storage.
     */
    private String mNameStr;
    private boolean preloadSwitchOn;
    private BaseLivePluginDriver mBaseLivePluginDriver;

    public EnterDynamicEffectView(Context context, BaseLivePluginDriver baseLivePluginDriver,
                                  ILiveRoomProvider liveRoomProvider,
                                  boolean preloadSwitchOn,
                                  CompleteCallback callback) {
        super(context);
        mLiveRoomProvider = liveRoomProvider;
        mBaseLivePluginDriver = baseLivePluginDriver;
        mCallback = callback;
        this.preloadSwitchOn = preloadSwitchOn;
        mNameStr = null == mLiveRoomProvider.getDataStorage() ? "" : mLiveRoomProvider.getDataStorage().getUserInfo().getShowName();
        // The order matters: playAnim returns early while mAnimView is null, so initAnim has to
        // run first.
        initAnim();
        playAnim();
    }

    @Override
    public int getLayoutId() {
        // The layout must contain the AnimView with id playerView that initAnim looks up.
        return R.layout.livebusiness_video_many_people_enter_dynamic_layout;
    }

    /***
     * @desc 资源回收
     */
    public void onDestroy() {
        // Only a running player is stopped; an idle or missing one is left alone.
        if (mAnimView != null && mAnimView.isRunning()) {
            mAnimView.stopPlay();
        }
    }

    private void initAnim() {
        if (mLiveRoomProvider == null) {
            return;
        }
        mAnimView = findViewById(R.id.playerView);
        mAnimView.setScaleType(ScaleType.FIT_CENTER);
        mAnimView.setAnimListener(new IAnimListener() {
            @Override
            public void onVideoStart() {

            }

            @Override
            public boolean onVideoConfigReady(@NotNull AnimConfig config) {
                return true;
            }

            @Override
            public void onVideoRender(int frameIndex, @Nullable AnimConfig config) {

            }

            @Override
            public void onVideoComplete() {
                // Both normal completion and failure close the page, so the driver sends its end
                // events either way.
                closePage();
            }

            @Override
            public void onVideoDestroy() {
            }

            @Override
            public void onFailed(int errorType, @Nullable String errorMsg) {
                closePage();
            }
        });

        mAnimView.setFetchResource(new IFetchResource() {
            @Override
            public void fetchImage(@NotNull Resource resource, @NotNull Function1<? super Bitmap, Unit> function1) {

            }

            @Override
            public void fetchText(@NotNull Resource resource, @NotNull Function1<? super String, Unit> function1) {
                // Only the "[title]" tag is filled, with the name passed through limitTextLen with
                // 10. For example, "Alex" gives "欢迎Alex同学". Other tags and an empty name get "".
                if (resource.getTag().equals("[title]") && !TextUtils.isEmpty(mNameStr)) {
                    function1.invoke("欢迎" + LimitTextUtils.limitTextLen(mNameStr, 10) + "同学");
                } else {
                    function1.invoke("");
                }
            }

            @Override
            public void releaseResource(@NotNull List<Resource> list) {

            }
        });
        // The view spans the "all" region, and its stacking level comes from the plugin config
        // entry "enter_dynamic_view".
        LiveViewRegion region = new LiveViewRegion("all");
        String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("enter_dynamic_view");
        mLiveRoomProvider.addView(mBaseLivePluginDriver, this, viewLevel, region);
    }

    private void playAnim() {
        // Guards against starting a second playback while one is already running.
        if (mAnimView == null || mContext == null || mAnimView.isRunning()) {
            return;
        }
        String URL = "livebusiness_many_people/enter_video.mp4";
        File file = NewResFile.getFile(NewResFile.getEnterIdolVapPath());
        // The preloaded file is used only when the preload switch is on and NewResFile returns a
        // file. Otherwise the asset at URL is played through VapCompat.
        if (file != null && preloadSwitchOn) {
            mAnimView.startPlay(file);
        } else {
            VapCompat.startAnim(mAnimView, mContext.getAssets(), URL);
        }

        // The entrance sound plays whichever video source was chosen.
        LottieShowUtils.playSound(mContext, DynamicConfig.SOUND_RES_IDOL_ENTER);
    }

    private void closePage() {
        // The callback runs first. Removal is posted to the main handler, so it happens after the
        // current player callback returns.
        mCallback.onVideoEnd();
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveRoomProvider.removeView(EnterDynamicEffectView.this);
            }
        });
    }

    /**
     * Implemented by the driver to learn when playback has ended or failed.
     */
    public interface CompleteCallback {
        void onVideoEnd();
    }
}
