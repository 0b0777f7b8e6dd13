/*
 * Binds a list of study-plan entries into two row layouts: type 3 rows only show a deleted-course
 * tip, and type 0 rows get a full plan card. For a card, convert calls bindLiveVideoView, which
 * runs a fixed series of setters over one BaseViewHolder. The item is turned into one JSON
 * parameter string, which is shared by the quick button and the embedded task item. Date grouping
 * compares each item's day with the previous item in mData and with mLastDay, and mLastDay is
 * refreshed only by setNewData. Task clicks from StudyTaskItem come back through this adapter's
 * onTaskClick and go on to the listener registered with setOnTaskClickListener.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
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

import java.util.List;

public class PlanAdapterV2 extends BaseMultiItemQuickAdapter<PlanDetailInfo, BaseViewHolder> implements StudyTaskItem.OnTaskClickListener {

    /**
     * Receives the task clicks this adapter forwards; while it is null, those clicks are dropped.
     */
    private StudyTaskItem.OnTaskClickListener mOnTaskClickListener;
    /**
     * Evaluated once per adapter instance and passed unchanged to every StudyTaskItem bound later.
     */
    private int mStandardTaskViewWidth = UIDataMgr.getScreenWidth() - XesDensityUtils.dp2px(62); // 1个标准任务占屏幕宽度 / 屏幕宽度 - 去掉边距
    /**
     * Day of the last non-tip item; rows of that day, other than type "2", get a grey background
     * in setCourseLP.
     */
    private String mLastDay;

    public PlanAdapterV2(List<PlanDetailInfo> data) {
        super(data);
        // These ids must match the cases in convert; an item whose type is neither 0 nor 3 binds
        // nothing there.
        addItemType(3, R.layout.item_text_content);
        addItemType(0, R.layout.item_plan_list_live_video);
    }


    @Override
    protected void convert(BaseViewHolder helper, PlanDetailInfo item) {
        switch (item.getItemType()) {
            case 0:
                bindLiveVideoView(helper, item);
                break;
            case 3:
                helper.setText(R.id.tv_course_has_del, item.getCourseDelTip());
                break;
            default:
                break;
        }
    }


    /**
     * The same string is later parsed back into JsonParamAction by the quick button's click
     * handler, so both sides depend on one field layout.
     */
    private String setJsonParams(PlanDetailInfo item) {
        return GsonUtil.toJson(JsonParamConverter.convertToJsonParam(item));
    }


    private void bindLiveVideoView(BaseViewHolder helper, PlanDetailInfo item) {
        // Sent on every bind, so a type "12" row that scrolls off and back in is reported again.
        if ("12".equals(item.getType())) {
            XrsBury.showBury(UIUtil.getString(R.string.show_03_90_009),item.getCourseId());
        }

        // jsonParams is built once per bind and handed to both setQuick and setTaskUI, so the
        // quick action and the task item get the same parameters.
        setPlanName(helper, item);
        setDivider(helper);
        setCourseLP(helper, item);
        setTimeFlagStyle(helper, item);
        setTime(helper, item);
        setPrompt(helper, item);
        String jsonParams = setJsonParams(item);
        setQuick(jsonParams, helper, item);
        setTaskUI(jsonParams, item.getStudyTask(), helper);

    }

    private void setDivider(BaseViewHolder helper) {
        // In BaseViewHolder, setGone's flag is the visibility: true shows the view and false
        // removes it from layout, so the divider appears only on the first row.
        if (helper.getAdapterPosition() == 0) {
            helper.setGone(R.id.item_header_divider, true);
        } else {
            helper.setGone(R.id.item_header_divider, false);
        }
    }

    private void setPlanName(BaseViewHolder helper, PlanDetailInfo item) {
        String iconText = item.getIconText();
        String planNum = item.getPlanNum();
        String planName = item.getPlanName();
        TextView tv = helper.getView(R.id.tv_title);
        // The title is an icon badge, then the plan number and a space, then the name, and empty
        // parts are skipped; with all three set, the result is [badge]"3 Name", and with only a
        // name it is just "Name".
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(iconText)) {
            // Each of the two fixed labels gets its own colours and RealVericalImageSpanImageSpan;
            // any other non-empty label uses the default colour with VericalImageSpan.
            if (iconText.equals("已调讲")) {
                Drawable drawable = BusinessUtils.createDrawable(iconText, UIUtil.getColor(R.color.studycenter_color_9cb1d0), UIUtil.getColor(R.color.COLOR_FFFFFF));
                CharSequence sequence = getSpannableString(new RealVericalImageSpanImageSpan(drawable));
                builder.append(sequence);
            } else if (iconText.equals("考试")) {
                Drawable drawable = BusinessUtils.createDrawable(iconText, Color.parseColor("#DCAF80"), Color.parseColor("#FFFFFF"));
                CharSequence sequence = getSpannableString(new RealVericalImageSpanImageSpan(drawable));
                builder.append(sequence);
            } else if (!TextUtils.isEmpty(iconText)) {
                Drawable drawable = BusinessUtils.createDrawable(iconText, UIUtil.getColor(R.color.studycenter_color_60637E), UIUtil.getColor(R.color.COLOR_FFFFFF));
                CharSequence sequence = getSpannableString(new VericalImageSpan(drawable));
                builder.append(sequence);
            }
        }
        if (!TextUtils.isEmpty(planNum)) {
            builder.append(planNum).append(" ");
        }
        if (!TextUtils.isEmpty(planName)) {
            builder.append(planName);
        }
        tv.setText(builder);
    }

    private void setTimeFlagStyle(BaseViewHolder helper, PlanDetailInfo item) {
        // Only the value "1" selects the red flag and darker tip text; any other value, null
        // included, gets the grey pair.
        if (TextUtils.equals("1", item.getHighLight())) {
            helper.setBackgroundRes(R.id.view_time_flag, R.drawable.shape_corners_1dp_solid_e02727);
            helper.setTextColor(R.id.tv_tip, UIUtil.getColor(R.color.studycenter_color_212831));
        } else {
            helper.setBackgroundRes(R.id.view_time_flag, R.drawable.shape_corners_1dp_solid_878e9a);
            helper.setTextColor(R.id.tv_tip, UIUtil.getColor(R.color.studycenter_color_87879a));
        }
    }

    private void setCourseLP(BaseViewHolder helper, PlanDetailInfo item) {
        int adapterPosition = helper.getAdapterPosition();
        ViewGroup planRelativeLayout = helper.getView(R.id.rl_content_card);
        LinearLayout.LayoutParams planLL = (LinearLayout.LayoutParams) planRelativeLayout.getLayoutParams();
        // Type "2" cards are indented 12dp and all others 25dp; the params object is changed in
        // place and then set again so the new margin takes effect.
        if (TextUtils.equals(item.getType(), "2")) {
            planLL.leftMargin = XesDensityUtils.dp2px(12);
        } else {
            planLL.leftMargin = XesDensityUtils.dp2px(25);
        }
        planRelativeLayout.setLayoutParams(planLL);
        // Until setNewData runs, mLastDay is null, and TextUtils.equals then matches only items
        // whose day is also null.
        if (!TextUtils.equals(item.getType(), "2") && TextUtils.equals(item.getDay(), mLastDay)) {
            helper.setBackgroundColor(R.id.ll_course_item, UIUtil.getColor(R.color.studycenter_color_F7F7F8));
        } else {
            helper.setBackgroundColor(R.id.ll_course_item, UIUtil.getColor(R.color.transparent));
        }
        View courseLL = helper.getView(R.id.ll_course_item);
        // The cast holds only while ll_course_item is the row's root view, whose params the
        // RecyclerView supplies.
        RecyclerView.LayoutParams courseLp = (RecyclerView.LayoutParams) courseLL.getLayoutParams();
        if (!TextUtils.equals(item.getType(), "2")) {
            // A date header opens each run of equal days: for days A, A, B the headers go on rows
            // 0 and 2, with topMargin 0 and 12dp. The previous item may be a tip row, and its day
            // is compared as it stands.
            if (adapterPosition == 0 || !TextUtils.equals(item.getDay(), mData.get(adapterPosition - 1).getDay())) {
                // An empty day hides the header even at the start of a group, so no gap is added.
                if (!TextUtils.isEmpty(item.getDay())) {
                    helper.setVisible(R.id.ll_date, true);
                    helper.setText(R.id.tv_tip, item.getDay());
                    if (adapterPosition == 0) {
                        courseLp.topMargin = 0;
                    } else {
                        courseLp.topMargin = XesDensityUtils.dp2px(12);
                    }
                } else {
                    helper.setGone(R.id.ll_date, false);
                    courseLp.topMargin = 0;
                }
            } else {
                helper.setGone(R.id.ll_date, false);
                courseLp.topMargin = 0;
            }
        } else {
            helper.setGone(R.id.ll_date, false);
            courseLp.topMargin = 0;
        }
        courseLL.setLayoutParams(courseLp);
    }

    private void setTime(BaseViewHolder helper, PlanDetailInfo item) {
        if (!TextUtils.isEmpty(item.getPlanDescription())) {
            helper.setVisible(R.id.tv_time, true);
            helper.setText(R.id.tv_time, item.getPlanDescription());
        } else {
            helper.setGone(R.id.tv_time, false);
        }
    }

    private void setQuick(String jsonParams, BaseViewHolder helper, final PlanDetailInfo item) {

        // A null quick hides the whole area. Show "2" gives an enabled button with a click action,
        // show "1" gives a greyed button, and any other value hides only the button while its
        // parent stays visible.
        if (item.getQuick() != null) {
            helper.setGone(R.id.ll_quick_parent, true);
            if ("2".equals(item.getQuick().getShow())) {
                helper.setVisible(R.id.tv_quick, true);
                helper.setText(R.id.tv_quick, item.getQuick().getButtonText());
                helper.setTextColor(R.id.tv_quick, UIUtil.getColor(R.color.COLOR_FFFFFF));
                helper.setBackgroundRes(R.id.tv_quick, R.drawable.ic_studycenter_quick);
                RxViewUtils.clicks(helper.getView(R.id.tv_quick), new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // On each click the shared parameters are parsed again, the quick's
                        // status, rstatus, dataInfo and mid are overlaid, and the action starts
                        // with mContext cast to Activity.
                        JsonParamAction jsonParamAction = GsonUtil.getGson().fromJson(jsonParams, JsonParamAction.class);
                        jsonParamAction.setStatus(item.getQuick().getStatus());
                        jsonParamAction.setRstatus(item.getQuick().getRstatus());
                        jsonParamAction.setDataInfo(item.getQuick().getDataInfo());
                        jsonParamAction.setMid(item.getQuick().getMid());
                        MoudleActionMgr.start(item.getQuick().getAction(), (Activity) mContext, GsonUtil.getGson().toJson(jsonParamAction));
                        // Reads the holder's adapter position when the click happens, so the
                        // reported position follows moves that happened after binding.
                        BuryUtil.click(R.string.study_click_03_29_001, item.getGradeId(),
                                item.getSubjectId(), item.getCourseId(),item.getClassId(),
                                item.getPlanId(),"",helper.getAdapterPosition(),item.getQuick().getCode(),"3",
                                item.getQuick().getTips(),item.getQuick().getStatus(),"");
                    }
                });

            } else if ("1".equals(item.getQuick().getShow())) {
                // Clears any click listener that an earlier bind of this recycled holder left on
                // the button, so the greyed button starts no action.
                helper.getView(R.id.tv_quick).setOnClickListener(null);
                helper.setVisible(R.id.tv_quick, true);
                helper.setText(R.id.tv_quick, item.getQuick().getButtonText());
                helper.setTextColor(R.id.tv_quick, UIUtil.getColor(R.color.studycenter_color_dadde3));
                helper.setBackgroundRes(R.id.tv_quick, R.drawable.sc_quick_btn_disable);
            } else {
                helper.setGone(R.id.tv_quick, false);
            }
        } else {
            helper.setGone(R.id.ll_quick_parent, false);
        }
    }


    private void setPrompt(BaseViewHolder helper, PlanDetailInfo item) {
        Prompt prompt = item.getPrompt();
        // The state line needs a prompt with a non-empty tip; types "1" and "5" show grey text
        // with no icon, "2" shows a looping live icon with red text, and any other type hides the
        // line even though the tip was set.
        if (prompt != null && !TextUtils.isEmpty(prompt.getTip())) {
            helper.setVisible(R.id.ll_schedule_course_state, true);
            helper.setText(R.id.tv_schedule_course_state, prompt.getTip());
            if ("1".equals(prompt.getType()) || "5".equals(prompt.getType())) {
                helper.setTextColor(R.id.tv_schedule_course_state, UIUtil.getColor(R.color.studycenter_color_87879a));
                helper.setGone(R.id.ll_schedule_living_icon, false);
            } else if ("2".equals(prompt.getType())) {
                helper.setVisible(R.id.ll_schedule_living_icon, true);
                LottieAnimationView view = helper.getView(R.id.iv_schedule_course_living);
                // The animation is loaded from assets and restarted on every bind of a type "2"
                // prompt, and it runs back and forth without end.
                view.setImageAssetsFolder("live_course_lottie/images");
                view.setAnimation("live_course_lottie/data.json");
                view.setRepeatMode(ValueAnimator.REVERSE);
                view.setRepeatCount(ValueAnimator.INFINITE);
                view.playAnimation();
                helper.setTextColor(R.id.tv_schedule_course_state, UIUtil.getColor(R.color.studycenter_color_eb002a));
            } else {
                helper.setGone(R.id.ll_schedule_course_state, false);
            }
        } else {
            helper.setGone(R.id.ll_schedule_course_state, false);
        }
    }

    private SpannableString getSpannableString(ImageSpan span) {
        // The span covers the two placeholder characters, so the image is drawn in their place.
        // The trailing space stays plain text and keeps the badge apart from the plan number.
        // EXCLUSIVE_EXCLUSIVE stops text appended later from joining the span.
        SpannableString ss = new SpannableString("xk ");
        ss.setSpan(span, 0, "xk".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private void setTaskUI(final String jsonParams, StudyTaskInfo studyTask, BaseViewHolder helper) {
        helper.setGone(R.id.ll_task, false);
        LinearLayout llTask = helper.getView(R.id.ll_task);
        StudyTaskItem studyTaskItem = helper.getView(R.id.study_task);
        // A null task block hides the row and skips all StudyTaskItem setup.
        if (studyTask == null) {
            llTask.setVisibility(View.GONE);
            return;
        }
        // The task row appears when either the standard or the other task list is non-empty.
        // Otherwise it stays hidden.
        if (XesEmptyUtils.isNotEmpty(studyTask.getStandard()) || XesEmptyUtils.isNotEmpty(studyTask.getOther())) {
            llTask.setVisibility(View.VISIBLE);
            studyTaskItem.setFromType("3", "3");
            // Registering this adapter as the listener makes task clicks pass through onTaskClick
            // before they reach mOnTaskClickListener.
            studyTaskItem.setData(jsonParams, (Activity) mContext, studyTask.getStandard(), studyTask.getOther(), mStandardTaskViewWidth, helper.getAdapterPosition());
            studyTaskItem.setOnTaskClickListener(PlanAdapterV2.this);
            studyTaskItem.setTaskVisibility(1, XesEmptyUtils.isEmpty(studyTask.getStandard()));
            studyTaskItem.setTaskVisibility(2, XesEmptyUtils.isEmpty(studyTask.getOther()));
        } else {
            llTask.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTaskClick(int adapterPos) {
        if (mOnTaskClickListener != null) {
            mOnTaskClickListener.onTaskClick(adapterPos);
        }
    }

    public void setOnTaskClickListener(StudyTaskItem.OnTaskClickListener listener) {
        this.mOnTaskClickListener = listener;
    }

    @Override
    public void setNewData(@Nullable List<PlanDetailInfo> data) {
        // mLastDay is computed after super has stored the list, because getLastDay reads mData and
        // the item types. With an empty list the index is -1, so mLastDay becomes an empty string.
        super.setNewData(data);
        mLastDay = getLastDay(mData.size() - 1);
        this.notifyDataSetChanged();
    }

    /**
     * Day of the last item at or before index, skipping course-deleted tip items.
     */
    private String getLastDay(int index) {
        // Recurses backward over tip rows: for days [A, B, tip] index 2 falls back to index 1 and
        // gives B; if every row is a tip, the result is an empty string.
        if (index < 0) {
            return "";
        }
        if (getItemViewType(index) == 3) {
            return getLastDay(index - 1);
        }
        PlanDetailInfo item = getItem(index);
        if (item == null) {
            return "";
        }
        return item.getDay();
    }

    public interface OnTaskClickListener {
        void onTaskClick(int positiveId);
    }
}
