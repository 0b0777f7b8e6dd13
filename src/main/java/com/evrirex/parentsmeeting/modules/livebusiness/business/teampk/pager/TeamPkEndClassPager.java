/*
 * Shows the end-of-class team PK outcome, then a treasure chest holding the gold.
 * displayFinalPkResult stores the result, starts the looping war background sound, picks a win,
 * draw or lose Lottie animation that carries both group icons, and fills the energy progress bar.
 * When the animation ends, a listener waits five seconds, hides the animation and the bar, stops
 * the result sound and the war background, and adds a TeamTreasureChestPager to this page's root.
 * initView must run before displayFinalPkResult, because the views it uses are found there.
 * Lifecycle calls are forwarded to the chest pager, and onDestroy cancels the pending chest step
 * and releases the sound pool.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.pager;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.bll.TeamPKBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.TeamPkInClassLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.SmoothAddNumTextView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.TeamPkProgressBar;

/**
 * 下课后pk结果和宝箱展示page
 */
public class TeamPkEndClassPager extends TeamPkBasePage {

    private static final String TAG = "teampk";
    /**
     * Kept so that displayTreasureBox can read the gold amount after the delay; while it is null
     * the score is 0.
     */
    private PkResultEntity mPkResultEntity;
    /** END动画目录 */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "teampk/end/";

    /** 数据类 */
    private final LiveGetInfo mGetInfo;
    private LogToFile mLogtf;
    private final Groups mGroups;

    /** UI */
    private LottieAnimationView lottieAnimationView;
    /**
     * Created only when the chest appears; until then it is null and lifecycle forwarding skips
     * it.
     */
    private TeamTreasureChestPager teamTreasureChestPager;

    private TeamPkProgressBar mTeamPkProgressBar;//展示最终结果进度
    private View progressGroup;
    private TeamPKBll teamPKBll;
    /**
     * Held so that onDestroy can cancel the delayed chest step if the page goes away during the
     * five-second wait.
     */
    private Runnable mShowChestRunnable;

    /**
     * 下课后最终结果和宝箱展示page
     *
     * @param context
     * @param logtf
     * @param groups
     * @param getInfo
     * @param teamPKBll
     */
    public TeamPkEndClassPager(Context context, LogToFile logtf, Groups groups, LiveGetInfo getInfo,
                               TeamPKBll teamPKBll) {
        super(context);
        this.mGetInfo = getInfo;
        this.mLogtf = logtf;
        this.mGroups = groups;
        this.teamPKBll = teamPKBll;
    }

    @Override
    public View initView() {
        View inflate = View.inflate(mContext, R.layout.page_teampk_end, null);
        lottieAnimationView = inflate.findViewById(R.id.lav_pk_end_result);
        lottieAnimationView.useHardwareAcceleration(true);
        mTeamPkProgressBar = (TeamPkProgressBar) inflate.findViewById(R.id.tpb_teampk_end_pkresult_pbbar);
        // updateProgressBar scales its ratio by this maximum, so 100 makes the progress a
        // percentage.
        mTeamPkProgressBar.setMaxProgress(100);
        progressGroup = inflate.findViewById(R.id.rl_teampk_inclass_progress_group);

        otherteamNumTextView = inflate.findViewById(R.id.tv_teampk_end_otherteam_energy);
        myteamNumTextView = inflate.findViewById(R.id.tv_teampk_end_myteam_energy);
        return inflate;
    }

    @Override
    public void initData() {

    }

    //展示最终PK结果  处理-顺序
    public void displayFinalPkResult(PkResultEntity pkResult) {
        // A null result does nothing: no sound, no animation and no bar update.
        if (pkResult == null) {
            return;
        }
        this.mPkResultEntity = pkResult;

        //播放背景音乐
        playWarBgMusic();

        // A value of 1 shows a win, 2 shows a draw, and any other value shows a loss.
        switch (pkResult.getWinStat()) {
            case 1:
                showWinAnim();
                break;
            case 2:
                showDrawAnim();
                break;
            default:
                showLoseAnim();
                break;
        }
        updateProgressBar(pkResult);
    }

    public void updateAchievement() {
    }

    //展示平局结果
    private void showDrawAnim() {
        //播放结果并关闭-出现宝箱
        int resId = soundResArray[6];
        // A draw reuses the win sound, and that sound's id is the one the listener later stops.
        playWinMusic();
        String[] images = new String[]{"img_1.png","img_3.png"};
        final TeamPkInClassLottieEffectInfo   lottieEffectInfo = new TeamPkInClassLottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR + "draw/images",
                LOTTIE_RES_ASSETS_ROOTDIR + "draw/data.json");
        lottieEffectInfo.setTargetFileFilter(images);
        // In the animation, img_3 is replaced by our group's icon and img_1 by the opponent's, so
        // both group getters must return non-null groups.
        lottieEffectInfo.addLogo("img_3.png",mGroups.getMyGroup().getGroupNameIcon());
        lottieEffectInfo.addLogo("img_1.png",mGroups.getOpponentGroup().getGroupNameIcon());
        try {
            lottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));

            // Lottie asks this delegate for each image asset when it needs the bitmap, which lets
            // the substituted group logos replace the bundled images.
            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    return lottieEffectInfo.fetchBitmapFromAssets(lottieAnimationView, asset.getFileName(),asset.getId(),
                            asset.getWidth(), asset.getHeight(),mContext);
                }
            });
            lottieAnimationView.playAnimation();
        }  catch (Exception e) {
            e.printStackTrace();
        }
        PkAnimListener listener = new PkAnimListener(resId);
        lottieAnimationView.addAnimatorListener(listener);
    }

    private void showLoseAnim() {
        //播放结果并关闭-出现宝箱
        int resId = soundResArray[7];
        // Same flow as the draw, with the lose folder and the lose sound.
        playLoseMusic();
        String[] images = new String[]{"img_1.png","img_3.png"};
        final TeamPkInClassLottieEffectInfo   lottieEffectInfo = new TeamPkInClassLottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR + "lose/images",
                LOTTIE_RES_ASSETS_ROOTDIR + "lose/data.json");
        lottieEffectInfo.setTargetFileFilter(images);
        lottieEffectInfo.addLogo("img_3.png",mGroups.getMyGroup().getGroupNameIcon());
        lottieEffectInfo.addLogo("img_1.png",mGroups.getOpponentGroup().getGroupNameIcon());
        try {
            lottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));

            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    return lottieEffectInfo.fetchBitmapFromAssets(lottieAnimationView, asset.getFileName(),asset.getId(),
                            asset.getWidth(), asset.getHeight(),mContext);
                }
            });
            lottieAnimationView.playAnimation();
        }  catch (Exception e) {
            e.printStackTrace();
        }

        PkAnimListener listener = new PkAnimListener(resId);
        lottieAnimationView.addAnimatorListener(listener);
    }

    private void showWinAnim() {
        //播放结果并关闭-出现宝箱
        int resId = soundResArray[6];
        // Same flow as the draw, with the win folder; the win sound is stopped when the chest
        // appears.
        playWinMusic();
        String[] images = new String[]{"img_1.png","img_3.png"};
        final TeamPkInClassLottieEffectInfo  lottieEffectInfo = new TeamPkInClassLottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR + "win/images",
                LOTTIE_RES_ASSETS_ROOTDIR + "win/data.json");
        lottieEffectInfo.setTargetFileFilter(images);
        lottieEffectInfo.addLogo("img_3.png",mGroups.getMyGroup().getGroupNameIcon());
        lottieEffectInfo.addLogo("img_1.png",mGroups.getOpponentGroup().getGroupNameIcon());
        try {
            lottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));

            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    return lottieEffectInfo.fetchBitmapFromAssets(lottieAnimationView, asset.getFileName(),asset.getId(),
                            asset.getWidth(), asset.getHeight(),mContext);
                }
            });
            lottieAnimationView.playAnimation();
        }  catch (Exception e) {
            e.printStackTrace();
        }

        PkAnimListener listener = new PkAnimListener(resId);
        lottieAnimationView.addAnimatorListener(listener);
    }

    private class PkAnimListener implements Animator.AnimatorListener {

        /**
         * Id of the result sound to stop when the chest replaces the result.
         */
        private int mResId;

        PkAnimListener(int resId) {
            this.mResId = resId;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

            // The delay keeps the result on screen for 5000 ms; the runnable is stored in
            // mShowChestRunnable so onDestroy can remove it.
            LiveMainHandler.postDelayed(mShowChestRunnable = new Runnable() {
                @Override
                public void run() {
                    // removeLottieView cancels the animation and drops all its listeners, so this
                    // listener cannot post another chest step for the same view.
                    removeLottieView();
                    progressGroup.setVisibility(View.GONE);

                    stopMusic(mResId);
                    displayTreasureBox();
                }
            },5000);
            //动画结束后更新成就
            TeamPkEndClassPager.this.updateAchievement();

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * 展示宝箱
     */
    private void displayTreasureBox() {
        // The gold defaults to 0 when no result was stored.
        int score = 0;
        if (mPkResultEntity!=null) {
            score = mPkResultEntity.getGold();
        }
        // Without this, the looping war background started in displayFinalPkResult would keep
        // playing under the chest.
        stopWarBgMusic();
        // The chest is added into this page's own root, which must be a ViewGroup or the cast
        // throws.
        final ViewGroup bgLayout = (ViewGroup) getRootView();
        // The half-body layout is used only when the live is half-body and its mode is exactly
        // "in-class".
        boolean isHalfBodyLive = mGetInfo.isHalfBodyLive() && mGetInfo.getMode().equals("in-class");
        //宝箱-金币
        teamTreasureChestPager = new TeamTreasureChestPager(mContext, score,bgLayout,isHalfBodyLive,
                new TeamTreasureChestPager.TreasureChestListener() {
                    @Override
                    public void closeTreasureChest(boolean isFinish) {
                    }
                });
        // The chest pager receives bgLayout in its constructor and has its root added here; its
        // close callback does nothing.
        bgLayout.addView(teamTreasureChestPager.getRootView());
    }

    private SmoothAddNumTextView otherteamNumTextView;
    private SmoothAddNumTextView myteamNumTextView;

    //更新能量条信息
    private void updateProgressBar(PkResultEntity pkResult) {
        // Example: energies 30 and 10 give a total of 40 and a ratio of 0.75, and 100 * 0.75 + 0.5
        // = 75.5 truncates to 75. When both are 0 the ratio stays 0.5 and the bar shows 50. Adding
        // 0.5 before the int cast rounds to the nearest value for non-negative ratios.
        long energy1 = pkResult.getTotalEnergy();
        long energy2 = pkResult.getRivalTotalEnergy();
        mLogtf.d("updateProgressBar:"+energy1+":"+energy2);
        long totalEnergy = energy1 + energy2;
        float progressRate = 0.5f;
        if (totalEnergy > 0) {
            progressRate = (float) energy1 / totalEnergy;
        }
        int curProgress = (int) (mTeamPkProgressBar.getMaxProgress() * progressRate + 0.5);
        mTeamPkProgressBar.setProgress(curProgress);
        // The raw energy totals are shown as text, while the bar shows only their share.
        myteamNumTextView.setText(energy1 + "");
        otherteamNumTextView.setText(energy2 + "");
    }

    /**
     * Takes a sound id and a volume directly rather than an array index, and recreates the helper
     * if it is null.
     */
    private void playMusic(int musicId, float rightVolume, boolean loop) {
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);
        }
        soundPoolHelper.playMusic(musicId, rightVolume, loop);
    }

    //恢复
    @Override
    public void onResume() {
        // super restores the sound volumes first, then the chest pager is resumed if it has been
        // shown.
        super.onResume();
        if (teamTreasureChestPager!=null) {
            teamTreasureChestPager.onResume();
        }
    }

    @Override
    public void onPause() {
        // super mutes every sound first, then the chest pager is paused if it has been shown.
        super.onPause();
        if (teamTreasureChestPager!=null) {
            teamTreasureChestPager.onPause();
        }
    }

    //使用此方法销毁
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable keeps it from touching the views and the released sound
        // pool after destroy.
        if (mShowChestRunnable != null) {
            LiveMainHandler.removeCallbacks(mShowChestRunnable);
        }
        if (teamTreasureChestPager!=null) {
            teamTreasureChestPager.onDestroy();//子view销毁
        }
        releaseSoundRes();//本身销毁
    }

    /* 停止并隐藏结果动画 */
    private void removeLottieView() {
        // The animation is stopped and hidden before the chest is shown in the same root.
        lottieAnimationView.cancelAnimation();
        lottieAnimationView.removeAllAnimatorListeners();
        lottieAnimationView.setVisibility(View.GONE);
    }
}
