/*
 * Shows the in-class team PK screens: an opponent-reveal Lottie animation with a countdown that
 * closes it, a contribution panel with status icons, team logos, an energy progress bar and a grid
 * of contributing members, and a short-lived energy badge. The constructor registers the pager
 * with EventBus and onDestroy unregisters it; a ForceCloseContributePageEvent hides the
 * contribution panel early, and a 5-second timer hides it otherwise. startPkAdversary runs at most
 * once per live id, tracked by a shared-preference flag. displayContribute chains delayed steps:
 * after 200 ms updateProgressBar draws the previous energies, and 500 ms later showNewProgress
 * moves to the new totals and animates the gain.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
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
import com.evrirex.common.base.BasePager;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.bll.ITeamPKAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.config.TeamPKConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.Extra;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.TeamPkInClassLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BitmapRecycled;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.SmoothAddNumTextView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.TeamPkProgressBar;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.TimeCountDowTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 小学的团队PK需求，显示页面
 * <p>
 * 1.对手信息的展示
 * 2.团队PK结果的显示
 * 3.我的获得能量
 *
 */
public class TeamPkInClassPager extends TeamPkBasePage {
    /**
     * Asset root for the opponent animation; its images are read from pk_adversary/images and its
     * JSON from pk_adversary/data.json under this folder.
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR = "teampk/inclass/";
    /**
     * Share of the opponent animation's progress after which its sound effect starts, so the sound
     * begins once the animated fraction passes 0.015.
     */
    private static  final float  FRACTION_MUSIC_IN=0.015f;
    //边距描述
    private static final float CONTRIBUTION_VIEW_RIGHTMARGIN = 0.025f;
    private static final float CONTRIBUTION_VIEW_RIGHTMARGIN_HALFBODY = 0.150f;


    //老师名字的最大长度
    private static final int TEACHER_NAME_MAXLEN = 6;

    private static final String TAG = "teampk";
    private static final int ANIM_TYPE_PK_ADVERSARY = 2;
    private static final int ANIM_TYPE_PK_REUSLT = 3;
    /**
     * Seconds the opponent screen counts down before it tears itself down and calls OnPagerClose.
     */
    private static final int TIME_DELAY_AUTO_CLOSE = 8;
    private static final int CURRENT_PK_RESULT_AUTO_CLOSE_DRUATION = 10;//秒

    /**
     * Holds the opponent animation; it gets a blurred background bitmap in startPkAdversary, and
     * removeLottieView recycles that bitmap.
     */
    private LottieAnimationView lottieAnimationView;
    private ImageView myTeamStatusIv;
    private ImageView myTeamLogoIv;
    private ImageView opponentTeamStatusIv;
    private ImageView opponentTeamLogoIv;
    private TextView myTeamAddEnergyTv;
    /**
     * Rival energy counter; it is set with plain setText and jumps straight to its new value.
     */
    private SmoothAddNumTextView otherTeamEnergyTv;
    /**
     * Own-team energy counter; showNewProgress first sets it to the old value, and then
     * smoothAddNum animates it up to the new total.
     */
    private SmoothAddNumTextView myTeamEnergyTv;
    private TimeCountDowTextView timeCountDowTextView;
    /**
     * Its maximum is set to 100 in initView, so a progress value is the own team's share of the
     * summed energy as a percentage.
     */
    private TeamPkProgressBar mTeamPkProgressBar;
    private LinearLayout contributestarLayout;
    private RecyclerView contributesRecyclerView;
    private View contributesMembersGroup;
    /**
     * Badge for energy earned from voice barrage; displayEnergy shows it and hides it again.
     */
    private View voicebarrageEnergyGroup;
    private ImageView voicebarrageEnergyImg;
    private TextView voicebarrageEnergyNum;
    /**
     * Team data from the constructor; the logos for both the opponent animation and the
     * contribution panel are read from here.
     */
    private final Groups mGroups;
    private final LiveGetInfo mGetInfo;
    private LogToFile mLogtf;

    /**
     * The EventBus registration here must be paired with the unregister in onDestroy, or the bus
     * keeps a reference to this pager after it is gone.
     */
    public TeamPkInClassPager(Context context, LogToFile logToFile, Groups groups, LiveGetInfo getInfo) {
        super(context);
        EventBus.getDefault().register(this);
        this.mGetInfo = getInfo;
        this.mLogtf = logToFile;
        soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);
        this.mGroups = groups;
    }

    /**
     * Inflates the layout and binds every view field; the other methods use these fields, so
     * initView must run before any of them.
     */
    @Override
    public View initView() {
        View rootView = View.inflate(mContext, R.layout.page_teampk_inclass, null);
        lottieAnimationView = (LottieAnimationView) rootView.findViewById(R.id.lav_teampk_inclass_duishou);
        lottieAnimationView.useHardwareAcceleration(true);
        timeCountDowTextView = (TimeCountDowTextView) rootView.findViewById(R.id.tdtx_teampk_inclass_duishou_countdown);
        contributestarLayout = (LinearLayout) rootView.findViewById(R.id.rl_contributestar_layout);
        myTeamStatusIv = (ImageView) rootView.findViewById(R.id.iv_my_team_status);
        myTeamLogoIv = (ImageView) rootView.findViewById(R.id.iv_my_team_logo);
        opponentTeamStatusIv = (ImageView) rootView.findViewById(R.id.iv_opponent_team_status);
        opponentTeamLogoIv = (ImageView) rootView.findViewById(R.id.iv_opponent_team_logo);
        myTeamAddEnergyTv = (TextView) rootView.findViewById(R.id.tv_teampk_inclass_myteam_add_energy);
        otherTeamEnergyTv = (SmoothAddNumTextView) rootView.findViewById(R.id.tv_teampk_inclass_otherteam_energy);
        myTeamEnergyTv = (SmoothAddNumTextView) rootView.findViewById(R.id.tv_teampk_inclass_myteam_energy);
        mTeamPkProgressBar = (TeamPkProgressBar) rootView.findViewById(R.id.tpb_teampk_inclass_pkresult_pbbar);
        mTeamPkProgressBar.setMaxProgress(100);
        contributesRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_teampk_inclass_contributes);
        contributesMembersGroup = rootView.findViewById(R.id.ll_teampk_inclass_contributes_layout);
        voicebarrageEnergyGroup = rootView.findViewById(R.id.tv_voicebarrage_energy_group);
        voicebarrageEnergyImg = rootView.findViewById(R.id.iv_voicebarrage_energy_img);
        voicebarrageEnergyNum = rootView.findViewById(R.id.tv_voicebarrage_energy_num);

        return rootView;
    }

    /**
     * Runs on the main thread. It does nothing unless isTeamPk accepts the live info; otherwise it
     * hides the contribution panel at once, whatever notice type the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void forceCloseContributePageEvent(ForceCloseContributePageEvent event) {
        Log.e("PkTrace","======>TeamPkInClassPager_forceCloseContributePageEvent_000");
        if (!isTeamPk(mGetInfo)) {
            mLogtf.d("如果不是小学的战队 PK，否则不处理相关事件");
            return;
        }
        Log.e("PkTrace","======>TeamPkInClassPager_forceCloseContributePageEvent_222");
        mLogtf.d("forceCloseContributePageEvent 【投票，自传互动题，语音类测评，rolePlay, 语音弹幕，送礼物，未来课件】 noticeid=" +
                event.getNoticeType());
        closeContributePage();
    }

    /**
     * The flag key is the constant plus the live id, so the animation plays once per live. If
     * groups is null or the flag is already set, nothing happens and onPagerClose is never called.
     * Team logos come from mGroups; the groups argument only decides whether the animation runs.
     */
    public void startPkAdversary(Groups groups, OnPagerClose onPagerClose) {
        boolean pagerShow = ShareDataManager.getInstance().getBoolean(TeamPKConfig.SP_LIVE_TEAMPK_PKADVERSARY_SHOW + mGetInfo.getId(), false, 1);
        mLogtf.d("startPkAdversary groups=" + groups + ",isShow=" + pagerShow);
        if (groups != null && !pagerShow) {
            playWarBgMusic();
            BusinessLiveUtil.setBackground4444(mContext.getResources(), lottieAnimationView, R.drawable.bg_teampk_mohu);
            lottieAnimationView.setVisibility(View.VISIBLE);
            // Image slots in the animation whose pictures are replaced by team logos: img_2 gets
            // the own team's logo and img_0 the opponent's.
            String fileName[] = new String[]{"img_0.png", "img_2.png"};

            TeamPkInClassLottieEffectInfo lottieEffectInfo = new TeamPkInClassLottieEffectInfo(
                    LOTTIE_RES_ASSETS_ROOTDIR + "pk_adversary/images",
                    LOTTIE_RES_ASSETS_ROOTDIR + "pk_adversary/data.json");
            lottieEffectInfo.setTargetFileFilter(fileName);
            lottieEffectInfo.addLogo("img_2.png", mGroups.getMyGroup().getGroupNameIcon());
            lottieEffectInfo.addLogo("img_0.png", mGroups.getOpponentGroup().getGroupNameIcon());

            lottieAnimationView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext));
            // Lottie asks this delegate for each image asset, and the effect info loads it by file
            // name, id and size, with the logo swapped in for the filtered files.
            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    Bitmap ret = null;
                    ret = lottieEffectInfo.fetchBitmapFromAssets(lottieAnimationView,
                            asset.getFileName(), asset.getId(),
                            asset.getWidth(), asset.getHeight(), mContext);
                    return ret;
                }
            });
            // Stops the opponent sound effect when the animation ends, so the sound never outlasts
            // the animation.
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
            // The flag belongs to this listener instance, so the sound starts only on the first
            // frame past FRACTION_MUSIC_IN and not on every later update.
            lottieAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                boolean flag;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!flag && animation.getAnimatedFraction() > FRACTION_MUSIC_IN) {
                        flag=true;
                        playMusic(soundResArray[5], SOUND_VOLUME_FRONT, false);
                    }
                }
            });
            // The countdown starts at the same moment as the animation, and the shown flag is
            // saved only after playback starts, so later calls for the same live id return early.
            lottieAnimationView.playAnimation();
            startTimeCountDow(TIME_DELAY_AUTO_CLOSE, onPagerClose);
            ShareDataManager.getInstance().put(TeamPKConfig.SP_LIVE_TEAMPK_PKADVERSARY_SHOW + mGetInfo.getId(), true, 1);
        }
    }

    /**
     * Sets the duration and suffix, starts the countdown and then attaches the listener. When it
     * finishes, the teardown stops the background music, hides the countdown, removes the
     * animation and only then tells the caller through onClose.
     */
    private void startTimeCountDow(int delayDuration, final OnPagerClose onPagerClose) {
        timeCountDowTextView.setTimeDuration(delayDuration);
        timeCountDowTextView.setTimeSuffix("s后关闭");
        timeCountDowTextView.startCountDow();
        timeCountDowTextView.setTimeCountDowListener(new TimeCountDowTextView.TimeCountDowListener() {
            @Override
            public void onFinish() {
                //执行退出的操作
                LiveMainHandler.getMainHandler().post(new Runnable() {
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

    //贡献之星展示
    public void displayContribute(final PkResultEntity data) {
        Log.e("PkTrace","=======>TeamPKInClassPager_displayContribute");
        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //播放配乐
                playPkAnswerBgMusic();
            }
        },200);
        //修改背景（模糊效果）
        BusinessLiveUtil.setBackground4444(mContext.getResources(), contributestarLayout,
                R.drawable.bg_teampk_mohu);
        contributestarLayout.setVisibility(View.VISIBLE);
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateProgressBar(data);
            }
        }, 200);
        //修改挑战信息的状态
        setStatus(data.getWinStat(), myTeamStatusIv);
        setStatus(data.getRivalWinStat(), opponentTeamStatusIv);

        //修改战队图片
        ImageLoader.with(ContextManager.getContext())
                .load(mGroups.getMyGroup().getGroupNameIcon())
                .into(myTeamLogoIv);
        ImageLoader.with(ContextManager.getContext())
                .load(mGroups.getOpponentGroup().getGroupNameIcon())
                .into(opponentTeamLogoIv);

        List<PkResultEntity.Member> members = data.getMembers();
        //是否需要添加测试数据
        addTestMember(members,false);

        if (members != null && !members.isEmpty()) {
            contributesMembersGroup.setVisibility(View.VISIBLE);
            // The span count equals the member count, so all members sit in a single row; for
            // example, 3 members give 3 columns of one item each.
            GridLayoutManager manager = new GridLayoutManager(mContext, members.size());
            contributesRecyclerView.setLayoutManager(manager);
            ContributionsStarAdapter contributionsStarAdapter = new ContributionsStarAdapter(members);
            contributesRecyclerView.setAdapter(contributionsStarAdapter);
        } else {
            contributesMembersGroup.setVisibility(View.GONE);
        }
        contributesRecyclerView.removeAllViews();

        // Passes the new totals to the ITeamPKAction provider, if one is registered, separately
        // from this panel's own bar.
        updateAchievement(data.getTotalEnergy(), data.getRivalTotalEnergy());
        Log.e("PkTrace","=======>TeamPKInClassPager_displayContribute_11111");
        // The 5-second close runs even if the event already closed the panel; closeContributePage
        // tolerates this because its background is already null the second time.
        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeContributePage();
            }
        },5000);
    }

    /**
     * The background is read before it is cleared, so the blurred bitmap can be recycled; on a
     * repeat call the background is null and the recycle step is skipped.
     */
    private void closeContributePage(){
        Drawable drawable = contributestarLayout.getBackground();
        if (drawable instanceof BitmapDrawable) {
            BitmapRecycled.recycledBitmap((BitmapDrawable) drawable);
        }
        contributestarLayout.setBackground(null);
        contributestarLayout.setVisibility(View.GONE);
        stopPkAnswerResultBgMusic();
    }

    /**
     * For a positive energy the badge shows the number for 3 seconds, then hides and forwards 100
     * and the energy to the achievement provider, if one exists. Zero or negative energy hides it
     * at once. Nothing happens if the views are not bound yet.
     */
    public void displayEnergy(final int energy){
        mLogtf.d("displayEnergy energy="+energy);
        if(voicebarrageEnergyGroup!=null){
            if(energy>0){
                voicebarrageEnergyGroup.setVisibility(View.VISIBLE);
                voicebarrageEnergyNum.setText(String.valueOf(energy));
                LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        voicebarrageEnergyGroup.setVisibility(View.GONE);
                        IMotivateAchievementAction motivateAchievementAction = ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
                        if (motivateAchievementAction != null) {
                            motivateAchievementAction.updateEnergy(100, energy);
                        }
                    }
                },3000);
            }else{
                voicebarrageEnergyGroup.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Does nothing when no ITeamPKAction provider can be found for this context.
     */
    public void updateAchievement(int energy, int rivalEnergy) {
        ITeamPKAction iTeamPKAction = ProxUtil.getProvide(mContext, ITeamPKAction.class);
        if (iTeamPKAction != null) {
            iTeamPKAction.setTeamPKEnergyProgress(energy, rivalEnergy);
        }
    }

    /**
     * Status codes 1 to 5 each choose one drawable; any other code makes the icon INVISIBLE, so it
     * still keeps its space in the layout.
     */
    private void setStatus(int status, ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        switch (status) {
            case 1:
                imageView.setImageResource(R.drawable.livevideo_chpk_result_lead);
                break;
            case 2:
                imageView.setImageResource(R.drawable.img_teampk_contribute_win);
                break;
            case 3:
                imageView.setImageResource(R.drawable.img_teampk_contribute_pingshou);
                break;
            case 4:
                imageView.setImageResource(R.drawable.img_teampk_contribute_wait_chance);
                break;
            case 5:
                imageView.setImageResource(R.drawable.img_teampk_contribute_zhuigan);
                break;
            default:
                imageView.setVisibility(View.INVISIBLE);
                break;

        }
    }


    /**
     * Draws the bar from the previous totals. For example, 30 and 10 give a sum of 40, a share of
     * 0.75 and a progress of (int)(75 + 0.5) = 75; adding 0.5 rounds to the nearest value. When
     * both are zero the bar sits at the middle, 50.
     */
    private void updateProgressBar(final PkResultEntity data) {
        long myTeamOldEnergy = data.getLastTotalEnergy();
        long rivalOldEnergy = data.getLastRivalTotalEnergy();
        mLogtf.d("updateProgressBar:" + myTeamOldEnergy + ":" + rivalOldEnergy);
        final long oldSumEnergy = myTeamOldEnergy + rivalOldEnergy;
        float newScale = oldSumEnergy > 0? (float) myTeamOldEnergy/oldSumEnergy : 0.5f;
        int newProgress = (int) (newScale * mTeamPkProgressBar.getMaxProgress() + 0.5);
        //刷新进度条的位置
        mTeamPkProgressBar.setProgress(newProgress);
        myTeamEnergyTv.setText(myTeamOldEnergy + "");
        otherTeamEnergyTv.setText(rivalOldEnergy + "");
        mLogtf.d("updateProgressBar progress:" + newProgress);
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Passes the old own-team energy along, so showNewProgress can reset the counter
                // to it before animating the gain.
                showNewProgress(data,myTeamOldEnergy);
            }
        }, 500);
    }

    /**
     * Moves the bar to the new share. For example, new totals of 50 and 10 give 50/60 = 0.833 and
     * a progress of 83, so the delta from 75 is 8 and the bar animates forward by 8. A zero or
     * negative delta jumps straight to the value. The own counter animates by totalEnergy minus
     * lastTotalEnergy, here 30 to 50.
     */
    private void showNewProgress(PkResultEntity data,long orgEnergy) {
        long myTeamNewEnergy = data.getTotalEnergy();
        long rivalNewEnergy = data.getRivalTotalEnergy();
        final long sumNewEnergy = myTeamNewEnergy + rivalNewEnergy;
        float newScale = sumNewEnergy > 0? (float) myTeamNewEnergy/sumNewEnergy : 0.5f;
        int newProgress = (int) (newScale * mTeamPkProgressBar.getMaxProgress() + 0.5);
        int deltaProgress = newProgress - mTeamPkProgressBar.getProgress();
        //刷新进度条的位置
        if(deltaProgress>0){
            mTeamPkProgressBar.smoothAddProgress(deltaProgress);
        }else{
            mTeamPkProgressBar.setProgress(newProgress);
        }
        myTeamEnergyTv.setText(orgEnergy + "");
        otherTeamEnergyTv.setText(rivalNewEnergy + "");
        startAddEnergyEffect(data.getTotalEnergy() - data.getLastTotalEnergy());
    }


    /**
     * setFillAfter keeps the "+add" label at the animation's end state instead of snapping back;
     * the own counter animates by the same amount at the same time.
     */
    private void startAddEnergyEffect(final int add) {
        Animation animation = AnimationUtils.loadAnimation(mContext,
                com.evrirex.parentsmeeting.modules.livevideo.R.anim.anim_livevideo_teampk_add_energy);
        animation.setFillAfter(true);
        myTeamAddEnergyTv.setVisibility(View.VISIBLE);
        myTeamAddEnergyTv.setText("+"+add);
        myTeamAddEnergyTv.startAnimation(animation);
        myTeamEnergyTv.smoothAddNum(add);
    }

    /**
     * Recreates the sound helper with the constructor's arguments if it is null, so a sound can
     * still play after the helper has been cleared.
     */
    private void playMusic(int soundResId, float soundVolumeFront, boolean isLoop) {
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 2, 3);
        }
        soundPoolHelper.playMusic(soundResId, soundVolumeFront, isLoop);
    }

    /**
     * Cancels the animation and detaches its listeners before it recycles the blurred background
     * bitmap and hides the view, so no listener runs against the torn-down view.
     */
    private void removeLottieView() {
        lottieAnimationView.cancelAnimation();
        lottieAnimationView.removeAllAnimatorListeners();
        Drawable drawable = lottieAnimationView.getBackground();
        if (drawable instanceof BitmapDrawable) {
            BitmapRecycled.recycledBitmap((BitmapDrawable) drawable);
        }
        lottieAnimationView.setBackground(null);
        lottieAnimationView.setVisibility(View.GONE);

    }

    /**
     * Only logs; all setup happens in initView and in the display methods.
     */
    @Override
    public void initData() {
        logger.e("======> initData called");

    }

    /**
     * Unregistering here balances the constructor's EventBus registration; the sound resources are
     * released afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releaseSoundRes();
    }

    /**
     * Keeps the caller's member list by reference; a null list yields zero items.
     */
    class ContributionsStarAdapter extends RecyclerView.Adapter<ContributionsStarHolder> {
        List<PkResultEntity.Member> mData;

        public ContributionsStarAdapter(List<PkResultEntity.Member> datas) {
            mData = datas;
        }

        @Override
        public ContributionsStarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_livevideo_teampk_inclass_contribute_member, parent, false);
            return new ContributionsStarHolder(rootView);

        }

        @Override
        public void onBindViewHolder(ContributionsStarHolder holder, int position) {
            holder.bindData(mData.get(position));
        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }
    }

    class ContributionsStarHolder extends RecyclerView.ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvEnergy;

        public ContributionsStarHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_teampk_inclass_student_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_teampk_inclass_contribution_name);
            tvEnergy = (TextView) itemView.findViewById(R.id.tv_teampk_inclass_members_add_energy);
        }


        /**
         * When extra is null, the avatar and name are left untouched, so a recycled row keeps the
         * previous member's picture and name. The energy label is always set. A GIF avatar uses
         * its first frame; any other drawable is converted to a bitmap. A failed load changes
         * nothing.
         */
        public void bindData(PkResultEntity.Member data) {
            Extra extra = data.getExtra();
            if(extra!=null){
                //加载头像
                ImageLoader
                        .with(mContext)
                        .load(extra.getIconUrl())
                        .asBitmap(new SingleConfig.BitmapListener() {
                            @Override
                            public void onSuccess(Drawable drawable) {
                                Bitmap bitmap = null;
                                if (drawable instanceof GifDrawable) {
                                    bitmap = ((GifDrawable) drawable).getFirstFrame();
                                } else {
                                    bitmap = DrawableHelper.drawable2bitmap(drawable);
                                }
                                if (bitmap != null) {
                                    // The radius is half the shorter side; for example, a 200x150
                                    // avatar gives a radius of 75 and a 150x150 circle.
                                    int scale = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2;
                                    bitmap = scaleBitmap(bitmap, scale);
                                    ivHead.setImageBitmap(bitmap);
                                }
                            }

                            @Override
                            public void onFail() {
                            }
                        });
                //---->1.优先展示英文名称
                //---->2.如果英文名称不存在，则显示默认名称
                if(!TextUtils.isEmpty(extra.getEnglishName())){
                    tvName.setText(extra.getEnglishName());
                }else{
                    tvName.setText("网校学员");
                }
            }
            tvEnergy.setText("+" + data.getEnergy());
        }

        /**
         * Creates a square with a side of twice the radius and clips it to a circle. It draws the
         * whole source into that square, so a non-square source is stretched; for example, 200x150
         * is squeezed to 150x150. A radius of 0, from a source side under 2 pixels, makes
         * Bitmap.createBitmap throw IllegalArgumentException.
         */
        public Bitmap scaleBitmap(Bitmap origin, int radius) {
            Bitmap roundedBitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(roundedBitmap);
            Rect src = new Rect(0, 0, origin.getWidth(), origin.getHeight());
            Rect dstRect = new Rect(0, 0, radius * 2, radius * 2);
            Path path = new Path();
            path.addCircle(radius, radius, radius, Path.Direction.CCW);
            canvas.clipPath(path);
            Paint paint = new Paint();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(origin, src, dstRect, paint);
            return roundedBitmap;
        }

    }


    /**
     * 添加测试数据
     *
     * @param members
     */
    private void addTestMember(List<PkResultEntity.Member> members, boolean needAdd) {
        if (!needAdd) {
            return;
        }
        members.clear();
        for (int i = 0; i < 4; i++) {
            PkResultEntity.Member member = new PkResultEntity.Member();
            member.setEnergy(10);
            member.setStuId(110);
            Extra extra = new Extra();
            String name;
            switch (i) {
                case 0:
                    name = "网校学员" + "_" + "网校";
                    break;
                case 1:
                    name = "stu00000de";
                    break;
                case 2:
                    name = "网校学员" + "_" + "网校网校小明点击连接了";
                    break;
                case 3:
                    name = "stu00000defjldjlkjfjj";
                    break;
                case 4:
                    name = "stu00000de" ;
                    break;
                case 5:
                    name = "stu00000defjldjlkjfjj";
                    break;
                default:
                    name = "网校学员";
                    break;

            }
            extra.setEnglishName(name);
            extra.setIconUrl("https://img.example/media/avatar_720_720.jpg");
            member.setExtra(extra);
            members.add(member);
        }

    }

    /**
     * Callback the opponent countdown calls on the main thread once the animation view has been
     * removed, passing this pager.
     */
    public interface OnPagerClose {
        public void onClose(BasePager pager);
    }

}
