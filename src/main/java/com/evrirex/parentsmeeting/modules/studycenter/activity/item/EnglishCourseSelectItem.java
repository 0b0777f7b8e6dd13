/*
 * Renders one selectable English course time row whose checkbox is added to a shared
 * CompoundButtonGroup. updateViews stores the entity, sizes the row to 44 dp, mirrors the entity's
 * select flag into the checkbox and background, and lets a tap anywhere on the row toggle the
 * checkbox. The checked-change listener from initViews writes the new state back into the most
 * recently bound entity, hands a selected entity to the dialog, and switches the background
 * between translucent red and white. initViews must run before updateViews, and updateViews before
 * any check change, because the listener reads the entity field.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.dialog.CourseActivateDialog;
import com.evrirex.parentsmeeting.modules.studycenter.entity.EnglishCourseEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.widget.button.CompoundButtonGroup;

public class EnglishCourseSelectItem implements AdapterItemInterface<EnglishCourseEntity.EnglishCourseSelect> {
    Context context;
    CourseActivateDialog dialog;
    CheckBox cbCourseTime;
    TextView tvCourseTimeTitle;
    TextView tvCourseTimeMon;
    CompoundButtonGroup group;

    public EnglishCourseSelectItem(Context context, CourseActivateDialog courseActivateDialog, CompoundButtonGroup group) {
        this.context = context;
        this.dialog = courseActivateDialog;
        this.group = group;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_english_course_select_time;
    }

    View root;

    @Override
    public void initViews(View root) {
        this.root = root;
        cbCourseTime = root.findViewById(R.id.cb_study_center_english_select_course_time);
        tvCourseTimeTitle = root.findViewById(R.id.tv_study_center_english_select_course_time_title);
        tvCourseTimeMon = root.findViewById(R.id.tv_study_center_english_select_course_time_mon);
        // The checkbox joins the group once per created view. The listener reads the entity field
        // at event time rather than capturing it, so a recycled row updates the entity it is
        // currently bound to.
        group.addCheckBox(cbCourseTime, new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean select) {
                // Writing the flag back keeps the entity in step with the checkbox, so a later
                // rebind restores the same checked state.
                entity.setSelect(select);
                if (select) {
                    dialog.setEnglishCourseSelect(entity);
                    root.setBackgroundResource(R.color.COLOR_33F13232);
                } else {
                    if (dialog.getEnglishCourseSelect() == entity) {
                        dialog.setEnglishCourseSelect(entity);
                    }
                    root.setBackgroundResource(R.color.white);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });
    }

    @Override
    public void bindListener() {

    }

    EnglishCourseEntity.EnglishCourseSelect entity;

    @Override
    public void updateViews(final EnglishCourseEntity.EnglishCourseSelect entity, int position, Object objTag) {
        // Must be assigned before setChecked below, because that call can fire the listener, which
        // reads this field.
        this.entity = entity;
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // The height is 44 dp converted by density, e.g. 132 px at density 3.0. It is applied only
        // when the current height differs.
        int wantH = (int) (XesScreenUtils.getScreenDensity() * 44);
        if (layoutParams.height != wantH) {
            layoutParams.height = wantH;
            root.setLayoutParams(layoutParams);
        }
        boolean isSelect = entity.isSelect();
        // When the checked state changes, this fires the listener, which repeats the background
        // choice made just below.
        cbCourseTime.setChecked(isSelect);
        if (isSelect) {
            root.setBackgroundResource(R.color.COLOR_33F13232);
        } else {
            root.setBackgroundResource(R.color.white);
        }
        cbCourseTime.setVisibility(View.VISIBLE);
        tvCourseTimeTitle.setText(entity.getTime());
        // Reading index 0 needs the entity's course-name list to hold at least one entry.
        EnglishCourseEntity.EnglishCourseName englishCourseName = entity.getEnglishCourseSelects().get(0);
        tvCourseTimeMon.setText(entity.getCourseName());
        tvCourseTimeTitle.setTextColor(UIUtil.getColor(R.color.COLOR_333333));
        tvCourseTimeMon.setTextColor(UIUtil.getColor(R.color.COLOR_333333));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Toggling the checkbox sends a row tap through the same checked-change listener
                // as a tap on the box itself.
                cbCourseTime.setChecked(!cbCourseTime.isChecked());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }
}
