/*
 * Shows the result panel of a multi-player group PK match, filled with the data of one
 * MultResultEntity. createView must come first: it stores the result, the student's group id and
 * the student id, adds the full-screen layout through the LiveViewAction, and then runs
 * initTeamData, startLottieAnimationView and showTeamMember in that order. That order matters
 * because the Lottie image callbacks and the grid read the energies, icons and interleaved player
 * list that initTeamData fills. Binding the current student's grid row records that student's
 * gold, energy and text views, which closeView later uses for fly animations. The panel closes
 * from the close icon or when a countdown started at animation end runs out; closing removes the
 * view, calls the listener and posts a close event.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.entity.MultResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.TeamPkRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 多人pk组结果
 */
public class Group3v3MultResultPager extends LiveBasePager {
    private Context mContext;
    private LiveViewAction mLiveViewAction;
    private View resultView;
    private LottieAnimationView lvGroup3v3ResultMult;
    private LinearLayout llGroup3v3ResultTop;
    private LinearLayout llClose;
    private TextView tvLeft;
    private TextView tvRight;
    private TeamPkRecyclerView rclGroup3v3TeamMember;
    private TextView tvCountdownTime;
    private ImageView ivClose;
    private TeamAdapter teamMemberAdapter;
    private final static float FRACTION_SHOW_CLOSEBTN = 0.05f;
    private CountDownTimer countDownTimer;
    private MultResultEntity mMultResultEntity;

    private long mGroupId;
    private Boolean mIsEnglish;
    /**
     * When false, closeView plays the gold and energy fly animations before removing the panel.
     */
    private Boolean mPkFinish;
    private int mStuId;
    /**
     * Set only when the current student's row is bound; left at zero, the matching fly animation
     * is skipped in closeView.
     */
    private int mGoldNum;
    private int mEnergyNum;
    public ResultOnCloseListener mOnCloseListener;
    /**
     * Created lazily in createView and given the student's gold during binding, so it can be
     * handed to goldFlyAndUpdate.
     */
    AchievementEntity entity;
    AnimationBusiness animationBusiness;
    /**
     * Filled by initTeamData and drawn into Lottie image slots as text bitmaps.
     */
    int myGroupEnergy;
    int otherGroupEnergy;
    String myGroupIcon;
    String otherGroupIcon;
    /**
     * Points at the gold and energy text views of the current student's row, used as the start
     * views of the fly animations.
     */
    private TextView tvGroup3v3ResultGold;
    private TextView tvGroup3v3ResultEnergy;
    /**
     * Fraction of the Lottie animation's progress (0 to 1) at which the top block with the member
     * list becomes visible.
     */
    private static final float FRACTION_RECYCLERVIEW_IN = 0.08f;
    List<MultResultEntity.GroupsBean.PlayersBean> myPlayersBeans = null;
    List<MultResultEntity.GroupsBean.PlayersBean> otherPlayersBeans = null;
    /**
     * Holds pairs of the form other-group player, my-group player, so the two-column grid shows
     * the other group on the left and the student's group on the right.
     */
    List<MultResultEntity.GroupsBean.PlayersBean> itemsShow = new ArrayList<>();
    /**
     * Guards the update listener so the visibility change happens once rather than on every later
     * frame.
     */
    private boolean teamListShowing;

    private boolean closeBtnAdded;
    /**
     * Stores collaborators only; the layout is inflated in initView, which createView calls when
     * needed.
     */
    public Group3v3MultResultPager(Context context, LiveViewAction liveViewAction, Boolean isEnglish, Boolean pkFinish, ResultOnCloseListener closeListener) {
        super(context, false);
        this.mContext = context;
        this.mLiveViewAction = liveViewAction;
        this.mIsEnglish = isEnglish;
        this.mOnCloseListener = closeListener;
        this.mPkFinish = pkFinish;
    }
    /**
     * Inflates the layout and binds its views; the close icon is the only listener wired here.
     */
    @Override
    public View initView() {
        // Inflated without a parent, so the root's size comes from the MATCH_PARENT params
        // supplied in createView.
        resultView = LayoutInflater.from(mContext).inflate(R.layout.page_group3v3_result_mult, null);
        lvGroup3v3ResultMult = (LottieAnimationView) resultView.findViewById(R.id.lv_group3v3_result_mult);
        llGroup3v3ResultTop = (LinearLayout) resultView.findViewById(R.id.ll_group3v3_result_top);
        llClose = (LinearLayout) resultView.findViewById(R.id.ll_close);
        tvLeft = resultView.findViewById(R.id.tv_left);
        tvRight = resultView.findViewById(R.id.tv_right);
        rclGroup3v3TeamMember = (TeamPkRecyclerView) resultView.findViewById(R.id.rcl_group3v3_team_member);
        tvCountdownTime = resultView.findViewById(R.id.tv_countdown_time);
        ivClose = resultView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Cancelled first so the countdown's onFinish cannot call closeView a second time
                // after this click.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                closeView();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        return resultView;
    }


    /**
     * Entry point for showing a result; groupId identifies the student's own group and stuId the
     * student whose row is highlighted.
     */
    public void createView(MultResultEntity mMultResultEntity, long groupId, int stuId) {
        this.mMultResultEntity = mMultResultEntity;
        this.mGroupId = groupId;
        this.mStuId = stuId;
        // Inflates on demand so the view lookups used by the steps below are not null.
        if (resultView == null) {
            initView();
        }
        if (entity == null) {
            entity = new AchievementEntity();
        }
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLiveViewAction.addView(resultView, rp);
        // Must run before the animation and the grid, since both read the fields and list it
        // fills.
        initTeamData();
        startLottieAnimationView();
        showTeamMember();
    }

    /**
     * Splits the groups into the student's group (id equals mGroupId) and the other group; any
     * non-matching group overwrites the other-group fields, so with more than two groups the last
     * one wins. Right text shows the student's group, left text the other group. With value type 1
     * the value is formatted as a time, so a value of 75 gives the label, a colon and 01分15秒;
     * otherwise the count is followed by a question suffix.
     */
    private void initTeamData() {
        List<MultResultEntity.GroupsBean> groups = mMultResultEntity.getGroups();
        for (int i = 0; i < groups.size(); i++) {
            if(groups.get(i).getGroupId() == mGroupId){
                myPlayersBeans = groups.get(i).getPlayers();
                myGroupEnergy = groups.get(i).getEnergy();
                myGroupIcon = groups.get(i).getGroupIcon();
                if(groups.get(i).isComplete()){
                    if (mMultResultEntity.getValueType() == 1) {
                        tvRight.setText(mMultResultEntity.getValueText()+"："+generateTime(groups.get(i).getGroupValue()));
                    } else {
                        tvRight.setText(mMultResultEntity.getValueText()+"："+groups.get(i).getGroupValue()+"题");
                    }
                }else{
                    tvRight.setText("未完成");
                }
            }else{
                otherPlayersBeans = groups.get(i).getPlayers();
                otherGroupEnergy = groups.get(i).getEnergy();
                otherGroupIcon = groups.get(i).getGroupIcon();
                if(groups.get(i).isComplete()){
                    if (mMultResultEntity.getValueType() == 1) {
                        tvLeft.setText(mMultResultEntity.getValueText()+"："+generateTime(groups.get(i).getGroupValue()));
                    } else {
                        tvLeft.setText(mMultResultEntity.getValueText()+"："+groups.get(i).getGroupValue()+"题");
                    }
                }else{
                    tvLeft.setText("未完成");
                }

            }
        }

        // If the student's group has no player list, nothing is added and the grid stays empty.
        if (myPlayersBeans != null) {
            // The longer group decides the number of rows. Example: 2 own players, 3 other players
            // gives other0, own0, other1, own1, other2, placeholder.
            if (otherPlayersBeans != null && myPlayersBeans.size() < otherPlayersBeans.size()) {
                for (int i = 0; i < otherPlayersBeans.size(); i++) {
                    otherPlayersBeans.get(i).setMyGroup(false);
                    itemsShow.add(otherPlayersBeans.get(i));
                    // The student's group ran out of players, so a placeholder keeps the right
                    // column aligned.
                    if (myPlayersBeans.size() <= i) {
                        //空数据
                        MultResultEntity.GroupsBean.PlayersBean nullBean =
                                new MultResultEntity.GroupsBean.PlayersBean();
                        nullBean.setNullTag(true);
                        itemsShow.add(nullBean);
                    } else {
                        myPlayersBeans.get(i).setMyGroup(true);
                        itemsShow.add(myPlayersBeans.get(i));
                    }

                }
            } else {
                // Used when both groups are the same size or the student's group is larger.
                // Example: 3 own, 2 other gives other0, own0, other1, own1, placeholder, own2;
                // with no other list each row starts with a placeholder.
                for (int i = 0; i < myPlayersBeans.size(); i++) {
                    if (otherPlayersBeans != null && otherPlayersBeans.size() > i) {
                        otherPlayersBeans.get(i).setMyGroup(false);
                        itemsShow.add(otherPlayersBeans.get(i));
                    } else {
                        //空数据
                        MultResultEntity.GroupsBean.PlayersBean nullBean =
                                new MultResultEntity.GroupsBean.PlayersBean();
                        nullBean.setNullTag(true);
                        itemsShow.add(nullBean);
                    }
                    myPlayersBeans.get(i).setMyGroup(true);
                    itemsShow.add(myPlayersBeans.get(i));
                }
            }
        }
    }


    /**
     * Picks the animation by outcome: winGroup 0 is a draw, equal to mGroupId is a win for the
     * student's group, anything else is a loss. COLOR_FF4836 marks the winning side's text; on a
     * draw both sides use COLOR_90432B.
     */
    private void startLottieAnimationView() {
        String imagesFolder;
        String JSONPath;

        if (mMultResultEntity.getWinGroup() == 0) {
            tvLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_90432B));
            tvRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_90432B));
            imagesFolder = "livebusiness_3v3_result_mult_draw/images";
            JSONPath = "livebusiness_3v3_result_mult_draw/data.json";

        }else if(mMultResultEntity.getWinGroup() == mGroupId){
            tvLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_90432B));
            tvRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_FF4836));
            imagesFolder = "livebusiness_3v3_result_mult_win/images";
            JSONPath = "livebusiness_3v3_result_mult_win/data.json";

        } else {
            tvLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_FF4836));
            tvRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_90432B));
            imagesFolder = "livebusiness_3v3_result_mult_fail/images";
            JSONPath = "livebusiness_3v3_result_mult_fail/data.json";
        }
        if (lvGroup3v3ResultMult != null) {
            String[] imageLists = new String[]{"img_0.png", "img_1.png", "img_2.png", "img_4.png", "img_5.png", "img_6.png",
                    "img_7.png",};
            // Each outcome's animation uses different image slots. Energy slots get a rendered
            // number, icon slots start an async download and return null so the image is filled in
            // later by updateBitmap, and every other image is read from the assets.
            final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesFolder, JSONPath, imageLists) {
                @Override
                public Bitmap fetchTargetBitMap(LottieAnimationView lottieAnimationView, String imageName, String imageNameWithoutType, int width, int height) {
                    //平局
                    if (mMultResultEntity.getWinGroup() == 0) {
                        if ("img_6.png".equals(imageName)) {
                            return createMsgBitmap(width, height, "" + myGroupEnergy);
                        } else if ("img_7.png".equals(imageName)) {
                            return createMsgBitmap(width, height, "" + otherGroupEnergy);
                        } else if ("img_1.png".equals(imageName)) {
                            upDateLottieBitmap(lottieAnimationView, imageNameWithoutType, otherGroupIcon, width);
                            return null;
                        } else if ("img_0.png".equals(imageName)) {
                            upDateLottieBitmap(lottieAnimationView, imageNameWithoutType, myGroupIcon, width);
                            return null;
                        }
                    } else if(mMultResultEntity.getWinGroup() == mGroupId){
                        if ("img_5.png".equals(imageName)) {
                            return createMsgBitmap(width, height, "" + myGroupEnergy);
                        } else if ("img_6.png".equals(imageName)) {
                            return createMsgBitmap(width, height, "" + otherGroupEnergy);
                        } else if ("img_0.png".equals(imageName)) {
                            upDateLottieBitmap(lottieAnimationView, imageNameWithoutType, otherGroupIcon, width);
                            return null;
                        } else if ("img_1.png".equals(imageName)) {
                            upDateLottieBitmap(lottieAnimationView, imageNameWithoutType, myGroupIcon, width);
                            return null;
                        }
                    } else {
                        if ("img_5.png".equals(imageName)) {
                            return createMsgBitmap(width, height, "" + myGroupEnergy);
                        } else if ("img_6.png".equals(imageName)) {
                            return createMsgBitmap(width, height, "" + otherGroupEnergy);
                        } else if ("img_0.png".equals(imageName)) {
                            upDateLottieBitmap(lottieAnimationView, imageNameWithoutType, otherGroupIcon, width);
                            return null;
                        } else if ("img_2.png".equals(imageName)) {
                            upDateLottieBitmap(lottieAnimationView, imageNameWithoutType, myGroupIcon, width);
                            return null;
                        }
                    }
                    return getBitMapFromAssets(imageName, mContext);
                }
            };
            // The JSON is set before the delegate and playback, so every image request from the
            // composition goes through the delegate below.
            lvGroup3v3ResultMult.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext));
            lvGroup3v3ResultMult.useHardwareAcceleration(true);
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {

                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    String imageName = asset.getFileName();
                    // Routes Lottie's image requests to the effect info, which calls
                    // fetchTargetBitMap above with the asset's id and size.
                    return bubbleEffectInfo.fetchBitmapFromAssets(lvGroup3v3ResultMult, imageName, asset.getId(),
                            asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            lvGroup3v3ResultMult.setImageAssetDelegate(imageAssetDelegate);
            lvGroup3v3ResultMult.playAnimation();
            lvGroup3v3ResultMult.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated fraction runs from 0 to 1, so the list appears about 8 percent
                    // into the animation.
                    float value = animation.getAnimatedFraction();
                    if (value >= FRACTION_RECYCLERVIEW_IN && !teamListShowing) {
                        //出现组员列表
                        llGroup3v3ResultTop.setVisibility(View.VISIBLE);
                        teamListShowing = true;
                    }
                }
            });
            lvGroup3v3ResultMult.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The close area and the auto-close countdown only start once the whole result
                    // animation has finished.
                    llClose.setVisibility(View.VISIBLE);
                    startCountDownTimer();
                }
            });
        }

    }

    //动画过程中的文本生成bitmap
    private Bitmap createMsgBitmap(int width, int height, String originStr) {
        // Returns null for an empty string. Otherwise draws white 28px text with a shadow at the
        // left edge, centred vertically using integer font metrics. Example: height 40, ascent
        // -26, descent 7 gives text height 33, (40 - 33) / 2 = 3 by integer division, and a
        // baseline at 3 + 26 = 29.
        Bitmap nickNameBitmap = null;
        if (TextUtils.isEmpty(originStr) == false) {
            nickNameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(nickNameBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#FFFFFF"));
            int textSize = 28;
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setShadowLayer(2, 1, 1, Color.parseColor("#80872E0F"));
            Rect bounds = new Rect();
            paint.getTextBounds(originStr, 0, originStr.length(), bounds);
            float x = 0;
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            float y = (height - (fontMetrics.descent - fontMetrics.ascent)) / 2 - fontMetrics.ascent;
            canvas.drawText(originStr, x, y, paint);
        }
        return nickNameBitmap;
    }


    //显示组队信息
    private void showTeamMember() {
        // Two columns match the pairs built in initTeamData, so each row is one other-group player
        // beside one own-group player.
        rclGroup3v3TeamMember.setLayoutManager(new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false));
        teamMemberAdapter = new TeamAdapter(itemsShow);
        rclGroup3v3TeamMember.setAdapter(teamMemberAdapter);
        // outRect.set takes left, top, right, bottom, so items from the second row on get a 4dp
        // top gap and odd positions (right column) get a 10dp left gap.
        rclGroup3v3TeamMember.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int bottom = 0;
                if (position >= 2) {
                    bottom = XesDensityUtils.dp2px(4f);
                }
                outRect.set(position % 2 == 1 ? XesDensityUtils.dp2px(10f) : 0,
                        bottom, 0, 0);
            }
        });
        // The cast needs the animation resource to define a grid layout animation;
        // scheduleLayoutAnimation runs it on the next layout pass.
        GridLayoutAnimationController controller = (GridLayoutAnimationController)AnimationUtils.loadLayoutAnimation(this.mContext, R.anim.group3v3_anim_teammember_list);
        rclGroup3v3TeamMember.setLayoutAnimation(controller);
        rclGroup3v3TeamMember.scheduleLayoutAnimation();
    }



    /**
     * Wraps itemsShow by reference and uses a single view type, so every position gets a
     * TeamMemberHolder.
     */
    private class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<MultResultEntity.GroupsBean.PlayersBean> items;

        public TeamAdapter(List<MultResultEntity.GroupsBean.PlayersBean> items) {
            this.items = items;

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder result = null;
            result = new TeamMemberHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group3v3_result_mult,
                    parent, false));
            return result;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MultResultEntity.GroupsBean.PlayersBean item = items.get(position);
            TeamMemberHolder mHolder = (TeamMemberHolder) holder;
            mHolder.bindData(item);
        }

        @Override
        public int getItemCount() {
            // A null list is shown as an empty grid rather than failing.
            return (items != null) ? items.size() : 0;
        }
    }

    private class TeamMemberHolder extends RecyclerView.ViewHolder {
        private ImageView ivHead;
        private ImageView ivHeadMark;
        private TextView tvName;
        private TextView tvGoldNum;
        private TextView tvEnergyNum;
        private TextView tvTime;
        private RelativeLayout rlGroup3v3ItemResultMult;

        public TeamMemberHolder(View itemView) {
            super(itemView);
            rlGroup3v3ItemResultMult = (RelativeLayout)itemView.findViewById(R.id.rl_group3v3_item_result_mult);
            ivHead = itemView.findViewById(R.id.iv_group3v3_head);
            ivHeadMark = itemView.findViewById(R.id.iv_group3v3_head_mask);
            tvName = itemView.findViewById(R.id.tv_group3v3_item_name);
            tvGoldNum = itemView.findViewById(R.id.tv_group3v3_item_gold_num);
            tvEnergyNum = itemView.findViewById(R.id.tv_group3v3_item_energy_num);
            tvTime = itemView.findViewById(R.id.tv_group3v3_item_time);
        }

        /**
         * Placeholder items hide the cell with INVISIBLE, not GONE, so the cell keeps its space
         * and the pairing of columns is kept.
         */
        public void bindData(MultResultEntity.GroupsBean.PlayersBean item) {
            if (item.isNullTag()) {
                rlGroup3v3ItemResultMult.setVisibility(View.INVISIBLE);
                return;
            }
            // Needed because a recycled holder may have been hidden by a placeholder earlier.
            rlGroup3v3ItemResultMult.setVisibility(View.VISIBLE);
            // Only the current student's row records gold, energy and the views used by closeView,
            // and this happens only when that row is actually bound.
            if (item.getStuId() == mStuId) {
                mGoldNum = item.getGold();
                mEnergyNum = item.getEnergy();
                entity.setGold(item.getGold());
                tvGroup3v3ResultGold = tvGoldNum;
                tvGroup3v3ResultEnergy = tvEnergyNum;
                rlGroup3v3ItemResultMult.setBackgroundResource(R.drawable.bg_group3v3_item_result_mult_me);
                tvName.setTextColor(mContext.getResources().getColor(R.color.COLOR_FF4836));
            } else {
                tvName.setTextColor(mContext.getResources().getColor(R.color.COLOR_90432B));
                rlGroup3v3ItemResultMult.setBackgroundResource(R.drawable.bg_group3v3_item_result_mult_other);
            }
            // Without extra data the row shows the default head and a fixed default name.
            if (item.getExtra() != null) {
                ImageLoader.with(ContextManager.getContext())
                        .asCircle()
                        .load(item.getExtra().getIconUrl())
                        .placeHolder(R.drawable.ic_group3v3_head_default)
                        .into(ivHead);
                // The head mask colour tells the student's own group apart from the other group.
                if (item.isMyGroup()) {
                    ivHeadMark.setBackgroundResource(R.drawable.bg_group3v3_item_result_mult_head_red);
                } else {
                    ivHeadMark.setBackgroundResource(R.drawable.bg_group3v3_item_result_mult_head_blue);

                }
                String name = "";
                if (mIsEnglish) {
                    name = item.getExtra().getEnglishName();
                } else {
                    name = item.getExtra().getChineseName();
                }
                // An empty English or Chinese name falls back to the same fixed default name used
                // when extra data is missing.
                if (TextUtils.isEmpty(name)) {
                    name = "网校学员";
                }
                tvName.setText(name);
            } else {
                ivHead.setImageResource(R.drawable.ic_group3v3_head_default);
                tvName.setText("网校学员");
            }
            tvGoldNum.setText(item.getGold() + "");
            tvEnergyNum.setText(item.getEnergy() + "");

            // For time values the left margin depends on string length. Under 60 seconds, such as
            // 45, the three-character string gets 16dp; 75 gives the six-character 01分15秒 and 7dp.
            // Unfinished rows get 11dp.
            if (mMultResultEntity.getValueType() == 1) {
                if(item.isComplete()){
                    tvTime.setText(generateTime(item.getStuValue()));
                    if(generateTime(item.getStuValue()).length()<4){
                        setMarginLeft(tvTime,16);
                    }else{
                        setMarginLeft(tvTime,7);
                    }
                }else{
                    tvTime.setText("未完成");
                    setMarginLeft(tvTime,11);
                }


            } else {
                // Count values always use 16dp, and unfinished rows use 11dp as in the time case.
                if(item.isComplete()){
                    tvTime.setText((item.getStuValue() + "题"));
                    setMarginLeft(tvTime,16);
                }else{
                    tvTime.setText("未完成");
                    setMarginLeft(tvTime,11);
                }

            }
        }
    }

    /**
     * Creates the timer once and reuses it; start() restarts the full duration. Ticks arrive with
     * about 6300, 5300 and so on down to 1300 ms left, showing 6 down to 1; a tick under one
     * second would give 0 and is skipped.
     */
    public void startCountDownTimer() {
        //6.3s
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(6300, 1000) {
                public void onTick(long millisUntilFinished) {
                    int second = (int) (millisUntilFinished / 1000);
                    if (second > 0) {
                        tvCountdownTime.setText(second + "s后关闭");
                    }
                }

                public void onFinish() {
                    // Reached only if the timer was not cancelled by the close icon,
                    // closeViewForce or onDestroy.
                    closeView();
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Shared close path for the close icon, the countdown and closeViewForce. The fly animations
     * are started before the panel is removed, using the text views of the student's row as
     * starting points; the listener and the close event follow.
     */
    public void closeView() {
        if (mPkFinish == false) {
            if (mGoldNum > 0) {
                if (animationBusiness == null) {
                    animationBusiness = new AnimationBusiness(mContext);
                }
                // The same AnimationBusiness is reused for both the gold and the energy animation.
                animationBusiness.goldFlyAndUpdate(mContext, entity, mLiveViewAction, tvGroup3v3ResultGold);
            }
            if (mEnergyNum > 0) {
                if (animationBusiness == null) {
                    animationBusiness = new AnimationBusiness(mContext);
                }
                animationBusiness.energyFlyAndUpdate(mContext, mEnergyNum, mLiveViewAction, tvGroup3v3ResultEnergy, 101);
            }
        }
        // The null checks let closeView run before createView without failing here.
        if (mLiveViewAction != null && resultView != null) {
            mLiveViewAction.removeView(resultView);
        }
        if (mOnCloseListener != null) {
            mOnCloseListener.OnCloseListener();
        }
        notifyResultPagerClose();
    }

    /**
     * Cancels the countdown first so its onFinish does not close the panel again.
     */
    public void closeViewForce() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        closeView();
    }

    private void notifyResultPagerClose() {
        // The close flag and notice type are posted on the default EventBus so that subscribers
        // learn the result pager has closed.
        QuestionResultEvent questionResultEvent = new QuestionResultEvent();
        questionResultEvent.setCloseResultPager(true);
        questionResultEvent.setNoticeType(127);
        EventBus.getDefault().post(questionResultEvent);
        Log.e("PkTrace", "========>Group3v3MultResultPager  notifyRolePlay send questionResultEvent");
    }
    //分秒显示
    private String generateTime(long time) {
        // The long is truncated to int. Values of one hour or more drop the hours through % 60:
        // 3725 gives 62 % 60 = 2 minutes and 5 seconds, shown as 02分05秒.
        int totalSeconds = (int) time;
        if (totalSeconds < 60) {
            return totalSeconds + "秒";
        } else {
            int seconds = totalSeconds % 60;
            int minutes = (totalSeconds / 60) % 60;
            return String.format("%02d分%02d秒", minutes, seconds);
        }
    }


    /**
     * An empty url skips the download and leaves the slot as it is. On success the loaded image is
     * scaled so its width matches the Lottie asset width, then placed into the slot with the given
     * id; a failed load is only logged.
     */
    private void upDateLottieBitmap(final LottieAnimationView mLottieAnimationView, final String imageId, final String url,
                                    final int width) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.with(mLottieAnimationView.getContext()).load(url).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                Bitmap bitmap = DrawableHelper.drawable2bitmap(drawable);
                if (bitmap != null) {
                    // Example: asset width 100 and a loaded width of 200 give a ratio of 0.5 on
                    // both axes, so the height keeps the image's aspect ratio.
                    bitmap = scaleBitmap(bitmap, Float.valueOf(width)
                            / Float.valueOf(bitmap.getWidth()));
                }
                Log.d("group3v3", "bitmapId=" + imageId + ",url=" + url);
                mLottieAnimationView.updateBitmap(imageId, bitmap);
            }

            @Override
            public void onFail() {
                Log.d("group3v3", "onFail bitmapId=" + imageId + ",url=" + url);
            }
        });
    }

    public static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        // Returns a new filtered bitmap scaled by the same ratio on both axes.
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its onFinish cannot call closeView after the pager is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
    /**
     * @Description: 设置左边margin
     */
    private void setMarginLeft(TextView textView, int leftDp) {
        // Replaces the view's layout params entirely, so the RIGHT_OF and CENTER_VERTICAL rules
        // from the layout must be added again here.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dp2px(leftDp, mContext), 0, 0, 0);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.ll_center);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(layoutParams);
    }

    /**
     * @Description: 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private static int dp2px(int dpValue, Context context ) {
        // The DIP value is truncated to int; for example, 16dp at density 2.0 gives 32 px.
        int scale = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics());
        return scale;
    }

}
