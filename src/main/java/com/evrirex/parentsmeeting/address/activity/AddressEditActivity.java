/*
 * Lets the user add a new delivery address, or edit, delete or mark as default an existing one
 * passed in the launching intent. onCreate inflates the layout, binds the views, reads the intent
 * extras into mAddressEntity, starts loading a province/city/town tree, and then wires the
 * listeners. The three-wheel area picker and the phone country-code popup write their choices into
 * mAddressEntity. Save validates the form and sends it through AddressManagerBll. A successful
 * save or delete hands its result back through setResult and finishes. Leaving with unsaved input
 * asks for confirmation first.
 */
package com.evrirex.parentsmeeting.address.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.toast.XesToast;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.address.AddressManagerBll;
import com.evrirex.parentsmeeting.address.R;
import com.evrirex.parentsmeeting.address.entity.AddressEntity;
import com.evrirex.parentsmeeting.address.entity.CityEntity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.loopview.LoopView;
import com.evrirex.ui.widget.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/addressmanager/edit/xrsmodule")
@SuppressLint("HandlerLeak")
public class AddressEditActivity extends XesActivity implements View.OnClickListener {
    /**
     * Dial codes the phone country popup can select; chkStuAddress applies a different phone
     * format rule for each one.
     */
    public static final String CN_CODE = "86";
    public static final String HK_CODE = "852";
    AddressManagerBll mAddressManagerBll;
    EditText etName;
    EditText etPhone;
    EditText etAddressDetail;
    RelativeLayout rlCitySelect;
    TextView tvCity;
    private TextView tvPhoneNum;
    private TextView tvDelAddress;
    AddressEntity mAddressEntity;
    private LoopView lpvProvince;
    private LoopView lpvCity;
    private LoopView lpvTown;
    private ArrayList<CityEntity> mProvinceLst;
    private ArrayList<String> mProvinceNames;
    private ArrayList<CityEntity> mCityLst;
    private ArrayList<String> mCityNames;
    private ArrayList<CityEntity> mTownLst;
    private ArrayList<String> mTownNames;
    /**
     * Province and city positions found when the area tree loads, so their area codes can be
     * stored on the entity right away.
     */
    private int selectProviceIndex;
    private int selectCityIndx;
    /**
     * Stays false until the user scrolls any wheel. While false, each wheel is positioned on the
     * name saved in mAddressEntity; once true, the saved names stop steering the wheels.
     */
    private boolean hasMove;
    private DataLoadEntity mLoadEntity;
    private LinearLayout llAreaSelect;
    private TextView tvAreaSelectCancel;
    private TextView tvAreaSelectConfirm;
    TextView btnSaveAddress;
    /**
     * Request code matched in onActivityResult for a city selection result.
     */
    int request_code_selectcity = 15;
    /**
     * Set to true for a new address and false for an existing one. For an existing one,
     * isEditModify may later flip it to true; nothing shown sets it back.
     */
    boolean isModify = false;
    /**
     * Read from the "useType" extra; 1 only changes the save button label to "save and use".
     */
    int useType = 0;
    private TextView phoneInputSpinner;
    private ImageView phoneInputSpinnerArrow;
    private PopupWindow mPopuWindow;
    /**
     * Starts as the mainland code, and is replaced by the entity's stored code when editing. It is
     * sent with the saved address and decides which phone rule applies.
     */
    public String mCurrentCode = CN_CODE;
    private View vCN;
    private View vHK;
    private TextView tvToast;
    private String helpCenterStatistics;
    private LinearLayout lnePhone;
    private View mPopuContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views. initData must run before
        // initListener, because initListener attaches the back handler to the mTitleBar that
        // initData creates.
        setContentView(R.layout.activity_address_edit);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mLoadEntity = new DataLoadEntity(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        rlCitySelect = findViewById(R.id.rl_address_edit_city);
        tvCity = findViewById(R.id.tv_address_edit_city);
        etName = findViewById(R.id.et_address_edit_name);
        etPhone = findViewById(R.id.et_address_edit_phone);
        tvPhoneNum = findViewById(R.id.tv_address_edit_phone_num);
        tvToast = findViewById(R.id.tv_toast);
        etAddressDetail = findViewById(R.id.et_address_edit_addressdetail);
        btnSaveAddress = findViewById(R.id.btn_address_edit_save);
        ivSetDefault = findViewById(R.id.iv_address_set_default);
        llAreaSelect = findViewById(R.id.ll_address_edit_area_select);
        tvAreaSelectCancel = findViewById(R.id.tv_address_edit_cancel);
        tvAreaSelectConfirm = findViewById(R.id.tv_address_edit_confirm);
        lpvProvince = findViewById(R.id.lpv_address_edit_select_province);
        lpvCity = findViewById(R.id.lpv_address_edit_select_city);
        lpvTown = findViewById(R.id.lpv_address_edit_select_town);
        tvDelAddress = findViewById(R.id.tv_address_edit_action_delete);

        phoneInputSpinner = findViewById(R.id.phone_input_spinner);
        phoneInputSpinnerArrow = findViewById(R.id.phone_input_spinner_arrow);
        lnePhone = findViewById(R.id.lne_phone);

        // All three area wheels are set to non-looping, so scrolling stops at the first and last
        // entries.
        lpvProvince.setNotLoop();
        lpvCity.setNotLoop();
        lpvTown.setNotLoop();
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        // Shows a white status bar on top of the base configuration.
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
    }

    private void initData() {
        mProvinceLst = new ArrayList<>();
        mCityLst = new ArrayList<>();
        mTownLst = new ArrayList<>();
        mProvinceNames = new ArrayList<>();
        mCityNames = new ArrayList<>();
        mTownNames = new ArrayList<>();
        mAddressManagerBll = new AddressManagerBll(mContext);
        // A null "addressEdit" extra means add mode: a blank entity is created, and the delete
        // link and read-only phone label are hidden. A non-null extra means edit mode and fills
        // the form from it.
        mAddressEntity = (AddressEntity) getIntent().getSerializableExtra("addressEdit");

        useType = getIntent().getIntExtra("useType", 0);
        helpCenterStatistics = getIntent().getStringExtra("helpCenterStatistics");
        if (mAddressEntity == null) {
            mAddressEntity = new AddressEntity();
            isModify = true;
            mTitleBar = new AppTitleBar(this, "添加收货地址");
            tvDelAddress.setVisibility(View.GONE);
            tvPhoneNum.setVisibility(View.GONE);
        } else {
            isModify = false;
            mTitleBar = new AppTitleBar(this, "编辑收货地址");
            etName.setText(mAddressEntity.getName());
            if (!TextUtils.isEmpty(mAddressEntity.getName())) {
                // Puts the cursor after the last character of the prefilled name.
                etName.setSelection(mAddressEntity.getName().length());
            }
            etPhone.setText(mAddressEntity.getPhone());
            tvPhoneNum.setText(mAddressEntity.getPhone());
            // In edit mode the saved phone number is shown as plain text in tvPhoneNum. The
            // prefilled etPhone stays hidden but is still read on save, unless the user taps the
            // number to retype it.
            etPhone.setVisibility(View.INVISIBLE);
            etAddressDetail.setText(mAddressEntity.getAddressDetail());
            tvCity.setText(mAddressEntity.getCityAddress());
            tvDelAddress.setVisibility(View.VISIBLE);
            tvPhoneNum.setVisibility(View.VISIBLE);
            // 默认地址设置回显
            mCurrentCode = mAddressEntity.getPhoneCode();
            phoneInputSpinner.setText("+" + mCurrentCode);
            setDefaultAddress();

        }
        if ((1 == useType)) {
            btnSaveAddress.setText("保存并使用");
        }
        mTitleBar.setHideBottomLine();
        // Runs after mAddressEntity is set, because the loaded tree is matched against the
        // entity's province and city names.
        initAreaData();
    }

    private void initListener() {
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {

            @Override
            public void onBack() {
                // For an existing address, isEditModify first checks whether any saved field
                // changed. A new address already has isModify true, so the dialog then depends
                // only on whether any field has input.
                if (!isModify) {
                    isEditModify();
                }
                if (isModify && isShowDialog()) {
                    showWarning();
                } else {
                    finish();
                }
            }
        });
        rlCitySelect.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Shares the static 2-second gate with every instance, so a second tap within 2000
                // ms of the last accepted tap does not reopen the picker.
                if (!isFastDoubleClick()) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.personal_1304003));
                    showAreaSelect();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mContext.getResources().getColor(R.color.white);
        btnSaveAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.personal_1304005));
                // Validation and the request happen inside saveStuAddress. The analytics event
                // below is sent on every tap, whether or not the form passes.
                saveStuAddress();

                HashMap<String, String> params = new HashMap<>();
                // customer 客服，default 我的
                boolean isHelpCenter = "1".equals(helpCenterStatistics) || "2".equals(helpCenterStatistics);
                params.put("sourceFrom", isHelpCenter ? "customer" : "default");
                params.put("phoneCode", mCurrentCode);
                XrsBury.clickBury4id("click_05_29_019", params);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivSetDefault.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                XrsBury.clickBury(getResources().getString(R.string.me_click_05_03_002));
                exchangeDefaultAddress();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        llAreaSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                hideAreaSelect();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvAreaSelectCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                hideAreaSelect();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvAreaSelectConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // If the tree has not loaded, or a list is empty, there is nothing to pick from,
                // so the picker just closes.
                if (mProvinceLst.isEmpty() || mCityLst.isEmpty() || mTownLst.isEmpty()) {
                    hideAreaSelect();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Each id and area code is read from the list at the wheel's selected index. This
                // relies on each names list being filled in the same order as its entity list. For
                // example, with wheel position 3 on the city wheel, name, id and area code all
                // come from mCityLst.get(3).
                mAddressEntity.setProvinceName(lpvProvince.getSelectText());
                mAddressEntity.setProvinceId(mProvinceLst.get(lpvProvince.getSelectedItem()).getId());
                mAddressEntity.setProvinceAreaCode(mProvinceLst.get(lpvProvince.getSelectedItem()).getAreacode());
                mAddressEntity.setCityName(lpvCity.getSelectText());
                mAddressEntity.setCityId(mCityLst.get(lpvCity.getSelectedItem()).getId());
                mAddressEntity.setCityAreaCode(mCityLst.get(lpvCity.getSelectedItem()).getAreacode());
                mAddressEntity.setTownName(lpvTown.getSelectText());
                mAddressEntity.setTownId(mTownLst.get(lpvTown.getSelectedItem()).getId());
                mAddressEntity.setTownAreaCode(mTownLst.get(lpvTown.getSelectedItem()).getAreacode());
                // getCityAddress is read back from the entity so the label shows the newly chosen
                // province, city and town.
                tvCity.setText(mAddressEntity.getCityAddress());
                hideAreaSelect();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        etName.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.personal_1304001));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        etPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.personal_1304002));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        etAddressDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.personal_1304004));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvDelAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_03_004));
                delAddress();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvPhoneNum.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Swaps the read-only label for an empty input, so the user types a whole new
                // number rather than editing the saved one.
                tvPhoneNum.setVisibility(View.GONE);
                etPhone.setVisibility(View.VISIBLE);
                etPhone.setText("");
                etPhone.requestFocus();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        phoneInputSpinner.setOnClickListener(view -> {
            showPopup();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        phoneInputSpinnerArrow.setOnClickListener(view -> {
            showPopup();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }


    /**
     * Tapping once opens the country-code popup, and tapping again while it is showing closes it.
     * The popup and its two rows are inflated on first use and reused afterwards. The activity
     * itself is the click listener for the rows.
     */
    private void showPopup() {

        //弹出popupWindow
        if (mPopuWindow != null && mPopuWindow.isShowing()) {
            mPopuWindow.dismiss();
        } else {
            if (mPopuWindow == null) {
                mPopuContentView = LayoutInflater.from(mContext).inflate(R.layout.pop_address_phone_cuntry, null);

                vCN = mPopuContentView.findViewById(R.id.pop_country_1);
                vCN.setOnClickListener(this);
                vHK = mPopuContentView.findViewById(R.id.pop_country_2);
                vHK.setOnClickListener(this);
                // The final true makes the window focusable, so touches outside it dismiss it,
                // which fires the dismiss listener below.
                mPopuWindow = new PopupWindow(mPopuContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                mPopuWindow.setOutsideTouchable(true);
                mPopuWindow.setTouchable(true);
                mPopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("expand", "0");
                        XrsBury.clickBury4id("click_phone_code_drop", params);
                    }
                });
            }


            // Marks the row of the current code as selected each time the popup opens, because the
            // code may have changed since it was built.
            vCN.setSelected(TextUtils.equals(mCurrentCode, CN_CODE));
            vHK.setSelected(TextUtils.equals(mCurrentCode, HK_CODE));

            // Anchored under the phone row, moved 70dp right and 4dp up.
            mPopuWindow.showAsDropDown(lnePhone, XesDensityUtils.dp2px(70), -XesDensityUtils.dp2px(4));
            HashMap<String, String> params = new HashMap<>();
            params.put("expand", "1");
            XrsBury.clickBury4id("click_phone_code_drop", params);
        }
    }


    ImageView ivSetDefault;

    /**
     * Makes the switch image match the entity's saved default flag when an existing address is
     * loaded. Each branch writes back the value it just read.
     */
    private void setDefaultAddress() {
        Drawable drawable;

        if (mAddressEntity.isDefault()) {
            mAddressEntity.setDefault(true);
            drawable = mContext.getResources().getDrawable(R.drawable.ic_button_setting_on);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.ic_button_setting_off);
            mAddressEntity.setDefault(false);
        }
        ivSetDefault.setBackgroundDrawable(drawable);
    }

    /**
     * Flips the entity's default flag and swaps the switch image to match. The flag is only sent
     * to the server on the next save.
     */
    private void exchangeDefaultAddress() {
        Drawable drawable;
        if (mAddressEntity.isDefault()) {
            drawable = mContext.getResources().getDrawable(R.drawable.ic_button_setting_off);
            mAddressEntity.setDefault(false);
        } else {
            mAddressEntity.setDefault(true);
            drawable = mContext.getResources().getDrawable(R.drawable.ic_button_setting_on);
        }
        ivSetDefault.setBackgroundDrawable(drawable);
    }

    /**
     * Asks for confirmation first. Only the verify button posts a loading event and sends the
     * delete request, with delAddressCallBack handling the result.
     */
    private void delAddress() {
        VerifyCancelAlertDialog cancelAlertDialog = new VerifyCancelAlertDialog(mContext, ContextManager.getApplication(), false, 1);
        cancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                DataLoadEntity mLoadEntity = new DataLoadEntity(mContext);
                mLoadEntity.setLoadingTip(R.string.loading_tip_default);
                mAddressManagerBll.postDataLoadEvent(mLoadEntity.beginLoading());
                mAddressManagerBll.delStuAddress(mLoadEntity, mAddressEntity.getAddressId(), delAddressCallBack);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancelAlertDialog.initInfo("确定要删除地址吗？");
        cancelAlertDialog.showDialog();
    }

    /**
     * On success it returns the deleted address id with actionType -1 under result code -1, so the
     * caller can remove that entry from its list, and then closes.
     */
    AbstractBusinessDataCallBack delAddressCallBack = new AbstractBusinessDataCallBack() {

        @Override
        public void onDataSucess(Object... objArr) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("delAddressId", mAddressEntity.getAddressId());
            bundle.putInt("actionType", -1);
            intent.putExtras(bundle);
            setResult(-1, intent);
            finish();
        }
    };

    /**
     * Static, so it is shared by all instances. It is updated only when a click is accepted, never
     * when one is rejected.
     */
    private static long lastClickTime;

    /**
     * Returns true when less than 2000 ms have passed since the last accepted click. For example,
     * with accepted clicks at 10000 ms, a click at 11500 gives timeD 1500 and is rejected while
     * lastClickTime stays 10000. A click at 12100 gives 2100 and is accepted. The first call after
     * start sees lastClickTime 0 and is accepted, and so is a zero or negative gap.
     */
    public static boolean isFastDoubleClick() {

        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Copies the form into mAddressEntity only after chkStuAddress passes. The name is trimmed,
     * while phone and detail are stored as typed. On a success response whose first value is
     * dataType_success, the returned AddressEntity goes back to the caller as JSON under
     * "addressEntity". On failure the server message is shown and the screen stays open.
     */
    private void saveStuAddress() {
        if (chkStuAddress()) {
            mAddressEntity.setName(etName.getText().toString().trim());
            mAddressEntity.setPhone(etPhone.getText().toString());
            mAddressEntity.setAddressDetail(etAddressDetail.getText().toString());
            mAddressEntity.setPhoneCode(mCurrentCode);
            DataLoadEntity mLoadEntity = new DataLoadEntity(mContext);
            mLoadEntity.setLoadingTip(R.string.loading_tip_default);
            mAddressManagerBll.postDataLoadEvent(mLoadEntity.beginLoading());
            mAddressManagerBll.saveStuAddress(mLoadEntity, mAddressEntity, new AbstractBusinessDataCallBack() {

                @Override
                public void onDataSucess(Object... objArr) {
                    int actionType = (int) objArr[0];
                    if (actionType == AddressManagerBll.dataType_success) {
                        AddressEntity addressEntity = (AddressEntity) objArr[1];
                        //添加地址返回
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("addressEntity", JsonUtil.toJson(addressEntity));
                        intent.putExtras(bundle);
                        setResult(-1, intent);
                        finish();
                    }
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    super.onDataFail(errStatus, failMsg);
                    new XesToast(AddressEditActivity.this).show(failMsg);
                }
            });

        }
    }

    /**
     * Compares each stored field with the current input, skipping any field that was empty when
     * loaded. The first difference sets isModify to true. For example, a stored name "A" now typed
     * as "B" counts as modified, but typing a phone where none was stored does not. The method
     * never clears the flag.
     */
    private boolean isEditModify() {
        String name = mAddressEntity.getName();
        String phone = mAddressEntity.getPhone();
        String addressDetail = mAddressEntity.getAddressDetail();
        String cityAddress = mAddressEntity.getCityAddress();
        String newName = etName.getText().toString();
        String newPhone = etPhone.getText().toString();
        String newAddressDetail = etAddressDetail.getText().toString();
        String newCityAddress = tvCity.getText().toString();
        if (!TextUtils.isEmpty(name) && !name.equals(newName)) {
            isModify = true;
        } else if (!TextUtils.isEmpty(phone) && !phone.equals(newPhone)) {
            isModify = true;
        } else if (!TextUtils.isEmpty(addressDetail) && !addressDetail.equals(newAddressDetail)) {
            isModify = true;
        } else if (!TextUtils.isEmpty(cityAddress) && !cityAddress.equals(newCityAddress)) {
            isModify = true;
        }
        return isModify;
    }

    /**
     * Checks run in order, and only the first failure is shown as a toast. For the mainland code
     * the phone must be 11 characters starting with '1'. For the Hong Kong code it must be 8
     * characters starting with 5, 6, 8 or 9. Any other code skips the format check. charAt(0) is
     * reached only after the empty check, so it always has a character. The name limit of 6 is
     * counted on the untrimmed text.
     */
    private boolean chkStuAddress() {
        boolean canNext = true;
        String phoneText = etPhone.getText().toString();
        if (TextUtils.isEmpty(etName.getText().toString())) {
            XesToastUtils.showToast("请填写收货人姓名");
        } else if (etName.getText().toString().length() > 6) {
            XesToastUtils.showToast("收货人姓名不能超过6位");
        } else if (!checkUserName(etName.getText().toString())) {
            XesToastUtils.showToast("收货人特殊符号仅支持&-,()（）.及文字中间的空格");
        } else if (TextUtils.isEmpty(phoneText)) {
            XesToastUtils.showToast("请填写手机号");
        } else if (CN_CODE.equals(mCurrentCode) && (phoneText.charAt(0) != '1' || phoneText.length() != 11)) {
            XesToastUtils.showToast("请输入11位的手机号");
        } else if (HK_CODE.equals(mCurrentCode) && ((phoneText.charAt(0) != '5' && phoneText.charAt(0) != '6' && phoneText.charAt(0) != '8' && phoneText.charAt(0) != '9') || phoneText.length() != 8)) {
            XesToastUtils.showToast("手机格式有误");
        } else if (TextUtils.isEmpty(tvCity.getText().toString())) {
            XesToastUtils.showToast("请选择所在地区");
        } else if (TextUtils.isEmpty(etAddressDetail.getText().toString()) || etAddressDetail.getText().toString().equals("详细地址")) {
            XesToastUtils.showToast("请输入详细地址");
        } else if (etAddressDetail.getText().toString().length() > 100) {
            XesToastUtils.showToast("收货地址长度不能超过100位");
        } else {
            return canNext;
        }
        return false;
    }

    /**
     * A name that is blank after trimming fails. Otherwise each character is tested on its own
     * against a negated class covering letters, digits, &-.,() full-width brackets, space and CJK
     * U+4E00–U+9FA5, and any character outside that set fails. For example, "张三&" passes and "张三!"
     * fails at '!'.
     */
    private boolean checkUserName(String userName) {
        if (TextUtils.isEmpty(userName.trim())) {
            return false;
        }
        Pattern p = Pattern.compile("[^(a-zA-Z0-9&\\-.(),（） \\u4e00-\\u9fa5)]");
        for (int i = 0; i < userName.length(); i++) {
            String u = String.valueOf(userName.charAt(i));
            if (p.matcher(u).matches()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is the standard Activity result code for success. Only the province, city and town
        // ids and names are copied; the area codes on the entity are left unchanged.
        if (requestCode == request_code_selectcity && resultCode == -1) {
            AddressEntity addressEntity = (AddressEntity) data.getExtras().getSerializable("citySelect");
            tvCity.setText(addressEntity.getCityAddress());
            mAddressEntity.setProvinceId(addressEntity.getProvinceId());
            mAddressEntity.setProvinceName(addressEntity.getProvinceName());
            mAddressEntity.setCityId(addressEntity.getCityId());
            mAddressEntity.setCityName(addressEntity.getCityName());
            mAddressEntity.setTownId(addressEntity.getTownId());
            mAddressEntity.setTownName(addressEntity.getTownName());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Starts the screen without extras, so it always opens in add mode with useType 0.
     */
    public static void openAddressEditActivity(Context context) {
        Intent intent = new Intent(context, AddressEditActivity.class);
        context.startActivity(intent);
    }

    /**
     * Hides the keyboard so it does not cover the picker. It also resets hasMove so the wheels are
     * positioned on the entity's saved names.
     */
    private void showAreaSelect() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rlCitySelect.getWindowToken(), 0);
        hasMove = false;
        llAreaSelect.setVisibility(View.VISIBLE);
        //根据默认地址显示省市联动
        showProvince();
    }

    /**
     * Loads the area tree once, when the screen is created. The province is matched by the
     * entity's name, falling back to index 0 through getIndex, and the city is then matched within
     * that province. Both area codes are stored on the entity so they exist even if the picker is
     * never confirmed. On failure only the message is shown and the lists stay empty.
     */
    private void initAreaData() {
        mAddressManagerBll.getDefaultCityList(mLoadEntity, new AbstractBusinessDataCallBack() {

            @Override
            public void onDataSucess(Object... objArr) {
                mProvinceLst = (ArrayList<CityEntity>) objArr[0];
                for (CityEntity cityEntity : mProvinceLst) {
                    mProvinceNames.add(cityEntity.getName());
                }
                selectProviceIndex = getIndex(mProvinceNames, mAddressEntity.getProvinceName());
                mCityLst = (ArrayList<CityEntity>) mProvinceLst.get(selectProviceIndex).getChildLst();
                mCityNames.clear();
                for (CityEntity cityEntity : mCityLst) {
                    mCityNames.add(cityEntity.getName());
                }
                selectCityIndx = getIndex(mCityNames, mAddressEntity.getCityName());
                mAddressEntity.setProvinceAreaCode(mProvinceLst.get(selectProviceIndex).getAreacode());
                mAddressEntity.setCityAreaCode(mCityLst.get(selectCityIndx).getAreacode());
            }

            @Override
            public void onDataFail(int type, String msg) {
                XesToastUtils.showToast(msg);
            }
        });
    }

    /**
     * Fills the province wheel and cascades to the city and town wheels. The picker does nothing
     * until the names have loaded. The listener is set again on each open, replacing the previous
     * one.
     */
    private void showProvince() {
        if (mProvinceNames != null && mProvinceNames.size() > 0) {
            lpvProvince.setItems(mProvinceNames);
            if (!hasMove) {
                lpvProvince.setCurrentPosition(getIndex(mProvinceNames, mAddressEntity.getProvinceName()));
            }
            showCity(lpvProvince.getSelectedItem());
            lpvProvince.setListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(int index) {
                    hasMove = true;
                    showCity(index);
                }
            });
        }
    }

    /**
     * Rebuilds mCityLst and mCityNames from the chosen province's children, keeping the two lists
     * in the same order. It then refills the town wheel from the currently selected city.
     */
    private void showCity(int index) {
        if (mProvinceLst != null && mProvinceLst.size() > 0) {
            mCityLst = (ArrayList<CityEntity>) mProvinceLst.get(index).getChildLst();
            mCityNames.clear();
            for (CityEntity cityEntity : mCityLst) {
                mCityNames.add(cityEntity.getName());
            }
            lpvCity.setItems(mCityNames);
            if (!hasMove) {
                getIndex(mCityNames, mAddressEntity.getCityName());
                lpvCity.setCurrentPosition(getIndex(mCityNames, mAddressEntity.getCityName()));
            }
            lpvCity.setListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(int index) {
                    hasMove = true;
                    showTown(index);
                }
            });
            showTown(lpvCity.getSelectedItem());
        }
    }

    /**
     * Rebuilds the town lists from the chosen city's children. Scrolling the town wheel only marks
     * hasMove, because no deeper level exists.
     */
    private void showTown(int index) {
        mTownLst = (ArrayList<CityEntity>) mCityLst.get(index).getChildLst();
        mTownNames.clear();
        for (CityEntity cityEntity : mTownLst) {
            mTownNames.add(cityEntity.getName());
        }
        lpvTown.setItems(mTownNames);
        if (!hasMove) {
            int cur = getIndex(mTownNames, mAddressEntity.getTownName());
            lpvTown.setCurrentPosition(cur);
        }
        lpvTown.setListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                hasMove = true;
            }
        });

    }

    /**
     * Linear search by exact name. It returns 0 when no entry matches or selectName is null, so an
     * unknown or empty saved name selects the first entry.
     */
    private int getIndex(ArrayList<String> nameLst, String selectName) {
        for (int i = 0; i < nameLst.size(); i++) {
            if (nameLst.get(i).equals(selectName)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Cancel, confirm and a tap on the backdrop all end here. Resetting the wheels and hasMove
     * means the next open is positioned again from the entity, which confirm may have just
     * updated.
     */
    private void hideAreaSelect() {
        lpvProvince.setCurrentPosition(0);
        lpvCity.setCurrentPosition(0);
        lpvTown.setCurrentPosition(0);
        llAreaSelect.setVisibility(View.GONE);
        hasMove = false;
    }

    /**
     * True as soon as any of name, phone, area or detail is non-empty. The local isModify shadows
     * the field and does not change it.
     */
    private boolean isShowDialog() {
        boolean isModify = false;
        String phone = etPhone.getText().toString();

        if (!TextUtils.isEmpty(etName.getText().toString())) {
            isModify = true;
        } else if (!TextUtils.isEmpty(phone)) {
            isModify = true;
        } else if (!TextUtils.isEmpty(tvCity.getText().toString())) {
            isModify = true;
        } else if (!TextUtils.isEmpty(etAddressDetail.getText())) {
            isModify = true;
        }
        return isModify;
    }


    /**
     * Same test as the title bar back button: the hardware back key is consumed and a warning
     * shown only when a change was detected and some field has input. Other keys, or no change, go
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!isModify) {
            isEditModify();
        }
        if (isModify && keyCode == KeyEvent.KEYCODE_BACK && isShowDialog()) {
            showWarning();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the verify button closes the screen. Dismissing the dialog in any other way leaves the
     * user on the form.
     */
    private void showWarning() {
        VerifyCancelAlertDialog cancelAlertDialog = new VerifyCancelAlertDialog(mContext, ContextManager.getApplication(), false, 1);
        cancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancelAlertDialog.initInfo("修改的信息还未保存，确定现在返回？");
        cancelAlertDialog.showDialog();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Handles the two country rows of the phone popup. Each one closes the popup and then
        // applies its code.
        if (v.getId() == R.id.pop_country_1) {
            if (mPopuWindow != null) {
                mPopuWindow.dismiss();
            }
            setCountriesCode(CN_CODE);
        } else if (v.getId() == R.id.pop_country_2) {
            if (mPopuWindow != null) {
                mPopuWindow.dismiss();
            }
            setCountriesCode(HK_CODE);

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 设置国家编码
     */
    public void setCountriesCode(String code) {
        // An empty code is ignored. The label shows "+852" only for the Hong Kong code and "+86"
        // for every other value, while mCurrentCode keeps the exact value passed in.
        if (!TextUtils.isEmpty(code)) {
            mCurrentCode = code;
            if (HK_CODE.equals(mCurrentCode)) {
                phoneInputSpinner.setText("+852");
            } else {
                phoneInputSpinner.setText("+86");
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("phoneCode", code);
            XrsBury.clickBury4id("click_phone_code_item", params);
        }
    }
}
