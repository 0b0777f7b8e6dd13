/*
 * Turns a list of study-plan entries into RecyclerView rows: entries whose item type is 3 become a
 * one-line text row showing the deleted-course tip, and every other entry becomes a lecture card
 * with a title, date label, status prompt, quick-action button and task area. setData swaps the
 * list on the main thread and caches the day of the last lecture entry, which the binding step
 * then uses to shade rows. On each bind, a lecture entry's fields are serialized to one JSON
 * string. The quick-button click and the embedded task item both reuse that string. Row clicks go
 * through the holder's listener, and task clicks are relayed through the adapter to the listener
 * set by setOnTaskClickListener.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ItemPlanListLiveVideoBinding;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ItemTextContentBinding;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Prompt;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTaskInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.UIDataMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.RealVericalImageSpanImageSpan;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.StudyTaskItem;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.RxViewUtils;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 计划栏适配器
 */
public class PlanAdapter extends RecyclerView.Adapter implements StudyTaskItem.OnTaskClickListener {
    /**
     * Starts empty, so getItemCount returns 0 and nothing binds before setData runs; setData
     * replaces this reference with the caller's list rather than copying it.
     */
    private List<PlanDetailInfo> mData = new ArrayList<>();

    /**
     * Passed on to MoudleActionMgr.start and to the task item, so quick actions and task clicks
     * open from this activity.
     */
    private Activity mActivity;

    /**
     * Available width for a row's task area, set once in the constructor and handed to every task
     * item.
     */
    private int mStandardTaskViewWidth;
    /**
     * Day of the last non-text entry, set by setData; a lecture row whose day matches it gets the
     * shaded background. It stays null until setData first runs.
     */
    private String       mLastDay;
    /**
     * Read only when a lecture holder is created, so it must be set before the list first lays
     * out; holders made earlier keep the listener they were given.
     */
    private OnItemClickListener          mOnItemClickListener;
    private StudyTaskItem.OnTaskClickListener mOnTaskClickListener;

    public PlanAdapter(Activity activity) {
        mActivity = activity;
        // Screen width minus 62dp; for example, a 1080px screen at density 3 gives 1080 − 186 =
        // 894px.
        mStandardTaskViewWidth = UIDataMgr.getScreenWidth() - XesDensityUtils.dp2px(62);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 类型3为文本提示条目
        if (viewType == 3) {
            // The layout is inflated with attachToParent false because RecyclerView attaches the
            // row itself.
            ItemTextContentBinding textBinding = DataBindingUtil.inflate(
                    LayoutInflater.from(parent.getContext()),
                    R.layout.item_text_content,
                    parent,
                    false
            );
            return new TextVH(textBinding);
        }
        ItemPlanListLiveVideoBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.item_plan_list_live_video,
                parent,
                false);
        // Any view type other than 3 gets the lecture-card layout, including types with no special
        // handling.
        return new PlanLiveVideoVH(binding, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The binding path is chosen from the entry's own item type, matching the holder that
        // onCreateViewHolder built for that type, so the casts below hold.
        final PlanDetailInfo detailInfo = mData.get(position);
        if (getItemViewType(position) == 3) {
            final TextVH vh = (TextVH) holder;
            vh.binding.tvCourseHasDel.setText(detailInfo.getCourseDelTip());
            return;
        }
        final PlanLiveVideoVH vh = (PlanLiveVideoVH) holder;
        // The JSON is rebuilt on every bind, so it always reflects the entry currently at this
        // position.
        String jsonParams = setJsonParams(detailInfo);
        bindLiveVideoView(jsonParams, position, vh, detailInfo);
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's own item type is the RecyclerView view type; only the value 3 is treated
        // differently.
        return mData.get(position).getItemType();
    }

    /**
     * 封装Json对象
     */
    private String setJsonParams(final PlanDetailInfo detailInfo) {
        // Only identification and scheduling fields are copied here; the quick-button click adds
        // status and action fields to a fresh copy later.
        JsonParamAction jsonParam = new JsonParamAction();
        jsonParam.setPlanId(detailInfo.getPlanId());
        jsonParam.setPlanNum(detailInfo.getPlanNum());
        jsonParam.setPlanName(detailInfo.getPlanName());
        jsonParam.setCourseId(detailInfo.getCourseId());
        jsonParam.setCourseName(detailInfo.getCourseName());
        jsonParam.setStuCouId(detailInfo.getStuCouId());
        jsonParam.setOriginPlanId(detailInfo.getOriginPlanId());
        jsonParam.setOutline(detailInfo.getOutline());
        jsonParam.setCatalog(detailInfo.getCatalog());
        jsonParam.setClassId(detailInfo.getClassId());
        jsonParam.setTermId(detailInfo.getTermId());
        jsonParam.setSourceType(detailInfo.getSourceType());
        jsonParam.setStime(detailInfo.getStime());
        jsonParam.setTeacherId(detailInfo.getTeacherId());
        jsonParam.setGradeId(detailInfo.getGradeId());
        jsonParam.setSubjectId(detailInfo.getSubjectId());
        jsonParam.setType(detailInfo.getType());
        return GsonUtil.getGson().toJson(jsonParam);
    }

    /**
     * 绑定讲次条目
     */
    private void bindLiveVideoView(String jsonParams, final int position, final PlanLiveVideoVH vh,
                                   final PlanDetailInfo detailInfo) {
        // Each bind of a type "12" entry reports a show event with its course id, so scrolling the
        // row back into view reports it again.
        if ("12".equals(detailInfo.getType())) {
            XrsBury.showBury(UIUtil.getString(R.string.show_03_90_009), detailInfo.getCourseId());
        }
        SpannableStringBuilder typeName = new SpannableStringBuilder();
        // These values are read from mData by position, which is the same entry as detailInfo.
        String type = mData.get(position).getIconText();
        String index = mData.get(position).getPlanNum();
        String name = mData.get(position).getPlanName();

        final ItemPlanListLiveVideoBinding binding = vh.binding;
        //如果类型为空隐藏老师变化的提醒标识
        if (TextUtils.isEmpty(type)) {
            // An empty icon text hides the change tip; nothing in this method makes it visible
            // again.
            binding.tvChangeCourseTips.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(type)) {
            // Each icon text gets a drawn badge that covers the first two characters of a
            // three-character placeholder. The trailing space separates the badge from the lecture
            // number. "已调讲" and "考试" get their own color pairs and span class, and any other
            // non-empty text gets a third color pair.
            if (type.equals("已调讲")) {
                Drawable drawable = BusinessUtils.createDrawable(type, UIUtil.getColor(R.color.studycenter_color_9cb1d0),
                                                                 UIUtil.getColor(R.color.COLOR_FFFFFF));
                RealVericalImageSpanImageSpan span = new RealVericalImageSpanImageSpan(drawable);
                SpannableString  spannableString   = new SpannableString("xk ");
                spannableString.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                typeName.append(spannableString);
            } else if (type.equals("考试")) {
                Drawable drawable = BusinessUtils.createDrawable(type, Color.parseColor("#DCAF80"),
                                                                 Color.parseColor("#FFFFFF"));
                RealVericalImageSpanImageSpan span = new RealVericalImageSpanImageSpan(drawable);
                SpannableString  spannableString   = new SpannableString("xk ");
                spannableString.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                typeName.append(spannableString);
            } else if (!TextUtils.isEmpty(type)) {
                Drawable               drawable = BusinessUtils.createDrawable(type,
                                                                               UIUtil.getColor(R.color.COLOR_FFFFFF),
                                                                               UIUtil.getColor(R.color.studycenter_color_60637E));
                VericalImageSpan       span     = new VericalImageSpan(drawable);
                SpannableString        spannableString   = new SpannableString("xk ");
                spannableString.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                typeName.append(spannableString);
            }
        }


        // The title is built as badge, then number plus a space, then name, and any empty part is
        // skipped; for example, number "5" and name "Fractions" with no badge gives "5 Fractions".
        if (!TextUtils.isEmpty(index)) {
            typeName.append(index + " ");
        }
        if (!TextUtils.isEmpty(name)) {
            typeName.append(name);
        }

        binding.tvTitle.setText(typeName);

        // Because holders are reused, the divider is set on every bind.
        binding.itemHeaderDivider.setVisibility( position == 0 ?View.VISIBLE : View.GONE);// 只有第0条显示头部分割线

        //类型为"2"时的样式
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.rlContentCard.getLayoutParams();
        // Type "2" entries sit closer to the left edge, at 12dp instead of 25dp.
        if (TextUtils.equals(detailInfo.getType(), "2")) {
            layoutParams.leftMargin = XesDensityUtils.dp2px(12);
        } else {
            layoutParams.leftMargin = XesDensityUtils.dp2px(25);
        }
        // The modified params are set back so the new margin is applied to the view.
        binding.rlContentCard.setLayoutParams(layoutParams);


        //讲次的背景颜色
        if (!TextUtils.equals(detailInfo.getType(), "2")
                && TextUtils.equals(detailInfo.getDay(), mLastDay)) {
            // Shading keys on the day of the last lecture entry in the list. For days A, A, B,
            // only the B row is shaded; if two entries share day B, both are shaded. Type "2"
            // entries are never shaded.
            binding.llCourseItem.setBackgroundColor(UIUtil.getColor(R.color.studycenter_color_F7F7F8));
        } else {
            binding.llCourseItem.setBackgroundColor(UIUtil.getColor(R.color.transparent));
        }


        //日期与上一条不同时显示日期标签
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) binding.llCourseItem.getLayoutParams();
        // The date label appears when the day is non-empty, the entry is not type "2", and the row
        // is either the first row or its day differs from the previous entry's day. The previous
        // entry can be a text row, whose day is compared as it stands.
        if (!TextUtils.equals(detailInfo.getType(), "2")
                && (position == 0
                || !TextUtils.equals(mData.get(position).getDay(), mData.get(position - 1).getDay()))
                && !TextUtils.isEmpty(mData.get(position).getDay())) {

            binding.llDate.setVisibility(View.VISIBLE);
            binding.tvTip.setText(detailInfo.getDay());
            // The first row's label sits flush at the top, and later labels get 12dp of space
            // above them.
            if (position == 0) {
                params.topMargin = 0;
            } else {
                params.topMargin = XesDensityUtils.dp2px(12);
            }
        } else {
            binding.llDate.setVisibility(View.GONE);
            //没有显示日期标签的item，使topMargin为0
            params.topMargin = 0;
        }
        binding.llCourseItem.setLayoutParams(params);


        //设置时间标签样式
        if (TextUtils.equals("1", detailInfo.getHighLight())) {
            // A highlight value of "1" uses the red flag with dark label text, and any other
            // value, including null, uses the gray style.
            binding.viewTimeFlag.setBackground(UIUtil.getDrawable(R.drawable.shape_corners_1dp_solid_e02727));
            binding.tvTip.setTextColor(UIUtil.getColor(R.color.studycenter_color_212831));
        } else {
            binding.viewTimeFlag.setBackground(UIUtil.getDrawable(R.drawable.shape_corners_1dp_solid_878e9a));
            binding.tvTip.setTextColor(UIUtil.getColor(R.color.studycenter_color_87879a));
        }


        //课程时间
        if (!TextUtils.isEmpty(detailInfo.getPlanDescription())) {
            // This text appears only when the description is non-empty; otherwise the view is
            // removed from layout with GONE.
            binding.tvTime.setVisibility(View.VISIBLE);
            binding.tvTime.setText(detailInfo.getPlanDescription());
        } else {
            binding.tvTime.setVisibility(View.GONE);
        }

        //设置指令图标
        Prompt prompt = detailInfo.getPrompt();
        // The status row is shown only when a prompt with non-empty tip text exists. After that,
        // prompt types "1" and "5" use gray text with no live icon, type "2" shows the live
        // animation with red text, and any other type hides the row again.
        if (prompt != null && !TextUtils.isEmpty(prompt.getTip())) {
            binding.llScheduleCourseState.setVisibility(View.VISIBLE);
            binding.tvScheduleCourseState.setText(prompt.getTip());
            if ("1".equals(prompt.getType())) {
                binding.tvScheduleCourseState.setTextColor(UIUtil.getColor(R.color.studycenter_color_87879a));
                binding.llScheduleLivingIcon.setVisibility(View.GONE);
            } else if ("5".equals(prompt.getType())) {
                binding.tvScheduleCourseState.setTextColor(UIUtil.getColor(R.color.studycenter_color_87879a));
                binding.llScheduleLivingIcon.setVisibility(View.GONE);
            } else if ("2".equals(prompt.getType())) {
                //直播中
                binding.llScheduleLivingIcon.setVisibility(View.VISIBLE);
                // The animation loads its images folder and JSON from app assets. It then loops
                // forever, reversing direction on each repeat.
                binding.ivScheduleCourseLiving.setImageAssetsFolder("live_course_lottie/images");
                binding.ivScheduleCourseLiving.setAnimation("live_course_lottie/data.json");
                binding.ivScheduleCourseLiving.setRepeatMode(ValueAnimator.REVERSE);
                binding.ivScheduleCourseLiving.setRepeatCount(ValueAnimator.INFINITE);
                binding.ivScheduleCourseLiving.playAnimation();
                binding.tvScheduleCourseState.setTextColor(UIUtil.getColor(R.color.studycenter_color_eb002a));
            } else {
                binding.llScheduleCourseState.setVisibility(View.GONE);
            }
        } else {
            binding.llScheduleCourseState.setVisibility(View.GONE);
        }


        //快速操作按钮
        if (detailInfo.getQuick() != null) {
            // The quick container stays visible whenever a quick object exists, even when the
            // button inside is hidden for a show value other than "1" or "2".
            binding.llQuickParent.setVisibility(View.VISIBLE);
            if ("2".equals(detailInfo.getQuick().getShow())) {
                //可点击
                binding.tvQuick.setVisibility(View.VISIBLE);
                binding.tvQuick.setText(detailInfo.getQuick().getButtonText());
                binding.tvQuick.setTextColor(UIUtil.getColor(R.color.COLOR_FFFFFF));
                binding.tvQuick.setBackground(UIUtil.getDrawable(R.drawable.ic_studycenter_quick));
                // The click handler is attached on every bind, so it captures this entry's JSON,
                // detailInfo and position.
                RxViewUtils.clicks(binding.tvQuick, new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The JSON string is parsed into a new object so that adding the quick
                        // fields leaves jsonParams unchanged for the task item.
                        JsonParamAction paramAction = GsonUtil.getGson().fromJson(jsonParams, JsonParamAction.class);
                        paramAction.setStatus(detailInfo.getQuick().getStatus());
                        paramAction.setRstatus(detailInfo.getQuick().getRstatus());
                        paramAction.setDataInfo(detailInfo.getQuick().getDataInfo());
                        paramAction.setMid(detailInfo.getQuick().getMid());
                        // The action code, the activity and the enriched JSON go to
                        // MoudleActionMgr, and then the click is reported with the entry ids, the
                        // position and the quick fields.
                        MoudleActionMgr.start(detailInfo.getQuick().getAction(), mActivity, GsonUtil.getGson().toJson(paramAction));
                        //点击快速操作按钮
                        BuryUtil.click(
                                R.string.study_click_03_29_001,
                                detailInfo.getGradeId(),
                                detailInfo.getSubjectId(),
                                detailInfo.getCourseId(),
                                detailInfo.getClassId(),
                                detailInfo.getPlanId(),
                                "",
                                position,
                                detailInfo.getQuick().getCode(),
                                "3",
                                detailInfo.getQuick().getTips(),
                                detailInfo.getQuick().getStatus(),
                                "");
                    }
                });
            } else if ("1".equals(detailInfo.getQuick().getShow())) {
                //不可点击
                binding.tvQuick.setOnClickListener(null);
                // The listener is removed before the disabled style is applied, so a recycled row
                // cannot fire an earlier entry's action.
                binding.tvQuick.setVisibility(View.VISIBLE);
                binding.tvQuick.setText(detailInfo.getQuick().getButtonText());
                binding.tvQuick.setTextColor(UIUtil.getColor(R.color.studycenter_color_dadde3));
                binding.tvQuick.setBackground(UIUtil.getDrawable(R.drawable.sc_quick_btn_disable));
            } else {
                binding.tvQuick.setVisibility(View.GONE);
            }
        } else {
            binding.llQuickParent.setVisibility(View.GONE);
        }

        // 设置作业的显示状态
        Loger.v("距离查看", "" + mStandardTaskViewWidth);
        // The task area is hidden first, and setTaskUI shows it again only when there are tasks,
        // so recycled rows start from a hidden state.
        binding.llTask.setVisibility(View.GONE);
        setTaskUI(jsonParams, detailInfo.getStudyTask(), binding.llTask, binding.studyTask, position);
    }

    private void setTaskUI(String jsonParams, StudyTaskInfo studyTask, LinearLayout containerLayout, StudyTaskItem taskItem, int position) {
        // The container is shown when either the standard or the other task list is non-empty. For
        // example, standard [a] with other empty shows the container with group 1 visible and
        // group 2 gone. A null task or two empty lists leave it hidden.
        if (studyTask != null) {
            if ((studyTask.getStandard() != null && !studyTask.getStandard().isEmpty()) || (studyTask.getOther() != null && !studyTask.getOther().isEmpty())) {
                containerLayout.setVisibility(View.VISIBLE);
                // The task item receives the same JSON and width as the rest of the row, plus the
                // row position.
                taskItem.setFromType("3", "3");
                taskItem.setData(jsonParams, mActivity, studyTask.getStandard(), studyTask.getOther(), mStandardTaskViewWidth, position);
                // The adapter registers itself as the listener, so task clicks reach onTaskClick
                // below.
                taskItem.setOnTaskClickListener(this);
                if (studyTask.getStandard() != null && !studyTask.getStandard().isEmpty()) {
                    taskItem.setTaskVisibility(1, View.VISIBLE);
                } else {
                    taskItem.setTaskVisibility(1, View.GONE);
                }
                if (studyTask.getOther() != null && !studyTask.getOther().isEmpty()) {
                    taskItem.setTaskVisibility(2, View.VISIBLE);
                } else {
                    taskItem.setTaskVisibility(2, View.GONE);
                }
            } else {
                containerLayout.setVisibility(View.GONE);
            }
        } else {
            containerLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onTaskClick(int status) {
        // The click is relayed only if a listener was set; otherwise it is dropped.
        if (mOnTaskClickListener != null) {
            mOnTaskClickListener.onTaskClick(status);
        }
    }

    public void setonItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnTaskClickListener(StudyTaskItem.OnTaskClickListener l) {
        mOnTaskClickListener = l;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(final List<PlanDetailInfo> data) {
        // Adapter updates must run on the main looper, so a call from any other thread posts the
        // same three steps there.
        boolean isCurrentThreadMain = Looper.myLooper() == Looper.getMainLooper();
        if (isCurrentThreadMain) {
            mData = data;
            // mLastDay is recomputed before notifyDataSetChanged so the rebinding rows compare
            // against the new list's last day.
            mLastDay = getLastDay(mData.size() - 1);
            notifyDataSetChanged();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mData = data;
                    mLastDay = getLastDay(mData.size() - 1);
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 此方法为获取最后一个讲次的item的day字段
     */
    private String getLastDay(int position) {
        // A negative position means the walk passed the start of the list. An empty list, or one
        // with only text entries, therefore yields "".
        if (position < 0) {
            return "";
        }
        // Text entries are skipped by stepping back one position at a time. For [lecture on D1,
        // text, text], the walk goes from position 2 to 1 to 0 and returns D1.
        if (mData.get(position).getItemType() == 3) {
            return getLastDay(position - 1);
        }
        return mData.get(position).getDay();
    }


    public static class PlanLiveVideoVH extends RecyclerView.ViewHolder {
        private final OnItemClickListener mItemClickListener;
        ItemPlanListLiveVideoBinding binding;

        public PlanLiveVideoVH(ViewDataBinding bind, final OnItemClickListener itemClickListener) {
            super(bind.getRoot());
            mItemClickListener = itemClickListener;
            binding = (ItemPlanListLiveVideoBinding) bind;
            // The listener class filters repeated taps. getAdapterPosition is read at click time,
            // so the reported position follows later list changes.
            bind.getRoot().setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    // With no listener set when the holder was created, clicks do nothing.
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public static class TextVH extends RecyclerView.ViewHolder {
        ItemTextContentBinding binding;

        public TextVH(ViewDataBinding bind) {
            super(bind.getRoot());
            // Only the tip text view on this binding is updated by onBindViewHolder.
            binding = (ItemTextContentBinding) bind;
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the row's current adapter position when a lecture card is clicked.
         */
        void onItemClick(int position);
    }

    public interface OnTaskClickListener {
        void onTaskClick(int position);
    }
}
