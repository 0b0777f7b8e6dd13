/*
 * Lets a student move an enrolled course to another group. onCreate registers with EventBus,
 * builds the views, reads the course extras and asks CourseInfoBll for adjust data. When the data
 * arrives, the confirm button is shown and the screen is filled with the current group, three
 * notices, and one checkbox row per candidate group, with full groups disabled. A
 * CompoundButtonGroup holds the single selected box. Confirming sends the old and new group ids;
 * on success it broadcasts a message and a refresh event, then closes after three seconds. Page
 * start and end are tracked in onResume and onPause.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseActivity;
import com.evrirex.common.event.AppEvent;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.CourseInfoBll;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseEntity;
import com.evrirex.ui.widget.button.CompoundButtonGroup;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/xesmall/adjustCourse/xrsmodule")
public class AdjustCourseActivity extends BaseActivity {
    private TextView tvTip, tvCurrentGroup, tvCurrentGroupTeacher, tvTipNoGroup;
    private CourseInfoBll mCourseInfoBll;
    private LinearLayout llAdjustDataMain, llSelectGroupMain;
    /**
     * Read from the intent extras in initData. Neither intentTo puts captureId, so mCaptureId is
     * null unless the caller adds it, and the one-argument intentTo also leaves mCourseId null.
     */
    private String mCourseId, mStuCourseId, mCaptureId;
    private String TAG = "AdjustCourseActivityLog";
    /**
     * Tracks which enabled checkbox is selected; getSelectbox is null while none is.
     */
    private CompoundButtonGroup mSelectGroup;
    /**
     * Set by showDataInfo; supplies the old group id for the adjust request.
     */
    private AdjustCourseEntity mAdjustCourseEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the registration lasts the whole
        // activity lifetime.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        setContentView(R.layout.dialog_mall_adjust_course);
        tvTip = findViewById(R.id.tv_study_center_dialog_adjust_tip);
        tvCurrentGroup = findViewById(R.id.tv_study_center_dialog_adjust_current_group);
        tvCurrentGroupTeacher = findViewById(R.id.tv_study_center_dialog_adjust_current_group_teacher);
        llAdjustDataMain = findViewById(R.id.ll_study_center_dialog_adjust_main);
        llSelectGroupMain = findViewById(R.id.ll_study_center_dialog_adjust_select_group_main);
        tvTipNoGroup = findViewById(R.id.tv_study_center_dialog_adjust_fulltip);
        findViewById(R.id.imgbtn_title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.btn_title_bar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A null selection means no box has been checked, or the checked one was
                // unchecked, so a toast asks the user to pick a group.
                if (mSelectGroup.getSelectbox() == null) {
                    XesToastUtils.showToast(mContext, "请选择可调课程");
                } else {
                    // showDataInfo set the tag to the row's group info, so it gives the target
                    // group and class ids.
                    final AdjustCourseEntity.AdjustGroupInfo adjustGroupInfo = (AdjustCourseEntity.AdjustGroupInfo) mSelectGroup.getSelectbox().getTag();
                    // mAdjustCourseEntity is set here because this button is made visible only in
                    // the data callback. The old group id is null when the entity has no current
                    // group.
                    mCourseInfoBll.requestAdjustCourse(mStuCourseId, mAdjustCourseEntity.getOldGroupInfo() == null ? null : mAdjustCourseEntity.getOldGroupInfo().getGroupID(),
                            adjustGroupInfo.getGroupID(), adjustGroupInfo.getClassID(), mCaptureId, new AbstractBusinessDataCallBack() {
                                @Override
                                public void onDataSucess(Object... objData) {
                                    XrsBury.clickBury(getString(R.string.study_click_03_17_001), "", "", mCourseId, "", "", "", "");
                                    XesToastUtils.showToastLong(mContext, "调课成功");
                                    // A Message with what 1003 is broadcast to other EventBus
                                    // subscribers, followed by a chapter refresh event for this
                                    // student course.
                                    Message message = Message.obtain();
                                    message.what = 1003;
                                    EventBus.getDefault().post(message);
                                    EventBus.getDefault().post(new AppEvent.OnCourseChapterInfoRefreshEvent(mStuCourseId, ""));
                                    // The screen stays up for 3000 ms after the success toast,
                                    // then closes itself; the view only serves to schedule the
                                    // delayed run.
                                    tvTipNoGroup.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 3000);
                                }
                            });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported with mCourseId, paired across onResume and onPause.
        XrsBury.pageStartBury(getString(R.string.study_pv_045), mCourseId, "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        XrsBury.pageEndBury(getString(R.string.study_pv_045), mCourseId, "", "");
    }

    private void initData() {
        // The business object and the selection group must exist before the request below, since
        // its callback adds rows to mSelectGroup.
        mCourseInfoBll = new CourseInfoBll(this);
        mSelectGroup = new CompoundButtonGroup();
        Intent intent = getIntent();
        mCourseId = intent.getStringExtra("courseId");
        mStuCourseId = intent.getStringExtra("stuCourseId");
        mCaptureId = intent.getStringExtra("captureId");
        mCourseInfoBll.adjustDataInfo(mCourseId, mStuCourseId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // The confirm button appears only once data has arrived, which keeps
                // mAdjustCourseEntity set whenever the button is tapped.
                findViewById(R.id.btn_title_bar_right).setVisibility(View.VISIBLE);
                AdjustCourseEntity adjustCourseEntity = (AdjustCourseEntity) objData[0];
                showDataInfo(adjustCourseEntity);
            }

        });
    }

    /**
     * Stores the entity and fills the header, notices and candidate rows. Each call appends rows
     * to llSelectGroupMain without clearing it.
     */
    public void showDataInfo(AdjustCourseEntity adjustCourseEntity) {
        mAdjustCourseEntity = adjustCourseEntity;
        llAdjustDataMain.setVisibility(View.VISIBLE);
        AdjustCourseEntity.AdjustGroupInfo oldGroupInfo = adjustCourseEntity.getOldGroupInfo();
        // Without an old group, the current group texts keep whatever the layout set.
        if (oldGroupInfo != null) {
            tvCurrentGroup.setText(oldGroupInfo.getGroupName());
            tvCurrentGroupTeacher.setText("主讲:" + oldGroupInfo.getTeacher_names());
        }

        TextView tvTip1 = findViewById(R.id.tv_study_center_dialog_adjust_tip1);
        tvTip1.setText(adjustCourseEntity.getAdjustNotice1());
        TextView tvTip2 = findViewById(R.id.tv_study_center_dialog_adjust_tip2);
        tvTip2.setText(adjustCourseEntity.getAdjustNotice2());
        TextView tvTip3 = findViewById(R.id.tv_study_center_dialog_adjust_tip3);
        tvTip3.setText(adjustCourseEntity.getAdjustNotice3());
        // Adds one row per candidate group, in list order. An empty list shows a fixed
        // no-other-time message instead.
        if (adjustCourseEntity.getLstSelectGroupInfo().size() > 0) {
            tvTipNoGroup.setText(adjustCourseEntity.getQuotaFullNotice());
            for (AdjustCourseEntity.AdjustGroupInfo adjustGroupInfo : adjustCourseEntity.getLstSelectGroupInfo()) {
                View view = View.inflate(mContext, R.layout.dialog_mall_adjust_course_group_item, null);
                CheckBox cbSelect = view.findViewById(R.id.cb_study_center_adjust_dialog_group_item);
                // These locals hide the activity fields of the same name and refer to the row's
                // own views.
                TextView tvCurrentGroup = view.findViewById(R.id.tv_study_center_dialog_adjust_current_group);
                TextView tvCurrentGroupTeacher = view.findViewById(R.id.tv_study_center_dialog_adjust_current_group_teacher);
                tvCurrentGroup.setText(adjustGroupInfo.getGroupName());
                tvCurrentGroupTeacher.setText("主讲:" + adjustGroupInfo.getTeacher_names());
                final ImageView ivSelected = view.findViewById(R.id.iv_study_center_adjust_dialog_tip);
                cbSelect.setTag(adjustGroupInfo);
                // Full groups are greyed out, disabled and never added to mSelectGroup, so they
                // can never become the selection.
                if (adjustGroupInfo.isFull()) {
                    tvCurrentGroup.setTextColor(getResources().getColor(R.color.COLOR_999999));
                    cbSelect.setEnabled(false);
                } else {
                    mSelectGroup.addCheckBox(cbSelect);
                    // Keeps a single selection. Checking B while A is selected records A, makes B
                    // the selection, then unchecks A; A's listener sees A is no longer the
                    // selection and leaves B in place. Unchecking the selected box itself resets
                    // the selection to null.
                    cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                ivSelected.setVisibility(View.VISIBLE);
                                CompoundButton selectbox = mSelectGroup.getSelectbox();
                                mSelectGroup.setSelectbox(buttonView);
                                if (selectbox != null) {
                                    selectbox.setChecked(false);
                                }
                            } else {
                                ivSelected.setVisibility(View.GONE);
                                if (mSelectGroup.getSelectbox() == buttonView) {
                                    mSelectGroup.setSelectbox(null);
                                }
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                        }
                    });
                }
                llSelectGroupMain.addView(view);
            }
        } else {
            tvTipNoGroup.setText("好遗憾，本课程没有其他可调时间");
        }
    }

    /**
     * Opens this screen with course and student course ids; no captureId is passed.
     */
    public static void intentTo(Activity activity, String courseId, String stuCourseId) {
        Intent intent = new Intent(activity, AdjustCourseActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("stuCourseId", stuCourseId);
        activity.startActivity(intent);
    }

    /**
     * Opens this screen with only the student course id, so courseId is null for the data request
     * and tracking.
     */
    public static void intentTo(Activity activity, String stuCourseId) {
        Intent intent = new Intent(activity, AdjustCourseActivity.class);
        intent.putExtra("stuCourseId", stuCourseId);
        activity.startActivity(intent);
    }
}
