/*
 * Runs the three-step team-selection ceremony on one shared Lottie view and one shared
 * RecyclerView, and tells the TeamCeremonyPager when it is over. In the main path, showMarquee
 * lights up a grid of placeholder tiles one after another for about four seconds. It then hands
 * over to showTeamSelectedScene, which plays the "selected" animation with the chosen group's
 * logo, and that animation's end starts showPartner. showPartner lists the group's members and
 * starts a three-second countdown, which ends the ceremony unless the start button ends it first.
 * playMarquee is a second entry point that plays the marquee as a Lottie animation and then goes
 * straight to showPartner.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.constant.TeamPKConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.Extra;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.GroupInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.TeamSelectLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.TeamMemberGridlayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every scene method reuses the same Lottie view and RecyclerView, so each one first clears the
 * listeners and animation left by the scene before it.
 */
public class TeamSelectController {

    private TextView countdownTv;
    private View startPkBtn;

    private final Context mContext;
    /**
     * Receives onCeremonyEnd exactly once per ceremony path: from the countdown, from the start
     * button, or from the failure branch of showMarquee.
     */
    private final TeamCeremonyPager mTeamCeremonyPager;
    /**
     * Holds the six marquee tiles during showMarquee and the member grid during showPartner; each
     * scene swaps in its own layout manager and adapter.
     */
    private final RecyclerView teamsRecyclerView;
    private final LogToFile mLogtf;
    private Groups mGroups;
    private TeamAdapter teamAdapter;
    private LiveGetInfo mGetInfo;
    /**
     * Shared by all three scenes; whatever animation is loaded last is the one that plays.
     */
    private LottieAnimationView mLavPkCeremonyAnimView;

    /**
     * When true, playMusic still starts each sound but at volume 0, so later stop calls for it
     * still work.
     */
    private boolean isBackgroundState = false;
    /**
     * Only indices 1 (marquee sound) and 2 (cheering sound) are read in this class.
     */
    public int[] soundResArray = TeamPKConstants.SOUND_RES_ARRAY;
    private SoundPoolHelper soundPoolHelper;
    /**
     * 对应 assets的teampk/ceremony目录
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "teampk/ceremony/";

    /**
     * Only stores the references and looks up the start button and countdown text in rootView;
     * nothing is shown or played until one of the scene methods is called.
     */
    public TeamSelectController(TeamCeremonyPager mCeremonyPager, Context applicationContext, View rootView, RecyclerView teamsRecyclerView
            , LottieAnimationView mLavPkCeremonyAnimView, Groups mGroups, SoundPoolHelper soundPoolHelper
            , LiveGetInfo getInfo) {

        mTeamCeremonyPager = mCeremonyPager;
        mContext = applicationContext;
        this.teamsRecyclerView = teamsRecyclerView;
        this.mGroups = mGroups;
        this.mGetInfo = getInfo;
        this.mLavPkCeremonyAnimView = mLavPkCeremonyAnimView;
        this.soundPoolHelper = soundPoolHelper;
        mLogtf = new LogToFile(mContext, "teampk");

        startPkBtn = rootView.findViewById(R.id.btn_start_pk);
        countdownTv = (TextView) rootView.findViewById(R.id.tv_countdown);
    }


    public void playMarquee() {

        // Resets the shared view so that listeners from an earlier scene cannot fire into this
        // one, and so the marquee plays once with no repeat.
        mLavPkCeremonyAnimView.clearAnimation();
        mLavPkCeremonyAnimView.setRepeatCount(0);
        mLavPkCeremonyAnimView.removeAllAnimatorListeners();

        mLavPkCeremonyAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // One-shot flags per listener instance, so each sound change happens once per play
            // even though the update callback runs on every frame.
            boolean isPlayMarquee = false;
            boolean isStopPlayMarquee = false;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                float fraction = valueAnimator.getAnimatedFraction();
                // The marquee sound starts once the animated fraction passes 0.09, a little after
                // the Lottie animation begins.
                if (!isPlayMarquee && fraction > 0.09) {
                    isPlayMarquee = true;
                    playMarqueeMusic();
                }
                // At fraction 0.35 the marquee sound is swapped for the cheering sound; the
                // cheering sound runs until onAnimationEnd stops it.
                if (!isStopPlayMarquee && fraction > 0.35) {
                    isStopPlayMarquee = true;
                    stopMarqueeMusic();
                    playCheeringMusic();

                }
            }
        });


        mLavPkCeremonyAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // In this path the selected-team scene is skipped and the member list follows the
                // marquee animation directly.
                super.onAnimationEnd(animation);
                stopCheeringMusic();
                showPartner();
            }
        });

        //组装数据
        TeamSelectLottieEffectInfo effectInfo = new TeamSelectLottieEffectInfo(
                LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_marquee/images"
                , LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_marquee/data.json", "img_0.png");

        // With no groups or no own group, no logo URL is set and the animation uses only its
        // bundled images.
        if (mGroups != null) {
            GroupInfo myGroup = mGroups.getMyGroup();
            if (myGroup != null) {
                effectInfo.setLogoUrl(myGroup.getGroupNameIcon());
            }
        }

        mLavPkCeremonyAnimView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext));
        mLavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // When isEnglish() is false, each asset is loaded under its own file name.
                // Otherwise six image names are swapped for alternates before loading.
                if (isEnglish() == false) {
                    return effectInfo.fetchBitmapFromAssets(mLavPkCeremonyAnimView,
                            asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(),
                            mContext);
                } else {

                    //英文所有的显示英文名
                    String fileName = asset.getFileName();
                    // Fixed pairwise remap: img_13 to img_25, img_14 to img_24, and so on down to
                    // img_18 to img_20. Every other asset name passes through unchanged.
                    if (fileName.equals("img_13.png")) {
                        fileName = "img_25.png";
                    } else if (fileName.equals("img_14.png")) {
                        fileName = "img_24.png";
                    } else if (fileName.equals("img_15.png")) {
                        fileName = "img_23.png";
                    } else if (fileName.equals("img_16.png")) {
                        fileName = "img_22.png";
                    } else if (fileName.equals("img_17.png")) {
                        fileName = "img_21.png";
                    } else if (fileName.equals("img_18.png")) {
                        fileName = "img_20.png";
                    }
                    return effectInfo.fetchBitmapFromAssets(mLavPkCeremonyAnimView,
                            fileName, asset.getId(), asset.getWidth(), asset.getHeight(),
                            mContext);
                }
            }

        });
        // playAnimation is called only after the JSON and the image delegate are set, so the
        // delegate is in place when the images are requested.
        mLavPkCeremonyAnimView.useHardwareAcceleration(true);
        mLavPkCeremonyAnimView.playAnimation();

    }


    /**
     * Shows a blurred background behind a 3-column grid of six tiles. After 500 ms it starts the
     * tile-by-tile marquee and its sound, and 4000 ms later it stops both and hides the grid. It
     * then moves to the selected-team scene.
     */
    public void showMarquee() {
        mLavPkCeremonyAnimView.setVisibility(View.VISIBLE);
        mLavPkCeremonyAnimView.removeAllAnimatorListeners();
        mLavPkCeremonyAnimView.clearAnimation();
        // The same blurred background is set again in showPartner, so it stays behind the member
        // list.
        mLavPkCeremonyAnimView.setBackgroundResource(R.drawable.bg_teampk_mohu);

        // Six items in three columns give two rows: positions 0–2 and 3–5.
        teamsRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        teamAdapter = new TeamAdapter();
        teamsRecyclerView.setAdapter(teamAdapter);
        teamsRecyclerView.setVisibility(View.VISIBLE);
        teamsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int top = 0;
                // Only second-row items (positions 3–5) get a top offset. That offset comes from
                // getTopGap and is clamped to at least 0.
                if (parent.getChildAdapterPosition(view) >= 3) {
                    top = getTopGap(teamsRecyclerView, 3);
                    if (top < 0) {
                        top = 0;
                    }
                }
                outRect.set(0, top, 0, 0);
            }
        });

        // The grid layout animation runs when the newly set adapter lays out its tiles, which is
        // why it is scheduled right after setAdapter.
        GridLayoutAnimationController recyclerViewLayoutAnimation =
                (GridLayoutAnimationController) AnimationUtils.loadLayoutAnimation
                        (mContext, R.anim.anim_livevido_teampk_team_list);
        teamsRecyclerView.setLayoutAnimation(recyclerViewLayoutAnimation);
        teamsRecyclerView.scheduleLayoutAnimation();

        // The 500 ms delay gives the tiles time to lay out, so startMarquee can find view holders
        // for them. The nested post then lets the marquee run for 4000 ms.
        teamsRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                playMarqueeMusic();
                startMarquee();
                teamsRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception in this hand-over, such as a null mGroups in
                        // showTeamSelectedScene, is printed and the ceremony is ended
                        // directly.
                        try {
                            cancelMarquee();
                            stopMarqueeMusic();
                            teamsRecyclerView.setVisibility(View.GONE);
                            showTeamSelectedScene();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mTeamCeremonyPager.onCeremonyEnd();
                        }
                    }
                }, 4000);
            }
        }, 500);

    }


    /**
     * One entry per tile, built during the marquee's first pass. Later passes reuse the entries by
     * list index, and cancelMarquee empties the list.
     */
    private List<TeamItemAnimInfo> teamItemAnimInfoList;

    /**
     * Plays the "selected" Lottie animation with the logo of the group at mGroups.getIndex().
     * Cheering plays for the length of the animation, and the animation's end hands over to
     * showPartner.
     */
    public void showTeamSelectedScene() {

        TeamSelectLottieEffectInfo effectInfo = new TeamSelectLottieEffectInfo(
                LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_selected/images"
                , LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_selected/data.json", "img_0.png"
        );

        // This dereferences mGroups without a null check, so it throws when mGroups is null or the
        // index is out of range. The caller in showMarquee catches that.
        effectInfo.setLogoUrl(mGroups.getGroups()
                .get(mGroups.getIndex()).getGroupNameIcon());

        mLavPkCeremonyAnimView.clearAnimation();
        mLavPkCeremonyAnimView.setRepeatCount(0);
        // Clears the marquee's callbacks so only the listener below can start the member list.
        mLavPkCeremonyAnimView.removeAllAnimatorListeners();
        mLavPkCeremonyAnimView.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Cheering is tied to this animation's start and end, instead of to fraction
                // thresholds as in playMarquee.
                playCheeringMusic();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showPartner();
                stopCheeringMusic();
            }
        });

        //组装数据

        mLavPkCeremonyAnimView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext));

        mLavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return effectInfo.fetchBitmapFromAssets(mLavPkCeremonyAnimView,
                        asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(),
                        mContext);
            }
        });
        mLavPkCeremonyAnimView.playAnimation();

    }

    /**
     * Plays the partner Lottie animation, fills the grid with the selected group's members and
     * shows the start button. It then runs a 3-second countdown that ends the ceremony, unless the
     * button is pressed first.
     */
    public void showPartner() {


        //组装数据
        LottieEffectInfo effectInfo = new LottieEffectInfo(
                LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_partner/images"
                , LOTTIE_RES_ASSETS_ROOTDIR + "ceremony_partner/data.json");

        // Removes the end listener that called this method, so reloading the view here cannot
        // start showPartner a second time.
        mLavPkCeremonyAnimView.removeAllAnimatorListeners();
        mLavPkCeremonyAnimView.clearAnimation();
        mLavPkCeremonyAnimView.setBackgroundResource(R.drawable.bg_teampk_mohu);
        mLavPkCeremonyAnimView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext));
        mLavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return effectInfo.fetchBitmapFromAssets(mLavPkCeremonyAnimView,
                        asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(),
                        mContext);
            }
        });

        mLavPkCeremonyAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        mLavPkCeremonyAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean isInited = false;

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
            }
        });

        mLavPkCeremonyAnimView.playAnimation();
        teamsRecyclerView.setVisibility(View.VISIBLE);
        // Drops the child views left over from the marquee tiles before the member adapter is set.
        teamsRecyclerView.removeAllViews();

        if (mGroups != null) {
            GroupInfo groupInfo = mGroups.getGroups().get(mGroups.getIndex());
            List<GroupStudent> groupStudentList = groupInfo.getList();

            int groupStudentListL = groupStudentList.size();
            // The column count is the member count capped at 4. For example, 6 members give 4
            // columns (rows of 4 and 2), while 3 members give one row of 3.
            int groupStudentListColumns = groupStudentListL >= 4 ? 4 : groupStudentListL;
            teamsRecyclerView.setLayoutManager(new TeamMemberGridlayoutManager(mContext,
                    groupStudentListColumns, LinearLayoutManager.VERTICAL, false));
            TeamMemberAdapter teamMemberAdapter = new TeamMemberAdapter(groupInfo);
            teamsRecyclerView.setAdapter(teamMemberAdapter);
            teamsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int top = 0;
                    // Items from the second row on get a 10 dp top gap. With 6 members in 4
                    // columns, that is positions 4 and 5.
                    if (parent.getChildAdapterPosition(view) >= groupStudentListColumns) {
                        top = XesDensityUtils.dp2px(10);
                    }
                    outRect.set(0, top, 0, 0);
                }
            });


            final GridLayoutAnimationController recyclerViewLayoutAnimation =
                    (GridLayoutAnimationController) AnimationUtils.loadLayoutAnimation
                            (mContext, R.anim.anim_livevido_teampk_teammember_list);
            teamsRecyclerView.setLayoutAnimation(recyclerViewLayoutAnimation);
            teamsRecyclerView.scheduleLayoutAnimation();
        } else {
            // With no groups, the member grid is left empty and this is only logged, but the
            // button and countdown below still run.
            mLogtf.d("TeamSelectController mGroups =" + mGroups);
        }

        // The start button is shown in both branches, so the user can always end the ceremony from
        // here.
        startPkBtn.setVisibility(View.VISIBLE);

        final Handler mainHandler = LiveMainHandler.getMainHandler();
        Runnable runnable = new Runnable() {
            // Counter captured by this one runnable. The first run, at 1300 ms, shows 3. Runs at
            // 2300 and 3300 ms show 2 and 1, and the run at 4300 ms finds 0 and ends the ceremony.
            int count = 3;

            @Override
            public void run() {

                mLogtf.d("countdown =" + count);
                // At zero, the text is hidden and the ceremony ends. The runnable does not post
                // itself again, so this branch runs only once.
                if (count == 0) {
                    countdownTv.setVisibility(View.INVISIBLE);
                    mTeamCeremonyPager.onCeremonyEnd();
                    mainHandler.removeCallbacks(this);
                } else {
                    countdownTv.setVisibility(View.VISIBLE);
                    // The number is written before it is decremented, so the text reads 3, 2, 1.
                    countdownTv.setText(count + "s 后自动开始");
                    count--;
                    mainHandler.postDelayed(this, 1000);
                }
            }
        };

        startPkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Removing the pending countdown first keeps it from calling onCeremonyEnd a
                // second time after the click.
                mainHandler.removeCallbacks(runnable);
                mTeamCeremonyPager.onCeremonyEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mainHandler.postDelayed(runnable, 1300);
    }

    /**
     * Does nothing when no SoundPoolHelper was given; sounds are stopped by resource id taken from
     * soundResArray.
     */
    private void stopMusic(int neetToStopSoundRes) {
        if (soundPoolHelper != null) {
            soundPoolHelper.stopMusic(neetToStopSoundRes);
        }
    }

    private void playMarqueeMusic() {

        playMusic(1);//跑马灯音效
    }

    private void playCheeringMusic() {
        playMusic(2);
    }

    private void playMusic(int index) {
        playMusic(index, true);
    }

    /**
     * Picks the front or background volume constant. Every call in this class goes through the
     * one-argument overload, so the front volume is used.
     */
    private void playMusic(int index, boolean isFront) {
        float volume = isFront ? TeamPkBasePage.SOUND_VOLUME_FRONT : TeamPkBasePage.SOUND_VOLUME_BG;

        // In background state the sound is still started, but at volume 0.
        float musicVolume = isBackgroundState() ? 0 : volume;

        soundPoolHelper.playMusic(soundResArray[index], musicVolume, false);
    }

    private void stopMarqueeMusic() {

        stopMusic(soundResArray[1]);
    }

    private void stopCheeringMusic() {
        stopMusic(soundResArray[2]);
    }

    /**
     * Step counter for the marquee, raised by one each time a tile's animation passes its dispatch
     * fraction. It is never reset here, so a later marquee continues from the tile where the last
     * one stopped.
     */
    private int mTeamIndex;

    /**
     * Animates one tile and relies on ItemAnimUpdateListener to start the next tile, so the tiles
     * chain one after another until cancelMarquee removes the listeners. If the target tile has no
     * view holder yet, nothing starts and the chain stops.
     */
    private void startMarquee() {
        if (teamAdapter != null && teamAdapter.getItemCount() > 0) {
            if (null == teamItemAnimInfoList) {
                teamItemAnimInfoList = new ArrayList<>();
            }
            // The step counter wraps over the six tiles; for example, mTeamIndex 7 gives 7 % 6 =
            // 1, the second tile.
            int index = mTeamIndex % teamAdapter.getItemCount();
            RecyclerView.ViewHolder targetViewHolder = teamsRecyclerView.findViewHolderForAdapterPosition(index);
            if (targetViewHolder != null) {
                // Once all six entries exist, the marquee is on a second or later lap, so it
                // reuses the stored animator. This assumes list order matches tile order, as it
                // does when the first lap finds each holder in turn.
                if (teamItemAnimInfoList.size() >= teamAdapter.getItemCount()) {
                    TeamItemAnimInfo animInfo = teamItemAnimInfoList.get(index);
                    // Re-arms the one-shot flag so the restarted animation can trigger the next
                    // tile again.
                    animInfo.mUpdateListener.reset();
                    ObjectAnimator scaleXAnim = (ObjectAnimator) animInfo.mAnimatorSet.getChildAnimations().get(0);
                    scaleXAnim.addUpdateListener(animInfo.mUpdateListener);
                    animInfo.mAnimatorSet.start();
                } else {

                    // Each tile grows to 1.5 times its size and shrinks back. Only scaleX carries
                    // the update listener, since both animators run together over the same
                    // duration.
                    ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(targetViewHolder.itemView, "scaleX", 1, 1.5f, 1);
                    ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(targetViewHolder.itemView, "scaleY", 1, 1.5f, 1);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(scaleXAnim, scaleYAnim);
                    animatorSet.setDuration(MARQUEE_ANIM_DURATION);
                    animatorSet.start();
                    ItemAnimUpdateListener animUpdateListener = new ItemAnimUpdateListener();
                    scaleXAnim.addUpdateListener(animUpdateListener);
                    TeamItemAnimInfo animInfo = new TeamItemAnimInfo(index, animatorSet, animUpdateListener);
                    teamItemAnimInfoList.add(animInfo);
                }
            }
        }

    }

    /**
     * A tile hands over to the next one after 30% of its 700 ms animation (measured as animated
     * fraction), so consecutive tiles overlap.
     */
    private static final float MARQUEE_ANIM_DISPATCH_FRACTION = 0.3f;
    private static final long MARQUEE_ANIM_DURATION = 700L;

    /**
     * Fires at most once per run; after it fires, it moves mTeamIndex on and starts the next tile
     * while this tile finishes shrinking.
     */
    class ItemAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private boolean animDispatched = false;

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            if (!animDispatched) {
                float fraction = valueAnimator.getAnimatedFraction();
                if (fraction > MARQUEE_ANIM_DISPATCH_FRACTION) {
                    animDispatched = true;
                    mTeamIndex++;
                    startMarquee();
                }
            }

        }


        /**
         * Must be called before a stored animator is restarted; otherwise the flag stays set and
         * that tile would not continue the chain.
         */
        public void reset() {
            animDispatched = false;
        }
    }

    /**
     * mAdapterPosition is stored for reference only; entries are looked up by list index.
     */
    private class TeamItemAnimInfo {
        AnimatorSet mAnimatorSet;
        int mAdapterPosition;
        ItemAnimUpdateListener mUpdateListener;

        TeamItemAnimInfo(int adapterPosition, AnimatorSet animatorSet, ItemAnimUpdateListener updateListener) {
            mAdapterPosition = adapterPosition;
            mAnimatorSet = animatorSet;
            mUpdateListener = updateListener;
        }
    }

    /**
     * Stops the marquee, including tiles still mid-animation, and drops every stored animator.
     */
    private void cancelMarquee() {
        if (teamItemAnimInfoList != null && teamItemAnimInfoList.size() > 0) {
            for (TeamItemAnimInfo animInfo : teamItemAnimInfoList) {
                ObjectAnimator scaleXAnim = (ObjectAnimator) animInfo.mAnimatorSet.getChildAnimations().get(0);
                // Update listeners are removed before cancel, so a running animation cannot start
                // the next tile in the meantime.
                scaleXAnim.removeAllUpdateListeners();
                animInfo.mAnimatorSet.cancel();
                animInfo.mAnimatorSet.removeAllListeners();
            }
            // Once the list is emptied, a later startMarquee builds fresh animators instead of
            // reusing cancelled ones.
            teamItemAnimInfoList.clear();
        }
    }

    /**
     * 行间距，目前固定为 0
     */
    private int getTopGap(RecyclerView recyclerView, int spanCount) {
        return 0;
    }

    /**
     * Fixed at six tiles, each bound with no logo URL and image resource 0, so no image is loaded
     * into them.
     */
    private class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public TeamAdapter() {
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_teampk_marquee_icon, parent, false);
            return new TeamItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TeamItemHolder) {
                String logoUrl = "";
                int imgResId = 0;
                boolean loadImage = false;

                ((TeamItemHolder) holder).bindData(logoUrl, imgResId, loadImage);
            }

        }

        @Override
        public int getItemCount() {
            return 6;
        }
    }


    private class TeamItemHolder extends RecyclerView.ViewHolder {

        ImageView ivTeamLogo;

        public TeamItemHolder(@NonNull View itemView) {
            super(itemView);
            ivTeamLogo = (ImageView) itemView.findViewById(R.id.iv_teampk_marquee_logo);

        }

        /**
         * The resource is always set first. The URL is loaded on top only when isLoadUrl is true.
         */
        public void bindData(String logoUrl, int imgResId, boolean isLoadUrl) {
            ivTeamLogo.setImageResource(imgResId);
            if (isLoadUrl) {
                ImageLoader.with(mContext)
                        .load(logoUrl)
                        .into(ivTeamLogo);
            }
        }
    }


    /**
     * Shows one cell per student in the given group. The list is read on each call, not copied.
     */
    private class TeamMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private GroupInfo mGroupInfo;

        public TeamMemberAdapter(GroupInfo groupInfo) {
            mGroupInfo = groupInfo;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_teampk_partner, parent, false);
            return new TeamMemberItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TeamMemberItemHolder) {
                ((TeamMemberItemHolder) holder).bindData(mGroupInfo.getList().get(position));
            }
        }

        @Override
        public int getItemCount() {
            // Grid size follows the group's student list, so an empty list gives an empty grid.
            return mGroupInfo.getList().size();
        }
    }

    private class TeamMemberItemHolder extends RecyclerView.ViewHolder {
        ImageView ivTeamLogo;
        TextView nameView;

        public TeamMemberItemHolder(@NonNull View itemView) {
            super(itemView);
            ivTeamLogo = (ImageView) itemView.findViewById(R.id.iv_teampk_partner_img);
            nameView = (TextView) itemView.findViewById(R.id.iv_teampk_partner_name);
        }

        public void bindData(GroupStudent groupStudent) {
            Extra extra = groupStudent.getExtra();
            // Students without extra data keep whatever the recycled cell last showed, because
            // nothing is cleared.
            if (extra != null) {
                ImageLoader.with(mContext)
                        .load(extra.getIconUrl())
                        .into(ivTeamLogo);
                nameView.setText(extra.getEnglishName());
            }

        }
    }


    /**
     * Returns false when there is no LiveGetInfo or no subject id array.
     */
    private boolean isEnglish() {
        boolean isEnglish = false;
        if (mGetInfo != null) {
            String[] subjectIds = mGetInfo.getSubjectIds();
            if (subjectIds != null) {

                mLogtf.d("isEnglish " + " subjectIds=" + Arrays.toString(subjectIds));
                List<String> subjectIdList = Arrays.asList(subjectIds);
                // Exact string match on the ids "3" or "24"; any other set of ids gives false.
                if (subjectIdList.contains("3")
                        || subjectIdList.contains("24")
                        ) {
                    isEnglish = true;
                }
            }
        }
        return isEnglish;
    }

    public boolean isBackgroundState() {
        return isBackgroundState;
    }

    /**
     * Only affects sounds started after this call; sounds already playing keep their volume.
     */
    public void setBackgroundState(boolean backgroundState) {
        isBackgroundState = backgroundState;
    }
}
