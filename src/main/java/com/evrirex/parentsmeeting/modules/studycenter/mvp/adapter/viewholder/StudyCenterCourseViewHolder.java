/*
 * Binds one course entry of the study center list to a card: a title with an optional text badge,
 * a duration line, two marker images, a row of teacher portraits and a live-status strip.
 * onBindData stores the entity in mCourseInfo and then runs the setters one after another. The
 * click handlers read mCourseInfo when tapped, not when bound. The strip branches on the prompt
 * type and may load a remote icon asynchronously; mIconRequestId, raised once per setLiveStatus
 * call, lets late image callbacks from an earlier bind be dropped. Taps go to a MoudleActionMgr
 * action, to the record listener for expired courses of type "2", or to
 * PlanLiveVideoTransferActivity with the course serialized as JSON.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.viewholder;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PromptEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.TeacherInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.OnStartRefreshListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.RecordItemClickListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanLiveVideoTransferActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.RealVericalImageSpanImageSpan;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.ui.widget.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyCenterCourseViewHolder extends StudyCenterBaseViewHolder<CourseInfo> {

    // 课程名称
    public TextView tvTitle;
    // 数据说明
    public TextView tvDataDescription;
    //老师信息
    public LinearLayout llTeacherInfos;
    //是否有退款
    public ImageView ivImageUndo;
    //课程是否是新
    public ImageView ivIsNewCourse;
    /**
     * 课程状态
     */
    public View rlCourseStatusLive;
    public TextView tvCourseStatusText;   //是正在直播
    public TextView tvCourseStatusBtn;    //点击进直播间
    public View llCourseStatus;
    public LottieAnimationView ivLivingIcon;  //直播中图标
    public CourseInfo mCourseInfo;
    /**
     * May be null; expired type "2" taps reach it only when it is set, and otherwise show the
     * expired toast.
     */
    private RecordItemClickListener listener;
    // Incremented on every bind, so icon loads started for an earlier bind are ignored.
    private int mIconRequestId;

    public StudyCenterCourseViewHolder(View itemView, Activity context, RecordItemClickListener onRecordItemClickLister) {
        super(itemView, context);
        listener = onRecordItemClickLister;
    }

    /**
     * Returns the inherited field; the item click handler reads it at tap time, so a listener set
     * after binding still takes effect.
     */
    @Override
    public OnStartRefreshListener getOnStartRefreshListener() {
        return onStartRefreshListener;
    }

    @Override
    public void setOnStartRefreshListener(OnStartRefreshListener onStartRefreshListener) {
        this.onStartRefreshListener = onStartRefreshListener;
    }

    @Override
    public void initViews(View view) {
        tvTitle = view.findViewById(R.id.tv_course_title);
        tvDataDescription = view.findViewById(R.id.tv_course_data_description);
        llTeacherInfos = view.findViewById(R.id.ll_course_teacher_info);
        ivImageUndo = view.findViewById(R.id.iv_study_center_img_undo);
        ivIsNewCourse = view.findViewById(R.id.iv_study_isnewcourse);
        rlCourseStatusLive = view.findViewById(R.id.rl_course_status_live);
        tvCourseStatusText = (TextView) view.findViewById(R.id.tv_course_status_live);
        tvCourseStatusBtn = (TextView) view.findViewById(R.id.tv_course_live_btn);
        llCourseStatus = view.findViewById(R.id.ll_living_icon);
        ivLivingIcon = view.findViewById(R.id.iv_course_living);
    }

    @Override
    public void onBindData(int position, CourseInfo entity) {
        // A null entity leaves the views and mCourseInfo from the previous bind unchanged.
        if (entity == null) {
            return;
        }
        this.mCourseInfo = entity;
        setCourseName();
        //数据说明
        setDescription();
        //老师信息
        setTeacherInfos();
        //是否直播
        setLiveStatus();
        //点击事件
        setItemClickListener(position);
    }

    /**
     * 点击事件
     */
    private void setItemClickListener(int position) {

        // A new listener replaces the old one on each bind, so the captured position is always
        // that of the latest bind.
        itemView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Example: isExpired "1" with type "2" and a listener calls onItemClick; isExpired
                // "1" with any other type, or with no listener, only shows the toast and reports
                // nothing.
                if ("1".equals(mCourseInfo.getIsExpired())) {
                    if ("2".equals(mCourseInfo.getType()) && listener != null) {
                        listener.onItemClick(position, mCourseInfo);
                    } else {
                        //课程过期
                        Toast.makeText(mContext, R.string.course_is_expired, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The action gets {"courseId": ...} as its parameter string; if put throws,
                    // the trace is printed and the action still starts with whatever the object
                    // holds.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("courseId", mCourseInfo.getCourseId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MoudleActionMgr.start(mCourseInfo.getAction(), mContext, object.toString());
                    //点击刷新课程状态
                    if ("14".equals(mCourseInfo.getType()) && onStartRefreshListener != null) {
                        onStartRefreshListener.onStartRefresh();
                    }

                    //上课数据统计-课程item点击
                    BuryUtil.click(R.string.click_03_92_002, mCourseInfo.getType(), mCourseInfo.getCourseId(), mCourseInfo.getSubjectId(),
                            mCourseInfo.getCourseStatus(), UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
                    // Clearing the flag on the entity as well as hiding the badge keeps it hidden
                    // when the same entity is bound again.
                    ivIsNewCourse.setVisibility(View.INVISIBLE);
                    mCourseInfo.setIsNewCourse("0");
                }
            }
        });
    }

    /**
     * Always prefixes the course name with a space. With icon text, "xk " gets an image span over
     * its first two characters, so the title reads badge, the trailing space, then " name";
     * without icon text the plain spaced name is shown.
     */
    private void setCourseName() {
        SpannableStringBuilder tag = null;
        String iconText = mCourseInfo.getIconText();
        String title = " " + mCourseInfo.getCourseName();
        if (!TextUtils.isEmpty(iconText)) {
            tag = new SpannableStringBuilder();
            // The badge is drawn from the icon text with two fixed colors.
            Drawable drawable = BusinessUtils.createDrawable(iconText, Color.parseColor("#DCAF80"), Color.parseColor("#FFFFFF"));
            RealVericalImageSpanImageSpan imgSpan = new RealVericalImageSpanImageSpan(drawable);

            SpannableString sp = new SpannableString("xk ");
            // The span covers indices 0 to 2, the "xk" characters, leaving the final space as
            // plain text.
            sp.setSpan(imgSpan, 0, sp.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tag.append(sp);
        }
        if (tag == null) {
            tvTitle.setText(title);
        } else {
            if (!TextUtils.isEmpty(title)) {
                tag.append(title);
            }
            tvTitle.setText(tag);
        }
    }

    /**
     * 设置数据说明
     */
    private void setDescription() {
        tvDataDescription.setText(mCourseInfo.getShowDuration());
        String isReturn = mCourseInfo.getIsReturn();
        // Example: isReturn "0" shows the image; empty or "1" hides it with GONE.
        if (TextUtils.isEmpty(isReturn) || "1".equals(isReturn)) {
            ivImageUndo.setVisibility(View.GONE);
        } else {
            ivImageUndo.setVisibility(View.VISIBLE);
        }

        String isNewCourse = mCourseInfo.getIsNewCourse();
        // The badge shows only for exactly "1"; INVISIBLE keeps its layout space, so the row does
        // not shift.
        if (TextUtils.isEmpty(isNewCourse) || !"1".equals(isNewCourse)) {
            ivIsNewCourse.setVisibility(View.INVISIBLE);
        } else {
            ivIsNewCourse.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 设置老师信息
     */
    private void setTeacherInfos() {
        // Holders are reused, so old teacher rows are removed first; without it each rebind would
        // append another set.
        llTeacherInfos.removeAllViews();
        if (mCourseInfo.getTeachers() != null) {
            for (int i = 0; i < mCourseInfo.getTeachers().size(); i++) {
                TeacherInfo teacherInfo = mCourseInfo.getTeachers().get(i);
                // Inflated with a null parent, so the view has no layout params until addView;
                // adding it first makes the parent create LinearLayout params that the cast below
                // relies on.
                RelativeLayout viewItem = (RelativeLayout) LayoutInflater.from(ContextUtil.getContext())
                        .inflate(R.layout.view_my_course_teacher_name_and_portrait, null);
                llTeacherInfos.addView(viewItem);
                // Every teacher after the first gets a left gap of 12dp on tablets and 8dp
                // otherwise.
                if (i != 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewItem.getLayoutParams();
                    layoutParams.setMargins(XesDensityUtils.dp2px(DeviceUtils.isTablet(mContext) ? 12 : 8), 0, 0, 0);
                    viewItem.setLayoutParams(layoutParams);
                }
                CircleImageView teacherPortrait = viewItem.findViewById(R.id.civ_portrait);
                TextView tvTeacherTitle = viewItem.findViewById(R.id.tv_title);
                TextView tvTeacherTeachSubject = viewItem.findViewById(R.id.tv_content);
                // The default head shows while loading and on failure, so a row never keeps the
                // previous teacher's portrait.
                ImageLoader.with(ContextUtil.getContext())
                        .load(teacherInfo.getImgUrl())
                        .placeHolder(R.drawable.ic_default_head_square)
                        .error(R.drawable.ic_default_head_square)
                        .scaleType(ImageView.ScaleType.CENTER_CROP)
                        .into(teacherPortrait);
                tvTeacherTitle.setText(teacherInfo.getTitle());
                tvTeacherTeachSubject.setText(teacherInfo.getContent());
            }
        }
    }

    /**
     * 直播状态
     */
    private void setLiveStatus() {
        // Raised before any early return, so icon loads from an earlier bind are ignored even when
        // this bind hides the strip.
        mIconRequestId++;
        PromptEntity prompt = mCourseInfo.getPrompt();
        // A course without a prompt hides the whole strip.
        if (prompt == null) {
            rlCourseStatusLive.setVisibility(View.GONE);
            return;
        } else {
            rlCourseStatusLive.setVisibility(View.VISIBLE);
        }
        String type = prompt.getType();
        // Types "1" and "5" show text only, with no live icon and no button; "5" uses orange text,
        // "1" blue.
        if ("1".equals(type) || "5".equals(type)) {// 上课时间,海娃
            tvCourseStatusBtn.setVisibility(View.GONE);
            llCourseStatus.setVisibility(View.GONE);
            tvCourseStatusText.setVisibility(View.VISIBLE);
            if ("5".equals(type)) {
                tvCourseStatusText.setTextColor(mContext.getResources().getColor(R.color.studycenter_color_ff8f10));
            } else {
                tvCourseStatusText.setTextColor(mContext.getResources().getColor(R.color.color_FF2987FD));
            }
            // Course type "14" or prompt type "5" uses the remote icon from the prompt; only type
            // "1" on other courses uses the local next-course drawable, with a tablet variant.
            if ("14".equals(mCourseInfo.getType())) {
                setTvCourseStatusText(prompt.getIconUrl());
            } else if ("5".equals(type)) {
                setTvCourseStatusText(prompt.getIconUrl());
            } else {
                int drawableResource = R.drawable.study_next_course_icon;
                if (DeviceUtils.isTablet(mContext)) {
                    drawableResource = R.drawable.study_next_course_tablet_1_5_icon;
                }
                tvCourseStatusText.setCompoundDrawablesWithIntrinsicBounds(drawableResource, 0, 0, 0);
            }
        } else if ("2".equals(type)) { //直播中
            llCourseStatus.setVisibility(View.VISIBLE);
            tvCourseStatusText.setVisibility(View.VISIBLE);
            tvCourseStatusText.setTextColor(mContext.getResources().getColor(R.color.studycenter_color_eb002a));
            ivLivingIcon.setImageAssetsFolder("live_course_lottie/images");
            ivLivingIcon.setAnimation("live_course_lottie/data.json");
            ivLivingIcon.setRepeatMode(ValueAnimator.REVERSE);
            ivLivingIcon.setRepeatCount(ValueAnimator.INFINITE);
            ivLivingIcon.playAnimation();
            tvCourseStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (TextUtils.isEmpty(prompt.getButton())) { //进入直播间
                tvCourseStatusBtn.setVisibility(View.GONE);
            } else {
                // The button exposure is reported on every bind that shows it, not only once.
                BuryUtil.show(R.string.show_03_92_011, UserBll.getInstance().getMyUserInfoEntity().getGradeCode(),
                        mCourseInfo.getSubjectId(), UserBll.getInstance().getMyUserInfoEntity().getRole(),
                        prompt.getButton(), prompt.getPlanId());
                tvCourseStatusBtn.setVisibility(View.VISIBLE);
                tvCourseStatusBtn.setText(prompt.getButton());
                // Background and text colour are set again here because the ended state restyles
                // the same recycled button.
                tvCourseStatusBtn.setBackgroundResource(R.drawable.shape_corners_45dp_solid_eb002a);
                tvCourseStatusBtn.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFF));
                tvCourseStatusBtn.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        // jumpType 1 starts the course action; any other value goes through the
                        // video permission check.
                        if (mCourseInfo.getJumpType() == 1) { //action
                            MoudleActionMgr.start(mCourseInfo.getAction(), mContext, null);
                        } else {
                            // jumpLiveVideo runs when canSeeVideo returns true, and also from the
                            // callback when it reports selected true, after the mobile-network
                            // alert setting is turned off.
                            if (AppBll.getInstance().canSeeVideo(new AppBll.OnSelectListener() {
                                @Override
                                public void onSelect(boolean selected) {
                                    if (selected) {
                                        AppBll.getInstance().getAppInfoEntity().setNotificationMobileAlert(false);
                                        jumpLiveVideo();
                                    }
                                }
                            })) {
                                jumpLiveVideo();
                            }
                        }
                    }
                });
            }
        } else if ("3".equals(type)) { //直播结束
            // Ended state keeps the same animation as the live state.
            llCourseStatus.setVisibility(View.VISIBLE);
            tvCourseStatusText.setVisibility(View.VISIBLE);
            tvCourseStatusText.setTextColor(mContext.getResources().getColor(R.color.studycenter_color_eb002a));
            ivLivingIcon.setImageAssetsFolder("live_course_lottie/images");
            ivLivingIcon.setAnimation("live_course_lottie/data.json");
            ivLivingIcon.setRepeatMode(ValueAnimator.REVERSE);
            ivLivingIcon.setRepeatCount(ValueAnimator.INFINITE);
            ivLivingIcon.playAnimation();
            tvCourseStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (TextUtils.isEmpty(prompt.getButton())) {
                tvCourseStatusBtn.setVisibility(View.GONE);
            } else {
                // The button is shown as grey plain text with no background and no click listener,
                // replacing any listener left from a live bind.
                tvCourseStatusBtn.setVisibility(View.VISIBLE);
                tvCourseStatusBtn.setText(prompt.getButton());
                tvCourseStatusBtn.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
                tvCourseStatusBtn.setBackgroundResource(0);
                tvCourseStatusBtn.setOnClickListener(null);
            }
        } else if ("4".equals(type)) {//海娃回放
            // Type "4" shows grey text with the remote icon and no animation or button.
            tvCourseStatusBtn.setVisibility(View.GONE);
            llCourseStatus.setVisibility(View.GONE);
            tvCourseStatusText.setVisibility(View.VISIBLE);
            tvCourseStatusText.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
            setTvCourseStatusText(prompt.getIconUrl());
        } else {
            // Any other type hides the strip and returns before the tips are set.
            llCourseStatus.setVisibility(View.GONE);
            tvCourseStatusText.setVisibility(View.GONE);
            rlCourseStatusLive.setVisibility(View.GONE);
            return;
        }
        // Reached by every branch that keeps the strip visible.
        tvCourseStatusText.setText(prompt.getTips());
    }

    private void setTvCourseStatusText(String iconUrl) {
        // An empty URL clears the icon at once, with no load started.
        if (TextUtils.isEmpty(iconUrl)) {
            tvCourseStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            // Captured per load; a later setLiveStatus call raises mIconRequestId, so callbacks
            // from this load are then dropped.
            final int requestId = mIconRequestId;
            ImageLoader.with(mContext).load(iconUrl).asBitmap(new SingleConfig.BitmapListener() {
                @Override
                public void onSuccess(Drawable drawable) {
                    if (tvCourseStatusText == null || requestId != mIconRequestId) {
                        return;
                    }
                    ViewParent viewParent = tvCourseStatusText.getParent();
                    if (viewParent instanceof View) {
                        View view = (View) viewParent;
                        // Measuring with unspecified specs gives the parent's natural height even
                        // before layout has run.
                        view.measure(0, 0);
                        int viewHeight = view.getMeasuredHeight();
                        if (viewHeight != 0) {
                            float intrinsicWidth = drawable.getIntrinsicWidth();
                            float intrinsicHeight = drawable.getIntrinsicHeight();
                            // Scales the icon down to the parent height while keeping its aspect
                            // ratio. Example: parent 40 px, icon 90x60 gives width 90 * (40 / 60)
                            // = 60 and bounds 60x40; a 30 px tall icon keeps its own size.
                            if (intrinsicHeight > viewHeight) {
                                intrinsicWidth = intrinsicWidth * (viewHeight / intrinsicHeight);
                            }
                            intrinsicHeight = Math.min(intrinsicHeight, viewHeight);
                            drawable.setBounds(0, 0, (int) intrinsicWidth, (int) intrinsicHeight);
                            tvCourseStatusText.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            tvCourseStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        }
                    } else {
                        tvCourseStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }
                }

                @Override
                public void onFail() {
                    if (tvCourseStatusText == null || requestId != mIconRequestId) {
                        return;
                    }
                    // A failed load clears the icon so no stale drawable stays from an earlier
                    // bind.
                    tvCourseStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            });
        }
    }

    private void jumpLiveVideo() {
        // The whole course is passed as JSON in the "courseInfo" extra to the transfer activity.
        String courseInfoJson = JsonUtil.objectToJson(mCourseInfo);
        // 跳转到分发activity里面
        Intent intent = new Intent();
        intent.setClass(mContext, PlanLiveVideoTransferActivity.class);
        intent.putExtra("courseInfo", courseInfoJson);
        mContext.startActivity(intent);


        // Entering the live room clears the new-course badge and flag, as the item click does.
        ivIsNewCourse.setVisibility(View.INVISIBLE);
        mCourseInfo.setIsNewCourse("0");

        //我的课程直播中状态，直播中点击
        BuryUtil.click(R.string.click_03_92_011, UserBll.getInstance().getMyUserInfoEntity().getGradeCode(),
                mCourseInfo.getSubjectId(), mCourseInfo.getCourseId(), mCourseInfo.getCourseStatus(), mCourseInfo.getType(),
                UserBll.getInstance().getMyUserInfoEntity().getRole(),
                mCourseInfo != null && mCourseInfo.getPrompt() != null ? mCourseInfo.getPrompt().getButton() : "",
                mCourseInfo != null && mCourseInfo.getPrompt() != null ? mCourseInfo.getPrompt().getPlanId() : "", 
                UserBll.getInstance().getMyUserInfoEntity().getStuId());
    }

    /**
     * isShow 非空且不为 "0" 时返回 true
     */
    private boolean isBigClass(String isShow) {
        if (TextUtils.isEmpty(isShow) || "0".equals(isShow)) {
            return false;
        }
        return true;
    }

}
