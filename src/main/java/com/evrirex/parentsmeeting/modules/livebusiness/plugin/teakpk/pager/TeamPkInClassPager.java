/*
 * Drives the in-class team PK overlay with two flows. One is a once-per-plan opponent intro: a
 * Lottie animation with both team logos and sound, closed by an 8-second countdown. The other is a
 * round-result panel: status badges, logos, a two-step progress bar, an energy gain effect and a
 * row of contributor cards, hidden after 5 seconds. Delayed steps run through LiveMainHandler, so
 * the views found in initViews must exist before either flow starts. Totals also go to the
 * ITeamPKAction callback, and a separate small badge shows voice-barrage energy for three seconds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.bll.ITeamPKAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.config.TeamPKConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Extra;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.TeamPkInClassLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BitmapRecycled;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.SmoothAddNumTextView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.TeamPkProgressBar;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.TimeCountDowTextView;

import java.util.List;

public class TeamPkInClassPager extends TeamPkBasePage {
    private static final int ANIM_TYPE_PK_REUSLT = 3;
    private static final int ANIM_TYPE_PK_ADVERSARY = 2;
    /**
     * Asset prefix for the Lottie intro; the json and images folders under pk_adversary are
     * resolved against it.
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "teampk/inclass/";
    private static final String TAG = "teampk";
    private static final int CURRENT_PK_RESULT_AUTO_CLOSE_DRUATION = 10;
    /**
     * Animated fraction the intro must pass before its sound starts, so the sound begins just
     * after the first frames rather than at frame zero.
     */
    private static final float FRACTION_MUSIC_IN = 0.015f;
    /**
     * Seconds shown by the intro countdown before the page closes itself.
     */
    private static final int TIME_DELAY_AUTO_CLOSE = 8;
    private static final float CONTRIBUTION_VIEW_RIGHTMARGIN = 0.025f;
    private static final float CONTRIBUTION_VIEW_RIGHTMARGIN_HALFBODY = 0.15f;
    private static final int TEACHER_NAME_MAXLEN = 6;

    private final DataStorage dataStorage;
    private ImageView opponentTeamLogoIv;
    private ImageView opponentTeamStatusIv;
    private ImageView myTeamStatusIv;
    private LinearLayout contributestarLayout;
    private LottieAnimationView lottieAnimationView;
    private ImageView myTeamLogoIv;
    private TextView myTeamAddEnergyTv;
    private SmoothAddNumTextView myTeamEnergyTv;
    private TeamPkProgressBar mTeamPkProgressBar;
    private SmoothAddNumTextView otherTeamEnergyTv;
    private ITeamPKAction iTeamPKAction;
    private TimeCountDowTextView timeCountDowTextView;
    private RecyclerView contributesRecyclerView;
    private View contributesMembersGroup;
    private Groups mGroups;
    private BaseLivePluginDriver pluginDriver;
    private ILiveRoomProvider mLiveRoomProvider;
    private DLLoggerToDebug mLogtf;
    private View voicebarrageEnergyGroup;
    private ImageView voicebarrageEnergyImg;
    private TextView voicebarrageEnergyNum;

    /**
     * The group pair is kept in mGroups and is the source of both team logos in both flows. The PK
     * action may be null, and updateAchievement checks for that.
     */
    public TeamPkInClassPager(ILiveRoomProvider liveRoomProvider, final BaseLivePluginDriver pluginDriver, Groups groups, ITeamPKAction iTeamPKAction
    ) {
        super(liveRoomProvider);
        this.dataStorage = liveRoomProvider.getDataStorage();
        this.mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
        // The sound helper is created here, and playMusic rebuilds it with the same arguments if
        // it is ever null.
        soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);
        this.pluginDriver = pluginDriver;
        mGroups = groups;
        this.iTeamPKAction = iTeamPKAction;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_teampk_inclass;
    }

    /**
     * Binds every view used later. The progress bar maximum is fixed at 100, so the progress
     * formulas below produce a percentage of the bar.
     */
    @Override
    public void initViews() {
        lottieAnimationView = findViewById(R.id.lav_teampk_inclass_duishou);
        lottieAnimationView.useHardwareAcceleration(true);
        timeCountDowTextView = findViewById(R.id.tdtx_teampk_inclass_duishou_countdown);
        contributestarLayout = findViewById(R.id.rl_contributestar_layout);
        myTeamStatusIv = (ImageView) findViewById(R.id.iv_my_team_status);
        myTeamLogoIv = (ImageView) findViewById(R.id.iv_my_team_logo);
        opponentTeamStatusIv = (ImageView) findViewById(R.id.iv_opponent_team_status);
        opponentTeamLogoIv = (ImageView) findViewById(R.id.iv_opponent_team_logo);
        myTeamAddEnergyTv = (TextView) findViewById(R.id.tv_teampk_inclass_myteam_add_energy);
        otherTeamEnergyTv = (SmoothAddNumTextView) findViewById(R.id.tv_teampk_inclass_otherteam_energy);
        myTeamEnergyTv = findViewById(R.id.tv_teampk_inclass_myteam_energy);
        mTeamPkProgressBar = (TeamPkProgressBar) findViewById(R.id.tpb_teampk_inclass_pkresult_pbbar);
        mTeamPkProgressBar.setMaxProgress(100);
        contributesRecyclerView = findViewById(R.id.rv_teampk_inclass_contributes);
        contributesMembersGroup = findViewById(R.id.ll_teampk_inclass_contributes_layout);
        voicebarrageEnergyGroup = findViewById(R.id.tv_voicebarrage_energy_group);
        voicebarrageEnergyImg = findViewById(R.id.iv_voicebarrage_energy_img);
        voicebarrageEnergyNum = findViewById(R.id.tv_voicebarrage_energy_num);
    }

    @Override
    public void initData() {
    }

    /**
     * 播放队员展示页面
     *
     * @param groups
     * @param onPagerClose
     */
    public void startPkAdversary(Groups groups, final BaseLivePluginView.OnPagerViewClose onPagerClose) {
        // The shown flag is keyed by the current plan id, so the intro plays at most once per
        // plan, even across page instances.
        final boolean showed = ShareDataManager.getInstance().getBoolean(TeamPKConfig.SP_LIVE_TEAMPK_PKADVERSARY_SHOW + dataStorage.getPlanInfo().getId(), false, 1);
        mLogtf.d("startPkAdversary groups=" + groups + ",isShow=" + showed);
        // A null group or an intro already shown for this plan closes the page at once and skips
        // all animation and sound.
        if (groups == null || showed) {
            onPagerClose.onClose(this);
            return;
        }
        playWarBgMusic();
        LiveBussUtil.setBackground4444(mContext.getResources(), lottieAnimationView, R.drawable.bg_teampk_mohu);
        lottieAnimationView.setVisibility(View.VISIBLE);
        // Only these two image slots in the animation are swapped for team logos. img_2 gets our
        // team and img_0 the opponent, taken from mGroups rather than from the groups argument.
        String[] targetFileFilter = new String[]{"img_0.png", "img_2.png"};
        final TeamPkInClassLottieEffectInfo lottieEffectInfo =
                new TeamPkInClassLottieEffectInfo(
                        LOTTIE_RES_ASSETS_ROOTDIR + "pk_adversary/images",
                        LOTTIE_RES_ASSETS_ROOTDIR + "pk_adversary/data.json");
        lottieEffectInfo.setTargetFileFilter(targetFileFilter);
        lottieEffectInfo.addLogo("img_2.png", mGroups.getMyGroup().getGroupNameIcon());
        lottieEffectInfo.addLogo("img_0.png", mGroups.getOpponentGroup().getGroupNameIcon());

        lottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
        // Lottie asks this delegate for every image asset. The effect info returns the logo bitmap
        // for filtered names and the bundled asset for the rest.
        lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {

                return lottieEffectInfo
                        .fetchBitmapFromAssets(lottieAnimationView,
                                asset.getFileName(),
                                asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        });

        // When the animation ends, including the end that cancelAnimation triggers in
        // removeLottieView, the intro sound is stopped.
        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                stopMusic(soundResArray[5]);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        // The update listener runs on every frame, so the musicIn flag keeps the sound to a single
        // start once the fraction passes FRACTION_MUSIC_IN.
        lottieAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean musicIn = false;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!musicIn && animation.getAnimatedFraction() > FRACTION_MUSIC_IN) {
                    musicIn = true;
                    playMusic(soundResArray[5], SOUND_VOLUME_FRONT, false);
                }
            }
        });
        lottieAnimationView.playAnimation();
        // Closing depends only on the countdown, not on the animation ending; a longer animation
        // is cut off by removeLottieView when the 8 seconds run out.
        startTimeCountDow(TIME_DELAY_AUTO_CLOSE, onPagerClose);
        // The flag is written after playback begins, so a close through the early-return path
        // never marks the intro as shown.
        ShareDataManager.getInstance().put(TeamPKConfig.SP_LIVE_TEAMPK_PKADVERSARY_SHOW + dataStorage.getPlanInfo().getId(), true, 1);
    }

    /**
     * Starts a visible countdown of timeCount seconds with the suffix text. When it finishes, it
     * stops the background music, hides the countdown, tears down the Lottie view and reports the
     * close to the caller.
     */
    private void startTimeCountDow(int timeCount, final BaseLivePluginView.OnPagerViewClose onPagerClose) {
        timeCountDowTextView.setTimeDuration(timeCount);
        timeCountDowTextView.setTimeSuffix("s后关闭");
        timeCountDowTextView.startCountDow();
        timeCountDowTextView.setTimeCountDowListener(new TimeCountDowTextView.TimeCountDowListener() {
            @Override
            public void onFinish() {
                // The finish callback is moved onto the main handler so view changes and the close
                // callback run on the UI thread.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopWarBgMusic();
                        timeCountDowTextView.setVisibility(View.GONE);
                        removeLottieView();
                        mLogtf.d("closePkResultPager end");
                        onPagerClose.onClose(TeamPkInClassPager.this);
                    }
                });
            }
        });
    }


    /**
     * Shows the round result. Music and the first progress state come after 200 ms, the new
     * progress and energy animation about 500 ms later, and the panel closes after 5000 ms.
     * Badges, logos and contributors are set at once.
     */
    public void displayContribute(final PkResultEntity data) {
        Log.e("PkTrace", "=======>TeamPKInClassPager_displayContribute");
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playPkAnswerBgMusic();
            }
        }, 200);

        // The blurred background is set as a bitmap drawable, and closeContributePage recycles
        // that bitmap.
        LiveBussUtil.setBackground4444(mContext.getResources(), contributestarLayout, R.drawable.bg_teampk_mohu);
        contributestarLayout.setVisibility(View.VISIBLE);
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateProgressBar(data);
            }
        }, 200);
        // Each side's badge comes from its own win status code; see setStatus for the mapping.
        setStatus(data.getWinStat(), myTeamStatusIv);
        setStatus(data.getRivalWinStat(), opponentTeamStatusIv);
        ImageLoader.with(ContextManager.getContext()).load(mGroups.getMyGroup().getGroupNameIcon()).into(myTeamLogoIv);
        ImageLoader.with(ContextManager.getContext()).load(mGroups.getOpponentGroup().getGroupNameIcon()).into(opponentTeamLogoIv);

        List<PkResultEntity.Member> members = data.getMembers();
        // With add false this returns at once and the server's member list is used unchanged.
        addTestMember(members, false);
        if (members != null && !members.isEmpty()) {
            contributesMembersGroup.setVisibility(View.VISIBLE);
            // The span count equals the member count, so all contributors sit in one row with
            // equal width. The empty case hides the whole group instead, since a span count of
            // zero is not allowed.
            GridLayoutManager manager = new GridLayoutManager(mContext, members.size());
            contributesRecyclerView.setLayoutManager(manager);
            ContributionsStarAdapter starAdapter = new ContributionsStarAdapter(members);
            contributesRecyclerView.setAdapter(starAdapter);
        } else {
            contributesMembersGroup.setVisibility(View.GONE);
        }
        contributesRecyclerView.removeAllViews();
        // Pushes the new totals to the PK action straight away, while the bar on this panel is
        // still animating toward them.
        updateAchievement(data.getTotalEnergy(), data.getRivalTotalEnergy());
        Log.e("PkTrace", "=======>TeamPKInClassPager_displayContribute_11111");
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeContributePage();
            }
        }, 5000);
    }

    /**
     * Recycles the panel background bitmap and then clears it, so the view no longer draws a
     * recycled bitmap. It also hides the panel and stops the result music. It is called by the
     * 5-second timer in displayContribute.
     */
    public void closeContributePage() {
        Drawable background = contributestarLayout.getBackground();
        if (background instanceof BitmapDrawable) {
            BitmapRecycled.recycledBitmap(((BitmapDrawable) background));
        }
        contributestarLayout.setBackground(null);
        contributestarLayout.setVisibility(View.GONE);
        stopPkAnswerResultBgMusic();
    }

    /**
     * Shows the voice-barrage energy badge only for a positive amount. After 3 seconds the badge
     * is hidden and the amount is reported through PkBridge. Zero or a negative amount just hides
     * it, and nothing happens if the badge view was not found.
     */
    public void displayEnergy(final int energy) {
        mLogtf.d("displayEnergy energy=" + energy);
        if (voicebarrageEnergyGroup != null) {
            if (energy > 0) {
                voicebarrageEnergyGroup.setVisibility(View.VISIBLE);
                voicebarrageEnergyNum.setText(String.valueOf(energy));

                LiveMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        voicebarrageEnergyGroup.setVisibility(View.GONE);
                        PkBridge.onEnergyAdd(TeamPkInClassPager.class, 59, energy);

                    }
                }, 3000);
            } else {
                voicebarrageEnergyGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新战力
     *
     * @param myTeamTotalEnergy       战力
     * @param opponentTeamTotalEnergy
     */
    public void updateAchievement(int myTeamTotalEnergy, int opponentTeamTotalEnergy) {
        // The action is optional, so updates made without one are dropped.
        if (iTeamPKAction != null) {
            iTeamPKAction.setTeamPKEnergyProgress(myTeamTotalEnergy, opponentTeamTotalEnergy);
        }
    }

    /**
     * Maps a win status code to the badge image. The view is made visible first, and codes 0, 6
     * and any unknown value hide it again while keeping its layout space. Codes 1 to 5 each pick
     * their own image.
     */
    private void setStatus(int status, ImageView iv) {
        iv.setVisibility(View.VISIBLE);
        switch (status) {
            case 0:
            case 6:
            default:
                iv.setVisibility(View.INVISIBLE);
                break;
            case 1:
                iv.setImageResource(R.drawable.livebusiness_chpk_result_lead);
                break;
            case 3:
                iv.setImageResource(R.drawable.img_teampk_contribute_pingshou);
                break;
            case 4:
                iv.setImageResource(R.drawable.img_teampk_contribute_wait_chance);
                break;
            case 5:
                iv.setImageResource(R.drawable.img_teampk_contribute_zhuigan);
                break;
            case 2:
                iv.setImageResource(R.drawable.img_teampk_contribute_win);
                break;
        }
    }


    /**
     * Draws the state before this round. Our share is old energy over the old total, scaled to 100
     * and rounded. For example, 30 against 70 gives 0.3 * 100 + 0.5 = 30.5, so 30, and two zero
     * totals give 50.
     */
    private void updateProgressBar(final PkResultEntity entity) {
        final long myTeamOldEnergy = entity.getLastTotalEnergy();
        final long otherTeamOldEnergy = entity.getLastRivalTotalEnergy();
        mLogtf.d("updateProgressBar:" + myTeamOldEnergy + ":" + otherTeamOldEnergy);
        long totalOldEnergy = myTeamOldEnergy + otherTeamOldEnergy;
        int progress = (int) ((totalOldEnergy > 0 ? (myTeamOldEnergy / (float) totalOldEnergy) : 0.5f) * mTeamPkProgressBar.getMaxProgress() + 0.5);
        mTeamPkProgressBar.setProgress(progress);
        myTeamEnergyTv.setText("" + myTeamOldEnergy);
        otherTeamEnergyTv.setText("" + otherTeamOldEnergy);
        mLogtf.d("updateProgressBar progress:" + progress);
        // The new state is shown 500 ms later, so the viewer first sees the old split and then the
        // change.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNewProgress(entity, myTeamOldEnergy);
            }
        }, 500);
    }

    /**
     * Works out the new share the same way as updateProgressBar. For example, 60 against 40 gives
     * 60. From a current 30 the bar smoothly adds 30. If the share did not grow, the bar jumps
     * straight to the new value, since smoothAddProgress is only given positive steps.
     */
    private void showNewProgress(PkResultEntity entity, long myTeamOldEnergy) {
        long myTotalEnergy = entity.getTotalEnergy();
        long otherTotalEnergy = entity.getRivalTotalEnergy();
        long total = myTotalEnergy + otherTotalEnergy;
        int progress = (int) ((total > 0 ? (myTotalEnergy / (float) total) : 0.5f) * mTeamPkProgressBar.getMaxProgress() + 0.5);
        int progress1 = progress - mTeamPkProgressBar.getProgress();
        if (progress1 > 0) {
            mTeamPkProgressBar.smoothAddProgress(progress1);
        } else {
            mTeamPkProgressBar.setProgress(progress);
        }
        // the added energy is animated onto the old value below
        myTeamEnergyTv.setText("" + myTeamOldEnergy);
        // The opponent's total is shown final at once, while our total keeps its old text so
        // startAddEnergyEffect can count it up.
        otherTeamEnergyTv.setText("" + otherTotalEnergy);
        // The gain is this round's total minus last round's total; for example, 60 minus 30 passes
        // 30.
        startAddEnergyEffect(entity.getTotalEnergy() - entity.getLastTotalEnergy());
    }

    /**
     * 战力值更新
     *
     * @param energy
     */
    private void startAddEnergyEffect(int energy) {
        final Animation animation = AnimationUtils.loadAnimation(mContext,
                R.anim.anim_livebusiness_teampk_add_energy);
        animation.setFillAfter(true);
        myTeamAddEnergyTv.setVisibility(View.VISIBLE);
        myTeamAddEnergyTv.setText("+" + energy);
        myTeamAddEnergyTv.startAnimation(animation);
        myTeamEnergyTv.smoothAddNum(energy);
    }

    /**
     * 综合方阵底部荣誉墙
     */
    class ContributionsStarAdapter extends RecyclerView.Adapter<ContributionsStarHolder> {

        /**
         * Contributor list from the result entity; null counts as zero items.
         */
        List<PkResultEntity.Member> mData;

        public ContributionsStarAdapter(List<PkResultEntity.Member> data) {
            mData = data;
        }

        @Override
        public ContributionsStarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContributionsStarHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_livevideo_teampk_inclass_contribute_member, parent, false));
        }

        @Override
        public void onBindViewHolder(ContributionsStarHolder holder, int position) {
            PkResultEntity.Member data = mData.get(position);
            holder.bindData(data);
        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }
    }

    /**
     * @Description:综合方阵底部荣誉墙
     */
    class ContributionsStarHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvEnergy;
        ImageView ivHead;

        public ContributionsStarHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_teampk_inclass_student_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_teampk_inclass_contribution_name);
            tvEnergy = (TextView) itemView.findViewById(R.id.tv_teampk_inclass_members_add_energy);
        }

        /**
         * Loads the member avatar as a bitmap. A GIF uses its first frame, and the bitmap is then
         * cut into a circle sized from its shorter side. If extra is null, the avatar and name are
         * left as they are and only the energy text is set. A failed load leaves the avatar
         * unchanged.
         */
        public void bindData(PkResultEntity.Member data) {
            Extra extra = data.getExtra();
            if (extra != null) {
                ImageLoader.with(mContext).load(extra.getIconUrl()).asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable bgDrawable) {
                        Bitmap bitmap = null;
                        if (bgDrawable instanceof GifDrawable) {
                            bitmap = ((GifDrawable) bgDrawable).getFirstFrame();
                        } else {
                            bitmap = DrawableHelper.drawable2bitmap(bgDrawable);
                        }
                        if (bitmap != null) {
                            int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
                            // The radius is half the shorter side, so a 200 by 300 image gives
                            // radius 100 and a 200 by 200 circle. An odd side such as 201 rounds
                            // down to 100.
                            bitmap = scaleBitmap(bitmap, min / 2);
                            ivHead.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
                if (!TextUtils.isEmpty(extra.getEnglishName())) {
                    tvName.setText(extra.getEnglishName());
                } else {
                    // A member without an English name gets this fixed display name.
                    tvName.setText("网校学员");
                }
            }
            tvEnergy.setText("+" + data.getEnergy());
        }

        /**
         * Makes a new square bitmap 2 × radius wide and draws the whole source rectangle scaled
         * into it through a circular clip. Pixels outside the circle stay transparent in
         * ARGB_8888.
         */
        public Bitmap scaleBitmap(Bitmap bitmap, int radius) {
            Bitmap bmpTemp = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmpTemp);

            int left = 0;
            int top = 0;
            // 缩放大图片
            Rect rect2 = new Rect(left, top, bitmap.getWidth(),
                    bitmap.getHeight());
            Rect rect3 = new Rect(0, 0, radius * 2, radius * 2);
            // 路径
            Path path = new Path();
            path.addCircle(radius, radius, radius, Path.Direction.CCW);
            // 裁剪
            canvas.clipPath(path);
            Paint paint = new Paint();
            paint.setFlags(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bitmap, rect2, rect3, paint);
            return bmpTemp;
        }
    }

    /**
     * Plays a sound through the shared helper and recreates the helper first if it is null.
     */
    private void playMusic(int resId, float volume, boolean loop) {
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);
        }
        soundPoolHelper.playMusic(resId, volume, loop);
    }

    /**
     * Cancels before removing listeners, so the end callback still stops the intro sound.
     * Listeners are then removed so a later intro does not add a second set. The blurred
     * background bitmap is recycled before the view lets go of it, and the view is hidden.
     */
    private void removeLottieView() {
        lottieAnimationView.cancelAnimation();
        lottieAnimationView.removeAllAnimatorListeners();
        Drawable background = lottieAnimationView.getBackground();
        if (background instanceof BitmapDrawable) {
            BitmapRecycled.recycledBitmap(((BitmapDrawable) background));
        }
        lottieAnimationView.setBackground(null);
        lottieAnimationView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Releases the sound resources; posted delayed tasks are not cancelled here.
        releaseSoundRes();
    }

    /**
     * When add is true, the given list is cleared and refilled with four members, each with energy
     * 10, the same student id and an Extra carrying a name and icon. The list must be non-null and
     * mutable in that case.
     */
    private void addTestMember(List<PkResultEntity.Member> mData, boolean add) {
        if (!add) {
            return;
        }
        mData.clear();
        // The loop runs i from 0 to 3, so only the first four switch branches give names.
        for (int i = 0; i < 4; i++) {
            PkResultEntity.Member member = new PkResultEntity.Member();
            member.setEnergy(10);
            member.setStuId(110);
            Extra extra = new Extra();
            String name = "网校学员";
            switch (i) {
                case 0:
                    name = name + "_网校";
                    break;
                case 1:
                    name = "testuser01";
                    break;
                case 2:
                    name = name + "_网校网校弗兰克点击连接了";
                    break;
                case 3:
                    name = "testuser01abcdefghijkl";
                    break;
                case 4:
                    name = "testuser01";
                    break;
                case 5:
                    name = "testuser01abcdefghijkl";
                    break;
            }
            extra.setEnglishName(name);
            extra.setIconUrl("https://static-legacy.dingtalk.com/media/lADPDgQ9rFblKmvNAtDNAtA_720_720.jpg");
            member.setExtra(extra);
            mData.add(member);
        }
    }
}
