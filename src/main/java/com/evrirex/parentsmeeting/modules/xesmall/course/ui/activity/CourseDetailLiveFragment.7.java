package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XrsBaseFragment;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailGrouponJoinPager;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailGrouponPricePager;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailRecommendCoursePager;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDialogEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseGrouponInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseServiceEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RecommendParamsEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ShoppingAddCartEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ShoppingCartNumEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ShoppingCartParamEntity;
import com.evrirex.parentsmeeting.modules.xesmall.event.CourseDetailsRecommendEvent;
import com.evrirex.parentsmeeting.modules.xesmall.utils.ShoppingCartMethods;
import com.evrirex.parentsmeeting.modules.xesmall.utils.anim.CartAnimUtils;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseDetailLiveFragment extends XrsBaseFragment {
    private Activity mActivity;
    private RelativeLayout rootMain;

    private View vCourseDeclareMain;
    private TextView tvCourseDeclareContent;
    private TextView tvCourseDeclareContentName;

    private boolean isSyncCourse;

    private TextView tvAddCartBtn;
    private ImageView ivShoppingCartIcon;
    private TextView tvShoppingCartCount;
    private View rlShoppingCartLayout;
    private RelativeLayout rlRecommendCourseContainer;
    private ShoppingCartMethods shoppingCartMethods;

    private ShoppingCartNumEntity mCartNumEntity;
    private View vSignupAction;
    private FrameLayout flGrouponPriceContainer;
    /** 倒计时加入的FrameLayout */
    private FrameLayout flGrouponJoinContainer;
    private TextView tvGrouponTipContent;
    private FrameLayout flGrouponTipContainer;
    private CourseDetailGrouponJoinPager grouponJoinPager;

    private CourseDetailEntity mCourseDetailEntity;

    private boolean isExchange;
    private CourseDetailMallActivity.OnCourseDetailListener mOnCourseDetailListener;


    /**
     * Shows the group-buy price pager in place of the signup action, but only when the promotion
     * is a group-buy and group-buy info exists; otherwise the view is left untouched. Reads
     * mCourseDetailEntity without a null check, so the entity must be set first.
     */
    private void setGroupon() {
        CourseGrouponInfoEntity grouponInfo = mCourseDetailEntity.getGrouponInfo();
        CourseMallEntity.PromotionEntity promotionEntity = mCourseDetailEntity.getPromotionEntity();
        if (promotionEntity != null && promotionEntity.isGroupOn() && grouponInfo != null) {
            CourseDetailGrouponPricePager pager = new CourseDetailGrouponPricePager(getActivity(), mCourseDetailEntity);
            flGrouponPriceContainer.addView(pager.getRootView());
            vSignupAction.setVisibility(View.GONE);
            flGrouponPriceContainer.setVisibility(View.VISIBLE);
            String grouponTips = getGrouponTips(grouponInfo);
            // Tips are shown only when at least one instruction exists, since getGrouponTips
            // returns "" for null instructions.
            if (!TextUtils.isEmpty(grouponTips)) {
                tvGrouponTipContent.setText(grouponTips);
                flGrouponTipContainer.setVisibility(View.VISIBLE);
            }
            // Stops the countdown of any earlier join pager before the join container is hidden.
            if (grouponJoinPager != null) {
                grouponJoinPager.stopTimer();
            }
            grouponInfo.getRelateGrouponInfos();

            flGrouponJoinContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Joins the instructions, each followed by a newline, so a non-empty result always ends with
     * "\n". For example, ["a", "b"] gives "a\nb\n".
     */
    private String getGrouponTips(CourseGrouponInfoEntity entity) {
        StringBuffer buffer = new StringBuffer();
        String[] grouponInstruction = entity.getGrouponInstruction();
        if (grouponInstruction != null) {
            for (String tip : grouponInstruction) {
                buffer.append(tip);
                buffer.append("\n");
            }
        }
        return buffer.toString();
    }

    /**
     * Does nothing until the course entity is set. The student id is read from the current user
     * info.
     */
    private void requestRecommendCourse() {
        if (mCourseDetailEntity != null) {
            RecommendParamsEntity entity = new RecommendParamsEntity();
            entity.setStuId(UserBll.getInstance().getMyUserInfoEntity().getStuId());
            entity.setCourseId(mCourseDetailEntity.getCourseID());
            entity.setGradeId(mCourseDetailEntity.getGradeId());
            entity.setMainTeacherList(mCourseDetailEntity.getLstMainTeacher());
            entity.setSubjectId(mCourseDetailEntity.getSubjectId());
            CourseDetailRecommendCoursePager pager = new CourseDetailRecommendCoursePager(mContext, entity, mCourseDetailEntity);
            // Clears the earlier pager so the container never holds more than one recommendation
            // view.
            if (rlRecommendCourseContainer.getChildCount() > 0) {
                rlRecommendCourseContainer.removeAllViews();
            }
            rlRecommendCourseContainer.addView(pager.getRootView());
        }
    }

    /**
     * Runs on the main thread because it changes view visibility. A null event hides the
     * container, the same as "no recommendation".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRecommendCourse(CourseDetailsRecommendEvent event) {
        if (event == null || !event.isHasRecommendCourse()) {
            rlRecommendCourseContainer.setVisibility(View.GONE);
        } else {
            rlRecommendCourseContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 请求购物车数量
     */
    private void requestShoppingCartCount(boolean is_requestCart) {
        if (shoppingCartMethods == null) {
            shoppingCartMethods = new ShoppingCartMethods(mContext);
        }
        requestShoppingCartCount(rlShoppingCartLayout, tvShoppingCartCount, ivShoppingCartIcon, is_requestCart);
    }

    /**
     * 请求购物车数量
     */
    public void requestShoppingCartCount(final View rlShoppingCart, final TextView tvShoppingCartCount, final ImageView ivShoppingCartIcon, final boolean is_requestCart) {
        if (is_requestCart) {
            rlShoppingCart.setVisibility(View.GONE);
        }
        shoppingCartMethods.setOnShoppingCartNumListener(new ShoppingCartMethods.OnShoppingCartNumListener() {
            @Override
            public void onShoppingCartNum(ShoppingCartNumEntity shoppingCartNumEntity) {
                // A null response keeps the current cart state and the last stored count.
                if (shoppingCartNumEntity == null) {
                    return;
                }
                mCartNumEntity = shoppingCartNumEntity;
                if (shoppingCartNumEntity.getShowCart() == 1) {
                    rlShoppingCart.setVisibility(View.VISIBLE);
                    String num = shoppingCartNumEntity.getNum();
                    // The badge is hidden for an empty count and for "0", so only a real number is
                    // shown.
                    if (!TextUtils.isEmpty(num) && !"0".equals(num)) {
                        tvShoppingCartCount.setText(num);
                        tvShoppingCartCount.setVisibility(View.VISIBLE);
                    } else {
                        tvShoppingCartCount.setVisibility(View.GONE);
                    }

                    ImageLoader.with(mContext).load(shoppingCartNumEntity.getCartIcon()).placeHolder(R.drawable.coursedetails_shoppingcart_icon_normal).error(R.drawable.coursedetails_shoppingcart_icon_normal).into(ivShoppingCartIcon);
                } else {
                    rlShoppingCart.setVisibility(View.GONE);
                }
            }
        });

        // The count is only requested when logged in. Otherwise no callback arrives and the entry
        // keeps whatever visibility it already had.
        if (AppBll.getInstance().isAlreadyLogin()) {
            shoppingCartMethods.getCartCount();
        }
        rlShoppingCart.setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View view) {
                super.onLoginClick(view);
                Bundle bundle = new Bundle();
                bundle.putString("from", "1");
                EvriRexRouter.startModule(mContext, "/mall/shoppingCartList/xrsmodule", bundle);
                // Every tracking field falls back to "" when the course or the cart count has not
                // loaded yet.
                XrsBury.clickBury(getResources().getString(R.string.course_click_02_03_042), mCourseDetailEntity != null ? mCourseDetailEntity.getGradeId() : "", mCourseDetailEntity != null ? mCourseDetailEntity.getCourseID() : "", mCourseDetailEntity != null ? mCourseDetailEntity.getSubjectId() : "",
                        getMainTeacherId(), getCounselorId(), getExclusiveId(), mCourseDetailEntity != null ? mCourseDetailEntity.getLiveShowTime() : "", mCourseDetailEntity != null ? mCourseDetailEntity.getDifficultySift() : "",
                        getBizType(), getIsLive(), mCartNumEntity != null ? mCartNumEntity.getNum() : "");
            }
        });
    }


    /**
     * 购物车添加商品
     */
    private void addShoppingCart(List<CourseMallEntity> entityList) {
        if (entityList == null || entityList.size() == 0) {
            return;
        }
        if (shoppingCartMethods == null) {
            shoppingCartMethods = new ShoppingCartMethods(mActivity);
        }

        shoppingCartMethods.setAddShoppingCartListener(new ShoppingCartMethods.AddShoppingCartListener() {
            @Override
            public void onAddShoppingCart(ShoppingAddCartEntity shoppingCartParamEntity) {
                // Refreshes with false so the cart entry is not hidden while the new count loads.
                requestShoppingCartCount(false);
                // The fly-to-cart animation runs only when both its start and end views are
                // visible.
                if (tvAddCartBtn.getVisibility() == View.VISIBLE && ivShoppingCartIcon.getVisibility() == View.VISIBLE) {
                    final TextView textView = new TextView(mContext);
                    textView.setText("购");
                    textView.setTextSize(10);
                    textView.setGravity(Gravity.CENTER);
                    textView.setIncludeFontPadding(false);
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setBackgroundResource(R.drawable.shape_cart_icon_bg);
                    CartAnimUtils cartAnimUtils = new CartAnimUtils(mContext);
                    cartAnimUtils.addGoodsToCart(textView, tvAddCartBtn, ivShoppingCartIcon);
                }
            }

            // A failed add leaves the UI unchanged.
            @Override
            public void onAddShoppingCartFail(ShoppingAddCartEntity shoppingCartParamEntity) {

            }
        });

        List<ShoppingCartParamEntity> shoppingCartParamEntityList = new ArrayList<>();
        int size = entityList.size();
        String proPromotionId = null;
        String proPromotionType = null;
        if (size > 0) {
            CourseMallEntity itemEntity = entityList.get(0);
            if (itemEntity != null) {
                CourseMallEntity.PromotionEntity promotionEntity = itemEntity.getPromotionEntity();
                if (promotionEntity != null) {
                    // Both values stay null when the main course has no promotion.
                    proPromotionId = String.valueOf(promotionEntity.getId());
                    proPromotionType = String.valueOf(promotionEntity.getType());
                }
                ShoppingCartParamEntity shoppingCartParamEntity = new ShoppingCartParamEntity();
                shoppingCartParamEntity.setProductId(itemEntity.getCourseID()).setClassId(itemEntity.getClassID()).setPromotionId(proPromotionId).setPromotionType(proPromotionType);
                shoppingCartParamEntityList.add(shoppingCartParamEntity);
            }
        }
        if (size > 1) {
            CourseMallEntity recomCourseEntity = entityList.get(1);
            // The recommended course is added only when the detail entity is set.
            if (recomCourseEntity != null && mCourseDetailEntity != null) {
                ShoppingCartParamEntity recomAddCartParamEntity = new ShoppingCartParamEntity();
                // The recommended course reuses the promotion id and type of the main course, not
                // its own.
                recomAddCartParamEntity.setProductId(recomCourseEntity.getCourseID()).setClassId(recomCourseEntity.getClassID()).setPromotionId(proPromotionId).setPromotionType(proPromotionType);
                shoppingCartParamEntityList.add(recomAddCartParamEntity);
            }
        }
        // Nothing is sent when both entries were null.
        if (shoppingCartParamEntityList.size() == 0) {

            return;
        }

        // The request also needs the detail entity, since it passes the course name.
        if (mCourseDetailEntity != null) {
            shoppingCartMethods.addShoppingCart(shoppingCartParamEntityList, true, mCourseDetailEntity.getCourseName());
        }
    }

    /**
     * 设置课程声明
     */
    public void setCourseDeclare() {
        List<CourseServiceEntity> lstDeclareInfos = mCourseDetailEntity.getLstDeclareInfos();
        if (lstDeclareInfos != null && !lstDeclareInfos.isEmpty()) {
            vCourseDeclareMain.setVisibility(View.VISIBLE);
            StringBuilder declareBuilder = new StringBuilder();
            // Shows at most four service names, each followed by two spaces. For example, six
            // entries give "n1  n2  n3  n4  ".
            int min = Math.min(4, lstDeclareInfos.size());
            for (int i = 0; i < min; i++) {
                declareBuilder.append(lstDeclareInfos.get(i).getServiceName());
                declareBuilder.append("  ");
            }
            tvCourseDeclareContent.setText(declareBuilder);
            String courseDeclareName = mCourseDetailEntity.getCourseDeclareName();
            // Falls back to the "声明" label when no name is given.
            tvCourseDeclareContentName.setText(TextUtils.isEmpty(courseDeclareName) ? "声明" : courseDeclareName);
        } else {
            vCourseDeclareMain.setVisibility(View.GONE);
        }
    }


    /**
     * Before the views exist (rootMain is null), the entity is only stored. After that, each call
     * refills the data and re-binds the events.
     */
    public void setCourseDetailEntity(CourseDetailEntity courseDetailEntity) {
        this.mCourseDetailEntity = courseDetailEntity;
        if (rootMain != null) {
            fillData();
            initEvent();
        }
    }

    public void setExchangeGiftCard(boolean isExchange) {
        this.isExchange = isExchange;
    }

    public boolean isExchangeGiftCard() {
        return isExchange;
    }

    public boolean isSyncCourse() {
        return isSyncCourse;
    }

    public void setSyncCourse(boolean isSyncCourse) {
        this.isSyncCourse = isSyncCourse;
    }


    int destination = 0;

    public void setDestination(int destination) {
        this.destination = destination;
    }


    public void setOnCourseDetailListener(CourseDetailMallActivity.OnCourseDetailListener mOnCourseDetailListener) {
        this.mOnCourseDetailListener = mOnCourseDetailListener;
    }

    /**
     * 获取类型
     */
    private String getDialogUmType(CourseDialogEntity dialogEntity) {
        if (dialogEntity.isHavenBought()) {
            return "paid";
        } else if (dialogEntity.isPreSalePaidEarnest()) {
            return "deposit";
        } else if (dialogEntity.isPreSalePayTailPrice()) {
            return "remaining";
        } else if (dialogEntity.isRenewCourse()) {
            return "renewal";
        }
        return "";
    }
}
