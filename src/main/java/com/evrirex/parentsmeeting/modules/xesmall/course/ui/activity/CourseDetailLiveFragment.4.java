package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.analysis.TimeMonitorHelper;
import com.evrirex.common.base.XrsBaseFragment;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.xesmall.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ActivityBeltEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseGroupingTipsEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.newhome.OperationMatrixEntity;
import com.evrirex.parentsmeeting.modules.xesmall.home.adapter.CourseDetailsOperationAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.widget.ActivityBeltLayout;
import com.evrirex.parentsmeeting.modules.xesmall.widget.AdditionalItemView;
import com.evrirex.parentsmeeting.modules.xesmall.widget.CouponItemView;
import com.evrirex.parentsmeeting.modules.xesmall.widget.ScollChangeListenerScrollView;
import com.evrirex.ui.widget.AutohListview;
import java.util.List;

/**
 * Hosts the live course detail page. fillData fills each section from mCourseDetailEntity and then
 * schedules the barrage, feedback hint and service tip through CourseDetailHandler.
 */
public class CourseDetailLiveFragment extends XrsBaseFragment {

    //布局
    private View mView;

    private ScollChangeListenerScrollView sclMain;

    private View vCourseInfoMain;
    private RelativeLayout rlEvaluationMain;
    private FrameLayout flMessageMain;
    private FrameLayout groupingContainer;//拼团模块
    //推荐课程
    private RelativeLayout rlRecommendCourseContainer;
    //简介
    private LinearLayout llSummaryMain;
    //大纲
    private RelativeLayout rlTheOutlineMain;
    //购物车按钮
    private View llAddCartBtnLayout;

    //中间的价格按钮
    private LinearLayout llMallPrice;//商城的价格
    private TextView tvSignupActivityPrice;//活动的价格

    private View llNoSignRightLayout;
    private TextView tvNoSignRightTip;
    private TextView tvNoSignSelectCourse;


    private TextView tvAddCartBtn;
    private TextView tvAddCartBtnTips;

    //缓存的顶部页面高度
    private int titleHeight;
    private int statusBarHeight;
    private int tabHeight;

    private boolean isFeedBackExpand;
    private TextView mTvFeedBack;

    //活动条
    private ActivityBeltLayout mBeltLayout;

    private CourseDetailMallActivity mDetailActivity;
    private Space viewTitleSpace;
    /**
     * Set to 1 to scroll to the outline (type 4) once the first layout after fillData has
     * finished.
     */
    int destination = 0;//默认为0
    //课详的数据
    private CourseDetailEntity mCourseDetailEntity;
    //课详的（插图工具，即附加的工具）
    private AdditionalItemView additionalItemView;
    //优惠券的 view
    private CouponItemView couponItemView;

    protected ShareDataManager mShareDataManager;
    private LinearLayout mLlServiceTipsContainer;
    private TextView mTvServiceTip;
    //打开页面的次数
    private int mOpenPageTimes;
    //已经显示了多少次
    private int mShowServiceTipTimes;
    private String mServiceTipScoreKey;

    //课详的的工具
    private AutohListview rlCourseDetailsTools;
    //分组信息
    private TextView groupingTipsTitle;//分组标题
    private TextView groupingTipsDesc;//分组描述
    private LinearLayout groupingTipsHolder;//分组信息容器
    /**
     * Created lazily by scrollToView. It only runs the delayed title-type updates.
     */
    private Handler handler;
    private CourseDetailHandler courseDetailHandler;


    /**
     * Scrolls to a section (3 course info, 7 evaluation, 6 message board, 2 recommended courses, 5
     * summary, 4 outline). After 400 ms, once the smooth scroll has mostly settled, the activity's
     * title tab is switched to match. Other type values do nothing.
     */
    public void scrollToView(int type) {

        // Scroll offset that leaves the section just under the fixed title, tab and status bars,
        // overlapping them by 8dp. Example: 100 + 80 + 60 - 24 (8dp at density 3) = 216, so a
        // section whose top is 1000 scrolls to 784.
        int destinationTop = titleHeight + tabHeight + statusBarHeight - XesDensityUtils.dp2px(8);
        if (handler == null) {
            handler = new Handler();
        }
        // Course info always scrolls to the very top instead of using destinationTop. Its click
        // event is logged even when vCourseInfoMain is null.
        if (type == 3) {
            if (vCourseInfoMain != null) {
                sclMain.smoothScrollTo(0, 0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The check skips re-initialising a tab that is already selected. The
                        // summary branch below has no check and re-initialises every time.
                        if (mDetailActivity.getCurrentTitleType() != 3) {
                            mDetailActivity.initTitleType(3, true);
                        }
                    }
                }, 400);
            }
            buryClickCourseTab();
        } else if (type == 7) {
            if (rlEvaluationMain != null) {
                sclMain.smoothScrollTo(0, rlEvaluationMain.getTop() - destinationTop);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDetailActivity.getCurrentTitleType() != 7) {
                            mDetailActivity.initTitleType(7, true);
                        }
                    }
                }, 400);
            }
        } else if (type == 6) {
            if (flMessageMain != null) {
                sclMain.smoothScrollTo(0, flMessageMain.getTop() - destinationTop);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDetailActivity.getCurrentTitleType() != 6) {
                            mDetailActivity.initTitleType(6, true);
                        }
                    }
                }, 400);
            }
        } else if (type == 2) {
            if (rlRecommendCourseContainer != null) {
                sclMain.smoothScrollTo(0, rlRecommendCourseContainer.getTop() - destinationTop);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDetailActivity.getCurrentTitleType() != 2) {
                            mDetailActivity.initTitleType(2, true);
                        }
                    }
                }, 400);
                // This click event is logged only when the recommend container exists. The outline
                // event below is logged before its null check.
                buryClickTeacherTab();
            }
        } else if (type == 5) {
            if (llSummaryMain != null) {
                sclMain.smoothScrollTo(0, llSummaryMain.getTop() - destinationTop);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDetailActivity.initTitleType(5, true);
                    }
                }, 400);
            }
        } else if (type == 4) {
            buryClickOutlineTab();
            if (rlTheOutlineMain != null) {
                sclMain.smoothScrollTo(0, rlTheOutlineMain.getTop() - destinationTop);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDetailActivity.getCurrentTitleType() != 4) {
                            Loger.i("FragmentDemoTest", "大纲");
                            mDetailActivity.initTitleType(4, true);
                        }
                    }
                }, 400);
            }
        }
    }


    /**
     * Queues the feedback hint for 3 s later, but only while the expand flag is set.
     */
    private void setFeedBack() {
        if (isFeedBackExpand) {
            courseDetailHandler.sendEmptyMessageDelayed(101, 3000);
        }
    }

    private void setIsFeedBackExpand(boolean isFeedBackExpand) {
        this.isFeedBackExpand = isFeedBackExpand;
    }

    /**
     * Widens the feedback label to fit the survey title, then hides it 4 s after the widening
     * ends. Returns early if the flag is cleared or the title is empty.
     */
    private void showFeedBackHint() {
        if (!isFeedBackExpand) {
            return;
        }
        String surveyTitle = mCourseDetailEntity.getSurveyTitle();
        if (TextUtils.isEmpty(surveyTitle)) {
            return;
        }
        // Allows about 13dp per character plus 20dp of padding. For example, a 6-character title
        // gives dp2px(98).
        int width = XesDensityUtils.dp2px(20 + 13 * (surveyTitle.length()));
        ObjectAnimator anim = ObjectAnimator.ofInt(mTvFeedBack, "width", width);
        anim.setDuration(500);
        // Text and arrow are set only after the width animation ends. If the animation is
        // cancelled, the pending hide is removed so the label is not shrunk while it is still
        // growing.
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mTvFeedBack.setText(mCourseDetailEntity.getSurveyTitle());
                mTvFeedBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_xesmall_course_detail_feedback_arrow, 0);
                if (courseDetailHandler != null) {
                    courseDetailHandler.sendEmptyMessageDelayed(102, 4000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (courseDetailHandler != null) {
                    courseDetailHandler.removeMessages(102);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvFeedBack.getLayoutParams();
        params.leftMargin = XesDensityUtils.dp2px(4);
        params.rightMargin = XesDensityUtils.dp2px(12);
        mTvFeedBack.setLayoutParams(params);
        // The flag is cleared before the animation starts, so the hint expands at most once until
        // the flag is set again.
        setIsFeedBackExpand(false);
        anim.start();
    }

    /**
     * Fades the service tip in and hides it 3 s later, whether the fade ends or is cancelled. The
     * feedback flag is cleared here, so a queued feedback hint does nothing once the tip has
     * shown.
     */
    private void showServiceTip() {
        setIsFeedBackExpand(false);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLlServiceTipsContainer, "alpha",
                0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (courseDetailHandler != null) {
                    courseDetailHandler.sendEmptyMessageDelayed(202, 3000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (courseDetailHandler != null) {
                    courseDetailHandler.sendEmptyMessageDelayed(202, 3000);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
        // 服务小贴士被展示
        if (mCourseDetailEntity != null) {
            String courseId = mCourseDetailEntity.getCourseID();
            XrsBury.showBury4id("show_02_09_097", courseId);
        }
    }

    /**
     * The container is set to GONE after the fade ends or is cancelled. Otherwise it would stay
     * laid out at zero alpha.
     */
    private void hideServiceTip() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLlServiceTipsContainer, "alpha",
                1.0f, 0.8f, 0.6f, 0.4f, 0.2f, 0f);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (mLlServiceTipsContainer != null) {
                    mLlServiceTipsContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (mLlServiceTipsContainer != null) {
                    mLlServiceTipsContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    /**
     * Text, arrow and margins are cleared before the width shrinks to 0, so the content is never
     * squeezed during the 250 ms animation.
     */
    private void hideFeedBackHint() {
        ObjectAnimator anim = ObjectAnimator.ofInt(mTvFeedBack, "width", 0);
        anim.setDuration(250);
        mTvFeedBack.setText("");
        mTvFeedBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTvFeedBack.getLayoutParams();
        params.leftMargin = XesDensityUtils.dp2px(0);
        params.rightMargin = XesDensityUtils.dp2px(0);
        mTvFeedBack.setLayoutParams(params);
        anim.start();
    }

    /******************************弹幕开始 ************************************/
    private List<CourseDetailEntity.BarrageInfoEntity> barrageList;


    private void setBarrageInfo() {
        if (mCourseDetailEntity != null) {
            barrageList = mCourseDetailEntity.getLstBarrageInfo();
        } else {
            barrageList = null;
        }
    }


    /**
     * Rebinds every section from mCourseDetailEntity, then schedules the delayed behaviours. The
     * barrage list is read first so it is ready when message 1 fires 1 s later.
     */
    private void fillData() {
        setBarrageInfo();
        setCourseBanner();
        setCourseBaseInfo();
        setProcessInfo();
        setCourseExtraInfo();
        setCourseTeacherInfo();
        setAudition();
        setSummary();
        setCourseOutline();
        setEvaluation();
        setNoSignRight();

        additionalItemView.setCourseDetailEntity(mCourseDetailEntity);
        couponItemView.onBind(mCourseDetailEntity);

        this.setActivityBelt();
        setPrice();
        showCartAndMessage();
        setCartAndSignButtonBg();
        showOperationTools();//设置课详的工具数据
        setGrouping();//设置拼团
        setGroupingTips();
        if (getActivity() != null) {
            // Posting to the decor view ends the request-to-rendered timing after the views filled
            // above have been processed.
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    TimeMonitorHelper.end("CourseDetailMallActivity", "request_to_rendered");
                }
            });
        }
        // 布局完成后，destination 为 1 时滚动到大纲
        mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the outline scroll happens at most once
                // per fillData. The extra 50 ms delay lets the section tops settle before getTop
                // is read.
                mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (destination == 1) {
                    mView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToView(4);
                        }
                    }, 50);
                }
            }
        });

        // 展示服务小贴士
        CourseDetailEntity.ServiceTipsEntity serviceTipsEntity = mCourseDetailEntity != null ? mCourseDetailEntity.getServiceTipsEntity() : null;
        // The tip needs at least getMinOpenTime page opens and fewer than getMaxShowTime earlier
        // shows. With min 3 and max 2, it shows on the 3rd and 4th opens only.
        if (serviceTipsEntity == null
                || (mOpenPageTimes < serviceTipsEntity.getMinOpenTime())
                || (mShowServiceTipTimes >= serviceTipsEntity.getMaxShowTime())) {
            mLlServiceTipsContainer.setVisibility(View.GONE);
        } else {
            mTvServiceTip.setText(serviceTipsEntity.getContent());
            if (courseDetailHandler != null) {
                courseDetailHandler.sendEmptyMessageDelayed(201, 1000);
            }
            // The show counter is incremented and stored when the tip is scheduled, not when it
            // appears. An empty key skips storing it.
            mShowServiceTipTimes++;
            if (!TextUtils.isEmpty(mServiceTipScoreKey)) {
                mShareDataManager.put(mServiceTipScoreKey, mShowServiceTipTimes, 2);
            }
        }

        if (courseDetailHandler != null) {
            courseDetailHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * 设置拼团数据，如果没有拼团数据，就要隐藏掉该模块
     */
    private void setGrouping() {
        // The container is cleared in both branches. It is hidden only when there is no grouping
        // title, and it is never set back to VISIBLE here.
        if (mCourseDetailEntity == null || mCourseDetailEntity.getGroupingModule() == null || TextUtils.isEmpty(mCourseDetailEntity.getGroupingModule().getTitle())) {
            if (groupingContainer != null) {
                groupingContainer.removeAllViews();
                groupingContainer.setVisibility(View.GONE);
            }
        } else {
            if (groupingContainer != null) {
                groupingContainer.removeAllViews();
            }
        }
    }

    /**
     * 设置分组信息
     */
    private void setGroupingTips() {
        CourseGroupingTipsEntity groupCopy = mCourseDetailEntity.getGroupCopy();
        // The tips holder is hidden unless the group copy has a title. The description text is set
        // even when it is empty.
        if (mCourseDetailEntity == null || groupCopy == null || TextUtils.isEmpty(groupCopy.getTitle())) {
            groupingTipsHolder.setVisibility(View.GONE);
        } else {
            groupingTipsHolder.setVisibility(View.VISIBLE);
            groupingTipsTitle.setText(groupCopy.getTitle());
            groupingTipsDesc.setText(groupCopy.getText());
        }
    }

    private void setActivityBelt() {//活动
        ActivityBeltEntity activityBeltEntity = mCourseDetailEntity.getActivityBeltEntity();
        CourseDetailEntity.PriceEntity priceEntity = mCourseDetailEntity.getPriceEntity();
        // A belt type above 0 replaces the mall price with the activity belt. Type 0, or no belt
        // at all, shows the mall price and hides the activity price.
        if (activityBeltEntity != null && activityBeltEntity.getType() > 0) {
            llMallPrice.setVisibility(View.GONE);
            viewTitleSpace.setVisibility(View.VISIBLE);
            mBeltLayout.setActivityData(mCourseDetailEntity);
            mBeltLayout.setVisibility(View.VISIBLE);
            int type = activityBeltEntity.getType();
            buryShowActivityBelt(String.valueOf(type));
            // Above type 1, the coupon row is hidden and the belt's coupon click opens the coupon
            // list instead.
            if (type > 1) {
                couponItemView.setVisibility(View.GONE);
                mBeltLayout.setCouponClickListener(new ActivityBeltLayout.OnShowCouponClickListener() {
                    @Override
                    public void onShowCouponClick() {
                        couponItemView.showCouponListPager();
                    }
                });
            }
            if (mCourseDetailEntity.getButtonPromotionWithPrice() == 1 && priceEntity != null) {
                tvSignupActivityPrice.setVisibility(View.VISIBLE);
                // Builds the button text as promotion text, then "¥", then the resale price. For
                // example, "到手价" and 199 give "到手价¥199".
                String s = mCourseDetailEntity.getButtonPromotionText() + "¥" + priceEntity.getResale();
                tvSignupActivityPrice.setText(s);
            } else {
                tvSignupActivityPrice.setVisibility(View.GONE);
            }
        } else {
            llMallPrice.setVisibility(View.VISIBLE);
            tvSignupActivityPrice.setVisibility(View.GONE);
        }
    }

    private void showCartAndMessage() {
        if (mCourseDetailEntity == null) {
            return;
        }
        // The cart button shows only when the flag equals 1. An empty button text falls back to
        // the default label, and an empty promotion tip hides the tip line.
        if (mCourseDetailEntity.getShowCartButton() == 1) {
            llAddCartBtnLayout.setVisibility(View.VISIBLE);//加入购物车
            String text = mCourseDetailEntity.getCartButtonText();
            if (TextUtils.isEmpty(text)) {
                text = "加入购物车";
            }
            tvAddCartBtn.setText(text);

            String textTip = mCourseDetailEntity.getCartButtonPromotionText();
            if (TextUtils.isEmpty(textTip)) {
                tvAddCartBtnTips.setVisibility(View.GONE);
            } else {
                tvAddCartBtnTips.setVisibility(View.VISIBLE);
                tvAddCartBtnTips.setText(textTip);
            }
        } else {
            llAddCartBtnLayout.setVisibility(View.GONE);
        }
        int isMes = mCourseDetailEntity.getIsMessageBoard();
        if (isMes == 1) {
            XrsBury.showBury(getResources().getString(R.string.course_show_02_03_036), mCourseDetailEntity.getCourseID(), getBizType(), "");
            flMessageMain.setVisibility(View.VISIBLE);
            Fragment currentFragment = OtherModuleEnter.getSelectMessageFragment(mCourseDetailEntity.getCourseID(), getBizType());
            if (currentFragment != null) {
                // Uses replace under the tag "message", so refilling the page swaps the board
                // fragment instead of stacking a second one.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.fl_xesmall_detail_liuyanban, currentFragment, "message");
                transaction.commit();
            }
        } else {
            flMessageMain.setVisibility(View.GONE);
        }
    }

    private void setNoSignRight() {
        if (tvNoSignRightTip == null) {
            return;
        }
        CourseDetailEntity.SaleStatusEntity saleStatusEntity = mCourseDetailEntity.getSaleStatusEntity();
        if (saleStatusEntity == null || TextUtils.isEmpty(saleStatusEntity.getTips())) {
            tvNoSignRightTip.setVisibility(View.GONE);
            llNoSignRightLayout.setVisibility(View.GONE);
        } else {
            tvNoSignRightTip.setText(saleStatusEntity.getTips());
            if (!TextUtils.isEmpty(saleStatusEntity.getTipBtnContent())) {
                // The button text gets " >" appended. Only the empty case changes visibility here.
                tvNoSignSelectCourse.setText(saleStatusEntity.getTipBtnContent() + " >");
            } else {
                tvNoSignSelectCourse.setVisibility(View.GONE);
            }
            tvNoSignRightTip.setVisibility(View.VISIBLE);
            llNoSignRightLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showOperationTools() {//设置课详的工具
        if (mCourseDetailEntity == null) {
            return;
        }
        // The tools list is made visible before the data check. With an empty or null list, it
        // keeps whatever adapter it already had.
        rlCourseDetailsTools.setVisibility(View.VISIBLE);
        List<OperationMatrixEntity> list = mCourseDetailEntity.getOperateLocation();
        if (list == null || list.size() == 0) {
            return;
        }
        CourseDetailsOperationAdapter adapter = new CourseDetailsOperationAdapter(mContext, list);
        adapter.setmCourseDetailEntity(mCourseDetailEntity);
        rlCourseDetailsTools.setAdapter(adapter);

    }

    /**
     * 处理课详一些消息
     */
    private class CourseDetailHandler extends Handler {

        public CourseDetailHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 展示 弹幕
                    showBarrage();
                    break;
                case 2:// 隐藏 弹幕
                    hideBarrage();
                    break;
                case 101:// 展示 评价提示
                    showFeedBackHint();
                    break;
                case 102:// 隐藏 评价提示
                    hideFeedBackHint();
                    break;
                case 201:// 展示 服务小贴士
                    showServiceTip();
                    break;
                case 202:// 隐藏 服务小贴士
                    hideServiceTip();
                    break;
                default:
                    break;
            }
        }
    }

}
