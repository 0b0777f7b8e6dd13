/*
 * Shows one lecture series fetched by its id: a title with a drawn badge, the schedule time, a
 * participant count, up to three avatars, a list of the series' lectures and a button that
 * reserves them all. onCreate binds the views, initData reads the launch extras, and
 * getSeriesDetail requests the series; its success callback copies the response into fields, then
 * calls fillData, setEnrollView and setAllCourseView. The status field is shared state: it picks
 * the button style, the count suffix and the value returned to the caller on leaving. A successful
 * reservation sets status to 2 and marks the list entries reserved. Analytics calls run on page
 * visibility, clicks and shares.
 */
package com.evrirex.parentsmeeting.modules.publiclive.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.image.configfile.TextGradientDrawable;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.utils.InterceptFastClickSingleton;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.parentsmeeting.modules.publiclive.activity.item.PublicDetailEnrollItem;
import com.evrirex.parentsmeeting.modules.publiclive.activity.item.PublicSerialListItem;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.publiclive.business.PublicLiveCourseDetailBll;
import com.evrirex.parentsmeeting.modules.publiclive.dialog.LiveCourseReserveDialog;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseTwoEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveSeriesCourse;
import com.evrirex.parentsmeeting.modules.publiclive.event.PublicLiveCourseEvent;
import com.evrirex.parentsmeeting.modules.publiclive.widget.PublicTitleBar;
import com.evrirex.parentsmeeting.publiclive.R;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.widget.CenterAlignImageSpan;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Reachable through the router path or through the intentTo overloads. All three overloads start
 * this screen with startActivityForResult and request code 200.
 */
@Route(path = "/publiclive/lectureSeriesDetail")
public class PublicLiveSeriesReserveActivity extends XesActivity {
    String TAG = "PublicLiveSeriesReserve";
    /**
     * Launch source read from the intent extra "from" (default 0), passed on unchanged when a
     * lecture row opens PublicLiveDetailActivity.
     */
    int from;
    /**
     * Starts as the intent extra "status" (default 0) and is replaced by the server's series
     * status once the detail loads. It becomes 2 after a successful reservation, is written to the
     * saved instance state, and is sent back in the result intent.
     */
    private int status;
    private PublicTitleBar mTitleView;
    private PublicLiveCourseDetailBll mPublicLiveCourseBll;

    private DataLoadView mLoadView;

    private Button btCourseStatus;
    private ImageView ivDetailIcon;
    private TextView tvDetailTime;
    private TextView tvRecentTip;

    /**
     * 课程列表
     */
    private List<PublicLiveCourseTwoEntity> mPublicLiveCourseTwoEntityLst;

    /**
     * Series id taken from the launch intent; it keys the detail request, the reservation request,
     * every analytics call and the result intent.
     */
    private String liveId;
    private String scheduleTime;
    /**
     * Count shown in the header; fillData hides the count row when it is zero or negative.
     */
    private int liveNum;
    private String reservationNum;
    /**
     * Shown by the confirmation dialog after a successful reservation, together with scheduleTime.
     */
    private String officialAccount;


    /**
     * Share fields stay null until the detail request succeeds; showShare falls back when they are
     * empty.
     */
    private String shareImg;
    private String shareUrl;
    private RecyclerView rvEnrollNum;
    private String courseName;
    private RecyclerView rvAllCourse;
    private TextView tvCourseName;
    private TextView tvAllCourseTitle;
    private NestedScrollView mScrollView;
    private TextView tvInstructions;
    private TextView tvInstructionsTitle;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        setContentView(R.layout.activity_public_live_series_reserve);
        super.onCreate(saveInstanceState);
        // Registration is paired with the unregister call in onDestroy, so the bus does not keep a
        // reference to a destroyed screen.
        EventBus.getDefault().register(this);
        initView();
        initData(saveInstanceState);
    }

    public void initView() {
        ivDetailIcon = (ImageView) findViewById(R.id.iv_public_livecourse_detail_icon);
        btCourseStatus = (Button) findViewById(R.id.bt_public_livecourse_detail_subscribe);
        tvDetailTime = (TextView) findViewById(R.id.tv_public_livecourse_detail_time);
        tvRecentTip = (TextView) findViewById(R.id.tv_item_public_livecourse_recent_tip);
        mTitleView = (PublicTitleBar) findViewById(R.id.view_title_bar);
        mScrollView = findViewById(R.id.sv_public_live_detail);

        rvEnrollNum = (RecyclerView) findViewById(R.id.rv_public_detail_enroll_logo);
        rvAllCourse = (RecyclerView) findViewById(R.id.rv_public_live_list);
        tvCourseName = (TextView) findViewById(R.id.tv_public_livecourse_detail_course_name);
        tvAllCourseTitle = (TextView) findViewById(R.id.tv_serial_live_numbers);

        mTitleView.setTitleText("系列课程详情");

        mLoadView = (DataLoadView) findViewById(R.id.public_live_loadingView);
        mLoadView.setShowLoadingBackground(false);
        // Tapping the load view after an error repeats the whole detail request.
        mLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View v) {
                getSeriesDetail();
            }
        });
        XesBarUtils.setLightStatusBar(this, true);
        initScrollView();
    }

    private void initScrollView() {
        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Loger.d(TAG, "onScrollChange-scrollY=" + scrollY + "----oldScrollY=" + oldScrollY);
                // Forwards the vertical scroll offset so the title bar can change its look with
                // position.
                mTitleView.onScroll(scrollY);
            }
        });

    }

    public void initData(Bundle saveInstanceState) {
        mPublicLiveCourseBll = new PublicLiveCourseDetailBll(this);
        Intent intent = this.getIntent();
        from = intent.getIntExtra("from", 0);
        liveId = intent.getStringExtra("liveId");
        // Only these three extras are read here, and the status read now is overwritten when the
        // server answers.
        status = intent.getIntExtra("status", 0);

        getSeriesDetail();
    }

    /**
     * 系列课程详情
     */
    private void getSeriesDetail() {
        // The loading view stays up until the callback reports success or failure.
        mLoadView.showLoadingView();
        mPublicLiveCourseBll.seriesLectureDetail(liveId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objArr) {
                mLoadView.hideLoadingView();
                mScrollView.setVisibility(View.VISIBLE);
                // The callback's first argument is cast to the series model. When it is null the
                // method returns after hiding the loader and showing the scroll view, so the page
                // appears with its fields unfilled.
                PublicLiveSeriesCourse mPublicLiveCourse = (PublicLiveSeriesCourse) objArr[0];
                if (mPublicLiveCourse == null) {
                    return;
                }
                mPublicLiveCourseTwoEntityLst = mPublicLiveCourse.getPublicLiveCourseLst();
                shareImg = mPublicLiveCourse.getShareImg();
                shareUrl = mPublicLiveCourse.getShareUrl();
                courseName = mPublicLiveCourse.getName();
                // The server's series status replaces the launch value before fillData reads it to
                // style the button.
                status = mPublicLiveCourse.getSeriesStatus();
                scheduleTime = mPublicLiveCourse.getScheduleTime();
                liveNum = mPublicLiveCourse.getLiveNum();
                officialAccount = mPublicLiveCourse.getOfficialAccount();

                // fillData runs before the avatar and lecture lists are filled, and reads status,
                // which was set just above.
                PublicLiveSeriesReserveActivity.this.fillData(courseName, scheduleTime, liveNum);
                List<String> userImgUrls = mPublicLiveCourse.getUserImgList();

                //填充报名列表
                if (XesEmptyUtils.isNotEmpty(userImgUrls)) {
                    setEnrollView(userImgUrls);
                }

                //填充大图
                ImageLoader.with(mContext).
                        load(mPublicLiveCourse.getImageUrl()).into(ivDetailIcon);

                //填充所有系列课程
                if (XesEmptyUtils.isNotEmpty(mPublicLiveCourseTwoEntityLst)) {
                    setAllCourseView();
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                // The base handling runs first, then the load view switches to the empty or
                // network error state.
                showErrorView(errStatus, failMsg);
            }
        });
    }

    private void setAllCourseView() {
        // Nested scrolling is turned off so the lecture list scrolls with the outer
        // NestedScrollView instead of on its own.
        rvAllCourse.setHasFixedSize(true);
        rvAllCourse.setNestedScrollingEnabled(false);
        rvAllCourse.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        RCommonAdapter<PublicLiveCourseTwoEntity> adapter = new RCommonAdapter<PublicLiveCourseTwoEntity>(this, mPublicLiveCourseTwoEntityLst) {
            @Override
            public void itemBuryShow(int pos) {
                logger.d("itemBuryShow--" + pos);
                // Skips the exposure event when the list is empty or pos is outside it, e.g. pos 5
                // with 5 rows.
                if (XesEmptyUtils.isEmpty(mPublicLiveCourseTwoEntityLst) || !(mPublicLiveCourseTwoEntityLst.size() > pos)) {
                    return;
                }
                PublicLiveCourseTwoEntity publicLiveCourse2E = mPublicLiveCourseTwoEntityLst.get(pos);
                List<PublicLiveCourseEntity> entities = publicLiveCourse2E.getPublicLiveCourseEntities();

                if (XesEmptyUtils.isEmpty(entities)) {
                    return;
                }

                // Each row stands for the first entity of its group, for the exposure event and
                // for the click as well.
                PublicLiveCourseEntity entity = entities.get(0);
                buryCourseItemShow(entity.getCourseId());
            }

        };
        adapter.addItemViewDelegate(new PublicSerialListItem(this, mPublicLiveCourseTwoEntityLst));
        adapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Taps that arrive too soon after the previous one are dropped, which avoids
                // opening the detail page twice.
                if (InterceptFastClickSingleton.getInstance().isFastClick()) {
                    return;
                }
                logger.d("onItemClick--" + position);
                PublicLiveCourseTwoEntity publicLiveCourse2E = mPublicLiveCourseTwoEntityLst.get(position);
                List<PublicLiveCourseEntity> entities = publicLiveCourse2E.getPublicLiveCourseEntities();
                if (XesEmptyUtils.isEmpty(entities)) {
                    return;
                }
                PublicLiveCourseEntity entity = entities.get(0);
                // 跳转到直播详情页
                entity.setSeriesId(liveId);
                entity.setIsBelongToSeries("1");
                PublicLiveDetailActivity.intentTo((Activity) mContext, null, from, entity);

                // The second argument is true only when the lecture entity's status equals 2.
                buryCourseItemClick(entity.getCourseId(), entity.getStatus() == 2);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        rvAllCourse.setAdapter(adapter);

        // Shows the number of rows, e.g. 5 rows gives "全部直播·共5场".
        tvAllCourseTitle.setText("全部直播·共" + mPublicLiveCourseTwoEntityLst.size() + "场");
    }

    private void showErrorView(int errorStatus, String failMsg) {
        // Status 1 means the request returned nothing, so the empty state is shown. Any other
        // value is treated as a network failure and failMsg becomes the tip text.
        if (errorStatus == 1) {
            //空白失败回调
            mLoadView.setDataIsEmptyTipResource("暂无数据");
            mLoadView.showErrorView(4, 2);
            ImageView ivErrorRefresh = (ImageView) mLoadView.findViewById(R.id.iv_error_center_refresh);
            // The refresh image may be absent from the load view's layout, so its replacement is
            // guarded and any resource exception is only logged.
            if (ivErrorRefresh != null) {
                try {
                    ivErrorRefresh.setBackground(null);
                    ivErrorRefresh.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_follow_request_empty));
                } catch (Exception e) {
                    logger.e(Log.getStackTraceString(e));
                    e.printStackTrace();
                }
            }
        } else {
            //网络失败回调
            mLoadView.setWebErrorTipResource(failMsg);
            mLoadView.showErrorView(1, 1);
            Button btnErrorRefresh = (Button) mLoadView.findViewById(R.id.btn_error_refresh);
            // Restyles the retry button: white text, a rounded background and a size of 88 by 32
            // dp, converted to pixels.
            btnErrorRefresh.setTextColor(mContext.getResources().getColor(R.color.white));
            btnErrorRefresh.setBackground(mContext.getResources().getDrawable(R.drawable.shape_corners_20dp_solid_eb002a));
            ViewGroup.LayoutParams params = btnErrorRefresh.getLayoutParams();
            params.width = XesDensityUtils.dp2px(88);
            params.height = XesDensityUtils.dp2px(32);
            ImageView ivErrorRefresh = (ImageView) mLoadView.findViewById(R.id.iv_error_center_refresh);
            if (ivErrorRefresh != null) {
                try {
                    ivErrorRefresh.setBackground(null);
                    ivErrorRefresh.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_follow_request_error));
                } catch (Exception e) {
                    logger.e(Log.getStackTraceString(e));
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Builds the header from the loaded values. It also installs the title bar handlers, shows the
     * count, and sets up the reserve button and its click handling according to status.
     */
    void fillData(String courseName, String tillTime, int liveNum) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int bColor = getResources().getColor(R.color.COLOR_E02727);
        Drawable drawablSeq = createLineDrawable("系列", bColor, bColor);
        CenterAlignImageSpan imageSpanSeq = new CenterAlignImageSpan(drawablSeq);
        // The string has three characters. The image span covers indices 0 and 1, so those two
        // characters are drawn as the "系列" badge, and the trailing space separates the badge from
        // the course name.
        SpannableString ssin = new SpannableString("xk ");
        ssin.setSpan(imageSpanSeq, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(ssin);

        if (!TextUtils.isEmpty(courseName)) {
            SpannableString sbCourseName = new SpannableString(courseName);
            sb.append(sbCourseName);
        }
        tvCourseName.setText(sb);

        SpannableString liveNumString = null;

        // The left title action returns result code 101 with status and liveId, like
        // onBackPressed, but without its status 4 exception. The right action opens sharing.
        mTitleView.setChildClickListener(new PublicTitleBar.PublicTitleClickListener() {
            @Override
            public void onLeftClickListener(View v) {
                Intent intent = new Intent();
                PublicLiveSeriesReserveActivity.this.setResult(101, intent);
                intent.putExtra("status", status);
                intent.putExtra("liveId", liveId);
                PublicLiveSeriesReserveActivity.this.finish();
            }

            @Override
            public void onRightClickListener(View v) {
                showShare();
            }
        });
        //无人数时不展示
        if (liveNum <= 0) {
            findViewById(R.id.rl_public_enroll_number).setVisibility(View.GONE);
        } else {
            String suffix = "人已预约";
            // Status 4 or 5 changes the suffix to a watched count; every other status shows a
            // reserved count.
            if (status == 5 ||
                    status == 4) {
                suffix = "人看过";
            }
            long l = (long) liveNum;
            String aLong;
            try {
                aLong = XesConvertUtils.numberFormat(l);
                String text = aLong + suffix;
                liveNumString = new SpannableString(text);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getColor(R.color.COLOR_E02727));
                // The red span runs from 0 to the formatted number's length plus one. For a number
                // three characters long it covers indices 0 to 3, which is the number and the
                // first character of the suffix.
                liveNumString.setSpan(foregroundColorSpan, 0, aLong.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvRecentTip.setText(liveNumString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 时间
        tvDetailTime.setText(tillTime);
        // Only status 1 (reserve all) and status 2 (already reserved) show the button; any other
        // status hides it and leaves its text empty.
        btCourseStatus.setVisibility(View.VISIBLE);
        String buttonText = "";
        if (status == 1) {
            btCourseStatus.setBackgroundResource(R.drawable.shape_publiclive_live_detail_btn);
            btCourseStatus.setTextColor(mContext.getResources().getColor(R.color.white));
            buttonText = "预约全部";
            buryShowSubmit();
        } else if (status == 2) {
            btCourseStatus.setBackgroundResource(R.drawable.shape_publiclivedetail_reserved_bg);
            btCourseStatus.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
            buttonText = "已预约全部";
            buryShowSubmit();
        } else {
            btCourseStatus.setVisibility(View.GONE);
        }
        btCourseStatus.setText(buttonText);
        btCourseStatus.setOnClickListener(new LoginClickListener(AppConfig.START_LOGIN_REG) {
            @Override
            public void onLoginClick(View v) {
                // 预约
                if (status == 1) {

                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.publiclive_1011004), liveId);

                    // The result model comes back as the callback's first argument and goes to the
                    // same handler an event would use. No failure override is given here, so
                    // failures get only the base callback handling.
                    mPublicLiveCourseBll.publicLiveSeriesCourseReserve(liveId, new AbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objArr) {
                            PublicLiveCourseEvent.OnPublicLiveCourseReserveResultEvent event = (PublicLiveCourseEvent.OnPublicLiveCourseReserveResultEvent) objArr[0];
                            onPublicLiveCourseReserveResultEvent(event);
                        }
                    });
                }
            }
        });
    }


    /**
     * 填充报名列表
     *
     * @param userImgUrls
     */
    private void setEnrollView(List<String> userImgUrls) {
        rvEnrollNum.setHasFixedSize(true);
        rvEnrollNum.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

        // Only the first three avatars are shown; subList gives a view over the first three
        // entries of the server list.
        if (userImgUrls.size() > 3) {
            userImgUrls = userImgUrls.subList(0, 3);
        }

        RCommonAdapter<String> adapter = new RCommonAdapter<>(this, userImgUrls);
        adapter.addItemViewDelegate(new PublicDetailEnrollItem(this));
        rvEnrollNum.setAdapter(adapter);
    }

    /**
     * Reads a stored preference value for analytics and returns an empty string when the storage
     * object is missing.
     */
    private String getUserGradeId() {
        if (mShareDataManager != null) {
            return mShareDataManager.getString("course_select_grade_sift_select_name", "", 1);
        }
        return "";
    }

    /**
     * Status 5 hides the button. Statuses 1, 3 and 4 use the filled style with white text, 2 uses
     * the grey reserved style, and any other value leaves it visible with its current style.
     */
    private void setCourseStatusStyle(int status) {
        if (status == 5) {
            btCourseStatus.setVisibility(View.GONE);
        } else {
            btCourseStatus.setVisibility(View.VISIBLE);
            if (status == 4) {
                btCourseStatus.setBackgroundResource(R.drawable.shape_publiclive_live_detail_btn);
                btCourseStatus.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if (status == 3) {
                btCourseStatus.setBackgroundResource(R.drawable.shape_publiclive_live_detail_btn);
                btCourseStatus.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if (status == 2) {
                // 已预约
                btCourseStatus.setBackgroundResource(R.drawable.shape_publiclivedetail_reserved_bg);
                btCourseStatus.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
            } else if (status == 1) {
                // 待开始（预约）
                btCourseStatus.setBackgroundResource(R.drawable.shape_publiclive_live_detail_btn);
                btCourseStatus.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * A result of 1 means success and is reported to analytics as "1"; anything else is reported
     * as "0" and the event's data is shown as a toast.
     */
    public void onPublicLiveCourseReserveResultEvent(PublicLiveCourseEvent.OnPublicLiveCourseReserveResultEvent onPublicLiveCourseReserveResultEvent) {
        int result = onPublicLiveCourseReserveResultEvent.getResult();
        buryClickReserve(result == 1 ? "1" : "0");
        // 预约提示
        if (result == 1) {
            onPublicLiveCourseReserveResultEvent.getEntity().getLiveCourseEntities();
            // This sets the status to 2 and a label from the status-name lookup. The next line
            // then replaces that label with the "reserve all done" text, while the style set here
            // stays.
            setPublicLiveCourseReserveChange(onPublicLiveCourseReserveResultEvent.getData());
            status = 2;
            btCourseStatus.setText("已预约全部");
            btCourseStatus.setBackgroundResource(R.drawable.shape_publiclivedetail_reserved_bg);
            btCourseStatus.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
            // The confirmation dialog shows the schedule time and official account from the loaded
            // detail, and a tap outside it closes it.
            LiveCourseReserveDialog reserveDialog = new LiveCourseReserveDialog(this, mBaseApplication, false);
            reserveDialog.setInfo(scheduleTime, officialAccount);
            reserveDialog.getAlertDialog().setCanceledOnTouchOutside(true);
            reserveDialog.showDialog();
            // Updates the lecture entities in memory so later clicks and row bindings see them as
            // reserved.
            markAllLiveReserved();
        } else {
            String errorTip = onPublicLiveCourseReserveResultEvent.getData();
            XesToastUtils.showToast(errorTip);
        }
    }

    /**
     * Mark All Live reserved.
     */
    private void markAllLiveReserved() {
        if (XesEmptyUtils.isEmpty(mPublicLiveCourseTwoEntityLst)) {
            return;
        }
        int size = mPublicLiveCourseTwoEntityLst.size();
        for (int i = 0; i < size; i++) {
            PublicLiveCourseTwoEntity liveCourseTwoEntity = mPublicLiveCourseTwoEntityLst.get(i);
            // Rows that are null or have no entities are skipped, and only the first entity of
            // each row is checked.
            if (liveCourseTwoEntity != null && !XesEmptyUtils.isEmpty(liveCourseTwoEntity.getPublicLiveCourseEntities())) {
                PublicLiveCourseEntity liveCourseEntity = liveCourseTwoEntity.getPublicLiveCourseEntities().get(0);
                // Only lectures in status 1 move to 2; lectures in any other status keep their
                // status.
                if (liveCourseEntity.getStatus() == 1) {
                    liveCourseEntity.setStatus(2);
                }
            }
        }

    }

    /**
     * The argument is not read. The button label comes from the status name lookup.
     */
    public void setPublicLiveCourseReserveChange(String eventResultTip) {
        status = 2;
        String statusName = PublicLiveCourseEntity.getStatusName(status);
        // When the lookup gives blank text, the number is used as the label, e.g. "2".
        if (XesStringUtils.isSpace(statusName)) {
            statusName = "" + status;
        }
        btCourseStatus.setText(statusName);
        setCourseStatusStyle(status);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the current status in the saved state.
        outState.putInt("status", status);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Status 4 uses the default back handling. Every other status returns result code 101 with
        // the current status and liveId, so the caller can update its copy.
        if (status == 4) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent();
            PublicLiveSeriesReserveActivity.this.setResult(101, intent);
            intent.putExtra("status", status);
            intent.putExtra("liveId", liveId);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static void intentTo(Activity activity, Fragment fragment, int from, String courseName, String smimag, String scheduleTime, int status, String liveCourseId, String teacherId, String teacherHeadUrl, String teacherName, String instructions, String activeUrl, int liveNum, String reservationNum, String officialAccount, int liveRoomType) {
        Intent intent = new Intent(activity, PublicLiveSeriesReserveActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("courseName", courseName);
        intent.putExtra("imageUrl", smimag);
        intent.putExtra("scheduleTime", scheduleTime);
        intent.putExtra("status", status);
        intent.putExtra("liveId", liveCourseId);
        intent.putExtra("teacherId", teacherId);
        intent.putExtra("teacherImg", teacherHeadUrl);
        intent.putExtra("teacherName", teacherName);
        intent.putExtra("instructions", instructions);
        intent.putExtra("activeUrl", activeUrl);
        intent.putExtra("liveNum", liveNum);
        intent.putExtra("reservationNum", reservationNum);
        intent.putExtra("officialAccount", officialAccount);
        intent.putExtra("liveRoomType", liveRoomType);
        activity.startActivityForResult(intent, 200);
    }

    /**
     * Copies the entity's fields into extras; when the list row opens this screen, the extra
     * "teacherName" is filled from getTeacherId.
     */
    public static void intentTo(Activity activity, Fragment fragment, int from, PublicLiveCourseEntity entity) {
        Intent intent = new Intent(activity, PublicLiveSeriesReserveActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("courseName", entity.getCourseName());
        intent.putExtra("imageUrl", entity.getBigImageUrl());
        intent.putExtra("scheduleTime", entity.getScheduleTime());
        intent.putExtra("status", entity.getStatus());
        intent.putExtra("liveId", entity.getCourseId());
        intent.putExtra("teacherId", entity.getTeacherId());
        intent.putExtra("teacherImg", entity.getTeacherHeadUrl());
        intent.putExtra("teacherName", entity.getTeacherId());
        intent.putExtra("instructions", entity.getInstructions());
        intent.putExtra("activeUrl", entity.getActiveUrl());
        intent.putExtra("liveNum", entity.getLiveNum());
        intent.putExtra("reservationNum", entity.getReservationNum());
        intent.putExtra("officialAccount", entity.getOfficialAccount());
        intent.putExtra("liveRoomType", entity.getLiveRoomType());
        activity.startActivityForResult(intent, 200);
    }

    /**
     * Shortest launch form: it passes only the source and the series id, which are the extras
     * initData needs.
     */
    public static void intentTo(Activity activity, int from, String liveCourseId) {
        Intent intent = new Intent(activity, PublicLiveSeriesReserveActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("liveId", liveCourseId);
        activity.startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results are ignored. For request code 100, result codes 100 to 104 show the
        // returned "msg" extra as a toast.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 100: {
                    switch (resultCode) {
                        case 100:
                        case 101:
                        case 102:
                        case 103:
                        case 104:
                            XesToastUtils.showToast(data.getStringExtra("msg"));
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end events follow onResume and onPause, so each visible period is logged
        // as one pair.
        buryPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        buryPageEnd();
    }

    public void showShare() {
        // courseName is set only by a successful detail load, so sharing before that shows a toast
        // asking the user to wait.
        if (!TextUtils.isEmpty(courseName)) {
            buryClickShare();
            buryShowShare();
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.setTitle(courseName);
            // An empty share url falls back to the configured touch host, and the icon is set only
            // when a share image exists.
            if (TextUtils.isEmpty(shareUrl)) {
                shareEntity.setUrl(AppConfig.HOST_TOUCH);
            } else {
                shareEntity.setUrl(shareUrl);
            }
            if (!TextUtils.isEmpty(shareImg)) {
                shareEntity.setIconUrl(shareImg);
            }

            shareEntity.setShareScene(31);
            // The description is the schedule time when one is known, otherwise text from the SDK
            // info.
            if (!TextUtils.isEmpty(scheduleTime)) {
                shareEntity.setDescription("直播时间：" + scheduleTime);
            } else {
                shareEntity.setDescription(AppSDkInfo.getSogLen());
            }
            shareEntity.setTip("讲座分享");
            shareEntity.setShareType(1);
            shareEntity.setAgentKey("publicLive");
            shareEntity.setBusinessId(4);

            // Success and failure both log the chosen channel type with the outcome; cancel logs
            // nothing.
            XesShare.openXesShare(this, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), new XesShareListener() {

                @Override
                public void onSuccess(int type) {
                    buryClickShareType(type,true);

                }

                @Override
                public void onFailed(int type) {
                    buryClickShareType(type,false);
                }

                @Override
                public void onCancel(int type) {
                }
            });
        } else {
            XesToastUtils.showToast("课程信息还未加载完成，请稍后分享！");
        }
    }

    /**
     * Uses the same argument list as buryPageEnd so the start and end events match; the literal
     * "5" is passed unchanged.
     */
    void buryPageStart() {
        BuryUtil.pageStartBury(R.string.publiclive_pv_019, getUserGradeId(), liveId, "", scheduleTime, liveNum, "5", "", "","","","","");
    }

    void buryPageEnd() {
        BuryUtil.pageEndBury(R.string.publiclive_pv_019, getUserGradeId(), liveId, "", scheduleTime, liveNum, "5", "", "","","","","");
    }

    /**
     * 点击系列, 点击时触发;
     */
    void buryClickSeries() {
        BuryUtil.click(R.string.publiclive_click_02_14_003, liveId, liveId, reservationNum, status, "5");
    }

    /**
     * Logged each time fillData shows the button with status 1 or 2.
     */
    void buryShowSubmit() {
        XrsBury.showBury(getResources().getString(R.string.publiclive_show_15_41_001), liveId, "");
    }

    void buryCourseItemShow(String courseId) {
        XrsBury.showBury(getResources().getString(R.string.publiclive_show_15_41_002), liveId, courseId, "", "");
    }

    /**
     * The flag comes from the caller, which passes whether the lecture's status equals 2.
     */
    void buryCourseItemClick(String courseId, boolean isBelongToSeries) {
        XrsBury.clickBury(getResources().getString(R.string.publiclive_click_15_41_002), liveId, courseId, "", isBelongToSeries);
    }

    void buryClickReserve(String isSuccess) {
        XrsBury.clickBury(getResources().getString(R.string.publiclive_click_15_41_001), liveId, "", isSuccess);
    }

    void buryClickShare() {
        XrsBury.clickBury(getResources().getString(R.string.publiclive_click_15_41_003), liveId, "", "");
    }

    void buryShowShare() {
        XrsBury.showBury(getResources().getString(R.string.publiclive_show_15_41_004), liveId, "");
    }

    void buryClickShareType(int type,boolean isSuccess) {
        XrsBury.clickBury(getResources().getString(R.string.publiclive_click_15_41_004), liveId, "", isSuccess,type);
    }

    /**
     * 生成一个带文字和描边的drawable
     *
     * @param strText     文字
     * @param strokeColor 描边颜色
     * @param color       文字颜色
     * @return 文字为空时返回 null
     */
    public Drawable createLineDrawable(String strText, int strokeColor, int color) {
        // An empty text returns null, and the span built from it then has no drawable.
        Drawable drawable = null;
        if (!TextUtils.isEmpty(strText)) {
            TextGradientDrawable textDrawable = new TextGradientDrawable();
            textDrawable.setShape(TextGradientDrawable.RECTANGLE);
            textDrawable.setColor(Color.WHITE);
            // The corner radius 4 and stroke width 2 are passed as raw numbers, not through dp2px,
            // unlike the size and text size.
            int radius = 4;
            textDrawable.setCornerRadius(radius);
            textDrawable.setStroke(2, strokeColor);
            int height = XesDensityUtils.dp2px(14);
            // Width grows with the text length: "系列" has two characters, so the badge is 28 dp
            // wide and 14 dp high once converted to pixels.
            int width = XesDensityUtils.dp2px(14) * strText.length();
            // 设置尺寸
            textDrawable.setSize(width, height);
            textDrawable.setDrawText(strText);
            textDrawable.setDrawTextColor(color);
            textDrawable.setDrawTextSize(XesDensityUtils.dp2px(12));
            // The bounds are set to the intrinsic size because a drawable with empty bounds draws
            // at zero size inside a text span.
            textDrawable.setBounds(0, 0, textDrawable.getIntrinsicWidth(), textDrawable.getIntrinsicHeight());
            drawable = textDrawable;
        }
        return drawable;
    }
}
