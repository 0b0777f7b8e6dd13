/*
 * Overrides the layout switching of its parent so that audit rooms use fixed aspect ratios. The
 * PPT anchor is 16:9 for the 1v6, 1v6-pad and half-body cases, and the PPT and student header
 * anchors are 4:3 for triple-screen. Each 1v6 variant funnels into change1v6UiConstrainTo1v6 or
 * changeUiConstrain2ThreeScreen. Each method looks up its anchor views through the activity
 * provider and writes new ConstraintLayout ratios back to them.
 */
package com.evrirex.base.live.framework.live.controller;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.interfaces.ILiveActivityProvider;
import com.evrirex.base.liveframework.R;

/**
 * 审计场景的UI管理：
 * 1v6与半身模式下PPT按16:9处理，三分屏按4:3处理
 */
public class AuditLiveUIManager extends LiveUIManager {

	public AuditLiveUIManager(ILiveActivityProvider activityProvider) {
		super(activityProvider);
	}

	@Override
	protected void change1v6UiConstrainTo1v6() {
		// Views are looked up again on each call rather than cached; the cast assumes each anchor
		// sits in a ConstraintLayout, otherwise it throws ClassCastException.
		View mPPTAnchorPoint = activityProvider.findViewById4Activity(R.id.live_ppt_canvas_anchor_point);
		ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mPPTAnchorPoint.getLayoutParams();
		layoutParams.dimensionRatio = "16:9";
		// Setting the params back is what requests a new layout pass; changing dimensionRatio on
		// the object alone would not.
		mPPTAnchorPoint.setLayoutParams(layoutParams);
	}

	@Override
	protected void change1v6UiConstrainTo1v6Pad() {
		change1v6UiConstrainTo1v6();
	}

	@Override
	protected void change1v6UiConstrain2HalfBody() {
		change1v6UiConstrainTo1v6();
	}

	@Override
	protected void change1v6UiConstrain2ThreeScreen() {
		// The ratio argument is passed as null, and the override below ignores it and always
		// applies 4:3.
		changeUiConstrain2ThreeScreen(null);
	}

	@Override
	protected void changeUiConstrain2HalfBody() {
		View mPPTAnchorPoint = activityProvider.findViewById4Activity(R.id.live_ppt_canvas_anchor_point);
		View mTeacherHeaderAnchorPoint = activityProvider.findViewById4Activity(R.id.live_teacher_header_anchor_point);
		View mStudentHeaderAnchorPoint = activityProvider.findViewById4Activity(R.id.live_student_header_anchor_point);

		ConstraintLayout.LayoutParams pptLayoutParam = (ConstraintLayout.LayoutParams) mPPTAnchorPoint.getLayoutParams();
		pptLayoutParam.dimensionRatio = "16:9";
		mPPTAnchorPoint.setLayoutParams(pptLayoutParam);

		// The teacher header is hidden here and made visible again only in
		// changeUiConstrain2ThreeScreen, so the two switches must stay paired.
		mTeacherHeaderAnchorPoint.setVisibility(View.GONE);
		ConstraintLayout.LayoutParams studentLayoutParam = (ConstraintLayout.LayoutParams) mStudentHeaderAnchorPoint.getLayoutParams();
		studentLayoutParam.dimensionRatio = "16:9";
		mStudentHeaderAnchorPoint.setLayoutParams(studentLayoutParam);
	}

	@Override
	protected void changeUiConstrain2ThreeScreen(String ratio) {
		View mPPTAnchorPoint = activityProvider.findViewById4Activity(R.id.live_ppt_canvas_anchor_point);
		View mTeacherHeaderAnchorPoint = activityProvider.findViewById4Activity(R.id.live_teacher_header_anchor_point);
		View mStudentHeaderAnchorPoint = activityProvider.findViewById4Activity(R.id.live_student_header_anchor_point);

		ConstraintLayout.LayoutParams pptLayoutParam = (ConstraintLayout.LayoutParams) mPPTAnchorPoint.getLayoutParams();
		pptLayoutParam.dimensionRatio = "4:3";
		mPPTAnchorPoint.setLayoutParams(pptLayoutParam);

		mTeacherHeaderAnchorPoint.setVisibility(View.VISIBLE);
		ConstraintLayout.LayoutParams studentLayoutParam = (ConstraintLayout.LayoutParams) mStudentHeaderAnchorPoint.getLayoutParams();
		studentLayoutParam.dimensionRatio = "4:3";
		mStudentHeaderAnchorPoint.setLayoutParams(studentLayoutParam);
	}
}
