/*
 * Draws one selectable chapter row in the plan-change dialog and keeps the dialog's chosen chapter
 * in step with the row checkboxes. The dialog holds two selection slots, one for step 1 and one
 * for the later step, and step decides which getter, setter and analytics event a row uses.
 * updateViews records the bound entity and sets the checkbox. The listener from bindListener then
 * acts on that entity: it moves the selected flag from the slot's previous entity to this one and
 * refreshes the whole adapter.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.dialog.CourseChangePlanDialog;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyChapterTaskEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

public class CoursePlanItem implements AdapterItemInterface<StudyChapterTaskEntity> {

    Context context;
    /**
     * 选择课程周期的步骤，1 第一步，其他为第二步
     */
    private int step;
    private CheckBox cbEnglishSelectPlan;
    private TextView tvEnglishSelectPlanName;
    private TextView tvEnglishSelectPlanTime;

    private CourseChangePlanDialog courseChangePlanDialog;

    private CommonAdapter adapter;
    private View root;
    private StudyChapterTaskEntity entity;
    private TextView tvEnglishSelectPlanNameTeacher;

    public CoursePlanItem(Context context, CourseChangePlanDialog courseChangePlanDialog, CommonAdapter adapter, int step) {
        this.context = context;
        this.courseChangePlanDialog = courseChangePlanDialog;
        this.adapter = adapter;
        this.step = step;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_english_course_select_plan;
    }

    @Override
    public void initViews(View root) {
        this.root = root;
        cbEnglishSelectPlan = (CheckBox) root.findViewById(R.id.cb_study_center_english_select_plan);
        tvEnglishSelectPlanTime = (TextView) root.findViewById(R.id.tv_study_center_english_select_plan_time);
        tvEnglishSelectPlanName = (TextView) root.findViewById(R.id.tv_study_center_english_select_plan_name);
        tvEnglishSelectPlanNameTeacher = (TextView) root.findViewById(R.id.tv_study_center_english_select_plan_teacher);
        // The tip icon is shown while this row is checked and hidden when it is unchecked.
        iv_study_center_adjust_dialog_tip = root.findViewById(R.id.iv_study_center_adjust_dialog_tip);

    }
    ImageView iv_study_center_adjust_dialog_tip;

    @Override
    public void bindListener() {
        cbEnglishSelectPlan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On check, the previous selection's flag is cleared before this entity is marked,
                // which leaves one selected entity per slot.
                if (isChecked) {
                    StudyChapterTaskEntity selectEntity;
                    if (step == 1) {
                        XrsBury.clickBury(BaseApplication.getContext().getString(R.string.study_click_03_18_001), "",
                                "", "", "", "");
                        selectEntity = courseChangePlanDialog.getSelectEntity();
                    } else {
                        XrsBury.clickBury(BaseApplication.getContext().getString(R.string.study_click_03_18_003), "",
                                "", "", "", "");
                        selectEntity = courseChangePlanDialog.getSelectEntity2();
                    }
                    if (selectEntity != null) {
                        selectEntity.setSelect(false);
                    }
                    boolean select = entity.isSelect();
                    entity.setSelect(true);

                    // True when this entity was not selected before the check; only the step-2
                    // setter receives it.
                    boolean b = !select;
                    if (step == 1) {
                        courseChangePlanDialog.setSelectEntity(entity);
                    } else {
                        courseChangePlanDialog.setSelectEntity2(entity, b);
                    }
                    iv_study_center_adjust_dialog_tip.setVisibility(View.VISIBLE);
                } else {
                    StudyChapterTaskEntity selectEntity;
                    if (step == 1) {
                        selectEntity = courseChangePlanDialog.getSelectEntity();
                    } else {
                        selectEntity = courseChangePlanDialog.getSelectEntity2();
                    }
                    // Unchecking changes the dialog only when this row holds the slot. Step 1
                    // passes the now unselected entity to setSelectEntity, while step 2 passes the
                    // flag the entity had before clearing.
                    if (selectEntity == entity) {
                        boolean select = entity.isSelect();
                        selectEntity.setSelect(false);

                        if (step == 1) {
                            courseChangePlanDialog.setSelectEntity(entity);
                        } else {
                            courseChangePlanDialog.setSelectEntity2(entity, select);
                        }
                    }
                    iv_study_center_adjust_dialog_tip.setVisibility(View.GONE);
                }
                // Redraws every row so the row that lost its selection shows as unchecked.
                adapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    @Override
    public void updateViews(StudyChapterTaskEntity entity, final int position, Object transformData) {
        // Stored before setChecked, so a listener call triggered by that setChecked acts on this
        // entity.
        this.entity = entity;
        tvEnglishSelectPlanTime.setText(entity.getvLiveVideoTime());
        tvEnglishSelectPlanName.setText(entity.getChapterName());
        tvEnglishSelectPlanNameTeacher.setText("主讲:" + entity.getTeacherName());

        boolean select = entity.isSelect();
        // With the listener already attached, setChecked invokes it when the value differs from
        // the box's current state, so rebinding a recycled row can run the selection logic above.
        cbEnglishSelectPlan.setChecked(select);
    }


}
