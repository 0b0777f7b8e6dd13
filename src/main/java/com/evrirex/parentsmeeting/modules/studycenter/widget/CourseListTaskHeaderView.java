/*
 * Builds the study-center header. It has a live-lesson section showing up to two upcoming lessons
 * with their status, a lesson count and a link to the full schedule, a row of unfinished-task
 * shortcuts, and an entry to the answer module. The constructors inflate the layout and cache the
 * child views once. The owner then calls fillStudyTaskData and fillUncompleteGroup, and each call
 * rebuilds only its own section. The last accepted StudyTaskEntity is kept so the schedule link
 * can forward its date. Click handlers log tracking events before navigating, and several of them
 * cast the hosting Context to Activity.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.Module;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.parentsmeeting.modules.studycenter.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.StudyCenterEnter;
import com.evrirex.parentsmeeting.modules.studycenter.activity.MyClassScheduleOldActivity;
import com.evrirex.parentsmeeting.modules.studycenter.activity.TodoListActivity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyCenterMainEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyTaskEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyTaskItemEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseListTaskHeaderView extends LinearLayout{

    /**
     * Created in initView and reused by both fill methods to inflate the item rows.
     */
    private LayoutInflater inflater;

    private View mStudyTaskGroup;
    private View mStudyTaskContentGroup;
    private TextView mStudyTaskDateView;
    private TextView mStudyTaskNumView;
    private LinearLayout mStudyTaskItemContentGroup;
    private TextView studyTaskAllView;
    private View mStudyTaskEmptyGroup;
    private TextView mStudyTaskEmptyTipsView;
    private RelativeLayout mUncompleteTaskGroup;
    private LinearLayout mUncompleteContentGroup;
    /**
     * Set only when fillStudyTaskData gets a non-null entity with a nonzero role, and read later
     * when the schedule intent is built.
     */
    private StudyTaskEntity mStudyTaskEntity;
    private PopupWindow mWindow;

    /**
     * Every constructor chains to one that calls initView, so the cached child views are ready as
     * soon as construction returns.
     */
    public CourseListTaskHeaderView(Context context) {
        this(context,null);
    }

    public CourseListTaskHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CourseListTaskHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Requires API 21 because the LinearLayout constructor that takes defStyleRes only exists from
     * that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CourseListTaskHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflater = LayoutInflater.from(getContext());
        // Inflating with this view as the root attaches the layout's views as its children, so the
        // findViewById calls below search this view's own subtree.
        inflater.inflate(R.layout.view_sc_study_task,this);
        setOrientation(LinearLayout.VERTICAL);
        mStudyTaskGroup = findViewById(R.id.ll_study_task_group);
        mStudyTaskContentGroup = findViewById(R.id.ll_study_task_content_group);
        mStudyTaskDateView = (TextView) findViewById(R.id.tv_study_task_date);
        mStudyTaskNumView = (TextView) findViewById(R.id.tv_study_task_num);
        mStudyTaskItemContentGroup = (LinearLayout) findViewById(R.id.ll_study_task_content);
        studyTaskAllView = (TextView) findViewById(R.id.tv_study_task_all);
        mStudyTaskEmptyGroup = findViewById(R.id.rl_study_task_empty_group);
        mStudyTaskEmptyTipsView = (TextView) findViewById(R.id.tv_study_task_empty_tips);
        mUncompleteTaskGroup = (RelativeLayout) findViewById(R.id.rl_uncomplete_task_group);
        mUncompleteContentGroup = (LinearLayout) findViewById(R.id.ll_uncomplete_content_group);
        findViewById(R.id.rl_studycenter_answer_question).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgentManager.umsAgentCustomerBusiness(getContext(), UIUtil.getString(R.string.discovery_1201002));
                // 权限检测
                final Application application = ContextManager.getApplication();
                // Checks the given permission codes without prompting the user. When the check
                // returns false, only a toast is shown and no module is started.
                boolean checkPermissionResult = XesPermission
                        .checkPermissionNoAlert(
                                application,
                                new int[]{202, 205, 201});
                if (checkPermissionResult) {
                    Module module;
                    module = AppBll.getInstance().getModuleByModuleName("answer");
                    // Falls back to a locally built module description when the app has no
                    // registered module under the name answer, so ModuleHandler.start always
                    // receives a module.
                    if (module == null) {
                        module = new Module();
                        module.moduleName = "answer";
                        module.version = "1.0.1";
                        module.mac = "98887129f80305ad07ec46519546711b";
                        module.moduleId = "100003";
                        module.title = "答疑";
                        module.moduleType = 0;
                    }
                    XrsBury.clickBury(UIUtil.getString(R.string.study_click_03_01_009), "", "");
                    // The cast requires the view to be created with an Activity context; any other
                    // Context type throws ClassCastException here.
                    ModuleHandler.start((Activity) getContext(), new ModuleData(module));
                }else {
                    XesToastUtils.showToast("请检查权限");
                }
            }
        });

    }

    /**
     * 填充课程任务信息
     * @param entity
     * @param role
     */
    public void fillStudyTaskData(StudyTaskEntity entity, int role){
        // A null entity or role 0 hides the whole section and returns early, leaving
        // mStudyTaskEntity as it was. A later schedule click then still forwards the previous
        // date.
        if(entity == null || role == 0){
            mStudyTaskGroup.setVisibility(GONE);
            return;
        }
        mStudyTaskGroup.setVisibility(VISIBLE);
        mStudyTaskEntity = entity;
        final ArrayList<StudyTaskItemEntity> tasks = entity.tasks;
        // With no tasks, the empty tips replace the list, but control still falls through to the
        // link setup below, because mStudyTaskEntity has just been set.
        if(tasks == null || tasks.isEmpty()){
            mStudyTaskContentGroup.setVisibility(GONE);
            mStudyTaskEmptyGroup.setVisibility(VISIBLE);

            mStudyTaskEmptyTipsView.setText("未来7天内，没有直播课～");
        } else{
            mStudyTaskContentGroup.setVisibility(VISIBLE);
            mStudyTaskEmptyGroup.setVisibility(GONE);

            mStudyTaskDateView.setText(entity.dateDisplay);
            final String taskNumTips = String.valueOf(entity.taskNum);
            SpannableString ss = new SpannableString("共"+taskNumTips+"场直播");
            int color = UIUtil.getColor(R.color.COLOR_F13232);
            // The span starts at index 1 to skip the leading character and covers only the digits.
            // For example, taskNum 12 gives "共12场直播", and characters 1 to 3 ("12") are colored
            // red.
            ss.setSpan(new ForegroundColorSpan(color), 1, taskNumTips.length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            mStudyTaskNumView.setText(ss);
            // Clearing first keeps repeated fill calls from stacking rows from earlier data.
            mStudyTaskItemContentGroup.removeAllViews();
            // At most two rows are shown. The full count appears only in the number text above.
            for(int i = 0; i < tasks.size() && i < 2; i++){
                final StudyTaskItemEntity studyTaskItemEntity = tasks.get(i);
                // Inflated without a parent, so addView gives each row default LinearLayout
                // parameters.
                View view = inflater.inflate(R.layout.view_sc_study_task_item,null);
                TextView timeView = (TextView) view.findViewById(R.id.study_task_item_time);
                TextView statusView = (TextView) view.findViewById(R.id.study_task_item_status);
                TextView nameView = (TextView) view.findViewById(R.id.study_task_item_name);
                timeView.setText(studyTaskItemEntity.time);
                nameView.setText(studyTaskItemEntity.name);
                statusView.setVisibility(VISIBLE);
                statusView.setTextColor(UIUtil.getColor(R.color.COLOR_999999));
                // Status 1 means pending and 2 means live; any other value is shown as ended. Only
                // live rows get a click handler, so tapping a pending or ended row falls through
                // to the container's listener, if one is set.
                if(studyTaskItemEntity.status == 1){
                    statusView.setText("直播待开始");
                }else if(studyTaskItemEntity.status == 2){
                    statusView.setTextColor(UIUtil.getColor(R.color.COLOR_F13232));
                    statusView.setText("直播进行中");
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            XrsBury.click(UIUtil.getString(R.string.study_click_03_01_004));

                            // Trial lessons (is_exp 1) play through their url. All other lessons
                            // go to the live player, which is gated by canSeeVideo.
                            if (studyTaskItemEntity.is_exp == 1) {
                                UmsAgentManager.umsAgentCustomerBusiness(getContext(), UIUtil.getString(R.string.studycenter_1101019));
                                gotoExpPlayBack(studyTaskItemEntity.url);
                            } else {
                                UmsAgentManager.umsAgentCustomerBusiness(getContext(), UIUtil.getString(R.string.studycenter_1101018));
                                startLivePlay(studyTaskItemEntity.stuCouId, studyTaskItemEntity.courseId, studyTaskItemEntity.id);
                            }
                        }
                    });
                }else{
                    statusView.setText("直播已结束");
                }
                mStudyTaskItemContentGroup.addView(view);
            }
        }

        // When none of the three flags equals 1, the "all" link turns grey and the row list stops
        // reacting to taps, though the link itself still opens the schedule. When any flag equals
        // 1, the link is red and both the link and the list open it.
        if(mStudyTaskEntity.taskNow != 1 && mStudyTaskEntity.taskFuture != 1 && mStudyTaskEntity.taskPast != 1){
            studyTaskAllView.setTextColor(UIUtil.getColor(R.color.COLOR_999999));
            mStudyTaskItemContentGroup.setOnClickListener(null);
            // Required after clearing the listener, because setOnClickListener marks a view
            // clickable even when it is given null, and the group would keep absorbing taps.
            mStudyTaskItemContentGroup.setClickable(false);
            studyTaskAllView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startClassScheduleActivity();
                }
            });
        }else{
            studyTaskAllView.setTextColor(UIUtil.getColor(R.color.COLOR_F13232));
            studyTaskAllView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startClassScheduleActivity();
                }
            });
            mStudyTaskItemContentGroup.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startClassScheduleActivity();
                }
            });
        }
    }

    /**
     * 首页浮层通知
     */
    private void showNotice() {
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_notice, null, false);
        final PopupWindow mWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mWindow.setBackgroundDrawable(UIUtil.getDrawable(android.R.color.transparent));
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(false);
        mWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        ImageView ivIntercept;
        ivIntercept = view.findViewById(R.id.iv_intercept_close);
        ivIntercept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWindow.dismiss();
                setBackgroundAlpha(1f);
            }
        });
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mWindow.dismiss();
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Sets the alpha of the host Activity's whole window; 1f is fully opaque. The Context must be
     * an Activity.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        Activity activity = (Activity) getContext();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }


    /**
     * 打开所有课表
     */
    private void startClassScheduleActivity() {
        // Logs two click events first, then opens the schedule screen.
        XrsBury.click(getContext().getString(R.string.study_click_03_01_001));
        // 统计所有课程点击
        UmsAgentManager.umsAgentCustomerBusiness(getContext(), UIUtil.getString(R.string.studycenter_1101009));
        Intent intent = new Intent(getContext(), MyClassScheduleOldActivity.class);
        // While no entity has been accepted yet, the schedule opens without a date extra.
        if(mStudyTaskEntity != null){
            intent.putExtra("date", mStudyTaskEntity.date);
        }
        getContext().startActivity(intent);
    }

    /**
     * 开始播放直播课
     * @param vStuCourseID
     * @param courseId
     * @param mSectionId
     */
    private void startLivePlay(final String vStuCourseID, final String courseId, final String mSectionId) {
        // When canSeeVideo returns true, the player starts immediately below. When it returns
        // false, launching is left to the listener, which starts the player only if it reports
        // select as true.
        AppBll bll = AppBll.getInstance(getContext());
        boolean canSeeVideo = bll.canSeeVideo(new AppBll.OnSelectListener() {
            @Override
            public void onSelect(boolean select) {
                if (select) {
                    startLivePlayActivity(vStuCourseID, courseId, mSectionId);
                }
            }
        });
        if (!canSeeVideo) {
            AppBll.getInstance(getContext().getApplicationContext());
            return;
        }
        AppBll.getInstance(getContext().getApplicationContext());
        startLivePlayActivity(vStuCourseID, courseId, mSectionId);
    }

    /**
     * 直播播放视频
     * @param vStuCourseId
     * @param courseId
     * @param sectionId
     */
    private void startLivePlayActivity(String vStuCourseId, String courseId, String sectionId) {
        //播放直播视频
        OtherModuleEnter.intentToLiveVideoActivity((Activity)getContext(),vStuCourseId,courseId,sectionId, 2);
    }

    /**
     * 播放体验课视频
     * @param url
     */
    private void gotoExpPlayBack(String url) {
        // A null or empty url is ignored silently and nothing opens.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Reads the chapterName, liveId and termId query parameters; any missing parameter is
        // passed on as null. For example, "...?chapterName=A&liveId=5&termId=7" yields ("A", "5",
        // "7").
        Uri uri = Uri.parse(url);
        String chapterName = uri.getQueryParameter("chapterName");
        String liveId = uri.getQueryParameter("liveId");
        String liveTermId = uri.getQueryParameter("termId");
        StudyCenterEnter.IntentExperienceVideo(getContext(), chapterName, liveId,liveTermId);
    }

    /**
     * Role 0 hides the whole group. A null or empty list hides only the content row and returns
     * before removeAllViews, so the old rows remain as hidden children until the next non-empty
     * call.
     */
    public void fillUncompleteGroup(List<StudyCenterMainEntity.UnCompleteTask> mUncompleteTaskList, int role) {
        if(role == 0){
            mUncompleteTaskGroup.setVisibility(GONE);
            return;
        }else {
            mUncompleteTaskGroup.setVisibility(VISIBLE);
        }
        if(mUncompleteTaskList == null || mUncompleteTaskList.isEmpty()){
            mUncompleteContentGroup.setVisibility(GONE);
            return;
        }
        mUncompleteContentGroup.removeAllViews();
        mUncompleteContentGroup.setVisibility(VISIBLE);
        for(int i = 0; i < mUncompleteTaskList.size(); i++) {
            StudyCenterMainEntity.UnCompleteTask task = mUncompleteTaskList.get(i);
            View view = inflater.inflate(R.layout.view_sc_uncomplete_task_item, null);
            ImageView iconView = (ImageView) view.findViewById(R.id.uncomplete_item_img);
            TextView nameView = (TextView) view.findViewById(R.id.uncomplete_item_name);
            String taskName = "";
            int resId = 0;
            // Types 1 to 4 map to preview, live, class review and revision labels, each with the
            // count in parentheses. Any other type leaves the label empty and the icon at its
            // layout default.
            switch (task.type) {
                case 2:
                    taskName = "直播(" + task.num + ")";
                    resId = R.drawable.studycenter_rw_zhibo_icon_nolmal;
                    break;
                case 3:
                    taskName = "课堂巩固(" + task.num + ")";
                    resId = R.drawable.studycenter_rw_suitangce_icon_nolmal;
                    break;
                case 1:
                    taskName = "预习(" + task.num + ")";
                    resId = R.drawable.studycenter_rw_yuxi_icon_nolmal;
                    break;
                case 4:
                    taskName = "复习(" + task.num + ")";
                    resId = R.drawable.studycenter_rw_fuxi_icon_nolmal;
                    break;
            }
            if (resId != 0) {
                iconView.setImageResource(resId);
            }
            nameView.setText(taskName);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Weight 1 on every item with wrap-content size shares the group's spare space evenly
            // among the items.
            itemParams.weight = 1;
            mUncompleteContentGroup.addView(view,itemParams);
            // Maps types 1 to 4 to cases 0 to 3. The to-do list then receives position + 1, which
            // is the original type. For example, type 3 becomes position 2, label "未完成课堂巩固", and
            // openTodoListActivity is called with 3.
            final int position = task.type - 1;
            // getChildAt(i) is the view just added, because the group was cleared before the loop
            // and exactly one child is added per iteration.
            mUncompleteContentGroup.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String type = "";
                    switch (position) {
                        case 0:
                            XrsBury.clickBury(UIUtil.getString(R.string.study_click_03_01_005), "", "", "", "", "");
                            // 统计未完成预习点击
                            UmsAgentManager.umsAgentCustomerBusiness(getContext(), UIUtil.getString(R.string.studycenter_1101010));
                            type = "未完成预习";
                            break;
                        case 1:
                            XrsBury.clickBury(UIUtil.getString(R.string.study_click_03_01_006), "", "", "", "", "");
                            // 统计未看直播点击
                            UmsAgentManager.umsAgentCustomerBusiness(getContext(), UIUtil.getString(R.string.studycenter_1101011));
                            type = "未看直播";
                            break;
                        case 2:
                            XrsBury.clickBury(UIUtil.getString(R.string.study_click_03_01_007), "", "", "", "", "");
                            // 统计未完成随堂测点击
                            UmsAgentManager.umsAgentCustomerBusiness(getContext(), UIUtil.getString(R.string.studycenter_1101012));
                            type = "未完成课堂巩固";
                            break;
                        case 3:
                            XrsBury.clickBury(getContext().getString(R.string.study_click_03_01_008), "", "", "", "", "");
                            // 统计未完成复习点击
                            UmsAgentManager.umsAgentCustomerBusiness(getContext(), getContext().getString(R.string.studycenter_1101013));
                            type = "未完成复习";
                            break;
                    }
                    // Unknown types reach here with an empty label and skip both tracking calls,
                    // but they still open the to-do list.
                    TodoListActivity.openTodoListActivity(getContext(),type,position + 1);
                }
            });
        }
    }

}
