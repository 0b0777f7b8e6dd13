/*
 * Lets a student choose a target course for a cross-difficulty course change, starting from the
 * course passed in the fragment arguments. The first load and every later refresh go through
 * loadMore, which sends stuCouId, ruleId and the current difficulty and version filter ids to the
 * presenter. getChangeCourseListSuccess then rebuilds the filter cards, the notice preview, the
 * original-course card and the candidate list, and keeps an earlier selection if that course is
 * still listed. Tapping a row toggles one selection into mNewCourseBean and newCourseId. The right
 * title button sends that selection to the presenter, and when the reply has status 1 it opens
 * CrossDifficultyShippingAdressFragment. Choices made in the shared filter popup change
 * mDifficultyId or mVersionId and trigger a reload, so the filter fields, the selection fields and
 * courseList are state shared by most methods.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.ChangeCourseFilterPopView;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.ChooseCourseFilterView;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.RealVericalImageSpanImageSpan;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract.CrossDifficultyAdjustContract;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.listener.OnItemViewClickListener;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.presenter.CrossDifficultyAdjustPresenter;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustAimCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.Card;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.CrossDifficultyCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.StuAdressEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.TeacherInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseHttpManager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.item.CrossDifficultySelectedCourseItem;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.item.CrossDifficultySelectedEmptyCourseItem;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 跨班难度调整
 */
public class CrossDifficultyAdjustFragment extends CrossDifficultyBaseFragment implements CrossDifficultyAdjustContract.View, OnItemViewClickListener, ChooseCourseFilterView.OnFilterItemClickListener {
    private View llRoot;
    /**
     * 返回
     */
    private TextView mTvPreView;
    /**
     * 切换
     */
    private TextView mTvNextView;
    /**
     * 原课程信息VIEW
     */
    private View mIncOldCourse;
    /**
     * 受理课程刷新控件
     */
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * 受理课程列表控件
     */
    private RecyclerView mRecyclerView;
    /**
     * 受理课程列表适配器
     */
    private RCommonAdapter<AdjustAimCourseEntity.CourseListBean> mCourseAdapter;
    /**
     * 受理课程列表数据集合
     */
    private List<AdjustAimCourseEntity.CourseListBean> courseList = new ArrayList<>();

    /**
     * Views inside the original-course card; initOldCourseView looks them up once and
     * updateOldCourseView fills them after each successful load.
     */
    private TextView mTvOldCourseName;
    private TextView mTvOldCourseTime;
    private LinearLayout mLlDifficulty;
    private LinearLayout mLlDifficultyStarContainer;
    private LinearLayout mLlOldTeacherInfoContainer;

    /**
     * Tappable header that shows up to two notice lines; it is hidden when the server sends no
     * notices, and tapping it opens the full rules popup.
     */
    private LinearLayout mLlAdjustCourseRulesContainer;
    /**
     * 换课规则语句列表
     */
    private LinearLayout mLlAdjustCourseRulesList;

    /**
     * Filter labels for difficulty and version; their text, weight, color and arrow icon show
     * whether a value is chosen and whether the popup is open.
     */
    private TextView mTvAdjustDifficulty;
    private TextView mTvAdjustVersion;

    private View viewAdjust;
    
    /**
     * 缺省页或者错误页加载控件
     */
    private DataLoadView mDlvPageLoadView;
    private int page = 1;

    /**
     * Created once in initData; it reports back through the getChangeCourseList and
     * getStuAddressAndCourseInfo callbacks of this fragment.
     */
    private CrossDifficultyAdjustContract.Presenter mPresenter;
    /**
     * Built with the host activity in initData and passed to every presenter request and to
     * checkChangeCourse.
     */
    private CourseHttpManager httpManager;
    /**
     * 标记是否点击
     */
    private boolean hasChecked;
    
    /**
     * Id of the chosen version card, sent as versionId by loadMore; it is null before any choice
     * and an empty string once a choice is cleared.
     */
    private String mVersionId;
    /**
     * Replaced by the server's version list on each successful load; a Card's click flag marks the
     * selected entry when the popup shows it.
     */
    private List<Card> mVersionCardsList = new ArrayList<>();
    /**
     * Replaced by the server's difficulty list on each successful load; the click flag marks the
     * selected card.
     */
    private List<Card> mDifficultyCardsList = new ArrayList<>();
    
    /**
     * 初始原课程
     */
    private CrossDifficultyCourseEntity.ListBean mEntity;
    /**
     * 原课程ID(默认上个页面所选课程ID)
     */
    String mOldCouseId = "";
    /**
     * Id of the chosen difficulty card, sent as difficultyId by loadMore; null at first, an empty
     * string after clearing.
     */
    private String mDifficultyId;
    /**
     * 新选择的课程
     */
    private AdjustAimCourseEntity.CourseListBean mNewCourseBean;

    /**
     * Display name of the chosen version card. onFilterClick compares a tapped card's name with
     * it, so tapping the chosen card again clears the filter.
     */
    private String versionName;
    /**
     * Display name of the chosen difficulty card; an empty value makes the label fall back to its
     * default text.
     */
    private String difficultyName;
    /**
     * 难度调整规则语句列表
     */
    List<String> mAdjustCourseRulesList = new ArrayList<>();
    
    /**
     * Anchor view passed to showAtLocation when the filter popup opens.
     */
    private LinearLayout mLlDifficultyAndVersionContainer;
    /**
     * One filter grid is reused for both filter types. Its getFilterType value tells the dismiss
     * listener which label to restyle.
     */
    private ChooseCourseFilterView mFilterCourseView;

    /**
     * Read from the fragment arguments; loadMore and the Next button send it as an empty string
     * when it is null.
     */
    private String stuCouId;
    private String ruleId;
    /**
     * Course id of the selected candidate. It is null whenever nothing is selected, and
     * checkChangeCourse may overwrite it with the server's value.
     */
    private String newCourseId;
    /**
     * Set to the selected course's courseId on selection; checkChangeCourse replaces it with
     * newClassId from the response when present.
     */
    private String newClassId;
    /**
     * Built once in initFilterPop and shown for either filter type; the two label runnables toggle
     * it.
     */
    private PopupWindow mPopupWindow;
    
    private LinearLayoutManager mLayoutManager;
    /**
     * Parameters of the latest list request; each loadMore call makes a new map.
     */
    private HashMap<String, String> args;
    /**
     * Last list response that had a non-null stuCouInfo.
     */
    private AdjustAimCourseEntity mAimCourseEntity;
    /**
     * Collapsed before the filter popup opens; its first child's scroll flags are set in
     * setAppBarLayoutDragEnable.
     */
    private AppBarLayout mAppBarLayout;
    private RelativeLayout mRlAppTitleMain;

    @Override
    protected void initView(View view) {
        llRoot = view.findViewById(R.id.ll_adjust_crossdifficulty_studycenter);
        mRlAppTitleMain = view.findViewById(R.id.rl_app_title_main);
        mTvPreView = view.findViewById(R.id.imgbtn_title_bar_back);
        mTvNextView = view.findViewById(R.id.btn_title_bar_right);

        mAppBarLayout = view.findViewById(R.id.abl_study_center_dialog_adjust_top);
        mLlAdjustCourseRulesContainer = view.findViewById(R.id.ll_adjust_course_rules_container);
        mLlAdjustCourseRulesList = view.findViewById(R.id.ll_adjust_course_rules_list);
        mIncOldCourse = view.findViewById(R.id.inc_old_course_viewgroup);
        // Must run after mIncOldCourse is found, because it looks up the card's child views inside
        // that included layout.
        initOldCourseView(mIncOldCourse);

        mLlDifficultyAndVersionContainer = view.findViewById(R.id.ll_adjust_course_filter_container);
        mTvAdjustDifficulty = view.findViewById(R.id.tv_adjust_course_left_filter);
        // The labels start with the default difficulty and version texts; updateFilterView changes
        // them after data arrives.
        mTvAdjustDifficulty.setText(ContextManager.getApplication().getResources().getString(R.string.mall_cross_difficulty_difficulty));
        mTvAdjustVersion = view.findViewById(R.id.tv_adjust_course_right_filter);
        mTvAdjustVersion.setText(ContextManager.getApplication().getResources().getString(R.string.mall_cross_difficulty_version));

        mSmartRefreshLayout = view.findViewById(R.id.srl_study_center_cross_difficulty_adjust_course);
        // Load-more is disabled, so only pull-to-refresh calls loadMore. Each request returns the
        // whole filtered list, and no page number is sent.
        mSmartRefreshLayout.setEnableOverScrollBounce(false);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mRecyclerView = view.findViewById(R.id.rv_adjust_crossdifficulty_studycenter);
        mDlvPageLoadView = view.findViewById(R.id.dlv_cross_difficulty_adjust_course_page_load);
        viewAdjust = view.findViewById(R.id.view_adjust_over);
        // The arguments supply stuCouId, ruleId and the original course. mOldCouseId starts as
        // that course's courseId until a response's stuCouInfo replaces it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            stuCouId = bundle.getString("stuCouId");
            ruleId = bundle.getString("ruleId");
            mEntity = (CrossDifficultyCourseEntity.ListBean) bundle.getSerializable("course");
            if (mEntity != null) {
                mOldCouseId = mEntity.courseId;
            }
        }
        // The popup is built once here and reused; initListener and the filter runnables depend on
        // mPopupWindow and mFilterCourseView existing.
        initFilterPop();
        // Next starts dimmed because nothing is selected yet. Dimming changes only the alpha; the
        // click handler itself checks for a selection.
        updateNextView(false);
        // Lets the header scroll away with the list and come back on a downward scroll.
        setAppBarLayoutDragEnable(true);
    }

    /**
     * Changes only the button's alpha, 1 when a course is selected and 0.4 otherwise, so the
     * button stays clickable in both states.
     */
    private void updateNextView(boolean enabled) {
        if (enabled) {
            mTvNextView.setAlpha(1f);
        } else {
            mTvNextView.setAlpha(0.4f);
        }
    }

    private void initOldCourseView(View view) {
        // Gives the reused course-card layout a rounded light background for this page, then
        // caches the child views that updateOldCourseView fills.
        view.findViewById(R.id.ll_course_info_card_inner).setBackground(getResources().getDrawable(R.drawable.shape_corners_4dp_solid_f5f6fa));
        mTvOldCourseName = view.findViewById(R.id.tv_study_center_english_select_plan_name);
        mTvOldCourseTime = view.findViewById(R.id.tv_study_center_english_select_plan_time);
        mLlDifficulty = view.findViewById(R.id.ll_course_info_difficult);
        mLlDifficultyStarContainer = view.findViewById(R.id.ll_difficult_star_container);
        mLlOldTeacherInfoContainer = view.findViewById(R.id.ll_teacher_info_container);
    }

    private void updateOldCourseView(AdjustAimCourseEntity.StuCouInfoBean stuCouInfoBean) {
        // A response with no student-course info hides the whole original-course card.
        if (stuCouInfoBean == null) {
            mIncOldCourse.setVisibility(View.GONE);
            return;
        } else {
            mIncOldCourse.setVisibility(View.VISIBLE);
        }
        // From here on, tracking events and new adapter rows use the server's course id instead of
        // the id from the arguments.
        mOldCouseId = stuCouInfoBean.courseId;
        setCourseName(mTvOldCourseName, stuCouInfoBean);
        setCourseTime(mTvOldCourseTime, stuCouInfoBean.schooltimeName, stuCouInfoBean.planNum);
        // Draws one star per difficulty level. For example, difficultyAlias 3 gives three 12dp
        // stars, each with a 2dp right margin; 0 or less hides the row. Earlier stars are removed
        // first, so a reload does not add to them.
        if (stuCouInfoBean.difficultyAlias > 0) {
            mLlDifficulty.setVisibility(View.VISIBLE);
            mLlDifficultyStarContainer.removeAllViews();
            for (int i = 0; i < stuCouInfoBean.difficultyAlias; i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setImageResource(R.drawable.icon_mall_difficulty_star);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(12));
                params.rightMargin = XesDensityUtils.dp2px(2);
                mLlDifficultyStarContainer.addView(imageView, params);
            }
        } else {
            mLlDifficulty.setVisibility(View.GONE);
        }

        // The teacher rows are rebuilt on each load in a fixed order: main teachers, then foreign
        // teachers, then counselors.
        mLlOldTeacherInfoContainer.removeAllViews();
        boolean noMainTeacher = stuCouInfoBean.teacherEntities == null || stuCouInfoBean.teacherEntities.size() <= 0;
        boolean noAssistantTeacher = stuCouInfoBean.foreignEntities == null || stuCouInfoBean.foreignEntities.size() <= 0;
        // Top spacing only separates groups that have something above them. With no main teachers
        // but some foreign ones, the foreign group gets 0 and the counselor group gets 12; with
        // neither, both get 0.
        int mAssistantTopSpace = noMainTeacher ? 0 : 12;
        int mCounselorTopSpace = noMainTeacher && noAssistantTeacher ? 0 : 12;
        TeacherInfoEntity.updateTeacherInfoView(1, mLlOldTeacherInfoContainer, 0, stuCouInfoBean.teacherEntities, stuCouInfoBean.teacherListCount);
        TeacherInfoEntity.updateTeacherInfoView(1, mLlOldTeacherInfoContainer, mAssistantTopSpace, stuCouInfoBean.foreignEntities, stuCouInfoBean.teacherListCount);
        TeacherInfoEntity.updateTeacherInfoView(2, mLlOldTeacherInfoContainer, mCounselorTopSpace, stuCouInfoBean.counselorEntities, stuCouInfoBean.teacherListCount);
    }

    private void initFilterPop() {
        ChangeCourseFilterPopView changeCourseFilterPopView = (ChangeCourseFilterPopView) LayoutInflater.from(mContext).inflate(R.layout.view_pop_change_course_filter_mall, null);
        mFilterCourseView = changeCourseFilterPopView.findViewById(R.id.flv_container);
        View mViewHeader = changeCourseFilterPopView.findViewById(R.id.view_header);
        View mViewEmpty = changeCourseFilterPopView.findViewById(R.id.view_empty);
        // Touching the header strip closes the popup and returns true, so the touch is consumed
        // and does not reach the views under it.
        mViewHeader.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissFilterPop();
                return true;
            }
        });
        mViewEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFilterPop();
            }
        });

        mFilterCourseView.setFilterItemClickListener(this);

        mPopupWindow = new PopupWindow(changeCourseFilterPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
            @Override
            public boolean isAttachedInDecor() {
                return super.isAttachedInDecor();
            }
        };
        // Focusable and outside-touchable, together with a non-null background drawable, let
        // outside taps and the back key dismiss the popup.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // On every close, the label for the filter type last loaded into the grid is restyled.
        // Because onFilterClick updates the name before it dismisses, the label shows the new
        // choice, or the default text if the choice was cleared.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if ("adjust_difficulty".equals(mFilterCourseView.getFilterType())) {
                    setFilterViewColorAndName(mTvAdjustDifficulty, difficultyName, ContextManager.getApplication().getResources().getString(R.string.mall_cross_difficulty_difficulty));
                } else {
                    setFilterViewColorAndName(mTvAdjustVersion, versionName, ContextManager.getApplication().getResources().getString(R.string.mall_cross_difficulty_version));
                }
            }
        });
    }

    private void setFilterViewColorAndName(TextView filterView, String str, String name) {
        // A non-empty value is shown bold and red with the open arrow; a null or empty value shows
        // the default name in normal dark text with the default arrow.
        if (!TextUtils.isEmpty(str)) {
            filterView.setText(str);
            filterView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            filterView.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
            filterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.subject_selection_open_icon, 0);
        } else {
            filterView.setText(name);
            filterView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            filterView.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
            filterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.subject_selection_default_icon, 0);
        }
    }

    private void showFilterPop(String filterType) {
        // Loads the matching card list into the shared grid and marks that label red with the
        // retract arrow before showing the popup at the top of the filter row. The dismiss
        // listener undoes this styling.
        if (mPopupWindow != null) {
            if ("adjust_difficulty".equals(filterType)) {
                mFilterCourseView.setData(mDifficultyCardsList, filterType, 2);
                mTvAdjustDifficulty.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
                mTvAdjustDifficulty.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.subject_selection_retract_icon, 0);
            } else {
                mFilterCourseView.setData(mVersionCardsList, filterType, 2);
                mTvAdjustVersion.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
                mTvAdjustVersion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.subject_selection_retract_icon, 0);
            }
            mPopupWindow.showAtLocation(mLlDifficultyAndVersionContainer, Gravity.TOP, 0, 0);
        }
    }

    public void dismissFilterPop() {
        // Dismisses only when the popup is showing, so a call while it is closed does not run the
        // label-restyling listener.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    protected void initData() {
        // The presenter and http manager are created lazily and reused if initData runs again.
        // Both must exist before loadMore, which calls mPresenter.
        if (mPresenter == null) {
            mPresenter = new CrossDifficultyAdjustPresenter(this);
        }
        if (httpManager == null) {
            httpManager = new CourseHttpManager(mActivity);
        }
        // The first load uses the opaque white loading cover, so no empty content shows before
        // data arrives.
        beginLoadingWithFullBg();
        loadMore();
    }

    @Override
    protected void initListener() {
        // The load/error overlay consumes every touch it receives, so taps do not pass through it
        // to the list underneath.
        mDlvPageLoadView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Refresh and load-more both repeat the same full query with the current filters.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        mTvAdjustDifficulty.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Stops any fling and collapses the app bar. The popup toggle is posted to run 150
                // ms later, after the collapse request; a second tap while it is open closes it.
                mRecyclerView.stopScroll();
                mAppBarLayout.setExpanded(false);
                mTvAdjustDifficulty.postDelayed(mAdjustDifficultyRunnable, 150);
                // The tracking event carries the current original course id.
                BuryUtil.click(R.string.click_05_107_003, mOldCouseId);
            }
        });
        mTvAdjustVersion.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mRecyclerView.stopScroll();
                mAppBarLayout.setExpanded(false);
                mTvAdjustVersion.postDelayed(mAdjustVersionRunnable, 150);
                BuryUtil.click(R.string.click_05_107_004, mOldCouseId);
            }
        });
        mTvPreView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mActivity.onBackPressed();
            }
        });
        mTvNextView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.click_05_100_006));
                if (mNewCourseBean == null) {
                    XesToastUtils.showToast(mContext, ContextManager.getApplication().getResources().getString(R.string.mall_cross_difficulty_please_select_course));
                    BuryUtil.show(R.string.show_05_100_005);
                    return;
                }
                // Null ids are sent as empty strings. The transparent loading overlay keeps the
                // current page visible while the request runs.
                Map<String, String> map = new HashMap<>(5);
                map.put("stuCouId", stuCouId == null ? "" : stuCouId);
                map.put("ruleId", ruleId == null ? "" : ruleId);
                map.put("newCourseId", newCourseId == null ? "" : newCourseId);
                beginLoading();
                mPresenter.getStuAddressAndCourseInfo(httpManager, map);
            }
        });
        mLlAdjustCourseRulesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdjustCourseRulesPop();
                XrsBury.clickBury(mContext.getResources().getString(R.string.click_05_107_001));
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.mall_fragment_crossdifficulty_adjust;
    }

    @Override
    public void getChangeCourseListSuccess(AdjustAimCourseEntity adjustAimCourseEntity) {
        // Both refresh states are ended first, whichever gesture started the request.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
        // Next is dimmed here and re-enabled below only if the earlier selection appears in the
        // new list.
        updateNextView(false);
        // A response without stuCouInfo is treated as having nothing to change to and shows the
        // empty state; the rest of the page is left as it was.
        if (adjustAimCourseEntity.stuCouInfo != null) {
            stopLoading();
            // updateFilterData must run before updateFilterView, because the labels are built from
            // the card lists and filter ids it sets or clears.
            updateFilterData(adjustAimCourseEntity);
            updateFilterView();
            updateNoticeView(adjustAimCourseEntity.noticeList);
            updateOldCourseView(adjustAimCourseEntity.stuCouInfo);

            // The old list is cleared in place, and that is also the list the adapter holds. It is
            // then replaced by the server's list when one is present; a null server list leaves
            // the cleared list in use.
            if (courseList != null) {
                courseList.clear();
            } else {
                courseList = new ArrayList<>();
            }
            if (adjustAimCourseEntity.courseList != null) {
                courseList = adjustAimCourseEntity.courseList;
            }
            // An empty result clears the selection and adds one placeholder bean with itemType 1,
            // so the list shows a single row instead of nothing.
            if (courseList.isEmpty()) {
                mNewCourseBean = null;
                newCourseId = null;
                AdjustAimCourseEntity.CourseListBean bean = new AdjustAimCourseEntity.CourseListBean();
                bean.itemType = 1;
                courseList.add(bean);
            }
            // Restores the selection across reloads by courseId. For example, if course "c1" was
            // selected and is now at index 2, only index 2 is flagged and Next is enabled; if "c1"
            // is gone, the selection fields are cleared.
            boolean hasSelected = false;
            if (mNewCourseBean != null) {
                if (!TextUtils.isEmpty(mNewCourseBean.courseId)) {
                    for (int i = 0; i < courseList.size(); i++) {
                        if (mNewCourseBean.courseId.equals(courseList.get(i).courseId)) {
                            courseList.get(i).hasSelected = true;
                            hasSelected = true;
                            updateNextView(true);
                        } else {
                            courseList.get(i).hasSelected = false;
                        }
                    }
                }
            }
            if (!hasSelected) {
                mNewCourseBean = null;
                newCourseId = null;
            }

            // The first success creates the adapter with a delegate for course rows and one for
            // the empty row, a vertical layout and a divider. Later successes swap the data and
            // scroll back to the top. The course-row delegate keeps the mOldCouseId it was given
            // at creation.
            if (mCourseAdapter == null) {
                mCourseAdapter = new RCommonAdapter<>(mContext, courseList);
                mCourseAdapter.addItemViewDelegate(new CrossDifficultySelectedCourseItem(mContext, this, mOldCouseId));
                mCourseAdapter.addItemViewDelegate(new CrossDifficultySelectedEmptyCourseItem(mContext));
                mLayoutManager = new LinearLayoutManager(mContext);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mRecyclerView.setAdapter(mCourseAdapter);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
                dividerItemDecoration.setDrawable(mContext.getResources().getDrawable(R.drawable.shape_rectangle_stroke_f9f9fa));
                mRecyclerView.addItemDecoration(dividerItemDecoration);
            } else {
                mCourseAdapter.updateData(courseList);
                if (mRecyclerView != null && courseList.size() > 0) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
            mAimCourseEntity = adjustAimCourseEntity;
        } else {
            setLoadingError(2, ContextManager.getApplication().getResources().getString(R.string.mall_cross_difficulty_no_adjust_course));
        }
    }

    private void loadMore() {
        // Filter ids are sent as they are: null before any choice, an empty string after a choice
        // is cleared. Only stuCouId and ruleId are turned into empty strings.
        args = new HashMap<>(5);
        args.put("stuCouId", stuCouId == null ? "" : stuCouId);
        args.put("ruleId", ruleId == null ? "" : ruleId);
        args.put("difficultyId", mDifficultyId);
        args.put("versionId", mVersionId);
        mPresenter.getChangeCourseList(httpManager, args, null);
    }

    private void beginLoading() {
        // Transparent overlay for reloads and actions on a page that already has content: restart
        // and the Next button.
        mDlvPageLoadView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mDlvPageLoadView.setShowLoadingBackground(true);
        mDlvPageLoadView.showLoadingView();
    }

    private void beginLoadingWithFullBg() {
        // Opaque white cover, used for the first load and for retries from an error or empty page.
        mDlvPageLoadView.setBackgroundColor(getResources().getColor(R.color.white));
        mDlvPageLoadView.setShowLoadingBackground(false);
        mDlvPageLoadView.showLoadingView();
    }

    private void stopLoading() {
        mDlvPageLoadView.hideLoadingView();
    }

    private void setLoadingError(int type, String msg) {
        // Type 1 is the network-error view, where tapping anywhere on the overlay retries. Other
        // types show the empty-data tip, where only its centre area retries, with double-click
        // protection. Both retries use the full white cover and then loadMore.
        if (type == 1) {
            mDlvPageLoadView.setWebErrorTipResource(msg);
            mDlvPageLoadView.showErrorView(1, 1);
            mDlvPageLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
                @Override
                public void onClick(View view) {
                    beginLoadingWithFullBg();
                    loadMore();
                }
            });
        } else {
            mDlvPageLoadView.setDataIsEmptyTipResource(msg);
            mDlvPageLoadView.showErrorView(4, 2);
            RelativeLayout relativeLayout = mDlvPageLoadView.findViewById(R.id.rl_error_center_main);
            relativeLayout.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    beginLoadingWithFullBg();
                    loadMore();
                }
            });
        }
    }

    @Override
    public void getChangeCourseListFailure(int statusCode,String error) {
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
        updateNextView(false);
        // An empty error message falls back to the default "no course to adjust" text.
        if (TextUtils.isEmpty(error)) {
            setLoadingError(1, ContextManager.getApplication().getResources().getString(R.string.mall_cross_difficulty_no_adjust_course));
        } else {
            setLoadingError(1, error);
        }
    }

    @Override
    public void onItemViewClick(int itemViewId, int position) {
        // Only the row's check control counts. A stale position past the list end is ignored.
        if (itemViewId == R.id.cb_study_center_adjust_dialog_group_item) {
            if (courseList != null && courseList.size() > position) {
                // Works as a single-select toggle. The tapped row's old state is kept, every row
                // is cleared, and the row is set to the opposite of its old state. For example,
                // tapping the selected row A clears the selection and dims Next; tapping
                // unselected row B selects only B.
                hasChecked = courseList.get(position).hasSelected;
                for (int i = 0; i < courseList.size(); i++) {
                    courseList.get(i).hasSelected = false;
                }
                courseList.get(position).hasSelected = !hasChecked;
                mCourseAdapter.notifyDataSetChanged();
                if (courseList.get(position).hasSelected) {
                    mNewCourseBean = courseList.get(position);
                    newCourseId = courseList.get(position).courseId;
                    // The class id is set to the course id here; checkChangeCourse may later
                    // replace it with the server's value.
                    newClassId = courseList.get(position).courseId;
                    updateNextView(true);
                } else {
                    mNewCourseBean = null;
                    newCourseId = null;
                    updateNextView(false);
                }
            }
        }
    }

    private void checkChangeCourse() {
        // Unlike the Next button, this puts stuCouId, newCourseId and ruleId into the map without
        // turning null into empty strings.
        HashMap<String, String> map = new HashMap<String, String>(3);
        map.put("stuCouId", stuCouId);
        map.put("newCourseId", newCourseId);
        map.put("ruleId", ruleId);
        DataLoadEntity loadEntity = new DataLoadEntity(mContext).setWebErrorTip(R.string.web_error_tip_homework).setOverrideBackgroundColor();
        // The loading state is posted through EventBus for another component to show, not through
        // this fragment's own load view.
        EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(loadEntity.beginLoading()));
        httpManager.checkChangeCourse(map, new HttpCallBack(loadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (jsonObject != null) {
                    // Each id is overwritten only when the response has that key; otherwise the
                    // locally selected values go into the bundle.
                    if (jsonObject.has("newCourseId")) {
                        newCourseId = jsonObject.optString("newCourseId");
                    }
                    if (jsonObject.has("newClassId")) {
                        newClassId = jsonObject.getString("newClassId");
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("stuCouId", stuCouId);
                    bundle.putString("ruleId", ruleId);
                    bundle.putString("newCourseId", newCourseId);
                    bundle.putString("newClassId", newClassId);
                    bundle.putString("courseId", mOldCouseId);
                    CrossDifficultyShippingAdressFragment crossDifficultyShippingAdressFragment = fragment(CrossDifficultyShippingAdressFragment.class, bundle);
                    startFragment(crossDifficultyShippingAdressFragment);
                } else {
                    // A response with no JSON body only marks the load as finished and does not
                    // navigate.
                    EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(loadEntity.webDataSuccess()));
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // The base handling runs first, then an error state with the failure message is
                // posted.
                super.onPmFailure(error, msg);
                EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(loadEntity.webDataError(msg)));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(loadEntity.webDataError(responseEntity.getErrorMsg())));
            }
        });
    }

    @Override
    public void onReStart() {
        // Reloading on return keeps the filter ids and the selection. The success handler restores
        // the selection only if that course is still listed.
        super.onReStart();
        beginLoading();
        loadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        XrsBury.onFragmentPvStart(CrossDifficultyAdjustFragment.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page-view end event carries the original course id that is current when the page
        // pauses.
        JSONObject object = new JSONObject();
        try {
            object.put("cross_origin_course_id", mOldCouseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XrsBury.onFragmentPvEnd(CrossDifficultyAdjustFragment.class, object);
    }

    @Override
    public void onFilterClick(int position, String key) {
        // Example: difficulty cards [Easy id d1, Hard id d2] with nothing chosen. Tapping index 1
        // clears all flags and sets difficultyName Hard, mDifficultyId d2 and Hard's flag. Tapping
        // Hard again matches the name, so both fields become empty and no card stays flagged.
        if ("adjust_difficulty".equals(key)) {
            if (mDifficultyCardsList != null && mDifficultyCardsList.size() > position) {
                for (int i = 0; i < mDifficultyCardsList.size(); i++) {
                    mDifficultyCardsList.get(i).click = false;
                }
                if (!mDifficultyCardsList.get(position).name.equals(difficultyName)) {
                    difficultyName = mDifficultyCardsList.get(position).name;
                    mDifficultyId = mDifficultyCardsList.get(position).id;
                    mDifficultyCardsList.get(position).click = true;
                } else {
                    difficultyName = "";
                    mDifficultyId = "";
                }
            }
        } else if ("adjust_version".equals(key)) {
            if (mVersionCardsList != null && mVersionCardsList.size() > position) {
                for (int i = 0; i < mVersionCardsList.size(); i++) {
                    mVersionCardsList.get(i).click = false;
                }
                if (!mVersionCardsList.get(position).name.equals(versionName)) {
                    versionName = mVersionCardsList.get(position).name;
                    mVersionId = mVersionCardsList.get(position).id;
                    mVersionCardsList.get(position).click = true;
                } else {
                    versionName = "";
                    mVersionId = "";
                }
            }
        }
        // The popup always closes and the list always reloads, even for an out-of-range position
        // or an unknown key. The dismiss listener restyles the label before the response arrives.
        dismissFilterPop();
        loadMore();
    }

    /**
     * Toggles the shared popup. If the version popup is open, tapping the difficulty label only
     * closes it; a second tap is needed to open the difficulty list.
     */
    Runnable mAdjustDifficultyRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                dismissFilterPop();
            } else {
                showFilterPop("adjust_difficulty");
            }
        }
    };

    Runnable mAdjustVersionRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                dismissFilterPop();
            } else {
                showFilterPop("adjust_version");
            }
        }
    };

    private void showAdjustCourseRulesPop() {
        // Builds a new popup on each call. The header that opens it is visible only when
        // mAdjustCourseRulesList is non-empty, so the list is set whenever this runs.
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = mInflater.inflate(R.layout.pop_change_course_rules_list, null);
        ImageView ibClose = popupView.findViewById(R.id.ib_change_course_close);
        TextView tvOccupyView = popupView.findViewById(R.id.tv_occupy_place);
        LinearLayout llDetailRulesContainer = popupView.findViewById(R.id.ll_detail_rules_container);
        LinearLayout llMainContent = popupView.findViewById(R.id.ll_main_content);
        // Minimum height is 40% of the screen height; for example, 2000 px gives 800 px, so a
        // short rule list still fills a sheet of that size.
        llMainContent.setMinimumHeight(getResources().getDisplayMetrics().heightPixels * 4 / 10);
        llMainContent.requestLayout();
        int size = mAdjustCourseRulesList.size();
        // One text row is added per rule, with 16dp side margins and a 14dp bottom margin.
        for (int i = 0; i < size; i++) {
            TextView tvItem = new TextView(mContext);
            tvItem.setTextSize(14f);
            tvItem.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
            tvItem.setLetterSpacing(0.05f);
            tvItem.setLineSpacing(tvItem.getLineSpacingExtra(), 1.35f);
            tvItem.setText(mAdjustCourseRulesList.get(i));
            llDetailRulesContainer.addView(tvItem);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = XesDensityUtils.dp2px(16);
            params.rightMargin = XesDensityUtils.dp2px(16);
            params.bottomMargin = XesDensityUtils.dp2px(14);
            tvItem.setLayoutParams(params);
        }

        // Dims the host window to half opacity before showing; the dismiss listener restores full
        // opacity. Both casts require mContext to be an Activity.
        setBackgroundAlpha(0.5f);
        BlurPopupWindow.OnPopupDismissListener dismissListener = new BlurPopupWindow.OnPopupDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        };
        BlurPopupWindow popupWindow = new BlurPopupWindow.Builder((Activity) mContext)
                .setShowAtLocationType(1)
                .setContentView(popupView)
                .setOnPopupDismissListener(dismissListener)
                .show(popupView);

        // The placeholder area and the close button both dismiss the popup, which also runs the
        // opacity restore.
        tvOccupyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        BuryUtil.show(R.string.show_05_107_002);
    }

    private void updateNoticeView(List<String> noticeList) {
        // Clears the previous list, then adopts the server's list object, so the rules popup
        // always shows the latest full set of notices.
        if (mAdjustCourseRulesList != null) {
            mAdjustCourseRulesList.clear();
        }
        mAdjustCourseRulesList = noticeList;
        // No notices hides the rules header entirely.
        if (noticeList == null || noticeList.isEmpty()) {
            mLlAdjustCourseRulesContainer.setVisibility(View.GONE);
            return;
        }
        mLlAdjustCourseRulesContainer.setVisibility(View.VISIBLE);
        mLlAdjustCourseRulesList.removeAllViews();
        TextView textView1 = new TextView(mContext);
        // The first notice is shown in up to two lines, but only if it is non-empty; an empty
        // first entry still lets the second one show.
        if (!TextUtils.isEmpty(noticeList.get(0))) {
            textView1.setTextSize(12f);
            textView1.setMaxLines(2);
            textView1.setEllipsize(TextUtils.TruncateAt.END);
            textView1.setLineSpacing(textView1.getLineSpacingExtra(), 1.3f);
            textView1.setTextColor(mContext.getResources().getColor(R.color.COLOR_E29A09));
            textView1.setText(noticeList.get(0));
            textView1.setIncludeFontPadding(false);
            mLlAdjustCourseRulesList.addView(textView1);
        }

        // The second notice gets one line and a 3dp top gap. Notices after the second appear only
        // in the rules popup.
        if (noticeList.size() >= 2) {
            TextView textView2 = new TextView(mContext);
            textView2.setTextSize(12f);
            textView2.setMaxLines(1);
            textView2.setEllipsize(TextUtils.TruncateAt.END);
            textView2.setLineSpacing(textView2.getLineSpacingExtra(), 1.3f);
            textView2.setTextColor(mContext.getResources().getColor(R.color.COLOR_E29A09));
            textView2.setText(noticeList.get(1));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = XesDensityUtils.dp2px(3);
            textView2.setLayoutParams(params);
            textView2.setIncludeFontPadding(false);
            mLlAdjustCourseRulesList.addView(textView2);
        }
    }

    /**
     * 课程名称
     */
    private void setCourseName(TextView view, AdjustAimCourseEntity.StuCouInfoBean courseItem) {
        // An empty name hides the view. When a subject name exists, a badge drawable is set as an
        // image span over the first two characters of the placeholder text. The trailing space
        // separates the badge from the course name.
        if (TextUtils.isEmpty(courseItem.courseName)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(courseItem.subjectName)) {
                Drawable mDrawableSubject = BusinessUtils.createLineDrawable(courseItem.subjectName, Color.parseColor("#EB002A"), Color.parseColor("#EB002A"));
                RealVericalImageSpanImageSpan imageSpan = new RealVericalImageSpanImageSpan(mDrawableSubject);
                SpannableString spannableString = new SpannableString("xk ");
                spannableString.setSpan(imageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spannableString);
            }
            spannableStringBuilder.append(courseItem.courseName);
            view.setText(spannableStringBuilder);
        }
    }

    /**
     * 上课时间
     */
    private void setCourseTime(TextView view, String schooltime, String planNum) {
        // Example: schooltime " Sat 9:00 " and planNum "12" give "Sat 9:00 · 共12讲". A blank
        // planNum shows schooltime untrimmed, and an empty schooltime hides the view.
        if (TextUtils.isEmpty(schooltime)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(planNum) && !TextUtils.isEmpty(planNum.trim())) {
                view.setText(schooltime.trim() + " · 共" + planNum.trim() + "讲");
            } else {
                view.setText(schooltime);
            }
        }
    }

    private void setAppBarLayoutDragEnable(boolean enabled) {
        // Sets scroll flags on the app bar's first child, which must carry
        // AppBarLayout.LayoutParams for the cast. Enabled means scroll plus enter-always: the
        // header hides on upward scrolls and returns on any downward scroll. A value of 0 pins it.
        View mainContent = mAppBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) mainContent.getLayoutParams();
        layoutParams.setScrollFlags(enabled ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS : 0);
    }

    @Override
    public void getStuAddressAndCourseInfoSuccess(StuAdressEntity stuAdressEntity) {
        stopLoading();
        // Status 1 with both infos present opens the address page, using ruleId and newClassId
        // from the response and the course id of the selected bean. Status 1 with a missing part
        // only removes the loading overlay.
        if (stuAdressEntity.status == 1) {
            if (stuAdressEntity.stuCouInfo != null && stuAdressEntity.courseInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putString("stuCouId", stuCouId);
                bundle.putString("ruleId", stuAdressEntity.ruleId);
                bundle.putString("newCourseId", mNewCourseBean.courseId);
                bundle.putString("newClassId", stuAdressEntity.newClassId);
                bundle.putString("courseId", mOldCouseId);
                bundle.putSerializable("stuAdressEntity", stuAdressEntity);
                CrossDifficultyShippingAdressFragment crossDifficultyShippingAdressFragment = fragment(CrossDifficultyShippingAdressFragment.class, bundle);
                startFragment(crossDifficultyShippingAdressFragment);
            }
        } else {
            // Type 1 shows a blocking dialog whose button closes it and leaves the page. Other
            // failures show a toast, clear the selection and both filters, and reload the full
            // list.
            if (stuAdressEntity.type == 1) {
                ConfirmAlertDialog verifyAlertDialog = new ConfirmAlertDialog(mContext, null, false, 3);
                verifyAlertDialog.initInfo(stuAdressEntity.msg);
                verifyAlertDialog.setVerifyShowText("好的");
                verifyAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        verifyAlertDialog.cancelDialog();
                        mActivity.onBackPressed();
                    }
                });
                verifyAlertDialog.showDialog();
            } else {
                XesToastUtils.showToast(mContext, stuAdressEntity.msg);
                resetData();
                loadMore();
            }
            // The tracking event records the server message for either non-success branch.
            BuryUtil.show(R.string.show_05_107_007, stuAdressEntity.msg);
        }
    }
    
    /**
     * Clears the selection and both filters. The labels return to their defaults after the next
     * successful load, when updateFilterView sees the empty ids.
     */
    private void resetData() {
        mNewCourseBean = null;
        newCourseId = null;
        difficultyName = "";
        mDifficultyId = "";
        versionName = "";
        mVersionId = "";
        updateNextView(false);
    }

    @Override
    public void getStuAddressAndCourseInfoFailure(String error) {
        stopLoading();
        XesToastUtils.showToast(mContext, error);
        BuryUtil.show(R.string.show_05_107_007, error);
    }

    private void updateFilterData(AdjustAimCourseEntity adjustAimCourseEntity) {
        // Adopts the server's card lists, then matches the current filter ids against them. It
        // resets the click flag of each card it scans before the match.
        mDifficultyCardsList = adjustAimCourseEntity.difficultyCardList;
        mVersionCardsList = adjustAimCourseEntity.verisonCardList;
        if (mDifficultyCardsList != null) {
            int foundDifficulty = -1;
            for (int i = 0; i < mDifficultyCardsList.size(); i++) {
                mDifficultyCardsList.get(i).click = false;
                if (mDifficultyCardsList.get(i).id.equals(mDifficultyId)) {
                    foundDifficulty = i;
                    break;
                }
            }
            // Example: mDifficultyId "d2" found at index 1 restores the name and flag from that
            // card. An id the new list lacks, or a null list, clears the name and id, so the next
            // request sends an empty difficultyId.
            if (foundDifficulty != -1) {
                difficultyName = mDifficultyCardsList.get(foundDifficulty).name;
                mDifficultyId = mDifficultyCardsList.get(foundDifficulty).id;
                mDifficultyCardsList.get(foundDifficulty).click = true;
            } else {
                difficultyName = "";
                mDifficultyId = "";
            }
        } else {
            difficultyName = "";
            mDifficultyId = "";
        }
        if (mVersionCardsList != null) {
            int foundVersion = -1;
            for (int i = 0; i < mVersionCardsList.size(); i++) {
                mVersionCardsList.get(i).click = false;
                if (mVersionCardsList.get(i).id.equals(mVersionId)) {
                    foundVersion = i;
                    break;
                }
            }
            if (foundVersion != -1) {
                versionName = mVersionCardsList.get(foundVersion).name;
                mVersionId = mVersionCardsList.get(foundVersion).id;
                mVersionCardsList.get(foundVersion).click = true;
            } else {
                versionName = "";
                mVersionId = "";
            }
        } else {
            versionName = "";
            mVersionId = "";
        }
    }

    private void updateFilterView() {
        // Each label is first reset to its default style and then given the matching card's name.
        // An empty id, a null list, an empty list or an id with no match leaves the default text.
        String difficultString = ContextManager.getApplication().getResources().getString(R.string.mall_cross_difficulty_difficulty);
        String versionString = ContextManager.getApplication().getResources().getString(R.string.mall_cross_difficulty_version);
        int size;
        if (!TextUtils.isEmpty(mDifficultyId) && mDifficultyCardsList != null && mDifficultyCardsList.size() > 0) {
            size = mDifficultyCardsList.size();
            setFilterViewColorAndName(mTvAdjustDifficulty, null, difficultString);
            for (int i = 0; i < size; i++) {
                if (mDifficultyId.equals(mDifficultyCardsList.get(i).id)) {
                    setFilterViewColorAndName(mTvAdjustDifficulty, mDifficultyCardsList.get(i).name, difficultString);
                    break;
                }
            }
        } else {
            setFilterViewColorAndName(mTvAdjustDifficulty, null, difficultString);
        }
        
        if (!TextUtils.isEmpty(mVersionId) && mVersionCardsList != null && mVersionCardsList.size() > 0) {
            size = mVersionCardsList.size();
            setFilterViewColorAndName(mTvAdjustVersion, null, versionString);
            for (int i = 0; i < size; i++) {
                if (mVersionId.equals(mVersionCardsList.get(i).id)) {
                    setFilterViewColorAndName(mTvAdjustVersion, mVersionCardsList.get(i).name, versionString);
                    break;
                }
            }
        } else {
            setFilterViewColorAndName(mTvAdjustVersion, null, versionString);
        }
    }

    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the window opacity of the host activity, where 0.5 dims it and 1 restores it.
        // mContext must be an Activity for the cast.
        Activity activity = (Activity) mContext;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0f-1.0f
        activity.getWindow().setAttributes(lp);
    }
}
