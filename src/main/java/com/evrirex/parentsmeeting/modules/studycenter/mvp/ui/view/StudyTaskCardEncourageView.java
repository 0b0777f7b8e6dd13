/*
 * Renders one study task as an encouragement-card row and handles its two actions: opening a card
 * that is already earned, or asking for the URL of a card that can be claimed. initViewData stores
 * the plan and task that both click handlers and the request callback later read, so it must run
 * before any tap. Status "1" shows a progress ring, "2" a looping claim animation and "3" a check
 * button. Tapping the animation sends a card request through DataManager with this view as the
 * callback, which either opens the returned URL or shows the error message.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.studycenter.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.GetCardContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CardRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.ui.widget.CommonCircleProgressView;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own request callback, so the request results come back to the same view whose
 * animation started them.
 */
public class StudyTaskCardEncourageView extends FrameLayout implements GetCardContract.IRequestCallback {
    private Context mContext;
    private CommonCircleProgressView segmentedBarView;
    private ImageView ivCardIcon;
    private ImageView ivCardUnable;
    private TextView tvCardName;
    private TextView tvCardProgressTips;
    private TextView tvCardCheck;
    private LottieAnimationView lottieView;
    private PlanDetailInfo planDetailInfo;
    private StudyTask studyTask;

    public interface OnClickListener {
        void onClick();
    }

    public StudyTaskCardEncourageView(Context context) {
        this(context, null);
    }

    public StudyTaskCardEncourageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated and attached to this view first, because every findViewById below
     * looks inside that inflated layout.
     */
    public StudyTaskCardEncourageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_plan_detail_live_task_card_encourage, this, true);
        ivCardIcon = findViewById(R.id.iv_card_icon);
        tvCardName = findViewById(R.id.tv_card_name);
        segmentedBarView = findViewById(R.id.pro_view);
        tvCardProgressTips = findViewById(R.id.tv_card_progress_tips);
        ivCardUnable = findViewById(R.id.iv_card_unable);
        tvCardCheck = findViewById(R.id.tv_check_card);
        // Opens the card page straight from the task action's target in portrait (false), then
        // sends the click event with five identifiers taken from the plan; it reads the fields set
        // in initViewData.
        tvCardCheck.setOnClickListener(new OnUnDoubleClickListener(2000) {
            @Override
            public void onUnDoubleClick(View v) {
                OtherModuleEnter.openCardActivity(mContext, studyTask.getAction().getTarget(), false);
                Map<String, String> loingmap = new HashMap<>();
                loingmap.put("class_id", planDetailInfo.getClassId());
                loingmap.put("course_id", planDetailInfo.getCourseId());
                loingmap.put("grade_id", planDetailInfo.getGradeId());
                loingmap.put("plan_id", planDetailInfo.getPlanId());
                loingmap.put("subject_id", planDetailInfo.getSubjectId());
                XrsBury.clickBury4id("click_03_140_002", loingmap);
            }
        });
        lottieView = findViewById(R.id.lottie_view);
        lottieView.setOnClickListener(new OnUnDoubleClickListener(2000) {
            @Override
            public void onUnDoubleClick(View v) {
                // Builds the request from the plan's student-course id, plan id and catalog, and
                // then sends it; the result arrives through onRequestSuccess or onRequestFailure
                // below.
                CardRequest cardRequest = new CardRequest();
                cardRequest.setStuCouId(planDetailInfo.getStuCouId());
                cardRequest.setPlanId(planDetailInfo.getPlanId());
                cardRequest.setCatalogId(planDetailInfo.getCatalog());
                DataManager.getInstance().getCardUrl(cardRequest, StudyTaskCardEncourageView.this);
                // Sends the same five identifiers as the check button, but with a different event
                // id, so the two taps can be told apart.
                Map<String, String> loingmap = new HashMap<>();
                loingmap.put("class_id", planDetailInfo.getClassId());
                loingmap.put("course_id", planDetailInfo.getCourseId());
                loingmap.put("grade_id", planDetailInfo.getGradeId());
                loingmap.put("plan_id", planDetailInfo.getPlanId());
                loingmap.put("subject_id", planDetailInfo.getSubjectId());
                XrsBury.clickBury4id("click_03_140_001", loingmap);
            }
        });
    }

    /**
     * Keeps references to both objects for the click handlers and callbacks, and fills in the
     * icon, name, button text and status text before choosing which control to show. The same
     * circle drawable is used both while the icon loads and when it fails to load.
     */
    public void initViewData(PlanDetailInfo planDetailInfo, StudyTask studyTask) {
        this.studyTask = studyTask;
        this.planDetailInfo = planDetailInfo;
        ImageLoader.with(ContextUtil.getContext()).placeHolder(R.drawable.shape_circle_color_e7e8eb).error(R.drawable.shape_circle_color_e7e8eb).load(studyTask.getTaskIcon()).into(ivCardIcon);
        tvCardName.setText(studyTask.getName());
        tvCardCheck.setText(studyTask.getButtonText());
        tvCardProgressTips.setText(studyTask.getStatusName());
        // Compares status strings. A value other than "1", "2" or "3" matches no case, so each
        // control keeps the visibility it had before, whether from the layout or from an earlier
        // call on a reused view.
        switch (studyTask.getStatus()) {
            case "1":
                // 显示进度条
                tvCardCheck.setVisibility(View.GONE);
                ivCardUnable.setVisibility(View.GONE);
                lottieView.setVisibility(View.GONE);
                segmentedBarView.setVisibility(View.VISIBLE);
                break;
            case "2":
                // 播放可领取动画
                tvCardCheck.setVisibility(View.GONE);
                ivCardUnable.setVisibility(View.GONE);
                segmentedBarView.setVisibility(View.GONE);
                lottieView.setVisibility(View.VISIBLE);
                lottieView.setImageAssetsFolder("card_encourage_lottie/images");
                lottieView.setAnimation("card_encourage_lottie/data.json");
                // REVERSE together with INFINITE plays the animation forward, then backward, over
                // and over without stopping.
                lottieView.setRepeatMode(LottieDrawable.REVERSE);
                lottieView.setRepeatCount(LottieDrawable.INFINITE);
                lottieView.playAnimation();
                break;
            case "3":
                // 显示查看按钮
                tvCardCheck.setVisibility(View.VISIBLE);
                ivCardUnable.setVisibility(View.GONE);
                lottieView.setVisibility(View.GONE);
                segmentedBarView.setVisibility(View.GONE);
                break;
        }
        // Runs for every status, even when the ring is hidden. If a count is not a whole number,
        // parseInt throws NumberFormatException. For example, finishNum "3" and totalNum "5" give
        // a progress of 3 with a maximum of 5.
        segmentedBarView.setProgress(Integer.parseInt(studyTask.getFinishNum()));
        segmentedBarView.setMax(Integer.parseInt(studyTask.getTotalNum()));
    }

    @Override
    public void onRequestSuccess(String url) {
        // Only the exact string "1" opens the card in landscape; any other value, including null,
        // opens it in portrait.
        boolean isLandscape = "1".equals(studyTask.getAction().getScreenOrientation());
        OtherModuleEnter.openCardActivity(mContext, url, isLandscape);
    }

    @Override
    public void onRequestFailure(String errorMsg) {
        // Shows the failure message exactly as it was received.
        XesToastUtils.showToast( errorMsg);
    }
}
