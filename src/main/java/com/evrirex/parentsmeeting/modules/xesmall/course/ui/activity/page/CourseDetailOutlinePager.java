/*
 * Shows a course outline as a RecyclerView list of chapter entities. Each row is drawn by one of
 * three delegates chosen by the entity's item type: 2 for a header title, 3 for a "load more"
 * footer and 1 for a chapter body. The first constructor shows the chapter list and hands the
 * total list to the footer. The second shows a full list it is given, with fromType left at 0. The
 * footer opens CourseDetailOutlineActivity with the total list. The body expands or collapses
 * sub-catalogs by flipping the entity's expanded flag, and it logs show and click tracking events
 * built from the public params plus a one-based outline order.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.page;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailOutlineActivity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseOutlineEntity;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.util.SquareBracketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程目录子页面
 */
public class CourseDetailOutlinePager extends BasePager {
    private RecyclerView recyclerView;
    /**
     * Backing list for the adapter. It is filled from the constructor arguments before initData
     * hands it to the adapter.
     */
    private List<CourseOutlineEntity.OutlineChapterEntity> mShowChapterEntityList = new ArrayList<>();
    private List<CourseOutlineEntity.OutlineChapterEntity> mOutlineChapterEntityList;
    private List<CourseOutlineEntity.OutlineChapterEntity> mTotalChapterEntityList;
    /**
     * Shared tracking parameters. The delegates copy them before adding per-row keys, so this map
     * is never modified here.
     */
    private Map<String, Object> mBuryPublicMap;
    /**
     * 标识页面来自于哪里，0：默认;1:课程详情页
     */
    public static final int FROM_COURSE_DETAIL = 1;
    /**
     * Stays 0 unless the first constructor sets it. FROM_COURSE_DETAIL suppresses body show events
     * and lets the body use a chapter's own click id.
     */
    private int fromType;

    /**
     * Shows the chapter list, while the footer keeps the total list so that "load more" can open
     * the complete outline.
     */
    public CourseDetailOutlinePager(Context context, CourseOutlineEntity courseOutlineEntity, int fromWhere) {
        super(context);
        mOutlineChapterEntityList = courseOutlineEntity.getChapterList();
        mTotalChapterEntityList = courseOutlineEntity.getTotalChapterList();

        // 需要显示在这个页面的list
        mShowChapterEntityList.addAll(mOutlineChapterEntityList);

        mBuryPublicMap = courseOutlineEntity.getOutPublicParams();
        fromType = fromWhere;
        initData();
    }

    /**
     * Shows every chapter passed in. The footer gets the same list, and fromType keeps its default
     * of 0.
     */
    public CourseDetailOutlinePager(Context context, List<CourseOutlineEntity.OutlineChapterEntity> allChapterList, Map<String, Object> publicParams) {
        super(context);
        mTotalChapterEntityList = allChapterList;

        // 需要显示在这个页面的list
        mShowChapterEntityList.addAll(mTotalChapterEntityList);

        mBuryPublicMap = publicParams;

        initData();
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.layout_course_outline_item, null);
        recyclerView = view.findViewById(R.id.rv_course_detail_outline_container);
        return view;
    }

    @Override
    public void initData() {
        // initData uses recyclerView, which is only assigned in initView, so initView must have
        // run before the constructors reach this call. Each delegate matches a different item
        // type, so a row matches at most one delegate.
        RCommonAdapter<CourseOutlineEntity.OutlineChapterEntity> adapter =
                new RCommonAdapter<>(mContext, mShowChapterEntityList);
        adapter.addItemViewDelegate(new HeaderItem());
        adapter.addItemViewDelegate(new FooterItem(mContext, mTotalChapterEntityList, mBuryPublicMap));
        adapter.addItemViewDelegate(new BodyItem(mContext, adapter, mBuryPublicMap, fromType));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 头部
     */
    public static class HeaderItem implements RItemViewInterface<CourseOutlineEntity.OutlineChapterEntity> {
        private TextView tvTitle;

        @Override
        public int getItemLayoutId() {
            return R.layout.item_course_detail_outline_header;
        }

        @Override
        public boolean isShowView(CourseOutlineEntity.OutlineChapterEntity item, int position) {
            return item.getItemType() == 2;
        }

        @Override
        public void initView(ViewHolder holder, int position) {
            // The view is held in a field, so convert writes to the title captured by the latest
            // initView call on this shared delegate.
            tvTitle = holder.getConvertView().findViewById(R.id.tv_item_course_detail_outline_header_title);
        }

        @Override
        public void convert(ViewHolder holder, CourseOutlineEntity.OutlineChapterEntity item, int position) {
            tvTitle.setText(item.getName());
        }

    }

    /**
     * 尾部
     */
    public static class FooterItem implements RItemViewInterface<CourseOutlineEntity.OutlineChapterEntity> {
        private Context mContext;
        TextView tvLoadMore;
        List<CourseOutlineEntity.OutlineChapterEntity> mTotalChapterEntityList;
        Map<String, Object> mBuryPublicParams;

        public FooterItem(Context context, List<CourseOutlineEntity.OutlineChapterEntity> totalChapterEntityList, Map<String, Object> mBuryPublicParams) {
            this.mContext = context;
            this.mTotalChapterEntityList = totalChapterEntityList;
            this.mBuryPublicParams = mBuryPublicParams;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_course_detail_bottom_load_more;
        }

        @Override
        public boolean isShowView(CourseOutlineEntity.OutlineChapterEntity item, int position) {
            return item.getItemType() == 3;
        }

        @Override
        public void initView(ViewHolder holder, int position) {
            tvLoadMore = holder.getConvertView().findViewById(R.id.tv_item_course_detail_bottom_load_more);
        }

        @Override
        public void convert(ViewHolder holder, CourseOutlineEntity.OutlineChapterEntity entity, int position) {
            // The footer entity's name is used as the button text.
            tvLoadMore.setText(entity.getName());
            // Read once per bind and captured by the click listener below.
            String footerClickId = entity.getClickBuryId();
            holder.getConvertView().setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // An empty or null total list shows a toast and stops, without navigating or
                    // logging.
                    if (XesEmptyUtils.isEmpty(mTotalChapterEntityList)) {
                        XesToastUtils.showToast("数据为空，无法跳转");
                        return;
                    }
                    CourseDetailOutlineActivity.intentTo(mContext, mTotalChapterEntityList, mBuryPublicParams);
                    // Logs only when both a click id and public params exist. The params are
                    // serialised to JSON for the event.
                    if (!TextUtils.isEmpty(footerClickId) && !XesEmptyUtils.isEmpty(mBuryPublicParams)) {
                        XrsBury.clickBury4id(footerClickId, GSONUtil.GsonString(mBuryPublicParams));
                    }
                }
            });
        }

    }

    /**
     * 主体部分
     */
    public static class BodyItem implements RItemViewInterface<CourseOutlineEntity.OutlineChapterEntity> {
        private Context context;
        private RCommonAdapter<CourseOutlineEntity.OutlineChapterEntity> adapter;
        Map<String, Object> mBuryPublicParams;
        private List<CourseOutlineEntity.SubCatalogueItem> subCatalogueItemList;
        private int fromType;

        private TextView tvChapterName;
        private TextView tvChapterDate;
        private TextView tvRecordSort;
        private TextView tvRecordStatus;

        public BodyItem(Context context, RCommonAdapter<CourseOutlineEntity.OutlineChapterEntity> adapter, Map<String, Object> mBuryPublicParams, int fromType) {
            this.context = context;
            this.adapter = adapter;
            this.mBuryPublicParams = mBuryPublicParams;
            this.fromType = fromType;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_course_detail_mall_outline;
        }

        @Override
        public boolean isShowView(CourseOutlineEntity.OutlineChapterEntity item, int position) {
            return item.getItemType() == 1;
        }

        @Override
        public void initView(ViewHolder holder, int position) {
            tvChapterName = holder.getConvertView().findViewById(R.id.tv_item_course_detail_mall_outline_chapter_name);
            tvChapterDate = holder.getConvertView().findViewById(R.id.tv_item_course_detail_mall_outline_course_class_date);
            tvRecordSort = holder.getConvertView().findViewById(R.id.tv_item_course_detail_mall_outline_index);
            tvRecordStatus = holder.getConvertView().findViewById(R.id.tv_recorder_status);
        }

        @Override
        public void convert(ViewHolder holder, final CourseOutlineEntity.OutlineChapterEntity outlineChapterEntity, final int position) {
            // Sets the serial number as text, not as a resource id.
            tvRecordSort.setText(outlineChapterEntity.getSerialNo());

            String chapterName = outlineChapterEntity.getName();
            tvChapterName.setText(SquareBracketUtil.getCustomSquareBracketSpannableString(BaseApplication.getContext(), chapterName));

            // These two views are looked up on every bind rather than cached in fields, so the
            // click listener below always gets this row's own views.
            LinearLayout llSubCatalogContainer = holder.getConvertView().findViewById(R.id.ll_sub_catalog_container);
            ImageView ivIndication = holder.getConvertView().findViewById(R.id.iv_indication);

            // Type 2 (recorded lesson) hides the date; the status block below decides whether the
            // status view shows. Other types hide the status view and show the time name only when
            // it is non-empty.
            if (2 == outlineChapterEntity.getType()) { // 录播课
                tvChapterDate.setVisibility(View.GONE);
            } else {
                tvRecordStatus.setVisibility(View.GONE);
                if (TextUtils.isEmpty(outlineChapterEntity.getTimeName())) {
                    tvChapterDate.setVisibility(View.GONE);
                } else {
                    tvChapterDate.setText(outlineChapterEntity.getTimeName());
                    tvChapterDate.setVisibility(View.VISIBLE);
                }
            }

            // A missing status, or one without a name, hides the status view. The colour defaults
            // to COLOR_999999, and a parseable textColor such as "#FF0000" replaces it. An
            // unparseable string makes parseColor throw, and the catch keeps the default.
            CourseOutlineEntity.ChapterStatusDesc statusDesc = outlineChapterEntity.getStatusDesc();
            if (statusDesc == null || TextUtils.isEmpty(statusDesc.getName())) {
                tvRecordStatus.setVisibility(View.GONE);
            } else {
                int textColor = context.getResources().getColor(R.color.COLOR_999999);
                if (statusDesc == null || TextUtils.isEmpty(statusDesc.getTextColor())) {
                } else {
                    String textColorStr = statusDesc.getTextColor();
                    try {
                        textColor = Color.parseColor(textColorStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String statusDescName = statusDesc.getName();

                // For recorded lessons the status gets its own view. Otherwise it is appended to
                // the date text as a coloured span, so a status "Done" adds " [Done]" after the
                // time. It stays unseen when the date view is GONE.
                if (2 == outlineChapterEntity.getType()) { // 录播课
                    tvRecordStatus.setVisibility(View.VISIBLE);
                    tvRecordStatus.setText(statusDescName);
                    tvRecordStatus.setTextColor(textColor);
                } else {
                    SpannableString statusSpannable = new SpannableString(" [" + statusDescName + "]");
                    statusSpannable.setSpan(new ForegroundColorSpan(textColor), 0, statusSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvChapterDate.append(statusSpannable);
                }
            }

            // ---------------------子目录部分-----------------------------
            if (XesEmptyUtils.isNotEmpty(outlineChapterEntity.getSubCatalogList())) {
                ivIndication.setVisibility(View.VISIBLE);
            } else {
                // Without sub-catalogs the expand indicator is hidden and any children left from
                // an earlier bind are cleared.
                ivIndication.setVisibility(View.GONE);
                llSubCatalogContainer.setVisibility(View.GONE);
                // A recycled row may still hold another chapter's sub-catalog views.
                llSubCatalogContainer.removeAllViews();
            }

            // The expanded flag lives on the entity, so the state survives rebinding. A chapter
            // flagged expanded but with no sub-catalog gets a visible, empty container.
            if (outlineChapterEntity.isExpanded()) {
                llSubCatalogContainer.setVisibility(View.VISIBLE);
                ivIndication.setImageResource(R.drawable.ic_course_detail_sub_catalog_expanded);
            } else {
                llSubCatalogContainer.setVisibility(View.GONE);
                ivIndication.setImageResource(R.drawable.ic_course_detail_sub_catalog_collapsed);
            }

            // The children are cleared and rebuilt on every bind, one view per non-null item, so
            // rebinding never duplicates them.
            if (XesEmptyUtils.isNotEmpty(outlineChapterEntity.getSubCatalogList())) {
                llSubCatalogContainer.removeAllViews();
                for (CourseOutlineEntity.SubCatalogueItem subCatalogueItem : outlineChapterEntity.getSubCatalogList()) {
                    if (subCatalogueItem == null) continue;
                    addSubCatalogView(llSubCatalogContainer, subCatalogueItem);
                }
            }
            //---------------------------点击item相关-------------------------------
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Toggles the entity's flag and updates this row's views directly, without
                    // notifying the adapter. The views, entity and position are the ones captured
                    // at this bind.
                    boolean isExpand = outlineChapterEntity.isExpanded();
                    outlineChapterEntity.setExpanded(!isExpand);

                    if (isExpand) {
                        llSubCatalogContainer.setVisibility(View.GONE);
                        ivIndication.setImageResource(R.drawable.ic_course_detail_sub_catalog_collapsed);
                    } else {
                        llSubCatalogContainer.setVisibility(View.VISIBLE);
                        ivIndication.setImageResource(R.drawable.ic_course_detail_sub_catalog_expanded);
                    }

                    // Logged on every toggle, for both expand and collapse.
                    buryClickOutlineItem(outlineChapterEntity.getClickBuryId(), mBuryPublicParams, position, fromType);
                }
            });

            // The show event fires on each bind of the row, so a row that is bound again logs
            // again. It is skipped when the page comes from course detail.
            if (fromType != FROM_COURSE_DETAIL) {
                buryShowOutlineItem(mBuryPublicParams, position, fromType);
            }
        }

        /**
         * 增加子目录标题
         */
        private void addSubCatalogView(LinearLayout container, @Nullable CourseOutlineEntity.SubCatalogueItem subCatalogueItem) {
            // Inflated with the container as parent but not attached, so the layout params come
            // from the container. It is added at the end, after its children are filled.
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_course_datail_sub_catalog_title, container, false);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            LinearLayout llContainer = view.findViewById(R.id.ll_container);
            tvTitle.setText(SquareBracketUtil.getCustomSquareBracketSpannableString(BaseApplication.getContext(), subCatalogueItem.getName()));
            // Null lessons are skipped. An empty or null lesson list hides the inner container.
            if (XesEmptyUtils.isNotEmpty(subCatalogueItem.getList())) {
                llContainer.setVisibility(View.VISIBLE);
                for (CourseOutlineEntity.SubCatalogueItemHour course : subCatalogueItem.getList()) {
                    if (course == null) continue;
                    addSubCatalogCourse(llContainer, course);
                }
            } else {
                llContainer.setVisibility(View.GONE);
            }
            container.addView(view);
        }

        /**
         * 增加子目录课程标题
         */
        @SuppressLint("SetTextI18n")
        private void addSubCatalogCourse(LinearLayout container, CourseOutlineEntity.SubCatalogueItemHour course) {
            // Built in code as a full-width, wrap-height text line with 2dp of extra line spacing.
            TextView view = new TextView(container.getContext());

            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setIncludeFontPadding(false);
            view.setElegantTextHeight(true);
            view.setLayoutParams(layoutParams);
            view.setLineSpacing(XesDensityUtils.dp2px(2), 1);

            // The time and name are joined by two tabs, so "19:00" and "Lesson 1" give
            // "19:00\t\tLesson 1". A missing time leaves just the name, and if both are missing
            // the text is empty.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(course.getTime())) {
                sb.append(course.getTime()).append("\t\t");
            }

            if (!TextUtils.isEmpty(course.getName())) {
                sb.append(course.getName());
            }
            view.setText(sb);
            final Context context = BaseApplication.getContext();
            // Lessons with isCore equal to 1 use COLOR_BE8243; every other value uses
            // COLOR_999999.
            view.setTextColor(context.getColor(course.getIsCore() == 1 ? R.color.COLOR_BE8243 : R.color.COLOR_999999));
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

            final int minTopMargin = XesDensityUtils.dp2px(10);
            // Computed before addView, so a child count of 0 means this is the first lesson, which
            // gets a 12dp top margin; later lessons get 10dp. The params object was already set on
            // the view, so changing it here still takes effect.
            layoutParams.topMargin = container.getChildCount() == 0 ? XesDensityUtils.dp2px(12) : minTopMargin;

            container.addView(view);
        }

        /**
         * 曝光大纲条目
         */
        private void buryShowOutlineItem(Map<String, Object> buryPublicParams, int positionIndex, int fromWhere) {
            // Nothing is logged when the public params are null or empty. They are copied into a
            // new map so the shared map never receives outline_order_id; position 4 is sent as
            // "5".
            if (!XesEmptyUtils.isEmpty(buryPublicParams)) {
                Map<String, Object> params = new HashMap<>();
                params.putAll(buryPublicParams);
                params.put("outline_order_id", (positionIndex + 1) + "");
                XrsBury.showBury4id("show_08_56_048", GSONUtil.GsonString(params));
            }
        }

        /**
         * 点击Item埋点
         */
        private void buryClickOutlineItem(String buryClickItemId, Map<String, Object> buryPublicParams,
                                          int positionIndex, int fromWhere) {
            if (!XesEmptyUtils.isEmpty(buryPublicParams)) {
                Map<String, Object> params = new HashMap<>();
                params.putAll(buryPublicParams);
                params.put("outline_order_id", (positionIndex + 1) + "");
                // The chapter's own click id is used only when coming from course detail and the
                // id is non-empty; otherwise the fixed click id is logged.
                if (fromWhere == FROM_COURSE_DETAIL && !TextUtils.isEmpty(buryClickItemId)) {
                    XrsBury.clickBury4id(buryClickItemId, GSONUtil.GsonString(params));
                } else {
                    XrsBury.clickBury4id("click_08_56_048", GSONUtil.GsonString(params));
                }
            }
        }
    }

}
