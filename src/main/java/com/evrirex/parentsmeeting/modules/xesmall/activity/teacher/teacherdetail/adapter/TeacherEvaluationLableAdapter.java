/*
 * Renders one vlayout DelegateAdapter section with a single row: the evaluation count, the rate
 * and a flow layout of evaluation tags. The tags start limited to two lines. An arrow appears when
 * the flow layout reports overflow, and the arrow toggles between two lines and no limit. The
 * highlighted tag is tracked in mCurrentTagView, and its view tag holds the entity, so clicks can
 * unselect the previous entity. An optional listener hears about each tag shown and each tag
 * clicked.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.teacher.teacherdetail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDetailEvaluateEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDetailTabEntity;
import com.evrirex.parentsmeeting.modules.xesmall.widget.teacherdetail.FlowLayout;

import java.util.List;

/**
 * @Description: 老师评价详情标签
 */
public class TeacherEvaluationLableAdapter extends DelegateAdapter.Adapter {
    private Context mContext;
    private TeacherDetailEvaluateEntity mData;
    private LayoutInflater inflater;
    /**
     * The highlighted tag view. While it is null, no tags have been laid out yet, and
     * onBindViewHolder uses this to set the initial line limit.
     */
    private TextView mCurrentTagView;
    private LabelCliclListener mLabelClickListener;

    public TeacherEvaluationLableAdapter(Context context, TeacherDetailEvaluateEntity data) {
        mData = data;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // A linear helper suits this section, which always holds one row.
        return new LinearLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.layout_teacher_detail_evaluation_label, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder labelViewHolder = (ViewHolder) holder;
        // Null data binds nothing, leaving the inflated layout's defaults.
        if (null != mData) {
            labelViewHolder.mTotalTv.setText(String.valueOf(mData.evaluateCount));
            labelViewHolder.mGodCountTv.setText(mData.evaluationRate);
            // The two-line limit is applied only before any tag view exists. On a later bind, the
            // limit chosen with the arrow is kept.
            if (null == mCurrentTagView) {
                labelViewHolder.mFlowLayout.setMaxLines(2);
            }

            // The arrow stays hidden until the overflow callback decides. The callback is set
            // before fillFlowLayout adds views so it can react to them.
            labelViewHolder.mMoreIv.setVisibility(View.INVISIBLE);
            labelViewHolder.mFlowLayout.setIExceedMaxNum(new FlowLayout.IExceedMaxNum() {
                @Override
                public void onExceed(boolean witch) {
                    // While expanded (arrow selected), the arrow stays visible so the user can
                    // collapse. Otherwise it shows only when the callback reports the limit was
                    // exceeded.
                    if (labelViewHolder.mMoreIv.isSelected()) {
                        labelViewHolder.mMoreIv.setVisibility(View.VISIBLE);
                    } else {
                        labelViewHolder.mMoreIv.setVisibility(witch ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            });
            fillFlowLayout(mData, labelViewHolder.mFlowLayout);
            labelViewHolder.mMoreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The selected state of the arrow means expanded.
                    if (labelViewHolder.mMoreIv.isSelected()) {
                        labelViewHolder.mFlowLayout.setMaxLines(2);
                        labelViewHolder.mMoreIv.setSelected(false);
                    } else {
                        labelViewHolder.mFlowLayout.setMaxLines(Integer.MAX_VALUE);
                        labelViewHolder.mMoreIv.setSelected(true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }
    }

    /**
     * 流布局标签标题
     */
    private void fillFlowLayout(TeacherDetailEvaluateEntity data, FlowLayout flowLayout) {
        // Clearing first keeps a rebind from duplicating tags.
        flowLayout.removeAllViews();
        flowLayout.setVerticalSpacing(XesDensityUtils.dp2px(8));
        flowLayout.setHorizontalSpacing(XesDensityUtils.dp2px(8));

        List<TeacherDetailTabEntity> datas = data.evaluateTag;
        if (null != datas) {
            for (int i = 0; i < datas.size(); i++) {
                final TeacherDetailTabEntity entity = datas.get(i);
                // Inflated without a parent, so the flow layout supplies layout params when the
                // view is added.
                final TextView itemTv = (TextView) inflater.inflate(R.layout.tv_teacher_detail_evaluation_lable, null, false);
                itemTv.setText(entity.getName());
                itemTv.setTag(entity);
                flowLayout.addView(itemTv);
                // Fires for every tag on every fill, so a rebind reports all tags again.
                if (null != mLabelClickListener){
                    mLabelClickListener.onLabelShow(entity);
                }
                // The first tag is highlighted by default. A later tag whose entity is selected
                // takes over and returns the previous one to the normal colour. For tags A, B, C
                // with B selected, A is highlighted, then A reverts and B stays highlighted. If
                // several are selected, the last one wins.
                if (i == 0) {
                    mCurrentTagView = itemTv;
                    mCurrentTagView.setTextColor(Color.parseColor("#FF4D45"));
                }
                if (entity.isSelected()) {
                    mCurrentTagView.setTextColor(Color.parseColor("#838C97"));
                    mCurrentTagView = itemTv;
                    mCurrentTagView.setTextColor(Color.parseColor("#FF4D45"));
                }
                itemTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Marks this entity selected and highlights it. The previously highlighted
                        // tag's entity, read back from its view tag, is unselected and recoloured.
                        // Clicking the already-current tag skips that step.
                        entity.setSelected(true);
                        itemTv.setTextColor(Color.parseColor("#FF4D45"));
                        if (null != mCurrentTagView && mCurrentTagView != itemTv) {
                            ((TeacherDetailTabEntity) mCurrentTagView.getTag()).setSelected(false);
                            mCurrentTagView.setTextColor(Color.parseColor("#838C97"));
                        }
                        mCurrentTagView = itemTv;
                        if (null != mLabelClickListener){
                            // The listener gets the clicked TextView, whose tag holds its entity.
                            mLabelClickListener.onLabelClickListener(itemTv);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // This section always shows exactly one row.
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTotalTv;
        private TextView mGodCountTv;
        private ImageView mMoreIv;
        private FlowLayout mFlowLayout;

        public ViewHolder(View view) {
            super(view);
            mTotalTv = (TextView) view.findViewById(R.id.teacher_detail_evaluation_label_total);
            mGodCountTv = (TextView) view.findViewById(R.id.teacher_detail_evaluation_label_god);
            mMoreIv = (ImageView) view.findViewById(R.id.teacher_detail_evaluation_label_more);
            mFlowLayout = (FlowLayout) view.findViewById(R.id.teacher_detail_evaluation_label_fl);
        }
    }

    /**
     * Callbacks for tag exposure during layout and for tag clicks.
     */
    public interface LabelCliclListener {
        public void onLabelClickListener(View tag);

        public void onLabelShow(TeacherDetailTabEntity tag);
    }

    public void setLabelClickListener(LabelCliclListener listener) {
        mLabelClickListener = listener;
    }

    /**
     * Returns the constructor's entity, whose tag selected flags reflect clicks made since then.
     */
    public TeacherDetailEvaluateEntity getData() {
        return mData;
    }
}
