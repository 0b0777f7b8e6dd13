/*
 * Lets the user pick one course from a list and exchange a course card for it.
 * setEnglishCourseEntity fills the list, sets the title and wires the confirm button. Each list
 * item gets this dialog and one shared CompoundButtonGroup, and the chosen entry is held in the
 * englishCourseSelect field through setEnglishCourseSelect, which also toggles the confirm button.
 * Confirming calls CourseActivateCartBll.doCourseActivation with the card's course id and the
 * chosen course id. On success it marks the card with status 2, fires OnActivateSuccess and
 * closes. Cancel and confirm clicks are both logged with the times count.
 */
package com.evrirex.parentsmeeting.modules.studycenter.dialog;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.EnglishCourseEmptySelectItem;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.EnglishCourseSelectItem;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseActivateCartBll;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.entity.EnglishCourseEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dialog.BaseAlertDialog;
import com.evrirex.ui.widget.button.CompoundButtonGroup;

import java.util.ArrayList;

public class CourseActivateDialog extends BaseAlertDialog {

    TextView tv_study_center_english_select_coursename;

    ListView linearLayoutForListView;
    /**
     * 班级选择确认
     */
    Button btSelectCourseOk;

    EnglishCourseEntity englishCourseEntity;

    EnglishCourseEntity.EnglishCourseSelect englishCourseSelect;
    /**
     * Used only as a label in the analytics strings sent on cancel and confirm; for example,
     * times=3 gives the prefix "times=3,".
     */
    int times;


    public CourseActivateDialog(Context context, Application mApplication, int times) {
        super(context, mApplication, false);
        this.times = times;
    }

    /**
     * Needs the views found in initDialogLayout and at least two entries in the list, because
     * index 1 is read directly. Calling it again replaces the adapter and the confirm listener.
     */
    public void setEnglishCourseEntity(final CourseActivateCartBll courseActivateCartBll, final EnglishCourseEntity englishCourseEntity, final OnActivateSuccess onActivateSuccess) {
        this.englishCourseEntity = englishCourseEntity;
        ArrayList<EnglishCourseEntity.EnglishCourseSelect> multipleItems = englishCourseEntity.getEnglishCourseSelects();
        // Starting at index 1, the loop keeps the entry whose course id is smallest by compareTo.
        // For example, ids "205", "103" and "150" at indexes 1 to 3 leave "103" and its name.
        EnglishCourseEntity.EnglishCourseSelect englishCourseSelect = multipleItems.get(1);
        String nearCourseName = englishCourseSelect.getCourseName();
        for (int i = 1 + 1; i < multipleItems.size(); i++) {
            EnglishCourseEntity.EnglishCourseSelect englishCourseSelect1 = multipleItems.get(i);
            if (englishCourseSelect1.getCourseId().compareTo(englishCourseSelect.getCourseId()) < 0) {
                englishCourseSelect = englishCourseSelect1;
                nearCourseName = englishCourseSelect1.getCourseName();
            }
        }

        tv_study_center_english_select_coursename.setText("兑换课程");
        final CompoundButtonGroup group = new CompoundButtonGroup();
        // A null entry shows as the empty item (type 0). Every other entry shows as a selectable
        // item, and all of those share the CompoundButtonGroup created above.
        CommonAdapter<EnglishCourseEntity.EnglishCourseSelect> notSelectEnglishCourse = new CommonAdapter<EnglishCourseEntity.EnglishCourseSelect>(multipleItems, 2) {
            @Override
            public AdapterItemInterface<EnglishCourseEntity.EnglishCourseSelect> getItemView(Object type) {
                int integer = (int) type;
                if (integer == 0) {
                    return new EnglishCourseEmptySelectItem(CourseActivateDialog.this.mContext, CourseActivateDialog.this);
                } else {
                    return new EnglishCourseSelectItem(CourseActivateDialog.this.mContext, CourseActivateDialog.this, group);
                }

            }

            @Override
            public Object getItemViewType(EnglishCourseEntity.EnglishCourseSelect englishCourseSelect) {
                if (englishCourseSelect == null) {
                    return 0;
                } else {
                    return 1;
                }

            }
        };
        linearLayoutForListView.setAdapter(notSelectEnglishCourse);
        btSelectCourseOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Both checks are needed because the field stays null until a choice is handed
                // over, and an entry handed over unselected must not be activated. Either case
                // falls through to the toast.
                if (CourseActivateDialog.this.englishCourseSelect != null && CourseActivateDialog.this.englishCourseSelect.isSelect()) {
                    // Logs, for example, times=1,okClick:courseId=C1,C2, with the card's course id
                    // first and the chosen course id second.
                    UmsAgentManager.umsAgentStatistics(mContext, StudyCenterConfig.STUDY_CENTER_ACTIVATE_COURSE, "times=" + times + ",okClick:courseId=" + CourseActivateDialog.this.englishCourseEntity.getCourseId() + "," + CourseActivateDialog.this.englishCourseSelect.getCourseId());
                    courseActivateCartBll.doCourseActivation(CourseActivateDialog.this.englishCourseEntity.getCourseId(), CourseActivateDialog.this.englishCourseSelect.getCourseId(), new AbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objData) {
                            // Status 2 is written to the shared entity before the callback runs,
                            // so the listener already sees the updated card.
                            CourseActivateDialog.this.englishCourseEntity.setCourseCardStatus(2);
                            onActivateSuccess.onActivateSuccess();
                            cancelDialog();
                        }

                    });
                } else {
                    XesToastUtils.showToast("请选择一个课程");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }


    @Override
    protected View initDialogLayout(int layoutType) {
        // Inflated without a parent. The cancel button gets its handler here, while the confirm
        // button is only looked up and gets its handler later in setEnglishCourseEntity.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_english_course_select, null, false);
        tv_study_center_english_select_coursename = view.findViewById(R.id.tv_study_center_english_select_coursename);
        linearLayoutForListView = view.findViewById(R.id.lv_study_center_english_select_course);
        Button bt_ok = view.findViewById(R.id.bt_study_center_english_select_course_cancle);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Reads englishCourseEntity, so a cancel click before setEnglishCourseEntity has
                // run would throw.
                UmsAgentManager.umsAgentStatistics(mContext, StudyCenterConfig.STUDY_CENTER_ACTIVATE_COURSE, "times=" + times + ",cancleClick:" + "courseId=" + englishCourseEntity.getCourseId());
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btSelectCourseOk = view.findViewById(R.id.bt_study_center_english_select_course_ok);
        return view;
    }

    public EnglishCourseEntity.EnglishCourseSelect getEnglishCourseSelect() {
        return englishCourseSelect;
    }

    /**
     * A null argument throws at isSelect. Otherwise the confirm button's enabled state follows the
     * entry's selection flag, which requires btSelectCourseOk to have been found already.
     */
    public void setEnglishCourseSelect(EnglishCourseEntity.EnglishCourseSelect englishCourseSelect) {
        this.englishCourseSelect = englishCourseSelect;
        if (englishCourseSelect.isSelect()) {
            btSelectCourseOk.setEnabled(true);
        } else {
            btSelectCourseOk.setEnabled(false);
        }
    }

    public interface OnActivateSuccess {
        void onActivateSuccess();
    }
}
