/*
 * Renders one plan row of a study-unit detail list: the plan title with an optional term badge,
 * its date and time, a state icon with greyed text, avatars of main teachers and counselors, and a
 * four-column grid of study-stat chips. initViews must run before updateViews, because updateViews
 * writes into the views and the chip adapter that initViews looks up and creates. Each non-null
 * bind stores the plan in a field that the nested view holder reads later, both to grey out chips
 * of a frozen plan and to pass the plan to the click listener. The nested adapter holds a
 * flattened copy of the plan's stat entries, one chip per entry.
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
import com.evrirex.parentsmeeting.modules.studycenter.entity.UnitDetailEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance backs one row view; its view fields and the bound plan are reassigned on every call
 * to initViews or updateViews, so they reflect the last row inflated and the last non-null plan
 * bound.
 */
public class ExcellentDetailItem implements AdapterItemInterface<UnitDetailEntity.PlanDetail> {

    private final Context mContext;
    private UnitDetailEntity mEntity;
    private TextView nameView;
    private TextView dateView;

    private ImageView frozenView;
    private LinearLayout teacherImgsGroup;
    private RecyclerView chaptersStatusEnglishGroup;
    /**
     * Plan of the latest non-null bind; ChapterViewHolder reads it when a chip is bound and again
     * when one is clicked, so chips and the click callback refer to whichever plan this item last
     * displayed.
     */
    private UnitDetailEntity.PlanDetail munitDetailEntity;
    /**
     * May stay null; chip clicks then only reach the analytics tracking call.
     */
    private OnStatusItemClickListener onStatusItemClickListener;
    private LayoutInflater mInflater;
    private LinearLayout ll_title;
    private ChapterDetailAdapter mChapterDetailAdapter;
    /**
     * Start empty and are replaced with fresh copies of the plan's teacher and counselor lists on
     * each bind.
     */
    private List<UnitDetailEntity.MasterTec> teachers = new ArrayList<>();
    private List<UnitDetailEntity.CoachTec> counselors = new ArrayList<>();
    /**
     * Reused for every title and cleared at the start of updateViews, so each bind builds the
     * title from scratch.
     */
    private SpannableStringBuilder spannableStringBuilder;

    public void setOnStatusItemClickListener(OnStatusItemClickListener onStatusItemClickListener) {
        this.onStatusItemClickListener = onStatusItemClickListener;
    }

    public ExcellentDetailItem(Context context, UnitDetailEntity entity) {
        this.mContext = context;
        mEntity = entity;
        // This inflater builds the avatar views added to the teacher row in updateViews.
        mInflater = LayoutInflater.from(context);
        spannableStringBuilder = new SpannableStringBuilder();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_excellent_detail;
    }

    @Override
    public void initViews(View convertView) {
        nameView = convertView.findViewById(R.id.live_course_item_name);
        dateView = convertView.findViewById(R.id.live_course_item_date);
        frozenView = convertView.findViewById(R.id.iv_course_live_chapter_frozen);
        teacherImgsGroup = convertView.findViewById(R.id.live_course_item_teacher_imgs);
        chaptersStatusEnglishGroup = convertView.findViewById(R.id.rv_live_course_chapters_status_english);
        // Four columns per row; SpaceItemDecoration's modulo 4 test assumes this span count, so
        // both must change together.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(mContext, 4);
        chaptersStatusEnglishGroup.setLayoutManager(gridLayoutManager1);
        // The grid sits inside an outer scrolling list, so it does not scroll on its own.
        chaptersStatusEnglishGroup.setNestedScrollingEnabled(false);
        chaptersStatusEnglishGroup.addItemDecoration(new SpaceItemDecoration(XesDensityUtils.dp2px(5)));
        chaptersStatusEnglishGroup.setHasFixedSize(true);
        // One adapter per item, created once here and refilled through updateData on every bind
        // instead of being replaced.
        mChapterDetailAdapter = new ChapterDetailAdapter(mContext);
        chaptersStatusEnglishGroup.setAdapter(mChapterDetailAdapter);
    }

    /**
     * RecyclerView 列表间距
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
            // In a four-column grid positions 0, 4, 8 and so on start a row; with space = 5dp,
            // position 5 gets a 5dp left gap while position 4 gets none, keeping each row flush
            // with the left edge.
            if (parent.getChildLayoutPosition(view) % 4 == 0) {
                outRect.left = 0;
            }
        }
    }

    @Override
    public void updateViews(UnitDetailEntity.PlanDetail entity, int pos, Object object) {
        // Cleared before the null check, so the title always starts empty; a null plan returns
        // without changing any view.
        spannableStringBuilder.clear();

        if (entity == null) {
            return;
        }
        munitDetailEntity = entity;
        Drawable drawable = null;
        // A badge is drawn only when the foreign name is non-null and createTermDrawable returns a
        // drawable.
        if (munitDetailEntity.getIsForeignName() != null) {
            drawable = BusinessUtils.createTermDrawable(munitDetailEntity.getIsForeignName());
        }
        if (drawable != null) {
            VericalImageSpan imageSpan = new VericalImageSpan(drawable);
            // The image span covers characters 0 and 1 of this three-character prefix, replacing
            // them with the badge; the trailing space stays as a gap before the plan name.
            SpannableString spannable = new SpannableString("xk ");
            spannable.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannable);
        }
        spannableStringBuilder.append(munitDetailEntity.getPlanName());
        nameView.setText(spannableStringBuilder);
        // Day and time are joined with a single space.
        dateView.setText(munitDetailEntity.getPlanDay() + " " + munitDetailEntity.getPlanTime());
        // Branches are checked in order: frozen status "2" wins over deleted or unbought, which
        // wins over a changed plan; only the last branch uses the normal colours. Example: status
        // "2" with isBuy "0" shows the frozen icon, not the plain grey state.
        if ("2".equals(munitDetailEntity.getStatus())) {
            frozenView.setVisibility(View.VISIBLE);
            frozenView.setImageResource(R.drawable.ic_sc_course_chapter_frozen);
            nameView.setTextColor(UIUtil.getColor(R.color.sc_major_not_click_color));
            dateView.setTextColor(UIUtil.getColor(R.color.sc_major_not_click_color));
        } else if ("1".equals(munitDetailEntity.getIsDel())
                || "0".equals(munitDetailEntity.getIsBuy())) {//已经删除或者未购买
            // Deleted or unbought plans hide the icon and only grey the text.
            frozenView.setVisibility(View.GONE);
            nameView.setTextColor(UIUtil.getColor(R.color.sc_major_not_click_color));
            dateView.setTextColor(UIUtil.getColor(R.color.sc_major_not_click_color));
        } else if (1 == munitDetailEntity.getIsChangePlan()) {
            frozenView.setVisibility(View.VISIBLE);
            frozenView.setImageResource(R.drawable.study_list_yitiaojiang_icon_normal);
            nameView.setTextColor(UIUtil.getColor(R.color.sc_major_not_click_color));
            dateView.setTextColor(UIUtil.getColor(R.color.sc_major_not_click_color));
        } else {
            frozenView.setVisibility(View.GONE);
            nameView.setTextColor(UIUtil.getColor(R.color.COLOR_333333));
            dateView.setTextColor(UIUtil.getColor(R.color.COLOR_666666));
        }

        teachers.clear();
        counselors.clear();
        // The lists are copied from the entity, so clearing them on a later bind leaves that
        // plan's own lists intact.
        teachers = new ArrayList<>(munitDetailEntity.getTeacherInfos().getTeacher());
        counselors = new ArrayList<>(munitDetailEntity.getTeacherInfos().getCounselor());


        // The avatar row is shown only when both lists are non-empty; a plan with two teachers but
        // no counselors hides the whole row.
        if (!teachers.isEmpty() && !counselors.isEmpty()) {
            teacherImgsGroup.setVisibility(View.VISIBLE);
            // The row view is reused across binds, so old avatars are removed before new ones are
            // added.
            teacherImgsGroup.removeAllViews();
            // Every avatar, teacher or counselor, is 36dp wide and 38dp tall.
            int width = XesDensityUtils.dp2px(36);
            int height = XesDensityUtils.dp2px(38);
            for (int i = 0; i < teachers.size(); i++) {
                UnitDetailEntity.MasterTec masterTec = teachers.get(i);
                // Inflated without a parent, so the LayoutParams set below alone decide its size
                // inside the row.
                View teacherView = mInflater.inflate(R.layout.sc_course_teach_img, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                // Only the first avatar of each loop lacks a left margin; the counselor loop
                // restarts at 0, so two teachers and one counselor get margins of 0, 10 and 0 dp.
                if (i != 0) {
                    layoutParams.leftMargin = XesDensityUtils.dp2px(10);
                }
                teacherView.setLayoutParams(layoutParams);
                ImageView teacherImg = teacherView.findViewById(R.id.teacher_img);
                ImageView teacherIdentity = teacherView.findViewById(R.id.teacher_identity);
                int resId = R.drawable.bg_main_default_head_image;
                teacherIdentity.setImageResource(R.drawable.ic_sc_teacher_zhu);
                resId = R.drawable.bg_main_default_head_image;
                // Main teachers use the default head image for both placeholder and error.
                loadImage(teacherImg, masterTec.getImg(), resId);
                teacherImgsGroup.addView(teacherView);
            }

            for (int j = 0; j < counselors.size(); j++) {
                UnitDetailEntity.CoachTec coachTec = counselors.get(j);
                View tutorView = mInflater.inflate(R.layout.sc_course_teach_img, null);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, height);
                if (j != 0) {
                    linearParams.leftMargin = XesDensityUtils.dp2px(10);
                }
                tutorView.setLayoutParams(linearParams);
                ImageView teacherImg = tutorView.findViewById(R.id.teacher_img);
                ImageView teacherIdentity = tutorView.findViewById(R.id.teacher_identity);
                int resId = R.drawable.bg_tutor_default_head_imge;
                // Counselors of type 7 get the exclusive badge; every other type gets the
                // assistant badge.
                if (coachTec.getType() == 7) {//专属班主任
                    teacherIdentity.setImageResource(R.drawable.ic_sc_teacher_exclusive);
                } else {
                    teacherIdentity.setImageResource(R.drawable.ic_sc_teacher_fu);
                }
                loadImage(teacherImg, coachTec.getImg(), resId);
                teacherImgsGroup.addView(tutorView);
            }

        } else {
            teacherImgsGroup.setVisibility(View.GONE);
        }

        // Flattens the plan's study stats into the chip list shown in the grid.
        List<ChapterStatusDetailEntity> studyStatusListInfo = new ArrayList<>();
        if (studyStatusListInfo.size() > 0) {
            studyStatusListInfo.clear();
        }
        // A stat with a non-empty dataInfo list contributes all of its entries as chips; otherwise
        // one chip is built from the stat's own fields.
        for (int i = 0; i < munitDetailEntity.getStudyStats().size(); i++) {
            if (munitDetailEntity.getStudyStats().get(i).getDataInfo() != null && munitDetailEntity.getStudyStats().get(i).getDataInfo().size() > 0) {
                studyStatusListInfo.addAll(munitDetailEntity.getStudyStats().get(i).getDataInfo());
            } else {
                ChapterStatusDetailEntity entity1 = new ChapterStatusDetailEntity();
                entity1.setName(munitDetailEntity.getStudyStats().get(i).getName());
                entity1.setStatusName(munitDetailEntity.getStudyStats().get(i).getStatusName());
                entity1.setType(munitDetailEntity.getStudyStats().get(i).getType());
                entity1.setStatus(munitDetailEntity.getStudyStats().get(i).getStatus());
                entity1.setUrl(munitDetailEntity.getStudyStats().get(i).getUrl());
                entity1.setReportType(munitDetailEntity.getStudyStats().get(i).getReportType());
                entity1.setReportPublishTime(munitDetailEntity.getStudyStats().get(i).getReportPublishTime());
                entity1.setVideoId(munitDetailEntity.getStudyStats().get(i).getVideoId());
                // A stat of type 4 without data info adds no chip, yet the homework block below
                // still runs for it and writes into the plan.
                if (munitDetailEntity.getStudyStats().get(i).getType() != 4) {
                    studyStatusListInfo.add(entity1);
                }
                if (munitDetailEntity.getStudyStats().get(i).getHomeworkInfo() != null) {
                    // Each stat carrying homework info overwrites the plan's name, end commit time
                    // and homework state, so when several stats carry it the last one in list
                    // order wins.
                    munitDetailEntity.setName(munitDetailEntity.getStudyStats().get(i).getHomeworkInfo().optString("name"));
                    munitDetailEntity.setEnd_commit_time(munitDetailEntity.getStudyStats().get(i).getHomeworkInfo().optString("end_commit_time"));
                    munitDetailEntity.setHomeworkState(munitDetailEntity.getStudyStats().get(i).getHomeworkInfo().optInt("homeworkState"));
                    entity1.setHomeWorkInfoJson(munitDetailEntity.getStudyStats().get(i).getHomeworkInfo());
                }
                if (munitDetailEntity.getStudyStats().get(i).getKqInfo() != null) {
                    entity1.setKqInfo(munitDetailEntity.getStudyStats().get(i).getKqInfo());
                }
            }
        }
        if (!studyStatusListInfo.isEmpty()) {
            chaptersStatusEnglishGroup.setVisibility(View.VISIBLE);
            // updateData only swaps the list contents; notifyDataSetChanged is what makes the grid
            // redraw them.
            mChapterDetailAdapter.updateData(studyStatusListInfo);
            mChapterDetailAdapter.notifyDataSetChanged();
        } else {
            chaptersStatusEnglishGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindListener() {

    }

    /**
     * A non-empty URL is loaded through ImageLoader with resId as placeholder and error image; a
     * null or empty URL sets resId directly, so a reused ImageView never keeps the previous
     * avatar.
     */
    protected void loadImage(ImageView view, String url, int resId) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.with(BaseApplication.getContext())
                    .load(url)
                    .error(resId)
                    .placeHolder(resId)
                    .into(view);
        } else {
            view.setImageResource(resId);
        }
    }

    /**
     * Invoked by a chip click with that chip's entry and the plan of this item's latest bind.
     */
    public interface OnStatusItemClickListener {
        void onStatusItemClick(ChapterStatusDetailEntity info, UnitDetailEntity.PlanDetail mEntity);

    }

    class ChapterDetailAdapter extends RecyclerView.Adapter<ChapterViewHolder> {

        /**
         * Owned by the adapter; updateData clears and refills it, so the list passed in is not
         * kept.
         */
        ArrayList<ChapterStatusDetailEntity> mData = new ArrayList<>();
        private LayoutInflater mInflater;

        public ChapterDetailAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }


        @Override
        public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for correct layout params but not attached, since
            // RecyclerView attaches it itself.
            View view = mInflater.inflate(R.layout.sc_major_course_chapter_detail, parent, false);
            return new ChapterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChapterViewHolder holder, int position) {
            ChapterStatusDetailEntity entity = mData.get(position);
            holder.bind(entity);
        }

        public void updateData(List<ChapterStatusDetailEntity> data) {
            mData.clear();
            mData.addAll(data);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }


    /**
     * Inner class, so it reads the outer item's bound plan and click listener directly.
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
            imageView = itemView.findViewById(R.id.chapter_detail_img);
            nameView = itemView.findViewById(R.id.chapter_detail_name);
            statusView = itemView.findViewById(R.id.chapter_detail_status);
            // Colours are resolved once per holder and reused for every bind.
            color_333333 = UIUtil.getColor(R.color.COLOR_333333);
            color_f0773c = UIUtil.getColor(R.color.COLOR_F0773C);
            color_f1323 = UIUtil.getColor(R.color.COLOR_F13232);
        }

        /**
         * The chip type picks a style helper and the status picks a branch inside it; the helper
         * ends in changeBtnStatus, which sets both text colours and whether the chip can be
         * clicked. Example: type 2 with status 4 goes to liveCourseStyle and becomes clickable,
         * with the name in 333333 and the status in F0773C.
         */
        public void bind(ChapterStatusDetailEntity entity) {
            nameView.setText(entity.getName());
            statusView.setText(entity.getStatusName());

            int type = entity.getType();
            int status = entity.getStatus();
            // Types 5 and 51 share reportStyle, types 3 and 100 share homeWorkTestStyle, and types
            // 42 to 46 and 48 share reviewCourseStyle.
            switch (type) {
                case 1:
                    if (status == 1) {
                        //未开始
                        changeBtnStatus(false, type, color_333333, color_f0773c);
                    } else if (status == 2) {
                        //观看
                        changeBtnStatus(true, type, color_333333, color_f0773c);
                    } else {
                        //已结束
                        changeBtnStatus(true, type, color_333333, color_333333);
                    }
                    break;
                case 2:
                    liveCourseStyle(status, type);
                    break;
                case 48:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                    //回顾课
                    reviewCourseStyle(status, type);
                    break;
                case 49:
                    refreshAitalk(status, type);
                    break;
                case 12:
                    refreshKeQingItem(status, type);
                    break;
                case 3:
                    homeWorkTestStyle(status, type);
                    break;
                case 9:
                    examCommentStyle(status, type);
                    break;
                case 5:
                    reportStyle(entity);
                    break;
                case 51://学情诊断报告
                    reportStyle(entity);
                    break;
                case 13://练考一体的作业测试
                    refreshKqAndHomeTestItem(status, type);
                    break;
                case 11://旁听
                    auditClassStyle(status, type);
                    break;
                case 100: //单元内考
                    homeWorkTestStyle(status, type);
                    break;
                case 101: //轻直播互动课
                    refreshLightClassItem(status, type);
                    break;
                default:
                    break;
            }

            //设置点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (onStatusItemClickListener != null) {
                        // munitDetailEntity is read when the click happens, giving the plan of the
                        // item's latest bind.
                        onStatusItemClickListener.onStatusItemClick(entity, munitDetailEntity);
                    }
                    // The tracking call runs after the callback, whether or not a listener is set.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }

        /**
         * Status 1 is disabled, 2 clickable with the highlighted status colour, 3 clickable in
         * plain colours, and any other status disabled.
         */
        private void refreshLightClassItem(int status, int type) {
            if (status == 1) {
                //未开始
                changeBtnStatus(false, type, color_333333, color_333333);
            } else if (status == 2) {
                //观看
                changeBtnStatus(true, type, color_333333, color_f0773c);
            } else if (status == 3) {
                //已结束
                changeBtnStatus(true, type, color_333333, color_333333);
            } else {
                //直播未开课
                changeBtnStatus(false, type, 0, 0);
            }
        }

        /**
         * Numbering here starts at 0: status 0 is disabled, 1 is clickable and highlighted, 2 is
         * clickable and plain, and anything else is disabled.
         */
        private void refreshKqAndHomeTestItem(int status, int type) {
            if (status == 0) {
                //未开始
                changeBtnStatus(false, type, color_333333, color_333333);
            } else if (status == 1) {
                //观看
                changeBtnStatus(true, type, color_333333, color_f0773c);
            } else if (status == 2) {
                //已结束
                changeBtnStatus(true, type, color_333333, color_333333);
            } else {
                //直播未开课
                changeBtnStatus(false, type, 0, 0);
            }
        }

        /**
         * Statuses 1 to 5 are all clickable, with only status 2 highlighted; status 6 and any
         * unlisted status are disabled.
         */
        private void refreshKeQingItem(int status, int type) {
            if (status == 1) {
                //加载中（学情报告）
                changeBtnStatus(true, type, color_333333, color_333333);

            } else if (status == 2) {
                //观看
                changeBtnStatus(true, type, color_333333, color_f0773c);
            } else if (status == 3) {
                //生成中
                changeBtnStatus(true, type, color_333333, color_333333);
            } else if (status == 4 || status == 5) {
                //已完结（学情分析）
                changeBtnStatus(true, type, color_333333, color_333333);
            } else if (status == 6) {
                //明天 直播未开课
                changeBtnStatus(false, type, 0, 0);
            } else {
                //直播未开课
                changeBtnStatus(false, type, 0, 0);

            }
        }

        /**
         * Uses the same status mapping as refreshLightClassItem.
         */
        private void refreshAitalk(int status, int type) {

            if (status == 1) {
                //未开始
                changeBtnStatus(false, type, color_333333, color_333333);

            } else if (status == 2) {
                //观看
                changeBtnStatus(true, type, color_333333, color_f0773c);
            } else if (status == 3) {
                //已结束
                changeBtnStatus(true, type, color_333333, color_333333);
            } else {
                //直播未开课
                changeBtnStatus(false, type, 0, 0);

            }
        }

        /**
         * Only status 2 makes an audit chip clickable.
         */
        private void auditClassStyle(int status, int type) {
            switch (status) {
                case 2:
                    //回放
                    changeBtnStatus(true, type, color_333333, color_333333);
                    break;
                default:
                    //不可点击
                    changeBtnStatus(false, type, 0, 0);
                    break;
            }
        }

        /**
         * @param clickable    是否可点击 true 可以点击，false不可点击
         * @param namefontclor 名字字体颜色
         * @param statuclor    状态字体颜色
         */
        private void changeBtnStatus(boolean clickable, int type, int namefontclor, int statuclor) {
            // Uses the same status "2" check that shows the frozen icon in updateViews.
            boolean isFrozen = "2".equals(munitDetailEntity.getStatus());
            if (!clickable || isFrozen) {
                nameView.setTextColor(UIUtil.getColor(R.color.sc_major_not_click_color));
                statusView.setTextColor(UIUtil.getColor(R.color.sc_major_not_click_color));
                itemView.setEnabled(false);
            } else {
                nameView.setTextColor(namefontclor);
                statusView.setTextColor(statuclor);
                itemView.setEnabled(true);
            }
        }


        /**
         * Status 1 is disabled, 2 is clickable and highlighted, and any other status is clickable
         * in plain colours.
         */
        private void reviewCourseStyle(int status, int type) {
            switch (status) {
                case 1://未开始
                    changeBtnStatus(false, type, 0, 0);
                    break;
                case 2://可以观看
                    changeBtnStatus(true, type, color_333333, color_f0773c);
                    break;
                default:
                    changeBtnStatus(true, type, color_333333, color_333333);
                    break;
            }
        }

        /**
         * Status 2 shows both texts in the live red colour; 1 and 3 are disabled, 4 is highlighted
         * and 5 is plain; any other status calls no helper.
         */
        private void liveCourseStyle(int status, int type) {
            switch (status) {
                case 1://未开始
                    //直播间未开课
                    changeBtnStatus(false, type, 0, 0);
                    break;
                case 2://直播中
                    int fontColor = color_f1323;
                    changeBtnStatus(true, type, fontColor, fontColor);
                    break;
                case 3:
                    //直播间未开课
                    changeBtnStatus(false, type, 0, 0);
                    break;
                case 4://可以回放
                    changeBtnStatus(true, type, color_333333, color_f0773c);
                    break;
                case 5://已经结束
                    changeBtnStatus(true, type, color_333333, color_333333);
                    break;
            }
        }

        /**
         * Status 1 is disabled; 2, 4 and 6 are clickable and highlighted; 3 and 5 are clickable in
         * plain colours; other statuses call no helper.
         */
        private void homeWorkTestStyle(int status, int type) {

            switch (status) {
                case 1://进入作业/考试
                    //不可提交
                    changeBtnStatus(false, type, 0, 0);
                    break;
                case 2://提交作业
                case 4://提交综合测试
                case 6://提交考试
                    changeBtnStatus(true, type, color_333333, color_f0773c);
                    break;
                case 5://不可提交
                case 3://不可提交
                    int fontColor = color_333333;
                    changeBtnStatus(true, type, fontColor, fontColor);
                    break;
            }
        }


        /**
         * Takes the whole entry because the report type is needed: status 1 is clickable only for
         * report types "6" and "7", status 2 is always clickable, and status 3 or an unlisted
         * status calls no helper.
         */
        private void reportStyle(ChapterStatusDetailEntity info) {

            switch (info.getStatus()) {
                case 0:
                    //加载中
                    changeBtnStatus(false, info.getType(), 0, 0);
                    break;
                case 1://请家长检查
                    //检查学生是否被发放了报告
                    if ("6".equals(info.getReportType()) || "7".equals(info.getReportType())) {
                        changeBtnStatus(true, info.getType(), color_333333, color_333333);
                    } else {
                        //不可以点击
                        changeBtnStatus(false, info.getType(), 0, 0);
                    }
                    break;
                case 2://可以点击
                    changeBtnStatus(true, info.getType(), color_333333, color_333333);
                    break;
                case 3://生成中
                    break;
            }
        }


        /**
         * Statuses 1 and 3 are clickable in plain colours, 2 is clickable and highlighted, and any
         * other status is disabled.
         */
        private void examCommentStyle(int status, int type) {

            switch (status) {
                case 1:
                    changeBtnStatus(true, type, color_333333, color_333333);
                    break;
                case 2://可以点击
                    changeBtnStatus(true, type, color_333333, color_f0773c);
                    break;
                case 3://评语生成中
                    int fontColor = color_333333;
                    changeBtnStatus(true, type, fontColor, fontColor);
                    break;
                default:
                    changeBtnStatus(false, type, 0, 0);
                    break;
            }
        }

    }
}
