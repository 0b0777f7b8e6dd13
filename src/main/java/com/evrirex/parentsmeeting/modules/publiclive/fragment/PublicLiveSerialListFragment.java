/*
 * Shows a bottom-sheet dialog that lists every lecture of one live series, fetched by live id,
 * with an optional button to reserve the whole series. When the view is created it binds the
 * views, puts the DataLoadView into its loading state and asks PublicLiveCourseDetailBll for the
 * series detail. The shared dataCallBack then either fills the RecyclerView and title from the
 * returned PublicLiveSeriesCourse, or switches the DataLoadView to an empty or error state.
 * Status, schedule time and official account from that response decide whether the reserve button
 * shows, and they are handed to the host through OnCallBackListener when a reservation succeeds.
 * Item taps go to the host the same way, and both paths close the dialog.
 */
package com.evrirex.parentsmeeting.modules.publiclive.fragment;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.publiclive.activity.item.PublicSerialListItem;
import com.evrirex.parentsmeeting.modules.publiclive.business.PublicLiveCourseDetailBll;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseTwoEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveSeriesCourse;
import com.evrirex.parentsmeeting.modules.publiclive.event.PublicLiveCourseEvent;
import com.evrirex.parentsmeeting.publiclive.R;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadView;

import java.util.List;

/**
 * 系列直播 - 全部课程列表弹窗
 */
public class PublicLiveSerialListFragment extends DialogFragment {

    /**
     * Holds one row per PublicLiveCourseTwoEntity; it gets a fresh layout manager and adapter on
     * each non-empty load.
     */
    private RecyclerView rcyTeacherCourse;
    /** 课程为空的时候显示 */
    private NestedScrollView nestedScrollView;
    /**
     * Shows the loading, empty and error states; the scroll container is made visible while one of
     * these is up and hidden again when data arrives.
     */
    private DataLoadView mLoadView;
    /**
     * Captured in onAttach and used for the adapter, the row delegate and some drawables.
     */
    private Context mContext;
    /**
     * Read from the "live_id" argument; it keys both requests and every analytics event.
     */
    private String liveId;
    private PublicLiveCourseDetailBll creatorDetailBll;
    /**
     * Rows from the latest successful response; null until the first one, and replaced on each
     * load.
     */
    private List<PublicLiveCourseTwoEntity> mPublicLiveCourseTwoEntityLst;
    private Logger logger = LoggerFactory.getLogger("PublicLiveSerialListFragment ");
    private LinearLayout llSubscribe;
    private Button btnSubscribe;
    private TextView tvTitle;
    private ImageView ivClose;
    /**
     * Starts from the "live_status" argument, which is 0 when absent per Bundle.getInt. It is
     * overwritten by the series status on each non-empty load; only 1 shows the reserve-all
     * button.
     */
    private int status;
    /**
     * Taken from the response and passed to onOrderSuccess with officialAccount.
     */
    private String scheduleTime;
    /**
     * Host callback; it may be null, in which case clicks and reservations only close the dialog.
     */
    private OnCallBackListener mOnItemClickListener;

    /**
     * Puts only the live id into the arguments; no status is stored here.
     */
    public static PublicLiveSerialListFragment newInstance(String liveId) {
        Bundle args = new Bundle();
        args.putString("live_id", liveId);
        PublicLiveSerialListFragment fragment = new PublicLiveSerialListFragment();
        fragment.setArguments(args);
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
        // Must run in onCreate, before the dialog exists, so that the no-title style and
        // BottomDialog theme apply to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
        Bundle bundle = getArguments();
        if (bundle != null) {
            liveId = bundle.getString("live_id");
            status = bundle.getInt("live_status");
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示程序的标题栏
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        // Inflates once and returns the same view on later calls; onViewCreated still re-runs
        // initView and initData on that view.
        if(rootView == null){
            rootView =  inflater.inflate(R.layout.fragment_public_live_serial_list, container, false);
        }
        return rootView;
    }
    /**
     * Cached layout root, also read by adaptDataLoadView to find the dialog's top edge on screen.
     */
    private View rootView;
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first because requestCourseList uses creatorDetailBll,
        // nestedScrollView and mLoadView, which are bound there.
        initView(rootView);
        initData();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        //将背景视窗调到最小
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.2f;
        //设置对话框的大小
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) (XesScreenUtils.getScreenHeight() * 0.7);
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    private void initData() {
        // First load, with false so the loading state is shown.
        requestCourseList(false);
    }

    private void initView(@NonNull View view) {

        // One business object serves both the list request and the reservation request.
        creatorDetailBll = new PublicLiveCourseDetailBll(getContext());
        rcyTeacherCourse = view.findViewById(R.id.rcy_teacher_course_list);
        nestedScrollView = view.findViewById(R.id.nsv_course);
        llSubscribe = view.findViewById(R.id.ll_public_livecourse_detail_subscribe);
        btnSubscribe = view.findViewById(R.id.bt_public_livecourse_detail_subscribe);

        mLoadView = view.findViewById(R.id.mall_teacher_detail_course_loadingView);

        mLoadView.setShowLoadingBackground(false);

        // Retry from the empty or error state repeats the full load, including the loading view.
        mLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                requestCourseList(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivClose = view.findViewById(R.id.iv_close);
        tvTitle = view.findViewById(R.id.tv_title);

        ivClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // dismissAllowingStateLoss still closes the dialog if the host state has already
                // been saved.
                PublicLiveSerialListFragment.this.dismissAllowingStateLoss();

            }
        });

        btnSubscribe.setOnClickListener(new LoginClickListener(AppConfig.START_LOGIN_REG) {
            @Override
            public void onLoginClick(View v) {
                // Reserves the whole series by liveId. The callback's first data element is cast
                // to the result event and handled below.
                creatorDetailBll.publicLiveSeriesCourseReserve(liveId, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {

                        PublicLiveCourseEvent.OnPublicLiveCourseReserveResultEvent
                                onPublicLiveCourseReserveResultEvent =
                                (PublicLiveCourseEvent.OnPublicLiveCourseReserveResultEvent) objData[0];
                        onPublicLiveCourseReserveResultEvent(onPublicLiveCourseReserveResultEvent);
                    }
                });
            }
        });

    }

    /**
     * 预约切换操作
     *
     * @param onPublicLiveCourseReserveResultEvent
     */
    public void onPublicLiveCourseReserveResultEvent(PublicLiveCourseEvent.OnPublicLiveCourseReserveResultEvent onPublicLiveCourseReserveResultEvent) {

        // A result of 1 counts as success: it logs "1", hides the button, reports schedule time
        // and official account to the host, and closes the dialog. Any other result logs "0" and
        // shows the event's data text as a toast.
        int result = onPublicLiveCourseReserveResultEvent.getResult();
        buryClickReserve(result == 1 ? "1" : "0");
        if (result == 1) {
            onPublicLiveCourseReserveResultEvent.getEntity().getLiveCourseEntities();
            llSubscribe.setVisibility(View.GONE);
            // The host is told only while the fragment is still attached to an activity and a
            // listener is set.
            if (getActivity() != null) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onOrderSuccess(scheduleTime,officialAccount);
                }
            }
            PublicLiveSerialListFragment.this.dismissAllowingStateLoss();
        } else {
            XesToastUtils.showToast(onPublicLiveCourseReserveResultEvent.getData());
        }

    }

    /**
     * Filled from the series response together with scheduleTime.
     */
    private String officialAccount;

    /**
     * 更改按钮状态
     */
    private void setPublicLiveCourseReserveChange() {
        // Does nothing until a non-empty list has loaded, so the button stays in its layout state
        // before then.
        if (XesEmptyUtils.isEmpty(mPublicLiveCourseTwoEntityLst)) {
            return;
        }
        // Status 1 shows a "reserve all" button with white text; any other status hides the bar.
        if (status == 1) {
            llSubscribe.setVisibility(View.VISIBLE);
            // 显示的是预约
            btnSubscribe.setText("预约全部");
            btnSubscribe.setBackgroundResource(R.drawable.shape_publiclive_live_detail_btn);
            btnSubscribe.setTextColor(ContextManager.getContext().getResources().getColor(R.color.white));
        } else {
            llSubscribe.setVisibility(View.GONE);
        }
    }


    /**
     * 请求课程列表
     *
     * @param isHasFi 是不是刷新操作
     */
    private void requestCourseList(boolean isHasFi) {
        // Every call in this file passes false, which shows the loading view and resizes it first.
        // With true the request is sent while the current content stays as it is.
        if (!isHasFi) {
            nestedScrollView.setVisibility(View.VISIBLE);
            mLoadView.showLoadingView();
            try {
                adaptDataLoadView();
            } catch (Exception e) {
                logger.e(Log.getStackTraceString(e));
                e.printStackTrace();
            }
        }
        // The response lands in dataCallBack, which handles both success and failure.
        creatorDetailBll.seriesLectureDetail(liveId, dataCallBack);
    }

    /**
     * 设置课程数据
     */
    private void setAllCourseView() {

        rcyTeacherCourse.setHasFixedSize(true);
        // The list sits in a scrolling dialog, so its own nested scrolling is turned off.
        rcyTeacherCourse.setNestedScrollingEnabled(false);
        rcyTeacherCourse.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        RCommonAdapter<PublicLiveCourseTwoEntity> adapter =
                new RCommonAdapter<PublicLiveCourseTwoEntity>(mContext, mPublicLiveCourseTwoEntityLst) {
                    // Reports exposure using the first course of the row's group. It returns early
                    // when the list is empty, when the position is past the end (for example
                    // position 3 with 2 rows), or when the group holds no courses.
                    @Override
                    public void itemBuryShow(int position) {
                        logger.d("itemBuryShow--" + position);
                        if (XesEmptyUtils.isEmpty(mPublicLiveCourseTwoEntityLst)) {
                            return;
                        }
                        if (mPublicLiveCourseTwoEntityLst.size() <= position) {
                            return;
                        }
                        List<PublicLiveCourseEntity> publicLiveCourseEntityLst = mPublicLiveCourseTwoEntityLst.get(position).getPublicLiveCourseEntities();
                        if (XesEmptyUtils.isEmpty(publicLiveCourseEntityLst)) {
                            return;
                        }
                        PublicLiveCourseEntity entity = publicLiveCourseEntityLst.get(0);
                        buryCourseItemShow(entity.getCourseId());
                    }
                };

        // The delegate gets the same list instance, so the rows and the exposure check read the
        // same data.
        adapter.addItemViewDelegate(new PublicSerialListItem(mContext, mPublicLiveCourseTwoEntityLst));
        adapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                logger.d("onItemClick--" + position);
                if (getActivity() != null) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
                PublicLiveSerialListFragment.this.dismissAllowingStateLoss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rcyTeacherCourse.setAdapter(adapter);
    }

    /**
     * 显示错误的请求
     *
     * @param code 错误码
     * @param msg  提示内容
     */
    private void showErrorView(int code, String msg) {
        // Code 1 means an empty result. Because onDataFail passes its status straight through, a
        // failure with status 1 also shows the empty state, while any other code shows msg as a
        // network error.
        nestedScrollView.setVisibility(View.VISIBLE);
        if (code == 1) {
            // 没数据
            mLoadView.setDataIsEmptyTipResource("暂无数据");
            mLoadView.showErrorView(4, 2);
            // The refresh image may not exist in the load view's layout, hence the null check
            // before swapping in the empty-state picture.
            ImageView errorRefreshView = mLoadView.findViewById(R.id.iv_error_center_refresh);
            if (errorRefreshView != null) {
                try {
                    errorRefreshView.setBackground(null);
                    errorRefreshView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_follow_request_empty));
                    adaptDataLoadView();
                } catch (Exception e) {
                    logger.e(Log.getStackTraceString(e));
                    e.printStackTrace();
                }
            }

        } else {
            // 加载错误
            mLoadView.setWebErrorTipResource(msg);
            mLoadView.showErrorView(1, 1);
            // Restyles the retry button with white text, a rounded background and an 88 x 32 dp
            // size.
            Button errorRefreshView = mLoadView.findViewById(R.id.btn_error_refresh);
            errorRefreshView
                    .setTextColor(ContextManager.getContext().getResources().getColor(R.color.white));

            errorRefreshView.setBackground(ContextManager.getContext().getResources()
                    .getDrawable(R.drawable.shape_corners_20dp_solid_eb002a));

            ViewGroup.LayoutParams layoutParams = errorRefreshView.getLayoutParams();

            layoutParams.width = XesDensityUtils.dp2px(88);
            layoutParams.height = XesDensityUtils.dp2px(32);
            ImageView ivError = mLoadView.findViewById(R.id.iv_error_center_refresh);
            if (ivError != null) {
                try {
                    ivError.setBackground(null);
                    ivError.setImageDrawable(ContextManager.getContext().getResources().getDrawable(R.drawable.bg_follow_request_error));
                    // Re-fits the load view now that its content has changed.
                    adaptDataLoadView();
                } catch (Exception e) {
                    logger.e(Log.getStackTraceString(e));
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Shared by every list request; it runs on the business layer's callback and touches views
     * directly.
     */
    private AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {

        @Override
        public void onDataSucess(Object... objData) {
            // Clears the loading state and hides the scroll container before the result is
            // checked.
            mLoadView.hideLoadingView();
            nestedScrollView.setVisibility(View.GONE);
            if (rcyTeacherCourse == null) {
                return;
            }
            if (objData == null || objData.length == 0) {
                nestedScrollView.setVisibility(View.GONE);
                showErrorView(1, "");
            } else {
                nestedScrollView.setVisibility(View.GONE);
                // The first data element is expected to be a PublicLiveSeriesCourse.
                PublicLiveSeriesCourse seriesCourse = (PublicLiveSeriesCourse) objData[0];
                mPublicLiveCourseTwoEntityLst = seriesCourse.getPublicLiveCourseLst();
                if (mPublicLiveCourseTwoEntityLst != null && mPublicLiveCourseTwoEntityLst.size() > 0) {
                    setAllCourseView();
                    // Status is stored before setPublicLiveCourseReserveChange runs, because that
                    // method reads it.
                    status = seriesCourse.getSeriesStatus();
                    scheduleTime = seriesCourse.getScheduleTime();
                    officialAccount = seriesCourse.getOfficialAccount();
                    // For example, five rows give the title "全部直播·共5场".
                    tvTitle.setText("全部直播·共" + mPublicLiveCourseTwoEntityLst.size() + "场");
                    if (rcyTeacherCourse.getVisibility() == View.GONE) {
                        rcyTeacherCourse.setVisibility(View.VISIBLE);
                    }
                    setPublicLiveCourseReserveChange();
                } else {
                    showErrorView(1, "");
                }
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            // Passes the server status and message on unchanged, so status 1 reaches the empty
            // branch.
            showErrorView(errStatus, failMsg);
        }

    };

    @Override
    public void onDestroy() {
        logger.d("onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        logger.d("onDestroy");
        super.onDetach();
    }

    /**
     * 适配刷新按钮的位置
     */
    private void adaptDataLoadView() {
        if (mLoadView != null) {
            // Runs once before the next draw: it removes itself and returns false to skip that
            // frame, so the new size is applied on the following pass.
            mLoadView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Skips the resize when the view or the activity is gone, but the listener is
                    // still removed.
                    if (nestedScrollView != null && rootView != null && getActivity() != null) {
                        int height = nestedScrollView.getHeight();
                        int width = nestedScrollView.getWidth();

                        // Assumes the load view's parent is a RelativeLayout; pins it to the top
                        // and centres it horizontally.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLoadView.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                        logger.i("CreatorIntroduceFragment height=" + height + " width=" + width
                                + " mLoadingView width=" + mLoadView.getWidth() + " mLoadingView height=" + mLoadView.getHeight());


                        int[] locations = new int[2];

                        rootView.getLocationOnScreen(locations);
                        // y is the top edge of the dialog content in screen coordinates.
                        int y = locations[1];

                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                        int screenHeight = displayMetrics.heightPixels; // 屏幕高（像素，如：800px）

                        // Stretches the load view from the dialog's top to the bottom of the
                        // screen. For example, with a 2000 px screen and the root at y = 600, the
                        // view becomes 1400 px tall and as wide as the scroll container.
                        int newHeight = screenHeight - y;

                        layoutParams.height = newHeight;
                        layoutParams.width = width;
                        mLoadView.setLayoutParams(layoutParams);
                    }
                    mLoadView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        logger.d("onDismiss--getActivity()="+getActivity());
        super.onDismiss(dialog);
    }

    /**
     * Implemented by the host to react to row taps and to a successful series reservation.
     */
    public interface OnCallBackListener {
        /**
         * item 的点击事件
         *
         * @param position
         */
        void onItemClick(int position);

        /**
         * 预约按钮
         */
        void onOrderSuccess(String mScheduleTime, String officialAccount);
    }

    /**
     * Set this before the user can tap, because events are dropped while no listener is set.
     */
    public void setOnCallBackListener(OnCallBackListener listener) {
        mOnItemClickListener = listener;
    }

    /*
    ** 预约点击点击
    */
    void buryClickReserve(String type ) {
        XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.publiclive_click_15_41_001), liveId,"",type);
    }

    /*
    ** 具体条目曝光
    */
    void buryCourseItemShow(String courseId ) {
        XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.publiclive_show_15_41_002), liveId,courseId,"","");
    }

    /**
     * This hook and the two after it only forward lifecycle and visibility changes to the Sensors
     * analytics helper after the normal super call.
     */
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
}
