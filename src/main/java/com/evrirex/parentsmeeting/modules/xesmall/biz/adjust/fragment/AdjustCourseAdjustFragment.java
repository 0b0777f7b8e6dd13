/*
 * Shows the student's current class and a list of classes they can switch to, filtered by a time
 * filter and a period filter, and lets them pick one and confirm the switch. initView binds the
 * views, reads stuCouId and ruleId from the arguments and builds the filter popup once. initData
 * creates the presenter and HTTP manager and then calls loadMore, which needs both. The presenter
 * answers through getAdjustCourseDataSuccess/Failure, which rebuild the notice strip, the
 * old-class card, the filter labels and the list. The chosen class is kept in mNewCourseEntity,
 * newCourseId and newClassId; the next button checks it through the presenter, and
 * checkSaveStuCourseSuccess may show a conflict dialog before opening AdjustCourseConfirmFragment.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.ChangeCourseFilterPopView;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.ChooseCourseFilterView;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.RealVericalImageSpanImageSpan;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract.AdjustCourseListFragmentContract;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.listener.OnItemViewClickListener;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.presenter.AdjustCourseListFragmentPresenter;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustConflictEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.Card;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.TeacherInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpManager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.item.CourseAdjustTeacherOrTimeItem;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.item.EmptyCourseAdjustTeacherOrTimeItem;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:调课选班fragment
 */

public class AdjustCourseAdjustFragment extends CrossDifficultyBaseFragment implements AdjustCourseListFragmentContract.View, OnItemViewClickListener, ChooseCourseFilterView.OnFilterItemClickListener {
    private View llRoot;

    private RelativeLayout mRlAppTitleMain;
    private TextView mTvPreView;
    private TextView mTvNextView;

    private View mIncOldCourse;//我的原班
    private TextView mTvOldCourseName;//我的原班课名
    private TextView mTvOldCourseTime;//我的原班 上课时间
    private LinearLayout mLlOldTeacherInfoContainer;//上课老师 辅导老师 班主任容器
    /**
     * Currently selected candidate class. Null means nothing is picked: the next button is dimmed
     * and tapping it only shows a toast. It survives reloads and is re-matched by group id in
     * getAdjustCourseDataSuccess.
     */
    private AdjustCourseEntity.AdjustGroupInfo mNewCourseEntity;//新课

    //筛选区
    private LinearLayout mLlTimeAndPeriodContainer;
    private TextView mTvAdjustTime;//调课时间
    private TextView mTvAdjustPeriod;//调课周期
    /**
     * The four filter fields are null before the first load and "" once cleared. loadMore sends
     * the ids as they are, and the names drive the label text in setFilterViewColorAndName.
     */
    private String mFilterTimeId;//调课时间id
    private String mFilterTimeName;//调课时间名称
    private String mFilterPeriodId;//调课周期id
    private String mFilterPeriodName;//调课周期名称

    private PopupWindow mPopupWindow;//课程筛选窗口
    private ChooseCourseFilterView mFilterCourseView;//课程筛选view
    private View viewAdjust;

    /**
     * Replaced by the entity's own list on each successful load. When the server returns no
     * classes it holds a single placeholder item with item type 1.
     */
    private List<AdjustCourseEntity.AdjustGroupInfo> mAdjustGroupInfoList = new ArrayList<>();//可选择调课列表
    /**
     * Both card lists are replaced by the entity's lists on each load. Each Card's click flag
     * marks the chosen card shown in the popup.
     */
    private List<Card> mTimeCardList = new ArrayList<>();//调课时间card
    private List<Card> mPeriodCardList = new ArrayList<>();//调课周期card

    private String mCourseId;
    private int page = 1;//当前页码数
    private RecyclerView mRecyclerView;
    private RCommonAdapter<AdjustCourseEntity.AdjustGroupInfo> mCourseAdapter;
    private LinearLayoutManager mLayoutManager;
    private DataLoadView mDlvPageLoadView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private AdjustCourseListFragmentContract.Presenter mPresenter;
    private CourseInfoHttpManager httpManager;
    private AdjustCourseEntity mAdjustCourseEntity;
    private String stuCouId;
    private String ruleId;
    /**
     * Group id of the old class, set in updateOldCourseView. It is used as the analytics parameter
     * and passed to the confirm page under the key "courseId".
     */
    private String oldCouseId;//原班课程id
    private String newCourseId;
    private String newClassId;
    private HashMap<String, String> args;
    /**
     * Selection state of the tapped item before onItemViewClick toggles it.
     */
    private boolean hasChecked;
    private AppBarLayout mAppBarLayout;
    private LinearLayout mLlAdjustCourseRulesContainer;
    private LinearLayout mLlAdjustCourseRulesList;
    /**
     * Replaced by the notice list on each load. The strip shows at most its first two entries, and
     * the rules popup shows all of them.
     */
    List<String> mAdjustCourseRulesList = new ArrayList<>();//调课规则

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
        initOldCourseView(mIncOldCourse);

        mLlTimeAndPeriodContainer = view.findViewById(R.id.ll_adjust_course_filter_container);

        mTvAdjustTime = view.findViewById(R.id.tv_adjust_course_left_filter);
        // Both filter labels start with their default text until a filter is chosen.
        mTvAdjustTime.setText(ContextManager.getApplication().getResources().getString(R.string.mall_adjust_course_time));
        mTvAdjustPeriod = view.findViewById(R.id.tv_adjust_course_right_filter);
        mTvAdjustPeriod.setText(ContextManager.getApplication().getResources().getString(R.string.mall_adjust_course_period));

        mSmartRefreshLayout = view.findViewById(R.id.srl_study_center_cross_difficulty_adjust_course);
        //不支持越界回弹
        mSmartRefreshLayout.setEnableOverScrollBounce(false);
        //不支持加载更多
        mSmartRefreshLayout.setEnableLoadMore(false);
        mRecyclerView = view.findViewById(R.id.rv_adjust_crossdifficulty_studycenter);
        mDlvPageLoadView = view.findViewById(R.id.dlv_cross_difficulty_adjust_course_page_load);
        viewAdjust = view.findViewById(R.id.view_adjust_over);

        // Without a bundle, stuCouId and ruleId stay null. Request maps turn null into "", but the
        // presenter calls receive the raw value.
        Bundle bundle = getArguments();
        if (bundle != null) {
            stuCouId = bundle.getString("stuCouId");
            ruleId = bundle.getString("ruleId");
        }
        // The popup is built here once, so showFilterPop only has to swap in card data.
        // mPopupWindow is non-null from this point on.
        initFilterPop();//提前初始化
        // Nothing is selected yet, so the next button starts dimmed.
        updateNextView(false);
        // Gives the app bar's first child scroll flags so the header collapses as the list
        // scrolls.
        setAppBarLayoutDragEnable(true);

    }

    /**
     * Only the alpha changes, 1 when enabled and 0.4 when disabled. The click listener stays
     * attached and checks mNewCourseEntity itself.
     */
    private void updateNextView(boolean enable) {
        if (enable) {
            mTvNextView.setAlpha(1f);
        } else {
            mTvNextView.setAlpha(0.4f);
        }
    }

    /**
     * Binds the views of the included old-class card. It must run before updateOldCourseView,
     * which writes into these fields. The card's inner container gets a rounded 4dp background.
     */
    private void initOldCourseView(View incOldCourse) {
        ViewGroup llContainer = (ViewGroup) incOldCourse.findViewById(R.id.ll_course_info_card_inner);
        llContainer.setBackground(getResources().getDrawable(R.drawable.shape_corners_4dp_solid_f5f6fa));
        mTvOldCourseName = incOldCourse.findViewById(R.id.tv_study_center_english_select_plan_name);
        mTvOldCourseTime = incOldCourse.findViewById(R.id.tv_study_center_english_select_plan_time);
        mLlOldTeacherInfoContainer = incOldCourse.findViewById(R.id.ll_teacher_info_container);
    }

    /**
     * Called on every successful load. A null old class hides the card.
     */
    private void updateOldCourseView(AdjustCourseEntity.AdjustGroupInfo oldGroupInfo) {
        if (oldGroupInfo == null) {
            mIncOldCourse.setVisibility(View.GONE);
            return;
        }

        oldCouseId = oldGroupInfo.getGroupID();
        mIncOldCourse.setVisibility(View.VISIBLE);

        setCourseName(mTvOldCourseName, oldGroupInfo);
        setCourseTime(mTvOldCourseTime, oldGroupInfo.getCourseTime(), oldGroupInfo.getPlanNum());

        // The container is cleared first because the teacher rows are added again on every load.
        mLlOldTeacherInfoContainer.removeAllViews();
        ArrayList<TeacherInfoEntity> teacherEntities = oldGroupInfo.getTeacherEntities();
        ArrayList<TeacherInfoEntity> foreignEntities = oldGroupInfo.getForeignEntities();
        ArrayList<TeacherInfoEntity> counselorEntities = oldGroupInfo.getCounselorEntities();

        int teacherListCount = oldGroupInfo.getTeacherListCount();

        boolean hasTeacher = false;
        boolean hasForeign = false;

        if (oldGroupInfo.getTeacherEntities() != null && oldGroupInfo.getTeacherEntities().size() > 0) {
            hasTeacher = true;
        }
        if (oldGroupInfo.getForeignEntities() != null && oldGroupInfo.getForeignEntities().size() > 0) {
            hasForeign = true;
        }
        // Margins are passed to updateTeacherInfoView so a group gets a left gap of 12 only when
        // an earlier group is non-empty. With no teachers but some foreign teachers, the foreign
        // margin is 0 and the counselor margin is 12; with both empty, both margins are 0.
        int foreignLeftMargin = 0;
        int counselorLeftMargin = 0;
        if (hasTeacher) {
            foreignLeftMargin = 12;
        }
        if (hasTeacher || hasForeign) {
            counselorLeftMargin = 12;
        }

        // The three groups go into the same container in this order: teachers, foreign teachers,
        // counselors. All three share teacherListCount.
        TeacherInfoEntity.updateTeacherInfoView(1, mLlOldTeacherInfoContainer, 0, teacherEntities, teacherListCount);//上课老师
        TeacherInfoEntity.updateTeacherInfoView(1, mLlOldTeacherInfoContainer, foreignLeftMargin, foreignEntities, teacherListCount);//外教
        TeacherInfoEntity.updateTeacherInfoView(2, mLlOldTeacherInfoContainer, counselorLeftMargin, counselorEntities, teacherListCount);//班主任或咨询师


    }

    /**
     * 初始化筛选pop
     */
    private void initFilterPop() {
        // Inflated with no parent, because the view becomes the popup's full-screen content.
        ChangeCourseFilterPopView changeCourseFilterPopView = (ChangeCourseFilterPopView) LayoutInflater.from(mContext).inflate(R.layout.view_pop_change_course_filter_mall, null);
        mFilterCourseView = changeCourseFilterPopView.findViewById(R.id.flv_container);
        View viewHeader = changeCourseFilterPopView.findViewById(R.id.view_header);
        View viewEmpty = changeCourseFilterPopView.findViewById(R.id.view_empty);
        // The touch listener returns true, so a touch on the header area dismisses the popup and
        // is consumed rather than passed through.
        viewHeader.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissFilterPop();
                return true;
            }
        });
        viewEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissFilterPop();
            }
        });

        // Card taps come back to onFilterClick.
        mFilterCourseView.setFilterItemClickListener(this);
        mPopupWindow = new PopupWindow(changeCourseFilterPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
            @Override
            public boolean isAttachedInDecor() {
                return super.isAttachedInDecor();
            }
        };
        // The popup is focusable and outside-touchable and has a background drawable, so touches
        // outside it and the back key dismiss it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // On dismiss, the label of whichever filter was open is restored: bold red with the chosen
        // name, or the default text. The type comes from mFilterCourseView, which showFilterPop
        // set; any type other than "adjust_time" updates the period label.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if ("adjust_time".equals(mFilterCourseView.getFilterType())) {
                    setFilterViewColorAndName(mTvAdjustTime, mFilterTimeName, ContextManager.getApplication().getResources().getString(R.string.mall_adjust_course_time));
                } else {
                    setFilterViewColorAndName(mTvAdjustPeriod, mFilterPeriodName, ContextManager.getApplication().getResources().getString(R.string.mall_adjust_course_period));
                }
            }
        });


    }

    /**
     * @param tvFilter
     * @param filterName 筛选值名称
     * @param defaultStr 筛选初始值
     */
    private void setFilterViewColorAndName(TextView tvFilter, String filterName, String defaultStr) {
        // A null or empty name falls back to the default text, normal weight, dark color and the
        // default arrow icon.
        if (!TextUtils.isEmpty(filterName)) {
            tvFilter.setText(filterName);
            tvFilter.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//字体加粗
            tvFilter.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
            tvFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.subject_selection_open_icon, 0);//放到右侧
        } else {
            tvFilter.setText(defaultStr);
            tvFilter.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvFilter.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
            tvFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.subject_selection_default_icon, 0);//放到右侧
        }
    }

    /**
     * Loads the matching card list into the shared filter view, with a fixed last argument of 3.
     * It turns that label red with the retract icon while the popup is open; the dismiss listener
     * restores it afterwards.
     */
    private void showFilterPop(String type) {
        if (mPopupWindow != null) {
            if ("adjust_time".equals(type)) {
                mFilterCourseView.setData(mTimeCardList, type, 3);
                mTvAdjustTime.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
                mTvAdjustTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.subject_selection_retract_icon, 0);//放到右侧
            } else {
                mFilterCourseView.setData(mPeriodCardList, type, 3);
                mTvAdjustPeriod.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
                mTvAdjustPeriod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.subject_selection_retract_icon, 0);//放到右侧
            }
            // showAtLocation needs a live window, so the method returns when the activity is gone
            // or finishing.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // The full-screen popup is anchored through the filter container with TOP gravity and
            // zero offsets.
            mPopupWindow.showAtLocation(mLlTimeAndPeriodContainer, Gravity.TOP, 0, 0);
        }
    }

    public void dismissFilterPop() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    protected void initData() {
        // The presenter and HTTP manager are created lazily, so a repeat call reuses the existing
        // instances.
        if (mPresenter == null) {
            mPresenter = new AdjustCourseListFragmentPresenter(this);
        }
        if (httpManager == null) {
            httpManager = new CourseInfoHttpManager(mActivity);
        }
        //开始loading
        beginLoadingWithEmptyBg();
        loadMore();

    }

    @Override
    protected void initListener() {
        // Refresh and load-more both call loadMore, which fetches the whole list again. Load-more
        // is turned off in initView, so in practice only pull-to-refresh reaches this.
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
        mTvAdjustTime.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Stops the fling and collapses the app bar, then waits 150ms before toggling the
                // popup, so the popup is placed after the header has moved out of the way.
                mRecyclerView.stopScroll();
                mAppBarLayout.setExpanded(false);
                mTvAdjustTime.postDelayed(mAdjustTimeRunnable, 150);//收起顶部后延迟展示筛选弹窗
                BuryUtil.click(R.string.click_05_104_003, oldCouseId);
            }
        });
        mTvAdjustPeriod.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mRecyclerView.stopScroll();
                mAppBarLayout.setExpanded(false);
                // Same sequence as the time label, but it toggles the period popup.
                mTvAdjustPeriod.postDelayed(mAdjustPeriodRunnable, 150);
                BuryUtil.click(R.string.click_05_104_004, oldCouseId);
            }
        });

        mTvPreView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mActivity.onBackPressed();
            }
        });

        //确认调班
        mTvNextView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                BuryUtil.click(R.string.click_05_104_002, oldCouseId);

                // Without a selection it shows a toast, logs a show event and stops.
                if (mNewCourseEntity == null) {
                    XesToastUtils.showToast(mContext, ContextManager.getApplication().getResources().getString(R.string.mall_adjust_course_please_choose_course));
                    BuryUtil.show(R.string.show_05_104_001, oldCouseId);
                    return;
                }
                Map<String, String> map = new HashMap<>(5);
                //校验是否满足调课
                map.put("stuCouId", stuCouId == null ? "" : stuCouId);
                map.put("ruleId", ruleId == null ? "" : ruleId);
                map.put("newCourseId", newCourseId == null ? "" : newCourseId);
                // Shows the transparent overlay. Both checkSaveStuCourseSuccess and
                // checkSaveStuCourseFailure hide it again.
                beginLoading();
                // The check uses the group id and class id of the selected entity, not the
                // newCourseId field.
                mPresenter.checkSaveChangeStuCourse(httpManager, stuCouId, mNewCourseEntity.getGroupID(), mNewCourseEntity.getClassID());
            }
        });

        //调课规则
        mLlAdjustCourseRulesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdjustCourseRulesPop();
                BuryUtil.click(R.string.click_05_104_005);
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.mall_fragment_crossdifficulty_adjust;
    }

    /**
     * Requests the candidate list for stuCouId and the current time and period filter ids. The
     * result arrives in getAdjustCourseDataSuccess or getAdjustCourseDataFailure.
     */
    private void loadMore() {
        args = new HashMap<>(5);
        args.put("stuCouId", stuCouId == null ? "" : stuCouId);
        args.put("timeId", mFilterTimeId);
        args.put("periodId", mFilterPeriodId);
        mPresenter.getAdjustCourseData(httpManager, stuCouId, mFilterTimeId, mFilterPeriodId);
    }

    private void beginLoading() {
        // Transparent background with the loading panel's own background, so the current content
        // stays visible underneath. It is used for restarts and the save check.
        mDlvPageLoadView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mDlvPageLoadView.setShowLoadingBackground(true);
        mDlvPageLoadView.showLoadingView();
    }

    private void beginLoadingWithEmptyBg() {
        // 设置背景颜色
        mDlvPageLoadView.setBackgroundColor(getResources().getColor(R.color.white));
        // loading界面是否显示背景
        mDlvPageLoadView.setShowLoadingBackground(false);
        mDlvPageLoadView.showLoadingView();
    }


    private void stopLoading() {
        mDlvPageLoadView.hideLoadingView();
    }

    private void setLoadingError(int type, String errString) {
        // Type 1 shows the network-error view, where tapping anywhere on it retries. Any other
        // type shows the empty or error view, where only its center layout retries. Both retry
        // paths go back to the white loading overlay and loadMore.
        if (type == 1) {
            //网络异常
            mDlvPageLoadView.setWebErrorTipResource(errString);
            mDlvPageLoadView.showErrorView(1, 1);
            mDlvPageLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
                @Override
                public void onClick(View v) {
                    beginLoadingWithEmptyBg();
                    loadMore();
                }
            });
        } else {
            //接口返回异常
            mDlvPageLoadView.setDataIsEmptyTipResource(errString);
            mDlvPageLoadView.showErrorView(4, 2);
            // Looks up the error view's inner layout by id so that the retry tap is limited to
            // that area.
            RelativeLayout rlayout = (RelativeLayout) mDlvPageLoadView.findViewById(R.id.rl_error_center_main);
            rlayout.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    beginLoadingWithEmptyBg();
                    loadMore();
                }
            });
        }
    }

    /**
     * recyclerView内部item点击事件回调
     *
     * @param tag
     * @param position
     */
    @Override
    public void onItemViewClick(int tag, int position) {
        // Only taps on an item's checkbox are handled, and they give single selection with
        // toggle-off. With item 2 selected, tapping item 2 again reads hasChecked as true, clears
        // all items and leaves item 2 cleared, which dims the button. Tapping item 3 instead
        // clears item 2 and selects item 3.
        if (tag == R.id.cb_study_center_adjust_dialog_group_item) {
            // Guards against a position outside the current list.
            if (mAdjustGroupInfoList != null && mAdjustGroupInfoList.size() > position) {
                hasChecked = mAdjustGroupInfoList.get(position).isSelected();
                for (int i = 0; i < mAdjustGroupInfoList.size(); i++) {
                    mAdjustGroupInfoList.get(i).setSelected(false);
                }
                mAdjustGroupInfoList.get(position).setSelected(!hasChecked);
                // The whole list is redrawn because the previously selected row also changes.
                mCourseAdapter.notifyDataSetChanged();
                if (mAdjustGroupInfoList.get(position).isSelected()) {
                    newCourseId = mAdjustGroupInfoList.get(position).getGroupID();
                    newClassId = mAdjustGroupInfoList.get(position).getClassID();
                    updateNextView(true);
                    mNewCourseEntity = mAdjustGroupInfoList.get(position);
                } else {
                    newCourseId = null;
                    mNewCourseEntity = null;
                    updateNextView(false);
                }
            }
        }

    }

    /**
     * Clears the selection and both filters to "", so the next loadMore asks for the unfiltered
     * list. It runs after a failed check that does not close the page.
     */
    private void resetData() {
        newCourseId = null;
        mNewCourseEntity = null;
        mFilterTimeName = "";
        mFilterTimeId = "";
        mFilterPeriodName = "";
        mFilterPeriodId = "";
        updateNextView(false);

    }

    @Override
    public void onReStart() {
        // Reloads behind the transparent overlay. The chosen class survives because
        // getAdjustCourseDataSuccess reselects it by group id.
        super.onReStart();
        //开始loading
        beginLoading();
        loadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page-view tracking for this fragment; onPause ends it.
        XrsBury.onFragmentPvStart(AdjustCourseAdjustFragment.class);
    }


    @Override
    public void onPause() {
        super.onPause();
        JSONObject json = new JSONObject();
        try {
            // The page-view end event carries the old class id, which may still be null before the
            // first load.
            json.put("origin_courseid", oldCouseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XrsBury.onFragmentPvEnd(AdjustCourseAdjustFragment.class, json);
    }

    @Override
    public void onFilterClick(int position, String type) {
        if ("adjust_time".equals(type)) {
            if (mTimeCardList != null && mTimeCardList.size() > position) {
                for (int i = 0; i < mTimeCardList.size(); i++) {
                    mTimeCardList.get(i).click = false;
                }
                if (!mTimeCardList.get(position).id.equals(mFilterTimeId)) {
                    mFilterTimeName = mTimeCardList.get(position).name;
                    mFilterTimeId = mTimeCardList.get(position).id;
                    mTimeCardList.get(position).click = true;
                } else {
                    mFilterTimeName = "";
                    mFilterTimeId = "";
                }
            }
        } else if ("adjust_period".equals(type)) {
            if (XesEmptyUtils.isNotEmpty(mPeriodCardList)) {
                for (int i = 0; i < mPeriodCardList.size(); i++) {
                    mPeriodCardList.get(i).click = false;
                }
                if (!mPeriodCardList.get(position).name.equals(mFilterPeriodName)) {
                    mFilterPeriodName = mPeriodCardList.get(position).name;
                    mFilterPeriodId = mPeriodCardList.get(position).id;
                    mPeriodCardList.get(position).click = true;
                } else {
                    mFilterPeriodName = "";
                    mFilterPeriodId = "";
                }
            }
        }
        // Dismissing first lets the dismiss listener redraw the label with the new name before the
        // list is requested again.
        dismissFilterPop();
        loadMore();

    }

    //调课规则弹窗
    private void showAdjustCourseRulesPop() {
        // Builds the rules sheet from mAdjustCourseRulesList, one 14sp TextView per rule with 16dp
        // side margins and a 14dp bottom margin.
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.pop_change_course_rules_list, null);

        ImageView ibClose = view.findViewById(R.id.ib_change_course_close);
        TextView tvOccupyPlace = view.findViewById(R.id.tv_occupy_place);
        LinearLayout llRulesContainer = view.findViewById(R.id.ll_detail_rules_container);
        LinearLayout llMainContent = view.findViewById(R.id.ll_main_content);
        // The content is at least 40% of the screen height; a 2000px-tall screen gives 800px.
        llMainContent.setMinimumHeight(getResources().getDisplayMetrics().heightPixels * 4 / 10);
        llMainContent.requestLayout();
        //调课规则
        int size = mAdjustCourseRulesList.size();
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(mContext);
            textView.setTextSize(14f);
            textView.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
            textView.setLetterSpacing(0.05f);//字距
            textView.setLineSpacing(textView.getLineSpacingExtra(), 1.35f);//行距
            textView.setText(mAdjustCourseRulesList.get(i));
            llRulesContainer.addView(textView);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = XesDensityUtils.dp2px(16f);
            lp.rightMargin = XesDensityUtils.dp2px(16f);
            lp.bottomMargin = XesDensityUtils.dp2px(14f);
            textView.setLayoutParams(lp);
        }

        //调用底部高斯模糊框架
        setBackgroundAlpha(0.5f);
        BlurPopupWindow.OnPopupDismissListener onPopupDismissListener = new BlurPopupWindow.OnPopupDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        };
        // The cast needs the fragment's context to be an Activity.
        BlurPopupWindow popupWindow = new BlurPopupWindow.Builder((Activity) mContext)
                .setShowAtLocationType(1)
                .setContentView(view)
                .setOnPopupDismissListener(onPopupDismissListener)
                .show(view);
        // Taps on the placeholder area above the content close the sheet, as does the close
        // button.
        tvOccupyPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        BuryUtil.show(R.string.show_05_104_006);
    }

    /**
     * 为popupWindow背景增加透明度
     *
     * @param bgAlpha 背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole hosting window. The local variable hides the field of the
        // same name and is taken from mContext.
        Activity mActivity = (Activity) mContext;
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 调课说明更新
     *
     * @param noticeList
     */
    private void updateNoticeView(List<String> noticeList) {
        // Empties the previous list before replacing the reference. The rules popup reads whatever
        // list is assigned here.
        if (mAdjustCourseRulesList != null) {
            mAdjustCourseRulesList.clear();
        }
        mAdjustCourseRulesList = noticeList;

        // A null or empty notice list hides the whole rules entry.
        if (noticeList == null || noticeList.isEmpty()) {
            mLlAdjustCourseRulesContainer.setVisibility(View.GONE);
            return;
        }
        mLlAdjustCourseRulesContainer.setVisibility(View.VISIBLE);
        mLlAdjustCourseRulesList.removeAllViews();

        //第一行
        TextView textView1 = new TextView(mContext);
        // The first notice is added only if it is non-empty, with up to two lines and an ellipsis.
        // If it is empty but a second notice exists, the strip shows only the second one.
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

        //第二行
        if (noticeList.size() > 1) {
            TextView textView2 = new TextView(mContext);
            textView2.setTextSize(12f);
            textView2.setMaxLines(1);
            textView2.setEllipsize(TextUtils.TruncateAt.END);
            textView2.setLineSpacing(textView2.getLineSpacingExtra(), 1.3f);
            textView2.setTextColor(mContext.getResources().getColor(R.color.COLOR_E29A09));
            textView2.setText(noticeList.get(1));
            textView2.setIncludeFontPadding(false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = XesDensityUtils.dp2px(3f);
            textView2.setLayoutParams(lp);
            mLlAdjustCourseRulesList.addView(textView2);
        }
    }

    /**
     * Posted with a delay from the time label's click. It toggles the shared popup: if the popup
     * is already open for either filter it closes, otherwise it opens with time cards.
     */
    Runnable mAdjustTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                dismissFilterPop();
            } else {
                showFilterPop("adjust_time");
            }
        }
    };


    /**
     * Same toggle as the time runnable, but it opens with period cards.
     */
    Runnable mAdjustPeriodRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                dismissFilterPop();
            } else {
                showFilterPop("adjust_period");
            }
        }
    };

    /**
     * An empty group name hides the view. If a subject name exists, it is drawn as a red tag
     * drawable that replaces the first two characters of "xk ", and the trailing space separates
     * the tag from the group name.
     */
    private void setCourseName(TextView tvCourseName, AdjustCourseEntity.AdjustGroupInfo oldGroupInfo) {
        String groupName = oldGroupInfo.getGroupName();
        if (TextUtils.isEmpty(groupName)) {
            tvCourseName.setVisibility(View.GONE);
            return;
        }
        tvCourseName.setVisibility(View.VISIBLE);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String subjectName = oldGroupInfo.getSubjectName();
        if (!TextUtils.isEmpty(subjectName)) {
            Drawable drawableSubject = BusinessUtils.createLineDrawable(subjectName, Color.parseColor("#EB002A"), Color.parseColor("#EB002A"));
            RealVericalImageSpanImageSpan subjectSpan = new RealVericalImageSpanImageSpan(drawableSubject);
            SpannableString spannableString = new SpannableString("xk ");
            spannableString.setSpan(subjectSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.append(spannableString);
        }

        ssb.append(groupName);
        tvCourseName.setText(ssb);
    }

    /**
     * "Mon 19:00" with "12" gives "Mon 19:00 · 共12讲"; an empty time with "12" gives "共12讲"; an
     * empty count shows the time untrimmed. When both are empty, the view is hidden.
     */
    private void setCourseTime(TextView tvCourseTime, String times, String lessionNum) {
        boolean timesEmpty = TextUtils.isEmpty(times);
        boolean lessionNumEmpty = TextUtils.isEmpty(lessionNum);
        if (timesEmpty && lessionNumEmpty) {
            tvCourseTime.setVisibility(View.GONE);
        } else {
            tvCourseTime.setVisibility(View.VISIBLE);
            if (timesEmpty) {
                times = "共" + lessionNum.trim() + "讲";
            } else if (!lessionNumEmpty) {
                times = times.trim() + " · " + "共" + lessionNum.trim() + "讲";
            }
            tvCourseTime.setText(times);
        }
    }


    /**
     * Scroll plus enter-always lets the first child collapse as the list scrolls up and reappear
     * on any downward scroll. A flag value of 0 pins it in place.
     */
    private void setAppBarLayoutDragEnable(boolean enable) {
        View mChildAt = mAppBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mChildAt.getLayoutParams();
        if (enable) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            params.setScrollFlags(0);
        }
    }

    @Override
    public void getAdjustCourseDataSuccess(AdjustCourseEntity adjustCourseEntity) {

        // Ends any pull-to-refresh state whatever the outcome.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
        // The button is dimmed first and enabled again only if the earlier selection is found in
        // the new list.
        updateNextView(false);
        if (adjustCourseEntity != null) {
            stopLoading();
            mAdjustCourseEntity = adjustCourseEntity;
            updateNoticeView(mAdjustCourseEntity.getNoticeList());
            updateOldCourseView(mAdjustCourseEntity.getOldGroupInfo());
            // updateFilterData must run before updateFilterView, because the labels read the ids
            // it recomputes.
            updateFilterData(adjustCourseEntity);
            updateFilterView();

            if (mAdjustGroupInfoList != null) {
                // The old list is emptied before the reference is switched to the entity's list.
                // If the entity has no list, the emptied old list stays in use.
                mAdjustGroupInfoList.clear();
            } else {
                mAdjustGroupInfoList = new ArrayList<>();
            }

            if (mAdjustCourseEntity.getLstSelectGroupInfo() != null) {
                //有数据
                mAdjustGroupInfoList = mAdjustCourseEntity.getLstSelectGroupInfo();
            }

            //空态
            boolean hasCheck = false;
            // An empty result drops any selection and adds one item of type 1 as the empty-state
            // row, so the list never holds zero items.
            if (mAdjustGroupInfoList.isEmpty()) {
                mNewCourseEntity = null;
                newCourseId = null;
                AdjustCourseEntity.AdjustGroupInfo adjustGroupInfo = adjustCourseEntity.new AdjustGroupInfo();
                adjustGroupInfo.setItemType(1);
                mAdjustGroupInfoList.add(adjustGroupInfo);
            }

            //根据记录选中
            if (mNewCourseEntity != null && !TextUtils.isEmpty(mNewCourseEntity.getGroupID())) {
                for (int i = 0; i < mAdjustGroupInfoList.size(); i++) {
                    if (mNewCourseEntity.getGroupID().equals(mAdjustGroupInfoList.get(i).getGroupID())) {
                        mAdjustGroupInfoList.get(i).setSelected(true);
                        updateNextView(true);
                        hasCheck = true;
                    }
                }
            }
            // If the previous choice is gone from the new list, the selection is cleared.
            if (!hasCheck) {
                mNewCourseEntity = null;
                newCourseId = null;
            }
            // The first load builds the adapter with two item delegates, the layout manager and
            // the divider. Later loads swap the data and scroll back to the top.
            if (mCourseAdapter == null) {
                mCourseAdapter = new RCommonAdapter<>(mContext, mAdjustGroupInfoList);
                mCourseAdapter.addItemViewDelegate(new CourseAdjustTeacherOrTimeItem(mContext, this, mCourseId));
                mCourseAdapter.addItemViewDelegate(new EmptyCourseAdjustTeacherOrTimeItem(mContext));
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
                dividerItemDecoration.setDrawable(mContext.getResources().getDrawable(R.drawable.shape_rectangle_stroke_f9f9fa));
                mRecyclerView.addItemDecoration(dividerItemDecoration);
                mRecyclerView.setAdapter(mCourseAdapter);
            } else {
                mCourseAdapter.updateData(mAdjustGroupInfoList);
                if (mRecyclerView != null && mAdjustGroupInfoList.size() > 0) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        } else {
            //数据接口无异常
            String errStr = ContextManager.getApplication().getResources().getString(R.string.mall_adjust_course_no_choose_course);
            setLoadingError(2, errStr);
        }
    }

    @Override
    public void getAdjustCourseDataFailure(int type, String errorMsg) {
        // The error type passes straight through to setLoadingError, where only 1 gives the
        // network view.
        stopLoading();
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
        updateNextView(false);
        setLoadingError(type, errorMsg);
    }

    @Override
    public void checkSaveStuCourseSuccess(AdjustCourseEntity adjustEntity) {
        stopLoading();
        // Status 1 means the switch may go ahead: a conflict dialog is shown if needed, otherwise
        // the confirm page opens at once. Any other status shows the server message.
        if (adjustEntity.getStatus() == 1) {
            if (!showConflictDialog(adjustEntity)) {
                //调课确认
                intentToAdjustCourseConfirm(adjustEntity);
            }
        } else {
            String msg = adjustEntity.getMsg();
            BuryUtil.show(R.string.show_05_104_008, msg);
            // Type 1 shows a one-button dialog whose button finishes the activity. Other types
            // show a toast, clear filters and selection, and reload.
            if (adjustEntity.getType() == 1) {
                //不满足调课条件，提示后关闭页面
                ConfirmAlertDialog verifyAlertDialog = new ConfirmAlertDialog(mContext, null, false, 3);
                verifyAlertDialog.initInfo(msg);
                verifyAlertDialog.setVerifyShowText("好的");
                verifyAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        verifyAlertDialog.cancelDialog();
                        mActivity.finish();
                    }
                });
                verifyAlertDialog.showDialog();

            } else {

                XesToastUtils.showToast(mContext, msg);
                //重新刷新数据
                resetData();
                loadMore();

            }
        }
    }

    /**
     * 新课程与已有课程冲突时弹窗提示
     *
     * @param adjustEntity
     * @return 是否弹出了冲突提示
     */
    private boolean showConflictDialog(AdjustCourseEntity adjustEntity) {
        List<AdjustConflictEntity> conflict = adjustEntity.getConflict();
        if (conflict != null && conflict.size() > 0) {
            String title = String.format("新课程与账户已有的%1$s门课程冲突，还要继续调课么？", conflict.size());
            StringBuilder msg = new StringBuilder();
            for (int i = 0; i < conflict.size(); i++) {
                final AdjustConflictEntity entity = conflict.get(i);
                if (entity != null) {
                    // A newline goes before every line except the first.
                    if (!TextUtils.isEmpty(msg)) {
                        msg.append("\n");
                    }
                    msg.append(String.format("课程%1$s: ", i + 1));
                    //课程名称
                    String courseName = entity.getCourseName();
                    if (!TextUtils.isEmpty(courseName)) {
                        msg.append(courseName);
                    }
                    String timeStr = entity.getCourseSchooltimeName();
                    //课程时间
                    if (!TextUtils.isEmpty(timeStr)) {
                        msg.append("(" + timeStr + ")");
                    }
                }
            }
            ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, null, false, 2);
            confirmAlertDialog.initInfo(title, msg);
            confirmAlertDialog.setCancelShowText("暂不调课");
            confirmAlertDialog.setVerifyShowText("继续调课");
            // Continue opens the confirm page with the same entity. Cancel only logs a click.
            confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BuryUtil.click(R.string.click_05_104_010);

                    //调课确认
                    intentToAdjustCourseConfirm(adjustEntity);
                }
            });

            confirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BuryUtil.click(R.string.click_05_104_009);

                }
            });

            confirmAlertDialog.showDialog();
            BuryUtil.show(R.string.show_05_104_011);

            return true;
        }
        return false;
    }

    private void intentToAdjustCourseConfirm(AdjustCourseEntity adjustEntity) {
        // Passes the check result and the ids the confirm page needs, with the old class id under
        // the key "courseId".
        Bundle bundleConfirm = new Bundle();
        bundleConfirm.putSerializable("adjustCourseEntity", adjustEntity);
        bundleConfirm.putString("stuCouId", stuCouId);
        bundleConfirm.putString("newCourseId", newCourseId);
        bundleConfirm.putString("newClassId", newClassId);
        bundleConfirm.putString("courseId", oldCouseId);
        startFragment(fragment(AdjustCourseConfirmFragment.class, bundleConfirm));
    }

    @Override
    public void checkSaveStuCourseFailure(String msg) {
        // The selection is kept, so the user can tap next again.
        stopLoading();
        XesToastUtils.showToast(mContext, msg);
        BuryUtil.show(R.string.show_05_104_008, msg);
    }

    /**
     * Replaces both card lists with the server's lists and keeps a filter only if a card with the
     * same id still exists. If it does, that card's name and id are stored and its click flag is
     * set; otherwise the filter becomes "". With filter id "t2" and cards t1, t2, t3, index 1 is
     * chosen. A null list also clears its filter.
     */
    private void updateFilterData(AdjustCourseEntity adjustCourseEntity) {
        mTimeCardList = adjustCourseEntity.getTimeCardList();
        mPeriodCardList = adjustCourseEntity.getPeriodCardList();
        if (mTimeCardList != null) {
            int index = -1;
            for (int i = 0; i < mTimeCardList.size(); i++) {
                mTimeCardList.get(i).click = false;
                if (mTimeCardList.get(i).id.equals(mFilterTimeId)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mFilterTimeName = mTimeCardList.get(index).name;
                mFilterTimeId = mTimeCardList.get(index).id;
                mTimeCardList.get(index).click = true;
            } else {
                mFilterTimeName = "";
                mFilterTimeId = "";
            }
        } else {
            mFilterTimeName = "";
            mFilterTimeId = "";
        }
        if (mPeriodCardList != null) {
            int index = -1;
            for (int i = 0; i < mPeriodCardList.size(); i++) {
                mPeriodCardList.get(i).click = false;
                if (mPeriodCardList.get(i).id.equals(mFilterPeriodId)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                mFilterPeriodName = mPeriodCardList.get(index).name;
                mFilterPeriodId = mPeriodCardList.get(index).id;
                mPeriodCardList.get(index).click = true;
            } else {
                mFilterPeriodName = "";
                mFilterPeriodId = "";
            }
        } else {
            mFilterPeriodName = "";
            mFilterPeriodId = "";
        }
    }

    /**
     * Each label is first reset to its default and then set to the matching card's name when a
     * filter id is active. The second default string is read into lastYear and used for the period
     * label.
     */
    private void updateFilterView() {
        String title = ContextManager.getApplication().getResources().getString(R.string.mall_adjust_course_time);
        String lastYear = ContextManager.getApplication().getResources().getString(R.string.mall_adjust_course_period);
        if (!TextUtils.isEmpty(mFilterTimeId) && mTimeCardList != null && mTimeCardList.size() > 0) {
            int size = mTimeCardList.size();
            setFilterViewColorAndName(mTvAdjustTime, null, title);
            for (int i = 0; i < size; i++) {
                if (mFilterTimeId.equals(mTimeCardList.get(i).id)) {
                    setFilterViewColorAndName(mTvAdjustTime, mTimeCardList.get(i).name, title);
                    break;
                }
            }
        } else {
            setFilterViewColorAndName(mTvAdjustTime, null, title);
        }

        if (!TextUtils.isEmpty(mFilterPeriodId) && mPeriodCardList != null && mPeriodCardList.size() > 0) {
            int size = mPeriodCardList.size();
            setFilterViewColorAndName(mTvAdjustPeriod, null, lastYear);
            for (int i = 0; i < size; i++) {
                if (mFilterPeriodId.equals(mPeriodCardList.get(i).id)) {
                    setFilterViewColorAndName(mTvAdjustPeriod, mPeriodCardList.get(i).name, lastYear);
                    break;
                }
            }
        } else {
            setFilterViewColorAndName(mTvAdjustPeriod, null, lastYear);

        }
    }
}
