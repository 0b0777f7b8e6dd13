/*
 * Runs one step of a cross-difficulty course adjustment: it shows the old and new course cards, an
 * optional textbook shipping address, and submits the adjustment after the user confirms. The
 * fragment arguments carry the ids and a StuAdressEntity; initData reads them and calls
 * updateStuAddressAndCourseInfo, which fills both cards and then renderView. renderView shows the
 * address block only when the entity's isSend is 1, and it picks the first saved address. Picking
 * an address opens the address manager module for a result, and updateAddress receives the chosen
 * address. The title bar's right button opens a confirm dialog, and confirming calls
 * mPresenter.requestAdjustCourse with a loading overlay. getAdjustCourseSuccessResult and
 * getAdjustCourseFailResult end the loading and either open AdjustCourseResultFragment or show a
 * toast.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.address.AddressManagerBll;
import com.evrirex.parentsmeeting.address.event.AddressEvent;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.CrossDifficultyAdjustCourseActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.RealVericalImageSpanImageSpan;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.SCUtils;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract.CrossDifficultyShippingAddressFragmentContract;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.presenter.CrossDifficultyShippingAddressFragmentPresenter;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseResultEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.StuAdressEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.TeacherInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseHttpManager;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks on the two address rows through onClick, and implements the contract's view
 * callbacks that report the result of the adjust request.
 */
public class CrossDifficultyShippingAdressFragment extends CrossDifficultyBaseFragment implements
        View.OnClickListener, CrossDifficultyShippingAddressFragmentContract.View {
    /**
     * Copied from the argument entity in initData and sent as the "isSend" request parameter in
     * decimal form, for example 1 becomes "1". It stays 0 when the arguments carry no entity.
     */
    private  int isSend;
    private TextView mTvPreView;
    private LinearLayout mLlNewTeacherInfoContainer;
    private LinearLayout mLlOldTeacherInfoContainer;
    private TextView mTvNextView;
    private DataLoadView mDlvPageLoadView;
    private View mIncOldCourse;
    private TextView mTvOldCourseName;
    private TextView mTvOldCourseTime;
    private LinearLayout mLlOldDifficulty;
    private LinearLayout mLlOldDifficultyStarContainer;
    private View mIncNewCourse;
    private TextView mTvNewCourseName;
    private TextView mTvNewCourseTime;
    private LinearLayout mLlNewDifficulty;
    private LinearLayout mLlNewDifficultyStarContainer;
    private View addAddress;
    private TextView mTvLargeScaleAddress;
    private TextView mTvDetailAddress;
    /**
     * Created once in initData and never replaced, so every adjust request goes through the same
     * presenter.
     */
    private CrossDifficultyShippingAddressFragmentContract.Presenter mPresenter;
    private View mIncShippingAddress;

    private RelativeLayout rlRoot;
    private TextView tvPeople;
    private Bundle bundle;
    private RelativeLayout rlAddressDetail;
    private TextView mTvPostTextBook;
    /**
     * Source for both course cards and the address block. It is read from the arguments under
     * "stuAdressEntity".
     */
    private StuAdressEntity stuAdressEntity;
    private String stuCouId;

    private String ruleId;
    private String newCourseId;
    private String newClassId;
    /**
     * Id of the address to ship to. renderView sets it from the first saved address, and
     * pareseAddressInfo sets it from the picker result. It is handed to the picker so the current
     * choice can be preselected, and it goes into the request only when it is non-empty.
     */
    private String addrId;
    private CourseHttpManager httpManager;

    private String courseId;

    /**
     * Built lazily and tied to the id of rlRoot, with the default web-error tip, the empty-data
     * tip and the page background color.
     */
    private PageDataLoadEntity mPageDataLoadEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens here and is undone in onDestroy. EventBus requires the class to
        // declare at least one @Subscribe method, otherwise register throws.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View view) {
        rlRoot = view.findViewById(R.id.rl_root_shippingaddress_studycenter);
        mTvPreView = view.findViewById(R.id.imgbtn_title_bar_back);
        mTvNextView = view.findViewById(R.id.btn_title_bar_right);
        mIncShippingAddress = view.findViewById(R.id.inc_course_shipping_address);
        tvPeople = view.findViewById(R.id.tv_people_shippingaddress_studycenter);
        mTvPostTextBook=view.findViewById(R.id.tv_shipping_address_post_textbook);
        // The address rows and texts are looked up inside the included shipping-address layout,
        // not in the whole fragment view.
        rlAddressDetail = mIncShippingAddress.findViewById(R.id.rl_shipping_address_detail_crossdifficulty_studycenter);
        addAddress = mIncShippingAddress.findViewById(R.id.rl_shipping_address_addressinfo_add);
        mTvLargeScaleAddress = mIncShippingAddress.findViewById(R.id.tv_large_scale_address_studycenter);
        mTvDetailAddress = mIncShippingAddress.findViewById(R.id.tv_address_detail_address_studycenter);
        initOldCourseView(view);
        initNewCourseView(view);
        // The views above must be resolved before initData, because initData renders into them
        // straight away.
        mDlvPageLoadView = (DataLoadView) view.findViewById(R.id.dlv_adjust_course_difficulty_shiping_address_data_load);
    }

    @Override
    protected void initData() {

        // Without arguments no ids are read and nothing is rendered. The error view is not shown
        // in that case either.
        bundle = getArguments();
        if (bundle != null) {
            stuCouId = bundle.getString("stuCouId");
            ruleId = bundle.getString("ruleId");
            newCourseId = bundle.getString("newCourseId");
            newClassId = bundle.getString("newClassId");
            courseId  =  bundle.getString("courseId");
            stuAdressEntity = (StuAdressEntity) bundle.getSerializable("stuAdressEntity");
            if (stuAdressEntity!=null){
                isSend=stuAdressEntity.isSend;
            }
            // This runs even when the entity is null, so a missing entity leads to the
            // no-course-info error view instead of an empty page.
            updateStuAddressAndCourseInfo(stuAdressEntity);
        }
        // The null checks keep a second initData call from rebuilding the load entity, presenter
        // or HTTP manager.
        if(mPageDataLoadEntity == null){
            mPageDataLoadEntity = new PageDataLoadEntity(mView, rlRoot.getId(), 1)
                    .setWebErrorTip(R.string.web_error_tip_default)
                    .setDataIsEmptyTip(R.string.data_is_empty_tip_study_center)
                    .setOverrideBackgroundColor(R.color.COLOR_F9F9F9);
        }

        if (mPresenter == null) {
            mPresenter = new CrossDifficultyShippingAddressFragmentPresenter(this);
        }
        if (httpManager == null) {
            httpManager = new CourseHttpManager(mActivity);
        }
    }
    /**
     * Shows the loading view with its background. The touch listener returns true, so every touch
     * that reaches the loading view is consumed until stopLoading swaps it out.
     */
    private void beginLoading(){
        mDlvPageLoadView.setShowLoadingBackground(true);
        mDlvPageLoadView.showLoadingView();
        mDlvPageLoadView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
    /**
     * Hides the loading view and installs a listener that returns false, so touches pass through
     * again. Both adjust callbacks call this first.
     */
    private void stopLoading(){
        mDlvPageLoadView.hideLoadingView();
        mDlvPageLoadView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }
    /**
     * Puts the given message into the data load view as its tip text and switches that view to its
     * error state.
     */
    private void setLoadingError(String errorMsg) {
        mDlvPageLoadView.setDataIsEmptyTipResource(errorMsg);
        mDlvPageLoadView.showErrorView(4, 2);
        mDlvPageLoadView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //加载数据错误
                return false;
            }
        });
    }

    @Override
    protected void initListener() {
        // The detail row starts on this fragment's onClick, which logs a click event.
        // refreshAdressView later replaces that listener with one that only opens the picker.
        rlAddressDetail.setOnClickListener(this);
        addAddress.setOnClickListener(this);
        mTvPreView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mActivity.onBackPressed();
            }
        });
        // Logs the click with the old and new course ids, then asks for confirmation before
        // sending anything.
        mTvNextView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                BuryUtil.click(R.string.click_05_109_002, courseId, newCourseId, SCUtils.getSourceFrom());

                ConfirmAlertDialog alertDialog = new ConfirmAlertDialog(mContext, null, false, 2);
                alertDialog.initInfo(ContextManager.getApplication().getResources().getString(R.string.mall_cross_difficulty_adjust_course_dialog_title), ContextManager.getApplication().getResources().getString(R.string.mall_cross_difficulty_adjust_course_dialog_content));
                alertDialog.setVerifyShowText(ContextManager.getApplication().getResources().getString(R.string.mall_cross_difficulty_adjust_course_dialog_yes));
                alertDialog.showDialog();
                alertDialog.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Null ids are sent as empty strings, so the map never holds null values.
                        // addrId is added only when it is non-empty.
                        Map<String, String> params = new HashMap<>(5);
                        params.put("stuCouId", stuCouId == null ? "" : stuCouId);
                        params.put("ruleId", ruleId == null ? "" : ruleId);
                        params.put("newCourseId", newCourseId == null ? "" : newCourseId);
                        params.put("newClassId", newClassId == null ? "" : newClassId);
                        if (!TextUtils.isEmpty(addrId)){
                            params.put("addrId", addrId);
                        }
                        params.put("isSend", isSend + "");
                        // The overlay starts before the request and stays until one of the two
                        // contract callbacks calls stopLoading.
                        beginLoading();
                        mPresenter.requestAdjustCourse(httpManager, params, null);
                        alertDialog.cancelDialog();
                    }
                });
                alertDialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancelDialog();
                    }
                });
                // The show event is logged only after the dialog has been displayed.
                BuryUtil.show(R.string.show_05_109_003, courseId, newCourseId);

            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.mall_fragment_corssdifficulty_shippingadress;
    }

    private void getStuAddress() {
        HashMap<String, String> params = new HashMap<>(5);
        params.put("stuCouId", stuCouId);
        params.put("newCourseId", newCourseId);
        params.put("newClassId", newClassId);
        params.put("ruleId", ruleId);
        if(mPageDataLoadEntity == null){
            mPageDataLoadEntity = new PageDataLoadEntity(mView, rlRoot.getId(), 1)
                    .setWebErrorTip(R.string.web_error_tip_default)
                    .setDataIsEmptyTip(R.string.data_is_empty_tip_study_center)
                    .setOverrideBackgroundColor(R.color.COLOR_F9F9F9);
        }
        PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.beginLoading());
        httpManager.getStuAddress(params, new HttpCallBack(mPageDataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                stuAdressEntity = JSON.parseObject(responseEntity.getJsonObject().toString(), StuAdressEntity.class);
                if (stuAdressEntity != null) {
                    renderView();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });
    }
    /**
     * Opens the address manager module for a result with request code 10. It passes the current
     * addrId, a "from" value of "orderList" and a useType of 1. The chosen address comes back
     * through updateAddress.
     */
    private void intentToSelectAddr(){
        Bundle bundle = new Bundle();
        bundle.putString("addressID", addrId);
        bundle.putString("from", "orderList");
        bundle.putInt("useType", 1);
        EvriRexRouter.startModuleForResult(mActivity, "/addressmanager/Manager/xrsmodule", null, 10, bundle);
    }
    /**
     * Shows the filled address row and hides the add row. The first text joins province, city and
     * county with single spaces, for example "P C T". Because this is plain string concatenation,
     * a null part appears as the text null.
     */
    private void refreshAdressView(StuAdressEntity.StuAddInfoBean stuAddInfoBean) {
        rlAddressDetail.setVisibility(View.VISIBLE);
        rlAddressDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               intentToSelectAddr();
            }
        });
        addAddress.setVisibility(View.GONE);
        mTvLargeScaleAddress.setText(stuAddInfoBean.provinceName + " " + stuAddInfoBean.cityName + " " + stuAddInfoBean.countyName);
        mTvDetailAddress.setText(stuAddInfoBean.detail);
        // Two spaces separate the name from the phone text that XesStringUtils.getPhoneText
        // formats.
        tvPeople.setText(stuAddInfoBean.name + "  " + XesStringUtils.getPhoneText(stuAddInfoBean.phone));
    }

    /**
     * The block is hidden when there is no entity or when the entity's own isSend is anything
     * other than 1, such as 0 or 2. This check reads the entity, not the isSend field.
     */
    private void renderView() {
        if (stuAdressEntity == null||stuAdressEntity.isSend!=1){
            mIncShippingAddress.setVisibility(View.GONE);
            return;
        }else {
            mIncShippingAddress.setVisibility(View.VISIBLE);
        }
        // The description is set before the list check, so it shows with both the add row and the
        // filled row.
        mTvPostTextBook.setText(stuAdressEntity.addrInfoDesc);
        // With no saved addresses the add row is shown and addrId keeps its previous value.
        if (stuAdressEntity.stuAddInfo == null || stuAdressEntity.stuAddInfo.isEmpty()) {
            rlAddressDetail.setVisibility(View.GONE);
            addAddress.setVisibility(View.VISIBLE);
            return;
        }
        // Only the first saved address is used, and its id becomes the addrId for the request.
        StuAdressEntity.StuAddInfoBean stuAddInfoBean = stuAdressEntity.stuAddInfo.get(0);
        addrId=stuAddInfoBean.id;
        refreshAdressView(stuAddInfoBean);
    }

    private String formatPhoneNumber(String phone) {
        StringBuilder sb = new StringBuilder();
        if (phone.length() == 11) {
            for (int i = 0; i < phone.length(); i++) {
                if (i == 3 || i == 7) {
                    sb.append("\b");
                }
                sb.append(phone.charAt(i));
            }
        }
        return sb.toString();
    }

    private void checkAjustCourseStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("stuCouId", stuCouId);
        params.put("newCourseId", newCourseId);
        params.put("newClassId", newClassId);
        params.put("ruleId", ruleId);
        if (!TextUtils.isEmpty(addrId)){
            params.put("addrId", addrId);
        }
        final DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext)
                .setWebErrorTip(R.string.web_error_tip_default).setOverrideBackgroundColor();
        AdjustCourseResultFragment adjustCourseResultFragment = fragment(AdjustCourseResultFragment.class, bundle);
        bundle.putString("addrId", addrId);
        bundle.putString("content", "调课成功了");
        startFragment(adjustCourseResultFragment);
        EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.beginLoading()));
        httpManager.getChangeStuCourseInfo(params, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                AdjustCourseResultFragment adjustCourseResultFragment = fragment(AdjustCourseResultFragment.class, bundle);
                bundle.putString("addrId", addrId);
                bundle.putString("content", responseEntity.getJsonObject().toString());
                startFragment(adjustCourseResultFragment);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataError(msg)));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataError(responseEntity.getErrorMsg())));
            }
        });
    }

    /**
     * Both rows open the picker, but only the detail row logs the click_05_109_001 event.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_shipping_address_detail_crossdifficulty_studycenter) {
            XrsBury.click(mContext.getResources().getString(R.string.click_05_109_001));
            intentToSelectAddr();
        } else if (id == R.id.rl_shipping_address_addressinfo_add) {
            intentToSelectAddr();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelAddressEvent(AddressEvent.OnDelAddressEvent onDelAddressEvent) {
        onDelAddressEvent.getType();
        int dataTypeSuccess = AddressManagerBll.dataType_success;
    }

    /**
     * A null intent is ignored. Otherwise the extras must hold the picker's address as a JSON
     * string under "addressEntity".
     */
    public void updateAddress(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        String json = extras.getString("addressEntity");
        pareseAddressInfo(json);
    }

    /**
     * Copies the picker's keys onto a StuAddInfoBean: "addressId" goes to addrId, "townName" to
     * countyName and "addressDetail" to detail. It then redraws the row. Any exception is caught
     * and printed, so a bad payload does not reach the caller.
     */
    private void pareseAddressInfo(String json) {
        try {
            StuAdressEntity.StuAddInfoBean stuAddInfoBean = new StuAdressEntity.StuAddInfoBean();
            JSONObject jsonObject = JSONObject.parseObject(json);
            addrId=jsonObject.getString("addressId");
            stuAddInfoBean.name = jsonObject.getString("name");
            stuAddInfoBean.phone = jsonObject.getString("phone");
            stuAddInfoBean.provinceName = jsonObject.getString("provinceName");
            stuAddInfoBean.cityName = jsonObject.getString("cityName");
            stuAddInfoBean.countyName = jsonObject.getString("townName");
            stuAddInfoBean.detail = jsonObject.getString("addressDetail");
            refreshAdressView(stuAddInfoBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the page-view record for this fragment. The matching end is logged in onPause.
        XrsBury.onFragmentPvStart(CrossDifficultyShippingAdressFragment.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        XrsBury.onFragmentPvEnd(CrossDifficultyShippingAdressFragment.class);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, which balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Renders only when the entity and both its stuCouInfo and courseInfo are present. Any missing
     * piece shows the no-course-info error instead, and the address block is then left untouched.
     */
    public void updateStuAddressAndCourseInfo(StuAdressEntity stuAdressEntity) {
        if (stuAdressEntity != null && stuAdressEntity.stuCouInfo != null && stuAdressEntity.courseInfo != null){
            updateOldCourseView(stuAdressEntity.stuCouInfo);
            updateNewCourseView(stuAdressEntity.courseInfo);
            renderView();
        }else{
            setLoadingError(ContextManager.getApplication().getResources().getString(R.string.mall_cross_difficulty_no_course_info));
        }

    }

    /**
     * The old card gets an 8dp top margin and a rounded background, and its logo keeps the
     * layout's default text. The cast to MarginLayoutParams requires the inner group's parent to
     * supply margin layout params.
     */
    private void initOldCourseView(View view){
        mIncOldCourse = view.findViewById(R.id.inc_old_course);
        ViewGroup groupCourseInfo = (ViewGroup) mIncOldCourse.findViewById(R.id.ll_course_info_card_inner);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) groupCourseInfo.getLayoutParams();
        layoutParams.topMargin = XesDensityUtils.dp2px(8);
        groupCourseInfo.setLayoutParams(layoutParams);
        groupCourseInfo.setBackground(getResources().getDrawable(R.drawable.shape_corners_4dp_solid_f5f6fa));
        mTvOldCourseName = (TextView) mIncOldCourse.findViewById(R.id.tv_study_center_english_select_plan_name);
        mTvOldCourseTime = mIncOldCourse.findViewById(R.id.tv_study_center_english_select_plan_time);
        mLlOldDifficulty = mIncOldCourse.findViewById(R.id.ll_course_info_difficult);
        mLlOldDifficultyStarContainer = (LinearLayout) mIncOldCourse.findViewById(R.id.ll_difficult_star_container);
        mLlOldTeacherInfoContainer = mIncOldCourse.findViewById(R.id.ll_teacher_info_container);
        TextView tvOldCourseLogo = mIncOldCourse.findViewById(R.id.tv_study_center_english_select_course_logo);
        tvOldCourseLogo.setVisibility(View.VISIBLE);
    }

    /**
     * The new card reuses the same inner ids as the old card. Only the logo text is changed, to
     * the new-course label.
     */
    private void initNewCourseView(View view){
        mIncNewCourse = view.findViewById(R.id.inc_new_course);
        mTvNewCourseName = (TextView) mIncNewCourse.findViewById(R.id.tv_study_center_english_select_plan_name);
        mTvNewCourseTime = (TextView) mIncNewCourse.findViewById(R.id.tv_study_center_english_select_plan_time);
        mLlNewDifficulty = (LinearLayout) mIncNewCourse.findViewById(R.id.ll_course_info_difficult);
        mLlNewDifficultyStarContainer = (LinearLayout) mIncNewCourse.findViewById(R.id.ll_difficult_star_container);
        mLlNewTeacherInfoContainer = mIncNewCourse.findViewById(R.id.ll_teacher_info_container);
        TextView tvNewCourseLogo = mIncNewCourse.findViewById(R.id.tv_study_center_english_select_course_logo);
        tvNewCourseLogo.setVisibility(View.VISIBLE);
        tvNewCourseLogo.setText(ContextManager.getApplication().getResources().getString(R.string.mall_cross_difficulty_new_course));
    }

    /**
     * Fills the old card from the student's current course. It is a no-op for null, and it reads
     * planNum where the new card reads planNums.
     */
    private void updateOldCourseView(StuAdressEntity.StuCouInfoBean stuCouInfo){
        if (stuCouInfo == null){
            return ;
        }

        setCourseName(mTvOldCourseName, stuCouInfo.subjectName, stuCouInfo.courseName);
        setCourseTime(mTvOldCourseTime, stuCouInfo.schooltimeName, stuCouInfo.planNum);

        // Draws one 12dp star, with a 2dp right margin, for each unit of difficultyAlias: 3 gives
        // three stars, while 0 or less hides the row. The container is cleared first, so
        // re-rendering does not add duplicate stars.
        if (stuCouInfo.difficultyAlias > 0) {
            mLlOldDifficulty.setVisibility(View.VISIBLE);
            mLlOldDifficultyStarContainer.removeAllViews();
            for (int i = 0;i < stuCouInfo.difficultyAlias; i++){
                ImageView imageView = new ImageView(mContext);
                imageView.setImageResource(R.drawable.icon_mall_difficulty_star);
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(12));
                marginLayoutParams.rightMargin = XesDensityUtils.dp2px(2);
                mLlOldDifficultyStarContainer.addView(imageView, marginLayoutParams);
            }
        } else {
            mLlOldDifficulty.setVisibility(View.GONE);
        }

        mLlOldTeacherInfoContainer.removeAllViews();
        int teacherListCount = stuCouInfo.teacherListCount;
        List<TeacherInfoEntity> teacherList = stuCouInfo.teacherEntities;
        List<TeacherInfoEntity> foreignList = stuCouInfo.foreignEntities;
        List<TeacherInfoEntity> counselorList = stuCouInfo.counselorEntities;
        boolean noTeacher = stuCouInfo.teacherEntities == null || stuCouInfo.teacherEntities.size() <= 0;
        boolean noForeigner = stuCouInfo.foreignEntities == null || stuCouInfo.foreignEntities.size() <= 0;
        // Top margins only apply after a group that is present. For example, with no teachers but
        // some foreign teachers, the foreign group gets 0 and the counselors get 12, and with
        // neither, the counselors get 0.
        int marginTop = noTeacher ? 0 : 12;
        int marginCounselorInfoTop = (noTeacher && noForeigner)  ?0 :12;
        // The three groups are appended in order, teachers, foreign teachers and counselors, into
        // the container cleared above. All three share the same teacherListCount.
        TeacherInfoEntity.updateTeacherInfoView(1, mLlOldTeacherInfoContainer, 0, teacherList, teacherListCount);
        TeacherInfoEntity.updateTeacherInfoView(1, mLlOldTeacherInfoContainer, marginTop, foreignList, teacherListCount);
        TeacherInfoEntity.updateTeacherInfoView(2, mLlOldTeacherInfoContainer, marginCounselorInfoTop, counselorList, teacherListCount);
    }

    /**
     * Mirrors updateOldCourseView for the target course, including the star row and the same
     * margin rules for the three teacher groups.
     */
    private void updateNewCourseView(StuAdressEntity.CourseInfoBean courseInfo){
        if (courseInfo == null){
            return ;
        }
        setCourseName(mTvNewCourseName, courseInfo.subjectName, courseInfo.courseName);
        setCourseTime(mTvNewCourseTime, courseInfo.schooltimeName, courseInfo.planNums);

        if (courseInfo.difficultyAlias > 0) {
            mLlNewDifficulty.setVisibility(View.VISIBLE);
            mLlNewDifficultyStarContainer.removeAllViews();
            for (int i = 0;i < courseInfo.difficultyAlias; i++){
                ImageView imageView = new ImageView(mContext);
                imageView.setImageResource(R.drawable.icon_mall_difficulty_star);
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(12));
                marginLayoutParams.rightMargin = XesDensityUtils.dp2px(2);
                mLlNewDifficultyStarContainer.addView(imageView, marginLayoutParams);
            }
        } else {
            mLlNewDifficulty.setVisibility(View.GONE);
        }

        mLlNewTeacherInfoContainer.removeAllViews();
        int teacherListCount = courseInfo.teacherListCount;
        List<TeacherInfoEntity> teacherList = courseInfo.teacherEntities;
        List<TeacherInfoEntity> foreignList = courseInfo.foreignEntities;
        List<TeacherInfoEntity> counselorList = courseInfo.counselorEntities;
        boolean noTeacher = courseInfo.teacherEntities == null || courseInfo.teacherEntities.size() <= 0;
        boolean noForeigner = courseInfo.foreignEntities == null || courseInfo.foreignEntities.size() <= 0;
        int marginTop = noTeacher ? 0 : 12;
        int marginCounselorInfoTop = (noTeacher && noForeigner)  ?0 :12;
        TeacherInfoEntity.updateTeacherInfoView(1, mLlNewTeacherInfoContainer, 0, teacherList, teacherListCount);
        TeacherInfoEntity.updateTeacherInfoView(1, mLlNewTeacherInfoContainer, marginTop, foreignList, teacherListCount);
        TeacherInfoEntity.updateTeacherInfoView(2, mLlNewTeacherInfoContainer, marginCounselorInfoTop, counselorList, teacherListCount);
    }


    /**
     * When the subject name is non-empty, a placeholder "xk " is prepended. An image span covering
     * its first two characters draws a badge built from the subject name, and the trailing space
     * separates the badge from the course name.
     */
    private void setCourseName(TextView textView, String subjectName, String courseName) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(subjectName)) {
            Drawable drawable = BusinessUtils.createLineDrawable(subjectName, Color.parseColor("#EB002A"), Color.parseColor("#EB002A"));
            RealVericalImageSpanImageSpan imageSpan = new RealVericalImageSpanImageSpan(drawable);
            SpannableString spanString = new SpannableString("xk ");
            spanString.setSpan(imageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spanString);
        }
        spannableStringBuilder.append(courseName);
        textView.setText(spannableStringBuilder);
    }

    /**
     * An empty schooltime hides the line. With a non-blank planNum, "Sat 09:00" and " 12 " become
     * "Sat 09:00 · 共12讲". Otherwise the untrimmed schooltime is shown alone.
     */
    private void setCourseTime(TextView textView, String schooltime, String planNum) {
        if (TextUtils.isEmpty(schooltime)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(planNum) && !TextUtils.isEmpty(planNum.trim())) {
                textView.setText(schooltime.trim() + " · " + "共" + planNum.trim() + "讲");
            } else {
                textView.setText(schooltime);
            }
        }
    }

    /**
     * Ends the loading overlay, then branches on the returned status. Only status 1 opens the
     * result screen, and any other status shows the returned message as a toast and logs it.
     */
    @Override
    public void getAdjustCourseSuccessResult(AdjustCourseResultEntity entity) {
        stopLoading();
        if (entity.getStatus() == 1){
            Bundle bundle = new Bundle();
            AdjustCourseResultFragment adjustCourseResultFragment = fragment(AdjustCourseResultFragment.class, bundle);
            adjustCourseResultFragment.setCenterViewDesc(ContextManager.getApplication().getResources().getString(R.string.mall_cross_difficulty_look_new_course));
            // The cast requires the host activity to be CrossDifficultyAdjustCourseActivity.
            // comeType is read once here and captured by the finish listener.
            final int comeType = ((CrossDifficultyAdjustCourseActivity)getActivity()).getComeType();
            adjustCourseResultFragment.setFinishViewOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshStudyCenterCourseList();
                    // A comeType of 1 goes to the study-center course tab and 2 reopens the adjust
                    // activity for the same stuCouId and ruleId. Any other value just finishes the
                    // activity.
                    if (comeType==1){
                        gotoStudyCenterCourseTab();
                    }else if(comeType==2){
                        CrossDifficultyAdjustCourseActivity.goToCrossDifficultyAdjustCourseActivity(mActivity,stuCouId, ruleId,true);
                    }else {
                        mActivity.finish();
                    }
                    BuryUtil.click(R.string.click_05_108_001, courseId, newCourseId);
                }
            });
            adjustCourseResultFragment.setCenterViewOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshStudyCenterCourseList();
                    gotoStudyCenterCourseTab();
                    BuryUtil.click(R.string.click_05_108_002, courseId, newCourseId);
                }
            });
            // The entity is tagged with type 3 and the old and new course ids. It is stored in the
            // bundle before startFragment shows the result screen.
            entity.type=3;
            entity.oldCourseId=courseId;
            entity.newCourseId=newCourseId;
            bundle.putSerializable("resultEntity", entity);
            startFragment(adjustCourseResultFragment);
        }else {
            XesToastUtils.showToast(mContext, entity.getMsg());
            BuryUtil.show(R.string.show_05_109_004,entity.getMsg());
        }
    }

    /**
     * Posts an android Message whose what is 1002 on the default EventBus. Both result-screen
     * buttons post it before navigating.
     */
    private void refreshStudyCenterCourseList(){
        Message msg = Message.obtain();
        msg.what = 1002;
        EventBus.getDefault().post(msg);
    }

    /**
     * Reads the study tab tag from the home activity class by reflection, using its class name. It
     * then opens the /home/Home route with currentTab set to "course" and that tag as tabTip.
     */
    private void gotoStudyCenterCourseTab(){
        String tag = ReflexCenter.getStaticStringField("com.evrirex.parentsmeeting.module.home.HomeActivity", "TAB_TAG_STUDY");
        Bundle bundle = new Bundle();
        bundle.putString("currentTab", "course");
        bundle.putString("tabTip", tag);
        EvriRexRouter.startModule(mContext, "/home/Home", bundle);
    }

    /**
     * Ends the loading overlay, shows the failure message as a toast and logs it under the same
     * show event used for a non-1 status.
     */
    @Override
    public void getAdjustCourseFailResult(String msg) {
        stopLoading();
        XesToastUtils.showToast(mContext, msg);
        BuryUtil.show(R.string.show_05_109_004,msg);
    }

}
