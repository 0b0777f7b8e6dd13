/*
 * Plays the team PK opening ceremony as a Lottie animation loaded from assets under the
 * ceremony_start folder. War background music starts first, and a welcome voice starts once the
 * animation passes its halfway point. When the animation ends, the voice stops and the
 * TeamSelectController built in the constructor takes over with the marquee; it shares this
 * pager's sound helper and group data. The owner calls startTeamCeremony after adding the view and
 * forwards pause and resume, which become the controller's background state. onCeremonyEnd
 * notifies the listener, then releases the animation and sounds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.TeamPkRecyclerView;

public class TeamCeremonyPager extends TeamPkBasePage {

    /**
     * Asset root; the JSON and image folder paths are built by appending to it, e.g.
     * teampk/ceremony/ceremony_start/data.json.
     */
    private final static String LOTTIE_RES_ASSETS_ROOTDIR = "teampk/ceremony/";

    private LottieAnimationView lavPkCeremonyAnimView;
    private TeamPkRecyclerView teamPkLogoRecyclerView;

    private DLLoggerToDebug mLogtf;
    private Groups mGroups;
    //开场动画结束回调
    private OnTeamCeremonyListener mTeamCeremonyListener;
    private TeamSelectController mTeamSelectController;
    private String[] iconImgs = {"img_18.png", "img_17.png",
            "img_16.png", "img_15.png", "img_14.png", "img_13.png"};


    public TeamCeremonyPager(ILiveRoomProvider iLiveRoomProvider, Groups groups) {
        super(iLiveRoomProvider);
        this.mLogtf = new DLLoggerToDebug(iLiveRoomProvider.getDLLogger(), "teampk");
        // The sound helper must exist before the controller is built, because the controller is
        // handed this same instance.
        soundPoolHelper = new SoundPoolHelper(mContext, 5, 3);
        mGroups = groups;
        mTeamSelectController = new TeamSelectController(this, iLiveRoomProvider,
                this, teamPkLogoRecyclerView, lavPkCeremonyAnimView, mGroups, soundPoolHelper);
        // This pushes the background flag as it is at construction; the animation end handler
        // pushes it again, which picks up the value TeamPKMainPager assigns right after
        // constructing this pager.
        mTeamSelectController.setBackgroundState(isBackgroundState);
    }


    @Override
    public int getLayoutId() {
        return R.layout.live_business_team_pk_ceremony_view;
    }

    @Override
    public void initViews() {
        lavPkCeremonyAnimView = (LottieAnimationView) findViewById(R.id.lav_pk_ceremony);
        teamPkLogoRecyclerView = (TeamPkRecyclerView) findViewById(R.id.rcl_pk_ceremony_team_logo);
    }

    @Override
    public void onPause() {
        super.onPause();
        mTeamSelectController.setBackgroundState(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mTeamSelectController.setBackgroundState(false);
    }

    @Override
    public void onDestroy() {
        // Same cleanup as the normal end path, but the listener is not notified.
        closePager();
    }

    public void setTeamCeremonyListener(OnTeamCeremonyListener teamCeremonyListener) {
        mTeamCeremonyListener = teamCeremonyListener;
    }

    public void startTeamCeremony() {
        mLogtf.d("startTeamCeremony");
        playWelcomeAnim();
    }

    public void onCeremonyEnd() {
        // The listener is called before closePager because closePager clears the listener field.
        if (mTeamCeremonyListener != null) {
            mTeamCeremonyListener.onCeremonyEndListener();
        }
        closePager();
    }

    private void playWelcomeAnim() {
        mLogtf.d("playWelcomeAnim");
        playWarBgMusic();
        LottieEffectInfo effectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR
                + "ceremony_start/images", LOTTIE_RES_ASSETS_ROOTDIR
                + "ceremony_start/data.json");
        // The JSON is read from assets as a string; the delegate below then loads each image
        // through the same effect info, by its file name, id and size.
        lavPkCeremonyAnimView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext));
        lavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return effectInfo.fetchBitmapFromAssets(lavPkCeremonyAnimView,
                        asset.getFileName(),
                        asset.getId(), asset.getWidth(), asset.getHeight(),
                        mContext);
            }
        });

        lavPkCeremonyAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // The update callback fires on every frame, so this per-listener flag decides the
            // case: fraction 0.49 plays nothing, 0.51 plays the voice, and 0.6 is skipped.
            boolean isInit = false;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                // 动画过半时播放欢迎配音，只播一次
                if (!isInit && value > 0.5) {
                    isInit = true;
                    playWelcomeMusic();
                }
            }
        });

        lavPkCeremonyAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mLogtf.d("playWelcomeAnim onAnimationEnd");
                // The voice is stopped here, and the current background state is re-synced before
                // the marquee starts.
                stopWelcomeMusic();
                mTeamSelectController.setBackgroundState(isBackgroundState);
                mTeamSelectController.playMarquee();
            }
        });

        lavPkCeremonyAnimView.useHardwareAcceleration(true);
        lavPkCeremonyAnimView.playAnimation();
    }

    /**
     * 关闭当前界面，内部资源回收
     */
    private void closePager() {
        // With both listener sets removed, no later frame or end event from this animation can
        // play the welcome voice or start the marquee.
        lavPkCeremonyAnimView.removeAllAnimatorListeners();
        lavPkCeremonyAnimView.removeAllUpdateListeners();
        lavPkCeremonyAnimView.clearAnimation();
        lavPkCeremonyAnimView.setVisibility(View.GONE);
        mTeamCeremonyListener = null;
        releaseSoundRes();
    }

    /**
     * Implemented by TeamPKMainPager to learn when the ceremony finishes.
     */
    public interface OnTeamCeremonyListener {
        void onCeremonyEndListener();
    }
}
