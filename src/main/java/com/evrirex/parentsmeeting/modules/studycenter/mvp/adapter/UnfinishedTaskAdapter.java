/*
 * Shows the unfinished study plans as a RecyclerView list. Each PlanBean becomes either a footer
 * row (view type 3) or a card with a course header and a vertical list of task rows and
 * encouragement-card rows, which are inflated into a container on every bind. setData stores the
 * list and the no-more flag and works out the last real day, which bindCard uses to tint that
 * day's cards. setData does not call notifyDataSetChanged, so the caller must notify the adapter
 * itself. Clicks go to MyClickListener, and card rows open card pages through OtherModuleEnter,
 * either directly or after DataManager returns the card URL.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.studycenter.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.GetCardContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CardRequest;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.UnfinishedTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.RealVericalImageSpanImageSpan;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.ui.widget.CommonCircleProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the plan list, the footer state and one optional click listener. The task and card rows
 * inside each card are rebuilt from the bean on every bind instead of being kept per holder.
 */
public class UnfinishedTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<UnfinishedTask.PlanBean> mData;
    /**
     * Set only by setData; while it is false, no card gets the grey last-day background.
     */
    private boolean mNoMore;
    /**
     * Day of the last item whose view type is not 3, or "" when there is none. Compared with each
     * card's day in bindCard.
     */
    private String mLastDay;

    /**
     * May be null; every callback site checks for null before calling it.
     */
    private MyClickListener myClickListener;

    /**
     * Receives header, task-row and card clicks together with the holder's adapter position at the
     * moment of the click.
     */
    public interface MyClickListener {
        void onCourseClick(UnfinishedTask.PlanBean bean, int adapterPosition);

        void onTaskClick(UnfinishedTask.PlanBean courseBean, StudyTask taskBean, int adapterPosition);

        void onCardClick(UnfinishedTask.PlanBean taskBean, int adapterPosition);
    }

    /**
     * Leaves mNoMore false and mLastDay null, so no card is tinted until setData is called.
     */
    public UnfinishedTaskAdapter(Context context, List<UnfinishedTask.PlanBean> data, MyClickListener myClickListener) {
        mContext = context;
        mData = data;
        this.myClickListener = myClickListener;
    }

    /**
     * mData.size() on a null list throws NullPointerException here. Example: [A(day d1), B(d2),
     * footer] gives getLastDay(2); this skips the footer and returns d2.
     */
    public void setData(List<UnfinishedTask.PlanBean> mData, boolean isNoMore) {
        this.mData = mData;
        this.mNoMore = isNoMore;
        mLastDay = getLastDay(mData.size() - 1);
    }

    /**
     * Any view type other than 3 gets the task layout, so unknown types are shown as task cards.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 3: "no more" footer item
        if (3 == viewType) {
            return new NoMoreViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_study_center_no_more_view, parent, false));
        } else {
            return new TaskViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_unfinished_task_layout, parent, false));
        }
    }

    /**
     * A null item returns early, so a recycled holder keeps whatever content it was last bound
     * with.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UnfinishedTask.PlanBean planBean = mData.get(position);
        if (null == planBean) return;
        if (holder instanceof NoMoreViewHolder) {
            // Footer rows get a zero top margin and a fixed 40dp height whatever the inflated
            // layout sets.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.height = XesDensityUtils.dp2px(40);
            holder.itemView.setLayoutParams(layoutParams);
        } else if (holder instanceof TaskViewHolder) {
            bindCard(holder, planBean);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemViewType();
    }

    /**
     * Returns 0 after clearData has set the list to null.
     */
    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Binds the header, then the background, then the task rows; the divider is shown only when
     * the plan has tasks.
     */
    private void bindCard(@NonNull RecyclerView.ViewHolder holder, UnfinishedTask.PlanBean planBean) {
        TaskViewHolder realHolder = (TaskViewHolder) holder;

        bindNormalCard(realHolder, planBean);

        // The transparent else branch is needed because holders are recycled: without it, a tinted
        // background would carry over to cards of other days.
        if (mNoMore&&TextUtils.equals(mLastDay,planBean.getDay())) {
            holder.itemView.setBackgroundColor(mContext.getColor(R.color.studycenter_color_fff7f7f8));
        }else {
            holder.itemView.setBackgroundColor(mContext.getColor(R.color.transparent));
        }

        if (null != planBean.getTask() && !planBean.getTask().isEmpty()) {
            bindTaskView(realHolder, planBean.getTask(), planBean);
            realHolder.dividerLine.setVisibility(View.VISIBLE);
        } else {
            realHolder.dividerLine.setVisibility(View.GONE);
        }
    }

    /**
     * Walks backwards past footer items recursively. With only footers, or an empty list (position
     * -1), it ends at position < 0 and returns "".
     */
    private String getLastDay(int position) {
        if (position<0){
            return "";
        }
        if (mData.get(position).getItemViewType()==3){
            return getLastDay(position-1);
        }else {
            return mData.get(position).getDay();
        }
    }

    /**
     * Builds the subtitle and title text and attaches the header click handler.
     */
    private void bindNormalCard(@NonNull TaskViewHolder holder, UnfinishedTask.PlanBean courseBean) {
        String subjectName = courseBean.getSubjectName();
        String courseName=courseBean.getCourseName();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (TextUtils.isEmpty(subjectName)) {
            holder.tvSubTitle.setText(courseName);
        } else {
            // The subject name is drawn into a badge drawable. The span covers only the two
            // placeholder characters "xk" (0 to 2), and the trailing space separates the badge
            // from the course name.
            Drawable drawable = BusinessUtils.createDrawable(subjectName, Color.parseColor("#DCAF80"), Color.parseColor("#FFFFFF"));
            RealVericalImageSpanImageSpan spanImageSpan = new RealVericalImageSpanImageSpan(drawable);
            SpannableString badgeSpan = new SpannableString("xk ");
            badgeSpan.setSpan(spanImageSpan, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.append(badgeSpan);
            if (!TextUtils.isEmpty(courseName)){
                spannableStringBuilder.append(courseName);
            }
            holder.tvSubTitle.setText(spannableStringBuilder);
        }

        // Title is the plan number, a space, then the plan name, e.g. "3 Fractions". A null plan
        // name is appended by StringBuilder as the text "null".
        StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(courseBean.getPlanNum())) {
            builder.append(courseBean.getPlanNum());
            builder.append(" ");
        }
        builder.append(courseBean.getPlanName());
        holder.tvTitle.setText(builder.toString());

        // Re-set on each bind so that it refers to the current bean; the position is read when the
        // click happens, not when the holder is bound.
        holder.llCourseContainer.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (null != myClickListener) {
                    myClickListener.onCourseClick(courseBean, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Clears the container first, because rows are added on every bind and a recycled holder would
     * otherwise pile up rows from earlier binds. Non-card tasks come first in their original
     * order, then card tasks. Example: [live, card, live] gives rows live0, live1, card.
     */
    private void bindTaskView(@NonNull TaskViewHolder holder, final List<StudyTask> taskList, final UnfinishedTask.PlanBean courseBean) {
        holder.llSubItemContainer.removeAllViews();
        List<StudyTask> liveList = new ArrayList<>();
        for (int i = 0; i < taskList.size(); i++) {
            if (!StudyCenterConfig.CARD_SUBJECT.equals(taskList.get(i).getCode())) {
                liveList.add(taskList.get(i));
            }
        }
        // liveList is passed on instead of taskList so that the first and last timeline checks
        // count only the non-card rows.
        for (int j = 0; j < liveList.size(); j++) {
            initLiveCourseView(holder, liveList, courseBean, j);
        }
        for (int i = 0; i < taskList.size(); i++) {
            if (StudyCenterConfig.CARD_SUBJECT.equals(taskList.get(i).getCode())) {
                initCardView(holder, taskList, courseBean, i);
            }
        }
    }

    /**
     * Inflates one task row for index i of the given list, sets its text, icon and click
     * behaviour, appends it to the container and logs a show event.
     */
    private void initLiveCourseView(@NonNull TaskViewHolder holder, List<StudyTask> taskList, final UnfinishedTask.PlanBean courseBean, int i) {
        View taskView = LayoutInflater.from(mContext).inflate(R.layout.subitem_unfinished_task_layout, null, false);
        View viewTimeLine = taskView.findViewById(R.id.view_time_line);
        View viewTimeLine2 = taskView.findViewById(R.id.view_time_line2);
        ImageView taskIcon = taskView.findViewById(R.id.iv_task_icon);
        TextView tvCourseTitle = taskView.findViewById(R.id.tv_course_title);
        TextView tvCourseStatus = taskView.findViewById(R.id.tv_course_status);
        TextView tvCourseTips = taskView.findViewById(R.id.tv_course_tips);
        TextView tvButtonText = taskView.findViewById(R.id.tv_button_text);

        final StudyTask taskBean = taskList.get(i);
        // The top timeline segment is hidden on the first row and the bottom one on the last row;
        // a single row hides both, and two rows hide row 0's top and row 1's bottom.
        viewTimeLine.setVisibility(i == 0 ? View.INVISIBLE : View.VISIBLE);
        viewTimeLine2.setVisibility(i == taskList.size() - 1 ? View.INVISIBLE : View.VISIBLE);

        tvCourseTitle.setText(taskBean.getName());
        tvCourseStatus.setText(taskBean.getStatusName());

        tvButtonText.setText(taskBean.getButtonText());
        tvButtonText.setVisibility(TextUtils.isEmpty(taskBean.getButtonText()) ? View.GONE : View.VISIBLE);

        // Tips are shown, and the button greyed, only when support equals "0" and a tip exists; in
        // every other case the button is red and the tips are hidden.
        if (TextUtils.equals(taskBean.getSupport(), "0")&&!TextUtils.isEmpty(taskBean.getTips())){
            tvCourseTips.setText(taskBean.getTips());
            tvCourseTips.setVisibility(View.VISIBLE);
            tvButtonText.setTextColor(mContext.getColor(R.color.color_63999999));
        }else {
            tvCourseTips.setVisibility(View.GONE);
            tvButtonText.setTextColor(mContext.getColor(R.color.color_ffe02727));
        }

        ImageLoader.with(ContextUtil.getContext())
                .load(taskBean.getAppIcon())
                .placeHolder(R.drawable.shape_circle_color_e7e8eb)
                .error(R.drawable.shape_circle_color_e7e8eb)
                .into(taskIcon);

        taskView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Status "1" makes the row ignore taps. Status "4" with a toast message shows that
                // message instead of calling the listener. Every other status goes to onTaskClick.
                if (TextUtils.equals(taskBean.getStatus(), "1")) {
                    return;
                }
                //状态为4且有提示文案时，吐司提示
                if (TextUtils.equals(taskBean.getStatus(),"4")&&!TextUtils.isEmpty(taskBean.getToastMsg())){
                    XesToastUtils.showToast(taskBean.getToastMsg());
                    return;
                }
                if (null != myClickListener) {
                    myClickListener.onTaskClick(courseBean, taskBean, holder.getAdapterPosition());
                }
            }
        });

        holder.llSubItemContainer.addView(taskView);
        // Sent on every bind, so scrolling a card back into view logs the show event again.
        BuryUtil.show(R.string.show_03_120_001, taskBean.getButtonText(), courseBean.getSubjectId(), courseBean.getCourseId());
    }

    /**
     * Inflates one encouragement-card row for index i of the full task list and switches its
     * widgets by status string. "1" shows the progress ring, "2" a looping Lottie animation, "3"
     * the check button. Any other value keeps the inflated layout's default visibility.
     */
    private void initCardView(@NonNull TaskViewHolder holder, List<StudyTask> taskList, final UnfinishedTask.PlanBean courseBean, int i) {
        final StudyTask taskBean = taskList.get(i);

        View taskCardView = LayoutInflater.from(mContext).inflate(R.layout.layout_plan_detail_live_task_card_encourage, null, false);
        ImageView ivCardIcon = taskCardView.findViewById(R.id.iv_card_icon);
        TextView tvCardName = taskCardView.findViewById(R.id.tv_card_name);
        CommonCircleProgressView proView = taskCardView.findViewById(R.id.pro_view);
        TextView tvCardProgressTips = taskCardView.findViewById(R.id.tv_card_progress_tips);
        ImageView ivCardUnable = taskCardView.findViewById(R.id.iv_card_unable);
        TextView tvCheckCard = taskCardView.findViewById(R.id.tv_check_card);
        LottieAnimationView lottieView = taskCardView.findViewById(R.id.lottie_view);


        ImageLoader.with(ContextUtil.getContext())
                .placeHolder(R.drawable.shape_circle_color_e7e8eb)
                .error(R.drawable.shape_circle_color_e7e8eb)
                .load(taskBean.getTaskIcon()).into(ivCardIcon);
        tvCardName.setText(taskBean.getName());

        tvCheckCard.setText(taskBean.getButtonText());
        tvCardProgressTips.setText(taskBean.getStatusName());
        switch (taskBean.getStatus()) {
            case "1":
                tvCheckCard.setVisibility(View.GONE);
                ivCardUnable.setVisibility(View.GONE);
                lottieView.setVisibility(View.GONE);
                proView.setVisibility(View.VISIBLE);
                break;
            case "2":
                tvCheckCard.setVisibility(View.GONE);
                ivCardUnable.setVisibility(View.GONE);
                proView.setVisibility(View.GONE);
                lottieView.setVisibility(View.VISIBLE);
                // The animation loads its JSON and images from the app's assets folder, repeats
                // forever and reverses on each pass.
                lottieView.setImageAssetsFolder("card_encourage_lottie/images");
                lottieView.setAnimation("card_encourage_lottie/data.json");
                lottieView.setRepeatMode(ValueAnimator.REVERSE);
                lottieView.setRepeatCount(ValueAnimator.INFINITE);
                lottieView.playAnimation();
                break;
            case "3":
                tvCheckCard.setVisibility(View.VISIBLE);
                ivCardUnable.setVisibility(View.GONE);
                lottieView.setVisibility(View.GONE);
                proView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Both counts are parsed from strings. A failure is only logged, and because setProgress
        // runs first, a valid finish count with an invalid total leaves the progress set but the
        // max unchanged.
        try {
            proView.setProgress(Integer.parseInt(taskBean.getFinishNum()));
            proView.setMax(Integer.parseInt(taskBean.getTotalNum()));
        } catch (Exception e) {
            UmsAgentManager.umsAgentDebug(mContext, "unFinishedTask", "parseNum-exception" + e.getMessage());
        }

        // The check button opens the card target from the task's action directly, in portrait
        // (false), then logs the click with the plan's ids and notifies the listener.
        tvCheckCard.setOnClickListener(new OnUnDoubleClickListener(2000) {
            @Override
            public void onUnDoubleClick(View v) {
                OtherModuleEnter.openCardActivity(mContext, taskBean.getAction().getTarget(), false);
                Map<String, String> map = new HashMap<>();
                map.put("class_id", courseBean.getClassId());
                map.put("course_id", courseBean.getCourseId());
                map.put("grade_id", courseBean.getGradeId());
                map.put("plan_id", courseBean.getPlanId());
                map.put("subject_id", courseBean.getSubjectId());
                XrsBury.clickBury4id("click_03_140_002", map);
                if (null != myClickListener) {
                    myClickListener.onCardClick(courseBean, holder.getAdapterPosition());
                }
            }
        });

        // The animation click asks DataManager for the card URL before opening anything. A screen
        // orientation of "1" opens the page with the orientation flag set to true. A failed
        // request does nothing.
        lottieView.setOnClickListener(new OnUnDoubleClickListener(2000) {
            @Override
            public void onUnDoubleClick(View v) {
                //请求卡片地址后打开卡片
                CardRequest request = new CardRequest();
                request.setStuCouId(courseBean.getStuCouId());
                request.setPlanId(courseBean.getPlanId());
                request.setCatalogId(courseBean.getCatalog());
                DataManager.getInstance().getCardUrl(request, new GetCardContract.IRequestCallback() {
                    @Override
                    public void onRequestSuccess(String url) {
                        boolean iS2Y = "1".equals(taskBean.getAction().getScreenOrientation());
                        OtherModuleEnter.openCardActivity(mContext, url, iS2Y);
                        if (null != myClickListener) {
                            myClickListener.onCardClick(courseBean, holder.getAdapterPosition());
                        }
                    }

                    @Override
                    public void onRequestFailure(String errorMsg) {

                    }
                });
                // This click event is logged right after the request is sent, before its result is
                // known, so it is recorded even when the request fails.
                Map<String, String> map = new HashMap<>();
                map.put("class_id", courseBean.getClassId());
                map.put("course_id", courseBean.getCourseId());
                map.put("grade_id", courseBean.getGradeId());
                map.put("plan_id", courseBean.getPlanId());
                map.put("subject_id", courseBean.getSubjectId());
                XrsBury.clickBury4id("click_03_140_001", map);
            }
        });
        holder.llSubItemContainer.addView(taskCardView);
    }
    /**
     * After this, getItemCount reports 0. setData with a non-null list must come before items are
     * bound again, because getItemViewType and onBindViewHolder read mData without a null check.
     */
    public void clearData(){
        mData=null;
        notifyDataSetChanged();
    }

    /**
     * Caches the header views and the container that bindTaskView fills.
     */
    static class TaskViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvSubTitle;

        public LinearLayout llCourseContainer;
        public LinearLayout llSubItemContainer;
        public View dividerLine;

        public TaskViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_course_title);
            tvSubTitle = itemView.findViewById(R.id.tv_course_sub_title);
            dividerLine = itemView.findViewById(R.id.view_divider_line);
            llCourseContainer = itemView.findViewById(R.id.ll_course_name);
            llSubItemContainer = itemView.findViewById(R.id.ll_task_list_container);
        }
    }

    /**
     * The footer's background colour is set once, when the holder is created, and is not changed
     * when it is bound.
     */
    static class NoMoreViewHolder extends RecyclerView.ViewHolder {
        public NoMoreViewHolder(View view) {
            super(view);
            view.setBackgroundColor(Color.parseColor("#FFF7F7F8"));
        }
    }
}
