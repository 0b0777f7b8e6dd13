/*
 * Shows the user's balance as a pull-to-refresh list of records, fetched page by page through
 * PersonalBll. onCreate reads a help-center source from a JSON extra for page tracking, then loads
 * page 1 with a DataLoadEntity that handles the empty and error tips. Pull-down reloads page 1.
 * Pull-up requests the next page and appends its records to the held MyBalanceTotalEntity. Every
 * result goes through fillData, which creates or updates the adapter, builds title, prepaid-card
 * and record rows by item type, and shows or hides the notice bar.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.item.MyBalanceItem;
import com.evrirex.parentsmeeting.modules.personals.activity.item.MyBalancePrePaidCardItem;
import com.evrirex.parentsmeeting.modules.personals.activity.item.MyBalanceTitleItem;
import com.evrirex.parentsmeeting.modules.personals.business.PersonalBll;
import com.evrirex.parentsmeeting.modules.personals.entity.MyBalanceEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.MyBalanceTotalEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.pulltorefresh.PullToRefreshBase;
import com.evrirex.ui.pulltorefresh.PullToRefreshListView;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@Route(path = "/personals/balance/xrsmodule")
public class MineBalanceActivity extends XesActivity {

    private PullToRefreshListView pullToRefreshListView;
    private PersonalBll personalBll;
    private CommonAdapter<MyBalanceEntity> mMyBalanceAdapter;
    private MyBalanceTotalEntity myBalanceTotalEntity;
    /**
     * Record count reported by the server, parsed from text on each pull-up.
     */
    private int totalSize;
    /**
     * Set by the last pull gesture. True after a pull-up, so the next result is appended. False
     * initially and after a pull-down, so the result replaces the held entity.
     */
    private boolean flag;
    private DataLoadEntity dataLoadEntity;
    /**
     * Last page requested. Pull-up increments it before requesting, so the first pull-up asks for
     * page 2. Reaching the end resets it to 1, and so does a pull-down.
     */
    private int mCurPage = 1;
    private String helpCenterSource;//从哪个activity跳转来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybalance_list);
        EventBus.getDefault().register(this);
        parserJsonParams();
        initView();
        initData();
        initEvent();
    }

    /**
     * 解析json参数
     */
    private void parserJsonParams() {
        // A missing or empty extra leaves helpCenterSource null, and so does malformed JSON, which
        // is caught and printed. A JSON object without the key yields an empty string from
        // optString.
        Intent intent = getIntent();
        try {
            if (intent.hasExtra("extrakey_jsonparam")) {
                String paramString = intent.getStringExtra("extrakey_jsonparam");
                if (TextUtils.isEmpty(paramString)) {
                    return;
                }

                JSONObject jsonObject = new JSONObject(paramString);
                helpCenterSource = jsonObject.optString("helpCenterStatistics");//帮助中心跳转这里的来源
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The value may be null when the activity was opened without the JSON extra.
     */
    @Override
    protected Object getPvBuryParams() {
        Map<String,Object> params = new HashMap<>();
        params.put("helpCenterSource",helpCenterSource);
        return params;
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig config) {
        super.onStatusBarConfig(config);
        config.setEnableStatusBar(true);
        config.setStatusBarColor(R.color.COLOR_FFFFFF);
    }

    private void initView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_mybalance_refresh_list);
    }

    private void initData() {
        // Both gestures start enabled. They are switched off once paging reaches the end or the
        // list has a single entry.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mTitleBar = new AppTitleBar(this, "我的余额");
        //移除下划线
        mTitleBar.setHideBottomLine();
        // Bound to the same container that fillData shows only when the list holds a single entry,
        // together with the empty-data and network-error tips.
        dataLoadEntity = new DataLoadEntity(R.id.rl_activity_plv_mybalance_list, 1)
                .setWebErrorTip(R.string.web_error_tip_homework)
                .setDataIsEmptyTip(R.string.mine_no_detail_bll)
                .setOverrideBackgroundColor(R.color.transparent);
        personalBll = new PersonalBll(mContext);
        // Only this first load passes the DataLoadEntity. Refresh gestures pass null.
        getNetData(1, dataLoadEntity);
    }

    private void getNetData(final int pageNum, DataLoadEntity dataLoadEntity) {

        personalBll.getMyBalanceList(dataLoadEntity, pageNum, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // objects[0] is cast directly, so the callback must deliver a MyBalanceTotalEntity
                // first.
                MyBalanceTotalEntity b = (MyBalanceTotalEntity) objects[0];
                // After a pull-up, the new page's records are added to the list inside the
                // existing entity, which keeps its own balance, card data and notice. Otherwise
                // the new entity replaces the held one.
                if (flag && myBalanceTotalEntity != null) {
                    myBalanceTotalEntity.getMyBalanceEntityList().addAll(b.getMyBalanceEntityList());
                } else {
                    myBalanceTotalEntity = b;
                }
                fillData(myBalanceTotalEntity);
            }
        });

    }

    private void initEvent() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                flag = false;
                mCurPage = 1;
                getNetData(1, null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                flag = true;
                if (myBalanceTotalEntity != null && myBalanceTotalEntity.getMyBalanceEntityList() != null) {
                    totalSize = Integer.parseInt(myBalanceTotalEntity.getMyPrepaidTotalNum());
                    // The server total is compared with the list size minus one, so one list entry
                    // is not counted as a record. For example, a total of 20 with 21 entries stops
                    // paging, while 11 entries requests the next page.
                    if (totalSize != myBalanceTotalEntity.getMyBalanceEntityList().size() - 1) {
                        getNetData(++mCurPage, null);
                    } else {
                        // At the end, the indicator is stopped, both pull gestures are disabled
                        // and the page counter is reset.
                        pullToRefreshListView.onRefreshComplete();
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        mCurPage = 1;
                    }
                } else {
                    // Nothing has loaded yet, so only the refresh indicator is stopped.
                    pullToRefreshListView.onRefreshComplete();
                }
            }
        });

    }


    private void fillData(final MyBalanceTotalEntity myBalanceTotalEntity) {

        // More than one entry hides the empty/error container. A single entry shows it again.
        if (myBalanceTotalEntity.getMyBalanceEntityList().size() > 1) {
            findViewById(R.id.rl_activity_plv_mybalance_list).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_activity_plv_mybalance_list).setVisibility(View.VISIBLE);
        }
        if (mMyBalanceAdapter == null) {
            // Created once over the entity's list. Item type 1 builds the title row with the
            // balance, passing true when the list has more than one entry. Type 2 builds the
            // prepaid card row from its balance and link. Any other type builds a plain record
            // row.
            mMyBalanceAdapter = new CommonAdapter<MyBalanceEntity>(myBalanceTotalEntity.getMyBalanceEntityList(), 3) {
                @Override
                public AdapterItemInterface<MyBalanceEntity> getItemView(Object o) {
                    if (o.equals(1)) {
                        MyBalanceTitleItem myBalanceTitleItem;
                        if (myBalanceTotalEntity.getMyBalanceEntityList().size() > 1) {
                            myBalanceTitleItem = new MyBalanceTitleItem(mContext, myBalanceTotalEntity.getMyBalanceNum(), true);
                        } else {
                            myBalanceTitleItem = new MyBalanceTitleItem(mContext, myBalanceTotalEntity.getMyBalanceNum(), false);
                        }
                        return myBalanceTitleItem;
                    } else if (o.equals(2)) {
                        return new MyBalancePrePaidCardItem(mContext, myBalanceTotalEntity.getMyPrepaidCardBalance(), myBalanceTotalEntity.getMyPrepaidCardUrl());
                    } else {
                        return new MyBalanceItem(mContext);
                    }
                }

                @Override
                public Object getItemViewType(MyBalanceEntity myBalanceEntity) {
                    return myBalanceEntity.getItemType();
                }
            };
            pullToRefreshListView.setAdapter(mMyBalanceAdapter);
        } else {
            // Later results reuse the adapter and hand it the current list.
            mMyBalanceAdapter.updateData(myBalanceTotalEntity.getMyBalanceEntityList());
        }
        pullToRefreshListView.onRefreshComplete();
        // A single-entry list leaves nothing to page through, so the pull gestures are disabled
        // and paging is reset.
        if (myBalanceTotalEntity.getMyBalanceEntityList().size() == 1) {
            pullToRefreshListView.onRefreshComplete();
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            mCurPage = 1;
        }
        View ll_mybalance_notice = findViewById(R.id.ll_mybalance_notice);
        TextView tvnotice = (TextView) findViewById(R.id.tv_mybalance_notice);
        String notice = myBalanceTotalEntity.getNotice();
        // A null or empty notice hides the whole notice bar.
        if (TextUtils.isEmpty(notice)) {
            ll_mybalance_notice.setVisibility(View.GONE);
        } else {
            ll_mybalance_notice.setVisibility(View.VISIBLE);
            tvnotice.setText(notice);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Before the first load completes, the balance is reported as "0". onPause uses the same
        // fallback.
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.me_pv_061),myBalanceTotalEntity==null?"0":myBalanceTotalEntity.getMyBalanceNum());
    }

    @Override
    protected void onPause() {
        super.onPause();
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.me_pv_061),myBalanceTotalEntity==null?"0":myBalanceTotalEntity.getMyBalanceNum());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus drops this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
