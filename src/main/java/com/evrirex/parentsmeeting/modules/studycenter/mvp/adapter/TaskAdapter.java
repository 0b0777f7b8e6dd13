/*
 * Binds one row per study plan entry in a list of study tasks. Each bind turns the entry into a
 * JSON parameter string, then fills the date header, the title with an optional icon badge, the
 * "quick" button and the nested task strip. Visibility choices depend on neighbouring rows: the
 * date header appears only where the day changes from the previous entry. Rows share one list, so
 * toggling a row's hidden flag changes the entry itself and then rebinds every row. Clicks open
 * the plan detail page, start the quick action, or pass task clicks to the listener registered
 * through setOnTaskClickListener.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ItemStudyCenterTaskLiveVideoBinding;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTaskInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.UIDataMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.RealVericalImageSpanImageSpan;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.StudyTaskItem;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.DrawUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.RxViewUtils;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

import io.reactivex.functions.Consumer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers itself with every StudyTaskItem it binds, so task clicks inside a row arrive at
 * onTaskClick here and are passed on to mOnTaskClickListener.
 */
public class TaskAdapter extends RecyclerView.Adapter implements StudyTaskItem.OnTaskClickListener {
    /**
     * Holds the caller's list reference after setData, not a copy, and clickHidden changes its
     * entries in place.
     */
    private List<StudyDetailInfo> mData = new ArrayList<>();
    private TaskAdapter.OnItemClickListener mOnItemClickListener;

    private Activity mActivity;

    //标准任务宽度
    private int mStandardTaskViewWidth = UIDataMgr.getScreenWidth() - XesDensityUtils.dp2px(82);

    public TaskAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses the same layout, so viewType is ignored and TaskLiveVideoVH can always
        // cast its binding to the live-video item binding.
        return new TaskLiveVideoVH(DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                R.layout.item_study_center_task_live_video, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Returns before mData.get, which would throw on an empty list.
        if (mData.isEmpty()) return;
        StudyDetailInfo studyDetailInfo = mData.get(i);
        TaskLiveVideoVH taskLiveVideoVH = (TaskLiveVideoVH) viewHolder;
        // The JSON is built fresh on each bind, so it always reflects the entry's current fields.
        // It is shared by the row click, the quick button and the task strip.
        String jsonParams = setJsonParams(studyDetailInfo);
        bindLiveVideoView(jsonParams, i, taskLiveVideoVH, studyDetailInfo);
    }


    /**
     * 组装Json数据
     *
     * @param studyDetailInfo
     * @return
     */
    private String setJsonParams(StudyDetailInfo studyDetailInfo) {
        // Copies the plan, course, class and schedule identifiers into one action object. Gson
        // then serialises it, and the target screens read those parameters from the string.
        JsonParamAction paramAction = new JsonParamAction();
        paramAction.setPlanId(studyDetailInfo.getPlanId());
        paramAction.setPlanNum(studyDetailInfo.getPlanNum());
        paramAction.setPlanName(studyDetailInfo.getPlanName());

        paramAction.setCourseId(studyDetailInfo.getCourseId());
        paramAction.setStuCouId(studyDetailInfo.getStuCouId());

        paramAction.setOriginPlanId(studyDetailInfo.getOriginPlanId());
        paramAction.setOutline(studyDetailInfo.getOutline());
        paramAction.setCatalog(studyDetailInfo.getCatalog());
        paramAction.setClassId(studyDetailInfo.getClassId());
        paramAction.setTermId(studyDetailInfo.getTermId());
        paramAction.setSourceType(studyDetailInfo.getSourceType());

        paramAction.setStime(studyDetailInfo.getStime());
        paramAction.setTeacherId(studyDetailInfo.getTeacherId());
        paramAction.setCourseName(studyDetailInfo.getCourseName());
        paramAction.setGradeId(studyDetailInfo.getGradeId());
        paramAction.setSubjectId(studyDetailInfo.getSubjectId());
        paramAction.setPlanVersion(studyDetailInfo.getPlanVersion());
        paramAction.setType(studyDetailInfo.getType());

        return GsonUtil.getGson().toJson(paramAction);
    }

    /**
     * 绑定直播视频
     *
     * @param jsonParams
     * @param i
     * @param viewHolder
     */
    private void bindLiveVideoView(String jsonParams, int i, TaskLiveVideoVH viewHolder, StudyDetailInfo studyDetailInfo) {
        // Tapping anywhere on the row records a click event and routes to the plan detail module.
        // It passes stuCouId, planId and the entry's type under the key "code".
        RxViewUtils.clicks(viewHolder.binding.llTaskItem, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                BuryUtil.click(R.string.study_click_03_27_005,
                        studyDetailInfo.getGradeId(),
                        studyDetailInfo.getSubjectId(),
                        studyDetailInfo.getCourseId(),
                        studyDetailInfo.getClassId(),
                        studyDetailInfo.getPlanId());
                //计划详情
                Bundle bundle = new Bundle();
                bundle.putString("stuCouId", studyDetailInfo.getStuCouId());
                bundle.putString("planId", studyDetailInfo.getPlanId());
                bundle.putString("code", studyDetailInfo.getType());
                EvriRexRouter.startModule(mActivity, "/studycenter/PlanDetailActivity/xrsmodule", bundle);
            }
        });
        // The first row always shows its date header with the white cover. A later row shows a
        // header, with the transparent cover instead, only when its day string differs from the
        // row above. For example, days "01 Mon", "01 Mon", "02 Tue" give a header on rows 0 and 2
        // and none on row 1.
        if(i == 0) {
            viewHolder.binding.tvDateLayout.setVisibility(View.VISIBLE);
            viewHolder.binding.vCoverWhite.setVisibility(View.VISIBLE);
            viewHolder.binding.vCoverTransparency.setVisibility(View.GONE);
        } else {
            // Compares with mData.get(i-1), so the result depends on the list being ordered by
            // day. Equal day strings on rows that are not next to each other each get their own
            // header.
            if(TextUtils.equals(mData.get(i).getDay(),mData.get(i-1).getDay())) {
                viewHolder.binding.tvDateLayout.setVisibility(View.GONE);
                viewHolder.binding.vCoverWhite.setVisibility(View.GONE);
                viewHolder.binding.vCoverTransparency.setVisibility(View.GONE);
            } else {
                viewHolder.binding.tvDateLayout.setVisibility(View.VISIBLE);
                viewHolder.binding.vCoverWhite.setVisibility(View.GONE);
                viewHolder.binding.vCoverTransparency.setVisibility(View.VISIBLE);
            }
        }
        // 计划列表 任务日期UI修改
        if (viewHolder.binding.tvDateLayout.getVisibility() == View.VISIBLE && isToday(mData.get(i).getStime())) {
            viewHolder.binding.tvDateWeek.setTextColor(UIUtil.getColor(R.color.COLOR_FF5E50));
            viewHolder.binding.tvDateDay.setTextColor(UIUtil.getColor(R.color.COLOR_FF5E50));
            viewHolder.binding.vDataLine.setBackground(UIUtil.getDrawable(R.drawable.shape_corners_2dp_solid_e02727));
            // Today's marker line is 4dp wide, 15dp tall and starts at 12.5dp. The normal one is
            // 2dp, 14dp and 13.5dp, with the day text shifted by the matching 1dp.
            LinearLayout.LayoutParams linearLayout1 = (LinearLayout.LayoutParams) viewHolder.binding.vDataLine.getLayoutParams();
            linearLayout1.width = XesDensityUtils.dp2px(4);
            linearLayout1.height = XesDensityUtils.dp2px(15.f);
            linearLayout1.setMarginStart(XesDensityUtils.dp2px(12.5f));
            LinearLayout.LayoutParams linearLayout2 = (LinearLayout.LayoutParams) viewHolder.binding.tvDateDay.getLayoutParams();
            linearLayout2.setMarginStart(XesDensityUtils.dp2px(12));
        } else {
            viewHolder.binding.tvDateWeek.setTextColor(UIUtil.getColor(R.color.studycenter_color_858c96));
            viewHolder.binding.tvDateDay.setTextColor(UIUtil.getColor(R.color.studycenter_color_212831));
            viewHolder.binding.vDataLine.setBackground(UIUtil.getDrawable(R.drawable.shape_corners_1dp_solid_e02727));
            LinearLayout.LayoutParams linearLayout1 = (LinearLayout.LayoutParams) viewHolder.binding.vDataLine.getLayoutParams();
            linearLayout1.width = XesDensityUtils.dp2px(2);
            linearLayout1.height = XesDensityUtils.dp2px(14f);
            linearLayout1.setMarginStart(XesDensityUtils.dp2px(13.5f));
            LinearLayout.LayoutParams linearLayout2 = (LinearLayout.LayoutParams) viewHolder.binding.tvDateDay.getLayoutParams();
            linearLayout2.setMarginStart(XesDensityUtils.dp2px(13));
        }
        // 处理 day字段内容
        String day = studyDetailInfo.getDay();
        if (!TextUtils.isEmpty(day)) {
            // Expects "day weekday" separated by a space. For example, "05 Tue" puts "05" in
            // tvDateDay and "Tue" in tvDateWeek. With fewer than two parts, neither text is set
            // and the views keep whatever a recycled holder last showed.
            String[] split = day.split(" ");
            if (split.length > 1) {
                viewHolder.binding.tvDateWeek.setText(split[1]);
                viewHolder.binding.tvDateDay.setText(split[0]);
            }
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        String iconText = "";
        String planNumText = "";
        String planNameText = "";
        if (i >= 0 && mData.size() > i) {
            iconText = mData.get(i).getIconText();
            // The leading spaces separate the plan number and name from what comes before them in
            // the title.
            planNumText = " " + mData.get(i).getPlanNum();
            planNameText = " " + mData.get(i).getPlanName();
        }
        if (!TextUtils.isEmpty(iconText)) {
            // Draws the icon text as a badge using the two given colour resources.
            Drawable drawable = DrawUtil.create(iconText, R.color.COLOR_5E617C, R.color.COLOR_FFFFFF);
            RealVericalImageSpanImageSpan imageSpan = new RealVericalImageSpanImageSpan(drawable);
            // The span covers the first two characters, so they are drawn as the badge image. The
            // trailing space stays as plain text between the badge and the plan number.
            SpannableString spannableString = new SpannableString("xk ");
            spannableString.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(spannableString);
        }
        if (!TextUtils.isEmpty(planNumText)) {
            stringBuilder.append(planNumText);
        }
        if (!TextUtils.isEmpty(planNameText)) {
            stringBuilder.append(planNameText);
        }
        viewHolder.binding.tvTitle.setText(stringBuilder);
        if (!TextUtils.isEmpty(studyDetailInfo.getCourseName())) {
            viewHolder.binding.tvContent.setVisibility(View.VISIBLE);
            viewHolder.binding.tvContent.setText(studyDetailInfo.getCourseName());
        } else {
            viewHolder.binding.tvContent.setVisibility(View.GONE);
        }
        //处理quick这一块
        if (studyDetailInfo.getQuick() != null) {
            viewHolder.binding.llQuickParent.setVisibility(View.VISIBLE);
            //设置tip
            if (!TextUtils.isEmpty(studyDetailInfo.getQuick().getTips())) {
                viewHolder.binding.tvTip.setText(studyDetailInfo.getQuick().getTips());
                viewHolder.binding.tvTip.setVisibility(View.VISIBLE);
            } else {
                viewHolder.binding.tvTip.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(studyDetailInfo.getQuick().getStartTime())) {
                viewHolder.binding.tvTime.setVisibility(View.VISIBLE);
                // The time is shown as "start-end" whenever a start time exists. An empty end time
                // therefore still yields a trailing dash.
                viewHolder.binding.tvTime.setText(studyDetailInfo.getQuick().getStartTime() + "-" + studyDetailInfo.getQuick().getEndTime());
            } else {
                // INVISIBLE rather than GONE keeps the time's space in the layout, so the button
                // does not shift.
                viewHolder.binding.tvTime.setVisibility(View.INVISIBLE);
            }
            //设置quick按钮
            if ("2".equals(studyDetailInfo.getQuick().getShow())) {//可用 可点击
                viewHolder.binding.tvQuick.setEnabled(true);
                viewHolder.binding.tvQuick.setVisibility(View.VISIBLE);
                viewHolder.binding.tvQuick.setText(studyDetailInfo.getQuick().getButtonText());
                viewHolder.binding.tvQuick.setTextColor(ContextUtil.getContext().getResources().getColor(R.color.COLOR_FFFFFF));
                viewHolder.binding.tvQuick.setBackground(UIUtil.getDrawable(R.drawable.ic_studycenter_quick));

            } else if ("1".equals(studyDetailInfo.getQuick().getShow())) {//置灰 不可点
                viewHolder.binding.tvQuick.setVisibility(View.VISIBLE);
                viewHolder.binding.tvQuick.setEnabled(false);
                viewHolder.binding.tvQuick.setText(studyDetailInfo.getQuick().getButtonText());
                viewHolder.binding.tvQuick.setTextColor(ContextUtil.getContext().getResources().getColor(R.color.studycenter_color_dadde3));
                viewHolder.binding.tvQuick.setBackground(UIUtil.getDrawable(R.drawable.sc_quick_btn_disable));

            } else {//不显示
                viewHolder.binding.tvQuick.setVisibility(View.GONE);
            }
        } else {
            viewHolder.binding.llQuickParent.setVisibility(View.GONE);
        }

        Loger.e("距离查看", mStandardTaskViewWidth + "");
        viewHolder.binding.llTask.setVisibility(View.VISIBLE);
        // The strip is made visible first, and setTaskUI may hide it again when the entry has no
        // tasks.
        setTaskUI(jsonParams, studyDetailInfo.getStudyTask(), viewHolder.binding.llTask, viewHolder.binding.tvHidden, viewHolder.binding.studyTask, i);
        // The collapse toggle flips this entry's hidden flag and rebinds the list.
        RxViewUtils.clicks(viewHolder.binding.tvHidden, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                clickHidden(studyDetailInfo);
            }
        });
        RxViewUtils.clicks(viewHolder.binding.tvQuick, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Notifies the task listener with the bind-time position before the action starts.
                onTaskClick(i);
                // Parses the bound JSON into a new object, so the quick status, rstatus, data info
                // and mid are added only to this click's copy. The string shared with the row and
                // the task strip stays unchanged.
                JsonParamAction jsonParamAction = GsonUtil.getGson().fromJson(jsonParams, JsonParamAction.class);
                jsonParamAction.setStatus(studyDetailInfo.getQuick().getStatus());
                jsonParamAction.setRstatus(studyDetailInfo.getQuick().getRstatus());
                jsonParamAction.setDataInfo(studyDetailInfo.getQuick().getDataInfo());
                jsonParamAction.setMid(studyDetailInfo.getQuick().getMid());
                // Dispatches on the quick object's action value, passing the enriched JSON.
                MoudleActionMgr.start(studyDetailInfo.getQuick().getAction(), mActivity, GsonUtil.getGson().toJson(jsonParamAction));
                BuryUtil.click(R.string.study_click_03_29_001,
                        studyDetailInfo.getGradeId(),
                        studyDetailInfo.getSubjectId(),
                        studyDetailInfo.getCourseId(),
                        studyDetailInfo.getClassId(),
                        studyDetailInfo.getPlanId(),
                        "",
                        i + "",
                        studyDetailInfo.getQuick().getCode(),
                        "0",
                        studyDetailInfo.getQuick().getTips(),
                        studyDetailInfo.getQuick().getStatus(),
                        "");
            }
        });
    }

    /**
     * Any value other than "1" becomes "1", and "1" becomes "2", so the flag settles on these two
     * values after the first tap. It changes the shared entry in place, and the full refresh lets
     * setTaskUI read the new state on rebind.
     */
    private void clickHidden(StudyDetailInfo studyDetailInfo) {
        if ("1".equals(studyDetailInfo.getStudyTask().getHidden())) {
            studyDetailInfo.getStudyTask().setHidden("2");
        } else {
            studyDetailInfo.getStudyTask().setHidden("1");
        }
        notifyDataSetChanged();
    }


    /**
     * 设置任务UI
     *
     * @param jsonParams
     * @param studyTask
     * @param llTask
     * @param tvHidden
     * @param studyTaskItem
     */
    private void setTaskUI(String jsonParams, StudyTaskInfo studyTask, LinearLayout llTask, ImageView tvHidden, StudyTaskItem studyTaskItem, int i) {
        // With no task info, or with both the standard and other lists empty, the whole task strip
        // is hidden.
        if (studyTask != null) {
            //标准 非标准都为空 那么就对其套上的线性布局不显示
            if ((studyTask.getStandard() != null && !studyTask.getStandard().isEmpty()) || (studyTask.getOther() != null && !studyTask.getOther().isEmpty())) {
                llTask.setVisibility(View.VISIBLE);
                /**根据宽度显示几个标准任务和隐藏按钮**/
                studyTaskItem.setData(jsonParams, mActivity, studyTask.getStandard(), studyTask.getOther(), mStandardTaskViewWidth, i);
                studyTaskItem.setOnTaskClickListener(this);
                boolean show;
                // Hidden "1" means collapsed. The other tasks are hidden and the arrow points
                // down, inviting expansion.
                if ("1".equals(studyTask.getHidden())) {
                    show = true;
                } else {
                    show = false;
                }
                // 1: 标准任务, 2: 非标准任务
                if (studyTask.getStandard() != null && !studyTask.getStandard().isEmpty()) {
                    // Standard tasks show whenever present. The collapse arrow is offered only
                    // when other tasks also exist, since otherwise there is nothing to fold.
                    studyTaskItem.setTaskVisibility(1, View.VISIBLE);
                    //直接显示隐藏按钮即可
                    if (studyTask.getOther() != null && !studyTask.getOther().isEmpty()) {
                        tvHidden.setVisibility(View.VISIBLE);
                        tvHidden.setImageResource(show ? R.drawable.study_card_arrow_down : R.drawable.study_card_arrow_up);
                        //看hidden状态 1是隐藏的 其余是显示的
                        studyTaskItem.setTaskVisibility(2, show ? View.GONE : View.VISIBLE);
                    } else {
                        //非标准为空 隐藏按钮消失
                        tvHidden.setVisibility(View.INVISIBLE);
                        studyTaskItem.setTaskVisibility(2, View.GONE);

                    }
                } else {
                    //标准任务为null 隐藏控件
                    studyTaskItem.setTaskVisibility(1, View.GONE);
                    //隐藏标准任务 只要非标准任务有值就行
                    tvHidden.setVisibility(View.INVISIBLE);
                    if (studyTask.getOther() != null && !studyTask.getOther().isEmpty()) {
                        studyTaskItem.setTaskVisibility(2, View.VISIBLE);
                    } else {
                        studyTaskItem.setTaskVisibility(2, View.GONE);
                    }
                }
            } else {
                llTask.setVisibility(View.GONE);
            }
        } else {
            llTask.setVisibility(View.GONE);

        }
    }

    /**
     * Keeps the given list reference and redraws all rows. The date header logic compares
     * neighbours, so a partial refresh could leave stale headers.
     */
    public void setData(List<StudyDetailInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onTaskClick(int viewPosition) {

        if (mOnTaskClickListener != null) {
            mOnTaskClickListener.onTaskClick(viewPosition);
        }
    }


    /**
     * 点击任务跳转回调
     */
    public interface OnTaskClickListener {
        void onTaskClick(int viewPosition);
    }

    /**
     * Typed as StudyTaskItem's listener interface, so callers register that type rather than the
     * nested OnTaskClickListener declared above.
     */
    private StudyTaskItem.OnTaskClickListener mOnTaskClickListener;

    public void setOnTaskClickListener(StudyTaskItem.OnTaskClickListener onTaskClickListener) {
        mOnTaskClickListener = onTaskClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }


    /**
     * stime is in seconds. It counts as today when it lies from local midnight up to, but not
     * including, the next midnight, so exactly 00:00 counts. An empty stime counts as today. A
     * non-numeric value throws NumberFormatException from parseLong, outside the try.
     */
    private boolean isToday(String stime) {
        if (XesStringUtils.isEmpty(stime)) {
            return true;
        }
        long time = Long.parseLong(stime);
        boolean isToday = false;
        try {
            DateFormat formater = SimpleDateFormat.getDateInstance();
            Date curDate = new Date();
            // Formatting the current date with the date-only format and parsing it back drops the
            // time of day. This leaves local midnight, which is divided by 1000 to compare against
            // stime in seconds.
            curDate = formater.parse(formater.format(curDate));
            long todayTime = curDate.getTime() / 1000;
            // Adds 86400 seconds. For example, a midnight of 1,700,000,000 accepts stime values
            // from 1,700,000,000 up to 1,700,086,399.
            long todayEndTime = todayTime + 24 * 60 * 60;
            if (time >= todayTime && time < todayEndTime) {
                isToday = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isToday;
    }


    /**
     * 基础视频
     */
    public class TaskLiveVideoVH extends RecyclerView.ViewHolder {
        /**
         * Generated binding for the live-video row layout, giving typed access to every view the
         * bind code sets.
         */
        ItemStudyCenterTaskLiveVideoBinding binding;

        public TaskLiveVideoVH(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = (ItemStudyCenterTaskLiveVideoBinding) binding;
        }
    }


}
