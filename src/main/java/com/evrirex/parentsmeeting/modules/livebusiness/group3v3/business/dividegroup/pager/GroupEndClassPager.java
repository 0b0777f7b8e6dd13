/*
 * Builds the end-of-class screen for a 3v3 group PK. It has a result panel with a Lottie result
 * animation, an energy bar comparing both teams and a two-column grid of up to six members, and
 * after that a treasure box panel. The constructor inflates and binds every view once. classEnd
 * hides the result panel and shows the treasure box; when the result panel's countdown finishes,
 * it closes the result and shows the box the same way. The box pager is created lazily and kept in
 * treasureBoxPager, which the countdown path, showTreasureBoxPager, resetBox and onDestroy all
 * share. A separate local chest flow (shaking, opening, shrinking) runs on two CountDownTimer
 * fields, and closeBox cancels both.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.PkResultLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultGroupInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.PkResultGroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.log.DivideGroupLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.log.TreasureBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.widget.ProgressView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.BuryUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.TeamPkRecyclerView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.TimeCountDowTextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Uses mContext, mView and mLogtf from LiveBasePager; the constructor fills mLogtf and mView, and
 * onResume and onDestroy hook into the base lifecycle.
 */
public class GroupEndClassPager extends LiveBasePager {

    /**
     * Folder prefix that showPkResultAnimation joins with "pkresult/images" and
     * "pkresult/data.json" to find the Lottie image folder and JSON file in assets.
     */
    private final static String LOTTIE_RES_ASSETS_ROOTDIR = "livebusiness_3v3_groups/";
    private LottieAnimationView treasureChestOpenLottieView;
    private RelativeLayout treasureGroup;
    private View viewTreasureBg;
    private LiveGetInfo mGetInfo;
    private LottieAnimationView treasureShakingChestLottieView;
    private TextView tvCountDown;
    /**
     * Built once by registerSmallCountDown and restarted on later calls; openBoxAnimation cancels
     * it without a null check, so registerSmallCountDown must have run first.
     */
    private CountDownTimer smallCountDownTimer;
    private PopupWindow group3v3ItemTitleWindow;
    private TextView tvPopGroup3v3PkresultItem;
    private PkResultEntity mPkResultEntity;
    private TeamAdapter teamMemberAdapter;
    private View pkResultGroup;
    private TeamPkRecyclerView pkResultTeamView;
    private View pkResultEneryGroup;
    private TextView pkResulMyEneryView;
    private TextView pkResultOtherEneryView;
    private ProgressView pkResultSeekBar;
    private TextView tvTreasureChestWarning;
    private LottieAnimationView pkResultLottieView;
    private TimeCountDowTextView pkResultCountDowTextView;
    private LiveAndBackDebug liveAndBackDebug;
    /**
     * Null until createTreasureBoxPager runs; the box close callback and onDestroy set it back to
     * null.
     */
    TreasureBoxBasePager treasureBoxPager;
    private TreasureChestListener mTreasureChestListener;
    /**
     * Built once by registerOpenCountDown as a 5 second timer with 1 second ticks; closeBox
     * cancels it.
     */
    private CountDownTimer openAnimaDownTimer;
    private int mTraininngRightMargin;
    private float inclassTranslationX1 = -1;
    private float inTrainingTranslationX1 = -1;

    /**
     * classEnd returns early when pkResultEntity is null, but the countdown, energy, team, box and
     * award paths read it directly, so they require it to be non-null.
     */
    public GroupEndClassPager(Context context, PkResultEntity pkResultEntity, TreasureChestListener treasureChestListener, LiveGetInfo getInfo) {
        super(context);
        mPkResultEntity = pkResultEntity;
        mTreasureChestListener = treasureChestListener;
        mGetInfo = getInfo;
        // Looked up by context from ProxUtil and passed to the DivideGroupLog and TreasureBoxLog
        // helpers on each logged event.
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mLogtf = new LogToFile(context,"group3v3");
        // initView runs here, so every view field is bound before any other public method can be
        // called.
        mView = initView();
    }

    @Override
    public View initView() {
        // Inflated with no parent, so the root has no layout params until a container adds it;
        // getAnchorWidth later reads those params from getRootView.
        View mViewBackup = LayoutInflater.from(mContext).inflate(R.layout.live_business_3v3_end_class_pager, null);
        pkResultCountDowTextView = mViewBackup.findViewById(R.id.tdtx_3v3_end_class_countdown);
        pkResultLottieView = mViewBackup.findViewById(R.id.lav_pkresult_anim);
        // When the Lottie view is laid out, this places the energy group at 54.13% of the
        // animation's height. For example, a height of 750 px gives 405.99 and is truncated to a
        // topMargin of 405. The listener removes itself, so it runs only for the first layout
        // pass.
        pkResultLottieView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // pkResultEneryGroup is assigned a few lines below, which still happens before any
                // layout pass, so the field is set by the time this callback fires.
                RelativeLayout.LayoutParams paramsEnery = (RelativeLayout.LayoutParams) pkResultEneryGroup.getLayoutParams();
                paramsEnery.topMargin = (int) (pkResultLottieView.getHeight() * 0.5413333f);
                pkResultEneryGroup.setLayoutParams(paramsEnery);

                pkResultLottieView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        pkResultEneryGroup = mViewBackup.findViewById(R.id.ll_pkresult_enery_group);
        pkResultOtherEneryView = mViewBackup.findViewById(R.id.tv_other_team_enery_totalnum);
        pkResulMyEneryView = mViewBackup.findViewById(R.id.tv_my_team_enery_totalnum);
        pkResultSeekBar = mViewBackup.findViewById(R.id.prv_pkresult_energy_progress);
        pkResultGroup = mViewBackup.findViewById(R.id.rl_3v3pkreuslt_group);
        pkResultTeamView = mViewBackup.findViewById(R.id.tpkrv_pkresult_team_member);
        // Two columns, filled row by row; because getTeamData interleaves the lists, even
        // positions (opponent) land in the left column and odd positions (own team) in the right
        // column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        pkResultTeamView.setLayoutManager(gridLayoutManager);
        // Every item from the second row on gets a 4dp top gap, and right-column items get a 20dp
        // left gap. For example, position 3 (second row, right) gets left 20dp and top 4dp, while
        // position 0 gets no offset.
        pkResultTeamView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                int topSpace = 0;
                boolean hasTopSpace = itemPosition >= 2;
                if (hasTopSpace) {
                    topSpace = XesDensityUtils.dp2px(4);
                }
                outRect.set(itemPosition % 2 == 1 ? XesDensityUtils.dp2px(20) : 0, topSpace, 0, 0);
            }
        });
        treasureGroup = mViewBackup.findViewById(R.id.rl_3v3treasure_group);
        tvCountDown = mViewBackup.findViewById(R.id.tv_count_down);
        // Tapping the countdown text closes the local chest at once, cancelling both timers
        // through closeBox.
        tvCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBox();
            }
        });
        viewTreasureBg = mViewBackup.findViewById(R.id.view_treasure_bg);
        tvTreasureChestWarning = mViewBackup.findViewById(R.id.tv_treasure_chest_warning);
        treasureShakingChestLottieView = mViewBackup.findViewById(R.id.treasure_chest_lottie_view);
        treasureChestOpenLottieView = mViewBackup.findViewById(R.id.treasure_chest_open_lottie_view);
        initGroup3v3ItemTitleWindow();
        return mViewBackup;
    }

    /**
     * The popup is built once and reused for every title tap; outside touches dismiss it.
     * measure(0, 0) passes an UNSPECIFIED spec of size 0, so the content is measured at its
     * natural size.
     */
    private void initGroup3v3ItemTitleWindow() {
        View view = View.inflate(mContext, R.layout.pop_group3v3_pkresult_item, null);
        group3v3ItemTitleWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        group3v3ItemTitleWindow.setOutsideTouchable(true);
        tvPopGroup3v3PkresultItem = view.findViewById(R.id.tv_pop_group3v3_pkresult_item);
        view.measure(0, 0);
    }

    /**
     * 展示称号说明
     */
    private void showGroup3v3ItemTitleWindow(View anchor, String name) {
        // Dismisses any open popup first, so only one is shown at a time, and then remeasures
        // because the text has changed. The popup is centred horizontally above the anchor: x =
        // anchorX - (popupWidth - anchorWidth) / 2 and y = anchorY - popupHeight. For example, an
        // anchor at x=300 that is 60 px wide, with a 160 px popup, gives x = 300 - 50 = 250.
        if (group3v3ItemTitleWindow != null) {
            group3v3ItemTitleWindow.dismiss();
            if (tvPopGroup3v3PkresultItem != null) {
                tvPopGroup3v3PkresultItem.setText(getTitleDetail(name));
            }
            group3v3ItemTitleWindow.getContentView().measure(0, 0);
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            int x = location[0] - (group3v3ItemTitleWindow.getContentView().getMeasuredWidth() - anchor.getMeasuredWidth()) / 2;
            int y = location[1] - group3v3ItemTitleWindow.getContentView().getMeasuredHeight();
            group3v3ItemTitleWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
    }

    /**
     * Maps a title name, as produced by TeamMemberHolder.getTitle and read back from the tapped
     * view's text, to its description; any other name, including the empty string, yields an empty
     * description.
     */
    private String getTitleDetail(String title) {
        String msg = "";
        switch (title) {
            case "不可或缺":
                msg = "最佳队友";
                break;
            case "持之以恒":
                msg = "在线时间最长";
                break;
            case "眼疾手快":
                msg = "答题时间最短";
                break;
            case "妙语连珠":
                msg = "语音题平均分最高";
                break;
            case "功勋卓著":
                msg = "互动参与最多";
                break;
            case "贡献之星":
                msg = "贡献最大";
                break;
        }
        return msg;
    }

    /**
     * Posts to the main handler so the view changes run on the main thread whichever thread calls
     * this; with no result entity it does nothing.
     */
    public void classEnd() {
        if(mPkResultEntity ==null){
            return;
        }
        LiveMainHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (pkResultGroup != null) {
                    pkResultGroup.setVisibility(View.GONE);
                }
                showTreasureBoxPager();
            }
        });
    }

    /**
     * Starts the result panel's countdown with a fixed suffix; on finish, posts to the main thread
     * to close the result and show the box.
     */
    private void startPkResultTimeCountDow(int time) {
        pkResultCountDowTextView.setTimeDuration(time);
        pkResultCountDowTextView.setTimeSuffix("s后自动关闭");
        pkResultCountDowTextView.startCountDow();
        pkResultCountDowTextView.setTimeCountDowListener(new TimeCountDowTextView.TimeCountDowListener() {
            @Override
            public void onFinish() {
                LiveMainHandler.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mLogtf.d("startPkResultTimeCountDow onFinish");
                        closePkResult();
                        showTreasureBoxPager();
                    }
                });
            }
        });
        // A card counts as present only when the card URL is non-empty. The box pager is created
        // here in advance, so showTreasureBoxPager later reuses it instead of building a new one.
        boolean usable = TextUtils.isEmpty(mPkResultEntity.getCardURL()) ? false : true;
        if (treasureBoxPager == null) {
            createTreasureBoxPager(usable);
        }

    }

    /**
     * Implemented by the owner of this pager; it is called with true both when the box pager
     * reports a close and when the open countdown finishes.
     */
    public interface TreasureChestListener {
        void closeTreasureChest(boolean isClose);
    }

    /**
     * Dismisses the title popup and detaches the result animation's listeners before hiding the
     * panel, so a later run of showPkResultAnimation starts without old callbacks.
     */
    private void closePkResult() {
        if (group3v3ItemTitleWindow != null) {
            group3v3ItemTitleWindow.dismiss();
            tvPopGroup3v3PkresultItem.setVisibility(View.GONE);
        }
        pkResultLottieView.removeAllAnimatorListeners();
        pkResultLottieView.clearAnimation();
        pkResultGroup.setVisibility(View.GONE);
    }

    /**
     * Order of steps: show the panel, start a 10 second countdown (which also prepares the box
     * pager), play the result animation, fill the energy bar and build the member grid.
     */
    private void initPkResult() {
        pkResultGroup.setVisibility(View.VISIBLE);
        pkResultCountDowTextView.setVisibility(View.VISIBLE);
        startPkResultTimeCountDow(10);
        showPkResultAnimation();
        initSeekBar();
        initTeamMembers();
    }

    /**
     * 初始化能量条
     */
    private void initSeekBar() {
        // If either group is missing, its total text is left unchanged and it counts as 0 energy.
        int myEnergy = 0;
        PkResultGroupInfo myGroupInfo = mPkResultEntity.getMyGroup();
        if(myGroupInfo != null){
            myEnergy = myGroupInfo.getEnergy();
            pkResulMyEneryView.setText(""+myEnergy);
        }
        int hisEnergy =0;
        PkResultGroupInfo opponentGroupInfo = mPkResultEntity.getOpponentGroup();
        if(opponentGroupInfo != null){
            hisEnergy = opponentGroupInfo.getEnergy();
            pkResultOtherEneryView.setText(""+hisEnergy);
        }
        int totalEnergy = myEnergy+hisEnergy;
        // The progress is the opponent's share in percent, and it falls back to 50 when both are
        // zero, which also avoids dividing by zero. For example, my 30 and opponent 10 give 10 /
        // 40 * 100 = 25.
        if(totalEnergy==0){
            pkResultSeekBar.setProgress(50);
        }else{
            pkResultSeekBar.setProgress((int) (hisEnergy*1.0f/totalEnergy*100));
        }
    }

    /**
     * Returns exactly six cells for the 2x3 grid, with opponents at even indices and own-team
     * members at odd indices. The own group and its member list must be non-null, and the student
     * id from mGetInfo is parsed with Integer.valueOf, so a non-numeric id throws
     * NumberFormatException. For example, own members [A, B(self)] and opponents [C, D, E] give
     * [C, B, D, A, E, placeholder].
     */
    private List<PkResultGroupStudent> getTeamData() {
        LinkedList<PkResultGroupStudent> myStudents = new LinkedList<>();
        LinkedList<PkResultGroupStudent> oppoentStudents = new LinkedList<>();
        PkResultGroupInfo myGroup = mPkResultEntity.getMyGroup();
        List<PkResultGroupStudent> myGroupMembers = myGroup.getMembers();
        for (int i = 0; i < myGroupMembers.size(); i++) {
            PkResultGroupStudent pkResultGroupStudent = myGroupMembers.get(i);
            // The current student is moved to the front, so they appear at the top of the right
            // column.
            if (pkResultGroupStudent.getStuId() == Integer.valueOf(mGetInfo.getStuId())) {
                myStudents.addFirst(pkResultGroupStudent);
            } else {
                myStudents.addLast(pkResultGroupStudent);
            }

        }
        // Pads the own team to three with placeholder entries; the loop runs zero times when there
        // are already three or more members.
        for (int i = myGroupMembers.size(); i < 3; i++) {
            PkResultGroupStudent popHolder = new PkResultGroupStudent();
            popHolder.setPlaceHoder(true);
            myStudents.addLast(popHolder);
        }

        PkResultGroupInfo opponentGroup = mPkResultEntity.getOpponentGroup();
        // A missing opponent group, or one with a null or empty member list, becomes three
        // placeholders, so the grid always keeps its shape.
        if (opponentGroup == null || opponentGroup.getMembers() == null || opponentGroup.getMembers().isEmpty()) {
            for (int i = 0; i < 3; i++) {
                PkResultGroupStudent popHolder = new PkResultGroupStudent();
                popHolder.setPlaceHoder(true);
                oppoentStudents.add(popHolder);
            }
        } else {
            List<PkResultGroupStudent> oppoentMembers = opponentGroup.getMembers();
            oppoentStudents.addAll(oppoentMembers);
            for (int i = oppoentMembers.size(); i < 3; i++) {
                PkResultGroupStudent popHolder = new PkResultGroupStudent();
                popHolder.setPlaceHoder(true);
                oppoentStudents.add(popHolder);
            }
        }
        List<PkResultGroupStudent> members = new ArrayList<>(6);
        int step = 0;
        int myStep = 0;
        // Takes only indices 0 to 2 from each side, so any member beyond the third on either team
        // is left out of the grid.
        for (int i = 0; i < 6; i++) {
            if (i % 2 == 0) {
                members.add(i, oppoentStudents.get(step));
                step++;
            } else {
                members.add(i, myStudents.get(myStep));
                myStep++;
            }
        }
        return members;
    }

    private void initTeamMembers() {
        List<PkResultGroupStudent> oppoentMembers = getTeamData();
        // Clears the old child views before the new adapter is set. The animation resource is cast
        // to GridLayoutAnimationController, so it must define a grid layout animation or a
        // ClassCastException follows.
        pkResultTeamView.removeAllViews();
        teamMemberAdapter = new TeamAdapter(oppoentMembers);
        pkResultTeamView.setAdapter(teamMemberAdapter);
        GridLayoutAnimationController gridLayoutAnimationController = (GridLayoutAnimationController)AnimationUtils.loadLayoutAnimation(mContext,R.anim.group3v3_anim_teammember_list);
        pkResultTeamView.setLayoutAnimation(gridLayoutAnimationController);
        pkResultTeamView.scheduleLayoutAnimation();
    }


    private void showPkResultAnimation() {
        // Clears listeners and composition listeners from any earlier run, so repeated calls do
        // not stack callbacks on the same view.
        pkResultLottieView.removeAllAnimatorListeners();
        pkResultLottieView.clearAnimation();
        pkResultLottieView.removeAllLottieOnCompositionLoadedListener();

        // The animation is scaled by 1.2 except in half-body in-class mode.
        if (!isHalfBodyInClassLive()) {
            pkResultLottieView.setScale(1.2f);
        }

        String[] imageNames = new String[]{"img_0.png", "img_1.png", "img_2.png", "img_3.png", "img_4.png", "img_5.png", "img_6.png", "img_7.png", "img_8.png", "img_9.png", "img_10.png"};
        int winState = mPkResultEntity.getWinStat();
        PkResultGroupInfo myGroup = mPkResultEntity.getMyGroup();
        PkResultGroupInfo oppoentGroup = mPkResultEntity.getOpponentGroup();
        // effectInfo receives the asset image folder, the JSON path and the eleven image names;
        // the hide list and logos set on it below are applied to those names.
        PkResultLottieEffectInfo effectInfo = new PkResultLottieEffectInfo(mContext, LOTTIE_RES_ASSETS_ROOTDIR + "pkresult/images", LOTTIE_RES_ASSETS_ROOTDIR + "pkresult/data.json", imageNames);
        effectInfo.setWinState(winState);
        ArrayList<String> needHideImgList = new ArrayList<>();
        // winState selects which six of the eleven images to hide: 1 and 2 each have their own
        // set, and any other value (0, for example) uses the third set.
        if (winState == 1) {
            needHideImgList.add("img_4.png");
            needHideImgList.add("img_6.png");
            needHideImgList.add("img_1.png");
            needHideImgList.add("img_7.png");
            needHideImgList.add("img_9.png");
            needHideImgList.add("img_10.png");
        } else if (winState == 2) {
            needHideImgList.add("img_4.png");
            needHideImgList.add("img_6.png");
            needHideImgList.add("img_3.png");
            needHideImgList.add("img_5.png");
            needHideImgList.add("img_8.png");
            needHideImgList.add("img_10.png");
        } else {
            needHideImgList.add("img_2.png");
            needHideImgList.add("img_3.png");
            needHideImgList.add("img_5.png");
            needHideImgList.add("img_0.png");
            needHideImgList.add("img_8.png");
            needHideImgList.add("img_9.png");
        }
        effectInfo.setNeedHideImgList(needHideImgList);
        // The own group's icon is registered for img_3 and img_7, and the opponent's icon for
        // img_2 and img_4; a missing group registers no logo.
        if (myGroup != null) {
            String myGroupIcon = myGroup.getGroupIcon();
            effectInfo.addLogo("img_3.png", myGroupIcon);
            effectInfo.addLogo("img_7.png", myGroupIcon);
        }
        if (oppoentGroup != null) {
            String oppoentGroupIcon = oppoentGroup.getGroupIcon();
            effectInfo.addLogo("img_2.png", oppoentGroupIcon);
            effectInfo.addLogo("img_4.png", oppoentGroupIcon);
        }
        // Loads the composition from the JSON string read through effectInfo; the second argument
        // is Lottie's cache key, given here as null.
        pkResultLottieView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext), null);
        // Lottie asks this delegate for each image, and effectInfo returns a bitmap based on the
        // asset's file name, id and size.
        pkResultLottieView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return effectInfo.fetchBitmapFromAssets(pkResultLottieView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        });
        pkResultLottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private boolean isInit = false;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Once the animation passes 30% of its run, the energy group and the member grid
                // are made visible, so they appear only after the result animation has got going.
                if (animation.getAnimatedFraction() > 0.3f&&!isInit) {
                    pkResultEneryGroup.setVisibility(View.VISIBLE);
                    pkResultTeamView.setVisibility(View.VISIBLE);
                }
            }
        });
        pkResultLottieView.useHardwareAcceleration(true);
        pkResultLottieView.playAnimation();
    }

    @Override
    public void initData() {

    }

    /**
     * Keeps the list it is given and has a single view type; a null list yields zero items.
     */
    private class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<PkResultGroupStudent> items;

        public TeamAdapter(List<PkResultGroupStudent> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TeamMemberHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group3v3_pkresult_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns TeamMemberHolder.
            PkResultGroupStudent pkResultGroupStudent = items.get(position);
            TeamMemberHolder memberHolder = (TeamMemberHolder) holder;
            memberHolder.bindData(pkResultGroupStudent);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }
    }

    /**
     * Re-applies the box pager's margins each time the page resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        resetBox();
    }

    /**
     * Binds one grid cell; its two title views open the description popup for the title they show.
     */
    private class TeamMemberHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemGroup;
        private ImageView ivHead;
        private ImageView ivHeadMark;
        private TextView tvName;
        private TextView tvGoldNum;
        private TextView tvEnergyNum;
        private View titlesGroup;
        private TextView tvTitle1;
        private TextView tvTitle2;

        public TeamMemberHolder(View itemView) {
            super(itemView);
            itemGroup = itemView.findViewById(R.id.rl_group3v3_item_pkresult_group);
            ivHead = itemView.findViewById(R.id.iv_group3v3_pkresult_head);
            ivHeadMark = itemView.findViewById(R.id.iv_group3v3_pkresult_head_mask);
            tvName = itemView.findViewById(R.id.tv_group3v3_pkresult_item_name);
            tvGoldNum = itemView.findViewById(R.id.tv_group3v3_pkresult_item_gold_num);
            tvEnergyNum = itemView.findViewById(R.id.tv_group3v3_pkresult_item_energy_num);
            titlesGroup = itemView.findViewById(R.id.item_group3v3_titles_group);
            tvTitle1 = itemView.findViewById(R.id.tv_group3v3_item_title1);
            // The click logs a medal click and a bury point, then opens the popup anchored to this
            // view, using its current text as the title name.
            tvTitle1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DivideGroupLog.medalClick(liveAndBackDebug);
                    BuryUtil.click(R.string.click_08_10_021);
                    showGroup3v3ItemTitleWindow(tvTitle1, tvTitle1.getText().toString());
                }
            });
            tvTitle2 = itemView.findViewById(R.id.tv_group3v3_item_title2);
            tvTitle2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DivideGroupLog.medalClick(liveAndBackDebug);
                    BuryUtil.click(R.string.click_08_10_021);
                    showGroup3v3ItemTitleWindow(tvTitle2, tvTitle2.getText().toString());
                }
            });
        }

        /**
         * Placeholder cells are made INVISIBLE rather than GONE, so they still take their grid
         * slot and the 2x3 layout keeps its shape.
         */
        public void bindData(PkResultGroupStudent popHolder) {
            if (popHolder.isPlaceHoder()) {
                itemGroup.setVisibility(View.INVISIBLE);
            } else {
                // The current student's cell gets the highlighted background and name colour;
                // every other cell gets the plain ones.
                if (popHolder.getStuId() == Integer.valueOf(mGetInfo.getStuId())) {
                    itemGroup.setBackgroundResource(R.drawable.item_group3v3_pkresult_my_item);
                    tvName.setTextColor(mContext.getResources().getColor(R.color.COLOR_FF6E41));
                } else {
                    tvName.setTextColor(mContext.getResources().getColor(R.color.COLOR_90432B));
                    itemGroup.setBackgroundResource(R.drawable.bg_group3v3_pkresult_item_bg);
                }
                // Avatar, head ring and name are set only when extra data exists. The ring colour
                // follows isMyGroup. The name is chosen by BusinessDataUtil.isEnglish and falls
                // back to a fixed default text when empty.
                if (popHolder.getExtra() != null) {
                    ImageLoader.with(ContextManager.getContext()).asCircle()
                            .load(popHolder.getExtra().getIconUrl())
                            .placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
                    if (popHolder.isMyGroup()) {
                        ivHeadMark.setBackgroundResource(R.drawable.bg_group3v3_item_result_mult_head_red);
                    } else {
                        ivHeadMark.setBackgroundResource(R.drawable.bg_group3v3_item_result_mult_head_blue);
                    }
                    String name = "";
                    if (BusinessDataUtil.isEnglish(mGetInfo)) {
                        name = popHolder.getExtra().getEnglishName();
                    } else {
                        name = popHolder.getExtra().getChineseName();
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = "网校学员";
                    }
                    tvName.setText(name);
                }
                // Gold and energy are shown for every non-placeholder entry, even one without
                // extra data.
                tvGoldNum.setText(popHolder.getGold() + "");
                tvEnergyNum.setText(popHolder.getEnergy() + "");
                List<Integer> titles = popHolder.getTitles();
                // With two or more titles, only the first two are shown; with exactly one, the
                // second view is hidden. The medal-show log and bury point fire on every such
                // bind, including rebinds.
                if (titles != null && !titles.isEmpty()) {
                    titlesGroup.setVisibility(View.VISIBLE);
                    if (titles.size() > 1) {
                        tvTitle1.setVisibility(View.VISIBLE);
                        tvTitle2.setVisibility(View.VISIBLE);
                        tvTitle1.setText(getTitle(titles.get(0)));
                        tvTitle2.setText(getTitle(titles.get(1)));
                        DivideGroupLog.medalShow(liveAndBackDebug);
                        BuryUtil.click(R.string.show_08_10_021);
                    } else if (titles.size() == 1) {
                        DivideGroupLog.medalShow(liveAndBackDebug);
                        BuryUtil.click(R.string.show_08_10_021);
                        tvTitle1.setVisibility(View.VISIBLE);
                        tvTitle2.setVisibility(View.GONE);
                        tvTitle1.setText(getTitle(titles.get(0)));
                    } else {
                        tvTitle1.setVisibility(View.GONE);
                        tvTitle2.setVisibility(View.GONE);
                    }
                } else {
                    titlesGroup.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Ids 1 to 5 and 7 map to title names; 6 or any other id gives an empty string, so that
         * title view shows blank text.
         */
        private String getTitle(int titleId) {
            String msg = "";
            switch (titleId) {
                case 1:
                    msg = "贡献之星";
                    break;
                case 2:
                    msg = "功勋卓著";
                    break;
                case 3:
                    msg = "眼疾手快";
                    break;
                case 4:
                    msg = "持之以恒";
                    break;
                case 5:
                    msg = "妙语连珠";
                    break;
                case 7:
                    msg = "不可或缺";
                    break;
            }
            return msg;
        }
    }


    private void createTreasureBoxPager(final boolean hasCard) {
        // Passes the PK gold and a fixed prompt to the new box pager.
        treasureBoxPager = new Treasure3V3EndClassPager(mContext, mGetInfo, mPkResultEntity.getPkGold(),
                "点击宝箱，获取奖励", "", hasCard, false, new TreasureBoxBasePager.TreasureChestListener() {
            @Override
            public void openTreasureChest() {
                // Opening the box only logs the event, tagged with whether a card was present.
                TreasureBoxLog.sno100_3(liveAndBackDebug, TreasureBoxLog.EVENT_TYPE_3V3, hasCard);
            }

            @Override
            public void closeTreasureChest(boolean isTimeOut) {
                // On timeout, the box view is detached from treasureGroup and destroyed. In every
                // case the field is cleared, the group is hidden and the outer listener is told
                // true, whatever isTimeOut was.
                if (isTimeOut && treasureBoxPager != null && treasureBoxPager.getRootView() != null) {
                    treasureGroup.removeView(treasureBoxPager.getRootView());
                    treasureBoxPager.onDestroy();
                }
                treasureBoxPager = null;
                treasureGroup.setVisibility(View.GONE);
                if (mTreasureChestListener != null) {
                    mTreasureChestListener.closeTreasureChest(true);
                }
            }
        });
        // Card URL, name and level are passed on only when a card URL exists.
        if (hasCard) {
            treasureBoxPager.setCardURL(mPkResultEntity.getCardURL());
            treasureBoxPager.setCardName(mPkResultEntity.getCardName());
            treasureBoxPager.setCardLevel(mPkResultEntity.getCardLevel());
        }
    }

    /**
     * 展示宝箱
     */
    private void showTreasureBoxPager() {
        // Hides the dimmed background and shows the container. A pager made earlier by
        // startPkResultTimeCountDow is reused after its root is detached from any old parent,
        // because adding a view that already has a parent throws IllegalStateException.
        viewTreasureBg.setVisibility(View.GONE);
        treasureGroup.setVisibility(View.VISIBLE);
        boolean hasCard = TextUtils.isEmpty(mPkResultEntity.getCardURL()) ? false : true;
        if (treasureBoxPager == null) {
            createTreasureBoxPager(hasCard);
        } else {
            if (treasureBoxPager.getRootView().getParent() != null) {
                ((ViewGroup) treasureBoxPager.getRootView().getParent()).removeView(treasureBoxPager.getRootView());
            }
        }
        RelativeLayout.LayoutParams layoutParams = null;
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // On pads the box fills the container with no margins; elsewhere the top and bottom
        // margins are both LiveVideoPoint's y2.
        if (LiveVideoPoint.getInstance().isPad()) {
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.topMargin = LiveVideoPoint.getInstance().y2;
            layoutParams.bottomMargin = LiveVideoPoint.getInstance().y2;
        }
        if (treasureBoxPager.getRootView().getParent() != null) {
            ((ViewGroup) treasureBoxPager.getRootView().getParent()).removeView(getRootView());
        }
        // The view is added before startShowAnima is called, so the show animation runs on a view
        // that is already attached.
        treasureGroup.addView(treasureBoxPager.getRootView(), layoutParams);
        TreasureBoxLog.sno100_2(liveAndBackDebug, TreasureBoxLog.EVENT_TYPE_3V3, hasCard);
        treasureBoxPager.startShowAnima();
    }

    private void showBoxShakingAnimation() {
        // Shows the shaking chest looping forever; a tap opens it. The 5 second timer started here
        // shrinks the chest if it has not been tapped by then.
        treasureGroup.setVisibility(View.VISIBLE);
        tvTreasureChestWarning.setVisibility(View.VISIBLE);
        String warningMsg = "点击宝箱，获取金币";
        tvTreasureChestWarning.setText(warningMsg);
        treasureShakingChestLottieView.setVisibility(View.VISIBLE);
        treasureShakingChestLottieView.useHardwareAcceleration(true);
        treasureShakingChestLottieView.setRepeatCount(ValueAnimator.INFINITE);
        treasureShakingChestLottieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBoxAnimation();
            }
        });
        treasureShakingChestLottieView.playAnimation();
        registerSmallCountDown();

    }

    private void openBoxAnimation() {
        // Cancels the pending shrink, starts the 5 second auto-close countdown on tvCountDown and
        // makes the shaking chest unclickable and hidden, so it cannot be opened twice.
        viewTreasureBg.setVisibility(View.VISIBLE);
        smallCountDownTimer.cancel();
        tvCountDown.setVisibility(View.VISIBLE);
        registerOpenCountDown(tvCountDown);

        treasureShakingChestLottieView.setClickable(false);
        treasureShakingChestLottieView.setVisibility(View.GONE);
        String goldNum = String.valueOf(mPkResultEntity.getPkGold());
        tvTreasureChestWarning.setVisibility(View.VISIBLE);
        tvTreasureChestWarning.setText("");
        // The gold amount is coloured across its full length. For example, 20 gold gives a span
        // over the two characters "20", placed between the fixed text before and after it.
        SpannableString spannableStringNum = new SpannableString(goldNum);
        spannableStringNum.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_FFE666)), 0, goldNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTreasureChestWarning.append("恭喜你抽到 ");
        tvTreasureChestWarning.append(spannableStringNum);
        tvTreasureChestWarning.append(" 金币!");
        treasureChestOpenLottieView.setVisibility(View.VISIBLE);
        treasureChestOpenLottieView.useHardwareAcceleration(true);
        treasureShakingChestLottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        // The opened chest loops until closeBox clears it.
        treasureChestOpenLottieView.setRepeatCount(ValueAnimator.INFINITE);
        treasureChestOpenLottieView.playAnimation();
    }


    private void closeBox() {
        // Both timers are null-checked because either may not have been created yet; this method
        // runs from the countdown text's tap and from the open timer's finish.
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
        if (openAnimaDownTimer != null) {
            openAnimaDownTimer.cancel();
        }
        treasureChestOpenLottieView.clearAnimation();
        treasureGroup.setVisibility(View.GONE);
    }

    /**
     * Destroys and drops the box pager, so a later resetBox does nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (treasureBoxPager != null) {
            treasureBoxPager.onDestroy();
            treasureBoxPager = null;
        }
    }

    boolean testBox = false;

    public void setTestBox(boolean testBox) {
        this.testBox = testBox;
    }

    /**
     * The timer is built once and captures the first TextView passed in; later calls only restart
     * it, so a different TextView argument is not used.
     */
    public void registerOpenCountDown(final TextView textView) {
        if (openAnimaDownTimer == null) {
            openAnimaDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // onTick shows the remaining whole seconds plus one. For example, 4990 ms left
                    // gives 4, which is shown as 5, so the text counts down from 5.
                    int second = (int) (millisUntilFinished / 1000);
                    mLogtf.d("onTick=" + second);
                    if (textView != null) {
                        textView.setText(String.format(Locale.CHINA, "%ds后自动关闭", second + 1));
                    }
                }

                @Override
                public void onFinish() {
                    // On finish, the owner is notified first, then the won gold is recorded
                    // through closeAwardPager, and then the chest is closed.
                    if (mTreasureChestListener != null) {
                        mTreasureChestListener.closeTreasureChest(true);
                    }
                    closeAwardPager();
                    closeBox();
                }
            };
        }
        openAnimaDownTimer.start();
    }

    public void registerSmallCountDown() {
        if (smallCountDownTimer == null) {
            // Uses no ticks; after 5 seconds it hides the dimmed background and shrinks the chest
            // toward its side position.
            smallCountDownTimer = new CountDownTimer(5 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    viewTreasureBg.setVisibility(View.GONE);
                    boxShrinkAnimation();

                }
            };
        }
        smallCountDownTimer.start();
    }

    private void boxShrinkAnimation() {
        tvTreasureChestWarning.setVisibility(View.GONE);
        // Stops the looping chest animation before scaling it down.
        treasureShakingChestLottieView.cancelAnimation();
        int targetSize = XesDensityUtils.dp2px(180);
        float scale = 0;
        // The scale is 180dp divided by the chest's width, or by the screen height when the view
        // has not been laid out yet (width 0). For example, at density 2 the target is 360 px, and
        // a width of 720 gives a scale of 0.5.
        if (treasureShakingChestLottieView.getWidth() == 0) {
            scale = targetSize * 1.0f / XesScreenUtils.getScreenHeight();
        } else {
            scale = targetSize * 1.0f / treasureShakingChestLottieView.getWidth();
        }
        ObjectAnimator scaleAnimaX = ObjectAnimator.ofFloat(treasureShakingChestLottieView, "scaleX", 1, scale);
        ObjectAnimator scaleAnimaY = ObjectAnimator.ofFloat(treasureShakingChestLottieView, "scaleY", 1, scale);
        // The horizontal target is half the screen width minus the right margin, minus half of a
        // fifth of the target size, minus 8dp, plus the anchor offset. For example, a 1920 px
        // screen, right margin 0, density 2 and anchor 0 give 960 - 36 - 16 = 908.
        int halfScreenW = XesScreenUtils.getScreenWidth() / 2 - getRightMargin();
        int width = targetSize / 5;
        int halfW = width / 2;
        int tranX2 = halfScreenW - halfW - XesDensityUtils.dp2px(8) + getAnchorWidth();
        ObjectAnimator tranAnimaX2 = ObjectAnimator.ofFloat(treasureShakingChestLottieView, "translationX", 0, tranX2);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleAnimaX, scaleAnimaY);
        animatorSet.playSequentially(tranAnimaX2);
        // setDuration on the set applies 1000 ms to each child animation.
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    private int getAnchorWidth() {
        boolean halfBodyLive = mGetInfo.isHalfBodyLive();
        // Returns 0 in half-body in-class mode. Otherwise it returns the offset between the screen
        // centre and the centre of the space between the left and right margins. getMode is read
        // only when half-body is true.
        if (!(halfBodyLive && mGetInfo.getMode().equals("in-class"))) {
            int anchorWidth;
            RelativeLayout.LayoutParams layoutParams = null;
            // If the root's params are missing or are not RelativeLayout params, the exception is
            // caught and the left margin is treated as 0.
            try {
                layoutParams = (RelativeLayout.LayoutParams) getRootView().getLayoutParams();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // For example, a screen 1920 px wide, left margin 0 and right margin 400 give 960 -
            // (1920 - 0 - 400) / 2 = 960 - 760 = 200.
            anchorWidth = XesScreenUtils.getScreenWidth() / 2 - (XesScreenUtils.getScreenWidth() - (layoutParams != null ? layoutParams.leftMargin : 0) - getRightMargin()) / 2;
            return anchorWidth;

        } else {
            return 0;
        }
    }

    public int getRightMargin() {
        // Uses LiveVideoPoint's right margin, except in half-body in-class mode, where the margin
        // is 0.
        int marginR = LiveVideoPoint.getInstance().getRightMargin();
        if (mGetInfo.isHalfBodyLive() && mGetInfo.getMode().equals("in-class")) {
            marginR = 0;
        }
        return marginR;
    }

    /**
     * 是否半身直播
     */
    private boolean isHalfBodyLive() {
        // A missing mGetInfo counts as not half-body.
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    /**
     * 是否半身直播且为上课模式
     */
    private boolean isHalfBodyInClassLive() {
        // getMode is read only after half-body is confirmed, and it must be non-null in that case
        // because equals is called on it.
        return mGetInfo != null && mGetInfo.isHalfBodyLive() && mGetInfo.getMode().equals("in-class");
    }

    /**
     * containerWidth is not read; this method and compatInclassLive both just call resetBox.
     */
    public void compatIntraiingLive(int containerWidth) {
        resetBox();
    }

    public void compatInclassLive(int containerWidth) {
        resetBox();
    }

    public void resetBox() {
        // Margins are corrected only while the box view is attached. The check is triggered when
        // either margin differs from y2; the top is then set to y2 and the bottom to
        // BusinessLiveUtil.getBottomMargin, followed by a layout request. The pager's own resetBox
        // is called whenever a pager exists.
        if (treasureBoxPager != null) {
            if (treasureBoxPager.getRootView().getParent() != null) {
                RelativeLayout.LayoutParams layoutParams = null;
                layoutParams = (RelativeLayout.LayoutParams) treasureBoxPager.getRootView().getLayoutParams();
                if (layoutParams != null) {
                    if (layoutParams.topMargin != LiveVideoPoint.getInstance().y2 || layoutParams.bottomMargin != LiveVideoPoint.getInstance().y2) {
                        layoutParams.topMargin = LiveVideoPoint.getInstance().y2;
                        layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
                        treasureBoxPager.getRootView().requestLayout();
                    }
                }
            }
            treasureBoxPager.resetBox();
        }
    }
    /**
     * 关闭开奖页
     */
    public void closeAwardPager() {
        // Records the PK gold as an AchievementEntity and passes it to AchievementStateManager; it
        // is called when the open countdown finishes.
        mLogtf.d("closeAwardPager gold="+mPkResultEntity.getPkGold());
        AchievementEntity achievementEntity = new AchievementEntity();
        achievementEntity.setGold(mPkResultEntity.getPkGold());
        AchievementStateManager.updateAchieveState(mContext, achievementEntity);
    }
}
