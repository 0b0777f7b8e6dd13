package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tencent.smtt.sdk.WebView;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.MainEnter;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.base.XrsBaseFragment;
import com.evrirex.common.logerhelper.MobAppTrack;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.time.XesSafeTimer;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.videoplayer.media.AppAloneVideoActivity;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.RecommendDiscountActivity;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailGrouponJoinPager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.list.OrderListActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.trade.OrderConfirmActivity;
import com.evrirex.parentsmeeting.modules.xesmall.business.CourseDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.dialog.CourseJoinReportDialog;
import com.evrirex.parentsmeeting.modules.xesmall.dialog.FreeBillDialog;
import com.evrirex.parentsmeeting.modules.xesmall.dialog.HaveGiftCardDialog;
import com.evrirex.parentsmeeting.modules.xesmall.dialog.RenewCourseDialog;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailAuditionEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDialogEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SchemeUtils;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailLiveFragment extends XrsBaseFragment {

    private Activity mActivity;
    /*课程详情实体*/
    private CourseDetailEntity mCourseDetailEntity;

    private XesSafeTimer safeTimer;

    private CourseDetailBll courseDetailBll;

    private Handler handler;

    private CourseDetailHandler courseDetailHandler;

    private boolean isSyncCourse;

    /*拼团课*/
    private CourseDetailGrouponJoinPager grouponJoinPager;
    /*课程大纲*/
    private XesWebView webViewOutLine;
    private XesWebView wvCourseDescription;
    private XesWebView wvProcessContent;

    private boolean isAuditionImgLoaded;

    /**
     * Asks getSignUpDialog2 whether sign-up needs a pre-check step; this path passes 2, while
     * preAddCart passes 1. A shown dialog takes priority over the type checks below. Type 10 only
     * opens the register dialog while the sale status says sign-up-now. Any type that matches no
     * branch, including type 10 without sign-up-now, falls through to onSignUpClick.
     */
    private void preSignUpCheck() {
        courseDetailBll.getSignUpDialog2(mCourseDetailEntity.getCourseID(), mCourseDetailEntity.getClassID(),
                mCourseDetailEntity.getCheckType(), 2, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        // Only the first callback element is read, and it must be a
                        // CourseDialogEntity.
                        final CourseDialogEntity dialogEntity = (CourseDialogEntity) objData[0];
                        if (dialogEntity.isShowDialog()) {
                            final ConfirmAlertDialog signUpPreCheckDialog = new ConfirmAlertDialog(mActivity, mActivity.getApplication(), false, 2);
                            String description = dialogEntity.getDescription();
                            // Falls back to "确定" when the server sends no description.
                            signUpPreCheckDialog.setVerifyShowText((TextUtils.isEmpty(description) ? "确定" : description));
                            if (dialogEntity.isRenewCourse()) {
                                signUpPreCheckDialog.setCancelShowText("报名此课");
                            }
                            String umsType = getDialogUmType(dialogEntity);
                            signUpPreCheckDialog.initInfo(dialogEntity.getTitle(), dialogEntity.getContent());
                            signUpPreCheckDialog.setVerifyBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    signUpPreCheckDialog.cancelDialog();
                                    // 支付尾款
                                    if (dialogEntity.isPreSalePayTailPrice()) {
                                        OrderConfirmActivity.Builder builder = new OrderConfirmActivity.Builder();
                                        JSONObject jsonObject = builder
                                                .setCourseIds(OrderPayEntity.getRequestOrderCourseIds(mCourseDetailEntity))
                                                .setProductType("100")
                                                .setPresaleOrderNum(dialogEntity.getPreSaleOrderNum())
                                                .setWhereFrom("coursedetail")
                                                .setSource("7")
                                                .setCourseType(getBizType())
                                                .build();
                                        OrderConfirmActivity.start(getActivity(), jsonObject);
                                    } else if (dialogEntity.isHavenBought() || dialogEntity.isRenewCourse()) {
                                        MainEnter.gotoHomeStudyTab(mActivity);
                                    } else if (dialogEntity.isPreSalePaidEarnest()) {
                                        OrderListActivity.intentTo(mActivity);
                                    } else if (dialogEntity.canNotBuy()) {
                                        if (!TextUtils.isEmpty(dialogEntity.getJump())) {
                                            SchemeUtils.openScheme(getActivity(), dialogEntity.getJump());
                                        }
                                    }
                                    // This chain checks the flags in a different order from the
                                    // navigation above, so keep the two in step deliberately. When
                                    // no flag matches, as with canNotBuy, an empty btnType is
                                    // still reported.
                                    String btnType = "";
                                    if (dialogEntity.isHavenBought()) {
                                        btnType = "course";
                                    } else if (dialogEntity.isPreSalePaidEarnest()) {
                                        btnType = "deposit";
                                    } else if (dialogEntity.isPreSalePayTailPrice()) {
                                        btnType = "remaining";
                                    } else if (dialogEntity.isRenewCourse()) {
                                        btnType = "studyCenter";
                                    }
                                    buryClickSignupPopBtn(umsType, btnType);
                                    UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.xesmall_1003028), mCourseDetailEntity.getCourseID(), umsType, btnType);
                                }
                            });
                            signUpPreCheckDialog.setCancelBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    signUpPreCheckDialog.cancelDialog();
                                    // Cancel goes on to sign-up only for a renew course, whose
                                    // cancel button was relabelled "报名此课". For every other dialog
                                    // it just closes.
                                    if (dialogEntity.isRenewCourse()) {
                                        UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.xesmall_1003028), mCourseDetailEntity.getCourseID(), umsType, "enroll");
                                        onSignUpClick();
                                    }
                                }
                            });
                            signUpPreCheckDialog.showDialog();
                            UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.xesmall_1003027), mCourseDetailEntity.getCourseID(), umsType);
                            buryShowSignupPop(umsType);
                        } else if (dialogEntity.getType() == 8) {
                            try {
                                JSONObject object = new JSONObject();
                                object.put("courseIds", OrderPayEntity.getRequestOrderCourseIds(mCourseDetailEntity));
                                object.put("productType", "100");
                                object.put("whereFrom", "coursedetail");
                                object.put("courseType", getBizType());
                                object.put("courseId", mCourseDetailEntity.getCourseID());
                                RecommendDiscountActivity.start(mContext, object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (dialogEntity.getType() == 10
                                && mCourseDetailEntity != null
                                && mCourseDetailEntity.getSaleStatusEntity() != null
                                && mCourseDetailEntity.getSaleStatusEntity().isSignUpNow()) {
                            showNewRegisterDialog(dialogEntity.getPopInfo(), 2);
                        } else if (dialogEntity.getType() == 11) { // 打开跳转链接
                            SchemeUtils.openScheme(getActivity(), dialogEntity.getJump());
                        } else {
                            onSignUpClick();
                        }
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        super.onDataFail(errStatus, failMsg);
                        // An empty failure message is replaced with a generic text, so a toast is
                        // always shown.
                        if (TextUtils.isEmpty(failMsg)) {
                            failMsg = "服务开小差啦，再试一次~";
                        }
                        XesToastUtils.showToast(mActivity, failMsg);
                    }
                });
    }

    /**
     * Returns silently when no course is loaded. An unable status only shows its tip. Sign-up-now
     * or pre-sale earnest opens order confirmation. Any other status shows its tip and, for course
     * status 9, also sends an analytics event.
     */
    private void onSignUpClick() {
        if (mCourseDetailEntity == null) {
            return;
        }
        buryShowUnion();
        CourseDetailEntity.SaleStatusEntity saleStatusEntity = mCourseDetailEntity.getSaleStatusEntity();
        if (saleStatusEntity.isUnable()) {
            if (!TextUtils.isEmpty(saleStatusEntity.getTips())) {
                XesToastUtils.showToast(getActivity(), saleStatusEntity.getTips());
            }
        } else if (saleStatusEntity.isSignUpNow() || saleStatusEntity.isPreSaleEarnest()) {// 立即报名,也支持直接跳预约流程
            // Cart tracking fires before the order screen opens, with the price passed as a
            // string.
            MobAppTrack.addCartTrack(getActivity(), mCourseDetailEntity.getCourseID(), String.valueOf(mCourseDetailEntity.getCoursePrice()));
            JSONObject object = new OrderConfirmActivity.Builder()
                    .setCourseIds(OrderPayEntity.getRequestOrderCourseIds(mCourseDetailEntity))
                    .setProductType("100")
                    .setWhereFrom("coursedetail")
                    .setSource("7")
                    .setCourseType(getBizType())
                    .build();
            OrderConfirmActivity.start(getActivity(), object);
        } else {
            if (!TextUtils.isEmpty(saleStatusEntity.getTips())) {
                XesToastUtils.showToast(getActivity(), saleStatusEntity.getTips());
            }
            if (9 == mCourseDetailEntity.getCourseStatus()) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.xesmall_1003014));
            }
        }
    }

    /**
     * Runs the same server query as preSignUpCheck but passes 1. Only type 10 diverts to the
     * register dialog, and here it is not gated on the sale status. Every other type adds the
     * course to the cart directly.
     */
    private void preAddCart() {
        courseDetailBll.getSignUpDialog2(mCourseDetailEntity.getCourseID(), mCourseDetailEntity.getClassID(),
                mCourseDetailEntity.getCheckType(), 1, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        CourseDialogEntity dialogEntity = (CourseDialogEntity) objData[0];
                        if (dialogEntity.getType() == 10) {
                            showNewRegisterDialog(dialogEntity.getPopInfo(), 1);
                        } else {
                            realAddCart();
                        }
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        super.onDataFail(errStatus, failMsg);
                        if (TextUtils.isEmpty(failMsg)) {
                            failMsg = "服务开小差啦，再试一次~";
                        }
                        XesToastUtils.showToast(mActivity, failMsg);
                    }
                });
    }

    /**
     * Wraps the current course as a single-item list for addShoppingCart.
     */
    private void realAddCart() {
        ArrayList<CourseMallEntity> items = new ArrayList<>();
        items.add(mCourseDetailEntity);
        addShoppingCart(items);
    }

    /**
     * Shows the union course sheet anchored to the bottom and filling the screen. Zeroing the
     * decor view padding lets MATCH_PARENT reach the window edges. Courses chosen in the sheet go
     * to addShoppingCart.
     */
    private void unionCourseDialog(boolean addCart) {
        CourseJoinReportDialog courseJoinReportDialog = new CourseJoinReportDialog(mContext, mBaseApplication, false);
        courseJoinReportDialog.setAddCart(addCart);
        Window window = courseJoinReportDialog.getAlertDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.setGravity(Gravity.BOTTOM);
        courseJoinReportDialog.getAlertDialog().setCanceledOnTouchOutside(true);
        courseJoinReportDialog.setOnAddShoppingCartListener(new CourseJoinReportDialog.OnAddShoppingCartListener() {
            @Override
            public void addCartListener(List<CourseMallEntity> items) {
                addShoppingCart(items);
            }
        });
        // The animation is set before showDialog, so it already applies to the first show.
        window.setWindowAnimations(R.style.anim_slide_from_out_bottom);
        courseJoinReportDialog.initInfo(mCourseDetailEntity);
        courseJoinReportDialog.showDialog(true, false);
        CourseDetailEntity unionCourse = mCourseDetailEntity.getUnionCourse();
        // The seven positional slots must stay in this order: grade, subject, course id, promotion
        // id, union course id, state, biz type. A missing union course is sent as "".
        Object[] objects = new Object[7];
        objects[0] = mCourseDetailEntity != null ? mCourseDetailEntity.getGradeId() : "";
        objects[1] = mCourseDetailEntity != null ? mCourseDetailEntity.getSubjectId() : "";
        objects[2] = mCourseDetailEntity != null ? mCourseDetailEntity.getCourseID() : "";
        objects[3] = getPromotionId();
        objects[4] = unionCourse != null ? unionCourse.getCourseID() : "";
        objects[5] = getState();
        objects[6] = getBizType();
        XrsBury.showBury(getResources().getString(R.string.course_show_02_03_034), objects);
    }

    /**
     * A 271x200 dp centred dialog. Its text is set only when getDialogContent() is non-null.
     */
    private void renewCourseDialog() {
        RenewCourseDialog renewCourseDialog = new RenewCourseDialog(mContext, mBaseApplication, false);
        Window window = renewCourseDialog.getAlertDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = XesDensityUtils.dp2px(271f);
        attributes.height = XesDensityUtils.dp2px(200f);
        window.setAttributes(attributes);
        if (mCourseDetailEntity.getDialogContent() != null) {
            renewCourseDialog.initInfo(mCourseDetailEntity.getDialogContent());
        }
        renewCourseDialog.setGoApplyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the gift card request when haveFreeCard is 1 and isSyncCourse() holds.
                // Otherwise a union course opens the sheet without the add-cart flag. Any other
                // course goes straight to order confirmation.
                if (mCourseDetailEntity.getHaveFreeCard() == 1 && isSyncCourse()) {
                    CourseDetailBll courseDetailBll = new CourseDetailBll(mContext);
                    courseDetailBll.getGiftCard(mCourseDetailEntity.getCourseID(), getGiftCardCallBack);
                } else if (mCourseDetailEntity.getIsUnionCourse()) {
                    unionCourseDialog(false);
                } else {
                    MobAppTrack.addCartTrack(getActivity(), mCourseDetailEntity.getCourseID(), String.valueOf(mCourseDetailEntity.getCoursePrice()));
                    OrderConfirmActivity.openOrderConfirmSourceActivity(getActivity(), OrderPayEntity.getRequestOrderCourseIds(mCourseDetailEntity),
                            100, "coursedetail", "7");
                }
            }
        });
        renewCourseDialog.setGoStudyCenterBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainEnter.gotoHomeStudyTab(mContext);
            }
        });
        renewCourseDialog.showDialog();

    }

    /**
     * Shares the 271 dp width with the other centred dialogs and is 240 dp tall. Its confirm
     * button opens the gift card list.
     */
    private void freeBillDialog(String content) {
        FreeBillDialog freeBillDialog = new FreeBillDialog(mContext, mBaseApplication, false);
        Window window = freeBillDialog.getAlertDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = XesDensityUtils.dp2px(271f);
        attributes.height = XesDensityUtils.dp2px(240f);
        window.setAttributes(attributes);
        freeBillDialog.initInfo(content);
        freeBillDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvriRexRouter.startModule(mContext, "/pager_personals/GiftCardListActivity");
            }
        });
        freeBillDialog.showDialog();
    }

    /**
     * Plays directly only when there is exactly one audition. A null list, an empty list or
     * several entries do nothing here.
     */
    private void showAuditionDialog(List<CourseDetailAuditionEntity> entities) {
        if (entities != null && entities.size() == 1) {
            CourseDetailAuditionEntity entity = entities.get(0);
            playAudition(entity);
        }
    }

    private void playAudition(CourseDetailAuditionEntity entity) {
        // The click is recorded before the URL check, so taps on an audition that has not been
        // recorded are counted too.
        buryClickAuditionVideo(entity.getAuditionUrl());
        if (TextUtils.isEmpty(entity.getAuditionUrl())) {
            XesToastUtils.showToast(mActivity, "老师还未录制试听课程哦！");
        } else {
            // The cover image is passed only after it has loaded. Otherwise an empty string is
            // sent.
            String imgUrl = isAuditionImgLoaded ? entity.getImgUrl() : "";
            AppAloneVideoActivity.openPlayerFromCourseDetail(mActivity, entity.getAuditionUrl(), true, "免费试听", imgUrl, mCourseDetailEntity.getCourseID());
        }
    }

    /**
     * Same layout as freeBillDialog but 190 dp tall, with the same gift card list target.
     */
    private void haveGiftCardDialog(String content) {
        HaveGiftCardDialog haveGiftCardDialog = new HaveGiftCardDialog(mContext, mBaseApplication, false);
        Window window = haveGiftCardDialog.getAlertDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = XesDensityUtils.dp2px(271f);
        attributes.height = XesDensityUtils.dp2px(190f);
        window.setAttributes(attributes);
        haveGiftCardDialog.initInfo(content);
        haveGiftCardDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvriRexRouter.startModule(mContext, "/pager_personals/GiftCardListActivity");
            }
        });
        haveGiftCardDialog.showDialog();
    }

    /**
     * WebViews are released and their fields nulled before super.onDestroy. Everything after that
     * runs inside one try block. An exception in any step skips the remaining steps, including the
     * EventBus unregister, and is only logged.
     */
    @Override
    public void onDestroy() {
        releaseWebView(wvProcessContent);
        releaseWebView(webViewOutLine);
        releaseWebView(wvCourseDescription);
        wvProcessContent = null;
        webViewOutLine = null;
        wvCourseDescription = null;
        removeSelectFragment();
        super.onDestroy();
        try {
            if (handler != null) {
                // Passing null removes every pending callback and message on this handler.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (courseDetailHandler != null) {
                courseDetailHandler.removeCallbacksAndMessages(null);
                courseDetailHandler = null;
            }
            if (safeTimer != null) {
                safeTimer.cancel();
                safeTimer = null;
            }
            if (grouponJoinPager != null) {
                grouponJoinPager.stopTimer();
                grouponJoinPager = null;
            }
            if (mLstPager != null) {
                for (BasePager basePager : mLstPager) {
                    if (basePager != null) {
                        basePager.onDestroy();
                    }
                }
            }
            handleBannerLifecycle(0, 0, 3);
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            XesLog.e("onDestroy", e);
        }
    }

    private void removeSelectFragment() {
        FragmentManager fm = getChildFragmentManager();
        Fragment messageFragment = fm.findFragmentByTag("message");
        if (null != messageFragment) {
            // commitAllowingStateLoss lets the removal go through even after instance state has
            // been saved, which can already be the case in onDestroy.
            fm.beginTransaction().remove(messageFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Stops loading, detaches, pauses, hides and clears the WebView. destroy sits in finally, so
     * it runs even if an earlier step throws. A null WebView is ignored.
     */
    private void releaseWebView(WebView webView) {
        if (null != webView) {
            try {
                webView.stopLoading();
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeAllViews();
                }
                webView.stopLoading();
                webView.onPause();
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                webView.destroyDrawingCache();
            } catch (Exception e) {
                XesLog.e("releaseWebView", e);
            } finally {
                webView.destroy();
            }
        }
    }

}
