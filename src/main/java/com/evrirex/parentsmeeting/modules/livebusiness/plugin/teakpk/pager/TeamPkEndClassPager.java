/*
 * Shows the end-of-class team PK result. displayFinalPkResult picks a win, draw or lose Lottie
 * animation from the result's win status, starts the matching sounds, and fills the energy
 * progress bar and the two counters. When the animation ends, a listener schedules a runnable five
 * seconds later that hides the animation and progress group, stops the result sound and opens a
 * treasure chest pager with the result's gold. Closing that chest removes it and reports this
 * pager closed through pagerViewClose. initViews must run before displayFinalPkResult, because it
 * looks up every view the display code uses.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.pager;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.bll.TeamPKBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.TeamPkEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.TeamPkInClassLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.SmoothAddNumTextView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.TeamPkProgressBar;

public class TeamPkEndClassPager extends TeamPkBasePage {

    /**
     * Asset folder under which each outcome (win, draw, lose) has its own subfolder holding an
     * images folder and a data.json.
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "teampk/end/";
    private static final String TAG = "teampk";
    /**
     * Supplies the two group icons that the animations show in place of their logo images.
     */
    private final Groups mGroups;
    private ILiveRoomProvider mLiveRoomProvider;
    private LottieAnimationView lottieAnimationView;
    private View progressGroup;
    private TeamPkProgressBar mTeamPkProgressBar;
    private SmoothAddNumTextView otherteamNumTextView;
    private SmoothAddNumTextView myteamNumTextView;
    /**
     * Saved by displayFinalPkResult so that displayTreasureBox can still read the gold after the
     * five-second delay.
     */
    private PkResultEntity mPkResultEntity;
    private TeamTreasureChestPager teamTreasureChestPager;
    private DLLoggerToDebug mLogtf;
    private TeamPKBll teamPKBll;
    private TeamPkEntity teamPkEntity;
    /**
     * Kept so that onDestroy can cancel the delayed chest display if the pager is torn down during
     * the wait.
     */
    private Runnable mShowChestRunnable;
    /**
     * Read in displayTreasureBox to get the room mode that decides whether the chest is half size.
     */
    private DataStorage dataStorage;
    
    public TeamPkEndClassPager(ILiveRoomProvider liveRoomProvider,
                               Groups groups,
                               TeamPKBll teamPKBll,
                               TeamPkEntity teamPkEntity) {
        super(liveRoomProvider);
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
        mGroups = groups;
        mLiveRoomProvider = liveRoomProvider;
        this.teamPKBll = teamPKBll;
        this.teamPkEntity = teamPkEntity;
        this.dataStorage = liveRoomProvider.getDataStorage();
    }

    @Override
    public void initData() {
        
    }

    @Override
    public void initViews() {
        lottieAnimationView = (LottieAnimationView) findViewById(R.id.lav_pk_end_result);
        lottieAnimationView.useHardwareAcceleration(true);
        mTeamPkProgressBar = (TeamPkProgressBar) findViewById(R.id.tpb_teampk_end_pkresult_pbbar);
        // The bar works in hundredths, which matches updateProgressBar rounding the team's share
        // to a value from 0 to 100.
        mTeamPkProgressBar.setMaxProgress(100);
        progressGroup = findViewById(R.id.rl_teampk_inclass_progress_group);
        otherteamNumTextView = (SmoothAddNumTextView) findViewById(R.id.tv_teampk_end_otherteam_energy);
        myteamNumTextView = (SmoothAddNumTextView) findViewById(R.id.tv_teampk_end_myteam_energy);
    }

    public void updateAchievement() {
        
    }

    /**
     * 展示最终pk结果
     *
     * @param pkResultEntity pk结果
     */
    public void displayFinalPkResult(PkResultEntity pkResultEntity) {
        // A null result does nothing at all: no music, no animation and no bar update.
        if (pkResultEntity == null) {
            return;
        }
        mPkResultEntity = pkResultEntity;
        // 播放背景音乐
        playWarBgMusic();
        // A value of 1 selects win and 2 selects draw; any other value, including unknown ones,
        // falls through to lose.
        int win = pkResultEntity.getWinStat();
        
        if (win == 1) {
            showWinAnim();
        } else if (win == 2) {
            showDrawAnim();
        } else {
            showLoseAnim();
        }
        // The bar and counters are filled straight away, while the animation is still playing.
        updateProgressBar(pkResultEntity);
        
    }

    /**
     * draw
     */
    private void showDrawAnim() {
        // The draw case uses the same soundResArray entry as the win case; the listener below
        // stops that sound once the chest appears.
        final int id = soundResArray[6];
        playWinMusic();
        String images = LOTTIE_RES_ASSETS_ROOTDIR + "draw/" + "images";
        String json = LOTTIE_RES_ASSETS_ROOTDIR + "draw/" + "data.json";
        // The two images listed here are the ones that get logos below: img_3 takes my group's
        // icon and img_1 the opponent's.
        String[] fileters = {"img_1.png", "img_3.png"};
        final TeamPkInClassLottieEffectInfo lottieEffectInfo = new TeamPkInClassLottieEffectInfo(images, json);
        lottieEffectInfo.setTargetFileFilter(fileters);
        lottieEffectInfo.addLogo("img_3.png", mGroups.getMyGroup().getGroupNameIcon());
        lottieEffectInfo.addLogo("img_1.png", mGroups.getOpponentGroup().getGroupNameIcon());
        try {
            // Any exception while loading the JSON or starting playback is printed and swallowed,
            // so the listener below is still added.
            lottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    // Every image request from Lottie is passed on with the asset's file name, id
                    // and size, so that one effect info object serves all images of this
                    // animation.
                    return lottieEffectInfo.fetchBitmapFromAssets(lottieAnimationView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            });
            lottieAnimationView.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This listener carries the rest of the flow, from the end of the animation to the
        // treasure chest.
        lottieAnimationView.addAnimatorListener(new PkAnimListener(id));
    }

    /**
     * 失败
     */
    private void showLoseAnim() {
        // The lose case uses the next sound entry and playLoseMusic instead of the win sound.
        final int id = soundResArray[7];
        playLoseMusic();
        String images = LOTTIE_RES_ASSETS_ROOTDIR + "lose/" + "images";
        String json = LOTTIE_RES_ASSETS_ROOTDIR + "lose/" + "data.json";
        String[] fileters = {"img_1.png", "img_3.png"};
        final TeamPkInClassLottieEffectInfo lottieEffectInfo = new TeamPkInClassLottieEffectInfo(images, json);
        lottieEffectInfo.setTargetFileFilter(fileters);
        lottieEffectInfo.addLogo("img_3.png", mGroups.getMyGroup().getGroupNameIcon());
        lottieEffectInfo.addLogo("img_1.png", mGroups.getOpponentGroup().getGroupNameIcon());
        try {
            lottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    return lottieEffectInfo.fetchBitmapFromAssets(lottieAnimationView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            });
            lottieAnimationView.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        lottieAnimationView.addAnimatorListener(new PkAnimListener(id));
    }

    /**
     * win
     */
    private void showWinAnim() {
        // Same setup as the draw and lose cases, but loads the win asset folder.
        final int id = soundResArray[6];
        playWinMusic();
        String images = LOTTIE_RES_ASSETS_ROOTDIR + "win/" + "images";
        String json = LOTTIE_RES_ASSETS_ROOTDIR + "win/" + "data.json";
        String[] fileters = {"img_1.png", "img_3.png"};
        final TeamPkInClassLottieEffectInfo lottieEffectInfo = new TeamPkInClassLottieEffectInfo(images, json);
        lottieEffectInfo.setTargetFileFilter(fileters);
        lottieEffectInfo.addLogo("img_3.png", mGroups.getMyGroup().getGroupNameIcon());
        lottieEffectInfo.addLogo("img_1.png", mGroups.getOpponentGroup().getGroupNameIcon());
        try {
            lottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    return lottieEffectInfo.fetchBitmapFromAssets(lottieAnimationView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            });
            lottieAnimationView.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        lottieAnimationView.addAnimatorListener(new PkAnimListener(id));
    }
    
    /**
     * Only onAnimationEnd acts. The sound id it holds is the one stopped when the chest replaces
     * the animation.
     */
    private class PkAnimListener implements Animator.AnimatorListener {
        private int mResId;

        PkAnimListener(int resId) {
            this.mResId = resId;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Waits 5000 ms on the main handler. The runnable is stored in mShowChestRunnable so
            // that onDestroy can remove it before it runs.
            LiveMainHandler.postDelayed(mShowChestRunnable = new Runnable() {
                @Override
                public void run() {
                    // The animation is removed first, then the progress group is hidden, then the
                    // result sound is stopped, and only then is the chest added.
                    removeLottieView();
                    progressGroup.setVisibility(View.GONE);
                    stopMusic(mResId);
                    displayTreasureBox();
                }
            }, 5000);
            // Runs at once, without waiting for the delayed runnable.
            updateAchievement();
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
        // Coins stay 0 if no result was saved.
        int coins = 0;
        if (mPkResultEntity != null) {
            coins = mPkResultEntity.getGold();
        }
        // The background music is stopped before the checks below, so it ends even when no chest
        // is shown.
        stopWarBgMusic();
        // With no entity or no room data, no chest is added, so pagerViewClose is never called on
        // this path.
        if (teamPkEntity == null) {
            return;
        }
        if (dataStorage == null || dataStorage.getRoomData() == null) {
            return;
        }
        String nonstandarMode = dataStorage.getRoomData().getMode();
        // The chest is half size only when the entity says half and the room mode is exactly
        // "in-class"; a null mode gives false.
        boolean isHalf = teamPkEntity.isHalf() && TextUtils.equals(nonstandarMode, "in-class");
        teamTreasureChestPager = new TeamTreasureChestPager(mLiveRoomProvider, coins, this, isHalf, new TeamTreasureChestPager.TreasureChestListener() {
            @Override
            public void closeTreasureChest(boolean closeBox) {
                removeView(teamTreasureChestPager);
                if (pagerViewClose != null) {
                    pagerViewClose.onClose(TeamPkEndClassPager.this);
                }
            }
        });
        addView(teamTreasureChestPager);
    }
    
    /**
     * 更新能量统计
     *
     * @param result
     */
    private void updateProgressBar(PkResultEntity result) {
        // Example: my team 300 and other team 100 give a total of 400, a share of 0.75 and a bar
        // value of 75.
        long myTeamTotalEnergy = result.getTotalEnergy();
        long otherTeamTotalEnergy = result.getRivalTotalEnergy();
        mLogtf.d("updateProgressBar:" + myTeamTotalEnergy + ":" + otherTeamTotalEnergy);
        float progress;
        long totalEnergy = myTeamTotalEnergy + otherTeamTotalEnergy;
        // This guard avoids dividing by zero. When neither team has energy, the bar sits at the
        // middle, 0.5, which becomes 50.
        if (totalEnergy > 0) {
            float myTeamEnergy = (float) myTeamTotalEnergy;
            progress = myTeamEnergy / totalEnergy;
        } else {
            progress = 0.5F;
        }
    
        // Adding 0.5 before the int cast rounds to the nearest value for non-negative shares:
        // 0.666 × 100 + 0.5 = 67.1, which becomes 67.
        int guideProgress = (int) (progress * mTeamPkProgressBar.getMaxProgress() + 0.5);
    
        mTeamPkProgressBar.setProgress(guideProgress);
    
        // The counters show the raw energy totals, not the percentage.
        myteamNumTextView.setText("" + myTeamTotalEnergy);
        otherteamNumTextView.setText("" + otherTeamTotalEnergy);
    }
    
    /**
     * 播放音乐
     *
     * @param loop 是否循环
     */
    private void playMusic(int id, float volume, boolean loop) {
        // The sound pool is created on the first call and reused on later ones.
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);
        }
        soundPoolHelper.playMusic(id, volume, loop);
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_teampk_end_new;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The chest pager exists only after displayTreasureBox has run, so lifecycle calls are
        // forwarded only when it is set.
        if (teamTreasureChestPager != null) {
            teamTreasureChestPager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (teamTreasureChestPager != null) {
            teamTreasureChestPager.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Removing the pending runnable stops a chest from being added to a destroyed pager.
        if (mShowChestRunnable != null) {
            LiveMainHandler.removeCallbacks(mShowChestRunnable);
        }
        if (teamTreasureChestPager != null) {
            teamTreasureChestPager.onDestroy();
        }
        releaseSoundRes();
    }
    
    /**
     * 移除lotties
     */
    private void removeLottieView() {
        // Clearing the listeners stops any later end callback from scheduling another chest
        // display. The view is then hidden, not removed.
        lottieAnimationView.cancelAnimation();
        lottieAnimationView.removeAllAnimatorListeners();
        lottieAnimationView.setVisibility(View.GONE);
    }
    
}
