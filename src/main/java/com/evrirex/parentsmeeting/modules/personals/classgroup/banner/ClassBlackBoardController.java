/*
 * Binds a class-group blackboard card: initView finds the child views and wires their click
 * handlers, and setBindData sizes and fills them from a ClassGroupRoomEntity according to the
 * current skin and activity type. initView must run before setBindData, because setBindData uses
 * mView and the other views found there. setBindData stores the room entity and its blackboard
 * entity in fields that the click handlers read later. The read button reports a read through
 * OnBlackBrandListener and a ClassGroupBll request, and the content area opens a BlackBoardDialog.
 * The remaining methods drive the star and read animations and the scrolling notice line, and the
 * host pauses and resumes them.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.banner;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.os.XesDeviceYearClass;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.business.ClassGroupBll;
import com.evrirex.parentsmeeting.modules.personals.classgroup.dialog.BlackBoardDialog;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.BlackDeviceUtil;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassRoomBlackBoardEntity;
import com.evrirex.parentsmeeting.modules.personals.widget.classroom.MarqueeTextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：黑板控制类
 */

public class ClassBlackBoardController {

    private View llBlackBoardContent;//内容
    private LottieAnimationView lavBlackBoardOk;//已阅读动画
    private LottieAnimationView lavBlackBoardStar;//星星动画
    private ImageView ivBlackboardImg;
    private TextView tvContent;
    private TextView tvTitle;
    private View mRlBlackboardOkRead;//已阅读内容
    private TextView mTvReadNumber;//已阅读人数
    private View mLlReadBtn;//已阅读按钮
    private ImageView ivBlackboard;//黑板背景
    /**
     * Root view passed to initView; setBindData resizes it for each skin and writes its layout
     * params back at the end.
     */
    private View mView;
    private Context mContext;
    /**
     * Class id from initView; setBindData stamps it onto the blackboard entity, and the read
     * request is sent with it.
     */
    private String mClassId;
    /**
     * Callback shared with the read button and with every BlackBoardDialog opened from the content
     * area.
     */
    private OnBlackBrandListener blackBrandListener;
    /**
     * Room entity from the latest setBindData call; the read button reads the blackboard info from
     * it again on every click.
     */
    private ClassGroupRoomEntity mClassGroupRoomEntity;
    /**
     * Blackboard entity currently shown; the content area opens no dialog until this is set.
     */
    private ClassRoomBlackBoardEntity bannerEntity;
    MarqueeTextView tv_notice_encourage;//顶部通知鼓励语

    /**
     * The context is used for resources, image loading, the dialog and the business-layer request.
     */
    public ClassBlackBoardController(Context context) {
        this.mContext = context;
    }

    /**
     * Fired with the blackboard entity when an unread board is marked read from the read button;
     * it is also handed to BlackBoardDialog.
     */
    public interface OnBlackBrandListener {
        void onClickBlackOk(ClassRoomBlackBoardEntity entity);
    }


    /**
     * Looks up all child views and installs both click handlers, then logs one show event for the
     * class with position "0". The handlers read fields only when they are clicked, so setBindData
     * may run later.
     */
    public void initView(View view, String classId) {
        this.mClassId = classId;
        mView = view;
        ivBlackboard = view.findViewById(R.id.iv_cg_blackboard);
        lavBlackBoardStar = view.findViewById(R.id.lav_black_board_star);
        lavBlackBoardOk = view.findViewById(R.id.lav_black_board_ok);
        llBlackBoardContent = view.findViewById(R.id.ll_black_board_content);
        tvTitle = view.findViewById(R.id.tv_title);
        tv_notice_encourage = view.findViewById(R.id.tv_notice_encourage);
        ivBlackboardImg = view.findViewById(R.id.iv_black_board_img);
        tvContent = view.findViewById(R.id.tv_black_board_content);
        mRlBlackboardOkRead = view.findViewById(R.id.rl_blackboard_ok_read);
        mTvReadNumber = view.findViewById(R.id.tv_blackboard_read_number);
        mLlReadBtn = view.findViewById(R.id.ll_blackboard_read_btn);

        mLlReadBtn.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mClassGroupRoomEntity == null || mClassGroupRoomEntity.getBlackboardInfo() == null) {
                    return;
                }
                // Re-reads the blackboard entity from the room entity so that a click acts on the
                // most recently bound data.
                bannerEntity = mClassGroupRoomEntity.getBlackboardInfo();
                //已阅读
                if (bannerEntity.getIsRead() == 1) {
                    return;
                }
                // The listener and the click event run before the id checks below. When the class
                // id or the blackboard id is empty, the callback and the event still happen, but
                // no read request is sent.
                if (null != blackBrandListener) {
                    blackBrandListener.onClickBlackOk(bannerEntity);
                }
                //阅读埋点
                HashMap<String, String> readBury = new HashMap<>();
                readBury.put("class_id", bannerEntity.getClassId());
                readBury.put("blackboardid", bannerEntity.getBlackboardId());
                // The status is always "1" here, because unread boards are the only case that
                // reaches this line.
                readBury.put("blackboard_status", "1");
                XrsBury.clickBury4id("click_05_125_024", readBury);
                if (TextUtils.isEmpty(mClassId)) {
                    return;
                }
                String id = bannerEntity.getBlackboardId();
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                // A new ClassGroupBll is built for each click; any result of the read request is
                // not handled in this class.
                ClassGroupBll bll = new ClassGroupBll(mContext);
                bll.getReadBlackboard(mClassId, id);
            }
        });

        llBlackBoardContent.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (bannerEntity == null) {
                    return;
                }
                //弹出黑板dialog
                if (null != bannerEntity) {
                    // The dialog receives the same listener, so a read reported inside the dialog
                    // reaches the same callback as the button.
                    BlackBoardDialog dlg = new BlackBoardDialog(mContext, null, bannerEntity);
                    dlg.setOnBlackBrandListener(blackBrandListener);
                    dlg.showDialog();
                    HashMap<String, String> bury = new HashMap<>();
                    bury.put("class_id", bannerEntity.getClassId());
                    bury.put("blackboardid", bannerEntity.getBlackboardId());
                    // "picture" is "1" when the board has an image URL and "0" when it is empty.
                    bury.put("picture", TextUtils.isEmpty(bannerEntity.getImageUrl()) ? "0" : "1");
                    XrsBury.clickBury4id("click_05_125_025", bury);
                }
            }
        });

        Map<String, String> bury = new HashMap<>();
        bury.put("class_id", classId);
        bury.put("position", "0");
        XrsBury.showBury4id("show_05_125_009", bury);
    }


    /**
     * Stores the room entity, then picks one of three layouts for the root view, the read area,
     * the content area and the read animation: the default skin, activity type 1, or any other
     * skin. It then fills the title, content, read count, read state, notice and image.
     */
    @SuppressLint("ResourceType")
    public void setBindData(ClassGroupRoomEntity classGroupRoomEntity) {
        mClassGroupRoomEntity = classGroupRoomEntity;
        // Returns without touching the views when there is no board. mClassGroupRoomEntity has
        // already been replaced, so later read-button clicks stop at their own null check.
        if (mClassGroupRoomEntity == null || mClassGroupRoomEntity.getBlackboardInfo() == null) {
            return;
        }
        bannerEntity = mClassGroupRoomEntity.getBlackboardInfo();
        // Stamps the class id onto the entity so that dialog events and read events carry it.
        bannerEntity.setClassId(mClassId);
        // The casts expect these views to sit in a RelativeLayout. New params are built only when
        // a view has none yet, and existing params are changed in place.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }
        RelativeLayout.LayoutParams blackboard_ok_read_layoutParams = (RelativeLayout.LayoutParams) mRlBlackboardOkRead.getLayoutParams();
        if (blackboard_ok_read_layoutParams == null) {
            blackboard_ok_read_layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            blackboard_ok_read_layoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_22);
            blackboard_ok_read_layoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_22);
        }

        RelativeLayout.LayoutParams content_layoutParams = (RelativeLayout.LayoutParams) llBlackBoardContent.getLayoutParams();
        if (content_layoutParams == null) {
            content_layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            content_layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_16);
        }

        RelativeLayout.LayoutParams lavBlackBoardOkLayoutParams = (RelativeLayout.LayoutParams) lavBlackBoardOk.getLayoutParams();
        if (lavBlackBoardOkLayoutParams == null) {
            int width = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_160);
            int height = width;
            lavBlackBoardOkLayoutParams = new RelativeLayout.LayoutParams(width, height);
        }

        // Resets the top margin to 0 so that only the activity-type-1 branch raises it; otherwise
        // a margin from an earlier bind with that skin would stay after switching.
        lavBlackBoardOkLayoutParams.topMargin = 0;
        RelativeLayout.LayoutParams notice_encourage = (RelativeLayout.LayoutParams) tv_notice_encourage.getLayoutParams();
        //添加变量判断当前皮肤类型
        String spaceFlightSkin = SpaceFlightSkinUtils.getmCurrentSkin();
        // Default skin: uses a bundled background, no stars, and a notice with a translucent black
        // background and 5 dp margins.
        if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(spaceFlightSkin)) {
            layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_269);
            layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_156);
            layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_90);
            content_layoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_20);
            content_layoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_20);
            blackboard_ok_read_layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_115);
            blackboard_ok_read_layoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_22);
            blackboard_ok_read_layoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_22);
            // Clears top padding that the other branches may have set on this reused view.
            llBlackBoardContent.setPadding(0, 0, 0, 0);
            ImageLoader.with(mContext)
                    .load(R.drawable.ic_personal_cg_msg_notify2)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(ivBlackboard);
            // The star animation is stopped and hidden only in the default skin.
            if (lavBlackBoardStar.isAnimating()) {
                lavBlackBoardStar.cancelAnimation();
            }
            lavBlackBoardStar.setVisibility(View.GONE);
            tv_notice_encourage.setVisibility(View.VISIBLE);

            // The notice show event is logged in the default branch and in the last skin branch,
            // but not for activity type 1.
            Map<String, String> classStarEgisMap = new HashMap<>();
            classStarEgisMap.put("classId", mClassId);
            classStarEgisMap.put("type", SpaceFlightSkinUtils.getmCurrentSkin());
            BuryUtil.show4("show_05_125_043", classStarEgisMap);

            notice_encourage.topMargin = XesDensityUtils.dp2px(5);
            notice_encourage.leftMargin = XesDensityUtils.dp2px(5);
            notice_encourage.rightMargin = XesDensityUtils.dp2px(5);
            tv_notice_encourage.setBackgroundColor(Color.parseColor("#80000000"));
        } else {
            // Activity type 1 uses a square 261 dp board, lowers the read animation by 20 dp and
            // hides the notice line.
            if (SpaceFlightSkinUtils.ACTIVITY_TYPE_1.equals(SpaceFlightSkinUtils.getmActivityType())) {
                layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_261);
                layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_261);
                layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_74);
                blackboard_ok_read_layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_160);
                blackboard_ok_read_layoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_32);
                blackboard_ok_read_layoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_32);
                content_layoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_36);
                content_layoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_36);
                lavBlackBoardOkLayoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_20);
                llBlackBoardContent.setPadding(0, mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_20), 0, 0);
                tv_notice_encourage.setVisibility(View.GONE);
            } else {
                // Any other skin uses a 281 × 167 dp board, with the notice shown on a rounded
                // background and 15/12 dp margins.
                layoutParams.width = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_281);
                layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_167);
                layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_90);
                content_layoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_26);
                content_layoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_26);
                blackboard_ok_read_layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_120);
                blackboard_ok_read_layoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_28);
                blackboard_ok_read_layoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_28);
                llBlackBoardContent.setPadding(0, mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_9), 0, 0);
                tv_notice_encourage.setVisibility(View.VISIBLE);

                Map<String, String> classStarEgisMap = new HashMap<>();
                classStarEgisMap.put("classId", mClassId);
                classStarEgisMap.put("type", SpaceFlightSkinUtils.getmCurrentSkin());
                BuryUtil.show4("show_05_125_043", classStarEgisMap);

                notice_encourage.topMargin = XesDensityUtils.dp2px(15);
                notice_encourage.leftMargin = XesDensityUtils.dp2px(12);
                notice_encourage.rightMargin = XesDensityUtils.dp2px(12);
                tv_notice_encourage.setBackgroundResource(R.drawable.bg_coners_5_50000000);
            }
            // For non-default skins the background is a file in the skin directory. With disk
            // caching off, each bind decodes whatever file is on disk at that moment.
            String skinPath = SpaceFlightSkinUtils.getSpaceFlightWareSkin();

            File file = new File(skinPath, "skin_black_board_background.webp");
            ImageLoader.with(mContext)
                    .load(file)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(ivBlackboard);

            // Stars play only when the device year class is 2017 or later and BlackDeviceUtil does
            // not flag the device. A running animation is resumed; otherwise playback starts from
            // the skin's Lottie directory.
            if (XesDeviceYearClass.getYear(mContext) >= 2017 && !BlackDeviceUtil.isBlackDevice()) {
                lavBlackBoardStar.setVisibility(View.VISIBLE);
                if (lavBlackBoardStar.isAnimating()) {
                    lavBlackBoardStar.resumeAnimation();
                } else {
                    String imageassets = "BlackBoardStar.json";
                    SpaceFlightSkinUtils.playLottie(lavBlackBoardStar, SpaceFlightSkinUtils.getSpaceFlightParLottieDir("black_board_star"), imageassets);
                }
            } else {
                lavBlackBoardStar.setVisibility(View.GONE);
            }
        }
        // Only the root params are set back explicitly; the other params take effect because they
        // were changed in place.
        mView.setLayoutParams(layoutParams);

        int read = bannerEntity.getReadNum();
        // For example, a read count of 12 shows "12人已读".
        mTvReadNumber.setText(read + "人已读");

        if (1 == bannerEntity.getIsRead()) {
            // A board already read (isRead 1) dims the read button to half opacity; any other
            // value shows it fully opaque.
            mLlReadBtn.setAlpha(0.5f);
        } else {
            mLlReadBtn.setAlpha(1F);
        }
        tvContent.setText(bannerEntity.getContent());
        tvTitle.setText(bannerEntity.getTitle());
        //通知鼓励语数据
        setNoticeEncourageData();

        // The image is hidden when the URL is empty; otherwise it is stretched to the view bounds
        // with FIT_XY.
        if (TextUtils.isEmpty(bannerEntity.getImageUrl())) {
            ivBlackboardImg.setVisibility(View.GONE);
        } else {
            ivBlackboardImg.setVisibility(View.VISIBLE);
            ImageLoader.with(mContext)
                    .load(bannerEntity.getImageUrl())
                    .scaleType(ImageView.ScaleType.FIT_XY)
                    .into(ivBlackboardImg);
        }
    }

    /**
     * Loads the hint icon with Glide and then builds the marquee text, using a default icon if the
     * load fails. It hides the notice when there is no hint or the hint text is empty. It reads
     * mClassGroupRoomEntity without a null check, so that field must already be set.
     */
    public void setNoticeEncourageData() {
        ClassGroupRoomEntity.BlackboardHint noticeEncourage = mClassGroupRoomEntity.getBlackboardHint();
        if (null != noticeEncourage && !TextUtils.isEmpty(noticeEncourage.getText())) {
            // Loading is asynchronous, so the marquee text appears only after the icon resolves or
            // the load fails.
            Glide.with(mContext).load(noticeEncourage.getIcon())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            setMarqueeNotice(resource, noticeEncourage);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // On failure a bundled default icon is used, so the notice still shows
                            // its text.
                            Drawable resource = mContext.getResources().getDrawable(R.drawable.ic_personal_cg_notice_default);
                            setMarqueeNotice(resource, noticeEncourage);
                        }
                    });
        } else {
            tv_notice_encourage.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the notice text by placing the icon as an ImageSpan over the first placeholder
     * character of "占 " + text. It then starts a marquee that scrolls three times and hides itself
     * when finished.
     */
    private void setMarqueeNotice(Drawable drawable, ClassGroupRoomEntity.BlackboardHint noticeEncourage) {
        SpannableString stringSpan = new SpannableString("占 " + noticeEncourage.getText());
        int width = 72;
        int mis = -30;
        int hei = 27;
        // Bounds in pixels: left 0, top -30, right 72, bottom 27. That makes the icon 72 px wide
        // and 57 px tall, drawn 30 px above the span's top.
        drawable.setBounds(0, mis, width, hei);
        // The span covers only index 0, the placeholder character; the space after it separates
        // the icon from the text.
        stringSpan.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_notice_encourage.startScroll();
        //跑马灯次数
        int scrollCount = 3;
        tv_notice_encourage.setScrollCount(scrollCount);

        //设置延迟
        long delay = 2000L;
        // The text view is marked selected 2000 ms after the scroll starts, on the view's own
        // message queue.
        tv_notice_encourage.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_notice_encourage.setSelected(true);
            }
        }, delay);
        tv_notice_encourage.setText(stringSpan);
        tv_notice_encourage.setOnMarqueeListener(new MarqueeTextView.OnMarqueeListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onRepeat(int i) {

            }

            @Override
            public void onPause() {

            }

            // The only callback that acts: once the scroll count is used up, the notice line is
            // hidden.
            @Override
            public void onFinish() {
                tv_notice_encourage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Plays the read animation once from the asset "class_black_board_ok/data.json" and hides the
     * view when it ends. A call made while the animation is already playing does nothing.
     */
    public void showLottieOk() {
        if (lavBlackBoardOk.isAnimating()) {
            return;
        }
        lavBlackBoardOk.setRepeatCount(0);
        // The composition is loaded asynchronously, and playback starts only when onResult
        // delivers it.
        LottieCompositionFactory.fromAsset(mContext, "class_black_board_ok/data.json")
                .addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition composition) {
                        lavBlackBoardOk.setComposition(composition);
                        lavBlackBoardOk.playAnimation();
                    }
                });
        lavBlackBoardOk.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener removes itself on end, so later calls do not run an older listener
                // again.
                lavBlackBoardOk.removeAnimatorListener(this);
                lavBlackBoardOk.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Cancels the star animation when the host pauses, but only if the stars are visible and
     * playing.
     */
    public void onPause() {
        if (lavBlackBoardStar.getVisibility() == View.VISIBLE) {
            if (lavBlackBoardStar.isAnimating()) {
                lavBlackBoardStar.cancelAnimation();
            }
        }
    }

    /**
     * Resumes the star animation when the host resumes, but only if the stars are visible and not
     * already playing.
     */
    public void onResume() {
        if (lavBlackBoardStar.getVisibility() == View.VISIBLE) {
            if (!lavBlackBoardStar.isAnimating()) {
                lavBlackBoardStar.resumeAnimation();
            }
        }
    }

    /**
     * The content-area dialog reads this field at click time, so a listener set after initView
     * still reaches later dialogs and read clicks.
     */
    public void setOnBlackBrandListener(OnBlackBrandListener blackBrandListener) {
        this.blackBrandListener = blackBrandListener;
    }
}
