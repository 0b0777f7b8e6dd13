/*
 * Binds a list of course entries into selectable cards. Each card shows the subject, the course
 * name, a schedule label, the first main teacher and the first counselor with their avatars, and a
 * check mark. Rows whose canChoice is not 1 are dimmed and may show a failure reason. The caller
 * passes the list and a type code to the constructor and sets a click listener afterwards. A click
 * on a card is only reported, with its position and check view, so the caller must update
 * isChecked and rebind.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderChooseDropCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SubjectUtil;

import java.util.List;

public class DropCourseListAdapter extends RecyclerView.Adapter<DropCourseListAdapter.MyRecyViewHolder> {
    private Context context;
    private List<OrderChooseDropCourseEntity> orderChooseDropCourseEntities;
    private OnItemClickListener onItemClickListener;
    /**
     * Display mode, set once in the constructor. onBindViewHolder switches on it, and type 3 runs
     * the same steps as every other value.
     */
    private int type;

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes show up after a
     * notify call. getItemCount reads the list's size, so it must not be null.
     */
    public DropCourseListAdapter(Context context, List<OrderChooseDropCourseEntity> orderChooseDropCourseEntities, int type) {
        this.context = context;
        this.orderChooseDropCourseEntities = orderChooseDropCourseEntities;
        this.type = type;
    }

    @Override
    public MyRecyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(context, R.layout.item_drop_just_course_teacher_info_card, null);
        return new MyRecyViewHolder(inflate, parent);
    }

    @Override
    public void onBindViewHolder(final MyRecyViewHolder holder, final int position) {
        // Holders are recycled, so every row is fully rebound here. Each text, visibility and tag
        // below is set in both branches, so no value from a previous row survives.
        holder.tvSubName.setText(orderChooseDropCourseEntities.get(position).productInfo.subjectName);
        holder.tvSubName.setBackground(BusinessUtils.createDrawable(orderChooseDropCourseEntities.get(position).productInfo.subjectName));
        holder.tvCourseName.setText(orderChooseDropCourseEntities.get(position).productInfo.productName);
        holder.tvCourseStartEndTime.setText(orderChooseDropCourseEntities.get(position).productInfo.showName);
        List<OrderChooseDropCourseEntity.TeacherInfo> teacherInfos = orderChooseDropCourseEntities.get(position).productInfo.teacherInfos;
        if (teacherInfos != null && teacherInfos.size() > 0) {
            String teacherName = teacherInfos.get(0).teacherName;
            // With two or more teachers, only the first name is shown, followed by a marker that
            // more exist. For example, [A, B] shows A plus the marker.
            if (teacherInfos.size() > 1) {
                teacherName += "等";
            }
            holder.tvMainTeaName.setText(teacherName);
            int teacherType = teacherInfos.get(0).teacherType;
            String teaType = SubjectUtil.getTeaType(context, teacherType);
            holder.tvMainTeaType.setText(teaType);
            // The view's tag holds the URL last loaded into it. A recycled holder already showing
            // the same avatar therefore skips a new image request, and the tag is updated right
            // after a load starts.
            if (!teacherInfos.get(0).teacherIcon.equals(holder.ivMainTeaHeader.getTag())) {
                ImageLoader.with(ContextManager.getContext())
                        .load(teacherInfos.get(0).teacherIcon)
                        .placeHolder(R.drawable.bg_default_image)
                        .asCircle()
                        .error(R.drawable.bg_default_image)
                        .into(holder.ivMainTeaHeader);
                holder.ivMainTeaHeader.setTag(teacherInfos.get(0).teacherIcon);
            }
        } else {
            holder.tvMainTeaName.setText("");
            holder.tvMainTeaType.setText("");
            holder.ivMainTeaHeader.setImageResource(R.drawable.bg_default_image);
            // Clearing the tag makes the next row that has an avatar load it, even if its URL
            // matches the one shown before.
            holder.ivMainTeaHeader.setTag(null);
        }
        List<OrderChooseDropCourseEntity.CounselorInfo> counselorInfos = orderChooseDropCourseEntities.get(position).productInfo.counselorInfos;
        if (counselorInfos != null && counselorInfos.size() > 0) {
            String teacherName = counselorInfos.get(0).teacherName;
            if (counselorInfos.size() > 1) {
                teacherName += "等";
            }
            holder.tvCoachTeaName.setText(teacherName);
            int teacherType = counselorInfos.get(0).teacherType;
            String teaType = SubjectUtil.getTeaType(context, teacherType);
            // Counselor type 7 hides the name view and any other type shows it. The type label is
            // set either way.
            if (teacherType == 7) {
                holder.tvCoachTeaName.setVisibility(View.GONE);
            } else {
                holder.tvCoachTeaName.setVisibility(View.VISIBLE);
            }
            holder.tvCoachTeaType.setText(teaType);
            if (!counselorInfos.get(0).teacherIcon.equals(holder.ivCoachTeaHeader.getTag())) {
                ImageLoader.with(ContextManager.getContext())
                        .load(counselorInfos.get(0).teacherIcon)
                        .placeHolder(R.drawable.bg_default_image)
                        .asCircle()
                        .error(R.drawable.bg_default_image)
                        .into(holder.ivCoachTeaHeader);
                holder.ivCoachTeaHeader.setTag(counselorInfos.get(0).teacherIcon);
            }
        } else {
            holder.tvCoachTeaName.setText("");
            // Visibility is reset to visible because a recycled holder may have had its name
            // hidden by a type 7 counselor.
            holder.tvCoachTeaName.setVisibility(View.VISIBLE);
            holder.tvCoachTeaType.setText("");
            holder.ivCoachTeaHeader.setImageResource(R.drawable.bg_default_image);
            holder.ivCoachTeaHeader.setTag(null);
        }
        // Captured as final so the click listener below reports the value this row was bound with.
        final int canChoice = orderChooseDropCourseEntities.get(position).canChoice;
        switch (type) {
            case 3:
                // A choosable row (canChoice 1) has full opacity and no reason. Any other row
                // drops to 0.2 opacity and shows failDesc and its divider, but only when failDesc
                // is non-empty.
                holder.alphaView.setAlpha(canChoice == 1 ? 1f : 0.2f);
                holder.tvUnChooosenReason.setText(canChoice == 1 ? "" : orderChooseDropCourseEntities.get(position).failDesc);
                if (canChoice != 1) {
                    holder.viewDivider.setVisibility(TextUtils.isEmpty(orderChooseDropCourseEntities.get(position).failDesc) ? View.GONE : View.VISIBLE);
                    holder.tvUnChooosenReason.setVisibility(TextUtils.isEmpty(orderChooseDropCourseEntities.get(position).failDesc) ? View.GONE : View.VISIBLE);
                } else {
                    holder.viewDivider.setVisibility(View.GONE);
                    holder.tvUnChooosenReason.setVisibility(View.GONE);
                }
                break;
            default:
                holder.alphaView.setAlpha(canChoice == 1 ? 1f : 0.2f);
                holder.tvUnChooosenReason.setText(canChoice == 1 ? "" : orderChooseDropCourseEntities.get(position).failDesc);
                if (canChoice != 1) {
                    holder.viewDivider.setVisibility(TextUtils.isEmpty(orderChooseDropCourseEntities.get(position).failDesc) ? View.GONE : View.VISIBLE);
                    holder.tvUnChooosenReason.setVisibility(TextUtils.isEmpty(orderChooseDropCourseEntities.get(position).failDesc) ? View.GONE : View.VISIBLE);
                } else {
                    holder.viewDivider.setVisibility(View.GONE);
                    holder.tvUnChooosenReason.setVisibility(View.GONE);
                }
                break;
        }
        // The check state comes only from the entity, so toggling it requires the caller to change
        // isChecked and rebind.
        holder.ctx.setChecked(orderChooseDropCourseEntities.get(position).isChecked);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The listener is called without a null check, so setOnItemClickListener must run
                // before any card can be clicked. Position is the value captured at bind time, and
                // canChoice is passed as both the fourth and fifth arguments.
                onItemClickListener.onClick(v, position, holder.ctx, canChoice, canChoice);
                // The analytics click event is recorded after the caller's handler returns.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orderChooseDropCourseEntities.size();
    }

    /**
     * Looks up the card's views once per holder so that binding only sets values. The fields with
     * no lookup here stay null and are not touched during binding.
     */
    public class MyRecyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSubName;
        private TextView tvCourseName;
        private TextView tvCourseStartEndTime;
        private ImageView ivMainTeaHeader;
        private TextView tvMainTeaType;
        private TextView tvMainTeaName;
        private ImageView ivCoachTeaHeader;
        private TextView tvCoachTeaType;
        private TextView tvCoachTeaName;
        private TextView tvChangeVersion;
        private TextView tvChangeVersionReason;
        private TextView tvChangeTime;
        private TextView tvChangeTimeReason;
        private final View viewDivider;
        private final TextView tvUnChooosenReason;
        private final CheckedTextView ctx;
        private View rootView;
        private final View alphaView;

        public MyRecyViewHolder(View itemView, ViewGroup parent) {
            super(itemView);
            tvSubName = itemView.findViewById(R.id.item_drop_just_course_card_tv_subjname);
            tvCourseName = itemView.findViewById(R.id.item_drop_just_course_card_tv_coursename);
            tvCourseStartEndTime = itemView.findViewById(R.id.item_drop_just_course_card_tv_start_end_time);
            ivMainTeaHeader = itemView.findViewById(R.id.item_drop_just_course_card_iv_main_tea_header);
            tvMainTeaType = itemView.findViewById(R.id.item_drop_just_course_card_tv_main_tea_text);
            tvMainTeaName = itemView.findViewById(R.id.item_drop_just_course_card_tv_main_tea_name);
            ivCoachTeaHeader = itemView.findViewById(R.id.item_drop_just_course_card_iv_coach_tea_header);
            tvCoachTeaType = itemView.findViewById(R.id.item_drop_just_course_card_tv_coach_tea_text);
            tvCoachTeaName = itemView.findViewById(R.id.item_drop_just_course_card_tv_coach_tea_name);
            viewDivider = itemView.findViewById(R.id.item_drop_just_course_card_view_divider);
            tvUnChooosenReason = itemView.findViewById(R.id.item_drop_just_course_card_tv_unchoose_reason);
            ctx = itemView.findViewById(R.id.item_drop_just_course_teacher_info_card_ctx);
            rootView = itemView.findViewById(R.id.item_drop_just_course_card_rl);
            alphaView = itemView.findViewById(R.id.item_drop_just_course_card_rl_alpha);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position, CheckedTextView ct, int selectType, int canChoice);
    }
}
