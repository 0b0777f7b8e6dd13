/*
 * Shows one filtered page of course cards in a RecyclerView and keeps it in step with a
 * server-side course query held by a CourseFilterBll. Filter picks from FilterSelect update that
 * query's parameters, and refresh, filter confirmation and load-more requests all go through
 * getPageCourseData. The "5" style uses the teacher endpoint, "6" the good-course endpoint, and
 * every other style the app-page endpoint. Each response comes back through courseCallBack, which
 * replaces or appends to courseList according to LOAD_TYPE, advances curPage and sets the
 * adapter's footer state. Exposure and click reports merge the response's shared fields with each
 * card's own fields.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.http.CourseFilterBll;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallActivity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item.CoursFilterExamItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item.CourseEmptyContentFilterItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item.CourseLiteracyContentFilterItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item.CourseNoMoreItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item.CourseOneImgAFilterItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item.CourseOneImgBFilterItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item.CourseSyncContentFilterItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item.TeacherCourseFilterItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.widget.FilterSelect;
import com.evrirex.parentsmeeting.modules.personals.widget.RecyclerViewSpacesItemDecoration;
import com.evrirex.parentsmeeting.modules.xesmall.dialog.CourseExamDialog;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.BaseCourseListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.CourseListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SchemeUtils;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RCommonExAdapter;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;
import com.evrirex.ui.entity.coursecard.TeacherCourseEntity;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseFilterPager extends BasePager<VideoCourseEntity> {
    /**
     * Style types above this value are collapsed to "2" in the constructor, so only 0 to 6 reach
     * the layout and endpoint choices.
     */
    public static final int MaxStyleType = 6;
    RecyclerView recyclerView;
    List<CourseListItemEntity> courseList;
    RCommonExAdapter adapter;
    SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Next page to request. It is reset to 1 on refresh or filter confirmation and incremented
     * after every successful response, so a load-more request asks for the page after the last one
     * received.
     */
    int curPage;
    RelativeLayout relativeLayout;
    protected final int LOAD_DATA_FIRST = 1;
    protected final int LOAD_DATA_MORE = 2;
    /**
     * Read by courseCallBack to decide whether a response replaces courseList (first load) or is
     * appended to it (load more).
     */
    private int LOAD_TYPE = LOAD_DATA_FIRST;

    PageDataLoadEntity pageDataLoadEntity;
    /**
     * Set from stored preferences at construction and set again once the dialog is shown, so the
     * exam dialog appears at most once per pager.
     */
    private boolean hasBeenShowDialog;
    String styleType;

    /**
     * Filter-click report parameters built in onSelect and sent in onGetData. It stays null until
     * some tag has been checked.
     */
    Map<String, String> buryMap = null;
    /**
     * Shared report fields from the latest response. They are merged into every exposure and click
     * report this pager sends.
     */
    private Map<String, String> buryPublicObj;
    private CourseFilterBll courseBll;
    /**
     * The filter this pager stands for. Its key and id are put back into the query before every
     * request.
     */
    OrderFilterItemEntity courseFilterSetEntity;

    public CourseFilterPager(Context mContext, OrderFilterItemEntity courseFilterSetEntity, int pagerTag, String styleType, Map<String, String> courseConfigParams) {
        super(mContext);
        curPage = 1;
        this.mContext = mContext;
        this.styleType = styleType;
        //跨行类型全部展示一列
        if (!TextUtils.isEmpty(this.styleType) && Integer.valueOf(this.styleType) > MaxStyleType) {
            this.styleType = "2";
        }
        this.courseFilterSetEntity = courseFilterSetEntity;
        courseBll = new CourseFilterBll(mContext);
        courseBll.setParam(courseConfigParams);
        courseBll.putParamMap("curpage", "1");
        // Uses recyclerView, and the next lines use relativeLayout and mView, so the views found
        // in initView must already be set at this point.
        initRecyclerView();
        courseBll.setCourseCallBack(courseCallBack);
        // Passed only on first loads and filter confirmations, so those show the full loading,
        // error and empty views inside relativeLayout. Refresh and load-more pass null instead.
        if (pageDataLoadEntity == null) {
            pageDataLoadEntity = new PageDataLoadEntity(mView, relativeLayout.getId(),
                    1).setWebErrorTip(R.string.web_error_tip_default).setDataIsEmptyTip(R.string.text_course_filter_course_empty).setOverrideBackgroundColor(R.color.COLOR_FDFDFF);
            pageDataLoadEntity.setShowLoadingBackground(false);
        }
        // An empty student id counts as already shown, so no dialog is offered to a user without
        // one.
        hasBeenShowDialog = isAlreadShowExamDialog();
        // Only the pager with tag 0 loads at once. The others wait for an external getData call.
        if (pagerTag == 0) {
            getData();
        }
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.page_course_filter_sync, null);
        recyclerView = (RecyclerView) mView.findViewById(R.id.rv_filter_sync_course_list);
        relativeLayout = (RelativeLayout) mView.findViewById(R.id.rl_page_course_literacy_filter_content);
        mSmartRefreshLayout = mView.findViewById(R.id.srl_page_sync_filter_course_list);
        initListener();
        return mView;
    }

    @Override
    public void initListener() {
        // The layout's own load-more is turned off because the adapter footer triggers paging. The
        // refresh gesture below still works.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getCourseList(LOAD_DATA_MORE);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Restarts from page 1 without the full-page loading view. The response then
                // replaces the list because LOAD_TYPE is LOAD_DATA_FIRST.
                LOAD_TYPE = LOAD_DATA_FIRST;
                curPage = 1;
                getPageCourseData(null);
            }
        });
    }

    @Override
    public void initData() {

    }

    private void initRecyclerView() {
        // Style "3" shows cards in two columns with 4dp spacing around each card and 8dp side
        // margins. Every other style uses one column.
        if ("3".equals(styleType)) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
            HashMap<String, Integer> spacingData = new HashMap<>();
            spacingData.put("top_decoration", XesDensityUtils.dp2px(4));
            spacingData.put("bottom_decoration", XesDensityUtils.dp2px(4));
            spacingData.put("left_decoration", XesDensityUtils.dp2px(4));
            spacingData.put("right_decoration", XesDensityUtils.dp2px(4));
            RecyclerViewSpacesItemDecoration recyclerViewSpacesItemDecoration
                    = new RecyclerViewSpacesItemDecoration(spacingData);
            recyclerView.addItemDecoration(recyclerViewSpacesItemDecoration);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Lets the footer and empty placeholder items fill both columns.
            gridLayoutManager.setSpanSizeLookup(mSpanSizeLookup);
            SmartRefreshLayout.LayoutParams layoutParams =
                    (SmartRefreshLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.setMargins(XesDensityUtils.dp2px(8), 0, XesDensityUtils.dp2px(8), 0);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            recyclerView.setLayoutManager(layoutManager);
        }
        adapter = new RCommonExAdapter<CourseListItemEntity>(mContext, courseList) {

            @Override
            public void itemBuryShow(int position) {
                super.itemBuryShow(position);
                // Guards against exposure calls for positions past the data, such as the footer.
                // Style "5" is skipped here because teacher cards report through
                // TeacherCourseFilterItem's listener.
                if (courseList == null || position > courseList.size() - 1) {
                    return;
                }
                if (!"5".equals(styleType) && courseList != null && position < courseList.size()) {
                    buryCourseCardShow(courseList.get(position));
                }
            }

            @Override
            protected void onItemClickListener(View view, ViewHolder holder) {
                int position = holder.getAdapterPosition();
                // Empty placeholders ("-1") take no click. In style "5", only entries without a
                // teacher entity open through onItemClick, since teacher cards handle their own
                // clicks.
                if (position >= 0 && position <= courseList.size() - 1) {
                    if (!"-1".equals(courseList.get(position).getStyleType())) {
                        if (!"5".equals(styleType) || courseList.get(position).getTeacherCourseEntity() == null) {
                            onItemClick(holder);
                        }
                    }
                }
            }
        };
        // The adapter asks for the next page when two items remain. Load-more is turned off when
        // the first page does not fill the screen.
        adapter.setLoadMoreItemThreshold(2);
        adapter.disableLoadMoreIfNotFullPage(recyclerView);
        //默认一直显示no more
        adapter.setAlwaysShowNomoreView(true);
        adapter.addItemViewDelegate(0, new CourseNoMoreItem());
        adapter.addItemViewDelegate(1, new CourseSyncContentFilterItem(mContext, courseBll));
        adapter.addItemViewDelegate(2, new CourseLiteracyContentFilterItem(mContext, courseBll));
        adapter.addItemViewDelegate(3, new CourseEmptyContentFilterItem(mContext));
        adapter.addItemViewDelegate(4, new CourseOneImgAFilterItem(mContext, courseBll));
        adapter.addItemViewDelegate(5, new CourseOneImgBFilterItem(mContext, courseBll));
        adapter.addItemViewDelegate(6, new CoursFilterExamItem(mContext));
        // Each callback copies the item's show or click data into a string map through a JSON
        // round trip. It then adds buryPublicObj, whose values win on shared keys because putAll
        // is called last.
        adapter.addItemViewDelegate(7, new TeacherCourseFilterItem(mContext, new TeacherCourseFilterItem.OnBufyEventListener() {
            @Override
            public void onRankClickBury(TeacherCourseEntity.TeacherInfoDTO.RankDTO itemData) {
                Map<String, String> buryParams = new HashMap<>();
                if (itemData.getClick() != null) {
                    buryParams.putAll(GSONUtil.GsonToMaps(GSONUtil.toJson2(itemData.getClick())));
                }
                if (buryPublicObj != null) {
                    buryParams.putAll(buryPublicObj);
                }
                XrsBury.clickBury4id(itemData.getClickId(), buryParams);
            }

            @Override
            public void onShowCourseBury(String showId, TeacherCourseEntity.CourseInfosDTO.PublicDTO courseInfoItemBean) {
                Map<String, String> buryParams = new HashMap<>();
                if (courseInfoItemBean != null) {
                    buryParams.putAll(GSONUtil.GsonToMaps(GSONUtil.toJson2(courseInfoItemBean)));
                }
                if (buryPublicObj != null) {
                    buryParams.putAll(buryPublicObj);
                }
                XrsBury.showBury4id(showId, buryParams);
            }

            @Override
            public void onClickCourseBury(String clickId, TeacherCourseEntity.CourseInfosDTO.PublicDTO courseInfoItemBean) {
                Map<String, String> buryParams = new HashMap<>();
                if (courseInfoItemBean != null) {
                    buryParams.putAll(GSONUtil.GsonToMaps(GSONUtil.toJson2(courseInfoItemBean)));
                }
                if (buryPublicObj != null) {
                    buryParams.putAll(buryPublicObj);
                }
                XrsBury.clickBury4id(clickId, buryParams);
            }

            @Override
            public void onClickVideoBury(TeacherCourseEntity.TeacherInfoDTO.VideoDTO clickData) {
                Map<String, String> buryParams = new HashMap<>();
                if (clickData.getClick() != null) {
                    buryParams.putAll(GSONUtil.GsonToMaps(GSONUtil.toJson2(clickData.getClick())));
                }
                if (buryPublicObj != null) {
                    buryParams.putAll(buryPublicObj);
                }
                XrsBury.clickBury4id(clickData.getClickId(), buryParams);
            }

            @Override
            public void onShowItemBury(TeacherCourseEntity teacherBaseInfoBean) {
                Map<String, String> buryParams = new HashMap<>();
                if (teacherBaseInfoBean.getShow() != null) {
                    buryParams.putAll(GSONUtil.GsonToMaps(GSONUtil.toJson2(teacherBaseInfoBean.getShow())));
                }
                if (buryPublicObj != null) {
                    buryParams.putAll(buryPublicObj);
                }
                XrsBury.showBury4id(teacherBaseInfoBean.getShowId(), buryParams);
            }

            @Override
            public void onClickMoreBury(String clickId) {
                Map<String, String> buryParams = new HashMap<>();
                if (buryPublicObj != null) {
                    buryParams.putAll(buryPublicObj);
                }
                XrsBury.clickBury4id(clickId, buryParams);
            }
        }));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        adapter.setLoadMoreListener(new RCommonExAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                getCourseList(LOAD_DATA_MORE);
            }
        });
    }

    /**
     * Called by the filter widget. onSelect edits the query, and onGetData then reloads from page
     * 1.
     */
    public FilterSelect filterSelect = new FilterSelect() {
        @Override
        public void onSelect(List<OrderFilterItemEntity> selectedTags) {
            if (selectedTags == null || selectedTags.size() == 0) {
                return;
            }
            for (int i = 0; i < selectedTags.size(); i++) {
                if (selectedTags.get(i).isChecked()) {
                    courseBll.putParamMap(selectedTags.get(i).getParamKeyName(), selectedTags.get(i).getId());
                    // buryFilter rebuilds buryMap from the query's current values on each checked
                    // tag. The map therefore ends up holding the values after the last checked tag
                    // plus that tag's own key. Unchecked tags only drop their parameter.
                    buryMap = buryFilter();
                    buryMap.put(selectedTags.get(i).getParamKeyName(), selectedTags.get(i).getId());
                } else {
                    courseBll.removeParamMap(selectedTags.get(i).getParamKeyName());
                }
            }
        }

        @Override
        public void onGetData() {
            if (buryMap != null) {
                XrsBury.clickBury4id("click_08_05_002", buryMap);
            }
            // Hides the list until new data arrives; fillData shows it again only if the result is
            // non-empty.
            LOAD_TYPE = LOAD_DATA_FIRST;
            curPage = 1;
            recyclerView.setVisibility(View.GONE);
            getPageCourseData(pageDataLoadEntity);
        }
    };

    public void getData() {
        // Loads only when nothing is held yet, so switching back to a pager that already has cards
        // does not refetch.
        if (courseList == null || courseList.size() == 0) {
            getPageCourseData(pageDataLoadEntity);
        }
    }

    private void getPageCourseData(PageDataLoadEntity pageDataLoadEntity) {
        if (courseFilterSetEntity != null) {
            // Putting this pager's fixed filter back on each request restores it even if a filter
            // selection removed that key.
            courseBll.putParamMap(courseFilterSetEntity.getParamKeyName(), courseFilterSetEntity.getId());
        }
        courseBll.putParamMap("curpage", "" + curPage);
        // The parameter shadows the field. A null value means a quiet request without the page
        // loading view.
        if ("5".equals(styleType)) {
            courseBll.getTeacherCourseList(pageDataLoadEntity);
        } else if ("6".equals(styleType)) {
            courseBll.getGoodCourseList(pageDataLoadEntity);
        } else {
            courseBll.getAppPageCourseList(pageDataLoadEntity);
        }
    }

    protected void getCourseList(int loadDataType) {
        LOAD_TYPE = loadDataType;
        // A first load clears the cards and calls autoRefresh, which reaches onRefresh and fetches
        // page 1. Load-more fetches curPage directly.
        if (loadDataType == LOAD_DATA_FIRST) {
            if (courseList != null) {
                courseList.clear();
            }
            mSmartRefreshLayout.autoRefresh();
        } else {
            getPageCourseData(null);
        }
    }

    AbstractBusinessDataCallBack courseCallBack = new AbstractBusinessDataCallBack() {

        @Override
        public void onDataSucess(Object... objArr) {
            // The response entity is expected as the first argument. Its public fields replace
            // buryPublicObj before any report or dialog uses them.
            BaseCourseListEntity baseCourseListEntity = (BaseCourseListEntity) objArr[0];
            buryPublicObj = baseCourseListEntity.getPublicObj();
            showExamDialog(baseCourseListEntity);
            // Appending assumes courseList already holds the first page.
            if (LOAD_TYPE != LOAD_DATA_FIRST) {
                courseList.addAll(baseCourseListEntity.getCourseList());
            } else {
                // Scrolls back to the top only when replacing a non-empty list.
                if (courseList != null && courseList.size() > 0) {
                    recyclerView.smoothScrollToPosition(0);
                }
                courseList = baseCourseListEntity.getCourseList();
                int orginSize = courseList == null ? 0 : courseList.size();
                CourseListEntity.TopExamTipsEntity topExamTipsEntity = baseCourseListEntity.getTopExamTipsEntity();
                // The exam tip goes in as the first card unless the list starts with an empty
                // placeholder ("-1") or already starts with a tip ("11").
                if (orginSize > 0 && courseList.get(0) != null && topExamTipsEntity != null
                        && !"-1".equals(courseList.get(0).getStyleType())
                        && !"11".equals(courseList.get(0).getStyleType())) {
                    courseList.add(0, topExamTipsEntity);
                }
            }
            curPage++;
            int size = courseList == null ? 0 : courseList.size();
            // An empty placeholder as the first item marks the result as final. Otherwise the
            // count, which includes any prepended tip, is compared with the total. For example, 20
            // cards plus a tip against a total of 25 gives 21 < 25, so more can load; a later 26
            // reaches the total and the footer shows no more.
            if (size > 0 && courseList.get(0) != null && "-1".equals(courseList.get(0).getStyleType())) {
                if (adapter != null) {
                    adapter.loadAll();
                }
            } else if (courseList == null || size < baseCourseListEntity.getTotal()) {
                if (courseList != null && size < baseCourseListEntity.getTotal()) {
                    if (adapter != null) {
                        adapter.loadComplete();
                    }
                }
            } else if (adapter != null) {
                adapter.loadAll();
            }
            // fillData leaves the adapter untouched for an empty list, so an empty first page
            // keeps whatever view state came before. The refresh animation is stopped either way.
            fillData();
            mSmartRefreshLayout.finishRefresh();
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            // Puts the footer into its failed state and stops any refresh in progress;
            // super.onDataFail runs first.
            if (null != adapter) {
                adapter.loadFail();
            }
            mSmartRefreshLayout.finishRefresh();
        }

        private void fillData() {
            if (!XesEmptyUtils.isEmpty(courseList) && null != adapter && null != recyclerView) {
                recyclerView.setVisibility(View.VISIBLE);
                adapter.updateData(courseList);
            }
        }
    };

    private void showExamDialog(BaseCourseListEntity baseCourseListEntity) {
        // Needs all of these: not shown yet, a logged-in user, and a dialog entity in the
        // response.
        if (hasBeenShowDialog) {
            return;
        }
        if (!AppBll.getInstance().isAlreadyLogin()) {
            return;
        }
        if (baseCourseListEntity.getExamDialogEntity() == null) {
            return;
        }
        String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        if (!TextUtils.isEmpty(stuId)) {
            // The flag is set before the dialog opens, and the stored flag under "CourseExam/"
            // plus the student id keeps it from showing again in later pagers.
            hasBeenShowDialog = true;
            String isShowDialog = "CourseExam/" + stuId;
            isShowDialog = isShowDialog.trim();
            CourseExamDialog courseExamDialog = new CourseExamDialog(mContext, baseCourseListEntity.getExamDialogEntity(), buryPublicObj, BaseApplication.getInstance(), false);
            courseExamDialog.showDialog(true, false);
            ShareDataManager.getInstance().put(isShowDialog, true, 1);
        }
    }

    private boolean isAlreadShowExamDialog() {
        String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        // Must build the same key as showExamDialog, or the stored flag will not be found.
        if (TextUtils.isEmpty(stuId)) {
            return true;
        }
        String isShowDialog = "CourseExam/" + stuId;
        isShowDialog = isShowDialog.trim();
        return ShareDataManager.getInstance().getBoolean(isShowDialog, false, 1);
    }

    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Returns 2, the full row of the two-column grid, for the footer and empty
            // placeholders, and 1 for normal cards.
            if (isLoadMoreType(position) || isEmptyStyleType(position)) {
                return 2;
            }
            return 1;
        }
    };

    private Map<String, String> buryFilter() {
        buryMap = new HashMap<>();
        buryMap.put("grade_id", courseBll.getParamValue("gradeId"));
        buryMap.put("province_id", courseBll.getParamValue("provinceId"));
        buryMap.put("subject_id", courseBll.getParamValue("subjectId"));
        buryMap.put("coursetype", courseBll.getParamValue("courseType"));
        buryMap.put("location", courseBll.getParamValue("location"));
        buryMap.put("styleType", courseBll.getParamValue("styleType"));
        return buryMap;
    }

    /**
     * 判断是不是footer
     *
     * @param position
     * @return
     */
    private boolean isLoadMoreType(int position) {
        // The adapter reports its load-more footer with view type -255.
        return adapter != null && adapter.getItemViewType(position) == -255;
    }

    private boolean isEmptyStyleType(int position) {
        // Positions outside courseList, such as the footer, are never treated as placeholders.
        return !(courseList == null || courseList.size() <= position) && "-1".equals(courseList.get(position).getStyleType());
    }

    @Override
    public void onDestroy() {
        // Releases the adapter before the base pager cleans up.
        if (adapter != null) {
            adapter.destroy();
        }
        super.onDestroy();
    }

    /**
     * 课程卡片曝光上报
     *
     * @param courseListItemEntity
     */
    private void buryCourseCardShow(CourseListItemEntity courseListItemEntity) {
        // Placeholders are never reported. Fields are merged in order (response public data, card
        // public data, card show data), so later maps override earlier ones on shared keys, and
        // nothing is sent without a show id.
        if (courseListItemEntity == null || mContext == null || "-1".equals(courseListItemEntity.getStyleType())) {
            return;
        }
        Map<String, String> objs = new HashMap<>();
        if (buryPublicObj != null) {
            objs.putAll(buryPublicObj);
        }
        if (courseListItemEntity.getPublicObj() != null) {
            objs.putAll(courseListItemEntity.getPublicObj());
        }
        if (courseListItemEntity.getShow() != null) {
            objs.putAll(courseListItemEntity.getShow());
        }
        if (!TextUtils.isEmpty(courseListItemEntity.getShowId())) {
            XrsBury.showBury4id(courseListItemEntity.getShowId(), objs);
        }
    }

    /**
     * 课表item的点击事件
     *
     * @param holder
     */
    private void onItemClick(ViewHolder holder) {
        // The position is checked against courseList again because the adapter may have changed
        // since the click.
        if (holder == null || holder.getAdapterPosition() <= -1) {
            return;
        }
        if (this.courseList != null && holder.getAdapterPosition() < this.courseList.size()) {
            CourseListItemEntity entity = this.courseList.get(holder.getAdapterPosition());
            // Style "11" marks the exam tip card, which opens its link. Every other card opens the
            // course detail screen and passes the class id when the card has class info.
            if ("11".equals(entity.getStyleType())) {
                //考试提示按跳转链接打开
                onExamTipsClick(entity.getJumpUrl());
            } else {
                String classId = "";
                if (entity.getClassInfo() != null) {
                    classId = entity.getClassInfo().getId();
                }
                CourseDetailMallActivity.intentTo(mContext, entity.getCourseId(), "", classId, "courseSynchronizationFilter");
            }
            buryClick(entity);
        }
    }

    /**
     * 考试提示的点击事件
     *
     * @param jumpUrl
     */
    private void onExamTipsClick(String jumpUrl) {
        // Logged-in users follow the link, or get a toast when it is empty. Others are sent to
        // login.
        if (AppBll.getInstance().isAlreadyLogin()) {
            if (!TextUtils.isEmpty(jumpUrl)) {
                SchemeUtils.openScheme((Activity) mContext, jumpUrl);
            } else {
                XesToastUtils.showToast("连接为空，无法跳转！");
            }
        } else {
            LoginEnter.openLogin(mContext, false, null);
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                // The slide-in animation goes on the parent activity when this activity is
                // embedded in one, otherwise on the activity itself.
                if (activity.getParent() != null) {
                    activity.getParent().overridePendingTransition(com.evrirex.parentsmeeting.base.R.anim.anim_slide_from_bottom_login, android.R.anim.fade_out);
                } else {
                    activity.overridePendingTransition(com.evrirex.parentsmeeting.base.R.anim.anim_slide_from_bottom_login, android.R.anim.fade_out);
                }
            }

        }

    }

    private void buryClick(CourseListItemEntity entity) {
        // Cards without a click id send no report.
        if (entity == null || TextUtils.isEmpty(entity.getClickId())) {
            return;
        }
        // Same merge order as the exposure report: response public data, then card public data,
        // then card click data, with later maps winning on shared keys.
        Map<String, String> objs = new HashMap<>();
        if (buryPublicObj != null) {
            objs.putAll(buryPublicObj);
        }
        if (entity.getPublicObj() != null) {
            objs.putAll(entity.getPublicObj());
        }
        if (entity.getClick() != null) {
            objs.putAll(entity.getClick());
        }
        if (!TextUtils.isEmpty(entity.getClickId())) {
            XrsBury.clickBury4id(entity.getClickId(), objs);
        }
    }
}
