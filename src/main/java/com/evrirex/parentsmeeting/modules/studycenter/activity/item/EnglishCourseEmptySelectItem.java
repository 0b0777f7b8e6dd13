/*
 * Turns a row of the English course time list into a fixed header row. Whatever entity is bound,
 * updateViews sets the row height to 40 dp, applies a grey background, hides the checkbox, writes
 * two fixed column titles in grey, and installs a click listener that only reports the click to
 * tracking. initViews must run first because updateViews reads the cached root and child views.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.dialog.CourseActivateDialog;
import com.evrirex.parentsmeeting.modules.studycenter.entity.EnglishCourseEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;

public class EnglishCourseEmptySelectItem implements AdapterItemInterface<EnglishCourseEntity.EnglishCourseSelect> {
    Context context;
    CourseActivateDialog dialog;
    CheckBox cbCourseTime;
    TextView tvCourseTimeTitle;
    TextView tvCourseTimeMon;

    public EnglishCourseEmptySelectItem(Context context, CourseActivateDialog courseActivateDialog) {
        this.context = context;
        this.dialog = courseActivateDialog;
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
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void updateViews(EnglishCourseEntity.EnglishCourseSelect entity, int position, Object objTag) {
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // The height is density times 40, e.g. 80 px at density 2.0, with the cast truncating
        // fractions. The layout params are reassigned only when the height differs, so a row that
        // is already sized is not laid out again.
        int wantH = (int) (XesScreenUtils.getScreenDensity() * 40);
        if (layoutParams.height != wantH) {
            layoutParams.height = wantH;
            root.setLayoutParams(layoutParams);
        }
        root.setBackgroundResource(R.color.COLOR_F9F9F9);
        // INVISIBLE rather than GONE keeps the checkbox's space. This keeps the header's text
        // columns aligned with the selectable rows, which use the same layout with the checkbox
        // visible.
        cbCourseTime.setVisibility(View.INVISIBLE);
        // Taps on the header are handled without changing any state.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvCourseTimeTitle.setText("时间/日期");
        tvCourseTimeMon.setText("课程名称");
        tvCourseTimeTitle.setTextColor(UIUtil.getColor(R.color.COLOR_666666));
        tvCourseTimeMon.setTextColor(UIUtil.getColor(R.color.COLOR_666666));
    }
}
