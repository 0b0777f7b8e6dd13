/*
 * Renders the special training section header with an optional countdown, and supplies its child
 * cards and dividers. onBindData picks one of three header modes: a fixed end text from the second
 * title, a repeating cycle driven by an Android CountDownTimer, or no countdown. In the cycling
 * mode the end time is kept in the entity's custom bean, so it survives rebinding. The timer ticks
 * once per second, rolls the end time forward by one cycle whenever it passes, and is cancelled on
 * pause and detach and started again on resume and attach.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.stcourser;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseSectionCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.CountDownView;

import java.lang.ref.WeakReference;

/**
 * 特训班课模板
 */
public class SpecialTrainingCourseSectionController extends BaseSectionCardController<SpecialTrainingCourseSectionEntity, SpecialTrainingCourseCardController> {

    /**
     * Each call yields a new controller, and the lifecycle owner is unused.
     */
    public static TemplateController.Factory<SpecialTrainingCourseSectionController> FACTORY = new TemplateController.Factory<SpecialTrainingCourseSectionController>() {
        @Override
        public SpecialTrainingCourseSectionController get(Context context, LifecycleOwner owner) {
            return new SpecialTrainingCourseSectionController(context);
        }
    };

    private TextView headerTv;
    private CountDownView countdownView;
    /**
     * Holds one timer per controller. It is rebuilt on each bind and keeps only a weak reference
     * to the countdown view.
     */
    private CountDownTimer countDownTimer;

    public SpecialTrainingCourseSectionController(Context context) {
        super(context);
    }

    @LayoutRes
    @Override
    public int getSectionLayout() {
        return R.layout.content_template_section_sepcial_training;
    }

    @Override
    public void onViewCreated(View itemView) {
        headerTv = itemView.findViewById(R.id.tv_title);
        countdownView = itemView.findViewById(R.id.cv_countdown);
    }

    @Override
    public void onBindData(View itemView, SpecialTrainingCourseSectionEntity rawData, int position) {
        super.onBindData(itemView, rawData, position);
        // A null entity returns before the timer is touched, so a timer from an earlier bind keeps
        // running.
        if (rawData == null) {
            return;
        }
        // The old timer captured the previous entity, so it is cancelled and dropped. A new one is
        // built for this entity below.
        if (countDownTimer != null) {
            pauseCountDownTimer();
            countDownTimer = null;
        }
        BaseItemListTemplateEntity.HeaderMsg headerMsg = rawData.getHeaderMsg();
        if (headerMsg != null && !TextUtils.isEmpty(headerMsg.getTitle())) {
            headerTv.setVisibility(View.VISIBLE);
            headerTv.setText(headerMsg.getTitle());
            // A non-empty second title takes priority over the cycle fields and is shown as a
            // fixed end day. No timer is started in this branch.
            if (!TextUtils.isEmpty(headerMsg.getSecTitle())) { // 固定结束时间
                countdownView.setVisibility(View.VISIBLE);
                countdownView.setCountDownDay(headerMsg.getSecTitle());
            } else if (!TextUtils.isEmpty(headerMsg.getSurplusTime()) && !TextUtils.isEmpty(headerMsg.getCycleTime())) { // 动态变化结束时间
                // Any exception, such as a non-numeric cycle or surplus time, hides the countdown
                // instead of failing the bind.
                try {
                    long cycleTme = Long.parseLong(headerMsg.getCycleTime());
                    // The end time is set only when none is stored yet, so rebinding the same
                    // entity keeps its running deadline. For example, a surplus time of 90 gives
                    // an end 90000 ms after now.
                    if (rawData.getCustomBean().getEndTime() <= 0) {
                        long remainTime = Long.parseLong(headerMsg.getSurplusTime());
                        rawData.getCustomBean().setEndTime(System.currentTimeMillis() + remainTime * 1000);
                    }
                    startCountDownTimer(cycleTme, rawData);
                    countdownView.setVisibility(View.VISIBLE);
                    resumeCountDownTimer();
                } catch (Exception e) {
                    countdownView.setVisibility(View.GONE);
                }
            } else { // 不显示
                countdownView.setVisibility(View.GONE);
            }
        } else {
            headerTv.setVisibility(View.GONE);
            countdownView.setVisibility(View.GONE);
        }
    }

    /**
     * 开始用于更新动态变化的结束时间
     *
     * @param cycleTime 循环周期（s）
     * @param syncClassSectionEntity 保存结束时间的模板数据
     */
    private void startCountDownTimer(long cycleTime, SpecialTrainingCourseSectionEntity syncClassSectionEntity) {
        // A timer is created only when the field is null. onBindData clears the field just before
        // this call, so each bind gets a timer that captures the current entity.
        if (countDownTimer == null) {
            WeakReference<CountDownView> countDownViewRef = new WeakReference<>(countdownView);
            // With Long.MAX_VALUE as the total, the timer keeps ticking every 1000 ms and is not
            // expected to reach onFinish, which is left empty.
            countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long endTime = syncClassSectionEntity.getCustomBean().getEndTime();
                    // Once the stored end time has passed, the next deadline is one cycle from
                    // now. With a cycle of 3600 s, it becomes now plus 3600000 ms, which is
                    // written back to the entity.
                    if (System.currentTimeMillis() > endTime) {
                        endTime = System.currentTimeMillis() + cycleTime * 1000;
                        syncClassSectionEntity.getCustomBean().setEndTime(endTime);
                    }
                    CountDownView countDownView = countDownViewRef.get();
                    // If the view has been garbage-collected, the timer cancels itself so it stops
                    // ticking.
                    if (countDownView != null) {
                        countDownView.setCountDownEndTime(endTime);
                    } else {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {

                }
            };
        }
        resumeCountDownTimer();
    }

    /**
     * 恢复倒计时计时（用于更新动态变化的结束时间）
     */
    private void resumeCountDownTimer() {
        if (countDownTimer != null) {
            // This does nothing until a timer exists, so lifecycle callbacks before the first
            // cycling bind have no effect.
            countDownTimer.start();
        }
    }

    /**
     * 暂停倒计时计时（用于更新动态变化的结束时间）
     */
    private void pauseCountDownTimer() {
        if (countDownTimer != null) {
            // cancel stops the ticks but keeps the timer object, so resumeCountDownTimer can start
            // it again later.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseCountDownTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeCountDownTimer();
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        if (countDownTimer != null) {
            pauseCountDownTimer();
        }
    }

    @Override
    public void onViewAttachedToWindow(SpecialTrainingCourseSectionEntity rawData, int itemPosition, int totalChildCount) {
        super.onViewAttachedToWindow(rawData, itemPosition, totalChildCount);
        resumeCountDownTimer();
    }

    @Override
    public SpecialTrainingCourseCardController createChildController(int itemType) {
        // itemType is ignored, so every child uses the same card controller.
        return new SpecialTrainingCourseCardController(mContext);
    }

    @Override
    public View createChildDivideView() {
        if (isNeedItemDivider()) {
            ImageView dividerIV = new ImageView(mContext);
            // A full-width view, dp2px(0.5f) tall with a solid background color, serves as the
            // divider with no inset.
            dividerIV.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(0.5f)));
            dividerIV.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_1A999999, null));
            return dividerIV;
        }
        return null;
    }

    @Override
    public boolean isNeedItemDivider() {
        return true;
    }

    @Override
    public boolean isSupportAutoPlay() {
        return true;
    }

    @Override
    public int getAutoPlayType() {
        return 2;
    }
}
