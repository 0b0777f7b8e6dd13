/*
 * Fills the study-materials strip of the plan list screen with one tappable icon-and-name entry
 * per secondary item in a PlanResponse. When the secondary list is non-empty, load shows the
 * strip's parent and rebuilds the entries; otherwise it hides the parent, and the divider is
 * hidden in both cases. Each entry reports an exposure event as it is built. A tap first offers
 * the item's code and data info to ClickEventMgr. Only when that returns false does it build a
 * JsonParamAction from the course info, the chosen plan, courseType and referPage, serialise it to
 * JSON and start the item's action.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityStudyCenterPlanListV2Binding;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanCourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Secondary;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.ClickEventMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.RxViewUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 课程资料管理
 */
public class PlanStudyMaterialsView {
    private Activity context;
    /**
     * Read when a tap fires rather than when entries are built, so a later setCourseType call also
     * applies to entries already on screen.
     */
    private String courseType;
    protected String referPage;
    private final int ICON_WIDTH = XesDensityUtils.dp2px(44);
    private ActivityStudyCenterPlanListV2Binding mBinding;

    public PlanStudyMaterialsView(Activity context, ActivityStudyCenterPlanListV2Binding mBinding, String referPage) {
        this.context = context;
        this.mBinding = mBinding;
        this.referPage = referPage;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public void setReferPage(String referPage) {
        this.referPage = referPage;
    }

    public void load(PlanResponse mPlanResponse) {
        List<Secondary> secondary = mPlanResponse.getSecondary();
        if (XesEmptyUtils.isNotEmpty(secondary)) {
            mBinding.llTaskParent.setVisibility(View.VISIBLE);
            mBinding.viewDividerPlanList.setVisibility(View.GONE);
            mBinding.llParent.removeAllViews();//销毁子View
            for (int i = 0; i < secondary.size(); i++) {
                Secondary secondary1 = secondary.get(i);
                // Inflated without a parent, so the root's XML layout params are dropped and
                // explicit params are set below.
                RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.view_plan_list_secondary, null);
                TextView tvSon = relativeLayout.findViewById(R.id.tv_son);
                ImageView ivImage = relativeLayout.findViewById(R.id.iv_image);
                tvSon.setText(secondary.get(i).getName());
                ImageLoader.with(ContextUtil.getContext()).load(secondary1.getAppIcon()).override(ICON_WIDTH, ICON_WIDTH)
                        .into(ivImage);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The first entry sits flush at the start and each later one gets a 30dp left gap.
                // For example, three entries get margins of 0, 30dp and 30dp.
                if (i == 0) {
                    layoutParams.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams.setMargins(XesDensityUtils.dp2px(30), 0, 0, 0);
                }
                relativeLayout.setLayoutParams(layoutParams);
                final String code = secondary1.getCode();
                BuryUtil.show(R.string.show_03_90_002, code, secondary1.getName());
                // Code and data info are captured when the entry is built, while the action and
                // name are looked up again through finalI in the response when the tap happens.
                final String dataInfo = secondary1.getDataInfo();
                final int finalI = i;
                RxViewUtils.clicks(relativeLayout, new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // Plan choice: with two or more plans the second (index 1) is used, with
                        // exactly one the first is used, and a null or empty list leaves planData
                        // null, which turns the class, subject and grade ids below into empty
                        // strings.
                        List<PlanDetailInfo> list = mPlanResponse.getList();
                        PlanDetailInfo planData = null;
                        if (list != null && list.size() > 1) {
                            if (list != null && list.size() > 1) {
                                planData = list.get(1);
                            }
                        } else {
                            if (list != null && list.size() > 0) {
                                planData = list.get(0);
                            }
                        }
                        PlanCourseInfo courseInfo = mPlanResponse.getCourseInfo();
                        // A true result means the code was handled there and no module action is
                        // started. The click event is reported either way.
                        if (!ClickEventMgr.displayClickByCode(context, code, dataInfo)) {
                            JsonParamAction action = new JsonParamAction();
                            action.setCourseId(courseInfo.getCurCourseId());
                            action.setStuCouId(courseInfo.getStuCouId());
                            action.setOutline(courseInfo.getOutline());
                            action.setCourseName(courseInfo.getCourseName());
                            action.setClassId(planData != null ? planData.getClassId() : "");
                            action.setPlanName(courseInfo.getCourseName());
                            action.setCode(code);
                            action.setCourseType(courseType);
                            action.setSubjectId(planData != null ? planData.getSubjectId() : "");
                            action.setGradeId(planData != null ? planData.getGradeId() : "");
                            action.setReferPage(referPage);
                            MoudleActionMgr.start(mPlanResponse.getSecondary().get(finalI).getAction(), context, GsonUtil.getGson().toJson(action));
                        }
                        // Any exception thrown while building or sending the click event is caught
                        // and dropped, so it cannot escape the tap handler after navigation has
                        // started.
                        try {
                            BuryUtil.click(R.string.click_03_90_002, planData != null ? planData.getGradeId() : "", planData != null ? planData.getSubjectId() : ""
                                    , courseInfo.getCurCourseId(), ""
                                    , "", "", finalI, code, "3", mPlanResponse.getSecondary().get(finalI).getName(), "", courseType);
                        } catch (Exception e) {
                        }
                    }
                });
                mBinding.llParent.addView(relativeLayout);
            }
        } else {
            // With no secondary items the strip's parent is hidden, but old entries in llParent
            // are left in place.
            mBinding.llTaskParent.setVisibility(View.GONE);
            mBinding.viewDividerPlanList.setVisibility(View.GONE);
        }
    }
}
