/*
 * Shows a rating survey: a question, one row of level options in a grid, and, after a choice,
 * optional tag chips. Picking the option at position p checks options 0 through p. If that option
 * has no tags, the answer map (level, levelText and optional question) is submitted at once.
 * Otherwise its tags appear as chips, and tapping one adds "tags" to the map and submits it.
 * Submitting marks the entity as submitted, so later taps only show a toast, and hands the map to
 * the listener given to the constructor. Show and click events are sent as JSON that includes
 * course_id.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.adapter.SurveyOptionAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessBuryEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.SurveyItemEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content.BaseContentEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content.ContentSurveyEntity;
import com.evrirex.ui.widget.tagview.FlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with each SurveyOptionAdapter as its click callback, so onClick(int) receives option
 * positions.
 */
public class ContentSurveyViewHolder extends BaseViewHolder<ContentSurveyEntity> implements SurveyOptionAdapter.OnOptionClickListener {

    /**
     * Set after the super constructor returns, so it is null while initView runs.
     */
    private Context mContext;
    private TextView tvTitle;
    private TextView tvOptionsTitle;
    private RecyclerView rvOptions;
    private FlowLayout flSurveyTags;

    /**
     * Checked flags are written to the items of the list got from the bound entity.
     */
    List<SurveyItemEntity> mLevelList;
    private SurveyOptionAdapter mAdapter;
    private String mQuestion;
    private String mCourseId;
    /**
     * May be null. submitSurvey then only sets the submitted flag.
     */
    private OnClickSurveySubmitListener mSubmitListener;
    private ContentSurveyEntity mContentSurveyEntity;
    private OrderSuccessBuryEntity mBuryEntity;

    public ContentSurveyViewHolder(@NonNull ViewGroup parent, OnClickSurveySubmitListener onClickSubmitListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xesmall_order_pay_success_survey, parent, false));
        mContext = parent.getContext();
        mSubmitListener = onClickSubmitListener;
    }

    @Override
    protected void initView(View itemView) {
        tvTitle = itemView.findViewById(R.id.tv_order_pay_success_user_survey_title);
        rvOptions = itemView.findViewById(R.id.rv_order_pay_success_user_survey_item);
        tvOptionsTitle = itemView.findViewById(R.id.tv_order_pay_success_user_survey_option_title);
        flSurveyTags = itemView.findViewById(R.id.fl_order_pay_success_user_survey_tags);
    }

    @Override
    public void setItem(ContentSurveyEntity item, OrderSuccessBuryEntity buryEntity, BaseContentEntity beforeContentEntity) {
        mContentSurveyEntity = item;
        // Unlike the other holders, this one needs a non-null buryEntity and item.
        mCourseId = buryEntity.getCourseIds();
        mLevelList = item.getLevelList();
        mQuestion = item.getQuestion();
        // An empty level list returns before the margin and title are set, although the entity,
        // course id and question fields have already been replaced.
        if (XesEmptyUtils.isEmpty(mLevelList)) {
            return;
        }
        setMarginTop(beforeContentEntity, item);
        tvTitle.setText(item.getQuestion());

        // The grid is created on the first bind only. The span count stays at the
        // first list's size, and later binds give a new adapter the current list.
        if (mAdapter == null) {
            mAdapter = new SurveyOptionAdapter(mLevelList, this);
            // The span count equals the option count, so all options share one row. Example: 5
            // levels give 5 columns. The empty check above keeps the count from being 0.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, mLevelList.size()) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };
            rvOptions.setLayoutManager(gridLayoutManager);
            rvOptions.setAdapter(mAdapter);
        } else {
            mAdapter = new SurveyOptionAdapter(mLevelList, this);
            rvOptions.setAdapter(mAdapter);
        }
        // The tag title is hidden on each bind until an option with tags is picked.
        tvOptionsTitle.setVisibility(View.GONE);
        buryShowSurvey();
    }

    /**
     * Rebuilds the chips for one option. It clears old chips, inflates one chip per label with a
     * 12dp top margin, and sends one show event with the comma-joined labels.
     */
    private void fillFlexBox(FlowLayout flBarLabelSign, final List<String> labels, final Map<String, String> surveyMap) {
        if (flBarLabelSign.getChildCount() > 0) {
            flBarLabelSign.removeAllViews();
        }
        if (XesEmptyUtils.isEmpty(labels)) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        StringBuilder builder = new StringBuilder();
        int i = 0;
        for (final String label : labels) {
            // Inflated with no parent. The cast at the params lookup therefore needs the chip's
            // TextView to sit directly inside a FrameLayout root in this layout.
            View view = inflater.inflate(R.layout.item_order_pay_success_survey_tag, null, false);
            final TextView lableTv = view.findViewById(R.id.tv_course_detail_teacher_evaluation_tag);
            lableTv.setText(label);
            lableTv.setTag(label);
            flBarLabelSign.addView(view);
            FrameLayout.LayoutParams marginLayoutParams = (FrameLayout.LayoutParams) lableTv.getLayoutParams();
            marginLayoutParams.topMargin = XesDensityUtils.dp2px(12);
            lableTv.setLayoutParams(marginLayoutParams);
            lableTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // When already submitted, the tap only shows a toast, but the tag click event
                    // is still sent.
                    if (mContentSurveyEntity != null && mContentSurveyEntity.isSubmit()) {
                        XesToastUtils.showToast("您已提交反馈");
                    } else {
                        lableTv.setBackground(BaseApplication.getContext().getDrawable(R.drawable.shape_corners_12_solid_1ae02707));
                        lableTv.setTextColor(BaseApplication.getContext().getColor(R.color.COLOR_E02727));
                        // All chips from one fill share surveyMap, so the tapped chip's label
                        // replaces any earlier "tags" value before submitting.
                        surveyMap.put("tags", label);
                        submitSurvey(surveyMap);
                    }
                    buryClickTag(label);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // i only decides whether a comma goes before the label, so "a" and "b" become "a,b".
            if (i != 0) {
                builder.append(",");
            }
            i++;
            builder.append(label);
        }
        buryShowTags(builder.toString());
    }

    /**
     * The flag is set before the listener runs, so any tap after this point only shows the toast.
     */
    private void submitSurvey(Map<String, String> map) {
        if (mContentSurveyEntity != null) {
            mContentSurveyEntity.setSubmit(true);
        }
        if (mSubmitListener != null) {
            mSubmitListener.onSurveySubmitClick(map);
        }
    }

    @Override
    public void onClick(int position) {
        // Checks run in order: already submitted, position out of range, null option. Each one
        // returns before any state changes.
        if (mContentSurveyEntity != null && mContentSurveyEntity.isSubmit()) {
            XesToastUtils.showToast("您已提交反馈");
            return;
        }
        if (position < 0 || position >= mLevelList.size()) {
            return;
        }
        SurveyItemEntity checkedItem = mLevelList.get(position);
        if (checkedItem == null) {
            return;
        }
        List<String> tags = checkedItem.getTags();
        String tagTitle = checkedItem.getTagTitle();
        // Example: position 2 of 5 checks items 0, 1 and 2 and unchecks items 3 and 4, like a star
        // rating.
        for (int i = 0; i < mLevelList.size(); i++) {
            SurveyItemEntity item = mLevelList.get(i);
            if (i <= position) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }
        mAdapter.notifyDataSetChanged();

        Map<String, String> surveyMap = new HashMap<>();
        // The level is sent as a decimal string, for example "3".
        surveyMap.put("level", "" + checkedItem.getLevel());
        surveyMap.put("levelText", checkedItem.getText());
        if (!TextUtils.isEmpty(mQuestion)) {
            surveyMap.put("question", mQuestion);
        }
        // No tags means the answer is submitted immediately and the chip area stays hidden.
        if (XesEmptyUtils.isEmpty(tags)) {
            tvOptionsTitle.setVisibility(View.GONE);
            flSurveyTags.setVisibility(View.GONE);
            submitSurvey(surveyMap);
        } else {
            tvOptionsTitle.setVisibility(View.VISIBLE);
            flSurveyTags.setVisibility(View.VISIBLE);
            tvOptionsTitle.setText(tagTitle);
            // With tags, nothing is submitted until a chip is tapped. Picking another option first
            // rebuilds the chips with a new map.
            fillFlexBox(flSurveyTags, tags, surveyMap);
        }
        // Sent on both paths, but not when an earlier check returned.
        buryClickDifficultyOption(checkedItem.getLevel());
    }

    /**
     * These events use fixed event ids rather than string resources, and their parameters are
     * GSON-serialised maps. course_id is the course ids taken from the bury entity at bind time.
     */
    private void buryShowSurvey() {
        Map<String, String> params = new HashMap<>();
        params.put("course_id", mCourseId);
        XrsBury.showBury4id("show_02_45_018", GSONUtil.GsonString(params));
    }

    private void buryShowTags(String tag_type) {
        Map<String, String> params = new HashMap<>();
        params.put("course_id", mCourseId);
        params.put("tag", tag_type);
        XrsBury.showBury4id("show_02_45_019", GSONUtil.GsonString(params));
    }

    private void buryClickDifficultyOption(int tag_type) {
        Map<String, String> params = new HashMap<>();
        params.put("course_id", mCourseId);
        // tag_type carries the chosen option's level number as a string.
        params.put("tag_type", tag_type + "");
        XrsBury.clickBury4id("click_02_45_018", GSONUtil.GsonString(params));
    }

    private void buryClickTag(String tag_type) {
        Map<String, String> params = new HashMap<>();
        params.put("course_id", mCourseId);
        params.put("tag", tag_type);
        XrsBury.clickBury4id("click_02_45_019", GSONUtil.GsonString(params));
    }

    /**
     * Receives the answer map with level, levelText, and question and tags when present.
     */
    public interface OnClickSurveySubmitListener {
        void onSurveySubmitClick(Map<String, String> surveyMap);
    }
}
