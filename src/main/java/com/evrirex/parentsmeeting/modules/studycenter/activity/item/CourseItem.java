/*
 * Binds one course row of a study-center list: the course name with label badges in front of it, a
 * row of teacher avatars, a renewal button, a validity or status badge, and click handling that
 * opens a course page or a notice dialog. A single instance serves every row, so initView stores
 * the holder's subviews in fields and convert must follow it for the same holder. The shared
 * SpannableStringBuilder is cleared at the start of each convert. Only entities whose viewType is
 * 1 are drawn here, and click handlers cast the context to Activity, so it must be one.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.AllCourseListActivity;
import com.evrirex.parentsmeeting.modules.studycenter.activity.ExcellentCourseListOldActivity;
import com.evrirex.parentsmeeting.modules.studycenter.activity.RecordCourseDetailActivity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.ContinueReportInfoEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.CourseEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.LabelEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyCenterMainEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.TeacherInfoEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class CourseItem implements RItemViewInterface<CourseEntity> {
    /**
     * Holds the current entity's teacher list; it is cleared and refilled on each convert, so a
     * null list leaves it empty.
     */
    private final ArrayList<TeacherInfoEntity> teacherInfos;
    private final Context mContext;
    /**
     * 标签样式的SpannableStringBuilder
     */
    private final SpannableStringBuilder spannableStringBuilder;
    private View itemLayout;
    private TextView nameView;
    private LinearLayout imgsGroup;
    private TextView teacherNumView;
    private TextView quickEnterView;
    private Button continueReport;
    private TextView validateView;
    private ImageView returnView;
    private LayoutInflater mInflater;
    /**
     * 课程item
     *
     * @param context
     */
    public CourseItem(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        teacherInfos = new ArrayList<>();
        spannableStringBuilder = new SpannableStringBuilder();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.sc_course_item_service;
    }

    @Override
    public void initView(ViewHolder holder, int position) {

        // Each call overwrites the view fields with this holder's views, so convert writes into
        // whichever row was initialized last.
        itemLayout = holder.getConvertView().findViewById(R.id.service_item_layout);
        nameView = holder.getConvertView().findViewById(R.id.service_item_name);
        imgsGroup = holder.getConvertView().findViewById(R.id.service_item_teacher_imgs);
        teacherNumView = holder.getConvertView().findViewById(R.id.service_item_teacher_num);
        quickEnterView = holder.getConvertView().findViewById(R.id.service_item_quick_enter);
        continueReport = holder.getConvertView().findViewById(R.id.service_item_continue_report);
        validateView = holder.getConvertView().findViewById(R.id.service_item_validate);
        returnView = holder.getConvertView().findViewById(R.id.iv_sc_item_return);
    }

    @Override
    public boolean isShowView(CourseEntity item, int position) {

        // This item claims only entities whose viewType is 1.
        return item.viewType == 1;
    }

    @Override
    public void convert(ViewHolder holder, CourseEntity entity, int position) {

        // Clearing first keeps the previous row's badges and name out of this one; labels are
        // appended before the name so the badges lead the title.
        spannableStringBuilder.clear();
        //设置标签
        setLabels(entity.labels);

        spannableStringBuilder.append(entity.courseName);
        nameView.setText(spannableStringBuilder);

        ArrayList<TeacherInfoEntity> teachers = entity.teachers;
        teacherInfos.clear();
        if (teachers != null) {
            teacherInfos.addAll(teachers);
        }
        // The avatar row is rebuilt each bind by removing old children, so a recycled row never
        // keeps a previous course's teachers.
        if (teacherInfos != null && !teacherInfos.isEmpty()) {
            imgsGroup.setVisibility(View.VISIBLE);
            imgsGroup.removeAllViews();
            // The count text appears only above three teachers: teacherNum 5 shows the count
            // string with 5, while teacherNum 3 hides it. The avatar loop still draws every entry
            // in the list regardless of teacherNum.
            if (entity.teacherNum > 3) {
                teacherNumView.setVisibility(View.VISIBLE);
                teacherNumView.setText(mContext.getString(R.string.sc_course_teacher_num, entity.teacherNum));
            } else {
                teacherNumView.setVisibility(View.GONE);
            }
            for (int i = 0; i < teacherInfos.size(); i++) {
                TeacherInfoEntity info = teacherInfos.get(i);
                // Inflated without a parent, so explicit wrap-content LinearLayout params are set;
                // every avatar after the first gets a 10dp left gap.
                View view = mInflater.inflate(R.layout.item_sc_course_teach_img, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    params.leftMargin = XesDensityUtils.dp2px(10.0F);
                }
                view.setLayoutParams(params);
                ImageView imageView = view.findViewById(R.id.civ_teacher_img);
                TextView tvIdentity = view.findViewById(R.id.tv_teacher_identity);
                tvIdentity.setVisibility(View.VISIBLE);
                TextView tvName = view.findViewById(R.id.tv_teacher_name);
                if(!TextUtils.isEmpty(info.name)){
                    String name = info.name;
                    // Names longer than three characters are cut to three plus an ellipsis, so a
                    // four-character name becomes its first three characters followed by "...".
                    if(info.name.length()>3){
                        name = info.name.substring(0,3)+"...";
                    }
                    tvName.setVisibility(View.VISIBLE);
                    tvName.setText(name);
                } else {
                    tvName.setVisibility(View.GONE);
                }
                // The type picks the identity label and the fallback avatar: 4 is tutor, 7 hides
                // the label and replaces the name text, 5 is foreign teacher, and any other value
                // uses the lecturer default.
                int pic = R.drawable.bg_main_default_head_image;
                if(info.type==4){
                    tvIdentity.setText("辅导");
                    pic = R.drawable.bg_tutor_default_head_imge;
                } else if (info.type==7){
                    tvIdentity.setVisibility(View.GONE);
                    // Overwrites any name set above; if the name was empty, tvName stays hidden
                    // even though its text changes.
                    tvName.setText("专属老师");
                    pic = R.drawable.bg_foreign_default_head_image;
                } else if(info.type==5){
                    tvIdentity.setText("外教");
                    pic = R.drawable.bg_foreign_default_head_image;
                } else {
                    tvIdentity.setText("授课");
                    pic = R.drawable.bg_main_default_head_image;
                }
                loadImage(imageView, info.imgUrl, pic);
                imgsGroup.addView(view);
            }
        } else {
            imgsGroup.setVisibility(View.GONE);
            teacherNumView.setVisibility(View.GONE);
        }

        // Renewal button: status 1 shows saleTime on a disabled grey button, status 2 shows an
        // enabled gradient button that opens renewal details, and any other status or a null info
        // hides it.
        ContinueReportInfoEntity continueInfo = entity.continueInfo;
        if(continueInfo!=null){
            if(continueInfo.status == 1 ){
                continueReport.setVisibility(View.VISIBLE);
                continueReport.setText(continueInfo.saleTime);
                continueReport.setBackgroundResource(R.drawable.shape_gradient_corners_dcdcdc);
                continueReport.setTextColor(UIUtil.getColor(R.color.COLOR_333333));
                continueReport.setEnabled(false);
            }else if(continueInfo.status == 2 ){
                continueReport.setVisibility(View.VISIBLE);
                // The exposure event is logged on every bind of a status-2 row, not only on its
                // first display.
                UmsAgentManager.umsAgentCustomerBusiness(mContext,mContext.getString(R.string.studycenter_1102007), new Object[0]);
                continueReport.setEnabled(true);
                continueReport.setText("立即续报");
                continueReport.setBackgroundResource(R.drawable.shape_gradient_corners_f13232_to_f0773c);
                continueReport.setTextColor(UIUtil.getColor(R.color.white));
                continueReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The target class and method are named as strings, with a parameter-type
                        // array of Context, String, String matching the context, classId and
                        // courseId passed in.
                        ReflexCenter.invokeMethodWithParams("com.evrirex.parentsmeeting.modules.xesmall.XesMallEnter",
                                "intentToContinueReportDetail", new Class[]{Context.class, String.class,String.class},
                                new Object[]{mContext, entity.classId, entity.courseId});
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }else {
                continueReport.setVisibility(View.GONE);
            }


        }else {
            continueReport.setVisibility(View.GONE);
        }
        String validDayText = entity.validDayText;

        // Badge priority: a live course hides the validity text and shows the returned badge only
        // when isReturn is set; otherwise an expired course shows the off-date badge; otherwise a
        // non-empty validDayText is shown; otherwise both are hidden.
        if (entity.isLive == StudyCenterMainEntity.VALUE_RIGHT) {
            validateView.setVisibility(View.GONE);
            if (entity.isReturn == StudyCenterMainEntity.VALUE_RIGHT) {
                returnView.setBackgroundResource(R.drawable.bg_studycenter_course_returned);
                returnView.setVisibility(View.VISIBLE);
            } else {
                returnView.setVisibility(View.GONE);

            }
        } else if (entity.isExpired ==
                StudyCenterMainEntity.VALUE_RIGHT) {
            validateView.setVisibility(View.GONE);
            returnView.setBackgroundResource(R.drawable.bg_studycenter_course_off_date);
            returnView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(validDayText)) {

            returnView.setVisibility(View.GONE);
            validateView.setVisibility(View.VISIBLE);
            validateView.setText(validDayText);
        } else {
            returnView.setVisibility(View.GONE);
            validateView.setVisibility(View.GONE);
        }

        // Frozen courses only open a notice dialog on click; no course page is opened.
        if (entity.beFrozen) {
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {

                    final VerifyCancelAlertDialog dialog =
                            new VerifyCancelAlertDialog(mContext, ((Activity) mContext).getApplication(), false, 3);
                    dialog.initInfo("对不起！本课程已被下线我们为您添加了替代课程在学习中心可以找到喔~  ").setVerifyShowText("我知道了")
                            .setVerifyBtnListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    dialog.cancelDialog();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                    dialog.showDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            // Copied into a final local for the listener, while the other values are read from the
            // final entity parameter at click time.
            final int subjectType = entity.subjectType;
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    XrsBury.clickBury(UIUtil.getString(R.string.study_click_03_01_014), "", "", "", "", "");
                    // The analytics event id depends on whether the host screen is the full course
                    // list.
                    if (mContext instanceof AllCourseListActivity) {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1102002), new Object[0]);
                    } else {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1101002), new Object[0]);
                    }
                    // Live courses route by subjectType: 1 opens detail type 1, 2 opens the
                    // excellent list, and any other value opens detail type 3. Non-live courses
                    // with isExpired 0 open the record detail with mode 2 when isOnce is 1, else
                    // 0. Any other course only logs the click.
                    if (entity.isLive == StudyCenterMainEntity.VALUE_RIGHT) {
                        if (subjectType == 1) {
                            openCourseDetailActivity(entity.stuCouId, entity.courseId, null,
                                    entity.courseName, null, 1);
                        } else if (subjectType == 2) {
                            ExcellentCourseListOldActivity.openExcellentListActivity(mContext, entity.stuCouId, entity.courseId, entity.courseName);
                        } else {
                            openCourseDetailActivity(entity.stuCouId, entity.courseId, null, entity.courseName, null, 3);
                        }
                    } else if (entity.isExpired == 0) {
                        if (entity.isOnce == 1) {
                            RecordCourseDetailActivity.openRecordCourseDetailActivity((Activity) mContext,
                                    entity.courseName, entity.stuCouId, entity.courseId, 2);
                        } else {
                            RecordCourseDetailActivity.openRecordCourseDetailActivity((Activity) mContext,
                                    entity.courseName, entity.stuCouId, entity.courseId, 0);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        quickEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Builds the route bundle: the second argument is stored under "courseId", and "planId" and
     * "from" are set to null. It then starts the study-center course-detail module by its route
     * path.
     */
    public void openCourseDetailActivity(String stuCouId, String planId, String courseId, String title, String from, int courseType) {
        Bundle bundle = new Bundle();
        bundle.putString("stuCouId", stuCouId);
        bundle.putString("planId", null);
        bundle.putString("courseId", planId);
        bundle.putString("title", title);
        bundle.putString("from", null);
        bundle.putInt("courseType", courseType);
        EvriRexRouter.startModule(mContext, "/studycenterCourseDetail/xrsmodule",bundle);
    }

    protected void loadImage(ImageView imageView, String url, int defaultImageRes) {
        // An empty url sets the default image directly; otherwise the same resource serves as
        // placeholder while loading and as fallback on error, and the loader is bound to the
        // application context.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultImageRes);
        } else {
            ImageLoader.with(BaseApplication.getContext()).load(url).error(defaultImageRes)
                    .placeHolder(defaultImageRes).into(imageView);
        }
    }

    /**
     * 设置标签
     *
     * @param labels
     */
    private void setLabels(List<LabelEntity> labels) {
        // A null or empty list adds nothing, so the builder ends up with only the name that
        // convert appends afterwards.
        if (labels == null || labels.size() == 0) {
            return;
        }
        Drawable drawable = null;
        for (int i = 0; i < labels.size(); i++) {
            LabelEntity bean = labels.get(i);
            // Reset for each label, so a filling value other than 0 or 1 adds no badge instead of
            // repeating the previous one.
            drawable = null;
            if (!TextUtils.isEmpty(bean.getText())) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // getColor must return a valid colour such as "#RRGGBB".
                if (1 == bean.getFilling()) {
                    // 实心标签 文字颜色固定设置为白色
                    drawable = BusinessUtils.createDrawable(bean.getText(), Color.parseColor(bean.getColor()), UIUtil.getColor(R.color.COLOR_FFFFFF));
                } else if (0 == bean.getFilling()) {
                    // 空心标签 文字颜色固定设置为COLOR_F13232 标签色为传过来的颜色值
                    drawable = BusinessUtils.createLineDrawable(bean.getText(), UIUtil.getColor(R.color.COLOR_F13232), Color.parseColor(bean.getColor()));
                }
                if (drawable != null) {
                    VericalImageSpan imageSpan = new VericalImageSpan(drawable);
                    // The image span covers the two placeholder characters, indices 0 to 2, so
                    // they render as the badge drawable; the unspanned trailing space separates
                    // consecutive badges and the name.
                    SpannableString spannableString = new SpannableString("lv ");
                    spannableString.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(spannableString);
                }
            }
        }
    }
}
