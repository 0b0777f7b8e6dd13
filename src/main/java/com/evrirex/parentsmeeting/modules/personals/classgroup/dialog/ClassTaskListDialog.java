/*
 * Shows a full-width dialog that lists class tasks. setTaskListData chooses which header and
 * empty-state views to show from the entity's status, sets the tips text and avatar, and passes
 * the task list plus the class and plan ids to CRTaskListAdapter. The adapter binds one row per
 * task and logs a show event whenever a row's view is attached. A row's button reports the task
 * through ClassGroupBll and then either subscribes to a live room for type 1, marking the row in
 * place, or routes to the task's jump link. The close icon dismisses the dialog and logs a click
 * using the class id and status stored by the last setTaskListData call.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.business.ClassGroupBll;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.BaseAlertDialog;
import com.evrirex.ui.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class ClassTaskListDialog extends BaseAlertDialog {
    private View ivCaiseBg;
    private CircleImageView civHeadImg;
    private View ivNoTask;
    private TextView tvClassTaskTips;
    private RecyclerView rvClassTaskList;
    private CRTaskListAdapter crTaskListAdapter;

    /**
     * Both fields are written only by setTaskListData and read by the close handler, so they stay
     * null until the first data call.
     */
    private String classId;
    private ClassGroupRoomEntity.TaskListObjEntity taskListObjEntity;

    public ClassTaskListDialog(Context context) {
        // The short form passes a null application, no default display and theme id 0.
        this(context, null, false, 0);
    }

    public ClassTaskListDialog(Context context, Application application, boolean showDefualt, int themeResId) {
        super(context, application, showDefualt, themeResId);
        // These lookups run right after the super constructor returns, and vDialog is read from
        // the base class at that point.
        ivCaiseBg = vDialog.findViewById(R.id.iv_class_task_caise);
        civHeadImg = vDialog.findViewById(R.id.civ_class_task_teach_head);
        ivNoTask = vDialog.findViewById(R.id.iv_class_task_no_task);
        tvClassTaskTips = vDialog.findViewById(R.id.tv_class_task_tips);
        rvClassTaskList = vDialog.findViewById(R.id.rv_class_task_list);
        // The list scrolls vertically in a single column. The adapter starts with no data, so
        // getItemCount is 0 until setTaskList is called.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvClassTaskList.setLayoutManager(layoutManager);
        crTaskListAdapter = new CRTaskListAdapter(mContext);
        rvClassTaskList.setAdapter(crTaskListAdapter);

        vDialog.findViewById(R.id.iv_class_task_close).setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The dialog is dismissed before the event is built, so the click is logged even
                // if no data was ever set. In that case status is sent as an empty string and
                // class_id as null.
                cancelDialog();
                HashMap<String, String> map = new HashMap<>();
                map.put("class_id", classId);
                map.put("status", taskListObjEntity != null ? String.valueOf(taskListObjEntity.getStatus()) : "");
                XrsBury.clickBury4id("click_05_125_028", map);
            }
        });
    }

    @Override
    protected void createDialog(View dialogView, boolean showDafualt) {
        // This is set before delegating so the full-width value is already in place when
        // super.createDialog runs.
        mDialogWidth = 1f;
        super.createDialog(dialogView, showDafualt);
    }

    @Override
    protected View initDialogLayout(int showDefual) {
        // The layout is inflated with no parent and then returned to the base class for building
        // the dialog.
        View dialogView = mInflater.inflate(R.layout.dialog_class_task_list_view, null);
        return dialogView;
    }

    public void setTaskListData(ClassGroupRoomEntity.TaskListObjEntity taskListObjEntity, String class_id, String plan_id) {
        // A null entity dismisses the dialog and leaves the stored class id, entity and list as
        // they were.
        if (taskListObjEntity == null) {
            cancelDialog();
            return;
        }
        this.classId = class_id;
        this.taskListObjEntity = taskListObjEntity;
        int status = taskListObjEntity.getStatus();
        // Status 2 shows only the list, 3 shows the list plus the background image, and 1 shows
        // only the no-task view. Any other value leaves all three visibilities as a previous call
        // or the layout left them.
        if (status == 2) {
            ivCaiseBg.setVisibility(View.GONE);
            ivNoTask.setVisibility(View.GONE);
            rvClassTaskList.setVisibility(View.VISIBLE);
        } else if (status == 3) {
            ivCaiseBg.setVisibility(View.VISIBLE);
            ivNoTask.setVisibility(View.GONE);
            rvClassTaskList.setVisibility(View.VISIBLE);
        } else if (status == 1) {
            ivCaiseBg.setVisibility(View.GONE);
            ivNoTask.setVisibility(View.VISIBLE);
            rvClassTaskList.setVisibility(View.GONE);
        }
        String tips = taskListObjEntity.getTips();
        // Empty or null tips become an empty string, which also clears text left from an earlier
        // call.
        tvClassTaskTips.setText(TextUtils.isEmpty(tips) ? "" : tips);

        // The default teacher drawable is used both while loading and when the avatar URL fails to
        // load.
        ImageLoader.with(mContext)
                .load(taskListObjEntity.getAvatar())
                .placeHolder(R.drawable.ic_personal_cg_teacher_default)
                .error(R.drawable.ic_personal_cg_teacher_default)
                .into(civHeadImg);
        // The adapter receives the ids along with the list because its show and click events are
        // tagged with them.
        crTaskListAdapter.setTaskList(taskListObjEntity.getTask(), class_id, plan_id);
    }

    /**
     * This holder caches the row's views once per inflated item so binding does not look them up
     * again.
     */
    static class CRTaskListViewHolder extends RecyclerView.ViewHolder {
        public TextView tvItemName, tvSubName, tvBtn;
        public ImageView ivExtIcon;
        public View llClassItemExt;

        public CRTaskListViewHolder(@NonNull View itemView) {
            super(itemView);
            tvItemName = itemView.findViewById(R.id.tv_class_item_name);
            tvSubName = itemView.findViewById(R.id.tv_class_item_subname);
            tvBtn = itemView.findViewById(R.id.tv_class_item_btn);
            ivExtIcon = itemView.findViewById(R.id.iv_class_item_ext_icon);
            llClassItemExt = itemView.findViewById(R.id.ll_class_item_ext);
        }
    }

    static class CRTaskListAdapter extends RecyclerView.Adapter<CRTaskListViewHolder> {
        private Context context;
        private List<ClassGroupRoomEntity.TaskListArrEntity> taskList;
        private String classId;
        private String plan_id;

        public CRTaskListAdapter(Context context) {
            this.context = context;
        }

        /**
         * The list reference is stored, not copied. Rows later change the entries in place after a
         * successful subscribe. notifyDataSetChanged redraws every row.
         */
        public void setTaskList(List<ClassGroupRoomEntity.TaskListArrEntity> taskList, String classId, String plan_id) {
            this.taskList = taskList;
            this.classId = classId;
            this.plan_id = plan_id;
            this.notifyDataSetChanged();
        }

        @Override
        public void onViewAttachedToWindow(@NonNull CRTaskListViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // This fires once per attach, so a row that scrolls off and back on logs the show
            // event again. Any exception while building or sending the event is caught and
            // ignored.
            try {
                if (taskList == null) {
                    return;
                }
                int layoutPosition = holder.getLayoutPosition();
                // The position is checked against the current list because a holder can be
                // attached with a position outside a list that was replaced since.
                if (layoutPosition < 0 || layoutPosition > taskList.size() - 1) {
                    return;
                }
                ClassGroupRoomEntity.TaskListArrEntity taskListArrEntity = taskList.get(layoutPosition);
                if (taskListArrEntity == null) {
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("class_id", classId);
                map.put("plan_id", plan_id);
                map.put("live_id", String.valueOf(taskListArrEntity.getLiveId()));
                map.put("type", String.valueOf(taskListArrEntity.getType()));
                map.put("status", String.valueOf(taskListArrEntity.getStatus()));
                XrsBury.showBury4id("show_05_125_030", map);
            } catch (Exception e) {
            }
        }

        @NonNull
        @Override
        public CRTaskListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_class_task_item_view, parent, false);
            return new CRTaskListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CRTaskListViewHolder holder, int position) {
            // The taskList is not null-checked here because getItemCount returns 0 for a null
            // list, so no bind happens. A null entry leaves the recycled row showing its old
            // content.
            final ClassGroupRoomEntity.TaskListArrEntity taskListArrEntity = taskList.get(position);
            if (taskListArrEntity == null) {
                return;
            }
            String name = taskListArrEntity.getName();
            holder.tvItemName.setText(name);

            String extIcon = taskListArrEntity.getExtIcon();
            // The marker icon is shown only when the value is exactly the string "1". Null or any
            // other value hides it.
            if ("1".equals(extIcon)) {
                holder.ivExtIcon.setVisibility(View.VISIBLE);
                holder.ivExtIcon.setImageResource(R.drawable.ic_class_room_ext_icon);
            } else {
                holder.ivExtIcon.setVisibility(View.GONE);
            }

            // The subtitle is reset to hidden first because holders are recycled, and neither
            // branch below hides it again.
            holder.tvSubName.setVisibility(View.GONE);
            String description = taskListArrEntity.getDescription();
            String extTxt = taskListArrEntity.getExtTxt();
            // The coloured prefix is used only when both parts are non-empty. Otherwise the
            // description alone is shown. An extTxt with no description shows nothing.
            if (!TextUtils.isEmpty(extTxt) && !TextUtils.isEmpty(description)) {
                //有描述文案数据
                String content = extTxt + description;
                holder.tvSubName.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString(content);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#E02727"));
                // The span covers only the extTxt prefix. For extTxt "AB" and description "xyz",
                // the text is "ABxyz" and indices 0–2 ("AB") are coloured.
                spannableString.setSpan(colorSpan, 0, extTxt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.tvSubName.setText(spannableString);
            } else if (!TextUtils.isEmpty(description)) {
                //有描述文案数据
                holder.tvSubName.setVisibility(View.VISIBLE);
                holder.tvSubName.setText(description);
            }

            // This depends on the two visibilities set just above in the same bind, so the wrapper
            // hides when it would be empty.
            if (holder.ivExtIcon.getVisibility() == View.VISIBLE || holder.tvSubName.getVisibility() == View.VISIBLE) {
                holder.llClassItemExt.setVisibility(View.VISIBLE);
            } else {
                holder.llClassItemExt.setVisibility(View.GONE);
            }

            String button = taskListArrEntity.getButton();
            holder.tvBtn.setText(button);
            //type 1预约课程， 其他类型跳转
            int status = taskListArrEntity.getStatus();
            // Status 1 gets the grey, inactive button style, and every other status gets the
            // active style. The click handler below uses the same test to ignore taps.
            if (status == 1) {
                holder.tvBtn.setTextColor(ContextCompat.getColor(context, R.color.COLOR_999999));
                holder.tvBtn.setBackgroundResource(R.drawable.shape_corners_14dp_1a999999);
            } else {
                holder.tvBtn.setTextColor(ContextCompat.getColor(context, R.color.COLOR_FFFFFF));
                holder.tvBtn.setBackgroundResource(R.drawable.shape_corners_14dp_e02727);
            }

            holder.tvBtn.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // status was captured at bind time. After a successful subscribe,
                    // notifyDataSetChanged rebinds the row with status 1, so later taps stop here.
                    if (status == 1) {
                        return;
                    }
                    if (taskListArrEntity == null) {
                        return;
                    }
                    int type = taskListArrEntity.getType();
                    ClassGroupBll classGroupBll = new ClassGroupBll(context);
                    // The task is reported for every type before branching, including type 1
                    // before its subscribe call has an outcome.
                    classGroupBll.classroomDoTask(classId, String.valueOf(type));
                    if (type == 1) {
                        // The loading entity is passed to the subscribe call with its window
                        // background turned off.
                        DataLoadEntity dataLoadEntity = new DataLoadEntity(context);
                        dataLoadEntity.setShowWindowBackground(false);
                        classGroupBll.subscribeLiveRoom(dataLoadEntity, taskListArrEntity.getLiveId(), new AbstractBusinessDataCallBack() {
                            @Override
                            public void onDataSucess(Object... objects) {
                                // Only success is handled. The entry is changed in place and the
                                // whole list is redrawn, which turns the button grey and blocks
                                // further taps. On failure the row is left as it was.
                                taskListArrEntity.setStatus(1);
                                taskListArrEntity.setButton("已预约");
                                CRTaskListAdapter.this.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // Routing needs an Activity, so a non-Activity context skips navigation,
                        // but the click event below is still logged.
                        if (context instanceof Activity) {
                            StartPath.start((Activity) context, taskListArrEntity.getJumpUlr());
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("class_id", classId);
                        map.put("plan_id", plan_id);
                        map.put("live_id", String.valueOf(taskListArrEntity.getLiveId()));
                        map.put("type", String.valueOf(taskListArrEntity.getType()));
                        XrsBury.clickBury4id("click_05_125_030", map);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, which keeps onBindViewHolder from running before
            // setTaskList.
            return taskList == null ? 0 : taskList.size();
        }
    }
}
