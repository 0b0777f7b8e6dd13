/*
 * Android screen where a user enters or edits a delivery address: recipient name, phone, a
 * province/city/county region picked from three linked wheels, and a detail line. On creation it
 * reads a code from a JSON intent extra and asks the presenter to load any existing address. The
 * presenter answers through the view callbacks, which prefill the form, may lock it read-only, and
 * then load the region tree. Saving validates the fields, copies them into the shared
 * AddressEntity and hands them to the presenter with the same code. Back navigation compares the
 * form with the loaded values and asks for confirmation before discarding entered data.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.reader;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.address.AddressManagerBll;
import com.evrirex.parentsmeeting.address.entity.AddressEntity;
import com.evrirex.parentsmeeting.address.entity.CityEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.loopview.LoopView;
import com.evrirex.ui.widget.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * @name ReaderAddressAddActivity
 * @desc 新增地址
 */
@Route(path = "/contentcenter/logisticsAddress/xrsmodule")
public class ReaderAddressAddActivity extends XesActivity implements ReaderAddressAddView {
    /**
     * 判断地址是否进行编辑作用
     */
    boolean isModify = false;
    /**
     * 快速点击
     */
    private static long lastClickTime;
    /**
     * Overlay holding the three region wheels; tapping its background closes it the same way as
     * Cancel.
     */
    private LinearLayout llAreaSelect;
    private LoopView lpvProvince;
    private LoopView lpvCity;
    private LoopView lpvTown;
    RelativeLayout rlCitySelect;
    EditText etName;
    EditText etPhone;
    EditText etAddressDetail;
    TextView btnSaveAddress;
    DataLoadView mLoadView;
    private DataLoadEntity mLoadEntity;
    TextView tvPhoneNum;
    private ReaderAddressAddEntity mAddEntity;
    private TextView tvAreaSelectCancel;
    private TextView tvAreaSelectConfirm;
    /**
     * Request code checked in onActivityResult; a result with this code carries an AddressEntity
     * under "citySelect".
     */
    int request_code_selectcity = 15;
    TextView tvCity;
    VerifyCancelAlertDialog verifyDialog;
    AddressManagerBll mAddressManagerBll;
    /**
     * 链接地址传是跳转的标识
     */
    private String code;

    /**
     * Province and city positions matching the loaded address, worked out in initAreaData;
     * getIndex falls back to 0 when a name is not found.
     */
    private int selectCityIndx;
    /**
     * Region entities for the wheels: provinces from the city-list callback, cities and towns
     * rebuilt from the selected parent's child list on each cascade step.
     */
    private ArrayList<CityEntity> mProvinceLst, mCityLst, mTownLst;
    /**
     * Names shown on the wheels, built by walking the matching entity list in order, so name index
     * i always refers to entity i; Confirm relies on this.
     */
    private ArrayList<String> mProvinceNames, mCityNames, mTownNames;
    private int selectProviceIndex;
    /**
     * Single working copy of the address: filled from the loaded data, updated by the region
     * picker and onActivityResult, and overwritten from the fields just before saving.
     */
    AddressEntity mAddressEntity = new AddressEntity();
    private ReaderAddressAddPresenter mPresenter;

    /**
     * The order of the init calls matters: initData uses views found by initView, and initListener
     * uses the title bar that initData creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reader_address_add);
        super.onCreate(savedInstanceState);
        mLoadEntity = new DataLoadEntity(this);
        initView();
        initData();
        initListener();
    }

    /**
     * Grows the title bar by the status bar height and pads its top by the same amount, so its
     * content sits below the light status bar.
     */
    private void initView() {
        XesBarUtils.setLightStatusBar(this, true);
        View ll_title = findViewById(R.id.ll_reader_address_add_title);
        int statusBarHeight = XesBarUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_title.getLayoutParams();
        // Example: a 48px title with a 24px status bar becomes 72px tall with 24px top padding,
        // leaving 48px for the content.
        lp.height += statusBarHeight;
        ll_title.setPadding(0, statusBarHeight, 0, 0);
        ll_title.setLayoutParams(lp);

        rlCitySelect = findViewById(R.id.rl_reader_address_add_city);
        tvCity = findViewById(R.id.tv_reader_address_add_city);
        etName = findViewById(R.id.et_reader_address_add_name);
        etPhone = findViewById(R.id.et_reader_address_add_phone);

        tvPhoneNum = findViewById(R.id.tv_reader_address_add_phone_num);
        etAddressDetail = findViewById(R.id.et_reader_address_add_detail);
        btnSaveAddress = findViewById(R.id.btn_reader_address_add_save);

        llAreaSelect = findViewById(R.id.ll_reader_address_add_select);
        tvAreaSelectCancel = findViewById(R.id.tv_reader_address_add_cancel);
        tvAreaSelectConfirm = findViewById(R.id.tv_reader_address_add_confirm);
        lpvProvince = findViewById(R.id.lpv_reader_address_add_select_province);
        lpvCity = findViewById(R.id.lpv_reader_address_add_select_city);
        lpvTown = findViewById(R.id.lpv_reader_address_add_select_town);

        mLoadView = findViewById(R.id.content_reader_address_loadingView);
        mLoadView.setShowLoadingBackground(false);
        lpvProvince.setNotLoop();
        lpvCity.setNotLoop();
        lpvTown.setNotLoop();
    }

    /**
     * Attaches the presenter to this view, creates the empty list fields the picker uses, then
     * loads the address for the code parsed from the intent.
     */
    private void initData() {
        //初始化数据
        mPresenter = new ReaderAddressAddPresenter(mContext);
        mPresenter.attachView(this);
        mLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Retry from the error view repeats the initial request with the same code.
                mPresenter.requestAddress(code, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mProvinceLst = new ArrayList<>();
        mCityLst = new ArrayList<>();
        mTownLst = new ArrayList<>();
        mProvinceNames = new ArrayList<>();
        mCityNames = new ArrayList<>();
        mTownNames = new ArrayList<>();
        mAddressManagerBll = new AddressManagerBll(mContext);

        mTitleBar = new AppTitleBar(this, "收货地址");
        btnSaveAddress.setText("保存并使用");
        mTitleBar.setHideBottomLine();
        // Must run before requestAddress below so the request carries the parsed code.
        parseH5Param();
        mPresenter.requestAddress(code, true);
    }

    private void initListener() {
        //初始化事件
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });
        rlCitySelect.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Debounced with the static two-second guard, so a quick second tap does not
                // reopen the picker.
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
            public void onClick(View view) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.personal_1304005));
                saveStuAddress();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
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
        // Copies the three selected wheel items into mAddressEntity, using each wheel's selected
        // position as an index into the entity list currently shown on that wheel.
        tvAreaSelectConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The overlay can be open before the city list has arrived; with no provinces
                // there is nothing to read, so it just closes.
                if (mProvinceLst == null || mProvinceLst.isEmpty()) {
                    hideAreaSelect();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                mAddressEntity.setProvinceName(lpvProvince.getSelectText());
                mAddressEntity.setProvinceId(mProvinceLst.get(lpvProvince.getSelectedItem()).getId());
                mAddressEntity.setProvinceAreaCode(mProvinceLst.get(lpvProvince.getSelectedItem()).getAreacode());
                mAddressEntity.setCityName(lpvCity.getSelectText());
                mAddressEntity.setCityId(mCityLst.get(lpvCity.getSelectedItem()).getId());
                mAddressEntity.setCityAreaCode(mCityLst.get(lpvCity.getSelectedItem()).getAreacode());

                mAddressEntity.setTownName(lpvTown.getSelectText());
                mAddressEntity.setTownId(mTownLst.get(lpvTown.getSelectedItem()).getId());
                mAddressEntity.setTownAreaCode(mTownLst.get(lpvTown.getSelectedItem()).getAreacode());
                // The region text shown here is what chkStuAddress and isShowDialog later test, so
                // an empty region check depends on this line or the loaded data.
                tvCity.setText(mAddressEntity.getCityAddress());
                hideAreaSelect();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        etName.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.personal_1304001));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        etPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.personal_1304002));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        etAddressDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.personal_1304004));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvPhoneNum.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A prefilled phone is shown read-only in tvPhoneNum; tapping it swaps in the edit
                // field, cleared, so the number must be typed again in full.
                tvPhoneNum.setVisibility(View.GONE);
                etPhone.setVisibility(View.VISIBLE);
                etPhone.setText("");
                etPhone.requestFocus();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * The JSON extra is optional: without it code stays null. optString yields an empty string
     * when "code" is absent, and a parse error closes the screen.
     */
    private void parseH5Param() {
        String data = getIntent().getStringExtra("extrakey_jsonparam");
        if (!TextUtils.isEmpty(data)) {
            JSONObject json;
            try {
                json = new JSONObject(data);
                code = json.optString("code");
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    public void showLoading() {
        if (mLoadView != null) {
            mLoadView.showLoadingView();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadView != null) {
            mLoadView.hideLoadingView();
        }
    }

    /**
     * Static, so the last click time is shared by every instance of this screen. A call within two
     * seconds of the last accepted one returns true and leaves the stored time unchanged.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Example: accepted at 1000ms, tapped again at 2500ms gives 1500, so true; a tap at 3100ms
        // gives 2100, so false, and 3100 becomes the new stored time.
        if (0 < timeD && timeD < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 保存地址接口
     */
    private void saveStuAddress() {
        // Nothing is sent unless every field passes validation; the name is trimmed here but the
        // phone and detail are stored as typed.
        if (chkStuAddress()) {
            mAddressEntity.setName(etName.getText().toString().trim());
            mAddressEntity.setPhone(etPhone.getText().toString());
            mAddressEntity.setAddressDetail(etAddressDetail.getText().toString());
            // A separate loading entity from the field of the same name, posted through
            // AddressManagerBll's static event method to show the save spinner.
            DataLoadEntity mLoadEntity = new DataLoadEntity(mContext);
            mLoadEntity.setLoadingTip(R.string.loading_tip_default);
            AddressManagerBll.postDataLoadEvent(mLoadEntity.beginLoading());
            // "1" when the loaded response held an existing address, otherwise "0" for a new one.
            String updateType = "0";
            if (mAddEntity != null && XesEmptyUtils.isNotEmpty(mAddEntity.getList())) {
                updateType = "1";
            }
            mPresenter.saveAddress("", mAddressEntity.getName(), mAddressEntity.getPhone(),
                    mAddressEntity.getProvinceId(), mAddressEntity.getCityId(), mAddressEntity.getTownId(),
                    mAddressEntity.getAddressDetail(), code, updateType, true);
        }
    }

    /**
     * For an existing address isModify starts false and is recomputed from the fields; for a new
     * address it is already true, so the dialog appears whenever any field has text.
     */
    @Override
    public void onBackPressed() {
        if (!isModify) {
            isEditModify();
        }
        if (isModify && isShowDialog()) {
            showWarning();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is shown as a toast: name present, at
     * most 6 chars, allowed characters; phone present and in shape; region chosen; detail present,
     * not the placeholder text, at most 100 chars.
     */
    private boolean chkStuAddress() {
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(etName.getText().toString())) {
            XesToastUtils.showToast(mContext, "请填写收货人姓名");
        } else if (etName.getText().toString().length() > 6) {
            XesToastUtils.showToast(mContext, "收货人姓名不能超过6位");
        } else if (!checkUserName(etName.getText().toString())) {
            XesToastUtils.showToast(mContext, "收货人特殊符号仅支持&-,()（）.及文字中间的空格");
        } else if (TextUtils.isEmpty(phone)) {
            XesToastUtils.showToast(mContext, "请填写手机号");
        } else if (phone.substring(0, 1).equals("1") && phone.length() == 11) {
            if (TextUtils.isEmpty(tvCity.getText().toString())) {
                XesToastUtils.showToast(mContext, "请选择所在地区");
            } else if (TextUtils.isEmpty(etAddressDetail.getText().toString()) || etAddressDetail.getText().
                    toString().equals("详细地址")) {
                XesToastUtils.showToast(mContext, "请输入详细地址");
            } else if (etAddressDetail.getText().toString().length() > 100) {
                XesToastUtils.showToast(mContext, "收货地址长度不能超过100位");
            } else {
                return true;
            }
        } else {
            XesToastUtils.showToast(mContext, "请输入11位的手机号");
        }
        return false;
    }

    /**
     * 收货人限制规则
     */
    private boolean checkUserName(String value) {
        if (TextUtils.isEmpty(value.trim())) {
            return false;
        }
        // Negated class matching one character outside letters, digits, &, hyphen, dot, ASCII and
        // full-width parentheses, comma, space and CJK ideographs. Each character is tested alone,
        // so "Li Na" passes and "Li@Na" fails at '@'.
        final Pattern pattern = Pattern.compile("[^(a-zA-Z0-9&\\-.(),（） \\u4e00-\\u9fa5)]");
        final char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final char aChar = chars[i];
            final Matcher matcher = pattern.matcher(String.valueOf(aChar));
            if (matcher.matches()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copies ids and names from the returned entity; the area codes in mAddressEntity are left
        // as they were.
        if (requestCode == request_code_selectcity) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                AddressEntity cityEntity;
                cityEntity = (AddressEntity) bundle.getSerializable("citySelect");
                tvCity.setText(cityEntity.getCityAddress());
                mAddressEntity.setProvinceId(cityEntity.getProvinceId());
                mAddressEntity.setProvinceName(cityEntity.getProvinceName());
                mAddressEntity.setCityId(cityEntity.getCityId());
                mAddressEntity.setCityName(cityEntity.getCityName());
                mAddressEntity.setTownId(cityEntity.getTownId());
                mAddressEntity.setTownName(cityEntity.getTownName());
            }
        }
    }

    /**
     * False while the picker is positioning itself from mAddressEntity; set true once the user
     * scrolls any wheel, after which cascades no longer jump back to the saved names.
     */
    private boolean hasMove;

    /**
     * The keyboard is hidden first so it does not cover the overlay; resetting hasMove makes the
     * wheels open on the saved region.
     */
    private void showAreaSelect() {
        hideSoftInput();
        hasMove = false;
        llAreaSelect.setVisibility(View.VISIBLE);
        showProvince();
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rlCitySelect.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Loads the region tree with the page's loading entity. On success it stores the provinces,
     * finds the saved province and city by name, and records their area codes.
     */
    private void initAreaData() {
        mAddressManagerBll.getDefaultCityList(mLoadEntity, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                mProvinceLst = (ArrayList<CityEntity>) objData[0];
                for (CityEntity city : mProvinceLst) {
                    // Province names are appended, not cleared first, so each successful load adds
                    // its names to whatever the list already holds.
                    mProvinceNames.add(city.getName());
                }
                // Example: a saved province found at index 5 takes the cities from entry 5; an
                // unknown or null name gives 0, the first province.
                selectProviceIndex = getIndex(mProvinceNames, mAddressEntity.getProvinceName());
                mCityLst = (ArrayList<CityEntity>) (mProvinceLst.get(selectProviceIndex).getChildLst());
                mCityNames.clear();
                for (CityEntity city : mCityLst) {
                    mCityNames.add(city.getName());
                }
                selectCityIndx = getIndex(mCityNames, mAddressEntity.getCityName());
                mAddressEntity.setProvinceAreaCode(mProvinceLst.get(selectProviceIndex).getAreacode());
                mAddressEntity.setCityAreaCode(mCityLst.get(selectCityIndx).getAreacode());
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                XesToastUtils.showToast(ReaderAddressAddActivity.this, failMsg);
            }
        });

    }

    /**
     * Does nothing until initAreaData has filled the names. Then it fills the province wheel and
     * cascades to cities and towns through the current selection.
     */
    private void showProvince() {
        if (mProvinceNames == null || mProvinceNames.size() <= 0) {
            return;
        }
        lpvProvince.setItems(mProvinceNames);
        // Only before any user scroll is the wheel moved to the saved province; afterwards the
        // user's position is kept.
        if (!hasMove) {
            lpvProvince.setCurrentPosition(getIndex(mProvinceNames, mAddressEntity.getProvinceName()));
        }
        int index = lpvProvince.getSelectedItem();
        showCity(index);
        lpvProvince.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                hasMove = true;
                showCity(index);
            }
        });
    }

    /**
     * Rebuilds the city list and names from the province at index, repositions only before any
     * user scroll, then cascades to the towns of the selected city.
     */
    private void showCity(int index) {
        if (mProvinceLst == null || mProvinceLst.size() <= 0) {
            return;
        }
        mCityLst = (ArrayList<CityEntity>) mProvinceLst.get(index).getChildLst();
        mCityNames.clear();
        for (CityEntity city : mCityLst) {
            mCityNames.add(city.getName());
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
        int selecetIndex = lpvCity.getSelectedItem();
        showTown(selecetIndex);
    }

    /**
     * Rebuilds the town list from the city at index in mCityLst, which showCity has just
     * refreshed; town scrolls only mark hasMove, since nothing depends on them.
     */
    private void showTown(int index) {
        mTownLst = (ArrayList<CityEntity>) mCityLst.get(index).getChildLst();
        mTownNames.clear();
        for (CityEntity city : mTownLst) {
            mTownNames.add(city.getName());
        }
        lpvTown.setItems(mTownNames);
        if (!hasMove) {
            int curIndex = getIndex(mTownNames, mAddressEntity.getTownName());
            lpvTown.setCurrentPosition(curIndex);
        }
        lpvTown.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                hasMove = true;
            }
        });
    }

    /**
     * Linear search by exact name; returns 0 when nothing matches, including a null name, so
     * callers always get a valid position for a non-empty list.
     */
    private int getIndex(ArrayList<String> mNames, String name) {
        for (int i = 0; i < mNames.size(); i++) {
            String itemName = mNames.get(i);
            if (itemName.equals(name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Resets every wheel to the top and clears hasMove, so the next showAreaSelect repositions
     * from mAddressEntity.
     */
    private void hideAreaSelect() {
        lpvProvince.setCurrentPosition(0);
        lpvCity.setCurrentPosition(0);
        lpvTown.setCurrentPosition(0);
        llAreaSelect.setVisibility(View.GONE);
        hasMove = false;
    }

    /**
     * The dialog is built once and reused; its confirm button closes the screen without saving,
     * and the isDialogShow check keeps repeated back presses from stacking it.
     */
    private void showWarning() {
        if (verifyDialog == null) {
            verifyDialog = new VerifyCancelAlertDialog(mContext,
                    ContextManager.getApplication(), false, 1);
            verifyDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            verifyDialog.initInfo("修改的信息还未保存，确定现在返回？");
        }
        if (!verifyDialog.isDialogShow()) {
            verifyDialog.showDialog();
        }
    }

    /**
     * Reveals the form and save button, then, when the response holds an address, prefills from
     * the first entry and resets isModify; an empty response marks a new address.
     */
    @Override
    public void onLoadDataSucceed(ReaderAddressAddEntity addEntity) {
        if (null != mLoadView) {
            //隐藏当前页面的错误页面
            mLoadView.hideLoadingView();
            mLoadView.hideErrorView();
        }
        findViewById(R.id.sv_reader_address_content).setVisibility(View.VISIBLE);
        btnSaveAddress.setVisibility(View.VISIBLE);
        mAddEntity = addEntity;
        if (addEntity != null && !XesEmptyUtils.isEmpty(addEntity.getList())) {
            isModify = false;
            ReaderAddressAddEntity.AddressInfoBean addressInfoBean = addEntity.getList().get(0);
            mAddressEntity.setName(addressInfoBean.name);
            mAddressEntity.setPhone(addressInfoBean.phone);
            mAddressEntity.setPhoneCode(addressInfoBean.phone_code);
            mAddressEntity.setProvinceName(addressInfoBean.province_name);
            mAddressEntity.setProvinceId(addressInfoBean.province_id);
            mAddressEntity.setCityId(addressInfoBean.city_id);
            mAddressEntity.setCityName(addressInfoBean.city_name);
            mAddressEntity.setTownId(addressInfoBean.county_id);
            mAddressEntity.setTownName(addressInfoBean.county_name);
            mAddressEntity.setAddressDetail(addressInfoBean.detail);
            etName.setText(mAddressEntity.getName());
            if (!TextUtils.isEmpty(mAddressEntity.getName())) {
                etName.setSelection(mAddressEntity.getName().length());
            }
            etPhone.setText(mAddressEntity.getPhone());
            // The phone stays in etPhone while it is invisible, so validation and saving still see
            // the loaded number until the user taps to replace it.
            tvPhoneNum.setText(mAddressEntity.getPhone());
            etPhone.setVisibility(View.INVISIBLE);
            etAddressDetail.setText(mAddressEntity.getAddressDetail());
            tvCity.setText(mAddressEntity.getCityAddress());
            // An is_editable value of "0" makes the form read-only: save is hidden and every
            // input, the region row and the phone swap stop responding.
            if (TextUtils.equals(addressInfoBean.is_editable, "0")) {
                //不可编辑
                btnSaveAddress.setVisibility(View.GONE);
                etName.setEnabled(false);
                etPhone.setEnabled(false);
                etAddressDetail.setEnabled(false);
                rlCitySelect.setClickable(false);
                tvPhoneNum.setClickable(false);
            }
        } else {
            isModify = true;
        }
        // Runs after prefilling so the city-list callback can look up the saved province and city
        // names in mAddressEntity.
        initAreaData();
    }

    /**
     * Shows the error view with the server message; tapping it retries through the listener set in
     * initData.
     */
    @Override
    public void onLoadDataFailure(String msg) {
        if (null != mLoadView) {
            mLoadView.setWebErrorTipResource(msg);
            mLoadView.showErrorView(1, 1);
        }
        hideSoftInput();
    }

    @Override
    public void onSaveSucceed() {
        XesToastUtils.showToast("保存成功");
        finish();
    }

    @Override
    public void onSaveFail(String msg) {
        XesToastUtils.showToast(msg);
    }

    /**
     * The presenter is detached before the base teardown so it no longer holds this view.
     */
    @Override
    protected void onDestroy() {
        mPresenter.detachView();
        super.onDestroy();
    }

    /**
     * 是否显示返回确认框
     *
     * @return 页面是否已填写内容
     */
    private boolean isShowDialog() {
        // Any one non-empty field is enough; the region counts through the text in tvCity, set by
        // prefill, the picker or onActivityResult.
        String phone = etPhone.getText().toString();
        if (!TextUtils.isEmpty(etName.getText().toString())) {
            return true;
        } else if (!TextUtils.isEmpty(phone)) {
            return true;
        } else if (!TextUtils.isEmpty(tvCity.getText().toString())) {
            return true;
        } else {
            return !TextUtils.isEmpty(etAddressDetail.getText());
        }
    }

    /**
     * 编辑地址
     * 地址是否保存
     */
    private boolean isEditModify() {
        //原始数据源
        String mAddName = mAddressEntity.getName();
        String mPhoneName = mAddressEntity.getPhone();
        String mAddrDetail = mAddressEntity.getAddressDetail();
        String mCityAddress = mAddressEntity.getCityAddress();

        //编辑后数据
        String mEtName = etName.getText().toString();
        String mEtPhone = etPhone.getText().toString();
        String mEtDetail = etAddressDetail.getText().toString();
        String mEtCityAdd = tvCity.getText().toString();

        // Only fields that had a loaded value are compared, first difference wins, and isModify is
        // never reset here. Example: a loaded name "Wang" edited to "Wang Lei" sets it true; a
        // loaded empty name is skipped.
        if (!TextUtils.isEmpty(mAddName) && !mAddName.equals(mEtName)) {
            isModify = true;
        } else if (!TextUtils.isEmpty(mPhoneName) && !mPhoneName.equals(mEtPhone)) {
            isModify = true;
        } else if (!TextUtils.isEmpty(mAddrDetail) && !mAddrDetail.equals(mEtDetail)) {
            isModify = true;
        } else if (!TextUtils.isEmpty(mCityAddress) && !mCityAddress.equals(mEtCityAdd)) {
            isModify = true;
        }
        return isModify;
    }
}
