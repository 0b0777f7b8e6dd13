/*
 * Runs a team-PK ceremony on one shared Lottie view and one RecyclerView. The ceremony shows a
 * six-cell grid whose cells pulse one after another as a marquee, then a Lottie scene carrying the
 * chosen group's logo, then a grid of that group's members with a start button and a countdown;
 * the countdown or the button hands control back to the pager's onCeremonyEnd. showMarquee starts
 * the marquee after 500 ms and, 4 s later, cancels it and calls showTeamSelectedScene, whose end
 * listener calls showPartner. playMarquee is a separate entry: a single marquee Lottie whose end
 * also leads to showPartner. Every scene clears the Lottie view's animator listeners before
 * loading new JSON, and two sounds are played by index into soundResArray at volume 0 while the
 * background flag is set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.pager;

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
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.constant.TeamPKConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Extra;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.GroupInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.TeamSelectLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.TeamMemberGridlayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 组队之后的动画、选人展示动画、小组展示动画
 */
public class TeamSelectController {

    /**
     * Length in ms of one cell's scale pulse. Together with the dispatch fraction, the next cell
     * starts about 0.3 × 700 = 210 ms into the current pulse, so pulses overlap.
     */
    private static final long MARQUEE_ANIM_DURATION = 700L;
    /**
     * The animated fraction of a pulse past which ItemAnimUpdateListener advances the marquee to
     * the next cell.
     */
    private static final float MARQUEE_ANIM_DISPATCH_FRACTION = 0.3F;
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "teampk/ceremony/";
    /**
     * 跑马灯的Adapter
     */
    private TeamAdapter teamAdapter;
    /**
     * Marquee step counter, incremented once per dispatched pulse. Taken modulo the item count, it
     * picks the next cell: with 6 cells, a value of 7 selects cell 1.
     */
    private int mTeamIndex;
    private final Context mContext;
    private final RecyclerView teamsRecyclerView;
    private final TeamCeremonyPager mTeamCeremonyPager;
    private final DLLoggerToDebug mLogtf;
    private TextView countdownTv;
    private Groups mGroups;
    private DataStorage dataStorage;
    /**
     * One entry per marquee cell, added in position order during the first round. Once it holds as
     * many entries as there are cells, startMarquee reuses the stored animators instead of
     * creating new ones. cancelMarquee empties it.
     */
    private List<TeamItemAnimInfo> teamItemAnimInfoList;
    /**
     * A single Lottie view reused by every scene, so each scene first removes the previous scene's
     * animator listeners.
     */
    private LottieAnimationView mLavPkCeremonyAnimView;
    /**
     * 音效播放
     */
    private SoundPoolHelper soundPoolHelper;
    /**
     * 背景
     */
    private boolean isBackgroundState = false;
    /**
     * Index 1 is the marquee sound and index 2 the cheering sound, as used by the play and stop
     * helpers below.
     */
    public int[] soundResArray = TeamPKConstants.SOUND_RES_ARRAY;
    private View startPkBtn;

    /**
     * The context is taken once from the provider's weak reference. The start button and the
     * countdown label are looked up in rootView here and reused by showPartner.
     */
    public TeamSelectController(TeamCeremonyPager teamCeremonyPager, ILiveRoomProvider roomProvider, View rootView, RecyclerView recyclerView, LottieAnimationView lottieAnimationView, Groups groups, SoundPoolHelper soundPoolHelper) {
        this.mTeamCeremonyPager = teamCeremonyPager;
        mContext = roomProvider.getWeakRefContext().get();
        teamsRecyclerView = recyclerView;
        mGroups = groups;
        dataStorage = roomProvider.getDataStorage();
        mLavPkCeremonyAnimView = lottieAnimationView;
        this.soundPoolHelper = soundPoolHelper;
        mLogtf = new DLLoggerToDebug(roomProvider.getDLLogger(), "teampk");
        startPkBtn = rootView.findViewById(R.id.btn_start_pk);
        countdownTv = rootView.findViewById(R.id.tv_countdown);

    }

    /**
     * 播放跑马灯
     */
    public void playMarquee() {
        TeamSelectLottieEffectInfo teamSelectLottieEffectInfo;

        // 清除上次播放的动画的监听
        mLavPkCeremonyAnimView.clearAnimation();
        mLavPkCeremonyAnimView.setRepeatCount(0);
        mLavPkCeremonyAnimView.removeAllAnimatorListeners();
        // This listener fires on every frame, so the two flags make each sound switch happen once.
        // The marquee sound starts past fraction 0.09; past 0.35 it is stopped and cheering
        // begins.
        mLavPkCeremonyAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean isPlayMarquee = false;
            boolean isStopPlayMarquee = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = animation.getAnimatedFraction();
                if (!isPlayMarquee && v > 0.09) {
                    isPlayMarquee = true;
                    // 播放跑马灯音效
                    playMarqueeMusic();
                }
                if (!isStopPlayMarquee && v > 0.35) {
                    isStopPlayMarquee = true;
                    // 停止跑马灯音效，播放欢呼音效
                    stopMarqueeMusic();
                    playCheeringMusic();
                }
            }
        });
        // When the marquee ends, cheering is stopped and the member scene follows.
        mLavPkCeremonyAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                stopCheeringMusic();
                showPartner();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        // Paths are relative to the app's assets. The group logo URL is set only when both mGroups
        // and the user's own group are present; otherwise no logo URL is set.
        teamSelectLottieEffectInfo = new TeamSelectLottieEffectInfo("teampk/ceremony/ceremony_marquee/images", "teampk/ceremony/ceremony_marquee/data.json", "img_0.png");
        if (mGroups != null) {
            final GroupInfo myGroup = mGroups.getMyGroup();
            if (myGroup != null) {
                teamSelectLottieEffectInfo.setLogoUrl(myGroup.getGroupNameIcon());
            }
        }

        // The JSON is read from assets here, before the image delegate is installed and play
        // starts.
        mLavPkCeremonyAnimView.setAnimationFromJson(teamSelectLottieEffectInfo.getJsonStrFromAssets(mContext));
        final TeamSelectLottieEffectInfo finalTeamSelectLottieEffectInfo = teamSelectLottieEffectInfo;
        mLavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                // Unless isEnglish is true, asset names are used as given. Otherwise img_13 to
                // img_18 are swapped, in reverse, for img_25 to img_20; for example img_15 becomes
                // img_23. All other names pass through unchanged. isEnglish runs, and logs, once
                // per fetched image.
                if (!isEnglish()) {
                    return finalTeamSelectLottieEffectInfo.fetchBitmapFromAssets(mLavPkCeremonyAnimView, lottieImageAsset.getFileName(), lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
                } else {
                    String fileName = lottieImageAsset.getFileName();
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
                    return finalTeamSelectLottieEffectInfo.fetchBitmapFromAssets(mLavPkCeremonyAnimView, fileName, lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
                }
            }
        });
        mLavPkCeremonyAnimView.useHardwareAcceleration(true);
        mLavPkCeremonyAnimView.playAnimation();
    }

    /**
     * 播放选人展示动画
     */
    public void showMarquee() {
        // Resets the shared view for the marquee grid: listeners cleared and a background drawable
        // set.
        mLavPkCeremonyAnimView.setVisibility(View.VISIBLE);
        mLavPkCeremonyAnimView.removeAllAnimatorListeners();
        mLavPkCeremonyAnimView.clearAnimation();
        mLavPkCeremonyAnimView.setBackgroundResource(R.drawable.bg_teampk_mohu);
        // Three columns over the adapter's fixed six items gives two rows.
        teamsRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        teamAdapter = new TeamAdapter();
        teamsRecyclerView.setAdapter(teamAdapter);
        teamsRecyclerView.setVisibility(View.VISIBLE);

        // Items at position 3 or higher, the second row, get a top offset from getTopGap, clamped
        // at 0. getTopGap returns 0, so no gap is added.
        teamsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int topGap = 0;
                int postion = parent.getChildAdapterPosition(view);
                if (postion >= 3) {
                    topGap = getTopGap(teamsRecyclerView, 3);
                    if (topGap < 0) {
                        topGap = 0;
                    }
                }
                outRect.set(0, topGap, 0, 0);
            }
        });

        // The cast requires the anim resource to be a grid layout animation, or this throws
        // ClassCastException. The animation staggers the cells' appearance.
        GridLayoutAnimationController controller = (GridLayoutAnimationController) AnimationUtils.loadLayoutAnimation(mContext, R.anim.anim_livebusiness_teampk_team_list);
        teamsRecyclerView.setLayoutAnimation(controller);
        teamsRecyclerView.scheduleLayoutAnimation();
        // 延迟播放
        teamsRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 播放跑马灯滚动音乐
                playMarqueeMusic();
                startMarquee();
                // 4秒后（选人时间）显示选中界面
                teamsRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception while leaving the marquee is printed and the ceremony is
                        // ended directly.
                        try {
                            // The marquee is cancelled before the grid is hidden so no pending
                            // pulse can start another cell. Any exception on this path ends the
                            // ceremony through the catch below.
                            cancelMarquee();
                            stopMarqueeMusic();
                            teamsRecyclerView.setVisibility(View.GONE);
                            showTeamSelectedScene();
                        } catch (Exception e) {
                            e.printStackTrace();
                            mTeamCeremonyPager.onCeremonyEnd();
                        }
                    }
                }, 4 * 1000L);
            }
        }, 500L);

    }

    /**
     * 播放跑马灯展示选中的小组信息
     */
    public void showTeamSelectedScene() {
        // Unlike playMarquee, this reads mGroups without a null check and indexes getGroups() with
        // getIndex(). It therefore needs both to be valid; when called from showMarquee, a failure
        // here is caught and ends the ceremony.
        TeamSelectLottieEffectInfo lottieEffectInfo = new TeamSelectLottieEffectInfo("teampk/ceremony/ceremony_selected/images", "teampk/ceremony/ceremony_selected/data.json", "img_0.png");

        lottieEffectInfo.setLogoUrl(mGroups.getGroups().get(mGroups.getIndex()).getGroupNameIcon());
        // 播放小组展示动画，完事之后展示组员
        // 清除上次播放的动画的监听
        mLavPkCeremonyAnimView.clearAnimation();
        mLavPkCeremonyAnimView.setRepeatCount(0);
        mLavPkCeremonyAnimView.removeAllAnimatorListeners();
        // Cheering starts with this animation; at its end showPartner runs first and only then is
        // cheering stopped.
        mLavPkCeremonyAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showPartner();
                stopCheeringMusic();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                playCheeringMusic();
            }
        });

        mLavPkCeremonyAnimView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        mLavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                return lottieEffectInfo.fetchBitmapFromAssets(mLavPkCeremonyAnimView, lottieImageAsset.getFileName(), lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }
        });
        mLavPkCeremonyAnimView.playAnimation();

    }

    /**
     * 播放组员展示动画
     */
    public void showPartner() {
        // Unlike the other scenes, this uses a LottieEffectInfo with no logo image name.
        LottieEffectInfo lottieEffectInfo = new LottieEffectInfo("teampk/ceremony/ceremony_partner/images", "teampk/ceremony/ceremony_partner/data.json");

        // Removing the previous scene's listeners matters because showTeamSelectedScene's end
        // listener calls this method.
        mLavPkCeremonyAnimView.removeAllAnimatorListeners();
        mLavPkCeremonyAnimView.clearAnimation();
        mLavPkCeremonyAnimView.setBackgroundResource(R.drawable.bg_teampk_mohu);
        mLavPkCeremonyAnimView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        mLavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                return lottieEffectInfo.fetchBitmapFromAssets(mLavPkCeremonyAnimView, lottieImageAsset.getFileName(), lottieImageAsset.getId(), lottieImageAsset.getWidth(), lottieImageAsset.getHeight(), mContext);
            }
        });
        mLavPkCeremonyAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });

        mLavPkCeremonyAnimView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean isInited = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });
        mLavPkCeremonyAnimView.playAnimation();

        // The same RecyclerView is reused: the marquee cells are removed before the member layout
        // manager and adapter replace them.
        teamsRecyclerView.setVisibility(View.VISIBLE);
        teamsRecyclerView.removeAllViews();
        if (mGroups != null) {
            final GroupInfo groupInfo = mGroups.getGroups().get(mGroups.getIndex());
            // 根据同学数目最多4人展示，少于4人展示所有组员
            final int spanCount = groupInfo.getList().size() >= 4 ? 4 : groupInfo.getList().size();
            teamsRecyclerView.setLayoutManager(new TeamMemberGridlayoutManager(mContext, spanCount, RecyclerView.VERTICAL, false));
            TeamMemberAdapter memberAdapter = new TeamMemberAdapter(groupInfo);
            teamsRecyclerView.setAdapter(memberAdapter);
            // Every row after the first gets a 10 dp top offset; items in the first spanCount
            // positions get none.
            teamsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int spaceTotal = 0;
                    if (parent.getChildAdapterPosition(view) >= spanCount) {
                        spaceTotal = XesDensityUtils.dp2px(10);
                    }
                    outRect.set(0, spaceTotal, 0, 0);
                }
            });
            GridLayoutAnimationController controller = (GridLayoutAnimationController) AnimationUtils.loadLayoutAnimation(mContext, R.anim.anim_livebusiness_teampk_teammember_list);
            teamsRecyclerView.setLayoutAnimation(controller);
            teamsRecyclerView.scheduleLayoutAnimation();
        } else {
            // With no groups, the member grid is not rebuilt and only a log line is written. The
            // start button and countdown below still run.
            mLogtf.d("TeamSelectController mGroups =" + mGroups);
        }

        startPkBtn.setVisibility(View.VISIBLE);
        // 设置倒数
        Handler mainHandler = LiveMainHandler.createMainHandler();
        // The first run comes 1300 ms after showPartner starts and shows "3s". Runs follow at 1 s
        // intervals showing 2 and then 1, and the fourth run, with count 0, hides the label and
        // ends the ceremony, about 4.3 s after start.
        Runnable runnable = new Runnable() {
            int count = 3;
            @Override
            public void run() {
                mLogtf.d("countdown =" + count);
                if (count == 0) {
                    countdownTv.setVisibility(View.INVISIBLE);
                    mTeamCeremonyPager.onCeremonyEnd();
                    // The count-0 branch posts nothing further, so the countdown stops after this
                    // run.
                    mainHandler.removeCallbacks(this);
                } else {
                    countdownTv.setVisibility(View.VISIBLE);
                    countdownTv.setText(count + "s 后自动开始");
                    count--;
                    mainHandler.postDelayed(this, 1000);
                }
            }
        };
        // A tap removes the pending countdown run and ends the ceremony at once, then reports the
        // click for analytics. The label keeps whatever it last showed.
        startPkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mainHandler.removeCallbacks(runnable);
                mTeamCeremonyPager.onCeremonyEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mainHandler.postDelayed(runnable,1300L);
    }

    /**
     * Does nothing when no sound helper was supplied.
     */
    private void stopMusic(int resId) {
        if (soundPoolHelper != null) {
            soundPoolHelper.stopMusic(resId);
        }
    }

    private void playMarqueeMusic() {
        playMusic(1);
    }

    private void playCheeringMusic() {
        playMusic(2);
    }

    /**
     * Plays at the foreground volume by default.
     */
    private void playMusic(int idx) {
        playMusic(idx, true);
    }

    /**
     * 播放音乐
     *
     * @param idx     音效在soundResArray中的位置
     * @param isCheck true 使用前景音量，false 使用背景音量；后台状态时静音
     */
    private void playMusic(int idx, boolean isCheck) {
        // The volume comes from TeamPkBasePage constants and is forced to 0 in the background
        // state.
        float vol = isCheck ? TeamPkBasePage.SOUND_VOLUME_FRONT : TeamPkBasePage.SOUND_VOLUME_BG;
        vol = isBackgroundState() ? 0 : vol;
        soundPoolHelper.playMusic(soundResArray[idx], vol, false);
    }

    /**
     * 停止跑马灯音效播放
     */
    private void stopMarqueeMusic() {
        stopMusic(soundResArray[1]);
    }

    /**
     * 停止欢呼音效播放
     */
    private void stopCheeringMusic() {
        stopMusic(soundResArray[2]);
    }

    /**
     * 开始跑马灯动画
     */
    private void startMarquee() {
        // Stops the chain when there is no adapter or it has no items.
        if (teamAdapter == null || teamAdapter.getItemCount() <= 0) {
            return;
        }
        if (teamItemAnimInfoList == null) {
            teamItemAnimInfoList = new ArrayList<>();
        }
        // The cell is picked by wrapping the counter; for example, a count of 8 with 6 items
        // selects cell 2.
        int i = mTeamIndex % teamAdapter.getItemCount();
        RecyclerView.ViewHolder viewHolder = teamsRecyclerView.findViewHolderForAdapterPosition(i);
        if (viewHolder == null) {
            return;
        }
        // The first round added entries for cells 0 to 5 in order, so list index i holds cell i's
        // animator. In later rounds that animator is rearmed instead of a new one being built.
        if (teamItemAnimInfoList.size() >= teamAdapter.getItemCount()) {
            TeamItemAnimInfo teamItemAnimInfo = teamItemAnimInfoList.get(i);
            // The listener's flag is cleared so it can dispatch again, and the listener is
            // attached to the scaleX animator before the set restarts.
            teamItemAnimInfo.mUpdateListener.reset();
            ((ObjectAnimator) teamItemAnimInfo.mAnimatorSet.getChildAnimations().get(0)).addUpdateListener(teamItemAnimInfo.mUpdateListener);
            teamItemAnimInfo.mAnimatorSet.start();
        } else {
            // Each pulse scales the cell on both axes from 1 to 1.5 and back to 1 over
            // MARQUEE_ANIM_DURATION.
            ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleX", 1F, 1.5F, 1F);
            ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleY", 1F, 1.5F, 1F);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
            animatorSet.setDuration(MARQUEE_ANIM_DURATION);
            animatorSet.start();
            // Only the X animator carries the listener, so each pulse advances the marquee exactly
            // once.
            ItemAnimUpdateListener itemAnimUpdateListener = new ItemAnimUpdateListener();
            objectAnimatorX.addUpdateListener(itemAnimUpdateListener);
            TeamItemAnimInfo teamItemAnimInfo = new TeamItemAnimInfo(i, animatorSet, itemAnimUpdateListener);
            teamItemAnimInfoList.add(teamItemAnimInfo);
        }

    }

    /**
     * 结束跑马灯动画
     */
    private void cancelMarquee() {
        // Listeners are removed before cancel so no running pulse can start the next cell. The
        // list is cleared so a later startMarquee builds fresh animators.
        if (teamItemAnimInfoList != null && teamItemAnimInfoList.size() > 0) {
            for (TeamItemAnimInfo teamItemAnimInfo : teamItemAnimInfoList) {
                ((ObjectAnimator) teamItemAnimInfo.mAnimatorSet.getChildAnimations().get(0)).removeAllUpdateListeners();
                teamItemAnimInfo.mAnimatorSet.cancel();
                teamItemAnimInfo.mAnimatorSet.removeAllListeners();
            }
            teamItemAnimInfoList.clear();
        }
    }

    /**
     * Returns true only when data storage exists, the plan's subject id array is non-null, and
     * that array contains "3" or "24". The result of getPlanInfo() is used without a null check.
     */
    private boolean isEnglish() {
        if (dataStorage != null) {
            String[] subjectIds = dataStorage.getPlanInfo().getSubjectIds();
            if (subjectIds != null) {
                mLogtf.d("isEnglish  subjectIds=" + Arrays.toString(subjectIds));
                List<String> strings = Arrays.asList(subjectIds);
                if (strings.contains("3") || strings.contains("24")) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isBackgroundState() {
        return isBackgroundState;
    }

    public void setBackgroundState(boolean backgroundState) {
        isBackgroundState = backgroundState;
    }

    /**
     * 跑马灯每个item的间距
     */
    private int getTopGap(RecyclerView parent, int spanCount) {
        return 0;
    }

    /**
     * 跑马灯ListAdapter
     */
    private class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TeamItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_teampk_marquee_icon, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TeamItemHolder) {
                TeamItemHolder teamItemHolderHolder = (TeamItemHolder) holder;
                teamItemHolderHolder.bindData("", 0, false);
            }
        }

        @Override
        public int getItemCount() {
            return 6;
        }
    }

    /**
     * @description 跑马灯单项
     */
    private class TeamItemHolder extends RecyclerView.ViewHolder {
        ImageView ivTeamLogo;

        public TeamItemHolder(@NonNull View itemView) {
            super(itemView);
            ivTeamLogo = itemView.findViewById(R.id.iv_teampk_marquee_logo);
        }

        /**
         * The placeholder resource is set first; a remote image is loaded over it only when
         * isCircleIcon is true.
         */
        public void bindData(String url, int placeholderResId, boolean isCircleIcon) {
            ivTeamLogo.setImageResource(placeholderResId);
            if (isCircleIcon) {
                ImageLoader.with(mContext).load(url).into(ivTeamLogo);
            }
        }
    }

    /**
     * @description 组队成员列表
     */
    private class TeamMemberItemHolder extends RecyclerView.ViewHolder {
        ImageView ivTeamLogo;
        TextView nameView;

        public TeamMemberItemHolder(@NonNull View itemView) {
            super(itemView);
            ivTeamLogo = itemView.findViewById(R.id.iv_teampk_partner_img);
            nameView = itemView.findViewById(R.id.iv_teampk_partner_name);
        }

        /**
         * When extra is null nothing is set, and the views keep what they were inflated with or
         * last bound to.
         */
        public void bindData(GroupStudent groupInfo) {
            final Extra extra = groupInfo.getExtra();
            if(extra != null){
                ImageLoader.with(mContext).load(extra.getIconUrl()).into(ivTeamLogo);
                nameView.setText(extra.getEnglishName());
            }
        }
    }


    /**
     * @description 跑马灯anim item
     */
    private class TeamItemAnimInfo {

        int mAdapterPosition;
        AnimatorSet mAnimatorSet;
        ItemAnimUpdateListener mUpdateListener;

        TeamItemAnimInfo(int adapterPosition, AnimatorSet animatorSet, ItemAnimUpdateListener updateListener) {
            mAdapterPosition = adapterPosition;
            mAnimatorSet = animatorSet;
            mUpdateListener = updateListener;
        }
    }

    /**
     * @description 跑马灯anim监听
     */
    class ItemAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private boolean animDispatched = false;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (!animDispatched && animation.getAnimatedFraction() > MARQUEE_ANIM_DISPATCH_FRACTION) {
                animDispatched = true;
                mTeamIndex++;
                startMarquee();
            }
        }

        /**
         * Rearms the one-shot dispatch so a reused AnimatorSet can advance the marquee again.
         */
        public void reset() {
            animDispatched = false;
        }
    }

    /**
     * @description 组员展示列表
     */
    private class TeamMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Lists every member of the given group; the item count is the size of its member list.
         */
        private GroupInfo mGroupInfo;

        public TeamMemberAdapter(GroupInfo groupInfo) {
            mGroupInfo = groupInfo;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TeamMemberItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_teampk_partner, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TeamMemberItemHolder) {
                TeamMemberItemHolder teamItemHolderHolder = (TeamMemberItemHolder) holder;
                // The adapter position indexes the group's member list directly.
                teamItemHolderHolder.bindData(mGroupInfo.getList().get(position));
            }
        }

        @Override
        public int getItemCount() {
            return mGroupInfo.getList().size();
        }
    }
}
