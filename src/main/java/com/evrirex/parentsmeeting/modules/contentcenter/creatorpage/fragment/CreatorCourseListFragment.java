/*
 * Shows a paged list of a creator's courses inside a tab and falls back to empty or error states
 * when there is nothing to show. onViewCreated finds the views, adds the load-more listener and
 * then makes the first request. Each request goes through CreatorDetailBll with the shared
 * dataCallBack, which stores the first page, appends later pages and advances curPage, or else
 * shows the DataLoadView empty or error state. The teacher and creator ids come from the
 * serialized "teacherInfo" argument and are read again before every request. Tab visibility
 * changes send page-view start and end events.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.CreatorDetailBll;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui.CreatorCourseCardItem;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorDetailTabEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorListItemEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorLogViewModel;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CreatorCourseListFragment extends CreatorDetailBaseFragment {

    private Logger logger = LoggerFactory.getLogger("CreatorCourseListFragment ");
    /**
     * Page numbers start at 1. curPage moves forward only after a later page has been appended, so
     * it stays 1 until a second page arrives.
     */
    public static final int INIT_PAGE_INDEX = 1;
    /** 当前页 */
    private int curPage = INIT_PAGE_INDEX;
    /**
     * Set by initDataLazy before each request. Both become "" when no teacher info was passed.
     */
    private String teacherId;
    private String creatorId;
    private RecyclerView rcyTeacherCourse;
    private SmartRefreshLayout srlRefresh;
    private RCommonAdapter<CourseListItemEntity> rCommonAdapter;
    /**
     * Stays null until the first non-empty page arrives. The adapter then holds this same list,
     * and later pages are added into it with addAll.
     */
    private List<CourseListItemEntity> courseListItemEntities;
    private CreatorInfoEntity mTeacherInfoEntity;
    private CreatorDetailBll creatorDetailBll;

    /**
     * Both entities are stored as Serializable. Only "teacherInfo" is read back in this class, in
     * onCreate.
     */
    public static CreatorCourseListFragment newInstance(CreatorDetailTabEntity tabEntity, CreatorInfoEntity teacherInfoEntity) {
        Bundle args = new Bundle();
        args.putSerializable("tabinfo", tabEntity);
        args.putSerializable("teacherInfo", teacherInfoEntity);
        CreatorCourseListFragment fragment = new CreatorCourseListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments this field stays null, so requests send "" ids and onTabSelect
            // skips tracking.
            mTeacherInfoEntity = (CreatorInfoEntity) arguments.getSerializable("teacherInfo");
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An existing rootView is returned as it is, so the layout is inflated only the first
        // time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_creator_course, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView must assign srlRefresh, nestedScrollView and mLoadView before
        // initEvent and initData use them.
        initView(view);
        initEvent();
        initData();
    }

    private void initEvent() {
        srlRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more asks for curPage + 1 and leaves the loading overlay hidden.
                requestCourseList(true);
            }
        });
    }

    private void initData() {
        // A page is requested only when no items are held yet, so a recreated view that still has
        // its list does not fetch again.
        if (courseListItemEntities == null || courseListItemEntities.size() == 0) {
            requestCourseList(false);
        }
    }

    private void initView(@NonNull View view) {
        rcyTeacherCourse = view.findViewById(R.id.rcy_teacher_course_list);
        srlRefresh = view.findViewById(R.id.srl_teacher_course_refresh);
        nestedScrollView = view.findViewById(R.id.nsv_course);
        mLoadView = view.findViewById(R.id.mall_teacher_detail_course_loadingView);
        mLoadView.setShowLoadingBackground(false);
        mLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A retry from the load view restarts at page 1 and shows the loading overlay
                // again.
                requestCourseList(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Pull-to-refresh, automatic load-more and nested scrolling are off, so later pages load
        // only when the user pulls the footer.
        srlRefresh.setEnableRefresh(false);
        srlRefresh.setEnableAutoLoadMore(false);
        srlRefresh.setEnableNestedScroll(false);
    }

    private void initDataLazy() {
        if (creatorDetailBll == null) {
            // Created once, on the first request, from the fragment's current context.
            creatorDetailBll = new CreatorDetailBll(getContext());
        }
        // Read again on every request, so the ids always match mTeacherInfoEntity.
        teacherId = mTeacherInfoEntity == null ? "" : mTeacherInfoEntity.getTeacherId();
        creatorId = mTeacherInfoEntity == null ? "" : mTeacherInfoEntity.getCreatorId();
    }

    @Override
    public void onTabSelect(boolean isDisplay) {
        super.onTabSelect(isDisplay);
        if (mTeacherInfoEntity != null) {
            if (isDisplay) {
                // Shown: page-view timing starts for this fragment class.
                XrsBury.onFragmentPvStart(getClass());
            } else {
                // Hidden: the follow state, account id and entrance are collected. If this throws,
                // the fields gathered so far are still sent with the end event.
                JSONObject attrs = new JSONObject();
                try {
                    CreatorLogViewModel instance = CreatorLogViewModel.getInstance(getActivity());
                    String profile_entrance = instance.getProfile_entrance();
                    attrs.put("isfollow",instance.isFollowed());
                    attrs.put("tal_account_id", instance.getTal_account_id() + "");
                    attrs.put("profile_entrance",profile_entrance+"");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                XrsBury.onFragmentPvEnd(getClass(), attrs.toString());
            }
        }
    }


    private void requestCourseList(boolean isLoadmore) {
        initDataLazy();
        // For example, with curPage 1 a load-more asks for page 2. curPage itself changes only
        // when that page comes back non-empty.
        int curPageIndex = isLoadmore ? curPage + 1 : INIT_PAGE_INDEX;
        if (!isLoadmore) {
            // Only a first-page request shows the scroll container that hosts the loading view.
            nestedScrollView.setVisibility(View.VISIBLE);
            mLoadView.showLoadingView();
            try {
                // Errors while adjusting the load view are logged and do not stop the request.
                adaptDataLoadView();
            } catch (Exception e) {
                logger.e(Log.getStackTraceString(e));
                e.printStackTrace();
            }
        }
        creatorDetailBll.getCreatorCourse(teacherId, creatorId, curPageIndex, dataCallBack);
    }

    private AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            // Any success response first hides the loading overlay and its container, even before
            // the view checks below.
            mLoadView.hideLoadingView();
            nestedScrollView.setVisibility(View.GONE);
            if (rcyTeacherCourse == null || srlRefresh == null) {
                return;
            }
            // A null or empty result shows the empty state when nothing is held. Only an empty
            // array also marks the footer as having no more data.
            if (objects == null || objects.length == 0) {
                if (objects != null) {
                    srlRefresh.setNoMoreData(true);
                    srlRefresh.finishLoadMore();
                }
                /** 列表仍为空时显示空数据提示 */
                if (courseListItemEntities == null || courseListItemEntities.size() == 0) {
                    showErrorView(1, "");
                }
                return;
            }
            /** 如果未获取有效数据，则显示空数据提示 */
            CreatorListItemEntity creatorCourseEntity = (CreatorListItemEntity) objects[0];
            List<CourseListItemEntity> courseListItemEntities1 = creatorCourseEntity.getCourseList();
            if (courseListItemEntities1 == null || courseListItemEntities1.size() <= 0) {
                srlRefresh.setNoMoreData(true);
                srlRefresh.finishLoadMore();
                if (courseListItemEntities == null || courseListItemEntities.size() == 0) {
                    showErrorView(1, "");
                }
                return;
            }
            /** 首次设置数据源，之后追加 */
            if (courseListItemEntities == null) {
                courseListItemEntities = courseListItemEntities1;
            } else {
                curPage++;
                courseListItemEntities.addAll(courseListItemEntities1);
            }

            /** 设置Adapter */
            if (rCommonAdapter == null) {
                CreatorLogViewModel instance = CreatorLogViewModel.getInstance(getActivity());
                rCommonAdapter = new RCommonAdapter<CourseListItemEntity>(getContext(), courseListItemEntities) {
                    // Maps each holder to the item last bound to it, so an attach can report
                    // exposure of the course it currently shows. A rebind replaces the entry.
                    HashMap<ViewHolder, CourseListItemEntity> map = new HashMap<>();

                    @Override
                    public void onViewAttachedToWindow(ViewHolder holder) {
                        super.onViewAttachedToWindow(holder);
                        CourseListItemEntity courseListItemEntity = map.get(holder);
                        if (courseListItemEntity == null) {
                            return;
                        }
                        String courseId = courseListItemEntity.getCourseId() + "";
                        // Exposure is reported every time a bound holder is attached to the
                        // window, including when it scrolls back into view.
                        instance.show_04_09_003(courseId);
                    }

                    @Override
                    public void onBindViewHolder(ViewHolder holder, int position) {
                        super.onBindViewHolder(holder, position);
                        CourseListItemEntity presetItemEntity = rCommonAdapter.getDatas().get(position);
                        map.put(holder, presetItemEntity);
                    }
                };
                // Each course row is drawn by this card delegate.
                rCommonAdapter.addItemViewDelegate(new CreatorCourseCardItem(mContext, null));
                rcyTeacherCourse.setLayoutManager(new LinearLayoutManager(getContext()));
                rcyTeacherCourse.setAdapter(rCommonAdapter);
            } else {
                rCommonAdapter.updateData(courseListItemEntities);
            }

            /** 设置正常显示 */
            if (rcyTeacherCourse.getVisibility() == View.GONE) {
                rcyTeacherCourse.setVisibility(View.VISIBLE);
            }
            srlRefresh.finishLoadMore();
            // When getCurPageSize() is below getSize(), for example 7 < 10, the footer shows no
            // more data. When they are equal, for example 10 and 10, load-more stays enabled.
            if (creatorCourseEntity.getCurPageSize() < creatorCourseEntity.getSize()) {
                srlRefresh.finishLoadMoreWithNoMoreData();
            } else {
                srlRefresh.setNoMoreData(false);
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            // A failed load-more keeps the current list. The error view appears only when nothing
            // has been loaded yet.
            super.onDataFail(errStatus, failMsg);
            if (srlRefresh != null) {
                srlRefresh.finishLoadMore();
            }
            /** 如果是第一页就加载失败 */
            if (courseListItemEntities == null || courseListItemEntities.size() == 0) {
                showErrorView(errStatus, failMsg);
            }
        }
    };

    /**
     * errStatus 1 is what the success path passes for an empty result. Any other code shows the
     * network-style error with failMsg and a retry button.
     */
    private void showErrorView(int errStatus, String failMsg) {
        nestedScrollView.setVisibility(View.VISIBLE);
        if (errStatus == 1) {
            /** 第一页无数据时显示空数据提示 */
            if (curPage == INIT_PAGE_INDEX) {
                mLoadView.setDataIsEmptyTipResource("暂无在授课程");
                // Swaps the default picture for the empty-state drawable, then adjusts the load
                // view's layout.
                mLoadView.showErrorView(4, 2);
                ImageView imageView = mLoadView.findViewById(R.id.iv_error_center_refresh);
                if (imageView != null) {
                    try {
                        imageView.setBackground(null);
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.bg_follow_request_empty);
                        imageView.setImageDrawable(drawable);
                        adaptDataLoadView();
                    } catch (Exception e) {
                        logger.e(Log.getStackTraceString(e));
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Styles the retry button with white text, a rounded drawable background and a size of
            // 88 by 32 dp, then swaps in the error picture.
            mLoadView.setWebErrorTipResource(failMsg);
            mLoadView.showErrorView(1, 1);
            Button refresh = mLoadView.findViewById(R.id.btn_error_refresh);
            refresh.setTextColor(mContext.getResources().getColor(R.color.white));
            Drawable drawable1 = mContext.getResources().getDrawable(R.drawable.shape_corners_20dp_e02727);
            refresh.setBackground(drawable1);
            ViewGroup.LayoutParams layoutParams = refresh.getLayoutParams();
            layoutParams.width = XesDensityUtils.dp2px(88);
            layoutParams.height = XesDensityUtils.dp2px(32);

            ImageView imageView = mLoadView.findViewById(R.id.iv_error_center_refresh);
            if (imageView != null) {
                try {
                    imageView.setBackground(null);
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.bg_follow_request_error);
                    imageView.setImageDrawable(drawable);
                    adaptDataLoadView();
                } catch (Exception e) {
                    logger.e(Log.getStackTraceString(e));
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * On the next pre-draw, the load view is made to fill its RelativeLayout parent, centered, and
     * the container and load view sizes are logged.
     */
    private void adaptLoadDataLoadView() {
        if (mLoadView != null) {
            mLoadView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (nestedScrollView != null) {
                        int height = nestedScrollView.getHeight();
                        int width = nestedScrollView.getWidth();
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        logger.i("CreatorIntroduceFragment height=" + height + " width=" + width + " mLoadingView width=" + mLoadView.getWidth() + " mLoadingView height=" + mLoadView.getHeight());
                        mLoadView.setLayoutParams(layoutParams);
                    }
                    /** 移除 */
                    mLoadView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
        }
    }
}
