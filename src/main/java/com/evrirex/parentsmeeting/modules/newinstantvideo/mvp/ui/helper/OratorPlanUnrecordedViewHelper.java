/*
 * Fills and drives the start screen of a speaking task that has not been recorded yet. onCreate
 * looks up views in the host activity and attaches listeners. setData fills them from an
 * OrationPlanEntity, and the record button forwards to the page's recordVideo. When the entity's
 * isActive flag is "1", the layout is restyled and the record tap only proceeds if isCanSubmit is
 * "1". An optional audio prompt plays through a player that is created once and given to the play
 * view; the play view is paused in onPause and released in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.manager.NewinstantvideoPlayerManager;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorBuryUtil;
import com.evrirex.parentsmeeting.modules.newinstantvideo.view.NewInstantVideoPlayAndProgressView;
import com.evrirex.parentsmeeting.widget.PhotoDetailActivity;

/**
 * Describe: 多维活动口语开始页面
 */
public class OratorPlanUnrecordedViewHelper extends OratorBaseViewHelper<OratorPlanPage> {
    private View viewRoot;
    private ConstraintLayout constraintBg;
    private Space marginSpace;
    private ScrollView scrollLayout;
    private RelativeLayout recordTipLayout;
    private TextView recordTv;
    private TextView tvPageTitle;
    private TextView tvTaskTitle;
    private TextView tvTaskDesc;
    private ImageView ivTaskImage;
    private ViewGroup vgRecordAction;
    private NewInstantVideoPlayAndProgressView playView;
    private TextView tvIdeas;

    /**
     * Audio address taken from the task info on the latest setData call.
     */
    private String audio;
    /**
     * Created only on the first setData call that carries audio. Later calls reuse it and pass
     * only the new address to the play view.
     */
    private SimpleExoPlayer mPlayer;
    /**
     * Last non-null entity passed to setData. isActive and the click handlers read it, so before
     * any data arrives the record tap goes straight to recordVideo.
     */
    private OrationPlanEntity data;
    /**
     * Stays null until setBuryParams is called. The click events pass it to clickBuryNew as it is.
     */
    private OratorParams oratorParams;
    @Override
    public void onCreate(OratorPlanPage page) {
        super.onCreate(page);
        // bindView must run before bindListener because the listeners are attached to the views it
        // looks up. If a view id is missing, bindListener throws a NullPointerException.
        bindView();
        bindListener();
    }
    public void setData(OrationPlanEntity data) {
        // Null input is ignored and any previously set entity is kept.
        if (data == null) {
            return;
        }
        this.data = data;
        // Active mode restyles the screen: a new background, a taller title image, the tip row
        // moved above the scroll area, and a hidden page title.
        if (isActive()) {
            OratorBuryUtil.showBury("show_mwhd_01_01");
            viewRoot.setBackgroundColor(Color.parseColor("#88DEFB"));
            if (constraintBg != null) {
                constraintBg.setBackgroundResource(R.drawable.orator_unrecod_title_mwhd_bg);
                ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) constraintBg.getLayoutParams();
                // The ratio is width to height, so the title background becomes slightly taller
                // than it is wide.
                param.dimensionRatio = "750:824";
                constraintBg.setLayoutParams(param);
            }
            if (marginSpace != null) {
                ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) marginSpace.getLayoutParams();
                param.bottomMargin = XesDensityUtils.dp2px(92f);
                marginSpace.setLayoutParams(param);
            }
            if (scrollLayout != null) {
                scrollLayout.setBackgroundResource(R.drawable.orator_bg_round_16_ffffffff);
            }
            if (recordTipLayout != null && scrollLayout != null) {
                ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) recordTipLayout.getLayoutParams();
                // Anchors the tip row's bottom to the scroll area's top. Setting topToTop to -1
                // (unset in ConstraintLayout) clears the old top constraint so the two do not
                // conflict.
                param.bottomToTop = R.id.scroll_layout;
                param.topToTop = -1;
                param.bottomMargin = XesDensityUtils.dp2px(10f);
                recordTipLayout.setLayoutParams(param);
            }
            if (recordTv != null) {
                recordTv.setTextColor(Color.parseColor("#333333"));
            }

            // The page title is hidden only in active mode; its text is still set below either
            // way.
            tvPageTitle.setVisibility(View.GONE);
        }
        tvPageTitle.setText(TextUtils.isEmpty(data.getTitle()) ? "" : data.getTitle());

        // For example, sort name "A" and plan name "B" give "A B". If both are empty the result is
        // " ", which TextUtils.isEmpty treats as non-empty, so the title view stays visible.
        String title = (TextUtils.isEmpty(data.getPlanSortName()) ? "" : data.getPlanSortName())
                + " " + (TextUtils.isEmpty(data.getPlanName()) ? "" : data.getPlanName());
        // Requires getTaskInfo() to be non-null; this method reads it without checking.
        String desc = TextUtils.isEmpty(data.getTaskInfo().getDescription()) ? "" : data.getTaskInfo().getDescription();
        tvTaskTitle.setText(title);
        tvTaskDesc.setText(desc);
        tvTaskTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvTaskDesc.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);

        if (TextUtils.isEmpty(data.getTaskInfo().getTask_url())) {
            ivTaskImage.setVisibility(View.GONE);
        } else {
            ImageLoader.with(mPage.getContext()).load(data.getTaskInfo().getTask_url()).into(ivTaskImage);
            ivTaskImage.setVisibility(View.VISIBLE);
        }

        String ideas = data.getTaskInfo().getIdeas();
        // Visibility is based on the raw ideas value before the heading is added. A null value
        // becomes the text "解题思路:\nnull", but the view is already hidden.
        tvIdeas.setVisibility(TextUtils.isEmpty(ideas) ? View.GONE : View.VISIBLE);
        ideas = "解题思路:\n" + ideas;
        SpannableString spanIdeas = new SpannableString(ideas);
        StyleSpan span = new StyleSpan(android.graphics.Typeface.BOLD);
        // Bolds indices 0 to 3, the four heading characters before the colon. Inclusive flags let
        // text inserted at either edge of the span take the bold style too.
        spanIdeas.setSpan(span, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvIdeas.setText(spanIdeas);
        audio = data.getTaskInfo().getAudio();
        // With no audio the play view is hidden. Otherwise the shared player is bound to the view
        // with the current address.
        if (TextUtils.isEmpty(audio)) {
            playView.setVisibility(View.GONE);
        } else {
            if (null == mPlayer) {
                mPlayer = NewinstantvideoPlayerManager.getmInstance().startWithSpeed(mPage.getContext(), audio, 1f, 1f, 0L);
            }
            playView.setPlayer(mPlayer, audio);
        }
    }
    public void hide(){
        // INVISIBLE keeps the root's layout space, unlike GONE.
        viewRoot.setVisibility(View.INVISIBLE);
    }
    public void show(){
        viewRoot.setVisibility(View.VISIBLE);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pauses the audio prompt so it does not keep playing while the page is in the background.
        if (playView != null) {
            playView.pauseVoice();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses first, then releases the play view's player.
        if (playView != null) {
            playView.pauseVoice();
            playView.relasePlayer();
        }
    }
    private void bindListener() {
        vgRecordAction.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (isActive()) {
                    //点击：立即开始录制
                    OratorBuryUtil.clickBury("click_mwhd_01_02");
                }
                OratorBuryUtil.clickBuryNew("click_03_124_001", oratorParams);
                UmsAgentManager.umsAgentDebug(mPage.getContext(), "yjjRecordNowStart", "");
                // Blocks recording only when the entity is loaded, in active mode and isCanSubmit
                // is not exactly "1". For example, isActive "1" with isCanSubmit "0" shows the
                // reason toast and returns, so neither recordVideo nor the end debug event runs.
                // When not active, the tap always records.
                if (isActive() && data != null && !TextUtils.equals(data.getIsCanSubmit(), "1")) {
                    XesToastUtils.showToast(data.getNoCanSubmitReason());
                    return;
                }
                mPage.recordVideo();
                UmsAgentManager.umsAgentDebug(mPage.getContext(), "yjjRecordNowEnd", "");
            }
        });
        // 防止点击透传到底部
        viewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivTaskImage.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Ignores taps until there is task info with an image address.
                if (data == null || data.getTaskInfo() == null || TextUtils.isEmpty(data.getTaskInfo().getTask_url())) {
                    return;
                }
                // Opens the image full-screen on a black background.
                PhotoDetailActivity.openPhotoDetailActivity(mPage.getContext(), data.getTaskInfo().getTask_url(), Color.BLACK);
            }
        });
    }
    private void bindView() {
        viewRoot = findViewById(R.id.orator_layout_plan_unrecorded_root);
        constraintBg = findViewById(R.id.orator_layout_plan_unrecorded_title_ll);
        scrollLayout = findViewById(R.id.scroll_layout);
        marginSpace = findViewById(R.id.margin_space);
        recordTipLayout = findViewById(R.id.orator_activity_plan_title_rl);
        recordTv = findViewById(R.id.orator_plan_task_record_tv);
        tvPageTitle = findViewById(R.id.orator_layout_plan_unrecorded_title_tv);
        tvTaskTitle = findViewById(R.id.orator_layout_plan_task_title);
        tvTaskDesc = findViewById(R.id.orator_layout_plan_task_desc);
        ivTaskImage = findViewById(R.id.orator_layout_plan_task_image);
        vgRecordAction = findViewById(R.id.orator_layout_plan_unrecorded_record_ll);
        playView = findViewById(R.id.orator_layout_plan_task_audio);
        tvIdeas = findViewById(R.id.orator_layout_plan_task_ideas);

        playView.setOnClickPlayBt(new NewInstantVideoPlayAndProgressView.OnClickPlayListener() {
            @Override
            public void onClick() {
                // Logs the event only if the view reports that it is playing at the moment this
                // callback runs.
                if (playView.isPalying()) {
                    OratorBuryUtil.clickBuryNew("click_03_124_003", oratorParams);
                }
            }
        });
    }
    private <V extends View> V findViewById(@IdRes int id) {
        // The cast means the page's context must be an Activity; any other context throws a
        // ClassCastException.
        return ((Activity) mPage.getContext()).findViewById(id);
    }
    public void setBuryParams(OratorParams oratorParams){
        // Should be called before the user taps, otherwise click events carry null parameters.
        this.oratorParams = oratorParams;
    }
    private boolean isActive() {
        // True only when data is loaded and its flag is exactly "1". Null or any other value
        // counts as inactive.
        return data != null && TextUtils.equals(data.getIsActive(), "1");
    }
}
