/*
 * Builds the course-outline section of a course detail page as a single RecyclerView list.
 * setLimitData flattens the course's chapter groups into mLstChapter and tags each row with an
 * item type: outline header, group subtitle, lesson, given-course heading or "view all" footer.
 * CourseDetailAdapter reads that same list, picks a nested holder class from each row's type and
 * binds it. Lesson rows can expand to show sub-catalog lines, and the footer opens the full
 * outline screen. With hasLoadMore set, the list is a preview capped at three lessons; without it,
 * every lesson and any given courses are shown.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.AppAloneVideoActivity;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailOutlineActivity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ChapterEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ChapterParentEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The pager owns the row list and the adapter only holds a reference to it, so rows appended here
 * appear once initData refreshes the adapter.
 */
public class CourseDetailMallPager extends BasePager<VideoCourseEntity> {
    RecyclerView mListView;
    /**
     * Flat display list passed by reference to the adapter. setLimitData only appends to it and
     * never clears it, so a second call adds rows after those already present.
     */
    List<ChapterEntity> mLstChapter = new ArrayList<>();
    List<ChapterEntity> mShowListChapter = new ArrayList<>();
    CourseDetailAdapter mLiveLstAdapter;
    int mPageType;//０：录播　１：直播
    CourseDetailEntity mCourseDetailEntity;
    View.OnClickListener onOutlineLoadMoreListener;
    /**
     * True gives preview mode: an outline header, at most three lesson rows and, when the syllabus
     * has more than three lessons, a footer. False shows every lesson and the given-course groups,
     * with no header or footer.
     */
    private boolean hasLoadMore;

    public View.OnClickListener getOnOutlineLoadMoreListener() {
        return onOutlineLoadMoreListener;
    }

    /**
     * Replacing the listener after initData does not reach the adapter or existing footers, which
     * keep the listener they were given when created.
     */
    public void setOnOutlineLoadMoreListener(View.OnClickListener onOutlineLoadMoreListener) {
        this.onOutlineLoadMoreListener = onOutlineLoadMoreListener;
    }

    /**
     * Derives the page type from the course, then builds rows (initShowData) and hands them to the
     * list (initData). initData uses mListView, which only initView assigns, so initView must have
     * run before this point.
     */
    public CourseDetailMallPager(Context context, CourseDetailEntity courseDetailEntity, View.OnClickListener onOutlineLoadMoreListener, boolean hasLoadMore) {
        super(context);
        this.mContext = context;
        mPageType = courseDetailEntity.getCourseType();
        mCourseDetailEntity = courseDetailEntity;
        this.onOutlineLoadMoreListener = onOutlineLoadMoreListener;
        this.hasLoadMore = hasLoadMore;
        initShowData();
        initData();
    }

    /**
     * Only records the course ID. Page type stays 0 (recorded), hasLoadMore stays false and no
     * rows or adapter are built here, so rows come only from a later setLimitData and initData.
     */
    public CourseDetailMallPager(Context context, String courseId) {
        super(context);
        this.mContext = context;
        CourseDetailEntity courseDetailEntity = new CourseDetailEntity();
        courseDetailEntity.setCourseID(courseId);
        mCourseDetailEntity = courseDetailEntity;
    }

    /**
     * Any non-zero type, not just 1, takes the live chapter groups; zero takes the recorded ones.
     */
    private void initShowData() {
        if (mPageType != 0) {//0：录播　１：直播
            setLimitData(mCourseDetailEntity.getLstLiveChapter());
        } else {
            setLimitData(mCourseDetailEntity.getLstRecordChapter());

        }
    }

    /**
     * Passes no given-course groups, so only the course's own chapters are listed.
     */
    public void setLimitData(List<ChapterParentEntity> lstVideoChapter) {
        setLimitData(lstVideoChapter, null);
    }

    /**
     * Appends rows in a fixed order: optional header, grouped lessons (possibly cut short),
     * optional given-course groups, optional footer. A null or empty chapter list adds nothing at
     * all, not even the header or footer.
     */
    public void setLimitData(List<ChapterParentEntity> lstVideoChapter, List<ChapterParentEntity> giveList) {
        if (lstVideoChapter == null || lstVideoChapter.size() == 0) {
            return;
        }
        if (hasLoadMore) {
            // The header text is the outline label, plus a separator string and the duration when
            // the course has one. Course type 999 marks it so CourseDetailItemTitleHolder hides
            // its load-more text.
            ChapterEntity headItem = new ChapterEntity();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("课程大纲");
            //课程时长
            String syllabusCourseDuration = mCourseDetailEntity.getSyllabusCourseDuration();
            if (!TextUtils.isEmpty(syllabusCourseDuration)) {
                stringBuilder.append(mContext.getResources().getString(R.string.text_str_dot));
                stringBuilder.append(syllabusCourseDuration);
            }
            headItem.setChapterName(stringBuilder.toString());
            headItem.setItemType(4);
            headItem.setCourseType(999);
            mLstChapter.add(headItem);
        }
        // First pass flattens into a temporary list. Each non-null group contributes a type-5
        // subtitle row only when it has a name, followed by all its lessons; unnamed groups add
        // their lessons with no subtitle.
        List<ChapterEntity> lst = new ArrayList<>();
        for (int i = 0; i < lstVideoChapter.size(); i++) {
            ChapterParentEntity chapterParentEntity = lstVideoChapter.get(i);
            if (chapterParentEntity != null) {
                if (!TextUtils.isEmpty(chapterParentEntity.getName())) {
                    ChapterEntity head = new ChapterEntity();
                    head.setChapterName(chapterParentEntity.getName());
                    head.setItemType(5);
                    lst.add(head);
                }
                lst.addAll(chapterParentEntity.getLstLiveChapter());
            }
        }
        // 有更多数据时仅展示三节课
        int count = 0;
        // Second pass copies rows and counts every non-subtitle row as a lesson; in preview mode
        // it stops right after the third. Example: groups A (a1, a2) and B (b1, b2, b3) flatten to
        // A, a1, a2, B, b1, b2, b3. The count reaches 1 at a1, 2 at a2 and 3 at b1, so b2 and b3
        // are dropped. Null rows are skipped and not counted.
        for (int i = 0; i < lst.size(); i++) {
            ChapterEntity chapterEntity = lst.get(i);
            if (chapterEntity != null) {
                mLstChapter.add(chapterEntity);
                if (chapterEntity.getItemType() != 5) {
                    count++;
                }

                // The break follows the add, so the third lesson itself is kept. A subtitle
                // reached after two lessons is kept too, since it does not raise the count.
                if (count > 2 && hasLoadMore) {
                    break;
                }
            }
        }

        // 若没有更多数据，需要展示赠送课程
        if (!hasLoadMore && XesEmptyUtils.isNotEmpty(giveList)) {
            // Given-course groups are shown only in full mode. A group is skipped unless it has
            // both a name and at least one lesson; otherwise it gets a type-6 heading followed by
            // all its lessons, with no cap.
            for (int i = 0; i < giveList.size(); i++) {
                ChapterParentEntity chapterParentEntity = giveList.get(i);
                if (chapterParentEntity == null) {
                    continue;
                }

                String name = chapterParentEntity.getName();
                List<ChapterEntity> lstLiveChapter = chapterParentEntity.getLstLiveChapter();
                if (TextUtils.isEmpty(name) || !XesEmptyUtils.isNotEmpty(lstLiveChapter)) {
                    continue;
                }

                ChapterEntity head = new ChapterEntity();
                head.setChapterName(chapterParentEntity.getName());
                head.setItemType(6);
                mLstChapter.add(head);
                mLstChapter.addAll(lstLiveChapter);
            }
        }

        // The footer is added only when the course reports more than three lessons in total,
        // matching the three-lesson preview cap. Its course type carries the page type so the
        // footer click can choose live or recorded groups.
        if (hasLoadMore && mCourseDetailEntity.getSyllabusCount() > 3) {
            ChapterEntity footItem = new ChapterEntity();
            footItem.setCourseType(mPageType);
            footItem.setItemType(3);
            mLstChapter.add(footItem);
        }
    }


    /**
     * Inflates the container layout. The list is laid out vertically with nested scrolling
     * switched off, so it does not scroll by itself inside a scrolling parent.
     */
    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.item_course_detail_bottom_body, null);
        mListView = mView.findViewById(R.id.ll_fragment_coursedetail_bottom_course_list);
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mListView.setNestedScrollingEnabled(false);
        return mView;
    }

    /**
     * The adapter is built once and keeps a reference to mLstChapter. Later calls re-point it to
     * the same list and refresh every row, which is how rows appended by setLimitData become
     * visible.
     */
    @Override
    public void initData() {
        if (mLiveLstAdapter == null) {
            mLiveLstAdapter = new CourseDetailAdapter(mContext, mLstChapter, mCourseDetailEntity, onOutlineLoadMoreListener);
            mListView.setAdapter(mLiveLstAdapter);
        } else {
            mLiveLstAdapter.setLstVideoChapter(mLstChapter);
            mLiveLstAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holder for the type-4 outline header row.
     */
    public static class CourseDetailItemTitleHolder extends RecyclerView.ViewHolder {
        TextView tvChapterTitle;
        TextView tvLoadMore;
        View.OnClickListener clickListener;

        public CourseDetailItemTitleHolder(LayoutInflater mInflater, ViewGroup mParent) {
            super(createView(mInflater, mParent, R.layout.item_course_detail_bottom_item_title));
            tvChapterTitle = itemView.findViewById(R.id.tv_item_course_detail_head_total_title);
            tvLoadMore = itemView.findViewById(R.id.tv_item_course_detail_bottom_load_more);
        }

        private static View createView(LayoutInflater mInflater, ViewGroup mParent, @LayoutRes int layoutId) {
            return mInflater.inflate(layoutId, mParent, false);
        }

        /**
         * An empty or null title clears any text left from a recycled row. The load-more text is
         * hidden only for course type 999, the value setLimitData gives the header it builds.
         */
        void bind(String chapterTitle, ChapterEntity chapterEntity) {
            if (!TextUtils.isEmpty(chapterTitle)) {
                tvChapterTitle.setText(chapterTitle);
            } else {
                tvChapterTitle.setText("");
            }
            if (chapterEntity.getCourseType() == 999) {
                tvLoadMore.setVisibility(View.GONE);
            } else {
                tvLoadMore.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holder for type-5 group subtitles; the adapter inflates its view and passes it in.
     */
    public static class CourseDetailOutlineSubTitleHolder extends RecyclerView.ViewHolder {

        private final TextView chapterTitle;

        public CourseDetailOutlineSubTitleHolder(View itemView) {
            super(itemView);
            this.chapterTitle = itemView.findViewById(R.id.tv_item_course_detail_second_title);
        }

        private static View createView(LayoutInflater mInflater, ViewGroup mParent, @LayoutRes int layoutId) {
            return mInflater.inflate(layoutId, mParent, false);
        }

        /**
         * Hides the title for a null row or an empty name and shows it otherwise, since a recycled
         * view may still be hidden from a previous row.
         */
        void bind(Context context, ChapterEntity chapterEntity) {
            if (chapterEntity == null) {
                this.chapterTitle.setVisibility(View.GONE);
                return;
            }
            String chapterName = chapterEntity.getChapterName();
            if (TextUtils.isEmpty(chapterName)) {
                this.chapterTitle.setVisibility(View.GONE);
                return;
            }
            this.chapterTitle.setVisibility(View.VISIBLE);
            this.chapterTitle.setText(chapterName);
        }
    }


    /**
     * Holder for the type-3 footer that leads to the full outline.
     */
    public static class CourseDetailBottomHolder extends RecyclerView.ViewHolder {
        TextView loadMore;
        View.OnClickListener outlineLoadMoreListener;

        public CourseDetailBottomHolder(LayoutInflater mInflater, ViewGroup mParent) {
            super(createView(mInflater, mParent, R.layout.item_course_detail_bottom_load_more));
            loadMore = itemView.findViewById(R.id.tv_item_course_detail_bottom_load_more);
        }

        private static View createView(LayoutInflater mInflater, ViewGroup mParent, @LayoutRes int layoutId) {
            return mInflater.inflate(layoutId, mParent, false);
        }

        public void setOutlineLoadMoreListener(View.OnClickListener outlineLoadMoreListener) {
            this.outlineLoadMoreListener = outlineLoadMoreListener;
        }

        /**
         * The label is the "view all" text, the syllabus count and the lesson unit; when either
         * entity is null the count is left out. On click, the listener set by the adapter runs
         * first. The live or recorded groups are then picked by the footer's course type (non-zero
         * means live), and the outline screen opens with those groups, the course ID and the
         * given-course groups. A null group list ends the click after the listener, so no screen
         * opens and no event is logged.
         */
        void bind(Context context, CourseDetailEntity entity, ChapterEntity chapterEntity) {
            String content = "查看全部";
            if (entity != null && chapterEntity != null) {
                content = content + entity.getSyllabusCount();
            }
            content += "次课";
            loadMore.setText(content);
            loadMore.setOnClickListener(v -> {
                if (outlineLoadMoreListener != null) {
                    outlineLoadMoreListener.onClick(v);
                }
                List<ChapterParentEntity> mList;
                if (chapterEntity.getCourseType() != 0) {//0：录播　１：直播
                    mList = entity.getLstLiveChapter();
                } else {
                    mList = entity.getLstRecordChapter();
                }
                if (mList == null) {
                    return;
                }
                CourseDetailOutlineActivity.intentTo(context, mList, entity.getCourseID(), entity.getGiveOutlineChapterList());
                // Live and recorded courses log different event string resources, each tagged with
                // the course ID.
                if (chapterEntity.getCourseType() != 0) {//0：录播　１：直播
                    UmsAgentManager.umsAgentCustomerBusiness(context, context.getResources()
                            .getString(R.string.xesmall_1003007), entity.getCourseID());
                } else {
                    UmsAgentManager.umsAgentCustomerBusiness(context, context.getResources()
                            .getString(R.string.xesmall_1003008), entity.getCourseID());
                }
            });
        }
    }

    /**
     * Holder for type-1 rows showing the course's preview image and a play button.
     */
    public static class CourseDetailHeadHolder extends RecyclerView.ViewHolder {
        ImageView ivDefaultImage;
        ImageButton imgBtnPlayVideo;

        public CourseDetailHeadHolder(LayoutInflater mInflater, ViewGroup mParent) {
            super(createView(mInflater, mParent, R.layout.item_course_detail_bottom_head));
            ivDefaultImage = itemView.findViewById(R.id.iv_item_course_detail_head_default_image);
            imgBtnPlayVideo = itemView.findViewById(R.id.imgBtn_item_course_detail_head_play);
        }

        private static View createView(LayoutInflater mInflater, ViewGroup mParent, @LayoutRes int layoutId) {
            return mInflater.inflate(layoutId, mParent, false);
        }

        /**
         * The image uses the same default drawable while loading and on error. The play button
         * opens the player as a free trial only when an audition URL exists; otherwise it shows a
         * toast saying the teacher has not recorded a trial lesson yet.
         */
        void bind(Context context, CourseDetailEntity detailEntity, List<ChapterEntity> mLstVideoChapter) {
            ImageLoader.with(context).load(detailEntity.getVideoDefaultImg()).placeHolder(R.drawable.bg_default_image)
                    .error(R.drawable.bg_default_image).into(ivDefaultImage);
            imgBtnPlayVideo.setOnClickListener(v -> {
                if (TextUtils.isEmpty(detailEntity.getAuditionUrl())) {
                    XesToastUtils.showToast(context, "老师还未录制试听课程哦！");
                    return;
                }
                AppAloneVideoActivity.openPlayerFromCourseDetail(context, detailEntity.getAuditionUrl(), true,
                        "免费试听", "", detailEntity.getCourseID());
            });
        }
    }


    /**
     * Holder for lesson rows, used for every item type the adapter does not map to another holder.
     */
    public static class CourseDetailBodyHolder extends RecyclerView.ViewHolder {
        private TextView tvRecordStatus;
        private TextView tvChapterName;
        private TextView tvChapterDate;
        private final TextView tvRecordSort;
        private final LinearLayout llSubCatalogContainer;
        private final ImageView ivIndication;
        /**
         * The sub-catalog list the container's views were last built from. It is kept across
         * rebinds so an unchanged list is not rebuilt.
         */
        private List<ChapterEntity.SubCatalogList> lastSubCatalogs;

        public CourseDetailBodyHolder(LayoutInflater inflater, ViewGroup parent) {
            super(createView(inflater, parent, R.layout.item_course_detail_mall_outline));

            tvChapterName = itemView.findViewById(R.id.tv_item_course_detail_mall_outline_chapter_name);
            tvChapterDate = itemView.findViewById(R.id.tv_item_course_detail_mall_outline_course_class_date);
            tvRecordStatus = new TextView(parent.getContext());
            tvRecordSort = itemView.findViewById(R.id.tv_item_course_detail_mall_outline_index);
            llSubCatalogContainer = itemView.findViewById(R.id.ll_sub_catalog_container);
            ivIndication = itemView.findViewById(R.id.iv_indication);
            tvRecordStatus = itemView.findViewById(R.id.tv_recorder_status);
        }

        private static View createView(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layoutId) {
            return inflater.inflate(layoutId, parent, false);
        }

        /**
         * The position is stored as the row view's tag. Recorded rows (course type 0) hide the
         * date; other rows hide the record-status view and show the date only when present.
         */
        void bind(Context context, ChapterEntity chapterEntity, final CourseDetailEntity detailEntity, int position) {
            itemView.setTag(position);

            // 序号
            tvRecordSort.setText(chapterEntity.getShowName());
            //课次名称
            tvChapterName.setText(chapterEntity.getChapterName());
            if (chapterEntity.getCourseType() == 0) {//0：录播　１：直播
                tvChapterDate.setVisibility(View.GONE);
            } else {
                tvRecordStatus.setVisibility(View.GONE);
                if (TextUtils.isEmpty(chapterEntity.getChapterOutOfDate())) {
                    tvChapterDate.setVisibility(View.GONE);
                } else {
                    //课程日期
                    tvChapterDate.setText(chapterEntity.getChapterOutOfDate());
                    tvChapterDate.setVisibility(View.VISIBLE);
                }
            }

            //若有课次状态文案，显示状态文案，文字颜色取返回的颜色，解析失败时用默认灰色
            if (chapterEntity.getShowSyllabusStatus() == 1 && !TextUtils.isEmpty(chapterEntity.getStatusText())) {
                int textColorValue = context.getResources().getColor(R.color.COLOR_999999);
                ChapterEntity.StatusDesc statusDesc = chapterEntity.getStatusDesc();
                if (statusDesc != null && !TextUtils.isEmpty(statusDesc.getTextColor())) {
                    String textColor = statusDesc.getTextColor();
                    try {
                        textColorValue = Color.parseColor(textColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                // Recorded rows show the status in its own view. Other rows append it in brackets,
                // fully colored, to the date view after the date text set above: date D and status
                // S give "D [S]".
                if (chapterEntity.getCourseType() == 0) {//0：录播　１：直播
                    tvRecordStatus.setVisibility(View.VISIBLE);
                    tvRecordStatus.setText(chapterEntity.getStatusText());
                    tvRecordStatus.setTextColor(textColorValue);
                } else {
                    SpannableString ss = new SpannableString(" [" + chapterEntity.getStatusText() + "]");
                    ForegroundColorSpan span = new ForegroundColorSpan(textColorValue);
                    //整段状态文案使用状态颜色，追加在日期之后
                    ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tvChapterDate.append(ss);
                }

            } else {
                // Without status text the record-status view is hidden, so a recycled row does not
                // keep an old status.
                tvRecordStatus.setVisibility(View.GONE);
            }

            // The indicator appears only when the row has sub-catalogs. Its icon and the
            // container's visibility follow the row's expanded flag, which the adapter's click
            // handler toggles.
            if (XesEmptyUtils.isNotEmpty(chapterEntity.getSubCatalogList())) {
                ivIndication.setVisibility(View.VISIBLE);
                if (chapterEntity.isExpanded()) {
                    llSubCatalogContainer.setVisibility(View.VISIBLE);
                    ivIndication.setImageResource(R.drawable.ic_course_detail_sub_catalog_expanded);
                    // Child views are rebuilt only when the list differs by equals from the one
                    // last built, so rebinds after notifyDataSetChanged reuse the existing views.
                    // The show event is sent only on a rebuild, so collapsing and re-expanding the
                    // same list does not send it again.
                    if (!Objects.equals(lastSubCatalogs, chapterEntity.getSubCatalogList())) {
                        lastSubCatalogs = chapterEntity.getSubCatalogList();
                        llSubCatalogContainer.removeAllViews();
                        for (ChapterEntity.SubCatalogList item : lastSubCatalogs) {
                            if (item == null) {
                                continue;
                            }
                            addSubCatalogView(llSubCatalogContainer, item);
                        }
                        buryShowSubCatalog(detailEntity);
                    }
                } else {
                    // Collapsing only hides the container; lastSubCatalogs and the built views are
                    // kept.
                    llSubCatalogContainer.setVisibility(View.GONE);
                    ivIndication.setImageResource(R.drawable.ic_course_detail_sub_catalog_collapsed);
                }

            } else {
                ivIndication.setVisibility(View.GONE);
                llSubCatalogContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Adds one titled block per sub-catalog. The caller skips nulls, so subCatalogList is read
         * without a check. Items go into the block's inner container, which is hidden when the
         * block has no items.
         */
        private void addSubCatalogView(LinearLayout container, @Nullable ChapterEntity.SubCatalogList subCatalogList) {
            View item = LayoutInflater.from(llSubCatalogContainer.getContext()).inflate(R.layout.item_course_datail_sub_catalog_title, llSubCatalogContainer, false);
            TextView tvTitle = item.findViewById(R.id.tv_title);
            LinearLayout llContainer = item.findViewById(R.id.ll_container);

            tvTitle.setText(subCatalogList.getName());
            List<ChapterEntity.SubCatalogItem> list = subCatalogList.getList();
            if (XesEmptyUtils.isNotEmpty(list)) {
                llContainer.setVisibility(View.VISIBLE);
                for (ChapterEntity.SubCatalogItem subCatalogItem : list) {
                    if (subCatalogItem == null) {
                        continue;
                    }
                    addSubCatalogCourse(llContainer, subCatalogItem);
                }
            } else {
                llContainer.setVisibility(View.GONE);
            }
            container.addView(item);
        }

        /**
         * Each item becomes a text line of its time, two tabs and its name, with either part left
         * out when empty. Core items (flag 1) use the highlight color and others grey, at 13dp
         * text.
         */
        @SuppressLint("SetTextI18n")
        private void addSubCatalogCourse(LinearLayout container, ChapterEntity.SubCatalogItem subCatalogItem) {
            TextView tvCourse = new TextView(container.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvCourse.setIncludeFontPadding(false);
            tvCourse.setElegantTextHeight(true);
            tvCourse.setLayoutParams(layoutParams);
            tvCourse.setLineSpacing(XesDensityUtils.dp2px(2), 1);
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(subCatalogItem.getTime())) {
                builder.append(subCatalogItem.getTime());
                builder.append("\t\t");
            }
            if (!TextUtils.isEmpty(subCatalogItem.getName())) {
                builder.append(subCatalogItem.getName());
            }
            tvCourse.setText(builder);
            tvCourse.setTextColor(BaseApplication.getContext().getColor(subCatalogItem.getIsCore() == 1 ? R.color.COLOR_BE8243 : R.color.COLOR_999999));
            tvCourse.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            int margin = XesDensityUtils.dp2px(10);
            layoutParams.topMargin = container.getChildCount() == 0 ? XesDensityUtils.dp2px(12) : margin;
            container.addView(tvCourse);
        }

        /**
         * Show event for sub-catalogs, sent only when the course has a non-empty ID.
         */
        private void buryShowSubCatalog(CourseDetailEntity detailEntity) {
            if (detailEntity != null && !TextUtils.isEmpty(detailEntity.getCourseID())) {
                Map<String, String> params = new HashMap<>();
                params.put("course_id", detailEntity.getCourseID());
                XrsBury.showBury4id("show_02_09_087", params);
            }
        }
    }

    /**
     * Holder for type-6 given-course group headings; it binds just the group name.
     */
    public static class CourseDetailGiveChapterHeadItemHolder extends RecyclerView.ViewHolder {

        private TextView tvName;

        public CourseDetailGiveChapterHeadItemHolder(LayoutInflater mInflater, ViewGroup mParent) {
            super(createView(mInflater, mParent, R.layout.item_course_detail_mall_give_outline_head));
            this.tvName = itemView.findViewById(R.id.tv_course_detail_mall_head_give_outline_name);
        }

        private static View createView(LayoutInflater mInflater, ViewGroup mParent, @LayoutRes int layoutId) {
            return mInflater.inflate(layoutId, mParent, false);
        }

        public void bind(Context context, ChapterEntity entity) {
            tvName.setText(entity.getChapterName());
        }
    }


    /**
     * Maps each row's item type to a holder and binds it from the shared list.
     */
    public static class CourseDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<ChapterEntity> lstVideoChapter;
        Context context;
        CourseDetailEntity mDetailEntity;
        View.OnClickListener onOutlineLoadMoreListener;

        /**
         * Stores the list by reference rather than copying it, so rows the pager appends are seen
         * after a refresh.
         */
        public CourseDetailAdapter(Context context, List<ChapterEntity> mLstChapter, CourseDetailEntity detailEntity, View.OnClickListener onOutlineLoadMoreListener) {
            this.context = context;
            this.lstVideoChapter = mLstChapter;
            this.mDetailEntity = detailEntity;
            this.onOutlineLoadMoreListener = onOutlineLoadMoreListener;
        }

        public void setLstVideoChapter(List<ChapterEntity> lstVideoChapter) {
            this.lstVideoChapter = lstVideoChapter;
        }

        /**
         * Types 1, 3, 4, 5 and 6 get their own holders; every other value falls through to a
         * lesson row. Only footer holders receive the load-more listener, and only lesson rows get
         * a click handler.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new CourseDetailHeadHolder(LayoutInflater.from(context), parent);
            }
            if (viewType == 3) {
                CourseDetailBottomHolder holder = new CourseDetailBottomHolder(LayoutInflater.from(context), parent);
                holder.setOutlineLoadMoreListener(onOutlineLoadMoreListener);
                return holder;
            }
            if (viewType == 4) {
                return new CourseDetailItemTitleHolder(LayoutInflater.from(context), parent);
            }
            if (viewType == 5) {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.item_course_detail_second_item_title, parent, false);
                return new CourseDetailOutlineSubTitleHolder(view);
            }
            if (viewType == 6) {
                return new CourseDetailGiveChapterHeadItemHolder(LayoutInflater.from(context), parent);
            }
            CourseDetailBodyHolder holder = new CourseDetailBodyHolder(LayoutInflater.from(context), parent);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current position is read at click time because positions can
                    // shift. A value of -1 means the holder is not bound, and the size check
                    // guards against a list that has shrunk.
                    int adapterPosition = holder.getAdapterPosition();
                    if (lstVideoChapter == null || adapterPosition <= -1 || lstVideoChapter.size() <= adapterPosition) {
                        return;
                    }

                    ChapterEntity chapterEntity = lstVideoChapter.get(adapterPosition);
                    // Rows without sub-catalogs ignore clicks. Otherwise the expanded flag flips,
                    // a click event is logged and the whole list is rebound so the row redraws
                    // with its new state.
                    if (chapterEntity == null || !XesEmptyUtils.isNotEmpty(chapterEntity.getSubCatalogList())) {
                        return;
                    }
                    chapterEntity.setExpanded(!chapterEntity.isExpanded());
                    buryClickSubCatalog(mDetailEntity);
                    notifyDataSetChanged();
                }
            });
            return holder;
        }

        /**
         * The type comes straight from the row, so the values set in setLimitData decide which
         * holder is created.
         */
        @Override
        public int getItemViewType(int position) {
            return lstVideoChapter.get(position).getItemType();
        }

        /**
         * Dispatch by holder class mirrors onCreateViewHolder. The last branch casts without a
         * check because every unmapped type was created as a lesson holder.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ChapterEntity chapterEntity = lstVideoChapter.get(position);
            if (holder instanceof CourseDetailHeadHolder) {
                ((CourseDetailHeadHolder) holder).bind(context, mDetailEntity, lstVideoChapter);
            } else if (holder instanceof CourseDetailBottomHolder) {
                ((CourseDetailBottomHolder) holder).bind(context, mDetailEntity, chapterEntity);
            } else if (holder instanceof CourseDetailItemTitleHolder) {
                ((CourseDetailItemTitleHolder) holder).bind(chapterEntity.getChapterName(), chapterEntity);
            } else if (holder instanceof CourseDetailOutlineSubTitleHolder) {
                ((CourseDetailOutlineSubTitleHolder) holder).bind(context, chapterEntity);
            } else if (holder instanceof CourseDetailGiveChapterHeadItemHolder) {
                ((CourseDetailGiveChapterHeadItemHolder) holder).bind(context, chapterEntity);
            } else {
                ((CourseDetailBodyHolder) holder).bind(context, chapterEntity, mDetailEntity, position);
            }
        }



        @Override
        public int getItemCount() {
            return lstVideoChapter.size();
        }

        /**
         * Click event for sub-catalogs, sent only when the course has a non-empty ID.
         */
        private void buryClickSubCatalog(CourseDetailEntity detailEntity) {
            if (detailEntity != null && !TextUtils.isEmpty(detailEntity.getCourseID())) {
                Map<String, String> params = new HashMap<>();
                params.put("course_id", detailEntity.getCourseID());
                XrsBury.clickBury4id("click_02_09_087", params);
            }
        }
    }


}
