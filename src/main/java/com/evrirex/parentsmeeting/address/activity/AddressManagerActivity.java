/*
 * Shows the user's receiving-address list, loaded through AddressManagerBll into a ListView, and
 * opens AddressEditActivity for result to add or edit entries. When launched with an addressID
 * extra, tapping a row returns that address as JSON and closes the screen. onActivityResult hands
 * edit results to onEditBack, which either reloads through initData or forwards the result and
 * finishes. The overridden finish() supplies a fallback result after the selected address was
 * deleted. selectId, selectAddress, isDelSelect and mAdressLst are shared across all of these
 * paths.
 */
package com.evrirex.parentsmeeting.address.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.address.AddressManagerBll;
import com.evrirex.parentsmeeting.address.R;
import com.evrirex.parentsmeeting.address.activity.item.AddressManageritem;
import com.evrirex.parentsmeeting.address.entity.AddressEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 地址管理的首页
 * 纯列表，预留编辑接口
 */
@SuppressLint("HandlerLeak")
@Route(path = "/addressmanager/Manager/xrsmodule")
public class AddressManagerActivity extends XesActivity {

    // 交给listview托管
    DataLoadEntity mDataLoadEntity;
    ListView lvAddress;
    /**
     * 点击享受服务时进入列表
     */
    Button btnAddAddress;
    /**
     * 完全空时点击此处
     */
    View btnAddressAdd;

    /**
     * 地址列表
     */
    List<AddressEntity> mAdressLst;
    /**
     * Created once by fillData; later loads only push new data into it through updateData.
     */
    CommonAdapter addressAdapter;

    /**
     * 通用数据加载
     */
    private DataLoadEntity loadEntity;
    /**
     * Outcome of the last list load, reapplied to the empty and list views in onRestart.
     */
    private boolean isGetDataSuccess;

    /**
     * 请求码
     */
    int request_code = 0x10;
    /**
     * 返回时用以区分是列表还是编辑页
     */
    int useType = 0;

    LinearLayout llAddressEmpty;
    RelativeLayout rlAddress;
    TextView mTipsTv;

    /**
     *地址更改选中
     */
    String selectId;
    /**
     * JSON of the address chosen as the result; once non-empty, finish() leaves the result already
     * set alone.
     */
    String selectAddress = "";

    /**
     * Set by onEditBack when the edit page reports deleting the address whose id equals selectId.
     */
    boolean isDelSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's setup already runs against
        // this content view.
        setContentView(R.layout.activity_address_manager);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Must exist before initData, which posts load events and requests the list through it.
        mAddressManagerBll = new AddressManagerBll(mContext);

        // The order matters: initData reads selectId from the intent, and initListener needs it to
        // decide whether rows can be tapped to select.
        initView();
        initData();
        initListener();

    }

    @Override
    public void onStatusBarConfig(StatusBarConfig config) {
        super.onStatusBarConfig(config);
        config.setEnableStatusBar(true);
        config.setStatusBarColor(R.color.COLOR_FFFFFF);
    }

    /**
     * initialization layout
     */
    private void initView() {
        mTitleBar = new AppTitleBar(this, "收货地址");
        lvAddress = findViewById(R.id.lv_address_manager_list);
        btnAddAddress = findViewById(R.id.btn_address_manager_add);
        llAddressEmpty = findViewById(R.id.ll_address_manager_empty);
        rlAddress = findViewById(R.id.ll_address_manager_list);
        btnAddressAdd = findViewById(R.id.btn_address_manager_empty_add);
        mTipsTv = findViewById(R.id.address_manager_tips);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // An int or string extra equal to 88 shows the express-query entry. A missing or
                // non-int value reads as 0.
                int from = bundle.getInt("from");
                // 来源为88时显示快递查询入口
                if (from == 88 || "88".equals(bundle.getString("from"))) {
                    mTipsTv.setVisibility(View.VISIBLE);
                    mTipsTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            EvriRexRouter.startModule(mContext, "/pcenter/expressQuery/xrsmodule");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }
            // Runs only when an intent is present; it fills helpCenterSource, which
            // getPvBuryParams and the new-address launch pass on.
            parserJsonParams();
        }
    }

    private String helpCenterSource;

    /**
     * A missing or empty extrakey_jsonparam leaves helpCenterSource null. Malformed JSON is caught
     * and only printed. A JSON object without helpCenterStatistics gives an empty string from
     * optString.
     */
    private void parserJsonParams() {
        Intent intent = getIntent();
        try {
            if (intent.hasExtra("extrakey_jsonparam")) {
                String jsonParams = intent.getStringExtra("extrakey_jsonparam");
                if (TextUtils.isEmpty(jsonParams)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(jsonParams);
                helpCenterSource = jsonObject.optString("helpCenterStatistics");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Object getPvBuryParams() {
        //老的渠道参数取法
        HashMap<String, String> oldParam = new HashMap<>();
        // The value may be null when no JSON parameter was supplied.
        oldParam.put("helpCenterSource", helpCenterSource);
        return oldParam;
    }

    private void initData() {
        // Re-read on every reload. Only the value 1 makes onEditBack forward edit results instead
        // of just reloading.
        useType = getIntent().getIntExtra("useType", 0);
        // Built only on the first call, because initData also runs on every reload.
        if (mDataLoadEntity == null) {
            mDataLoadEntity = new DataLoadEntity(R.id.ll_address_manager_list, 1)// 绑定列表布局作为异常时的显示与隐藏
                    .setWebErrorTip(R.string.web_error_tip_study_center)// 数据异常时的文字显示,不设置时使用默认
                    .setDataIsEmptyTip(R.string.mine_no_setted_address)// 数据为空时的文字显示,不设置时使用默认
                    .setViewGroupAutoHide(true);// 数据为空与网络加载异常时，自动隐藏
        }
        selectId = getIntent().getStringExtra("addressID");
        // Each load gets a fresh loading entity. beginLoading is posted before the request, and
        // the callback posts webDataSuccess or webDataError on the same entity.
        loadEntity = new DataLoadEntity(mContext);
        loadEntity.setLoadingTip(R.string.loading_tip_default);
        mAddressManagerBll.postDataLoadEvent(loadEntity.beginLoading());
        // Asynchronous; the result arrives in callBack below.
        mAddressManagerBll.getAddrList(callBack);
    }

    /**
     * 获取地址列表
     */
    AbstractBusinessDataCallBack callBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            // objData[0] carries the status code, and on success objData[1] carries the address
            // list.
            if ((Integer) objData[0] == AddressManagerBll.dataType_success) {
                // 成功
                mAddressManagerBll.postDataLoadEvent(loadEntity.webDataSuccess());

                mAdressLst = (List<AddressEntity>) objData[1];
                isGetDataSuccess = true;
                setAddressViewVisible(true);
            } else {
                mAddressManagerBll.postDataLoadEvent(loadEntity.webDataError());
                isGetDataSuccess = false;
                setAddressViewVisible(false);
                // An empty list on failure makes fillData clear any rows shown earlier.
                mAdressLst = new ArrayList<AddressEntity>();
            }
            fillData();
        }
    };

    /**
     * 显示地址
     */
    private void fillData() {
        // The success path may still hand over a null list; this guard keeps the adapter from
        // receiving null.
        if (mAdressLst == null) {
            mAdressLst = new ArrayList<AddressEntity>();
        }

        if (addressAdapter == null) {
            addressAdapter = new CommonAdapter<AddressEntity>(mAdressLst) {
                @Override
                public AdapterItemInterface<AddressEntity> getItemView(Object type) {
                    // Each row gets onDefaultItemSelect, so edit taps inside a row come back to
                    // this activity.
                    return new AddressManageritem(mContext, onDefaultItemSelect);
                }
            };
            lvAddress.setAdapter(addressAdapter);
        } else {
            addressAdapter.updateData(mAdressLst);
        }
    }

    private void initListener() {
        // Button shown in the empty state. It logs two analytics events before opening a blank
        // edit page; btnAddAddress below logs only the second.
        btnAddressAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_03_005));
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string
                                .personal_1303004),
                        //传递参数
                        new Object[]{});

                startAddressEditActivity();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string
                                .personal_1303004),
                        //传递参数
                        new Object[]{});
                startAddressEditActivity();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Rows can be tapped to select only when an addressID extra was given. Plain management
        // mode leaves the list without an item click listener.
        if (!TextUtils.isEmpty(selectId)) {
            lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Setting selectAddress here makes the overridden finish() keep this result
                    // rather than substitute one.
                    selectAddress = JsonUtil.toJson(mAdressLst.get(position));
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("addressEntity", selectAddress);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        }
    }

    private void startAddressEditActivity() {
        Intent intent = new Intent(AddressManagerActivity.this, AddressEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("useType", useType);
        bundle.putString("helpCenterStatistics", helpCenterSource);
        // A null addressEdit tells the edit page it is creating a new address.
        bundle.putSerializable("addressEdit", null);
        intent.putExtras(bundle);
        startActivityForResult(intent, request_code);
    }

    public static void openAddressManagerActivity(Context context, String addressId) {
        Intent intent = new Intent(context, AddressManagerActivity.class);
        intent.putExtra("addressID", addressId);
        context.startActivity(intent);
    }

    /**
     * from travels as a String here, which is why initView also accepts the string "88".
     */
    public static void openAddressManagerActivityForResult(Activity mActivity, String addressId, String from, int requestCode) {
        Intent intent = new Intent(mActivity, AddressManagerActivity.class);
        intent.putExtra("addressID", addressId);
        intent.putExtra("from", from);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 列表的item选中
     */
    public interface OnDefaultItemSelectImpl {
        /**
         * Only ITEM_EDIT is acted on in this activity; the other two types pass through onSelect
         * without effect.
         */
        int ITEM_DEL = 0x00;
        int ITEM_DEFAULT = 0x01;
        int ITEM_EDIT = 0x02;

        void onSelect(int type, AddressEntity bean);
    }

    private OnDefaultItemSelectImpl onDefaultItemSelect = new OnDefaultItemSelectImpl() {
        @Override
        public void onSelect(int type, AddressEntity bean) {
            if (type == ITEM_EDIT) {
                Intent intent = new Intent(mContext, AddressEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("useType", useType);
                // The existing entity is passed for editing. Unlike the new-address path, no
                // helpCenterStatistics extra is added.
                bundle.putSerializable("addressEdit", bean);
                intent.putExtras(bundle);
                startActivityForResult(intent, request_code);

            }
        }
    };

    private void setAddressViewVisible(boolean isGetData) {
        if (isGetData) {
            llAddressEmpty.setVisibility(View.GONE);
            rlAddress.setVisibility(View.VISIBLE);
        } else {
            llAddressEmpty.setVisibility(View.VISIBLE);
            rlAddress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void requestData() {
        super.requestData();
        // A retry reloads exactly as the first load did, including re-reading useType and selectId
        // from the intent.
        initData();
    }

    @Override
    public void finish() {
        // This only runs after the selected address was deleted. A non-empty list with no chosen
        // address returns the first entry; for example, with 3 addresses the JSON of item 0 is
        // returned. An empty or null list returns delAction -1 instead. If an address was already
        // chosen, the result already set is kept.
        if (isDelSelect && TextUtils.isEmpty(selectAddress)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if (mAdressLst != null && isDelSelect && mAdressLst.size() > 0) {
                if (TextUtils.isEmpty(selectAddress)) {
                    selectAddress = JsonUtil.toJson(mAdressLst.get(0));
                    bundle.putString("addressEntity", selectAddress);
                }
            } else if (mAdressLst == null || mAdressLst.size() == 0) {
                // Tells the caller that no address remains after the deletion.
                bundle.putInt("delAction", -1);
            }
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.me_pv_055));
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Reapplies the last load's outcome on the empty and list views when the activity comes
        // back after being stopped.
        setAddressViewVisible(isGetDataSuccess);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page-view event started in onResume.
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.me_pv_055));
    }

    /**
     * 地址业务处理
     */
    AddressManagerBll mAddressManagerBll;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other request codes, and cancelled edits, cause no reload.
        if (requestCode == request_code) {
            if (resultCode == RESULT_OK) {
                onEditBack(data);
            }
        }

    }

    private void onEditBack(Intent data) {
        // Any result without data, or with useType other than 1, just reloads the list. For
        // example, with useType 0 every save or delete reloads and nothing is returned to the
        // caller.
        if (data == null || useType != 1) {
            initData();
        } else if (useType == 1) {
            int actionType = data.getIntExtra("actionType", 0);
            String delAddressId = data.getStringExtra("delAddressId");

            // actionType -1 marks a deletion. delAddressId passes through String.valueOf, so a
            // missing id compares as the text "null". Either deletion branch reloads the list, but
            // only a match with selectId arms the fallback in finish().
            if (-1 == actionType && TextUtils.equals(selectId, String.valueOf(delAddressId))) {
                isDelSelect = true;
                initData();
            }else if(-1 == actionType && !TextUtils.equals(selectId, String.valueOf(delAddressId)))
            {
                initData();
            }else{
                // Any other action forwards the edit page's own intent as this screen's result and
                // closes it.
                selectAddress = data.getStringExtra("addressEntity");
                setResult(Activity.RESULT_OK, data);
                // If isDelSelect is already true from an earlier deletion, the overridden finish()
                // keeps the result set on the line above unless it carries no address.
                finish();
            }
        }
    }

}
