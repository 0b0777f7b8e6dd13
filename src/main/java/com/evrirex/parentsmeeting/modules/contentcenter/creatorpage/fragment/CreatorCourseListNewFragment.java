/*
 * Shows a creator's course list in a bottom-sheet dialog that takes 70% of the screen height,
 * paged through a RecyclerView with load-more. The creator entity arrives through the arguments
 * bundle. Each request first derives the teacher and creator ids from it, then asks
 * CreatorDetailBll for page curPage. dataCallBack then either fills or appends the adapter and
 * advances curPage, or shows an empty or error state in the DataLoadView. While a first page loads
 * or an error shows, the NestedScrollView holding the DataLoadView is visible and the load view is
 * resized to the space below the root view; success hides it again.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.CreatorDetailBll;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.adapter.CreatorCourseListAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorListItemEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorLogViewModel;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.loadmore.XesLoadMoreView;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CreatorCourseListNewFragment extends DialogFragment implements CreatorCourseListAdapter.OnItemClickListener {

    private Logger logger = LoggerFactory.getLogger("CreatorCourseListNewFragment ");

    private RecyclerView rcyTeacherCourse;
    private DataLoadView mLoadView;
    private Context mContext;
    private CreatorDetailBll creatorDetailBll;
    private CreatorCourseListAdapter adapter;
    /**
     * Page numbers start at 1; curPage is the next page to request and stays at this value until a
     * first non-empty page arrives.
     */
    public static final int INIT_PAGE_INDEX = 1;
    private int curPage = INIT_PAGE_INDEX;
    /**
     * Read from the "teacherInfo" argument in onCreate; it may be null, in which case both ids
     * become empty strings.
     */
    private CreatorInfoEntity mTeacherInfoEntity;
    private String teacherId;
    private String creatorId;

    /**
     * Passes the entity through a Bundle so it comes back with the fragment's arguments rather
     * than living only in a field.
     */
    public static CreatorCourseListNewFragment newInstance(CreatorInfoEntity creatorInfoEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("teacherInfo", creatorInfoEntity);
        CreatorCourseListNewFragment fragment = new CreatorCourseListNewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style applies to the dialog that is built later.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTeacherInfoEntity = (CreatorInfoEntity) bundle.getSerializable("teacherInfo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tapping outside the sheet or pressing back closes it.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        // The inflated view is kept in rootView and reused if the view is created again, so the
        // layout is inflated once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_creator_course_new, container, false);
        }
        return rootView;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initEvent registers the load-more listener on the adapter that initView
        // creates, and initData starts the first request, which uses the views found there.
        initView(rootView);
        initEvent();
        initData();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing happens in onStart, once the dialog window exists. The sheet spans full width at
        // 70% of screen height, so a 2000 px screen gives 1400 px; it is anchored to the bottom
        // with a 0.20 dim.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.dimAmount = 0.20f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        int heightScreen = XesScreenUtils.getScreenHeight();
        double dHeightScreen = heightScreen * 0.70;
        params.height = (int) dHeightScreen;
        params.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(params);
    }

    private void initEvent() {
        // Fired by the adapter when the list reaches its end; requests the page in curPage and
        // appends it.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestCourseList(true);
            }
        }, rcyTeacherCourse);
    }

    private void initData() {
        requestCourseList(false);
    }

    private void initView(@NonNull View view) {
        rcyTeacherCourse = view.findViewById(R.id.rcy_teacher_course_list);
        nestedScrollView = view.findViewById(R.id.nsv_course);
        mLoadView = view.findViewById(R.id.mall_teacher_detail_course_loadingView);
        mLoadView.setShowLoadingBackground(false);
        // Tapping the load view retries from the first page.
        mLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                requestCourseList(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivClose = view.findViewById(R.id.iv_close);
        // Repeated taps within the app click delay are ignored; dismissAllowingStateLoss still
        // dismisses after the state has been saved.
        ivClose.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // This anonymous subclass records which entity each holder shows, so that an exposure
        // event carrying its course id can be logged when the holder's view is attached to the
        // window.
        adapter = new CreatorCourseListAdapter(null, this, getActivity()) {
            // Keyed by holder; an entry is replaced whenever that holder is bound to an item.
            HashMap<BaseViewHolder, CourseListItemEntity> map = new HashMap<>();

            @Override
            public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
                super.onViewAttachedToWindow(holder);
                CourseListItemEntity entity = map.get(holder);
                if (entity != null && getActivity() != null) {
                    CreatorLogViewModel.getInstance(getActivity()).show_04_09_003(
                            entity.getCourseId() + "");
                }
            }

            @Override
            public void onBindViewHolder(@NonNull BaseViewHolder holder, int positions) {
                super.onBindViewHolder(holder, positions);
                CourseListItemEntity entity = null;
                // With a header, position 0 is the header and position 3 maps to data index 2;
                // without one, position 3 is data index 3. Positions past the data, such as the
                // load-more footer, get no entity.
                if (adapter.getHeaderLayoutCount() > 0) {
                    if (positions == 0) {
                        return;
                    } else if (positions <= adapter.getData().size()) {
                        entity = adapter.getData().get(positions - 1);

                    } else {
                        return;
                    }
                } else {
                    if (positions < adapter.getData().size()) {
                        entity = adapter.getData().get(positions);
                    } else {
                        return;
                    }
                }

                map.put(holder, entity);
            }
        };

        // Load-more is enabled but not triggered while the first page doesn't fill the
        // RecyclerView, and tapping the end footer does nothing.
        adapter.setLoadMoreView(new XesLoadMoreView());
        adapter.setEnableLoadMore(true);
        adapter.enableLoadMoreEndClick(false);
        adapter.disableLoadMoreIfNotFullPage(rcyTeacherCourse);
        rcyTeacherCourse.setLayoutManager(new LinearLayoutManager(getContext()));
        rcyTeacherCourse.setAdapter(adapter);
    }

    /**
     * Called at the start of every request so that the Bll exists and the ids are read from the
     * entity; the Bll is created once and then reused.
     */
    private void initDataLazy() {
        if (creatorDetailBll == null) {
            creatorDetailBll = new CreatorDetailBll(getContext());
        }
        teacherId = mTeacherInfoEntity == null ? "" : mTeacherInfoEntity.getTeacherId();
        creatorId = mTeacherInfoEntity == null ? "" : mTeacherInfoEntity.getCreatorId();
    }

    /**
     * Reports page-view start when the tab becomes visible. When it is hidden, it reports
     * page-view end with follow state, account id and entrance. Nothing happens if no creator
     * entity was passed, and JSON errors are only printed, so the end event is still sent with
     * whatever fields were added.
     */
    public void onTabSelect(boolean isVisible) {
        if (mTeacherInfoEntity != null) {
            if (isVisible) {
                XrsBury.onFragmentPvStart(CreatorCourseListNewFragment.this.getClass());
            } else {
                JSONObject jsonObject = new JSONObject();
                try {
                    CreatorLogViewModel modelInstance = CreatorLogViewModel.getInstance(getActivity());
                    String profile_entrance = modelInstance.getProfile_entrance();
                    jsonObject.put("isfollow", modelInstance.isFollowed());
                    jsonObject.put("tal_account_id", modelInstance.getTal_account_id() + "");
                    jsonObject.put("profile_entrance", profile_entrance + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                XrsBury.onFragmentPvEnd(CreatorCourseListNewFragment.this.getClass(), jsonObject.toString());
            }
        }
    }

    /**
     * A fresh request (isLoadMore false) resets to the first page, shows the scroll container with
     * the loading view and sizes it; a load-more request keeps curPage and the current view state.
     */
    private void requestCourseList(boolean isLoadMore) {
        initDataLazy();
        if (!isLoadMore) {
            curPage = INIT_PAGE_INDEX;
            nestedScrollView.setVisibility(View.VISIBLE);
            mLoadView.showLoadingView();

            try {
                adaptDataLoadView();
            } catch (Exception e) {
                logger.e(Log.getStackTraceString(e));
                e.printStackTrace();
            }
        }
        creatorDetailBll.getCreatorCourse(teacherId, creatorId, curPage, dataCallBack);
    }

    /**
     * Runs when getCreatorCourse completes; curPage still holds the page just requested, so
     * comparing it with INIT_PAGE_INDEX tells a first load from a load-more.
     */
    private AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            mLoadView.hideLoadingView();
            nestedScrollView.setVisibility(View.GONE);

            if (rcyTeacherCourse == null) {
                return;
            }

            // For a null or empty result, load-more ends only if the array is non-null, and the
            // empty state shows when this was the first page.
            if (objects == null || objects.length == 0) {
                //加载更多
                if (objects != null) {
                    loadMoreEnd();
                }
                if (curPage == INIT_PAGE_INDEX) {
                    //暂无在授课程
                    showErrorView(1, "");
                }
                return;
            }
            CreatorListItemEntity entity = (CreatorListItemEntity) objects[0];
            List<CourseListItemEntity> courseList = entity.getCourseList();

            // For a non-empty page, the first page replaces the adapter data, later pages append,
            // and curPage advances. Load-more then ends when getCurPageSize is below getSize, e.g.
            // 7 against 10; otherwise it stays available for the next page.
            if (courseList != null && courseList.size() > 0) {
                if (curPage == INIT_PAGE_INDEX) {
                    adapter.setNewData(courseList);
                } else {
                    adapter.addData(courseList);
                }
                curPage++;
                if (rcyTeacherCourse.getVisibility() == View.GONE) {
                    rcyTeacherCourse.setVisibility(View.VISIBLE);
                }
                if (entity.getCurPageSize() < entity.getSize()) {
                    loadMoreEnd();
                } else {
                    finishLoadMore();
                }
            } else {
                // For an empty list, the first page shows the empty state and later pages end
                // load-more.
                if (curPage == INIT_PAGE_INDEX) {
                    showErrorView(1, "");
                } else {
                    loadMoreEnd();
                }
            }
        }

        // On failure the adapter's load-more is marked failed, and on the first page the status
        // and message go to showErrorView.
        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            loadMoreFail();
            if (curPage > INIT_PAGE_INDEX) {
                loadMoreFail();
            } else {
                showErrorView(errStatus, failMsg);
            }
        }
    };

    /**
     * 错误视图
     */
    private void showErrorView(int errStatus, String failMsg) {
        // Status 1 is treated as empty data and sets the empty state only while curPage is the
        // first page. Any other status shows the network error state with failMsg as the tip, a
        // restyled 88x32 dp refresh button and a replaced center image. Each image swap re-runs
        // adaptDataLoadView so the view is resized after its content changes.
        nestedScrollView.setVisibility(View.VISIBLE);
        if (errStatus == 1) {
            if (curPage == INIT_PAGE_INDEX) {
                //暂无在授课程
                mLoadView.setDataIsEmptyTipResource("\u6682\u65e0\u5728\u6388\u8bfe\u7a0b");
                mLoadView.showErrorView(4, 2);

                ImageView imageView = mLoadView.findViewById(R.id.iv_error_center_refresh);
                if (imageView != null) {
                    //清除原图
                    try {
                        imageView.setBackground(null);
                        imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_follow_request_empty));
                        adaptDataLoadView();
                    } catch (Exception e) {
                        logger.e(Log.getStackTraceString(e));
                        e.printStackTrace();
                    }
                }
            }
        } else {
            //网络错误
            mLoadView.setWebErrorTipResource(failMsg);
            mLoadView.showErrorView(1, 1);

            Button button = mLoadView.findViewById(R.id.btn_error_refresh);
            button.setTextColor(mContext.getResources().getColor(R.color.white));
            button.setBackground(mContext.getResources().getDrawable(R.drawable.shape_corners_20dp_e02727));
            ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
            // dp2px converts to pixels for the current density, so the button keeps the same dp
            // size across screens.
            layoutParams.width = XesDensityUtils.dp2px(88);
            layoutParams.height = XesDensityUtils.dp2px(32);

            ImageView imageView = mLoadView.findViewById(R.id.iv_error_center_refresh);
            if (imageView != null) {
                //清除原图
                try {
                    imageView.setBackground(null);
                    imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_follow_request_error));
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

    private void adaptDataLoadView() {
        if (mLoadView != null) {
            // Sizing waits for the next pre-draw pass, when the scroll view has been laid out and
            // its width is known.
            mLoadView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (nestedScrollView != null && rootView != null) {
                        int adaptHeight = nestedScrollView.getHeight();
                        int adaptWidth = nestedScrollView.getWidth();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLoadView.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        logger.i("CreatorIntroduceFragment height=" + adaptHeight +
                                " width=" + adaptWidth + " mLoadingView width=" + mLoadView.getWidth() +
                                " mLoadingView height=" + mLoadView.getHeight());
                        int along[] = new int[2];
                        rootView.getLocationInWindow(along);
                        int rootViewY = along[1];
                        DisplayMetrics metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        // Height runs from the root view's top to the display bottom, e.g. a 2000
                        // px display with the root at y=600 gives 1400 px; width copies the scroll
                        // view.
                        int realHeight = metrics.heightPixels - rootViewY;
                        layoutParams.height = realHeight;
                        layoutParams.width = adaptWidth;
                        mLoadView.setLayoutParams(layoutParams);
                    }
                    // The listener removes itself so it runs once per call; returning false
                    // cancels this draw so the next frame uses the new size.
                    mLoadView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Logs the close event before the base class handles dismissal, and skips it once the
        // fragment is detached from its activity.
        logger.d("onDismiss--getActivity()=" + getActivity());
        if (getActivity() != null) {
            CreatorLogViewModel.getInstance(getActivity()).click_04_09_012();
        }

        super.onDismiss(dialog);
    }


    @Override
    public void onItemClick(BaseViewHolder holder, int position) {

        // Any item click closes the sheet; the position is not used here.
        dismissAllowingStateLoss();
    }

    /**
     * These three wrappers skip the call while the adapter has not been created.
     */
    protected void loadMoreEnd() {
        if (adapter != null) {
            adapter.loadMoreEnd();
        }
    }

    protected void finishLoadMore() {
        if (adapter != null) {
            adapter.loadMoreComplete();
        }
    }

    protected void loadMoreFail() {
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    private View rootView;
    private ImageView ivClose;
    private NestedScrollView nestedScrollView;
}
