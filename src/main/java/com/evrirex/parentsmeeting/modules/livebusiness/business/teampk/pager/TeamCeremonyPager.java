/*
 * Runs the opening ceremony of a team PK. It plays a Lottie welcome animation loaded from assets
 * under teampk/ceremony/, with background music and a welcome sound that starts halfway through.
 * When the animation ends, a team-logo marquee is played by a TeamSelectController that shares
 * this pager's views, sound helper and group data. startTeamCeremony starts the sequence, and
 * onCeremonyEnd notifies the registered listener and then tears the pager down. Pause and resume
 * reach the controller as a background flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.TeamPkRecyclerView;

/**
 * TeamPK开场仪式页面
 */
public class TeamCeremonyPager extends TeamPkBasePage {
    /**
     * 配置参数
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "teampk/ceremony/";
    /**
     * 控件
     */
    private LottieAnimationView lavPkCeremonyAnimView;
    private TeamPkRecyclerView teamPkLogoRecyclerView;
    /**
     * 实例化对象
     */
    private TeamSelectController mTeamSelectController;
    /**
     * 监听
     */
    private OnTeamCeremonyListener mTeamCeremonyListener;
    private LogToFile mLogtf;
    /**
     * 分组实体类
     */
    private Groups mGroups;
    /**
     * 请求的内容
     */
    private LiveGetInfo mGetInfo;
    /**
     * 图片文件名
     */
    private String[] iconImgs = {"img_18.png",
            "img_17.png",
            "img_16.png",
            "img_15.png",
            "img_14.png",
            "img_13.png",};

    public TeamCeremonyPager(Context context, LogToFile logToFile, Groups groups, LiveGetInfo getInfo) {
        super(context);
        this.mLogtf = logToFile;
        //声音控制
        soundPoolHelper = new SoundPoolHelper(mContext, 5, 3);
        this.mGroups = groups;
        this.mGetInfo = getInfo;
        // Runs after the sound helper and group data are set, because initData hands both to the
        // controller; it also passes the views that only initView assigns.
        initData();
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_team_pk_ceremony_view, null);
        lavPkCeremonyAnimView = view.findViewById(R.id.lav_pk_ceremony);
        teamPkLogoRecyclerView = view.findViewById(R.id.rcl_pk_ceremony_team_logo);
        return view;
    }

    @Override
    public void initData() {
        // The controller is built once per pager, and every later method reaches it through this
        // field, so initData must have run before startTeamCeremony or any lifecycle call.
        mTeamSelectController = new TeamSelectController(this, mContext, mView,
                teamPkLogoRecyclerView, lavPkCeremonyAnimView, mGroups, soundPoolHelper, mGetInfo);
        mTeamSelectController.setBackgroundState(isBackgroundState);
    }

    /**
     * 生命周期
     */
    @Override
    public void onPause() {
        // While paused the controller is marked as backgrounded; onResume clears the mark again.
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
        super.onDestroy();
        // Destroying shares its teardown with onCeremonyEnd, so animations stop and sounds are
        // released the same way on both paths.
        closePager();
    }

    public void setTeamCeremonyListener(OnTeamCeremonyListener teamCeremonyListener) {
        this.mTeamCeremonyListener = teamCeremonyListener;
    }

    public interface OnTeamCeremonyListener {
        /**
         * 开场仪式结束回调
         */
        void onCeremonyEndListener();
    }

    /**
     * 开场仪式
     */
    public void startTeamCeremony() {
        mLogtf.d("startTeamCeremony");
        playWelcomeAnim();
    }

    public void onCeremonyEnd() {
        // The listener is told before closePager runs, because closePager clears the field; a
        // repeated call finds it null and only closes again.
        if (mTeamCeremonyListener != null) {
            mTeamCeremonyListener.onCeremonyEndListener();
        }
        closePager();
    }

    /**
     * 分组开始动画
     */
    private void playWelcomeAnim() {
        mLogtf.d("playWelcomeAnim");
        playWarBgMusic();
        final LottieEffectInfo effectInfo = new LottieEffectInfo(
                LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_start/images",
                LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_start/data.json");
        // The JSON comes from assets and the delegate below supplies each image from the images
        // folder, so both asset paths must exist.
        lavPkCeremonyAnimView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext));
        lavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return effectInfo.fetchBitmapFromAssets(lavPkCeremonyAnimView,
                        asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        });
        lavPkCeremonyAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // This flag belongs to the listener, so the welcome sound starts once: a fraction of
            // 0.4 does nothing, the first update above 0.5 (say 0.52) plays it, and later ones
            // such as 0.9 are skipped.
            boolean isInit = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                if (!isInit && value > 0.5) {
                    isInit = true;
                    playWelcomeMusic();
                }
            }
        });

        lavPkCeremonyAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mLogtf.d("playWelcomeAnim onAnimationEnd");
                // When the welcome animation ends, the welcome sound stops and the controller runs
                // the marquee, with its background flag refreshed from this pager first.
                stopWelcomeMusic();
                mTeamSelectController.setBackgroundState(isBackgroundState);
                mTeamSelectController.playMarquee();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        lavPkCeremonyAnimView.useHardwareAcceleration(true);
        lavPkCeremonyAnimView.playAnimation();
    }

    /**
     * All animator and update listeners are removed first, so a late end callback cannot start the
     * marquee after teardown. The listener field is then cleared so no end notice follows, and the
     * sound resources are released last.
     */
    private void closePager() {
        //动画移除
        lavPkCeremonyAnimView.removeAllAnimatorListeners();
        lavPkCeremonyAnimView.removeAllUpdateListeners();
        lavPkCeremonyAnimView.clearAnimation();
        lavPkCeremonyAnimView.setVisibility(View.GONE);
        mTeamCeremonyListener = null;
        //释放音频资源
        releaseSoundRes();
    }
}
