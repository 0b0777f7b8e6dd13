/*
 * Binds one chapter row of a study-center list. The row shows the chapter name and date, a frozen
 * / not-bought / changed-plan state, a row of teacher avatars, and a four-column grid of task
 * cells. initViews must run before updateViews, because updateViews writes into the views and
 * adapter that initViews creates. updateViews stores the chapter in mStudyChapterTaskEntity, and
 * the nested ChapterViewHolder reads that field both to style each cell and to report clicks. Each
 * cell's colours and enabled state come from its type and status and pass through changeBtnStatus,
 * which greys out and disables every cell while the chapter is frozen.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.item;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.entity.ChapterStatusDetailEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyChapterTaskEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyCourseTaskEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds view references found in a single initViews call, so each instance binds the one view it
 * was initialised with.
 */
public class LiveCourseItem implements AdapterItemInterface<StudyChapterTaskEntity> {

    private final Context mContext;
    private LayoutInflater mInflater;

    private TextView nameView;
    private TextView dateView;
    private ImageView statusView;
    private LinearLayout teacherImgsGroup;

    /**
     * Optional. While it is null, a cell tap only does the analytics tracking call.
     */
    private OnStatusItemClickListener onStatusItemClickListener;
    private RecyclerView chaptersStatusEnglishGroup;
    private ChapterDetailAdapter mChapterDetailAdapter;
    /**
     * Set by updateViews. changeBtnStatus and the click handler dereference it, so grid cells must
     * only bind after a chapter has been stored.
     */
    private StudyChapterTaskEntity mStudyChapterTaskEntity;
    private StudyCourseTaskEntity mStudyCourseTaskEntity;

    /**
     * The listener is read when a tap happens, not when a cell binds, so setting it after binding
     * still takes effect for cells already on screen.
     */
    public void setOnStatusItemClickListener(OnStatusItemClickListener onStatusItemClickListener) {
        this.onStatusItemClickListener = onStatusItemClickListener;
    }

    /**
     * Creates the inflater once here and reuses it for every teacher avatar inflated in
     * updateViews.
     */
    public LiveCourseItem(Context context, StudyCourseTaskEntity studyCourseTaskEntity) {
        this.mContext = context;
        this.mStudyCourseTaskEntity = studyCourseTaskEntity;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_sc_live_course;
    }

    @Override
    public void initViews(View convertView) {
        // Looks up every view that updateViews writes to, and builds the grid adapter that
        // updateViews later fills.
        nameView = convertView.findViewById(R.id.live_course_item_name);
        dateView = convertView.findViewById(R.id.live_course_item_date);
        statusView = convertView.findViewById(R.id.iv_course_live_chapter_frozen);
        teacherImgsGroup = convertView.findViewById(R.id.live_course_item_teacher_imgs);
        chaptersStatusEnglishGroup = convertView.findViewById(R.id.rv_live_course_chapters_status_english);
        // SpaceItemDecoration hard-codes the same span count of 4 in its row-start test, so change
        // both together.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        chaptersStatusEnglishGroup.setLayoutManager(gridLayoutManager);
        // Turns off nested scrolling so the grid does not scroll on its own and lays out at full
        // height inside the surrounding list.
        chaptersStatusEnglishGroup.setNestedScrollingEnabled(false);
        // Adds a 5dp gap that is converted to pixels once, here, before being passed to the
        // decoration.
        chaptersStatusEnglishGroup.addItemDecoration(new SpaceItemDecoration(XesDensityUtils.dp2px(5)));
        chaptersStatusEnglishGroup.setHasFixedSize(true);
        // Each row has its own adapter, and updateViews refills it for every chapter bound to this
        // view.
        mChapterDetailAdapter = new ChapterDetailAdapter(mContext);
        chaptersStatusEnglishGroup.setAdapter(mChapterDetailAdapter);
    }

    @Override
    public void updateViews(StudyChapterTaskEntity entity, int position, Object object) {
        // A null entity returns early and leaves the previously bound content on screen unchanged.
        if (entity == null) {
            return;
        }
        // Stored before the grid is refreshed below, so cells that bind during that refresh read
        // this chapter's frozen flag.
        this.mStudyChapterTaskEntity = entity;
        nameView.setText(entity.getChapterName());
        dateView.setText(entity.getvLiveVideoTime());


        // The checks run in priority order: frozen, then not bought or deleted, then changed plan,
        // then normal. For example, a chapter that is both frozen and not bought shows the frozen
        // icon with greyed text.
        if (entity.isBeFrozen()) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setImageResource(R.drawable.ic_sc_course_chapter_frozen);
            nameView.setTextColor(mContext.getResources().getColor(R.color.sc_major_not_click_color));
            dateView.setTextColor(mContext.getResources().getColor(R.color.sc_major_not_click_color));
        } else if (entity.getIsBuy() == 0 || entity.getIsDel() == 1) {
            statusView.setVisibility(View.GONE);
            nameView.setTextColor(mContext.getResources().getColor(R.color.sc_major_not_click_color));
            dateView.setTextColor(mContext.getResources().getColor(R.color.sc_major_not_click_color));
        } else if (entity.isChangePlan()) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setImageResource(R.drawable.study_list_yitiaojiang_icon_normal);
            nameView.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
            dateView.setTextColor(mContext.getResources().getColor(R.color.COLOR_666666));
        } else {
            statusView.setVisibility(View.GONE);
            nameView.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
            dateView.setTextColor(mContext.getResources().getColor(R.color.COLOR_666666));
        }

        ArrayList<StudyCourseTaskEntity.TeacherEntity> teacherEntities = entity.getTeacherEntities();
        if (teacherEntities != null && !teacherEntities.isEmpty()) {
            teacherImgsGroup.setVisibility(View.VISIBLE);
            // Clears the old avatars first; without this, rebinding a reused row would append new
            // avatars after the previous chapter's.
            teacherImgsGroup.removeAllViews();
            // Each avatar cell is 36dp wide and 38dp tall. Every cell after the first gets a 10dp
            // left margin, so three teachers take 3×36 + 2×10 = 128dp.
            int dp2px = XesDensityUtils.dp2px(36);
            int dp2px1 = XesDensityUtils.dp2px(38);
            for (int i = 0; i < teacherEntities.size(); i++) {
                StudyCourseTaskEntity.TeacherEntity teacherEntity = teacherEntities.get(i);
                // Inflated without a parent, so the layout params are set explicitly below rather
                // than taken from the layout file.
                View view = mInflater.inflate(R.layout.sc_course_teach_img, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp2px, dp2px1);
                if (i != 0) {
                    layoutParams.leftMargin = XesDensityUtils.dp2px(10);
                }
                view.setLayoutParams(layoutParams);
                ImageView teacherImg = view.findViewById(R.id.teacher_img);
                ImageView teacherIdentity = view.findViewById(R.id.teacher_identity);
                // Identity decides both the badge and the fallback head image. Identities 4 and 7
                // share one fallback, 5 has its own, and any other value keeps this default with
                // the remaining badge.
                int defaultHeadImage = R.drawable.bg_main_default_head_image;
                if(teacherEntity.getIdentity() == 4){
                    teacherIdentity.setImageResource(R.drawable.ic_sc_teacher_fu);
                    defaultHeadImage = R.drawable.bg_tutor_default_head_imge;
                }else if(teacherEntity.getIdentity() == 7){
                    teacherIdentity.setImageResource(R.drawable.ic_sc_teacher_exclusive);
                    defaultHeadImage = R.drawable.bg_tutor_default_head_imge;
                } else if(teacherEntity.getIdentity() == 5){
                    teacherIdentity.setImageResource(R.drawable.ic_sc_teacher_wai);
                    defaultHeadImage = R.drawable.bg_foreign_default_head_image;
                }else {
                    teacherIdentity.setImageResource(R.drawable.ic_sc_teacher_zhu);
                }
                loadImage(teacherImg, teacherEntity.getImgUrl(), defaultHeadImage);
                teacherImgsGroup.addView(view);
            }
        } else {
            teacherImgsGroup.setVisibility(View.GONE);
        }

        ArrayList<ChapterStatusDetailEntity> statusDetailEntitys = entity.getStatusDetailEntitys();

        if (statusDetailEntitys != null && !statusDetailEntitys.isEmpty()) {
            chaptersStatusEnglishGroup.setVisibility(View.VISIBLE);
            // updateData only copies the list into the adapter, so the notify call on the next
            // line is what makes the grid redraw.
            mChapterDetailAdapter.updateData(statusDetailEntitys);
            mChapterDetailAdapter.notifyDataSetChanged();
        } else {
            // An empty or null list only hides the grid; the adapter keeps its previous data while
            // hidden.
            chaptersStatusEnglishGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindListener() {

    }

    /**
     * An empty or null URL sets the fallback image at once. Otherwise the fallback is shown as the
     * placeholder while loading and as the error image if the load fails. Loading uses the
     * application context rather than mContext.
     */
    protected void loadImage(ImageView imageView, String url, int defaultImage) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultImage);
        } else {
            ImageLoader.with(BaseApplication.getContext()).load(url).error(defaultImage)
                    .placeHolder(defaultImage).into(imageView);
        }
    }

    /**
     * A non-static inner class, so its holders can reach mContext, the listener and the current
     * chapter of the enclosing item.
     */
    class ChapterDetailAdapter extends RecyclerView.Adapter<ChapterViewHolder> {
        /**
         * The adapter's own list; updateData replaces its contents rather than keeping the
         * caller's list.
         */
        ArrayList<ChapterStatusDetailEntity> mData = new ArrayList<>();
        private LayoutInflater mInflater;

        public ChapterDetailAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent but does not attach, so the cell's layout params come from
            // the grid while RecyclerView still controls when it is added.
            View view = mInflater.inflate(R.layout.sc_major_course_chapter_detail, parent, false);
            return new ChapterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChapterViewHolder holder, int position) {
            ChapterStatusDetailEntity chapterStatusDetailEntity = mData.get(position);
            holder.bind(chapterStatusDetailEntity);
        }

        /**
         * Clears and then copies, so the caller's list can change later without affecting the
         * grid. The argument must be non-null; updateViews only passes a non-empty list.
         */
        public void updateData(List<ChapterStatusDetailEntity> entitys) {
            mData.clear();
            mData.addAll(entitys);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    /**
     * Resolves its three text colours once in the constructor and reuses them on every bind.
     */
    class ChapterViewHolder extends RecyclerView.ViewHolder {
        private final int color_333333;
        private ImageView imageView;
        private TextView nameView;
        private TextView statusView;
        private final int color_f0773c;
        private final int color_f1323;

        public ChapterViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.chapter_detail_img);
            nameView = view.findViewById(R.id.chapter_detail_name);
            statusView = view.findViewById(R.id.chapter_detail_status);
            color_333333 = mContext.getResources().getColor(R.color.COLOR_333333);
            color_f0773c = mContext.getResources().getColor(R.color.COLOR_F0773C);
            color_f1323 = mContext.getResources().getColor(R.color.COLOR_F13232);
        }

        /**
         * Sets the text, applies the style for the cell's type, and then attaches a fresh click
         * handler for this entity.
         */
        public void bind(final ChapterStatusDetailEntity detailEntity) {
            nameView.setText(detailEntity.getName());
            statusView.setText(detailEntity.getStatusName());
            int type = detailEntity.getType();
            int status = detailEntity.getStatus();
            // Item colours and clickability depend on the item type and its status
            switch (type) {
                // Type 1 is disabled at status 1, enabled with highlighted status text at status
                // 2, and enabled in plain colours for any other status.
                case 1:
                    if (status == 1) {
                        changeBtnStatus(false, type, color_333333, color_f0773c);
                    } else if (status == 2) {
                        changeBtnStatus(true, type, color_333333, color_f0773c);
                    } else {
                        changeBtnStatus(true, type, color_333333, color_333333);
                    }
                    break;
                // Types 3 and 100 share the homework/test rules.
                case 3:
                    homeWorkTestStyle(status, type);
                    break;
                case 100:
                    homeWorkTestStyle(status, type);
                    break;
                case 2:
                    liveCourseStyle(status, type);
                    break;
                // These six types share reviewCourseStyle. Type 46 below applies the same status
                // rules through instantVideo.
                case 8:
                case 42:
                case 43:
                case 44:
                case 45:
                case 48:
                    reviewCourseStyle(status, type);
                    break;
                case 46:
                    instantVideo(status, type);
                    break;
                case 11:
                    auditClassStyle(status, type);
                    break;
                case 10:
                    heartCourseStyle(detailEntity);
                    break;
                case 5:
                case 51:
                    reportStyle(detailEntity);
                    break;
                case 9:
                    examCommentStyle(status, type);
                    break;
                case 7:
                    reportProgramStyle(detailEntity);
                    break;
                case 13:
                    refreshKqAndHomeTestItem(status, type);
                    break;
                case 12:
                    refreshKeQingItem(status, type);
                    break;
                case 47:
                    refreshChineseYoungGuide(status, type);
                    break;
                case 49:
                    refreshAitalk(status, type);
                    break;
                case 101:
                    refreshLightClassItem(status, type);
                    break;
            }
            // Replaced on every bind, so a recycled cell always reports the entity it currently
            // shows. changeBtnStatus disables the view, and Android does not deliver taps on a
            // disabled view to its click listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The click passes both the task cell's entity and the chapter that was
                    // current when the tap happened.
                    if (onStatusItemClickListener != null) {
                        onStatusItemClickListener.onStatusItemClick(detailEntity, mStudyChapterTaskEntity);
                    }
                    // The tracking call runs whether or not a listener is set.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        /**
         * Status 1 passes colours but disables the cell, so those colours are ignored. Status 2
         * highlights the status text, status 3 uses plain colours, and any other value disables
         * the cell.
         */
        private void refreshLightClassItem(int status, int type) {
            if(status==1){
                changeBtnStatus(false, type, color_333333, color_333333);
            } else if(status==2){
                changeBtnStatus(true, type, color_333333, color_f0773c);
            } else if(status==3){
                changeBtnStatus(true, type, color_333333, color_333333);
            } else {
                changeBtnStatus(false, type, 0, 0);
            }
        }

        /**
         * The same pattern as the other refresh methods, shifted down by one: 0 disabled, 1
         * highlighted, 2 plain, anything else disabled.
         */
        private void refreshKqAndHomeTestItem(int status, int type) {
            if(status==0){
                changeBtnStatus(false, type, color_333333, color_333333);
            } else if(status==1){
                changeBtnStatus(true, type, color_333333, color_f0773c);
            } else if(status==2){
                changeBtnStatus(true, type, color_333333, color_333333);
            } else {
                changeBtnStatus(false, type, 0, 0);
            }
        }

        /**
         * Uses the same status rules as refreshLightClassItem.
         */
        private void refreshAitalk(int status, int type) {
            if(status==1){
                changeBtnStatus(false, type, color_333333, color_333333);
            } else if(status==2){
                changeBtnStatus(true, type, color_333333, color_f0773c);
            } else if(status==3){
                changeBtnStatus(true, type, color_333333, color_333333);
            } else {
                changeBtnStatus(false, type, 0, 0);
            }
        }

        /**
         * Uses the same status rules as refreshLightClassItem.
         */
        private void refreshChineseYoungGuide(int status, int type) {
            if(status==1){
                changeBtnStatus(false, type, color_333333, color_333333);
            } else if(status==2){
                changeBtnStatus(true, type, color_333333, color_f0773c);
            } else if(status==3){
                changeBtnStatus(true, type, color_333333, color_333333);
            } else {
                changeBtnStatus(false, type, 0, 0);
            }
        }

        /**
         * Ignores status, so the cell is enabled with plain colours unless the chapter is frozen.
         */
        private void heartCourseStyle(ChapterStatusDetailEntity detailEntity) {
            int type = detailEntity.getType();
            changeBtnStatus(true, type, color_333333, color_333333);
        }

        /**
         * Disabled cells and every cell of a frozen chapter get the greyed colour on both texts
         * and have the view disabled. In that branch the colour arguments are ignored, which is
         * why callers pass 0 for them.
         */
        private void changeBtnStatus(boolean enable, int type, int nameColor, int statusColor) {
            // Frozen overrides enable; for example, changeBtnStatus(true, …) on a frozen chapter
            // still greys out and disables the cell.
            boolean beFrozen = mStudyChapterTaskEntity.isBeFrozen();
            if (!enable || beFrozen) {
                nameView.setTextColor(mContext.getResources().getColor(R.color.sc_major_not_click_color));
                statusView.setTextColor(mContext.getResources().getColor(R.color.sc_major_not_click_color));
                itemView.setEnabled(false);
            } else {
                nameView.setTextColor(nameColor);
                statusView.setTextColor(statusColor);
                itemView.setEnabled(true);
            }
        }

        /**
         * Status 1 disables the cell. Statuses 2, 4 and -1 highlight the status text, and every
         * other status is enabled with plain colours.
         */
        private void reviewCourseStyle(int status, int type) {
            if (status == 1) {
                changeBtnStatus(false, type, 0, 0);
            } else if (status == 2 ||
                    status == 4 ||
                    status == -1) {
                changeBtnStatus(true, type, color_333333, color_f0773c);
            } else {
                changeBtnStatus(true, type, color_333333, color_333333);
            }
        }

        /**
         * Uses the same rules as reviewCourseStyle: 1 disabled, 2/4/-1 highlighted, anything else
         * plain.
         */
        private void instantVideo(int status, int type) {
            if (status == 1) {
                changeBtnStatus(false, type, 0, 0);
            } else if (status == 2 ||
                    status == 4 ||
                    status == -1) {
                changeBtnStatus(true, type, color_333333, color_f0773c);
            } else {
                changeBtnStatus(true, type, color_333333, color_333333);
            }
        }

        /**
         * Statuses 1 and 3 disable the cell, status 2 uses color_f1323 for both texts, 4
         * highlights the status text, and 5 is plain. Any other status makes no changeBtnStatus
         * call.
         */
        private void liveCourseStyle(int status, int type) {
            switch (status) {
                case 1:
                case 3:
                    changeBtnStatus(false, type, 0, 0);
                    break;
                case 2:
                    changeBtnStatus(true, type, color_f1323, color_f1323);
                    break;
                case 4:
                    changeBtnStatus(true, type, color_333333, color_f0773c);
                    break;
                case 5:
                    changeBtnStatus(true, type, color_333333, color_333333);
                    break;
            }
        }

        /**
         * Only status 2 enables the cell, with plain colours; every other status disables it.
         */
        private void auditClassStyle(int status, int type) {
            if (status == 2) {
                changeBtnStatus(true, type, color_333333, color_333333);
            } else {
                changeBtnStatus(false, type, 0, 0);
            }
        }

        /**
         * Status 1 disables the cell, 2/4/6 highlight the status text, and 3/5 are plain. Other
         * statuses make no changeBtnStatus call.
         */
        private void homeWorkTestStyle(int status, int type) {
            switch (status) {
                case 1:
                    changeBtnStatus(false, type, 0, 0);
                    break;
                case 2:
                case 4:
                case 6:
                    changeBtnStatus(true, type, color_333333, color_f0773c);
                    break;
                case 3:
                case 5:
                    changeBtnStatus(true, type, color_333333, color_333333);
                    break;
            }
        }

        /**
         * Only status -1 (disabled) and status 1 (plain) change the cell; other statuses make no
         * changeBtnStatus call.
         */
        private void reportProgramStyle(ChapterStatusDetailEntity detailEntity) {
            int status = detailEntity.getStatus();
            switch (status) {
                case -1:
                    changeBtnStatus(false, detailEntity.getType(), 0, 0);
                    break;
                case 1:
                    changeBtnStatus(true, detailEntity.getType(), color_333333, color_333333);
                    break;
            }
        }


        /**
         * Status 0 disables the cell and status 2 enables it. Status 1 enables it only when the
         * report type string is "6" or "7"; calling equals on the literal means a null report type
         * disables the cell instead of throwing.
         */
        private void reportStyle(ChapterStatusDetailEntity detailEntity) {
            int status = detailEntity.getStatus();
            switch (status) {
                case 0:
                    changeBtnStatus(false, detailEntity.getType(), 0, 0);
                    break;
                case 1:
                    if ("6".equals(detailEntity.getReportType()) || "7".equals(detailEntity.getReportType())) {
                        changeBtnStatus(true, detailEntity.getType(), color_333333, color_333333);
                    } else {
                        changeBtnStatus(false, detailEntity.getType(), 0, 0);
                    }
                    break;
                case 2:
                    changeBtnStatus(true, detailEntity.getType(), color_333333, color_333333);
                    break;
            }
        }

        /**
         * Statuses 1 and 3 are plain, status 2 highlights the status text, and any other value
         * disables the cell.
         */
        private void examCommentStyle(int status, int type) {
            if (status == 1) {
                changeBtnStatus(true, type, color_333333, color_333333);
            } else if (status == 2) {
                changeBtnStatus(true, type, color_333333, color_f0773c);
            } else if (status == 3) {
                changeBtnStatus(true, type, color_333333, color_333333);
            } else {
                changeBtnStatus(false, type, 0, 0);
            }
        }

        /**
         * Statuses 1, 3, 4 and 5 are plain and status 2 is highlighted. Status 6 and any unlisted
         * value disable the cell.
         */
        private void refreshKeQingItem(int status, int type) {
            if (status == 1) {
                changeBtnStatus(true, type, color_333333, color_333333);
            } else if (status == 2) {
                changeBtnStatus(true, type, color_333333, color_f0773c);
            } else if (status == 3) {
                changeBtnStatus(true, type, color_333333, color_333333);
            } else if (status == 4) {
                changeBtnStatus(true, type, color_333333, color_333333);
            } else if (status == 5) {
                changeBtnStatus(true, type, color_333333, color_333333);
            } else if (status == 6) {
                changeBtnStatus(false, type, 0, 0);
            } else {
                changeBtnStatus(false, type, 0, 0);
            }
        }
    }

    /**
     * Inner class used only by initViews. Its row-start test assumes the grid's four columns.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        /**
         * The space is in pixels; the caller converts from dp. For example, the cell at position 5
         * gives 5 % 4 = 1, so it keeps the left gap.
         */
        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
            outRect.left = space;
            // With 4 spans, positions 0, 4, 8 … start a row and get no left offset. Every cell
            // gets a 5dp bottom gap.
            if (parent.getChildLayoutPosition(view) % 4 == 0) {
                outRect.left = 0;
            }
        }

    }

    /**
     * Implemented outside this item and attached with setOnStatusItemClickListener; it is notified
     * of taps on enabled task cells.
     */
    public interface OnStatusItemClickListener {
        /**
         * Receives the tapped task cell's entity together with the chapter row it belongs to.
         */
        void onStatusItemClick(ChapterStatusDetailEntity chapterStatusDetailEntity, StudyChapterTaskEntity studyChapterTaskEntity);
    }

}
