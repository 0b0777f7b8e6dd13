/*
 * Shows a discount page for one main course where the user picks expansion courses and add-on
 * courses, then signs up. onCreate binds views and listeners and reads the intent, and getPageData
 * then loads the full page. fillData rebuilds the item lists and the parallel selection lists
 * (per-group ids, all selected course ids, class ids) from each item's checked flag. Every
 * selection change, whether from the select-all icon, an expansion row or an add-on row, edits
 * those lists and item flags in step, refreshes the adapters and calls getTotalPrice to reprice on
 * the server. Sign-up runs checkSelectedCourse, which either shows a server popup or opens order
 * confirmation with the returned course/class pair.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.ExpandCourseItem;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.UnionCourseItem;
import com.evrirex.parentsmeeting.modules.xesmall.biz.trade.OrderConfirmActivity;
import com.evrirex.parentsmeeting.modules.xesmall.business.RecommendDiscountBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CheckSelectedCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RecommendDiscountEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CenterAlignImageSpan;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * for xesmall recommend discount route
 */
public class RecommendDiscountActivity extends XesActivity {

    /**
     * 跳转订单确认页时的来源
     */
    private static final String RECOMMEND_DISCOUNT_SOURCE = "6";
    /**
     * 有课程信息
     */
    private static final int WITH_COURSE_INFO = 1;

    /**
     * 无课程信息
     */
    private static final int WITH_NO_COURSE_INFO = 0;

    /**
     * Read from the intent and passed unchanged to the order confirmation builder.
     */
    private String whereFrom;

    /**
     * Read from the intent and forwarded unchanged to order confirmation.
     */
    private String productType;

    /**
     * Read from the intent and forwarded unchanged to order confirmation.
     */
    private String courseType;

    private TextView mTvBack;
    private TextView mTvTeacherName;
    private TextView mTvMainCourseName;
    private TextView mTvMainCourseTime;
    private TextView mTvMainCourePrice;
    private ImageView mIvSelectExtendCourse;
    private RecyclerView mExpandCourseRv;
    private RecyclerView mUnionCourseRv;

    /**
     * 整套拓展课Container
     */
    private View mRlExpandCourseContainer;
    /**
     * 整套拓展课Banner
     */
    private RelativeLayout mRlExpandCourseBanner;
    /**
     * 整套拓展课文案
     */
    private TextView mTvExpandDiscountHint;

    /**
     * 加购课Banner
     */
    private RelativeLayout mRlUnionCourseBanner;
    private TextView mTvUnionTitle;
    private TextView mTvUnionSubTitle;

    private LinearLayout mUnionCourseContainer;
    private TextView mTvChangeCourseHint;

    private LinearLayout mLlTwoPrice;
    private TextView mTvTotalPrice;
    private TextView mTvDiscountPrice;
    private TextView mTvSinglePrice;

    private TextView mTvSiginUp;

    private DataLoadView mDataLoadView;



    /**
     * Latest full-page response, assigned only in getPageData's success callback; the sign-up
     * handler reads its single-course dialog data from here.
     */
    private RecommendDiscountEntity mRecommendDiscountEntity;
    /**
     * Created in initData; the page load, price and selection check requests all go through this
     * instance.
     */
    private RecommendDiscountBll mRecommendDiscountBll;

    /**
     * Overwritten by the "courseId" extra; getStringExtra returns null for a missing extra, which
     * is why tracking wraps this in getNotNullString.
     */
    private String mMainCourseId = "";
    /**
     * Starts from the intent extra, then is replaced by the main course's grade once the page
     * loads.
     */
    private String gradeId = "";
    /**
     * Empty on the first page request; set from the main course after load and sent with every
     * later price and check request.
     */
    private String classId = "";
    /**
     * Has no intent source; it stays empty until the first page response sets it.
     */
    private String subjectId = "";
    /**
     * 来源信息
     */
    private String source = "";
    /**
     * 已选的拓展课列表
     */
    private List<String> mChoosedExpandCourseList = new LinkedList<>();
    /**
     * 已选的加购课列表
     */
    private List<String> mChoosedUnionCourseList = new LinkedList<>();
    /**
     * 已选的班级Id集合
     */
    private List<String> mChooseClassIdList = new LinkedList<>();

    /**
     * 已选的全部课程Id集合
     */
    private List<String> mChoosedTotalCourseIdList = new LinkedList<>();

    /**
     * Replaced by the response lists in fillData; the selection handlers change the items' checked
     * and enable flags in place.
     */
    private List<RecommendDiscountEntity.ExpandCourseItem> mExpandCourseItemList = new ArrayList<>();
    private List<RecommendDiscountEntity.UnionCourseItem> mUnionCourseItemList = new ArrayList<>();

    /**
     * Comma-joined ids of every expansion and add-on course from the last page load; used only as
     * page-view tracking values.
     */
    private String mTotalExpandCourseId = "";
    private String mTotalUnionCourseId = "";

    /**
     * Each adapter is built the first time its list is non-empty; later loads and clicks push data
     * through updateData.
     */
    private RCommonAdapter mUnionCourseAdapter;
    private RCommonAdapter mExpandCourseAdapter;

    /**
     * 点击全选非全选的状态的标志
     */
    private boolean isCheckAllChecked = false;

    /**
     * 传入的课程Id集合
     */
    private String courseIds;

    /**
     * 校验验证后，跳转到订单确认页
     * 根据后台返回组装属性数据
     */
    private String mCourseClassPair;

    /**
     * Order matters: initView must run first, because initListener attaches to the bound views and
     * initData's loading calls use mDataLoadView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_discount);
        initView();
        initListener();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Start and end events send the same five values; before the first response the two
        // comma-joined totals are empty and gradeId still holds the intent value.
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.pv_02_87),
                getNotNullString(mMainCourseId), getNotNullString(mTotalExpandCourseId),
                getNotNullString(mTotalUnionCourseId), getNotNullString(gradeId),
                getNotNullString(subjectId));
    }

    @Override
    public void onPause() {
        super.onPause();

        XrsBury.pageEndBury(mContext.getResources().getString(R.string.pv_02_87),
                getNotNullString(mMainCourseId), getNotNullString(mTotalExpandCourseId),
                getNotNullString(mTotalUnionCourseId), getNotNullString(gradeId),
                getNotNullString(subjectId));
    }

    /**
     * init view
     */
    private void initView() {
        // Only binds views by id; content and visibility are set later by fillData and the update
        // methods.
        mTvBack = findViewById(R.id.tv_title_bar_back);
        mTvMainCourseName = findViewById(R.id.tv_main_course_name);
        mTvMainCourseTime = findViewById(R.id.tv_main_course_time);
        mTvTeacherName = findViewById(R.id.tv_main_course_teacher_name);
        mTvMainCourePrice = findViewById(R.id.tv_main_course_price);
        mRlExpandCourseBanner = findViewById(R.id.rl_expand_course_banner);
        mTvExpandDiscountHint = findViewById(R.id.tv_expand_course_discount_hint);
        mRlExpandCourseContainer = findViewById(R.id.rl_extend_course_container);
        mIvSelectExtendCourse = findViewById(R.id.iv_select_extend_course);
        mExpandCourseRv = findViewById(R.id.rv_extend_course);
        mUnionCourseContainer = findViewById(R.id.ll_union_course_container);
        mUnionCourseRv = findViewById(R.id.rv_union_course);
        mRlUnionCourseBanner = findViewById(R.id.rl_union_course_banner);
        mTvUnionTitle = findViewById(R.id.tv_union_title);
        mTvUnionSubTitle = findViewById(R.id.tv_union_sub_title);
        mTvChangeCourseHint = findViewById(R.id.tv_bottom_change_course_hint);
        mLlTwoPrice = findViewById(R.id.ll_two_course_price);
        mTvTotalPrice = findViewById(R.id.tv_total_price);
        mTvDiscountPrice = findViewById(R.id.tv_discount_price);
        mTvSinglePrice = findViewById(R.id.tv_single_total_price);
        mTvSiginUp = findViewById(R.id.tv_sigin_up);
        mDataLoadView = findViewById(R.id.dlv_recommend_dicount_loading_view);
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        // Turns on status bar handling with a white status bar color.
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
    }

    /**
     * init data
     */
    private void initData() {
        // A missing intent leaves every field at its default; a missing single extra sets that
        // field to null.
        Intent intent = getIntent();
        if (intent != null) {
            mMainCourseId = intent.getStringExtra("courseId");
            gradeId = intent.getStringExtra("gradeId");
            courseIds = intent.getStringExtra("courseIds");
            whereFrom = intent.getStringExtra("whereFrom");
            productType = intent.getStringExtra("productType");
            courseType = intent.getStringExtra("courseType");
            source = intent.getStringExtra("source");
        }

        // The null check keeps one business instance for the activity.
        if (mRecommendDiscountBll == null) {
            mRecommendDiscountBll = new RecommendDiscountBll(this);
        }
        // Uses the opaque full-screen loader for the first load; later price and check requests
        // use the transparent overlay.
        beginLoading();
        getPageData();
    }

    /**
     * init listener
     */
    private void initListener() {
        mTvBack.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                finish();
            }
        });

        // Select-all icon: flips the flag and redraws the icon, then updates the selection lists
        // and add-on flags before repricing.
        mIvSelectExtendCourse.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // 切换全选状态
                isCheckAllChecked = !isCheckAllChecked;
                // 改变image的选择状态
                setCheckImageViewStatus(isCheckAllChecked);
                // Select-all: every expansion course goes into the expansion, total and class
                // lists. Each add-on is linked by having its unionCourseId equal to an expansion
                // courseId, and linked add-ons are enabled but keep their checked flag. For
                // example, add-on X with unionCourseId "E1" becomes selectable once expansion "E1"
                // is added.
                if (isCheckAllChecked) {
                    //状态为true.全部选择
                    mChoosedExpandCourseList.clear();
                    for (int i = 0; i < mExpandCourseItemList.size(); i++) {
                        String courseId = mExpandCourseItemList.get(i).getCourseId();
                        mChoosedExpandCourseList.add(courseId);
                        mChoosedTotalCourseIdList.add(courseId);
                        mChooseClassIdList.add(mExpandCourseItemList.get(i).getClassId());
                        for (int j = 0; j < mUnionCourseItemList.size(); j++) {
                            if (mUnionCourseItemList.get(j).getUnionCourseId().equals(mExpandCourseItemList.get(i).getCourseId())) {
                                mUnionCourseItemList.get(j).setEnable(true);
                            }
                        }
                    }
                } else {
                    //状态为false.全部取消选择
                    for (int i = 0; i < mExpandCourseItemList.size(); i++) {
                        String expandCourseId = mExpandCourseItemList.get(i).getCourseId();
                        for (int j = 0; j < mUnionCourseItemList.size(); j++) {
                            if (mUnionCourseItemList.get(j).getUnionCourseId().equals(expandCourseId)) {
                                //勾去掉，不可选
                                mUnionCourseItemList.get(j).setChecked(WITH_NO_COURSE_INFO);
                                mUnionCourseItemList.get(j).setEnable(false);

                                String courseId = mUnionCourseItemList.get(j).getCourseId();
                                //注意联动
                                mChoosedUnionCourseList.remove(courseId);
                                mChoosedTotalCourseIdList.remove(courseId);
                                mChooseClassIdList.remove(mUnionCourseItemList.get(j).getClassId());
                            }
                        }
                        mChoosedTotalCourseIdList.remove(expandCourseId);
                        mChooseClassIdList.remove(mExpandCourseItemList.get(i).getClassId());
                    }
                    mChoosedExpandCourseList.clear();
                }
                // The add-on adapter is null when the add-on section was never shown.
                if (mUnionCourseAdapter != null) {
                    mUnionCourseAdapter.updateData(mUnionCourseItemList);
                }
                // Every selection change ends with a price request so the totals match the new
                // lists.
                getTotalPrice();
            }
        });

        // Sign-up: records a click event, then either checks the selection straight away or first
        // asks through the single-course dialog.
        mTvSiginUp.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                String clickId = mContext.getResources().getString(
                        R.string.click_02_87_003);
                // The selected expansion and add-on ids are each sent as one comma-joined string.
                XrsBury.clickBury(clickId, getNotNullString(source),
                        getNotNullString(mMainCourseId), getCourseIdFromList(mChoosedExpandCourseList),
                        getCourseIdFromList(mChoosedUnionCourseList));

                // With nothing selected, the server check still runs with the main course alone.
                if (mChoosedExpandCourseList.isEmpty() && mChoosedTotalCourseIdList.isEmpty()) {
                    checkSelectedCourse();
                } else {
                    // 整套拓展课数量为1 且有单课提示弹窗
                    if (mChoosedExpandCourseList.size() == 1
                            && mRecommendDiscountEntity.getSingleCourseDialogEntity() != null) {
                        RecommendDiscountEntity.SingleCourseDialogEntity singleCourseDialogEntity
                                = mRecommendDiscountEntity.getSingleCourseDialogEntity();
                        ConfirmAlertDialog verifyAlertDialog = new ConfirmAlertDialog(mContext, null, false, 1);
                        verifyAlertDialog.initInfo(singleCourseDialogEntity.getContent(), 7);
                        verifyAlertDialog.setVerifyShowText(singleCourseDialogEntity.getRightButtonText());
                        verifyAlertDialog.setCancelShowText(singleCourseDialogEntity.getLeftButtonText());
                        // The right button only closes the dialog, so the user stays to change the
                        // selection.
                        verifyAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                verifyAlertDialog.cancelDialog();
                            }
                        });
                        // The left button closes the dialog and continues to the server check.
                        verifyAlertDialog.setCancelBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                verifyAlertDialog.cancelDialog();
                                checkSelectedCourse();
                            }
                        });
                        verifyAlertDialog.showDialog();
                    } else {
                        checkSelectedCourse();
                    }
                }
            }
        });


    }

    /**
     * Shows the overlay loader and sends the main course, all selected course ids, the main class
     * id and the selected class ids. On success it stores the returned course/class pair, then
     * either shows the server popup or opens order confirmation.
     */
    private void checkSelectedCourse() {
        beginLoadingWithBackground();
        mRecommendDiscountBll.checkSelectedCourse(mMainCourseId, mChoosedTotalCourseIdList,
                classId, mChooseClassIdList, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(final Object... objects) {
                        stopLoading();
                        CheckSelectedCourseEntity entity = (CheckSelectedCourseEntity) objects[0];
                        // Stored before the popup branch, so order confirmation always gets the
                        // pair from the latest successful check.
                        mCourseClassPair = entity.getCourseClassIdPair();
                        if (entity.getCoursePopUp() != null) {
                            ConfirmAlertDialog verifyAlertDialog = new ConfirmAlertDialog(mContext, null,
                                    false, 4);
                            CheckSelectedCourseEntity.CoursePopUp coursePopUp = entity.getCoursePopUp();
                            verifyAlertDialog.initInfo(coursePopUp.getTitle(), coursePopUp.getContent());
                            verifyAlertDialog.setVerifyShowText(coursePopUp.getDescription());
                            final int closeType = coursePopUp.getType();
                            verifyAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    verifyAlertDialog.cancelDialog();
                                    // A popup type of 1 closes this page when its button is
                                    // tapped; any other type only dismisses the popup.
                                    if (closeType == 1) {
                                        finish();
                                    }
                                }
                            });
                            verifyAlertDialog.showDialog();
                        } else {
                            gotoOrderConfirmActivity();
                        }

                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        super.onDataFail(errStatus, failMsg);
                        // A failure hides the loader and shows the message as a toast; the current
                        // selection is kept.
                        stopLoading();
                        XesToastUtils.showToast(failMsg);
                    }
                });
    }

    /**
     * get top and bottom info
     */
    private void getPageData() {
        // Full-page request (WITH_COURSE_INFO, 1). On the first call the selection lists are empty
        // and classId is "", because they are filled only by fillData; a retry from the error view
        // sends the current lists.
        mRecommendDiscountBll.getRecommendDiscountInfo(mMainCourseId, mChoosedTotalCourseIdList,
                classId, WITH_COURSE_INFO, mChooseClassIdList, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objects) {
                        stopLoading();
                        RecommendDiscountEntity entity = (RecommendDiscountEntity) objects[0];
                        mRecommendDiscountEntity = entity;
                        // Grade, subject and class ids come from the main course; later requests
                        // and tracking use these values instead of the intent values.
                        gradeId = entity.getMainCourseEntity().getGradeId();
                        subjectId = entity.getMainCourseEntity().getSubjectId();
                        // Later price and check requests depend on this class id.
                        classId = entity.getMainCourseEntity().getClassId();
                        // 整套拓展课全量
                        mTotalExpandCourseId = getExpandCourseIdFromList(entity.getExpandCourseItemList());
                        // 推荐加购课全量
                        mTotalUnionCourseId = getUnionCourseIdFromList(entity.getUnionCourseItemList());
                        fillData(entity);
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        super.onDataFail(errStatus, failMsg);
                        // A failed page load shows the error view, and tapping it retries.
                        setLoadingError(failMsg);
                    }
                });
    }


    //获取价格
    private void getTotalPrice() {
        beginLoadingWithBackground();
        // Price-only request (WITH_NO_COURSE_INFO, 0); its result updates only the price area and
        // leaves the item lists untouched.
        mRecommendDiscountBll.getTotalPrice(
                mMainCourseId, mChoosedTotalCourseIdList,
                classId, WITH_NO_COURSE_INFO,
                mChooseClassIdList, new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objects) {
                        stopLoading();
                        RecommendDiscountEntity entity = (RecommendDiscountEntity) objects[0];
                        updatePrice(entity);
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        super.onDataFail(errStatus, failMsg);
                        stopLoading();
                        XesToastUtils.showToast(failMsg);
                    }
                });
    }

    /**
     * update main course info
     *
     * @param entity main course entity
     */
    private void updateMainCourseInfo(RecommendDiscountEntity.MainCourseEntity entity) {
        // setViewText hides any field whose text is empty.
        setViewText(mTvTeacherName, entity.getTeacherText());
        setCourseName(mTvMainCourseName, entity.getSubject(), entity.getTitle());
        mTvMainCourseTime.setText(entity.getSchoolTime());
        setViewText(mTvMainCourseTime, entity.getSchoolTime());
        // The yuan sign is prepended to the raw price value.
        setViewText(mTvMainCourePrice, "￥" + entity.getPrice());
    }

    /**
     * update union banner
     *
     * @param entity recommend discount entity
     */
    private void updateUnionCourseBanner(RecommendDiscountEntity entity) {
        // The banner is hidden only when both texts are empty; otherwise each text view is shown
        // or hidden on its own.
        if (TextUtils.isEmpty(entity.getUnionTitle()) && TextUtils.isEmpty(entity.getUnionSubTitle())) {
            mRlUnionCourseBanner.setVisibility(View.GONE);
        } else {
            setViewText(mTvUnionTitle, entity.getUnionTitle());
            setViewText(mTvUnionSubTitle, entity.getUnionSubTitle());
        }
    }

    /**
     * update hint info
     *
     * @param entity recommend discount entity
     */
    private void updateChangeCourseHint(RecommendDiscountEntity entity) {
        // Hides the bottom hint when the response has no tips.
        setViewText(mTvChangeCourseHint, entity.getTips());
    }

    /**
     * update price
     *
     * @param entity recommend discount entity
     */
    private void updatePrice(RecommendDiscountEntity entity) {
        // Builds "合计￥" in dark text followed by the price in red. For example, price "199" shows
        // "合计￥199" with "199" in red.
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_212831));
        ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_FF5E50));
        SpannableString totalPrice = new SpannableString("合计￥");
        // The range 0 to 3 covers all three characters of "合计￥".
        totalPrice.setSpan(blackSpan, 0, 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        String price = entity.getTotalPrice();
        SpannableString realTotalPrice = new SpannableString(price);
        realTotalPrice.setSpan(redSpan, 0, price.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(totalPrice);
        spannableStringBuilder.append(realTotalPrice);
        // Zero promotion shows the single total line; any other value switches to the two-line
        // layout with the discount amount.
        if (entity.getTotalPromotionPrice() == 0) {
            mLlTwoPrice.setVisibility(View.GONE);
            mTvSinglePrice.setVisibility(View.VISIBLE);
            mTvSinglePrice.setText(spannableStringBuilder);
        } else {
            mLlTwoPrice.setVisibility(View.VISIBLE);
            mTvSinglePrice.setVisibility(View.GONE);
            mTvTotalPrice.setText(spannableStringBuilder);
            // For example, a promotion of 50 shows "已优惠￥50".
            mTvDiscountPrice.setText("已优惠￥" + entity.getTotalPromotionPrice());
        }

    }

    /**
     * update expand course banner info
     *
     * @param entity recommend discount entity
     */
    private void updateExpandCourseBanner(RecommendDiscountEntity entity) {
        // The title is a template whose "<keyword>" markers are filled in order from the keyword
        // list, and the first keyword is then colored red.
        RecommendDiscountEntity.ExpandBanner expandBanner = entity.getExpandBanner();
        // A missing banner or an empty title hides the whole banner.
        if (expandBanner == null || TextUtils.isEmpty(expandBanner.getTitle())) {
            mRlExpandCourseBanner.setVisibility(View.GONE);
        } else {

            if (entity.getExpandBanner().getKeywordList() == null || entity.getExpandBanner().getKeywordList().size() < 1) {
                mTvExpandDiscountHint.setText(entity.getExpandBanner().getTitle());
            } else {
                String titleStr = expandBanner.getTitle();
                // For example, "Save <keyword> on <keyword>" with ["100","3 courses"] becomes
                // "Save 100 on 3 courses"; markers beyond the list length stay as written.
                for (int i = 0; i < entity.getExpandBanner().getKeywordList().size(); i++) {
                    titleStr = titleStr.replaceFirst(
                            "<keyword>", entity.getExpandBanner().getKeywordList().get(i));
                }

                SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(titleStr);
                ForegroundColorSpan titleSpan = new ForegroundColorSpan(Color.parseColor("#eb002a"));

                String txtIndex = entity.getExpandBanner().getKeywordList().get(0);
                // Only the first occurrence of the first keyword is colored, and only when that
                // occurrence starts after index 0.
                if (!TextUtils.isEmpty(txtIndex) && titleStr.indexOf(txtIndex) > 0) {
                    int index = titleStr.indexOf(txtIndex);
                    spannableBuilder.setSpan(titleSpan, index, index + txtIndex.length(),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                mTvExpandDiscountHint.setText(spannableBuilder);
            }
        }
    }

    /**
     * update expand course adapter
     */
    private void updateExpandCourseAdapter() {
        // Built lazily; each item's exposure event reads the course id at that position from the
        // current list.
        if (mExpandCourseAdapter == null) {
            mExpandCourseAdapter = new RCommonAdapter(mContext, mExpandCourseItemList) {
                @Override
                public void itemBuryShow(int position) {
                    super.itemBuryShow(position);

                    String showId = mContext.getResources().getString(
                            R.string.show_02_87_001);
                    XrsBury.showBury(showId, getNotNullString(
                            mExpandCourseItemList.get(position).getCourseId()),
                            getNotNullString(mMainCourseId),
                            getNotNullString(gradeId),
                            getNotNullString(subjectId));
                }
            };
            // The row delegate reports clicks to expandCourseSelect, which is already set because
            // instance field initializers run before onCreate.
            ExpandCourseItem expandCourseItem = new ExpandCourseItem(mContext, expandCourseSelect);
            mExpandCourseAdapter.addItemViewDelegate(expandCourseItem);
            mExpandCourseRv.setLayoutManager(new LinearLayoutManager(mContext));
            mExpandCourseRv.setNestedScrollingEnabled(false);
            mExpandCourseRv.setAdapter(mExpandCourseAdapter);
        } else {
            mExpandCourseAdapter.updateData(mExpandCourseItemList);
        }
    }

    /**
     * update union course adapter
     */
    private void updateUnionCourseAdapter() {
        // Same lazy setup as the expansion adapter; this exposure event sends the main course id
        // before the item id, the reverse of the expansion event.
        if (mUnionCourseAdapter == null) {
            mUnionCourseAdapter = new RCommonAdapter(mContext, mUnionCourseItemList) {
                @Override
                public void itemBuryShow(int position) {
                    super.itemBuryShow(position);
                    String showId = mContext.getResources().getString(
                            R.string.show_02_87_002);
                    XrsBury.showBury(showId, getNotNullString(mMainCourseId),
                            getNotNullString(mUnionCourseItemList.get(position).getCourseId()),
                            getNotNullString(gradeId), getNotNullString(subjectId));
                }
            };
            UnionCourseItem unionCourseItem = new UnionCourseItem(mContext, unionCourseSelect);
            mUnionCourseAdapter.addItemViewDelegate(unionCourseItem);
            mUnionCourseRv.setLayoutManager(new LinearLayoutManager(mContext));
            mUnionCourseRv.setNestedScrollingEnabled(false);
            mUnionCourseRv.setAdapter(mUnionCourseAdapter);
        } else {
            mUnionCourseAdapter.updateData(mUnionCourseItemList);
        }
    }


    /**
     * update view contents & status
     *
     * @param entity recommend discount entity
     */
    private void fillData(RecommendDiscountEntity entity) {
        // Rebuilds the page from a full response: main course info, banners, both lists, the total
        // and class selection lists, and the prices.
        updateMainCourseInfo(entity.getMainCourseEntity());
        updateExpandCourseBanner(entity);
        if (mExpandCourseItemList != null) {
            mExpandCourseItemList.clear();
        }

        // The total and class id lists are cleared here so the checked flags in the new response
        // rebuild them from scratch.
        if (mChoosedTotalCourseIdList != null) {
            mChoosedTotalCourseIdList.clear();
        }

        if (mChooseClassIdList != null) {
            mChooseClassIdList.clear();
        }
        mExpandCourseItemList = entity.getExpandCourseItemList();
        // expandCheckAll of 1 shows the select-all icon in its selected state; the per-item
        // checked flags still decide what is added to the lists.
        if (entity.getExpandCheckAll() == 1) {
            mIvSelectExtendCourse.setVisibility(View.VISIBLE);
            // 初始状态
            setCheckImageViewStatus(true);
            isCheckAllChecked = true;
        } else {
            mIvSelectExtendCourse.setVisibility(View.GONE);
            isCheckAllChecked = false;
        }

        // Only expansion items with checked == 1 are recorded; a null or empty list hides the
        // whole expansion section.
        if (mExpandCourseItemList != null && mExpandCourseItemList.size() > 0) {
            int size = mExpandCourseItemList.size();
            for (int i = 0; i < size; i++) {
                //选中的，放到选中list
                if (mExpandCourseItemList.get(i).getChecked() == 1) {
                    mChoosedExpandCourseList.add(mExpandCourseItemList.get(i).getCourseId());
                    mChoosedTotalCourseIdList.add(mExpandCourseItemList.get(i).getCourseId());
                    mChooseClassIdList.add(mExpandCourseItemList.get(i).getClassId());
                }
            }
            updateExpandCourseAdapter();
            mRlExpandCourseContainer.setVisibility(View.VISIBLE);
        } else {
            mRlExpandCourseContainer.setVisibility(View.GONE);
        }

        // A null list is replaced by an empty one so the selection handlers can loop over it
        // without a null check.
        mUnionCourseItemList = entity.getUnionCourseItemList();
        if (mUnionCourseItemList == null) {
            mUnionCourseItemList = new ArrayList<>();
        }
        // Only add-on items with checked == 1 are recorded; an empty list hides the add-on
        // section.
        if (mUnionCourseItemList != null && mUnionCourseItemList.size() > 0) {
            int size = mUnionCourseItemList.size();
            for (int i = 0; i < size; i++) {
                //选中的内容，放到选中list
                if (mUnionCourseItemList.get(i).getChecked() == 1) {
                    mChoosedUnionCourseList.add(mUnionCourseItemList.get(i).getCourseId());
                    mChoosedTotalCourseIdList.add(mUnionCourseItemList.get(i).getCourseId());
                    mChooseClassIdList.add(mUnionCourseItemList.get(i).getClassId());
                }
            }
            updateUnionCourseAdapter();
            mUnionCourseContainer.setVisibility(View.VISIBLE);
        } else {
            mUnionCourseContainer.setVisibility(View.GONE);
        }

        updateUnionCourseBanner(entity);
        updateChangeCourseHint(entity);
        // Shows the prices from the page response itself, so no separate price request is needed
        // after a load.
        updatePrice(entity);
    }

    /**
     * 整套拓展课item 点击事件
     */
    ExpandCourseItem.OnExpandCourseSelect expandCourseSelect = new ExpandCourseItem.OnExpandCourseSelect() {
        // isSingle sends the click through the select-all icon so the whole set toggles. Otherwise
        // the row toggles on its own: unchecking removes it and unchecks and disables linked
        // add-ons, while checking adds it and enables linked add-ons without checking them.
        @Override
        public void onSelect(int position, boolean isSingle) {
            if (isSingle) {
                // performClick runs the select-all listener, which already repaints and reprices.
                mIvSelectExtendCourse.performClick();
            } else {
                int checked = mExpandCourseItemList.get(position).getChecked();
                boolean isSelect = (checked == 1);
                String courseId = mExpandCourseItemList.get(position).getCourseId();
                if (isSelect) {
                    mChoosedExpandCourseList.remove(courseId);
                    mChoosedTotalCourseIdList.remove(courseId);
                    mChooseClassIdList.remove(mExpandCourseItemList.get(position).getClassId());
                    //联动处理
                    for (int i = 0; i < mUnionCourseItemList.size(); i++) {
                        // Linked add-ons are those whose unionCourseId equals this expansion
                        // course's id.
                        if (mUnionCourseItemList.get(i).getUnionCourseId().equals(mExpandCourseItemList.get(position).getCourseId())) {
                            mUnionCourseItemList.get(i).setChecked(0);
                            mUnionCourseItemList.get(i).setEnable(false);

                            //移除
                            //关联加购课程对应关联拓展课程的课程Id
                            //拆分关联拓展课程后，关联加购课程不可用
                            mChoosedUnionCourseList.remove(mUnionCourseItemList.get(i).getCourseId());
                            mChoosedTotalCourseIdList.remove(mUnionCourseItemList.get(i).getCourseId());
                            mChooseClassIdList.remove(mUnionCourseItemList.get(i).getClassId());
                        }
                    }
                } else {
                    //关联拓展课合并，关联的加购课可以被加购
                    mChoosedExpandCourseList.add(courseId);
                    mChoosedTotalCourseIdList.add(courseId);
                    mChooseClassIdList.add(mExpandCourseItemList.get(position).getClassId());
                    for (int i = 0; i < mUnionCourseItemList.size(); i++) {
                        if (mUnionCourseItemList.get(i).getUnionCourseId().equals(mExpandCourseItemList.get(position).getCourseId())) {
                            mUnionCourseItemList.get(i).setEnable(true);
                        }
                    }
                }
                // The add-on adapter exists only if add-ons were shown.
                if (mUnionCourseAdapter != null) {
                    mUnionCourseAdapter.updateData(mUnionCourseItemList);
                }
                // The constants 0 and 1 match the checked flag values; for example, checked 1
                // gives isSelect true, so the flag becomes 0.
                mExpandCourseItemList.get(position).setChecked(isSelect ? WITH_NO_COURSE_INFO : WITH_COURSE_INFO);
                // Rows can be clicked only after this adapter has been built.
                mExpandCourseAdapter.updateData(mExpandCourseItemList);
                getTotalPrice();
            }
        }
    };

    /**
     * 加购课item 点击事件
     */
    public UnionCourseItem.OnUnionCourseSelect unionCourseSelect = new UnionCourseItem.OnUnionCourseSelect() {
        // Toggles one add-on in the add-on, total and class lists, flips its checked flag,
        // refreshes the list and reprices.
        @Override
        public void onSelect(int position) {
            boolean isSelect = mUnionCourseItemList.get(position).getChecked() == 1;
            String courseId = mUnionCourseItemList.get(position).getCourseId();
            if (isSelect) {
                mChoosedUnionCourseList.remove(courseId);
                mChoosedTotalCourseIdList.remove(courseId);
                mChooseClassIdList.remove(mUnionCourseItemList.get(position).getClassId());
            } else {
                mChoosedUnionCourseList.add(courseId);
                mChoosedTotalCourseIdList.add(courseId);
                mChooseClassIdList.add(mUnionCourseItemList.get(position).getClassId());
            }
            mUnionCourseItemList.get(position).setChecked(isSelect ? WITH_NO_COURSE_INFO : WITH_COURSE_INFO);
            mUnionCourseAdapter.updateData(mUnionCourseItemList);
            getTotalPrice();
        }
    };

    /**
     * set course name text
     *
     * @param tag  tag
     * @param name name
     */
    private void setCourseName(TextView view, String tag, String name) {
        // With a non-empty tag, a drawable badge built from the tag text replaces the first two
        // characters of "xk ", and the space separates it from the name. For example, tag "Math"
        // and name "Algebra" show the badge, then " Algebra".
        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(tag)) {
            Drawable drawable = XesDrawableUtils.create(tag, R.color.COLOR_5E617C, R.color.COLOR_FFFFFF);
            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
            SpannableString spannableString = new SpannableString("xk ");
            spannableString.setSpan(imageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.append(spannableString);
        }
        spanStr.append(name);
        view.setText(spanStr);
    }

    /**
     * check img view status
     *
     * @param isCheckAll 是全选还是取消全选的标志
     */
    private void setCheckImageViewStatus(boolean isCheckAll) {
        // Selected icon for true, normal icon for false.
        if (mIvSelectExtendCourse != null) {
            mIvSelectExtendCourse.setImageDrawable(mContext.getDrawable(isCheckAll ?
                    R.drawable.xesmall_coursedetails_tanceng_icon_selected :
                    R.drawable.xesmall_coursedetails_tanceng_icon_normal));
        }
    }

    /**
     * set view text
     *
     * @param view tv
     * @param text content
     */
    private void setViewText(TextView view, String text) {
        // Empty or null text hides the view instead of showing a blank line; non-empty text is set
        // and the view is shown.
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * White, opaque loader for the first load and retries, covering the page until data arrives.
     */
    private void beginLoading() {
        mDataLoadView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        mDataLoadView.setShowLoadingBackground(false);
        mDataLoadView.showLoadingView();
    }

    /**
     * Transparent overlay used during repricing and checks, so the current page stays visible
     * underneath.
     */
    private void beginLoadingWithBackground() {
        mDataLoadView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        mDataLoadView.setShowLoadingBackground(true);
        mDataLoadView.showLoadingView();
    }

    private void stopLoading() {
        mDataLoadView.hideLoadingView();
    }

    /**
     * Shows the failure message in the error view; tapping its center area reloads the full page
     * with the opaque loader.
     */
    private void setLoadingError(String failMsg) {
        mDataLoadView.setDataIsEmptyTipResource(failMsg);
        mDataLoadView.showErrorView(4, 2);
        RelativeLayout rlEmpty = mDataLoadView.findViewById(R.id.rl_error_center_main);
        rlEmpty.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                beginLoading();
                getPageData();
            }
        });
    }

    private void gotoOrderConfirmActivity() {
        // Passes the course/class pair from the last successful check. The source is always "6"
        // here; the incoming source is used only in click tracking.
        JSONObject data = new OrderConfirmActivity.Builder()
                .setCourseIds(mCourseClassPair)
                .setProductType(productType)
                .setWhereFrom(whereFrom)
                .setCourseType(courseType)
                .setSource(RECOMMEND_DISCOUNT_SOURCE)
                .build();
        OrderConfirmActivity.start(mContext, data);
    }

    /**
     * Joins ids with commas, for example ["A","B","C"] becomes "A,B,C"; a null or empty list gives
     * "".
     */
    private String getCourseIdFromList(List<String> courseIdList) {
        String finalCourseId = "";
        if (courseIdList != null && !courseIdList.isEmpty()) {
            StringBuilder sbGrade = new StringBuilder();
            int len = courseIdList.size();
            for (int i = 0; i < len; i++) {
                if (i != 0) {
                    sbGrade.append(",");
                }
                sbGrade.append(courseIdList.get(i));
            }
            String result = sbGrade.toString();
            if (!TextUtils.isEmpty(result)) {
                finalCourseId = result;
            }
        }
        return finalCourseId;
    }

    /**
     * Same comma join over the expansion items' course ids; a null or empty list gives "".
     */
    private String getExpandCourseIdFromList(List<RecommendDiscountEntity.ExpandCourseItem> expandCourseItemList) {
        String expandCourseId = "";
        if (expandCourseItemList != null && !expandCourseItemList.isEmpty()) {
            StringBuilder sbGrade = new StringBuilder();
            int len = expandCourseItemList.size();
            for (int i = 0; i < len; i++) {
                if (i != 0) {
                    sbGrade.append(",");
                }
                sbGrade.append(expandCourseItemList.get(i).getCourseId());
            }
            String result = sbGrade.toString();
            if (!TextUtils.isEmpty(result)) {
                expandCourseId = result;
            }
        }
        return expandCourseId;
    }

    /**
     * Same comma join over the add-on items' course ids; a null or empty list gives "".
     */
    private String getUnionCourseIdFromList(List<RecommendDiscountEntity.UnionCourseItem> unionCourseItemList) {
        String unionCourseId = "";
        if (unionCourseItemList != null && !unionCourseItemList.isEmpty()) {
            StringBuilder sbGrade = new StringBuilder();
            int len = unionCourseItemList.size();
            for (int i = 0; i < len; i++) {
                if (i != 0) {
                    sbGrade.append(",");
                }
                sbGrade.append(unionCourseItemList.get(i).getCourseId());
            }
            String result = sbGrade.toString();
            if (!TextUtils.isEmpty(result)) {
                unionCourseId = result;
            }
        }
        return unionCourseId;
    }

    /**
     * Turns null into "" for tracking parameters.
     */
    private String getNotNullString(String content) {
        return TextUtils.isEmpty(content) ? "" : content;
    }

    /**
     * start route activity
     *
     * @param context context
     * @param data    json data
     */
    public static void start(Context context, JSONObject data) {
        // Missing keys become "" and source defaults to "1"; null data starts the page with no
        // extras, so initData reads null for every field.
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtra("courseId", data.optString("courseId", ""));
            intent.putExtra("gradeId", data.optString("gradeId", ""));
            intent.putExtra("courseIds", data.optString("courseIds", ""));
            intent.putExtra("whereFrom", data.optString("whereFrom", ""));
            intent.putExtra("productType", data.optString("productType", ""));
            intent.putExtra("courseType", data.optString("courseType", ""));
            intent.putExtra("source", data.optString("source", "1"));
        }
        intent.setClass(context, RecommendDiscountActivity.class);
        context.startActivity(intent);
    }
}
