/*
 * Binds one row of a study-plan list, used for entries whose view type is 1. The row shows the
 * chapter name and live time, a frozen or changed-plan badge, a row of teacher avatars and a
 * four-column grid of chapter task cells. initView looks up the row's views and attaches a new
 * ChapterDetailAdapter to the grid, and convert then fills those views, so initView must run
 * before convert. convert stores the chapter entity in the grid's tag, and onCreateViewHolder
 * reads it there so each cell holder can check the frozen flag and pass the chapter to the click
 * listener. Each cell's text colours and enabled state come from its type and status codes,
 * resolved through changeBtnStatus.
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
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SchedulePlanItem implements RItemViewInterface<StudyChapterTaskEntity> {
    private final Context mContext;
    private LayoutInflater mInflater;
    /**
     * Views of the row most recently passed to initView; convert writes only into these fields,
     * never looking views up itself.
     */
    private TextView nameView;
    private TextView dateView;
    private ImageView statusView;
    private LinearLayout teacherImgsGroup;

    private RecyclerView chaptersStatusEnglishGroup;

    public SchedulePlanItem(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // The same 5dp value serves as the gap below every cell and the gap to the left of every
        // cell that is not in the first column.
        spaceItemDecoration = new SpaceItemDecoration(XesDensityUtils.dp2px(5));
    }

    /**
     * The listener is read at click time rather than at bind time, so one set after rows are bound
     * still receives later clicks.
     */
    public void setOnStatusItemClickListener(OnStatusItemClickListener onStatusItemClickListener) {
        this.onStatusItemClickListener = onStatusItemClickListener;
    }

    /**
     * A single decoration instance is shared by every grid this item sets up.
     */
    private final SpaceItemDecoration spaceItemDecoration;
    private ChapterDetailAdapter mChapterDetailAdapter;

    private OnStatusItemClickListener onStatusItemClickListener;

    @Override
    public int getItemLayoutId() {
        return R.layout.item_sc_live_course;
    }

    @Override
    public boolean isShowView(StudyChapterTaskEntity item, int position) {
        // Only entries with view type 1 are drawn by this item; other view types go to other item
        // types.
        return item.getViewType() == 1;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        View convertView = holder.getConvertView();
        nameView = convertView.findViewById(R.id.live_course_item_name);
        dateView = convertView.findViewById(R.id.live_course_item_date);
        statusView = convertView.findViewById(R.id.iv_course_live_chapter_frozen);
        teacherImgsGroup = convertView.findViewById(R.id.live_course_item_teacher_imgs);
        chaptersStatusEnglishGroup = convertView.findViewById(R.id.rv_live_course_chapters_status_english);
        // The column count of 4 must match the modulus in SpaceItemDecoration, or the wrong cells
        // lose their left gap.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        chaptersStatusEnglishGroup.setLayoutManager(gridLayoutManager);
        chaptersStatusEnglishGroup.setNestedScrollingEnabled(false);
        // Removing before adding keeps the shared decoration from being attached twice to the same
        // grid, which would double every gap.
        chaptersStatusEnglishGroup.removeItemDecoration(spaceItemDecoration);
        chaptersStatusEnglishGroup.addItemDecoration(spaceItemDecoration);
        chaptersStatusEnglishGroup.setHasFixedSize(true);
        // Each initView creates a fresh adapter, and mChapterDetailAdapter then points at the
        // newest one, which is the one convert feeds.
        mChapterDetailAdapter = new ChapterDetailAdapter(mContext);
        chaptersStatusEnglishGroup.setAdapter(mChapterDetailAdapter);

    }

    @Override
    public void convert(ViewHolder holder, StudyChapterTaskEntity studyChapterTaskEntity, int position) {
        // A null entity returns early and leaves whatever the views showed before.
        if (studyChapterTaskEntity == null) {
            return;
        }
        nameView.setText(studyChapterTaskEntity.getChapterName());
        // Any compound drawables left on the date view are cleared before the new time is shown.
        dateView.setCompoundDrawables(null, null, null, null);
        dateView.setText(studyChapterTaskEntity.getvLiveVideoTime());
        // The frozen state takes priority over a changed plan: both show the badge with different
        // images, but only a frozen chapter greys out the name and date.
        if (studyChapterTaskEntity.isBeFrozen()) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setImageResource(R.drawable.ic_sc_course_chapter_frozen);
            nameView.setTextColor(mContext.getResources().getColor(R.color.sc_major_not_click_color));
            dateView.setTextColor(mContext.getResources().getColor(R.color.sc_major_not_click_color));
        } else {
            if (studyChapterTaskEntity.isChangePlan()) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setImageResource(R.drawable.study_list_yitiaojiang_icon_normal);
                nameView.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
                dateView.setTextColor(mContext.getResources().getColor(R.color.COLOR_666666));
            } else {
                statusView.setVisibility(View.GONE);
                nameView.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
                dateView.setTextColor(mContext.getResources().getColor(R.color.COLOR_666666));
            }
        }

        ArrayList<StudyCourseTaskEntity.TeacherEntity> teacherEntities = studyChapterTaskEntity.getTeacherEntities();
        // A null or empty teacher list hides the avatar row. Otherwise the row is emptied and
        // rebuilt, so avatars from an earlier bind do not pile up.
        if (teacherEntities == null || teacherEntities.isEmpty()) {
            teacherImgsGroup.setVisibility(View.GONE);
        } else {
            teacherImgsGroup.setVisibility(View.VISIBLE);
            teacherImgsGroup.removeAllViews();
            // Each avatar is 36x38dp, and every avatar after the first gets a 10dp left margin.
            // For example, three teachers take 3*36 + 2*10 = 128dp of width.
            int viewW = XesDensityUtils.dp2px(36);
            int viewH = XesDensityUtils.dp2px(38);
            for (int i = 0; i < teacherEntities.size(); i++) {
                StudyCourseTaskEntity.TeacherEntity teacherEntity = teacherEntities.get(i);

                // The layout is inflated without a parent, so its own layout params are ignored;
                // they are set explicitly two lines below.
                View inflate = mInflater.inflate(R.layout.sc_course_teach_img, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewW, viewH);
                if (0 != i) {
                    layoutParams.leftMargin = XesDensityUtils.dp2px(10);
                }
                inflate.setLayoutParams(layoutParams);

                ImageView teacherImg = inflate.findViewById(R.id.teacher_img);
                ImageView identityImg = inflate.findViewById(R.id.teacher_identity);
                // Identities 4 and 7 share the tutor default head image but get different badges,
                // and 5 uses its own default. Any other code falls to the last branch, keeping the
                // main default image and the remaining badge.
                int imgDefaultRes = R.drawable.bg_main_default_head_image;
                if (teacherEntity.getIdentity() == 4) {
                    identityImg.setImageResource(R.drawable.ic_sc_teacher_fu);
                    imgDefaultRes = R.drawable.bg_tutor_default_head_imge;
                } else if (teacherEntity.getIdentity() == 7){
                    identityImg.setImageResource(R.drawable.ic_sc_teacher_exclusive);
                    imgDefaultRes = R.drawable.bg_tutor_default_head_imge;
                } else if (teacherEntity.getIdentity() == 5) {
                    identityImg.setImageResource(R.drawable.ic_sc_teacher_wai);
                    imgDefaultRes = R.drawable.bg_foreign_default_head_image;
                } else {
                    identityImg.setImageResource(R.drawable.ic_sc_teacher_zhu);
                }

                // The default resource chosen above is used both when the URL is empty and as the
                // loader's placeholder and error image.
                loadImage(teacherImg, teacherEntity.getImgUrl(), imgDefaultRes);
                teacherImgsGroup.addView(inflate);
            }
        }
        // The tag is set before the adapter is refreshed, so any holder created during the coming
        // layout reads this chapter from the grid's tag.
        chaptersStatusEnglishGroup.setTag(studyChapterTaskEntity);
        ArrayList<ChapterStatusDetailEntity> statusDetailEntitys = studyChapterTaskEntity.getStatusDetailEntitys();
        // When there are no cells, the grid is only hidden; the adapter keeps its previous data.
        if (statusDetailEntitys == null || statusDetailEntitys.isEmpty()) {
            chaptersStatusEnglishGroup.setVisibility(View.GONE);
        } else {
            chaptersStatusEnglishGroup.setVisibility(View.VISIBLE);
            // updateData does not notify the adapter itself, so the explicit notifyDataSetChanged
            // is what makes the grid redraw.
            mChapterDetailAdapter.updateData(statusDetailEntitys);
            mChapterDetailAdapter.notifyDataSetChanged();
        }
    }
    /**
     * TextUtils.isEmpty covers both null and "", and in either case the default resource is set
     * directly without calling the loader.
     */
    protected void loadImage(ImageView imageView, String imgUrl, int imgDefaultRes) {
        if (TextUtils.isEmpty(imgUrl)) {
            imageView.setImageResource(imgDefaultRes);
        } else {
            ImageLoader.with(BaseApplication.getContext()).load(imgUrl).error(imgDefaultRes)
                    .placeHolder(imgDefaultRes).into(imageView);
        }
    }

    /**
     * Holds one grid cell and keeps the chapter entity that was in the grid's tag when the holder
     * was created.
     */
    class ChapterViewHolder extends RecyclerView.ViewHolder {

        private final StudyChapterTaskEntity mStudyChapterTaskEntity;

        private ImageView imageView;
        private TextView nameView;
        private TextView statusView;
        /**
         * Colours are resolved once per holder and passed to changeBtnStatus as the enabled-state
         * text colours.
         */
        private final int color_333333;
        private final int color_f0773c;
        private final int color_f1323;

        public ChapterViewHolder(View itemView, StudyChapterTaskEntity studyChapterTaskEntity) {
            super(itemView);
            this.mStudyChapterTaskEntity = studyChapterTaskEntity;
            imageView = itemView.findViewById(R.id.chapter_detail_img);
            nameView = itemView.findViewById(R.id.chapter_detail_name);
            statusView = itemView.findViewById(R.id.chapter_detail_status);
            color_333333 = mContext.getResources().getColor(R.color.COLOR_333333);
            color_f0773c = mContext.getResources().getColor(R.color.COLOR_F0773C);
            color_f1323 = mContext.getResources().getColor(R.color.COLOR_F13232);
        }

        /**
         * Names and status text are always set. The style then follows the type code, and a type
         * not listed in the switch leaves the colours and enabled state from the view's previous
         * bind.
         */
        public void bind(final ChapterStatusDetailEntity detailEntity) {
            nameView.setText(detailEntity.getName());
            statusView.setText(detailEntity.getStatusName());
            int type = detailEntity.getType();
            int status = detailEntity.getStatus();
            // Pick the text style by chapter item type
            switch (type) {
                // For type 1, status 1 disables the cell, status 2 shows the status text in
                // orange, and every other status shows both texts in dark grey.
                case 1:
                    if (status == 1) {
                        changeBtnStatus(false, type, color_333333, color_f0773c);
                    } else if (status == 2) {
                        changeBtnStatus(true, type, color_333333, color_f0773c);
                    } else {
                        changeBtnStatus(true, type, color_333333, color_333333);
                    }
                    break;
                case 8:
                case 42:
                case 43:
                case 44:
                case 45:
                case 48:
                    reviewCourseStyle(status, type);
                    break;
                case 7:
                    reportProgramStyle(detailEntity);
                    break;
                case 2:
                    liveCourseStyle(status, type);
                    break;
                case 9:
                    examCommentStyle(status, type);
                    break;
                case 49:
                    refreshAitalk(status, type);
                    break;
                case 13:
                    refreshKqAndHomeTestItem(status, type);
                    break;
                case 46:
                    instantVideo(status, type);
                    break;
                case 5:
                case 51:
                    reportStyle(detailEntity);
                    break;
                case 3:
                case 100:
                    homeWorkTestStyle(status, type);
                    break;
                case 47:
                    refreshChineseYoungGuide(status, type);
                    break;
                case 10:
                    heartCourseStyle(detailEntity);
                    break;

            }
            // A new click listener is set on every bind so that it captures this cell's entity. A
            // cell disabled by changeBtnStatus does not fire the click, so neither the callback
            // nor the tracking call runs for it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (null != onStatusItemClickListener) {
                        onStatusItemClickListener.onStatusItemClick(detailEntity, mStudyChapterTaskEntity);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        /**
         * 刷新口算/课后练习
         */
        private void refreshKqAndHomeTestItem(int status, int type) {
            // For this style, status 0 disables the cell, 1 highlights the status text, 2 is plain
            // enabled, and any other value disables it.
            if (status == 0) {
                changeBtnStatus(false, type, color_333333, color_333333);
            } else if (status == 1) {
                changeBtnStatus(true, type, color_333333, color_f0773c);
            } else if (status == 2) {
                changeBtnStatus(true, type, color_333333, color_333333);
            } else {
                changeBtnStatus(false, type, 0, 0);
            }
        }

        /**
         * For this style, status 1 disables the cell, and 2, 4 and -1 highlight the status text.
         * Every other value is plain enabled; for example, status 3 gives both texts in dark grey
         * and leaves the cell clickable.
         */
        private void instantVideo(int status, int type) {
            if (status == 1) {
                changeBtnStatus(false, type, 0, 0);
            } else if (status == 2
                    || status == 4
                    || status == -1) {
                changeBtnStatus(true, type, color_333333, color_f0773c);

            } else {
                changeBtnStatus(true, type, color_333333, color_333333);
            }
        }

        /**
         * Every style method ends here. A frozen chapter overrides enable, so all cells of a
         * frozen chapter are greyed and disabled whatever their status. Callers pass 0 colours
         * when disabling because those colours are never applied on that path.
         */
        private void changeBtnStatus(boolean enable, int type, int toneColor, int statusColor) {
            boolean beFrozen = mStudyChapterTaskEntity.isBeFrozen();
            if (!enable || beFrozen) {
                nameView.setTextColor(mContext.getResources().getColor(R.color.sc_major_not_click_color));
                statusView.setTextColor(mContext.getResources().getColor(R.color.sc_major_not_click_color));
                itemView.setEnabled(false);
            } else {
                nameView.setTextColor(toneColor);
                statusView.setTextColor(statusColor);
                itemView.setEnabled(true);
            }
        }

        /**
         * For this style, status 1 disables the cell, 2 highlights the status text, 3 is plain
         * enabled, and anything else disables it.
         */
        private void refreshAitalk(int status, int type) {
            if (status == 1) {
                changeBtnStatus(false, type, color_333333, color_333333);
            } else if (status == 2) {
                changeBtnStatus(true, type, color_333333, color_f0773c);
            } else if (status == 3) {
                changeBtnStatus(true, type, color_333333, color_333333);
            } else {
                changeBtnStatus(false, type, 0, 0);
            }
        }

        /**
         * This type is always enabled with plain colours unless the chapter is frozen.
         */
        private void heartCourseStyle(ChapterStatusDetailEntity detailEntity) {
            changeBtnStatus(true, detailEntity.getType(),color_333333,color_333333);
        }

        /**
         * For this style, status 1 disables the cell, 2 highlights the status text, and every
         * other status is plain enabled.
         */
        private void reviewCourseStyle(int status, int type) {
            if (status == 1){
                changeBtnStatus(false, type, 0, 0);
            } else if (status == 2) {
                changeBtnStatus(true, type, color_333333, color_f0773c);
            } else {
                changeBtnStatus(true, type, color_333333, color_333333);
            }
        }

        /**
         * Statuses 1 and 3 disable the cell and 2 shows both texts in red. A status outside 1 to 5
         * makes no call, so the cell keeps its earlier look.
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
                case 5:
                    changeBtnStatus(true, type, color_333333, color_333333);
                    break;
                case 4:
                    changeBtnStatus(true, type, color_333333, color_f0773c);
                    break;
            }
        }

        /**
         * For this style, status 1 disables the cell, statuses 2, 4 and 6 highlight the status
         * text, and 3 and 5 are plain enabled. Any other status leaves the cell unchanged.
         */
        private void homeWorkTestStyle(int status, int type) {
            if (status == 1) {
                changeBtnStatus(false, type, 0, 0);
            } else if (status == 2) {
                changeBtnStatus(true, type, color_333333, color_f0773c);
            } else if (status == 3) {
                changeBtnStatus(true, type, color_333333, color_333333);
            } else if (status == 5) {
                changeBtnStatus(true, type, color_333333, color_333333);
            }else if (status == 4) {
                changeBtnStatus(true, type, color_333333, color_f0773c);
            }else if (status == 6) {
                changeBtnStatus(true, type, color_333333, color_f0773c);
            }
        }

        /**
         * Status 1 enables the cell only when the report type is the string "6" or "7". Putting
         * the literal first means a null report type simply fails the check. Statuses other than
         * 0, 1 and 2 leave the cell unchanged.
         */
        private void reportStyle(ChapterStatusDetailEntity detailEntity) {
            int status = detailEntity.getStatus();
            switch (status) {
                case 0:
                    changeBtnStatus(false, detailEntity.getType(), 0, 0);
                    break;
                case 1:
                    if ("6".equals(detailEntity.getReportType()) || "7".equals(detailEntity.getReportType())){
                        changeBtnStatus(true , detailEntity.getType(),color_333333,color_333333);
                    }else {
                        changeBtnStatus(false, detailEntity.getType(), 0, 0);
                    }
                    break;
                case 2:
                    changeBtnStatus(true, detailEntity.getType(), color_333333, color_333333);
                    break;
            }
        }

        /**
         * Only statuses -1 and 1 change the cell here; any other status keeps its previous colours
         * and enabled state.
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
         * Unlike most styles here, status 1 leaves the cell enabled with plain colours, 2
         * highlights the status text, 3 is plain, and anything else disables it.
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
         * For this style, status 1 disables the cell, 2 highlights the status text, 3 is plain
         * enabled, and anything else disables it.
         */
        private void refreshChineseYoungGuide(int status, int type) {
            if (status == 1) {
                changeBtnStatus(false, type, color_333333, color_333333);
            } else if (status == 2) {
                changeBtnStatus(true, type, color_333333, color_f0773c);
            } else if (status == 3) {
                changeBtnStatus(true, type, color_333333, color_333333);
            } else {
                changeBtnStatus(false, type, 0, 0);
            }
        }

    }


    /**
     * Feeds the cell grid from its own list, which updateData refills.
     */
    class ChapterDetailAdapter extends RecyclerView.Adapter<ChapterViewHolder> {
        private LayoutInflater mInflater;
        ArrayList<ChapterStatusDetailEntity> mData = new ArrayList<>();

        public ChapterDetailAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed only for layout params; with attach set to false, RecyclerView
            // adds the view itself.
            View itemView = mInflater.inflate(R.layout.sc_major_course_chapter_detail, parent, false);
            //传递tag过来
            StudyChapterTaskEntity studyChapterTaskEntity = (StudyChapterTaskEntity) parent.getTag();
            // The parent here is the grid whose tag convert set, so a holder created in this call
            // carries that chapter entity.
            return new ChapterViewHolder(itemView, studyChapterTaskEntity);
        }

        @Override
        public void onBindViewHolder(ChapterViewHolder holder, int position) {
            ChapterStatusDetailEntity chapterStatusDetailEntity = mData.get(position);
            holder.bind(chapterStatusDetailEntity);
        }

        /**
         * The cells are copied into the adapter's own list, so later changes to the caller's list
         * do not reach the grid. The caller must notify the adapter afterwards.
         */
        public void updateData(List<ChapterStatusDetailEntity> chapterStatusDetailEntitys) {
            this.mData.clear();
            this.mData.addAll(chapterStatusDetailEntitys);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    /**
     * Spaces the four-column grid. Every cell gets the gap below it, and cells whose layout
     * position is a multiple of 4 get no left gap. For example, positions 0 and 4 start flush,
     * while 1, 2 and 3 get a 5dp left gap.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space = 0;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
            int childLayoutPosition = parent.getChildLayoutPosition(view);
            if (childLayoutPosition % 4 == 0) {
                outRect.left = 0;
            } else {
                outRect.left = space;
            }
        }
    }

    /**
     * Receives the tapped cell's entity together with the chapter entity its holder captured.
     */
    public interface OnStatusItemClickListener {
        void onStatusItemClick(ChapterStatusDetailEntity statusEntity, StudyChapterTaskEntity mStudyChapterTaskEntity);
    }
}
