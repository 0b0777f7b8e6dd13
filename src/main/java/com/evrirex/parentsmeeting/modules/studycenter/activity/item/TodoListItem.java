/*
 * Renders one to-do row: a course title with a subject icon, the first plan's name and time range,
 * a strip of teacher avatars, and a four-column grid of chapter status cells. initViews must run
 * before updateViews, because updateViews writes into the views and the inner ChapterDetailAdapter
 * that initViews creates. Each updateViews call reuses the same SpannableStringBuilder and inner
 * adapter and replaces their contents. Each grid cell gets its text colors and enabled state from
 * its type and status. A click on a cell passes that cell's entity and the row's most recently
 * bound Undone to the listener set through setOnStatusItemClickListener.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.item;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.entity.ChapterStatusDetailEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.TechInfo;
import com.evrirex.parentsmeeting.modules.studycenter.entity.Undone;
import com.evrirex.parentsmeeting.modules.studycenter.entity.UndoneEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the view references for one inflated row, so one instance must be bound to one row view at
 * a time.
 */
public class TodoListItem implements AdapterItemInterface<Undone> {
    private LayoutInflater mInflater;
    private TextView time;
    private ImageView frozenView;
    private LinearLayout teacherImgsGroup;
    private RecyclerView chaptersStatusEnglishGroup;
    private TextView title;
    private TextView nameView;
    private TextView dateView;
    private ChapterDetailAdapter mChapterDetailAdapter;
    private final Context mContext;
    /**
     * Holds the last entity passed to updateViews; cell click handlers read this field when the
     * click happens, not when the cell was bound.
     */
    private Undone mundoneTaskEntity;
    /**
     * May be null, in which case cell clicks are only tracked and not forwarded.
     */
    private OnStatusItemClickListener onStatusItemClickListener;
    private UndoneEntity mentity;
    private LinearLayout ll_title;

    public void setOnStatusItemClickListener(OnStatusItemClickListener onStatusItemClickListener) {
        this.onStatusItemClickListener = onStatusItemClickListener;
    }

    /**
     * Replaced on every bind by the teacher list of the first plan, which may be null.
     */
    private List<TechInfo> teacherInfos = new ArrayList<>();
    /**
     * Shared across binds and cleared at the start of each updateViews, so the title is rebuilt
     * from scratch every time.
     */
    private SpannableStringBuilder spannableStringBuilder;

    public TodoListItem(Context context, UndoneEntity entity) {
        mContext = context;
        this.mentity = entity;
        mInflater = LayoutInflater.from(context);
        spannableStringBuilder = new SpannableStringBuilder();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.item_nd_study_course;
    }

    @Override
    public void initViews(View convertView) {
        ll_title=(LinearLayout) convertView.findViewById(R.id.ll_title);
        title = (TextView) convertView.findViewById(R.id.title);
        time = (TextView) convertView.findViewById(R.id.time);
        nameView = (TextView) convertView.findViewById(R.id.live_course_item_name);
        dateView = (TextView) convertView.findViewById(R.id.live_course_item_date);
        frozenView = (ImageView) convertView.findViewById(R.id.iv_course_live_chapter_frozen);
        teacherImgsGroup = (LinearLayout) convertView.findViewById(R.id.live_course_item_teacher_imgs);
        chaptersStatusEnglishGroup = (RecyclerView) convertView.findViewById(R.id.rv_live_course_chapters_status_english);
        // Four columns per grid row; SpaceItemDecoration's modulo 4 check depends on this same
        // count.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, 4);
        chaptersStatusEnglishGroup.setLayoutManager(mGridLayoutManager);
        // 禁止滑动
        chaptersStatusEnglishGroup.setNestedScrollingEnabled(false);
        //添加分割线
        chaptersStatusEnglishGroup.addItemDecoration(new SpaceItemDecoration(XesDensityUtils.dp2px(5)));
        // Cell size does not depend on adapter contents, so data changes can skip a full relayout
        // of the grid.
        chaptersStatusEnglishGroup.setHasFixedSize(true);

        // Created once per row view and refilled on each bind, rather than replaced.
        mChapterDetailAdapter = new ChapterDetailAdapter(mContext);
        chaptersStatusEnglishGroup.setAdapter(mChapterDetailAdapter);
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void updateViews(Undone entity, int position, Object objTag) {

        // Clearing happens before the null check; a null entity returns early and leaves the views
        // showing the previous data.
        spannableStringBuilder.clear();
        if (entity == null) {
            return;
        }
        mundoneTaskEntity = entity;
        // getTitle returns a boolean that decides whether the header section of this row is shown.
        if (mundoneTaskEntity.getTitle()){
            ll_title.setVisibility(View.VISIBLE);
        }else {
            ll_title.setVisibility(View.GONE);
        }
        // subjectId goes through Integer.parseInt with no catch here, so a non-numeric id throws
        // out of updateViews; a null drawable just leaves the icon out.
        Drawable drawable = BusinessUtils.createSubjectDrawableFromCache(Integer.parseInt(mundoneTaskEntity.getOurseInfo().getSubjectId()));

        if (drawable != null) {
            VericalImageSpan imageSpan = new VericalImageSpan(drawable);
            // The two placeholder characters at indices 0 and 1 are drawn as the image span, and
            // the trailing space separates the icon from the name. For example, name "Math"
            // becomes "xk Math", displayed as icon, space, Math.
            SpannableString spanString = new SpannableString("xk ");
            spanString.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spanString);
        }
        spannableStringBuilder.append(mundoneTaskEntity.getOurseInfo().getName());

        title.setText(spannableStringBuilder);
        // Only the plan at index 0 is used; an empty plan list throws IndexOutOfBoundsException
        // here.
        nameView.setText(mundoneTaskEntity.getPlanList().get(0).getPlanInfo().getName());
        // Joins day, start and end as "day start - end", for example "Mon", "19:00" and "20:00"
        // give "Mon 19:00 - 20:00".
        dateView.setText(mundoneTaskEntity.getPlanList().get(0).getPlanInfo().getDay() + " " + mundoneTaskEntity.getPlanList().get(0).getPlanInfo().getStartTime()
                + " - " + mundoneTaskEntity.getPlanList().get(0).getPlanInfo().getEndTime());
        teacherInfos = mundoneTaskEntity.getPlanList().get(0).getTeacher();
        if (teacherInfos == null || teacherInfos.isEmpty()) {
            teacherImgsGroup.setVisibility(View.GONE);
        } else {
            teacherImgsGroup.setVisibility(View.VISIBLE);
            // Row views are reused, so the old avatars must be removed first or each bind would
            // append another set.
            teacherImgsGroup.removeAllViews();
            // 教师头像
            int width = XesDensityUtils.dp2px(36);
            int height = XesDensityUtils.dp2px(38);
            for (int i = 0; i < teacherInfos.size(); i++) {
                TechInfo teacherInfo = teacherInfos.get(i);
                // Inflated without a parent, so the layout parameters from the inflated layout are
                // not applied; they are set explicitly below.
                View teacherImg = mInflater.inflate(R.layout.sc_course_teach_img, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                // Only the first avatar sits flush left; each later one gets a 10dp gap before it.
                if (i != 0) {
                    layoutParams.leftMargin = XesDensityUtils.dp2px(10);
                }

                teacherImg.setLayoutParams(layoutParams);
                ImageView imageView = (ImageView) teacherImg.findViewById(R.id.teacher_img);
                ImageView identityView = (ImageView) teacherImg.findViewById(R.id.teacher_identity);
                int defaultRes = R.drawable.bg_main_default_head_image;
                // Stays 0 when the type string is not numeric, which sends the teacher to the
                // final else branch.
                int teacherType = 0;

                try {
                    teacherType = Integer.parseInt(teacherInfo.getType());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Types 4 and 7 share the tutor default head and differ only in the badge, type 5
                // uses the foreign default head, and any other value, including 0, uses the main
                // head and badge.
                if (teacherType == 4) {
                    defaultRes = R.drawable.bg_tutor_default_head_imge;
                    identityView.setImageResource(R.drawable.ic_sc_teacher_fu);
                } else if (teacherType == 7) {
                    defaultRes = R.drawable.bg_tutor_default_head_imge;
                    identityView.setImageResource(R.drawable.ic_sc_teacher_exclusive);
                } else if (teacherType == 5) {
                    defaultRes = R.drawable.bg_foreign_default_head_image;
                    identityView.setImageResource(R.drawable.ic_sc_teacher_wai);
                } else {
                    defaultRes = R.drawable.bg_main_default_head_image;
                    identityView.setImageResource(R.drawable.ic_sc_teacher_zhu);
                }

                // defaultRes is used directly for an empty URL, or as placeholder and error image
                // for a loaded one.
                loadImage(imageView, teacherInfo.getImgUrl(), defaultRes);
                teacherImgsGroup.addView(teacherImg);
            }
        }

        List<ChapterStatusDetailEntity> dataEntities = mundoneTaskEntity.getPlanList().get(0).getCompon();
        // When the list is null or empty the grid is hidden but the adapter keeps its previous
        // data; the data is only replaced on the visible branch.
        if (dataEntities == null || dataEntities.isEmpty()) {
            chaptersStatusEnglishGroup.setVisibility(View.GONE);
        } else {
            chaptersStatusEnglishGroup.setVisibility(View.VISIBLE);
            // updateData copies the entities into the adapter's own list, then
            // notifyDataSetChanged rebinds every cell.
            mChapterDetailAdapter.updateData(dataEntities);
            mChapterDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty or null URL skips the loader and sets the fallback directly. Otherwise loading uses
     * the application context, not the row's context, and shows defaultRes while loading and on
     * failure.
     */
    protected void loadImage(ImageView imageView, String url, int defaultRes) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultRes);
        } else {
            ImageLoader.with(BaseApplication.getContext()).load(url).error(defaultRes).placeHolder(defaultRes).into(imageView);
        }
    }

    /**
     * Called from a chapter cell click with that cell's entity and the row's current Undone.
     */
    public interface OnStatusItemClickListener {
        /**
         * 课程状态 点击
         */
        void onStatusItemClick(ChapterStatusDetailEntity statusItemEntity, Undone mundoneTaskEntity);
    }

    /**
     * Gives every cell bottom spacing and left spacing, except cells that start a grid row.
     * Example: position 5 gives 5 % 4 = 1 and keeps left = space, while position 8 gives 0 and
     * sets left to 0.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
            outRect.left = space;

            if (parent.getChildLayoutPosition(view) % 4 == 0) {
                outRect.left = 0;
            }
        }
    }

    /**
     * Owns its own list, so later changes to the caller's list do not reach the grid until
     * updateData is called again.
     */
    class ChapterDetailAdapter extends RecyclerView.Adapter<ChapterViewHolder> {

        ArrayList<ChapterStatusDetailEntity> mData;
        private LayoutInflater mInflater;

        public ChapterDetailAdapter(Context context) {
            mData = new ArrayList<>();
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mInflater.inflate(R.layout.sc_major_course_chapter_detail, parent, false);
            return new ChapterViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ChapterViewHolder holder, int position) {
            ChapterStatusDetailEntity itemEntity = mData.get(position);
            holder.bind(itemEntity);
        }

        /**
         * Replaces the contents without notifying; the caller must call notifyDataSetChanged. A
         * null list would throw from addAll, which is why updateViews only calls this with a
         * non-empty list.
         */
        public void updateData(List<ChapterStatusDetailEntity> list) {
            mData.clear();
            mData.addAll(list);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    /**
     * Looks up the three colors once per holder and reuses them across binds.
     */
    class ChapterViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView nameView;
        private TextView statusView;
        private final int color_333333;
        private final int color_f0773c;
        private final int color_f1323;
        private LinearLayout ll_title;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.chapter_detail_img);
            nameView = (TextView) itemView.findViewById(R.id.chapter_detail_name);
            statusView = (TextView) itemView.findViewById(R.id.chapter_detail_status);
            color_333333 = UIUtil.getColor(R.color.COLOR_333333);
            color_f0773c = UIUtil.getColor(R.color.COLOR_F0773C);
            color_f1323 = UIUtil.getColor(R.color.COLOR_F13232);
        }

        /**
         * Sets the texts, then styles the cell by type. Types not listed in the switch skip
         * styling, so a reused holder keeps whatever colors and enabled state it had before.
         */
        public void bind(final ChapterStatusDetailEntity detailEntity) {
            nameView.setText(detailEntity.getName());
            statusView.setText(detailEntity.getStatusName());
            int type = detailEntity.getType();
            int status = detailEntity.getStatus();
            // 按条目类型选择文字颜色和可点击状态
            switch (type) {
                // Status 1 disables the cell, status 2 enables it with the color_f0773c status
                // text, and any other status enables it with both texts in color_333333.
                case 1:
                    if (status == 1) {
                        changeBtnStatus(false, type, color_333333, color_f0773c);
                    } else if (status == 2) {
                        changeBtnStatus(true, type, color_333333, color_f0773c);
                    } else {
                        changeBtnStatus(true, type, color_333333, color_333333);
                    }
                    break;
                case 2:
                    liveCourseStyle(status, type);
                    break;
                case 3:
                case 100:
                    homeWorkTestStyle(status, type);
                    break;
                case 5:
                case 51:
                    reportStyle(detailEntity);
                    break;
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
                case 47:
                    refreshChineseYoungGuide(status, type);
                    break;
                case 49:
                    refreshAitalk(status, type);
                    break;
            }
            // A new listener is set on every bind and replaces the previous one. A cell disabled
            // by changeBtnStatus does not get click callbacks from touches.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The listener and mundoneTaskEntity are read from the outer row at click
                    // time.
                    if (onStatusItemClickListener != null) {
                        onStatusItemClickListener.onStatusItemClick(detailEntity, mundoneTaskEntity);
                    }
                    // The click is tracked whether or not a listener is set.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        /**
         * Status 1 disables the cell, statuses 2, 4 and -1 get the color_f0773c status text, and
         * every other value is enabled with plain colors.
         */
        private void instantVideo(int status, int type) {
            if (status == 1) {   //灰色
                changeBtnStatus(false, type, 0, 0);
            } else if (status == 2 || status == 4 || status == -1) {
                changeBtnStatus(true, type, color_333333, color_f0773c);
            } else {
                changeBtnStatus(true, type, color_333333, color_333333);
            }
        }

        /**
         * Unlike reviewCourseStyle, any status other than 1, 2 or 3 disables the cell instead of
         * enabling it.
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
         * Uses the same status mapping as refreshAitalk: 1 disabled with color arguments that are
         * ignored, 2 highlighted, 3 plain, anything else disabled.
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

        /**
         * @param click 是否可点击
         * @param type  类型
         */
        private void changeBtnStatus(boolean click, int type, int colorName, int colorStatus) {
            // The color arguments are only used when click is true; when false, both texts get the
            // not-click color. That is why callers pass 0 for the disabled case.
            if (click) {
                nameView.setTextColor(colorName);
                statusView.setTextColor(colorStatus);
                itemView.setEnabled(true);
            } else {
                nameView.setTextColor(UIUtil.getColor(R.color.sc_major_not_click_color));
                statusView.setTextColor(UIUtil.getColor(R.color.sc_major_not_click_color));
                itemView.setEnabled(false);
            }
        }

        /**
         * Only status 1 disables the cell; 2 highlights the status text, and every other value is
         * enabled with plain colors.
         */
        private void reviewCourseStyle(int status, int type) {
            if (status == 1) {
                changeBtnStatus(false, type, 0, 0);
            } else if (status == 2) {
                changeBtnStatus(true, type, color_333333, color_f0773c);
            } else {
                changeBtnStatus(true, type, color_333333, color_333333);
            }
        }

        /**
         * Statuses 1 and 3 disable the cell, 2 draws both texts in color_f1323, 4 highlights the
         * status, and 5 is plain. Values outside 1 to 5 leave the previous style in place.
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
         * Status 1 enables the cell only for report types "6" or "7"; calling equals on the
         * literal keeps a null report type from throwing. Statuses other than 0, 1 or 2 leave the
         * previous style in place.
         */
        private void reportStyle(ChapterStatusDetailEntity detailEntity) {

            switch (detailEntity.getStatus()) {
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
         * Status 1 disables the cell, 2, 4 and 6 highlight the status text, and 3 and 5 are plain.
         * Any other status leaves the existing style unchanged.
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
    }
}
