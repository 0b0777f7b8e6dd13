/*
 * Shows the user's orders in five swipeable tabs (all, paid, unpaid, cancelled, unfinished), each
 * backed by its own OrderListPager, plus a year filter in the title bar. A tab switch or year
 * choice pauses, refilters and resumes the pager at curPagePosition, and the lifecycle callbacks
 * go only to that pager. Pagers report back through callbacks for the header image and the filter
 * options. Changing an order's delivery address runs through the address picker, onActivityResult,
 * a confirmation dialog and an edit request. An EventBus refresh event or result code 18 reloads
 * the lists.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.OrderListPager;
import com.evrirex.parentsmeeting.modules.xesmall.business.OrderDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.AddressEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderTypeEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.SwitchYearEntity;
import com.evrirex.parentsmeeting.modules.xesmall.event.OrderListEvent;
import com.evrirex.parentsmeeting.modules.xesmall.utils.helper.OrderListSwitchYearHelper;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@Route(path = "/pcenter/orderList/xrsmodule")
public class OrderListActivity extends XesBaseActivity implements OrderListPager.OrderListPageCallBack,
        OrderListSwitchYearHelper.onUpdateCurrentTabListener {

    private TextView mTvTitle;
    private TextView mTvRight;
    private ImageButton mIvLeftBack;
    private ImageView mIvRightArrow;

    private View vTitleBar;
    private ImageView ivHeader;
    private PagerSlidingTabStrip pstsTabs;
    private OrderListSwitchYearHelper mOrderListSwitchYear;
    private ViewPager vpOrderPager;
    private MyPagerAdapter myPagerAdapter;
    private List<OrderTypeEntity> orderTypeEntities;
    private List<OrderListPager> mLstPager = new ArrayList<>();
    private String curPage = "all";
    private int curPagePosition = 0;
    private String helpCenterSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start-up order matters: initView must run before initEvent, setStatusBarStyle and
        // initData, because they use the tab strip, title views, pager and year helper it assigns.
        setContentView(R.layout.activity_xesmall_order);
        super.onCreate(savedInstanceState);
        parserJsonParams();
        initView();
        initEvent();
        setStatusBarStyle(true);
        initData();
    }

    /**
     * Reads an optional JSON string extra. A missing or empty extra, or malformed JSON (caught
     * below), leaves helpCenterSource null. A JSON object without the key gives an empty string,
     * since optString falls back to "".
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
        // The value may be null, for example when the screen was opened through intentTo, which
        // adds no extras.
        HashMap<String, Object> params = new HashMap<>();
        params.put("helpCenterSource", helpCenterSource);
        return params;
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setFullScreenStable(true);
    }

    private void initView() {

        pstsTabs = (PagerSlidingTabStrip) findViewById(R.id.pstab_xesmall_order_list_title);
        initPagerSlidingTabStrip();
        vpOrderPager = (ViewPager) findViewById(R.id.vp_xesmall_order_info);

        ivHeader = (ImageView) findViewById(R.id.iv_header);

        vTitleBar = findViewById(R.id.title_bar);
        LinearLayout llTitleBarRight = findViewById(R.id.ll_title_bar_right);
        mIvLeftBack = findViewById(R.id.iv_title_bar_back);
        mIvLeftBack.setOnClickListener(mOnUnDoubleClickListener);
        llTitleBarRight.setOnClickListener(mOnUnDoubleClickListener);

        mTvTitle = findViewById(R.id.tv_title_bar_title);
        mTvTitle.setText("我的订单");
        mTvRight = findViewById(R.id.tv_title_bar_right);
        mIvRightArrow = findViewById(R.id.iv_title_bar_right_arrow);


        List<SwitchYearEntity> mLstFilter = new ArrayList<SwitchYearEntity>();
        SwitchYearEntity oneYear = new SwitchYearEntity();
        oneYear.setDisplayName("近一年");
        oneYear.setFilterNum(1);
        SwitchYearEntity allYear = new SwitchYearEntity();
        allYear.setDisplayName("全部年份");
        allYear.setFilterNum(2);
        mLstFilter.add(oneYear);
        mLstFilter.add(allYear);
        // The helper gets the title bar and the right-hand layout. Its listener below reapplies
        // the chosen year to the visible tab only; other tabs pick up the current filter when they
        // are selected.
        mOrderListSwitchYear = new OrderListSwitchYearHelper(this, vTitleBar, llTitleBarRight);

        mOrderListSwitchYear.setOnSwitchYearListener(new OrderListSwitchYearHelper.OnSwitchYearListener() {
            @Override
            public void onSelectYear(SwitchYearEntity entity) {
                // Guards against an empty list, because get(curPagePosition) would throw before
                // initData has filled it.
                if (mLstPager == null || XesEmptyUtils.isEmpty(mLstPager)) return;
                OrderListPager pager = mLstPager.get(curPagePosition);
                if (pager != null && pager.getEntity() != null
                        && pager != null && entity != null) {
                    pager.onPageSelected(entity.getFilterNum());
                }
            }
        });
    }


    /**
     * Only the back button is handled here. A click on the right-hand title layout reaches this
     * listener but does nothing in this method.
     */
    OnUnDoubleClickListener mOnUnDoubleClickListener = new OnUnDoubleClickListener() {
        @Override
        public void onUnDoubleClick(View view) {
            if (view.getId() == R.id.iv_title_bar_back) {
                finish();
            }
        }
    };

    /**
     * true gives dark icons and text on a white bar. false gives white icons and text on a
     * transparent bar, used when a header image is drawn behind it.
     */
    private void setStatusBarStyle(boolean isLight) {
        if (isLight) {
            mIvLeftBack.setImageResource(R.drawable.cy_bars_bock_icon_normal);
            mTvTitle.setTextColor(getResources().getColor(R.color.COLOR_000000, getTheme()));
            vTitleBar.setBackgroundColor(getResources().getColor(R.color.COLOR_FFFFFF, getTheme()));
            mTvRight.setTextColor(ContextCompat.getColor(this, R.color.COLOR_333333));
            mIvRightArrow.setImageResource(R.drawable.icon_order_list_arrow_down_gray);
        } else {
            mIvLeftBack.setImageResource(R.drawable.cy_bars_bockwite_icon_normal);
            mTvTitle.setTextColor(getResources().getColor(R.color.COLOR_FFFFFF, getTheme()));
            vTitleBar.setBackgroundColor(getResources().getColor(R.color.transparent, getTheme()));
            mTvRight.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FFFFFF));
            mIvRightArrow.setImageResource(R.drawable.icon_order_list_arrow_down_white);
        }
    }

    private void initPagerSlidingTabStrip() {
        // These sizes are the first setup only: initData later sets the tab and indicator text
        // size to 14 and the text colour each time it runs.
        pstsTabs.setTextSize(XesDensityUtils.dp2px(16));
        //计算宽度,并设置
        pstsTabs.setTabTextWidth(XesScreenUtils.getSuggestWidth(this) / 5);
        pstsTabs.setIndicatorMarginBottom(0);
        pstsTabs.setIndicatorWidth(XesDensityUtils.dp2px(20));
    }

    /**
     * Builds new pagers and a new adapter on every call, from onCreate and from the refresh event.
     * curPagePosition is not reset, so the selected tab survives a rebuild.
     */
    private void initData() {
        orderTypeEntities = new ArrayList<>();
        // On a rebuild the year filter currently shown is kept (1 until the selector is used).
        int filterNum = mOrderListSwitchYear != null ? mOrderListSwitchYear.getCurrentFilterNum() : 1;
        mLstPager.clear();
        // types and titles pair by index, for example type 2 with the unpaid title. Both arrays
        // must keep the same length.
        int[] types = new int[]{0, 1, 2, 3, 4};
        String[] titles = new String[]{"全部", "已支付", "待支付", "已取消", "未完成"};
        for (int i = 0; i < types.length; i++) {
            OrderTypeEntity orderTypeEntity = new OrderTypeEntity(titles[i]);
            orderTypeEntity.setType(types[i]);
            orderTypeEntities.add(orderTypeEntity);
        }

        for (int i = 0; i < orderTypeEntities.size(); i++) {
            OrderTypeEntity entity = orderTypeEntities.get(i);
            // Only the first pager gets true for the third argument, and only while filter 1 is
            // shown, as that first load uses filter 1.
            OrderListPager entityPage = new OrderListPager(this, entity, i == 0 && filterNum == 1);
            entityPage.setEditAddress(editAddress);
            // Every pager starts with filter 1. The filter actually shown is passed on later
            // through onPageSelected.
            entityPage.setFilterNum(1);
            mLstPager.add(entityPage);
        }
        // The list is never empty after the loop, so the get cannot throw here. It would throw
        // only if curPagePosition were 5 or more.
        if (mLstPager.get(curPagePosition) != null) {
            mLstPager.get(curPagePosition).onResume();
        }

        // The adapter takes its titles from orderTypeEntities but its count from mLstPager. The
        // two lists both have five entries after the loops above.
        myPagerAdapter = new MyPagerAdapter(orderTypeEntities);
        vpOrderPager.setAdapter(myPagerAdapter);
        pstsTabs.setTextSize(14);
        pstsTabs.setIndicatorTextSize(14);
        pstsTabs.setTextColorResource(R.color.COLOR_212831);
        pstsTabs.setViewPager(vpOrderPager);
        // The new adapter starts at the first tab. Selecting the kept tab gives its pager the
        // filter shown, as a tap on that tab does; the first tab is not selected again here.
        vpOrderPager.setCurrentItem(curPagePosition, false);
        if (curPagePosition == 0 && filterNum != 1) {
            mLstPager.get(0).onPageSelected(filterNum);
        }
    }

    private void initEvent() {
        EventBus.getDefault().register(this);
        // The listener is set on the tab strip, not on the ViewPager. The strip receives page
        // changes once setViewPager has linked it in initData.
        pstsTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                String titleName = "";
                if (position == 0) {
                    curPage = "all";
                    titleName = getResources().getString(R.string.personal_1309001);
                } else if (position == 1) {
                    curPage = "paid";
                    titleName = getResources().getString(R.string.personal_1309003);
                } else if (position == 2) {
                    curPage = "unpaid";
                    titleName = getResources().getString(R.string.personal_1309002);
                } else if (position == 3) {
                    curPage = "canceled";
                    titleName = getResources().getString(R.string.personal_1309004);
                } else {
                    curPage = "unfinished";
                }
                XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_08_001), curPage);
                UmsAgentManager.umsAgentCustomerBusiness(OrderListActivity.this, titleName);
                // The old pager must be paused before curPagePosition is overwritten. After that,
                // the index points at the new tab.
                mLstPager.get(curPagePosition).onPause();
                curPagePosition = position;
                OrderListPager pager = mLstPager.get(position);
                // The year filter is applied before onResume, so the resumed page uses the filter
                // currently shown. If the helper was released, the pager keeps its previous
                // filter.
                if (mOrderListSwitchYear != null)
                    pager.onPageSelected(mOrderListSwitchYear.getCurrentFilterNum());
                pager.onResume();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the visible tab's pager follows the activity lifecycle. Hidden tabs stay paused
        // until they are selected.
        if (XesEmptyUtils.isNotEmpty(mLstPager) && mLstPager.get(curPagePosition) != null)
            mLstPager.get(curPagePosition).onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (XesEmptyUtils.isNotEmpty(mLstPager) && mLstPager.get(curPagePosition) != null)
            mLstPager.get(curPagePosition).onPause();
    }

    @Override
    public void onHeadImgCallBack(String url) {
        if (!XesBarUtils.supportStatusBar()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            ivHeader.setVisibility(View.GONE);
            setStatusBarStyle(true);
        } else {
            Glide.with(mContext).load(url).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    if (resource == null) return;
                    ivHeader.setVisibility(View.VISIBLE);
                    ivHeader.setImageDrawable(resource);
                    // The image height covers the status bar plus the title area, so it fills the
                    // space behind the now transparent title bar. The image is loaded through
                    // Glide, so this runs later, after the title views are measured.
                    ivHeader.getLayoutParams().height = XesBarUtils.getStatusBarHeight(OrderListActivity.this) + findViewById(R.id.icde_app_title_main).getHeight();
                    setStatusBarStyle(false);
                }
            });
        }
    }

    @Override
    public void onGetFilterEntity(List<SwitchYearEntity> filterList) {
        if (XesEmptyUtils.isEmpty(filterList)) return;
        mOrderListSwitchYear.initSwitchHelper(filterList);
    }

    @Override
    public OrderTypeEntity getCurrentTab() {
        OrderListPager pager = mLstPager.get(curPagePosition);
        if (pager != null && pager.getEntity() != null) {
            return pager.getEntity();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // The helper is nulled after release. The checks in initData and the page listener then
        // skip it, and initData falls back to filter 1.
        if (mOrderListSwitchYear != null) {
            mOrderListSwitchYear.release();
            mOrderListSwitchYear = null;
        }
        // Unregistering here balances the register call in initEvent.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * An inner class that shares the activity's mLstPager, so the pages it shows are always the
     * pagers of the latest initData call.
     */
    class MyPagerAdapter extends PagerAdapter {

        private List<OrderTypeEntity> mLstSubject;

        public MyPagerAdapter(List<OrderTypeEntity> mLstSubject) {
            this.mLstSubject = mLstSubject;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mLstSubject.get(position).getName();
        }

        @Override
        public int getCount() {
            return mLstPager.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each pager's root view is both the page content and the key object. That is why
            // isViewFromObject compares by identity.
            container.addView(mLstPager.get(position).getRootView());
            return mLstPager.get(position).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed on a data set change,
            // so it removes and re-adds the views instead of keeping stale ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Opens the screen without the JSON extra, so the statistics source stays null.
     */
    public static void intentTo(Context context) {
        Intent intent = new Intent(context, OrderListActivity.class);
        context.startActivity(intent);
    }

    public interface EditAddress {
        void onEdit(String orderPrice, String orderNum);
    }

    public static final int REQUEST_CODE = 9;
    private String orderNum;
    /**
     * A pager calls this to change the delivery address of an order. The order number is kept in a
     * field because the picker result arrives later in onActivityResult. Request code 9 marks that
     * result.
     */
    public EditAddress editAddress = new EditAddress() {//修改地址
        @Override
        public void onEdit(String orderPrice, String orderNum) {
            OrderListActivity.this.orderNum = orderNum;
            Bundle bundle = new Bundle();
            bundle.putString("addressID", "-1");//地址id
            bundle.putString("from", "orderList");//判断从哪跳转过去
            bundle.putInt("useType", 1);
            EvriRexRouter.startModuleForResult(OrderListActivity.this, "/addressmanager/Manager/xrsmodule", null, REQUEST_CODE, bundle);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 18 is checked before the request code. Such a result from any request,
        // including the address picker, reloads every tab with initPageData and shows no address
        // dialog.
        if (resultCode == 18) {
            for (int i = 0; i < mLstPager.size(); i++) {
                mLstPager.get(i).initPageData(true, true);
            }
        } else if (requestCode == REQUEST_CODE) {//获取地址信息
            // A cancelled picker can return null data, which setAddressInfo ignores.
            setAddressInfo(data);
        }
    }

    AddressEntity mAddressEntity;

    private void setAddressInfo(Intent data) {
        if (data != null) {
            Bundle extras = data.getExtras();
            // The picked address comes back as a JSON string. fastjson parses it into an
            // AddressEntity, and the confirmation dialog opens only after a successful parse.
            String addressJson = extras.getString("addressEntity");
            if (TextUtils.isEmpty(addressJson)) return;
            mAddressEntity = JSON.parseObject(addressJson,
                    new TypeReference<AddressEntity>() {
                    });
            setAlert(orderNum);
        }
    }

    DataLoadEntity loadEntity;//定义页面状态实体

    /**
     * The parameter shadows the orderNum field. The verify listener captures this parameter, so it
     * sends the number passed in, even if the field is cleared in the meantime.
     */
    private void setAlert(String orderNum) {
        if (mAddressEntity == null) return;
        ConfirmAlertDialog mConfirmAlertDialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 5);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The dialog text has two lines. The first holds the name and formatted phone number; the
        // second joins province, city, town and detail address without separators.
        builder.append("收件人：").append(mAddressEntity.getName()).append(" ").append(XesStringUtils.getPhoneFormat(mAddressEntity.getPhone())).append("\n");
        builder.append("地址：").append(mAddressEntity.getProvinceName()).append(mAddressEntity.getCityName()).append(mAddressEntity.getTownName()).append(mAddressEntity.getAddressDetail());
        mConfirmAlertDialog.initInfo("确认选择该地址？", "订单下所有待发货讲义将按修改后的地址配送：", builder.toString());
        mConfirmAlertDialog.showDialog();
        // The load state entity is created once and reused for every later address edit on this
        // screen.
        if (loadEntity == null) {
            loadEntity = new DataLoadEntity(mContext).setDataIsEmptyTip(R.string.study_no_order_form);
            loadEntity.setLoadingTip(com.evrirex.parentsmeeting.modules.xesmall.R.string.loading_tip_default);
        }
        mConfirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAddressEntity = null;
                OrderListActivity.this.orderNum = "";
            }
        });
        mConfirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecked because a cancel could have cleared the address after the dialog was
                // shown.
                if (mAddressEntity != null) {
                    OrderDetailBll orderDetailBll = new OrderDetailBll(OrderListActivity.this);
                    // A loading event is posted before the request, and the same loadEntity goes
                    // to the request for its load state.
                    OrderDetailBll.postDataLoadEvent(loadEntity.beginLoading());
                    orderDetailBll.editOrderAddressInfo(mAddressEntity.getAddressId(), orderNum, "1", loadEntity, new AbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objects) {
                            // Pending state is cleared only on success. After a failure the
                            // address and order number stay set.
                            mAddressEntity = null;
                            OrderListActivity.this.orderNum = "";
                            XesToastUtils.showToast(mContext, "修改地址成功");
                        }
                    });
                }
            }
        });
    }

    /**
     * 收到刷新事件后重新加载订单列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnOrderListRefreshEvent(OrderListEvent.OnOrderListRefreshEvent event) {
        // Runs on the main thread because initData replaces views and the adapter. The old pagers
        // are discarded, while the current tab and year filter carry over.
        initData();
    }

}
