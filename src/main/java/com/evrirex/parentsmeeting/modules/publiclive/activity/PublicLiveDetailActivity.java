/*
 * Shows the detail page of one public live lecture and runs what the user can do from it: reserve
 * it, enter the live room, or open the playback. Course data comes either from Intent extras
 * written by the intentTo launchers or, when from equals TYPE_LECTURE, from
 * PublicLiveCourseDetailBll. In both cases it is copied into the activity's fields and drawn by
 * fillData. Those fields are shared state: the bottom button, the share sheet, the play launchers
 * and the XrsBury report methods read them later, so any switch of course must overwrite them
 * first, as updateSerialUI does. A lecture in a series also loads a horizontal course strip and a
 * bottom-sheet list, and either one can switch the page to another lecture in place. Creator info
 * and follow state come from a second request and are then kept in step with FollowEvent posts
 * delivered through EventBus.
 */
package com.evrirex.parentsmeeting.modules.publiclive.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.image.configfile.TextGradientDrawable;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.Module;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.parentsmeeting.modules.publiclive.activity.item.PublicDetailEnrollItem;
import com.evrirex.parentsmeeting.modules.publiclive.activity.item.PublicDetailSerialItem;
import com.evrirex.parentsmeeting.modules.publiclive.business.PublicLiveCourseDetailBll;
import com.evrirex.parentsmeeting.modules.publiclive.dialog.LiveCourseReserveDialog;
import com.evrirex.parentsmeeting.modules.publiclive.dialog.PublicLiveCourseReserveDialog;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseTwoEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveGrayEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveSeriesCourse;
import com.evrirex.parentsmeeting.modules.publiclive.event.PublicLiveCourseEvent;
import com.evrirex.parentsmeeting.modules.publiclive.fragment.PublicLiveSerialListFragment;
import com.evrirex.parentsmeeting.modules.publiclive.utils.CenterLayoutManager;
import com.evrirex.parentsmeeting.modules.publiclive.utils.FollowProvider;
import com.evrirex.parentsmeeting.modules.publiclive.widget.PublicTitleBar;
import com.evrirex.parentsmeeting.publiclive.R;
import com.evrirex.parentsmeeting.share.business.advert.AdvertSourceUtils;
import com.evrirex.parentsmeeting.share.business.biglive.entity.NoticePreLoadLiveVideoEntity;
import com.evrirex.parentsmeeting.share.business.follow.FollowEvent;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.widget.CenterAlignImageSpan;
import com.evrirex.ui.widget.button.follow.FollowButton;
import com.evrirex.ui.widget.button.follow.FollowClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The base activity supplies mContext, mBaseApplication, mShareDataManager and logger, which are
 * used below without being declared here; initUIData and initUi both return null in this class.
 */
public class PublicLiveDetailActivity extends XrsBaseFragmentActivity {

    public static final int ACTIVITY_FROM_2 = 2;
    public static final int ACTIVITY_FROM_3 = 3;
    public static final int ACTIVITY_FROM_4 = 4;

    private TextView tv_public_livecourse_detail_course_name;
    private ImageView ivDetailIcon;
    private Button btCourseStatus;
    private TextView tvDetailTime;
    private RecyclerView rvEnrollNum;
    private TextView tvInstructions;

    private TextView tvCreatorName;
    private ImageView ivCreatorLogo;
    private TextView tvCourseHint;

    private RelativeLayout rvSerialLayout;
    private RecyclerView rvAllCourse;
    private TextView tvAllCourseTitle;

    private ScrollView mScrollView;

    /**
     * Course state code that drives the bottom button and the auto-jump. 1 offers a reservation, 2
     * is set after a successful reservation, 3 enters the live room, and 4 opens the playback when
     * isExistPlayback is "1". States 4 and 5 show a viewed count instead of a reserved count.
     * onSaveInstanceState saves this value.
     */
    private int status;
    private String courseName;
    private String topCover;
    private String scheduleTime;
    private String instructions;
    /**
     * String flag. Only "1" allows the playback; "0", null or empty leave an ended course with a
     * grey, inert button.
     */
    private String isExistPlayback;
    /**
     * "1" together with a non-empty seriesId makes fillData tag the title as a series and load the
     * series strip.
     */
    private String isBelongToSeries;
    private String seriesId;
    /**
     * Kept as a string and parsed with Integer.parseInt wherever it is shown, so a non-numeric
     * value hides the enroll row instead of crashing.
     */
    private String reservationNum;
    private int visitNum;

    private String teacherId;
    private String teacherName;
    private String teacherImg;
    /**
     * Empty or "0" means the lecture has no creator account: the teacher name and avatar are shown
     * instead, the follow button stays invisible, and onTeacherClick does nothing.
     */
    private String creatorId;

    private String officialAccount;
    private String liveId;
    private String shareUrl;
    private String shareImg;
    /**
     * Filled only by the intentTo overload that takes a position; otherwise null. The click
     * reports pass it along as is.
     */
    private String position;
    /**
     * -1 is what remains when neither the extras nor the response supply a room type; it is copied
     * into the JSON that starts the live or playback module.
     */
    private int liveRoomType = -1;
    /**
     * true means a live or playback entry needs a signed-in user. A source value of 1 maps to
     * true, and any other value maps to false.
     */
    private boolean isNeedLogin;
    private TextView tvLearnMore;
    PublicLiveGrayEntity mPublicLiveGrayEntity = new PublicLiveGrayEntity();
    DataLoadEntity dataLoadEntity;
    private PopupWindow mWindow;
    /**
     * 讲座直播
     */
    public static final int TYPE_LECTURE = 3;
    private PublicTitleBar mTitleView;
    private TextView tvFollows;
    private FollowButton mFollowButton;

    String TAG = "PublicLiveDetailActivity";
    String eventid = "lecture_cat_report";
    String appID = "YOUR_APP_ID";

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    /**
     * The layout is set before super.onCreate, and the views are bound after it in initView.
     * initView relies on that layout being in place for its findViewById calls.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_public_live_detail);
        super.onCreate(savedInstanceState);
        // Registration lets updateCreatorStatus receive FollowEvent posts. It is undone in
        // onDestroy, so the finished activity stays off the bus.
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * Binds every view field once. The fill methods below assume these references are non-null, so
     * initView must run before any data is shown.
     */
    @Override
    public void initView() {
        tv_public_livecourse_detail_course_name = findViewById(R.id.tv_public_livecourse_detail_course_name);
        ivDetailIcon = findViewById(R.id.iv_public_livecourse_detail_icon);
        btCourseStatus = findViewById(R.id.bt_public_livecourse_detail_subscribe);
        tvDetailTime = findViewById(R.id.tv_public_livecourse_detail_time);
        rvEnrollNum = findViewById(R.id.rv_public_detail_enroll_logo);
        tvInstructions = findViewById(R.id.tv_public_livecourse_detail_instructions);

        tvFollows = findViewById(R.id.tv_public_creator_follows);
        tvCreatorName = findViewById(R.id.tv_item_public_livecourse_recent_course_teacher);
        ivCreatorLogo = findViewById(R.id.civ_item_public_livecourse_recent_course_teacher);
        tvCourseHint = findViewById(R.id.tv_item_public_livecourse_recent_course_series);
        mTitleView = findViewById(R.id.view_title_bar);
        mScrollView = findViewById(R.id.sv_public_live_detail);
        mFollowButton = findViewById(R.id.fb_public_creator_follow);
        tvRecentTip = findViewById(R.id.tv_item_public_livecourse_recent_tip);
        rlTeacherDescription = findViewById(R.id.rl_public_livecourse_detail_recent_teacher);
        mTitleView.setTitleText("直播详情");

        rvAllCourse = findViewById(R.id.rv_public_live_list);
        tvLearnMore = findViewById(R.id.tv_sub_title);
        tvAllCourseTitle = findViewById(R.id.tv_serial_live_numbers);
        rvSerialLayout = findViewById(R.id.rl_serial_live_number);

        mLoadView = findViewById(R.id.public_live_loadingView);
        mLoadView.setShowLoadingBackground(false);
        // The retry always calls getLectureDetail, even when the error shown came from the series
        // request. A retry therefore reloads the whole lecture and, through fillData, the series
        // as well.
        mLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View view) {
                getLectureDetail();
            }
        });
        XesBarUtils.setLightStatusBar(this, true);
        // The scroll listener and the title bar callbacks both depend on mScrollView and
        // mTitleView, which were assigned above.
        initScrollView();
        initTitleView();
    }

    private void initTitleView() {
        // The left button returns result code 101 with the current status and liveId for every
        // status; onBackPressed does this only for courses not in state 4. The right button opens
        // the share sheet.
        mTitleView.setChildClickListener(new PublicTitleBar.PublicTitleClickListener() {
            @Override
            public void onLeftClickListener(View v) {
                Intent intent = new Intent();
                // setResult stores this same Intent object, so the extras put on it in the next
                // two lines are still delivered when finish() runs.
                setResult(101, intent);
                intent.putExtra("status", PublicLiveDetailActivity.this.status);
                intent.putExtra("liveId", PublicLiveDetailActivity.this.liveId);
                PublicLiveDetailActivity.this.finish();
            }

            @Override
            public void onRightClickListener(View v) {
                showShare();

            }
        });
    }

    /**
     * 初始化关注按钮
     */
    private void initFollowButton(PublicLiveCreatorInfoEntity.DataBean data) {
        // Called once per page, on the first creator-info response. It attaches FollowProvider,
        // sets the initial followed state for the creator with the fixed third argument "0", and
        // turns off unfollowing from this button. The click callback only logs. The fans count on
        // this page changes only in updateCreatorStatus, when a FollowEvent arrives.
        mFollowButton.registerFollowProvider(new FollowProvider());
        mFollowButton.setFollowed(data.isIsFollowed(), data.getCreatorId(), "0");
        mFollowButton.setAllowCancelFollow(false);
        mFollowButton.setFollowClickListener(new FollowClickListener() {
            @Override
            public void onClick(String creatorId, boolean isFollowed) {
                Loger.d("ggz", "isFollow=" + isFollowed);
            }
        });
    }

    /**
     * 刷新粉丝数量
     *
     * @param isFollowed
     */
    private void updateFansNum(boolean isFollowed) {
        // Adjusts the shown fans count by one in place rather than fetching it again. Example:
        // text "128粉丝" with isFollowed true gives "129粉丝". With false on "0粉丝", the count goes to
        // -1, is clamped to 0, and gives "0粉丝". The method returns without change when the text is
        // null or empty or lacks 粉丝.
        CharSequence text = tvFollows.getText();
        if (text == null) return;
        String s = text.toString();
        if (TextUtils.isEmpty(s)) return;
        if (!s.contains("粉丝")) return;
        // A count containing 万 is not a plain integer, so it cannot be adjusted by one and is left
        // as shown.
        if (s.contains("万")) return;
        String text1 = s.substring(0, s.indexOf("粉丝"));
        // The text before 粉丝 must be digits only. Anything else makes parseInt throw, the
        // exception is caught below, and the text is left untouched.
        if (TextUtils.isEmpty(text1)) return;
        try {
            int count = Integer.parseInt(text1);
            if (isFollowed) {
                count++;
            } else {
                count--;
            }
            if (count < 0) {
                count = 0;
            }
            tvFollows.setText(count + "粉丝");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every scroll change passes the absolute scrollY to the title bar, so the bar's look follows
     * the scroll offset and not the scroll direction. View.setOnScrollChangeListener is a platform
     * API from API level 23.
     */
    private void initScrollView() {
        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Loger.d(TAG, "onScrollChange-scrollY=" + scrollY + "----oldScrollY=" + oldScrollY);
                mTitleView.onScroll(scrollY);
            }
        });
    }

    /**
     * A non-empty courseName is the sign that course data has loaded. Before that, the method only
     * shows a toast. Missing values fall back: the URL becomes AppConfig.HOST_TOUCH, the icon is
     * left unset, and the description becomes AppSDkInfo.getSogLen() when there is no schedule
     * time. Share success and failure each report the chosen channel; cancel reports nothing.
     */
    public void showShare() {
        if (!TextUtils.isEmpty(courseName)) {
            buryShowSharePop();
            buryClickShare();
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.setTitle(courseName);
            if (TextUtils.isEmpty(shareUrl)) {
                shareEntity.setUrl(AppConfig.HOST_TOUCH);
            } else {
                shareEntity.setUrl(shareUrl);
            }
            if (!TextUtils.isEmpty(shareImg)) {
                shareEntity.setIconUrl(shareImg);
            }
            // The fixed scene 31, share type 1, agent key "publicLive" and business id 4 are
            // passed unchanged to XesShare for every lecture.
            shareEntity.setShareScene(31);
            if (!TextUtils.isEmpty(scheduleTime)) {
                shareEntity.setDescription("直播时间：" + scheduleTime);
            } else {
                shareEntity.setDescription(AppSDkInfo.getSogLen());
            }
            shareEntity.setTip("讲座分享");
            shareEntity.setShareType(1);
            shareEntity.setAgentKey("publicLive");
            shareEntity.setBusinessId(4);
            XesShare.openXesShare(this, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), new XesShareListener() {
                @Override
                public void onSuccess(int shareChannel) {
                    buryClickShareType(shareChannel, true);
                }

                @Override
                public void onFailed(int shareChannel) {
                    buryClickShareType(shareChannel, false);
                }

                @Override
                public void onCancel(int shareChannel) {
                }
            });
        } else {
            XesToastUtils.showToast("课程信息还未加载完成，请稍后分享！");
        }
    }

    private PublicLiveCourseDetailBll mPublicLiveCourseBll;
    private PublicLiveCourseReserveDialog mPublicLiveCourseReserveDialog;
    /**
     * Launch source read from the "from" extra, 0 when absent. TYPE_LECTURE selects the network
     * path in initData, and handleBtnEvent sends this value in its statistics map.
     */
    int from;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Every request below goes through this Bll, so initData must run before getLectureDetail,
        // getSeriesDetail or getCreatorInfo.
        mPublicLiveCourseBll = new PublicLiveCourseDetailBll(this);
        mPublicLiveCourseReserveDialog = new PublicLiveCourseReserveDialog(mContext, mBaseApplication, false);

        Intent intent = getIntent();
        from = intent.getIntExtra("from", 0);
        liveId = intent.getStringExtra("liveId");
        // The default is true, so until the lecture response arrives the page treats the lecture
        // as one that needs a login.
        isNeedLogin = true;
        if (from == TYPE_LECTURE) {
            mPublicLiveCourseBll.liveLectureInfo(liveId, new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objData) {
                    // On this path the content container is shown only once data has arrived. On
                    // the extras path it is shown right away.
                    findViewById(R.id.rl_public_livecourse_detail_content).setVisibility(View.VISIBLE);
                    PublicLiveCourseEntity publicLiveCourseEntity = (PublicLiveCourseEntity) objData[0];
                    status = publicLiveCourseEntity.getStatus();
                    teacherId = publicLiveCourseEntity.getTeacherId();
                    creatorId = publicLiveCourseEntity.getCreatorId();
                    courseName = publicLiveCourseEntity.getCourseName();
                    topCover = publicLiveCourseEntity.getTopCover();
                    scheduleTime = publicLiveCourseEntity.getScheduleTime();
                    instructions = publicLiveCourseEntity.getInstructions();
                    isExistPlayback = publicLiveCourseEntity.getIsExistPlayback();
                    isBelongToSeries = publicLiveCourseEntity.getIsBelongToSeries();
                    seriesId = publicLiveCourseEntity.getSeriesId();
                    visitNum = publicLiveCourseEntity.getVisitNum();
                    reservationNum = publicLiveCourseEntity.getReservationNum();

                    if (publicLiveCourseEntity.getIsNeedLogin() == 1) {
                        isNeedLogin = true;
                    } else {
                        isNeedLogin = false;
                    }
                    officialAccount = publicLiveCourseEntity.getOfficialAccount();
                    liveRoomType = publicLiveCourseEntity.getLiveRoomType();
                    shareImg = publicLiveCourseEntity.getShareImg();
                    shareUrl = publicLiveCourseEntity.getShareUrl();
                    // userImgList must be set before fillData, because setEnrollView reads this
                    // field rather than taking it from the response.
                    userImgList = publicLiveCourseEntity.getUserImgList();

                    fillData(courseName, topCover, scheduleTime, instructions, isBelongToSeries, seriesId
                            , publicLiveCourseEntity.getTeacherHeadUrl(), publicLiveCourseEntity.getTeacherName(), visitNum, reservationNum);

                    // The stored boolean "app_device_notice_flag" (scope 1) turns off the
                    // automatic jump. The page still shows and the button still works.
                    if (mShareDataManager.getBoolean("app_device_notice_flag", false, 1)) {
                        return;
                    }
                    // A guest is not sent to log in automatically. The page stays open, and
                    // pressing the button is what opens the login screen.
                    if (isNeedLogin) {
                        if (!AppBll.getInstance().isAlreadyLogin()) {
                            return;
                        }
                    }

                    // 直播中直接进入直播，已结束且有回放则进入回放
                    if (status == 3) {
                        startLivePlayActivity(liveId);
                    }else if(status == 4 && TextUtils.equals(isExistPlayback,"1")){
                        startLivePlayBackActivity();
                    }
                }
            });

        } else {
            findViewById(R.id.rl_public_livecourse_detail_content).setVisibility(View.VISIBLE);
            status = intent.getIntExtra("status"
                    , 0);

            // Extras still carry the status from launch time, so after recreation the saved value
            // wins. For example, a course reserved here (1 changed to 2) stays at 2.
            if (savedInstanceState != null) {
                status = savedInstanceState.getInt("status", status);
            }
            teacherId = intent.getStringExtra("teacherId");
            creatorId = intent.getStringExtra("creatorId");
            courseName = intent.getStringExtra("courseName");
            topCover = intent.getStringExtra("topCover");
            scheduleTime = intent.getStringExtra("scheduleTime");
            instructions = intent.getStringExtra("instructions");
            isBelongToSeries = intent.getStringExtra("isBelongToSeries");
            seriesId = intent.getStringExtra("seriesId");
            teacherImg = intent.getStringExtra("teacherImg");
            teacherName = intent.getStringExtra("teacherName");
            visitNum = intent.getIntExtra("visitNum", 0);
            reservationNum = intent.getStringExtra("reservationNum");
            position = intent.getStringExtra("position");
            // A missing extra gives 1, so a caller that does not say otherwise gets a
            // login-required lecture.
            int loginVale = intent.getIntExtra("isNeedLogin", 1);
            if (loginVale == 1) {
                isNeedLogin = true;
            } else {
                isNeedLogin = false;
            }
            officialAccount = intent.getStringExtra("officialAccount");
            shareImg = intent.getStringExtra("shareImg");
            shareUrl = intent.getStringExtra("shareUrl");
            isExistPlayback = intent.getStringExtra("isExistPlayback");
            liveRoomType = intent.getIntExtra("liveRoomType", -1);
            // Null when the extra is absent; setEnrollView then returns early and shows no
            // avatars.
            userImgList = intent.getStringArrayListExtra("userImgList");
            fillData(courseName, topCover, scheduleTime, instructions, isBelongToSeries, seriesId
                    , teacherImg, teacherName, visitNum, reservationNum);
        }

    }

    private DataLoadView mLoadView;
    private ArrayList<String> userImgList;

    /**
     * Used by the retry on the loading view. It copies the same fields as the TYPE_LECTURE path of
     * initData, but it does not reveal the content container or auto-jump. It also stores
     * teacherImg, which getCreatorInfo uses as a fallback avatar.
     */
    private void getLectureDetail() {
        mLoadView.showLoadingView();
        mPublicLiveCourseBll.liveLectureInfo(liveId, new AbstractBusinessDataCallBack() {

            @Override
            public void onDataSucess(Object... objData) {
                mLoadView.hideLoadingView();
                PublicLiveCourseEntity publicLiveCourseEntity = (PublicLiveCourseEntity) objData[0];
                status = publicLiveCourseEntity.getStatus();
                teacherId = publicLiveCourseEntity.getTeacherId();
                creatorId = publicLiveCourseEntity.getCreatorId();
                courseName = publicLiveCourseEntity.getCourseName();
                topCover = publicLiveCourseEntity.getTopCover();
                scheduleTime = publicLiveCourseEntity.getScheduleTime();
                instructions = publicLiveCourseEntity.getInstructions();
                isExistPlayback = publicLiveCourseEntity.getIsExistPlayback();
                isBelongToSeries = publicLiveCourseEntity.getIsBelongToSeries();
                seriesId = publicLiveCourseEntity.getSeriesId();
                teacherImg = publicLiveCourseEntity.getTeacherHeadUrl();
                visitNum = publicLiveCourseEntity.getVisitNum();
                reservationNum = publicLiveCourseEntity.getReservationNum();
                if (publicLiveCourseEntity.getIsNeedLogin() == 1) {
                    isNeedLogin = true;
                } else {
                    isNeedLogin = false;
                }
                officialAccount = publicLiveCourseEntity.getOfficialAccount();
                liveRoomType = publicLiveCourseEntity.getLiveRoomType();
                shareImg = publicLiveCourseEntity.getShareImg();
                shareUrl = publicLiveCourseEntity.getShareUrl();
                userImgList = publicLiveCourseEntity.getUserImgList();
                fillData(courseName, topCover, scheduleTime, instructions, isBelongToSeries, seriesId, publicLiveCourseEntity.getTeacherHeadUrl()
                        , publicLiveCourseEntity.getTeacherName(), visitNum, reservationNum);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                // Chooses between the empty-data style (errStatus 1) and the network-error style
                // with failMsg as its text.
                showErrorView(errStatus, failMsg);

            }
        });
    }

    /**
     * Series entries from seriesLectureDetail. Each entry is represented by the first course of
     * its inner list (get(0)). markLiveReserved and onOrderSuccess change these entities in place,
     * so the strip and later clicks see the new status without another request.
     */
    private List<PublicLiveCourseTwoEntity> mPublicLiveCourseTwoEntityLst;

    /**
     * Shows the loading view until the series list arrives. An empty or null list leaves
     * rvSerialLayout as it is and builds no adapter, and a failure shows the error view over the
     * page.
     */
    private void getSeriesDetail() {
        mLoadView.showLoadingView();
        mPublicLiveCourseBll.seriesLectureDetail(seriesId, new AbstractBusinessDataCallBack() {

            @Override
            public void onDataSucess(Object... objData) {
                mLoadView.hideLoadingView();
                final PublicLiveSeriesCourse publicLiveSeriesCourse = (PublicLiveSeriesCourse) objData[0];
                mPublicLiveCourseTwoEntityLst = publicLiveSeriesCourse.getPublicLiveCourseLst();
                if (XesEmptyUtils.isNotEmpty(mPublicLiveCourseTwoEntityLst)) {
                    rvSerialLayout.setVisibility(View.VISIBLE);
                    setAllCourseView();
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                showErrorView(errStatus, failMsg);
            }
        });
    }

    /**
     * isInit is true only from fillData. That first call sets up the follow button completely,
     * while calls from updateSerialUI only change its followed state for the new creator. The
     * button becomes visible only when the response holds data.
     */
    private void getCreatorInfo(String creatorId, final boolean isInit) {
        mPublicLiveCourseBll.getCreatorInfo(creatorId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                PublicLiveCreatorInfoEntity creatorInfoEntity = (PublicLiveCreatorInfoEntity) objData[0];
                PublicLiveCreatorInfoEntity.DataBean data = creatorInfoEntity.getData();
                // A response without data leaves the follow button invisible and keeps whatever
                // creator row was drawn before.
                if (data == null) return;
                mFollowButton.setVisibility(View.VISIBLE);
                setCreatorInfo(data.getCreatorName(), data.getCreatorAvatar());
                // The count is shown as the raw number followed by 粉丝; updateFansNum later parses
                // this exact format back.
                tvFollows.setText(data.getFansNum() + "粉丝");
                if (isInit) {
                    initFollowButton(data);
                } else {
                    mFollowButton.setFollowed(data.isIsFollowed(), data.getCreatorId(), "0");
                }


            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                // On failure the row falls back to the teacherName and teacherImg fields, not to
                // the values fillData received as arguments.
                setCreatorInfo(teacherName, teacherImg);
            }
        });
    }

    /**
     * Parameters carry the texts to draw, but status, liveId, creatorId, userImgList, isNeedLogin
     * and isExistPlayback are read from fields. Callers must therefore assign all fields before
     * calling. The order matters: the enroll row and the bottom button both use this.status.
     */
    void fillData(String courseName, String topCover, String scheduleTime, String instructions,
                          String isBelongToSeries, final String seriesId, String teacherImg, String teacherName, int visitNum, String reservationNum) {
        buryShowSubmit();
        // 设置课程名称
        if ("1".equals(isBelongToSeries) && !TextUtils.isEmpty(seriesId)) {
            setCourseName(courseName, true);
            getSeriesDetail();
            // "Learn more" opens the series bottom sheet for the seriesId captured at this call,
            // through the double-tap filtering listener.
            tvLearnMore.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    showCourseListDialog(seriesId);
                }
            });
        } else {
            setCourseName(courseName, false);
            rvSerialLayout.setVisibility(View.GONE);
        }
        // The follow button starts invisible in both branches. With a real creator it appears only
        // when getCreatorInfo succeeds with data.
        if (TextUtils.isEmpty(creatorId) || "0".equals(creatorId)) {
            setCreatorInfo(teacherName, teacherImg);
            mFollowButton.setVisibility(View.INVISIBLE);
        } else {
            mFollowButton.setVisibility(View.INVISIBLE);
            getCreatorInfo(creatorId, true);
        }
        // 设置开始时间
        setStartTime(scheduleTime);
        // 设置简介
        setInstruction(instructions);
        // The row is hidden here but never re-shown in this method. updateSerialUI sets it visible
        // again when a later course needs it.
        if (shouldShowEnrollView(this.status, visitNum, reservationNum)) {
            // 设置报名view
            setEnrollView(userImgList);
            // 设置已经完成课程人数
            setFinishedPerson(this.status, visitNum, reservationNum);
        } else {
            findViewById(R.id.rl_public_enroll_number).setVisibility(View.GONE);
        }

        // 设置详情图片
        setDetailIcon(topCover);
        // 通知直播模块预加载资源
        notifyPreLoadLive(this.status, liveId);
        setBottomBtnInfo(this.status, liveId, isNeedLogin, isExistPlayback);

    }

    /**
     * States 1 to 3 decide on the reservation count, and every other state decides on visitNum.
     * Examples: status 1 with "12" gives true, with "0" gives false, and with null or "abc" the
     * parse fails and gives false. Status 4 with visitNum 0 gives false.
     */
    private boolean shouldShowEnrollView(int status, int visitNum, String reservationNum) {
        if (status == 1 || status == 2 || status == 3) {
            int num;
            try {
                num = Integer.parseInt(reservationNum);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return num > 0;
        } else {
            return visitNum > 0;
        }
    }

    /**
     * 展示课程系列
     *
     * @param seriesId 课程id
     */
    private void showCourseListDialog(String seriesId) {
        // Opens PublicLiveSerialListFragment as a bottom sheet for this series. Its item clicks
        // switch the page to the chosen lecture and enter it. Its reservation success marks series
        // entries as reserved and shows the reservation dialog.
        PublicLiveSerialListFragment publicLiveSerialListFragment = PublicLiveSerialListFragment.newInstance(seriesId);
        publicLiveSerialListFragment.setOnCallBackListener(new PublicLiveSerialListFragment.OnCallBackListener() {
            @Override
            public void onItemClick(int childAdapterPosition) {
                // The callbacks can arrive after the activity has started finishing, and then
                // nothing is updated.
                if (PublicLiveDetailActivity.this.isFinishing()) {
                    return;
                }
                if (XesEmptyUtils.isEmpty(mPublicLiveCourseTwoEntityLst) || mPublicLiveCourseTwoEntityLst.size() < childAdapterPosition - 1) {
                    return;
                }
                PublicLiveCourseTwoEntity courseTwoEntity = mPublicLiveCourseTwoEntityLst.get(childAdapterPosition);
                if (courseTwoEntity == null || XesEmptyUtils.isEmpty(courseTwoEntity.getPublicLiveCourseEntities())) {
                    return;
                }
                // Only the first course of the tapped entry is used, as everywhere else in this
                // class.
                final PublicLiveCourseEntity courseEntity = courseTwoEntity.getPublicLiveCourseEntities().get(0);
                // Entering live or playback is posted 400 ms later and happens for every tap,
                // including on the course already shown. updateSerialUI runs synchronously below
                // before the post fires, so startLivePlayBackActivity then reads the new course's
                // fields.
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gotoLivingOrPlayback(courseEntity);
                    }
                }, 400);

                // Tapping the course already shown skips the page refresh but still enters it
                // through the post above.
                if (TextUtils.equals(liveId, courseEntity.getCourseId())) {
                    return;
                }
                updateSerialUI(courseEntity);
                // serialItem and the adapter exist only after setAllCourseView ran, meaning the
                // series list was non-empty. Without them, only the page fields and views are
                // refreshed.
                if (serialItem != null && rvAllCourse.getAdapter() != null) {
                    serialItem.setCourseId(liveId);
                    rvAllCourse.getAdapter().notifyDataSetChanged();
                    rvAllCourse.scrollToPosition(childAdapterPosition);
                }
            }

            @Override
            public void onOrderSuccess(String scheduleTime, String officialAccount) {
                if (PublicLiveDetailActivity.this.isFinishing()) {
                    return;
                }
                if (XesEmptyUtils.isEmpty(mPublicLiveCourseTwoEntityLst)) {
                    return;
                }
                for (PublicLiveCourseTwoEntity courseTwoEntity : mPublicLiveCourseTwoEntityLst) {
                    if (courseTwoEntity == null || XesEmptyUtils.isEmpty(courseTwoEntity.getPublicLiveCourseEntities())) {
                        return;
                    }
                    PublicLiveCourseEntity publicLiveCourseEntity = courseTwoEntity.getPublicLiveCourseEntities().get(0);
                    if (publicLiveCourseEntity.getStatus() == 1) {
                        publicLiveCourseEntity.setStatus(2);
                    }
                }
                // The page's own button changes only when the current course was still reservable
                // (1). It then shows 已预约 ("reserved") with the grey style.
                if (status == 1) {
                    status = 2;
                    btCourseStatus.setText("已预约");
                    setCourseStatusStyle(status);
                }
                // The dialog gets the schedule time and account passed by the fragment, not this
                // page's fields, because the reserved course may differ from the one shown.
                LiveCourseReserveDialog liveCourseReserveDialog = new LiveCourseReserveDialog(mContext, mBaseApplication,
                        false);
                liveCourseReserveDialog.setInfo(scheduleTime, officialAccount);
                liveCourseReserveDialog.getAlertDialog().setCanceledOnTouchOutside(true);
                liveCourseReserveDialog.showDialog();
            }
        });
        publicLiveSerialListFragment.show(getSupportFragmentManager(), "tag");
    }


    RelativeLayout rlTeacherDescription;

    /**
     * Rebinds the bottom button for one course. The click listener captures status, liveId and
     * isNeedLogin by value, so a course switch must call this again, as updateSerialUI does.
     * Otherwise the button would keep acting on the old course.
     */
    private void setBottomBtnInfo(final int status, final String liveId, final boolean isNeedLogin, String exitsPlayBack) {

        String btnText = PublicLiveCourseEntity.getStatusName(status);
        // An ended course without a playback gets the grey style and a fixed text, and no click
        // listener is set in this branch.
        if (status == 4 && (TextUtils.equals(exitsPlayBack, "0") || TextUtils.isEmpty(exitsPlayBack))) {
            btCourseStatus.setBackgroundResource(R.drawable.shape_publiclivedetail_reserved_bg);
            btCourseStatus.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
            btnText = "直播结束，回放生成中";
        } else {
            btCourseStatus.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    handleBtnEvent(status, liveId, isNeedLogin);
                }
            });
            setCourseStatusStyle(status);
        }
        // For every other case the text comes from PublicLiveCourseEntity.getStatusName(status).
        btCourseStatus.setText(btnText);
    }

    /**
     * Routes a button press by state: 4 opens the playback, 1 reserves, and 3 enters the live
     * room. A required login is checked first on every path. States with no branch here, such as
     * 2, only send the statistics map at the end.
     */
    private void handleBtnEvent(int status, final String liveId, boolean isNeedLogin) {
        if (status == 4) {
            if (isNeedLogin && !AppBll.getInstance().isAlreadyLogin()) {
                LoginEnter.openLogin(PublicLiveDetailActivity.this, false, null);
                return;
            }
            // This field is the page's current course flag, not a parameter. setBottomBtnInfo
            // attaches no listener for the "0" or empty case, so here it acts as a second check.
            if (TextUtils.equals(isExistPlayback, "0") || TextUtils.isEmpty(isExistPlayback)) {
                return;
            }
            buryClickBack();
            UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.publiclive_1011005), liveId);
            // startLivePlayBackActivity reads liveId, liveRoomType, teacherId and courseName from
            // fields, not from this method's liveId argument.
            startLivePlayBackActivity();
            return;
        } else if (status == 1) {
            // Reserving always needs a signed-in user, whatever isNeedLogin says.
            if (AppBll.getInstance().isAlreadyLogin()) {

                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.publiclive_1011004), liveId);
                mPublicLiveCourseBll.publicLiveCourseReserve(liveId, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        // The Bll hands back the reserve result as the first callback argument,
                        // already wrapped in the event type that the result handler below takes.
                        PublicLiveCourseEvent.OnPublicLiveCourseReserveResultEvent reserveEvent = (PublicLiveCourseEvent.OnPublicLiveCourseReserveResultEvent) objData[0];
                        onPublicLiveCourseReserveResultEvent(reserveEvent);
                    }
                });
            } else {
                LoginEnter.openLogin(PublicLiveDetailActivity.this, false, null);
                return;
            }
        } else if (status == 3) {
            if (isNeedLogin && !AppBll.getInstance().isAlreadyLogin()) {
                LoginEnter.openLogin(PublicLiveDetailActivity.this, false, null);
                return;
            }
            buryClickLive();
            UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.publiclive_1011003), liveId);
            startLivePlayActivity(liveId);
        }
        // Reached for a signed-in reservation request, for entering the live room, and for states
        // without a branch. The playback path and every login redirect return before it.
        HashMap<String, String> params = new HashMap<>();
        params.put("liveId", "" + liveId);
        params.put("from", "" + from);
        params.put("status", "" + status);
        UmsAgentManager.umsAgentStatistics(this, "xes_livelecture_android", params);
    }

    /**
     * Shows at most three avatars in a horizontal list; for example, five URLs show the first
     * three. subList gives a view over the caller's list, not a copy. An empty or null list
     * returns before any adapter is set, so avatars from an earlier course stay in place.
     */
    private void setEnrollView(List<String> imageList) {
        if (XesEmptyUtils.isEmpty(imageList)) return;
        // 设置报名人的头像
        rvEnrollNum.setHasFixedSize(true);
        rvEnrollNum.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        List<String> imgList;
        if (imageList.size() > 3) {
            imgList = imageList.subList(0, 3);
        } else {
            imgList = imageList;
        }
        RCommonAdapter rCommonAdapter = new RCommonAdapter<String>(PublicLiveDetailActivity.this, imgList);
        rCommonAdapter.addItemViewDelegate(new PublicDetailEnrollItem(this));
        rvEnrollNum.setAdapter(rCommonAdapter);
    }

    /**
     * 设置课程名字
     *
     * @param courseName
     */
    private void setCourseName(String courseName, boolean showTag) {
        // Builds the title as an optional red 系列 ("series") badge followed by the course name.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (showTag) {
            int color = getResources().getColor(R.color.COLOR_E02727);
            Drawable drawable = createLineDrawable("系列", color, color);
            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
            // The first two characters of "xk " are only placeholders that the image span covers,
            // and the trailing space leaves a gap between the badge and the name.
            SpannableString spannableString = new SpannableString("xk ");
            spannableString.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(spannableString);
        }
        // A null or empty name leaves only the badge, or an empty title when showTag is false.
        if (!TextUtils.isEmpty(courseName)) {
            stringBuilder.append(courseName);
        }
        tv_public_livecourse_detail_course_name.setText(stringBuilder);
    }

    /**
     * 设置直播开始时间
     *
     * @param startTimeInfo
     */
    private void setStartTime(String startTimeInfo) {
        tvDetailTime.setText(startTimeInfo);
    }

    /**
     * 设置讲座简介
     *
     * @param instruction
     */
    private void setInstruction(String instruction) {
        // Empty text is replaced by 暂无 ("none yet"), so the section is never blank.
        if (!TextUtils.isEmpty(instruction)) {
            tvInstructions.setText(instruction);
        } else {
            tvInstructions.setText("暂无");
        }
    }

    private TextView tvRecentTip;

    /**
     * 设置已经完成课程人数
     */
    private void setFinishedPerson(int status, int visitNum, String preNum) {
        // Builds texts such as "<count>人已预约" ("reserved") for states 1 to 3 and "<count>人看过"
        // ("viewed") for other states, with the count taken from preNum or visitNum respectively.
        String finishedTip = "";
        if (status == 4 || status == 5) {
            finishedTip = "人看过";//此处定义为看过的人数
        } else {
            finishedTip = "人已预约";
        }
        try {
            String s1;
            if (status == 1 || status == 2 || status == 3) {
                // A non-numeric preNum makes parseInt throw, the exception is caught below, and
                // the previous tip stays on screen.
                s1 = XesConvertUtils.numberFormat(Integer.parseInt(preNum));
            } else {
                s1 = XesConvertUtils.numberFormat(visitNum);
            }
            String s = s1 + finishedTip;
            SpannableString string = new SpannableString(s);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getColor(R.color.COLOR_E02727));
            // The red span covers s1 plus one character, the 人 that follows it. For example, if s1
            // has 4 characters, indexes 0 to 4 are red and the rest of the tip keeps its default
            // color.
            string.setSpan(colorSpan, 0, s1.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvRecentTip.setText(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置创作者信息
     *
     * @param teacherName
     * @param teacherLogUrl
     */
    private void setCreatorInfo(String teacherName, String teacherLogUrl) {
        // Both the avatar and the whole teacher row open onTeacherClick. Each call replaces the
        // earlier listeners, so repeated calls do not stack them. The avatar is drawn as a circle.
        tvCreatorName.setText(teacherName);
        ImageLoader.with(mContext).load(teacherLogUrl).asCircle().into(ivCreatorLogo);
        ivCreatorLogo.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                onTeacherClick();
            }
        });
        rlTeacherDescription.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                onTeacherClick();
            }
        });
    }

    /**
     * 设置详情图片
     *
     * @param detailLogUrl
     */
    private void setDetailIcon(String detailLogUrl) {
        // An empty URL is passed straight to ImageLoader; what it then shows depends on that
        // library.
        ImageLoader.with(mContext).load(detailLogUrl).into(ivDetailIcon);
    }

    /**
     * 设置报告单信息
     *
     * @param liveId
     * @param studyreportUrl
     */
    private void setReportInfo(final String liveId, final String studyreportUrl) {
        Button btReport = findViewById(R.id.bt_public_livecourse_detail_report);
        btReport.setVisibility(View.VISIBLE);
        btReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<>();
                params.put("liveid", "" + liveId);
                params.put("livetype", "2");
                params.put("sno", "1");
                params.put("usertype", "student");
                params.put("eventid", "" + eventid);
                UmsAgentManager.umsAgentOtherBusiness(PublicLiveDetailActivity.this, appID, "b.gif", params);
                Bundle bundle = new Bundle();
                bundle.putString("url", studyreportUrl);
                bundle.putBoolean("isBackFinish", true);
                EvriRexRouter.startModule(PublicLiveDetailActivity.this, "/module/Browser", bundle);
            }
        });
    }

    /**
     * 通知直播模块的服务预加载讲座直播或回放
     *
     * @param status
     * @param id
     */
    private void notifyPreLoadLive(int status, String id) {

        // Builds a preload request with the lecture id for state 3, or the playback id for state
        // 4. For any other state, the request goes out with no id added.
        NoticePreLoadLiveVideoEntity entity = new NoticePreLoadLiveVideoEntity();
        if (status == 3) {
            entity.addLecture(id);
        } else if (status == 4) {
            entity.addlectureliveback(id);
        }

        try {
            Intent intent = new Intent();
            intent.putExtra("type", 11);
            // The entity is sent as JSON under "param", next to the fixed type 11, to a service of
            // the live module.
            intent.putExtra("param", JsonUtil.toJson(entity));
            String streamPackage = ContextManager.getApplication().getPackageName();
            // The empty string pieces concatenate to one fully qualified class name. An explicit
            // component is needed because the platform rejects implicit Intents for starting
            // services.
            intent.setClassName(streamPackage, "com.evrirex.parentsmeeting" + "" + "" + "" +
                    ".modules.livevideo.broadcast.StudyCenterMainStartService");
            ContextManager.getApplication().startService(intent);
        } catch (Exception e) {
            // Failures such as startService refusing a background start are reported through
            // XrsCrashReport instead of crashing the page.
            XrsCrashReport.postCatchedException(e);
        }

    }

    /**
     * 设置全部直播列表
     */
    private void setAllCourseView() {
        // Builds the horizontal series strip, scrolls it to the lecture being shown, and writes
        // the count into the title. It is called only when the list is non-empty.
        rvAllCourse.setHasFixedSize(true);
        rvAllCourse.setLayoutManager(new CenterLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        final RCommonAdapter rcAdapter = new RCommonAdapter<PublicLiveCourseTwoEntity>(PublicLiveDetailActivity.this,
                mPublicLiveCourseTwoEntityLst);
        // Kept in a field because both this adapter's click listener and the bottom-sheet callback
        // must pass it the new current liveId after a switch.
        serialItem = new PublicDetailSerialItem(this, liveId);
        rcAdapter.addItemViewDelegate(serialItem);
        rcAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener<PublicLiveCourseTwoEntity>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Guards against a negative position as well as an empty list before
                // get(position).
                if (XesEmptyUtils.isEmpty(mPublicLiveCourseTwoEntityLst) || mPublicLiveCourseTwoEntityLst.size() < position - 1 || position < 0) {
                    return;
                }
                PublicLiveCourseTwoEntity courseTwoEntity = mPublicLiveCourseTwoEntityLst.get(position);

                if (courseTwoEntity == null || XesEmptyUtils.isEmpty(courseTwoEntity.getPublicLiveCourseEntities())) {
                    return;
                }
                PublicLiveCourseEntity courseEntity = courseTwoEntity.getPublicLiveCourseEntities().get(0);

                // Tapping the card of the lecture already shown does nothing here, unlike the
                // bottom-sheet path, which still enters it.
                if (TextUtils.equals(liveId, courseEntity.getCourseId())) {
                    return;
                }
                // The order matters: fields and views first, then the adapter refresh with the new
                // id, then the scroll and the navigation that read the new fields.
                updateSerialUI(courseEntity);
                serialItem.setCourseId(liveId);
                rcAdapter.notifyDataSetChanged();
                rvAllCourse.scrollToPosition(position);
                gotoLivingOrPlayback(courseEntity);

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        rvAllCourse.setAdapter(rcAdapter);
        // getSelectPosition falls back to 0, so a liveId missing from the list leaves the strip at
        // its start.
        int position = getSelectPosition();
        rvAllCourse.scrollToPosition(position);
        // For example, a list of 5 entries shows 全部直播·共5场 ("all lives, 5 in total").
        tvAllCourseTitle.setText("全部直播" + "·共" + mPublicLiveCourseTwoEntityLst.size() + "场");
    }

    /**
     * Returns the index of the first entry whose first course id equals liveId. Null or empty
     * entries are skipped, and 0 is returned when there is no match or the list is empty.
     */
    private int getSelectPosition() {
        if (XesEmptyUtils.isEmpty(mPublicLiveCourseTwoEntityLst)) {
            return 0;
        }
        int size = mPublicLiveCourseTwoEntityLst.size();
        for (int i = 0; i < size; i++) {
            PublicLiveCourseTwoEntity courseTwoEntity = mPublicLiveCourseTwoEntityLst.get(i);
            if (courseTwoEntity == null || XesEmptyUtils.isEmpty(courseTwoEntity.getPublicLiveCourseEntities())) {
                continue;
            }
            PublicLiveCourseEntity courseEntity = courseTwoEntity.getPublicLiveCourseEntities().get(0);
            if (TextUtils.equals(liveId, courseEntity.getCourseId())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Decides from the entity's own state and login flag, not from the page fields. State 4 with
     * playback "1" opens the playback, state 3 enters the live room, and any other state does
     * nothing.
     */
    private void gotoLivingOrPlayback(PublicLiveCourseEntity courseEntity) {
        int status = courseEntity.getStatus();

        String exitPlayBack = courseEntity.getIsExistPlayback();
        boolean isNeedLogin = courseEntity.getIsNeedLogin() == 1 ? true : false;
        String liveId = courseEntity.getCourseId();
        if (status == 4 && TextUtils.equals(exitPlayBack, "1")) {
            if (isNeedLogin && !AppBll.getInstance().isAlreadyLogin()) {
                LoginEnter.openLogin(this, false, null);
                return;
            }

            buryClickBack();
            UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.publiclive_1011005), liveId);
            // The playback launcher reads page fields, so this branch matches the entity only
            // after updateSerialUI has copied it, which both callers do first.
            startLivePlayBackActivity();
        } else if (status == 3) {
            if (isNeedLogin && !AppBll.getInstance().isAlreadyLogin()) {
                LoginEnter.openLogin(this, false, null);
                return;
            }
            buryClickLive();
            UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.publiclive_1011003), liveId);
            startLivePlayActivity(liveId);
        }

    }

    private PublicDetailSerialItem serialItem;

    /**
     * Switches the page to another lecture of the series without a new request. All fields are
     * overwritten first, so the button, the share sheet, the reports and the launchers refer to
     * the new course. Then each view is redrawn, and the creator info is fetched again when there
     * is a creator.
     */
    private void updateSerialUI(PublicLiveCourseEntity courseEntity) {
        status = courseEntity.getStatus();
        liveId = courseEntity.getCourseId();
        scheduleTime = courseEntity.getScheduleTime();
        officialAccount = courseEntity.getOfficialAccount();
        liveRoomType = courseEntity.getLiveRoomType();
        isNeedLogin = courseEntity.getIsNeedLogin() == 1 ? true : false;

        teacherId = courseEntity.getTeacherId();
        courseName = courseEntity.getCourseName();
        instructions = courseEntity.getInstructions();
        teacherImg = courseEntity.getTeacherHeadUrl();
        teacherName = courseEntity.getTeacherName();
        visitNum = courseEntity.getVisitNum();
        reservationNum = courseEntity.getReservationNum();
        creatorId = courseEntity.getCreatorId();
        topCover = courseEntity.getTopCover();
        shareUrl = courseEntity.getShareUrl();
        shareImg = courseEntity.getShareImg();
        userImgList = courseEntity.getUserImgList();
        isExistPlayback = courseEntity.getIsExistPlayback();
        // The series badge is always shown here, since only series members reach this method.
        setCourseName(courseEntity.getCourseName(), true);
        setStartTime(courseEntity.getScheduleTime());
        setInstruction(courseEntity.getInstructions());
        if (shouldShowEnrollView(status, visitNum, reservationNum)) {
            // Shown explicitly because fillData or an earlier switch may have set the row to GONE.
            findViewById(R.id.rl_public_enroll_number).setVisibility(View.VISIBLE);
            setEnrollView(userImgList);
            setFinishedPerson(status, visitNum, reservationNum);
        } else {
            findViewById(R.id.rl_public_enroll_number).setVisibility(View.GONE);
        }
        // The cover here comes from getBigImageUrl, while fillData draws topCover.
        setDetailIcon(courseEntity.getBigImageUrl());
        // 通知直播模块预加载资源
        notifyPreLoadLive(courseEntity.getStatus(), courseEntity.getCourseId());
        // Rebinding is required: the previous listener captured the old course's status, id and
        // login flag.
        setBottomBtnInfo(courseEntity.getStatus(), courseEntity.getCourseId(), courseEntity.getIsNeedLogin() == 1 ? true : false, courseEntity.getIsExistPlayback());

        if (TextUtils.isEmpty(creatorId) || "0".equals(creatorId)) {
            mFollowButton.setVisibility(View.INVISIBLE);
            setCreatorInfo(courseEntity.getTeacherName(), courseEntity.getTeacherHeadUrl());
            // Clears the previous creator's fans text, so that updateFansNum finds no count to
            // adjust.
            tvFollows.setText("");
        } else {
            mFollowButton.setVisibility(View.INVISIBLE);
            // isInit false only updates the followed state; the provider and the click listener
            // from the first load stay attached.
            getCreatorInfo(creatorId, false);
        }
    }

    /**
     * errStatus 1 shows the empty-data style with its own image. Every other code shows failMsg
     * with a restyled retry button sized 88 by 32 dp and the error image. The retry itself is the
     * listener set in initView.
     */
    private void showErrorView(int errStatus, String failMsg) {
        // 显示加载异常view
        if (errStatus == 1) {
            mLoadView.setDataIsEmptyTipResource("暂无数据");
            mLoadView.showErrorView(4, 2);
            ImageView imageView = mLoadView.findViewById(R.id.iv_error_center_refresh);
            if (imageView != null) {
                try {
                    // The background is cleared so that only the drawable set next is visible.
                    // Resource lookup failures are logged and leave the default image.
                    imageView.setBackground(null);
                    imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_follow_request_empty));
                } catch (Exception e) {
                    logger.e(Log.getStackTraceString(e));
                    e.printStackTrace();
                }
            }
        } else {
            mLoadView.setWebErrorTipResource(failMsg);
            mLoadView.showErrorView(1, 1);
            Button button = mLoadView.findViewById(R.id.btn_error_refresh);
            button.setTextColor(mContext.getResources().getColor(R.color.white));
            button.setBackground(mContext.getResources().getDrawable(R.drawable.shape_corners_20dp_solid_eb002a));
            ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
            layoutParams.width = XesDensityUtils.dp2px(88);
            layoutParams.height = XesDensityUtils.dp2px(32);
            ImageView imageView = mLoadView.findViewById(R.id.iv_error_center_refresh);
            if (imageView != null) {
                try {
                    imageView.setBackground(null);
                    imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_follow_request_error));
                } catch (Exception e) {
                    logger.e(Log.getStackTraceString(e));
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the saved grade selection (scope 1) for the page reports, and gives "" when there is
     * no share data manager.
     */
    private String getUserGradeId() {
        if (mShareDataManager != null) {
            return mShareDataManager.getString("course_select_grade_sift_select_name", "", 1);
        }
        return "";
    }

    /**
     * Opens the creator page only when both creatorId and teacherId are non-empty and not "0".
     */
    private void onTeacherClick() {
        if (!TextUtils.isEmpty(creatorId) && !TextUtils.equals("0", creatorId)
                && !TextUtils.isEmpty(teacherId)
                && !TextUtils.equals("0", teacherId)) {

            // The ids are put in without quotes, so they become raw JSON values. For example,
            // creatorId "12" and teacherId "34" give {"p":{"creatorId":12,"teacherId":
            // 34,"destination":0,"profile_source":17}}.
            String path = "xeswangxiao://xrsApp?m=contentcenter/creatorDetail&d={\"p\":{\"creatorId\":" + creatorId + ","
                    + "\"teacherId\": " + teacherId + ",\"destination\":0,\"profile_source\":17" + "}}";
            JumpBll.getInstance(mContext).startMoudle(Uri.parse(path));

        }
    }

    /**
     * 设置按钮背景样式
     */
    private void setCourseStatusStyle(int status) {
        // States 1, 3 and 4 get the red button with white text, and state 2 gets the grey style.
        // Any other state keeps whatever style the button already had.
        if (status == 4) {
            btCourseStatus.setBackgroundResource(R.drawable.shape_publiclive_live_detail_btn);
            btCourseStatus.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if (status == 3) {
            btCourseStatus.setBackgroundResource(R.drawable.shape_publiclive_live_detail_btn);
            btCourseStatus.setTextColor(mContext.getResources().getColor(R.color.white));
        } else if (status == 2) {
            btCourseStatus.setBackgroundResource(R.drawable.shape_publiclivedetail_reserved_bg);
            btCourseStatus.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
        } else if (status == 1) {
            btCourseStatus.setBackgroundResource(R.drawable.shape_publiclive_live_detail_btn);
            btCourseStatus.setTextColor(mContext.getResources().getColor(R.color.white));
        }
    }

    /**
     * Starts the "livevideo" module through ModuleHandler with a JSON string under
     * "extrakey_jsonparam". The planId is the argument, while liveRoomType comes from the field. A
     * JSONException is caught and printed, and then nothing starts.
     */
    private void startLivePlayActivity(String liveId) {
        try {
            Module module = new Module();
            Bundle bundle = new Bundle();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("liveRoomType", liveRoomType);
            jsonObject.put("planId", liveId);
            jsonObject.put("variety", 3);
            jsonObject.put("rstatus", 1);
            bundle.putString("extrakey_jsonparam", jsonObject.toString());
            module.moduleName = "livevideo";
            ModuleData moduleData = new ModuleData(module, bundle);
            ModuleHandler.start(this, moduleData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same launch as the live entry but with rstatus 0, and it adds teacherId, planName and
     * gotoClassTime 0. All values come from fields, so they must already describe the course being
     * opened.
     */
    private void startLivePlayBackActivity() {
        try {
            Module module = new Module();
            Bundle bundle = new Bundle();
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("liveRoomType", liveRoomType);
            jsonObject.put("planId", liveId);
            jsonObject.put("variety", 3);
            jsonObject.put("teacherId", teacherId);
            jsonObject.put("planName", courseName);
            jsonObject.put("gotoClassTime", 0);
            jsonObject.put("rstatus", 0);
            bundle.putString("extrakey_jsonparam", jsonObject.toString());
            module.moduleName = "livevideo";
            ModuleData moduleData = new ModuleData(module, bundle);
            ModuleHandler.start(this, moduleData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result 1 means the reservation went through. It updates the button, shows the reservation
     * dialog with the page's schedule time and account, and marks the course in the series list.
     * Any other result, including -1, only shows the server text in a toast. The report receives
     * "1" or "0" before either branch runs.
     */
    public void onPublicLiveCourseReserveResultEvent(PublicLiveCourseEvent.OnPublicLiveCourseReserveResultEvent reserveEvent) {
        int result = reserveEvent.getResult();
        String isOrder = "0";
        if (result == 1) {
            isOrder = "1";
        }
        buryClickReserve(isOrder);
        if (result == 1) {
            setPublicLiveCourseReserveChange(reserveEvent.getData());
            LiveCourseReserveDialog liveCourseReserveDialog = new LiveCourseReserveDialog(this, mBaseApplication, false);
            liveCourseReserveDialog.setInfo(scheduleTime, officialAccount);
            liveCourseReserveDialog.getAlertDialog().setCanceledOnTouchOutside(true);
            liveCourseReserveDialog.showDialog();
            // Without this, the strip and later clicks would still see the course as reservable.
            markLiveReserved();
            buryShowOrderSuccess();
        } else if (result == -1) {
            XesToastUtils.showToast(reserveEvent.getData());
        } else {
            XesToastUtils.showToast(reserveEvent.getData());
        }
    }

    /**
     * Sets state 2 on every series entry whose first course id equals the current liveId. With no
     * series list it returns at once.
     */
    private void markLiveReserved() {
        if (XesEmptyUtils.isEmpty(mPublicLiveCourseTwoEntityLst)) {
            return;
        }
        int size = mPublicLiveCourseTwoEntityLst.size();
        for (int i = 0; i < size; i++) {
            PublicLiveCourseTwoEntity courseTwoEntity = mPublicLiveCourseTwoEntityLst.get(i);
            if (courseTwoEntity == null || XesEmptyUtils.isEmpty(courseTwoEntity.getPublicLiveCourseEntities())) {
                continue;
            }
            PublicLiveCourseEntity courseEntity = courseTwoEntity.getPublicLiveCourseEntities().get(0);
            if (TextUtils.equals(liveId, courseEntity.getCourseId())) {
                courseEntity.setStatus(2);
            }
        }
    }

    private boolean isAllLiveReserved() {
        if (XesEmptyUtils.isEmpty(mPublicLiveCourseTwoEntityLst)) {
            return false;
        }
        int size = mPublicLiveCourseTwoEntityLst.size();
        for (int i = 0; i < size; i++) {
            PublicLiveCourseTwoEntity courseTwoEntity = mPublicLiveCourseTwoEntityLst.get(i);
            if (courseTwoEntity == null || XesEmptyUtils.isEmpty(courseTwoEntity.getPublicLiveCourseEntities())) {
                continue;
            }
            PublicLiveCourseEntity courseEntity = courseTwoEntity.getPublicLiveCourseEntities().get(0);
            if (courseEntity.getStatus() == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 处理预约状态
     */
    public void setPublicLiveCourseReserveChange(String msg) {
        // Forces the page into the reserved state (2). The button text is the state name, or the
        // digit "2" when getStatusName returns blank text.
        status = 2;
        String statusName = PublicLiveCourseEntity.getStatusName(status);
        String s = "";
        if (XesStringUtils.isSpace(statusName)) {
            s = s + status;
        } else {
            s = statusName;
        }

        // Removing the listener makes the button inert, so the course cannot be reserved a second
        // time from this page.
        btCourseStatus.setOnClickListener(null);
        btCourseStatus.setText(s);
        setCourseStatusStyle(status);
    }

    /**
     * 展示提示弹窗
     */
    private void showNotice() {
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_notice, null);
        mWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(false);
        mWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        ((ImageView) view.findViewById(R.id.iv_intercept_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindow.dismiss();
                mWindow = null;
                setBackgroundAlpha(1.0f);
            }
        });
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mWindow.dismiss();
                mWindow = null;
                setBackgroundAlpha(1.0f);
            }
        });
    }

    /**
     * 设置窗口背景透明度
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = alpha;
        getWindow().setAttributes(attributes);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only status is saved. initData reads it back on the extras path, while the TYPE_LECTURE
        // path takes it from the response again.
        outState.putInt("status", status);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // For state 4 the default back runs and no result is set. For other states the caller gets
        // result code 101 with status and liveId, which can show a reservation made here.
        if (status == 4) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent();
            setResult(101, intent);
            intent.putExtra("status", status);
            intent.putExtra("liveId", liveId);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reports a page start and each pause a page end, through two separate XrsBury
        // calls. These use the field values current at that moment, which on the TYPE_LECTURE path
        // can still be null before the response.
        buryPageStart();
        XrsBury.pageStartBury(getString(R.string.study_pv_051), "", "", "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        buryPageEnd();
        XrsBury.pageEndBury(getString(R.string.study_pv_051), "", "", "", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts the page with request code 200 from the given activity. Unlike the entity overload,
     * it passes no creatorId, topCover, shareImg, shareUrl, isExistPlayback, visitNum or
     * userImgList extras, so those fields start empty.
     */
    public static void intentTo(Activity activity, Fragment fragment, int from, String courseName, String imageUrl,
                                String scheduleTime, int status, String liveId, String teacherId, String teacherImg,
                                String teacherName, String instructions, long time, String isBelongToSeries,
                                String seriesId, int liveNum, String reservationNum, String studyreportUrl,
                                String teacherUrl, int isNeedLogin, String officialAccount, int liveRoomType) {
        Intent intent = new Intent(activity, PublicLiveDetailActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("courseName", courseName);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("scheduleTime", scheduleTime);
        intent.putExtra("status", status);
        intent.putExtra("liveId", liveId);
        intent.putExtra("teacherId", teacherId);
        intent.putExtra("teacherImg", teacherImg);
        intent.putExtra("teacherName", teacherName);
        intent.putExtra("instructions", instructions);
        intent.putExtra("isBelongToSeries", isBelongToSeries);
        intent.putExtra("liveNum", liveNum);
        intent.putExtra("seriesId", seriesId);
        intent.putExtra("reservationNum", reservationNum);
        intent.putExtra("studyreportUrl", studyreportUrl);
        intent.putExtra("teacherUrl", teacherUrl);
        intent.putExtra("isNeedLogin", isNeedLogin);
        intent.putExtra("officialAccount", officialAccount);
        intent.putExtra("liveRoomType", liveRoomType);
        activity.startActivityForResult(intent, 200);
    }

    /**
     * This overload supplies every extra that the extras path of initData reads, including
     * creatorId, the share data, the playback flag and the avatar list.
     */
    public static void intentTo(Activity activity, Fragment fragment, int from, PublicLiveCourseEntity courseEntity) {
        Intent intent = new Intent(activity, PublicLiveDetailActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("courseName", courseEntity.getCourseName());
        intent.putExtra("imageUrl", courseEntity.getBigImageUrl());
        intent.putExtra("scheduleTime", courseEntity.getScheduleTime());
        intent.putExtra("status", courseEntity.getStatus());
        intent.putExtra("liveId", courseEntity.getCourseId());
        intent.putExtra("teacherId", courseEntity.getTeacherId());
        intent.putExtra("creatorId", courseEntity.getCreatorId());
        intent.putExtra("topCover", courseEntity.getTopCover());
        intent.putExtra("teacherImg", courseEntity.getTeacherHeadUrl());
        intent.putExtra("teacherName", courseEntity.getTeacherName());
        intent.putExtra("instructions", courseEntity.getInstructions());
        intent.putExtra("isBelongToSeries", courseEntity.getIsBelongToSeries());
        intent.putExtra("liveNum", courseEntity.getLiveNum());
        intent.putExtra("visitNum", courseEntity.getVisitNum());
        intent.putExtra("seriesId", courseEntity.getSeriesId());
        intent.putExtra("reservationNum", courseEntity.getReservationNum());
        intent.putExtra("studyreportUrl", courseEntity.getStudyreportUrl());
        intent.putExtra("teacherUrl", courseEntity.getTeacherDescriptionUrl());
        intent.putExtra("isNeedLogin", courseEntity.getIsNeedLogin());
        intent.putExtra("officialAccount", courseEntity.getOfficialAccount());
        intent.putExtra("liveRoomType", courseEntity.getLiveRoomType());
        intent.putExtra("shareImg", courseEntity.getShareImg());
        intent.putExtra("shareUrl", courseEntity.getShareUrl());
        intent.putExtra("isExistPlayback", courseEntity.getIsExistPlayback());
        intent.putStringArrayListExtra("userImgList", courseEntity.getUserImgList());
        activity.startActivityForResult(intent, 200);
    }

    public static void intentTo(Activity activity, Fragment fragment, int from, String courseName, String imageUrl,
                                String scheduleTime, int status, String liveId, String teacherId, String teacherImg,
                                String teacherName, String instructions, long time, String isBelongToSeries,
                                String seriesId, int liveNum, String reservationNum, String studyreportUrl,
                                String teacherUrl, String position, int isNeedLogin, String officialAccount,
                                int liveRoomType) {
        // Same as the first overload, plus the "position" extra that the click reports forward.
        Intent intent = new Intent(activity, PublicLiveDetailActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("courseName", courseName);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("scheduleTime", scheduleTime);
        intent.putExtra("status", status);
        intent.putExtra("liveId", liveId);
        intent.putExtra("teacherId", teacherId);
        intent.putExtra("teacherImg", teacherImg);
        intent.putExtra("teacherName", teacherName);
        intent.putExtra("instructions", instructions);
        intent.putExtra("isBelongToSeries", isBelongToSeries);
        intent.putExtra("liveNum", liveNum);
        intent.putExtra("seriesId", seriesId);
        intent.putExtra("reservationNum", reservationNum);
        intent.putExtra("studyreportUrl", studyreportUrl);
        intent.putExtra("teacherUrl", teacherUrl);
        intent.putExtra("position", position);
        intent.putExtra("isNeedLogin", isNeedLogin);
        intent.putExtra("officialAccount", officialAccount);
        intent.putExtra("liveRoomType", liveRoomType);
        activity.startActivityForResult(intent, 200);
    }

    /**
     * Only from and liveId are passed. With from equal to TYPE_LECTURE, initData fetches
     * everything else by liveId.
     */
    public static void intentTo(Activity activity, int from, String liveId) {
        Intent intent = new Intent(activity, PublicLiveDetailActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("liveId", liveId);
        activity.startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 100 are handled. For result codes 100 to 104, the "msg"
        // extra is shown as a toast, and any other code is ignored.
        if (resultCode != 0 && requestCode == 100) {
            switch (resultCode) {
                case 100:
                case 101:
                case 102:
                case 103:
                case 104:
                    XesToastUtils.showToast(data.getStringExtra("msg"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 关注状态变化时刷新关注按钮和粉丝数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCreatorStatus(FollowEvent event) {
        // Runs on the main thread for each FollowEvent. It sets the follow button from the event
        // and adjusts the shown fans count by one instead of fetching the creator again.
        if (event == null) {
            return;
        }
        logger.i("refreshItem(): creatorId = " + event.creatorId + ", isFollowed = " + event.isFollowed);
        mFollowButton.setFollowed(event.isFollowed, event.creatorId, "0");
        updateFansNum(event.isFollowed);
    }

    /**
     * The page start report takes the same arguments as buryPageEnd below, including the advert
     * and source ids from AdvertSourceUtils, so the two calls must change together.
     */
    void buryPageStart() {
        XrsBury.pageStartBury(getResources().getString(R.string.publiclive_pv_018), getUserGradeId(), liveId,
                teacherImg, scheduleTime, teacherId, reservationNum, visitNum, "5", "", "", "",
                AdvertSourceUtils.getInstance().getAdvertid(), "", "", status,
                AdvertSourceUtils.getInstance().getSourceid());
    }

    void buryPageEnd() {
        XrsBury.pageEndBury(getResources().getString(R.string.publiclive_pv_018), getUserGradeId(), liveId,
                teacherImg, scheduleTime, teacherId, reservationNum, visitNum, "5", "", "", "",
                AdvertSourceUtils.getInstance().getAdvertid(), "", "", status,
                AdvertSourceUtils.getInstance().getSourceid());
    }

    void buryClickTeacher() {
        XrsBury.clickBury(getResources().getString(R.string.publiclive_click_02_13_001), liveId, seriesId,
                reservationNum, status, isBelongToSeries, position, getUserGradeId(), "5");
    }

    void buryClickSeries() {
        XrsBury.clickBury(getResources().getString(R.string.publiclive_click_02_13_002), liveId, seriesId,
                reservationNum, status, isBelongToSeries, position, getUserGradeId(), "5");
    }

    /**
     * isOrder is "1" for a successful reservation and "0" otherwise, as set by the result handler
     * above.
     */
    void buryClickReserve(String isOrder) {
        XrsBury.clickBury(getResources().getString(R.string.publiclive_click_15_40_001), liveId, "", isOrder);
    }

    void buryShowSharePop() {
        XrsBury.showBury(getResources().getString(R.string.publiclive_show_15_40_004), liveId, "");
    }

    void buryShowSubmit() {
        XrsBury.showBury(getResources().getString(R.string.publiclive_show_15_40_001), liveId, "");
    }

    void buryShowOrderSuccess() {
        XrsBury.showBury(getResources().getString(R.string.publiclive_show_15_40_002), liveId, "");
    }

    void buryClickShare() {
        XrsBury.clickBury(getResources().getString(R.string.publiclive_click_15_40_003), liveId, "", "");
    }

    /**
     * Called with the channel from the share callback and true for success or false for failure.
     */
    void buryClickShareType(int shareChannel, boolean isSuccess) {
        XrsBury.clickBury(getResources().getString(R.string.publiclive_click_15_40_004), liveId, "", isSuccess,
                shareChannel);
    }

    /**
     * Sent just before entering the live room, from both the bottom button and the series switch
     * paths.
     */
    void buryClickLive() {
        XrsBury.clickBury(getResources().getString(R.string.publiclive_click_02_14_004), liveId, seriesId,
                reservationNum, status, "5", "", AdvertSourceUtils.getInstance().getAdvertid());
    }

    /**
     * Sent just before opening the playback, from the same two paths as the live entry report.
     */
    void buryClickBack() {
        XrsBury.clickBury(getResources().getString(R.string.publiclive_click_02_14_005), liveId, seriesId,
                reservationNum, status, "5", "", AdvertSourceUtils.getInstance().getAdvertid());
    }

    /**
     * 生成带边框的文字标签
     */
    public Drawable createLineDrawable(String text, int strokeColor, int textColor) {
        // Draws text inside a rounded, outlined box sized from the text length. For example, "系列"
        // has 2 characters, so the box is 2 × 14 dp wide and 14 dp high, with 12 dp text. Empty
        // text returns null.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        TextGradientDrawable drawable = new TextGradientDrawable();
        drawable.setShape(0);
        // -1 as an ARGB int is 0xFFFFFFFF, an opaque white fill behind the text.
        drawable.setColor(-1);
        drawable.setCornerRadius(4.0f);
        drawable.setStroke(2, strokeColor);
        int size = XesDensityUtils.dp2px(14.0f);
        drawable.setSize(text.length() * size, size);
        drawable.setDrawText(text);
        drawable.setDrawTextColor(textColor);
        drawable.setDrawTextSize(XesDensityUtils.dp2px(12.0f));
        // The bounds must be set here because ImageSpan draws the drawable at its bounds. Without
        // them the badge would have zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
