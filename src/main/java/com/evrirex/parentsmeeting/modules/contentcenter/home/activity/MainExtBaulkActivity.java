/*
 * Hosts the full category page: a five-column grid fed by BaulkExtPresenter, which gets the JSON
 * parameters from the launching intent. The presenter calls back into this view with loading,
 * error and data results. onFillData sets the span rules, attaches the adapter and its listeners,
 * then hands over the beans. Clicks and row attaches are passed straight back to the presenter.
 * onCreate creates and attaches the presenter and registers with EventBus before initView,
 * initData and initListener run in that order, and a completed login reloads the data.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.BaseBaulkBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.mvp.BaulkExtContact;
import com.evrirex.parentsmeeting.modules.contentcenter.home.presenter.BaulkExtPresenter;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/contentcenter/homeBaulkExt/xrsmodule")
public class MainExtBaulkActivity extends XesActivity implements BaulkExtContact.View {
    private BaulkExtContact.Presenter mPresenter;

    private DataLoadView dataLoadView;
    private RecyclerView mRV;
    private BaulkItemAdapter mAdapter;
    /**
     * Created in initView; onFillData installs span sizes on it, so initView must run before any
     * data arrives.
     */
    private GridLayoutManager mLayoutManager = null;

    private String jsonParams;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_baulk_ext_page);

        mPresenter = new BaulkExtPresenter();
        mPresenter.attachView(this);
        EventBus.getDefault().register(this);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTitleBar = new AppTitleBar(this, "");

        dataLoadView = findViewById(R.id.dlv_loading);

        mRV = findViewById(R.id.rv_content);
        mTitleBar.setTitle("全部类目");
        // The status bar colour is set only when the window is not treated as a pad; the light
        // status bar and white title background apply either way.
        if (!WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) {
            XesBarUtils.setColorDiff(this, Color.WHITE);
        }
        XesBarUtils.setLightStatusBar(this, true);
        mTitleBar.setTitleBackGround(Color.WHITE);

        // Five columns: each type-2 entry takes one cell, so up to five entries share a row.
        mLayoutManager = new GridLayoutManager(MainExtBaulkActivity.this, 5);
        mRV.setLayoutManager(mLayoutManager);
        mAdapter = new BaulkItemAdapter(this);
    }

    private void initData() {
        // Kept in a field so the retry click and the login reload resend the same parameters.
        jsonParams = getIntent().getStringExtra("extrakey_jsonparam");
        mPresenter.requestMainData(jsonParams);
    }

    private void initListener() {
        dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View v) {
                mPresenter.requestMainData(jsonParams);
            }
        });
    }

    @Override
    public void onFillData(List<BaseBaulkBean> baulkBeans) {
        // Reads positions from baulkBeans, the same list that setDataList then extends with the
        // footer, so the lookup also covers the footer row; e.g. 10 entries, 2 headers and the
        // footer give 13 positions. Headers and the footer span all 5 columns.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                BaseBaulkBean bean = baulkBeans.get(position);
                if (bean.getItemType() == 2) {
                    // 单独的功能块占 1 格
                    return 1;
                } else if (bean.getItemType() == 1) {
                    // group 占满行
                    return 5;
                } else if (bean.getItemType() == 3) {
                    // footer(占位) 占满行
                    return 5;
                }
                return 0;
            }
        });
        // The adapter and both listeners are set before setDataList, so the first bindings and
        // attach events already have listeners.
        mRV.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaulkItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseBaulkBean baseBaulkBean, int position) {
                mPresenter.onItemClick(baseBaulkBean, position);
            }
        });
        mAdapter.setOnItemAttachListener(new BaulkItemAdapter.OnItemAttachListener() {
            @Override
            public void onItemAttach(BaseBaulkBean baseBaulkBeanList, int position) {
                mPresenter.onItemAttach(baseBaulkBeanList, position);
            }
        });

        mAdapter.setDataList(baulkBeans);
    }

    @Override
    protected Object getPvBuryParams() {
        // Uses the presenter's page-view parameters when they are non-empty, otherwise the base
        // class's value.
        String param = mPresenter.getPvBuryParams();

        return TextUtils.isEmpty(param) ? super.getPvBuryParams() : param;
    }

    @Override
    public boolean isAlive() {
        return !isDestroyed();
    }

    @Override
    public void onShowLoading() {
        if (dataLoadView != null) {
            dataLoadView.showLoadingView();
        }
    }

    @Override
    public void onHideLoading() {
        if (dataLoadView != null) {
            dataLoadView.hideLoadingView();
        }
    }

    @Override
    public void onShowNetError() {
        if (dataLoadView != null) {
            dataLoadView.showErrorView();
        }
    }

    @Override
    public void onHideNetError() {
        if (dataLoadView != null) {
            dataLoadView.hideErrorView();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, matching the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginActionEvent event) {
        // Only a login that has completed triggers a reload; initData rereads the intent extra and
        // requests the data again.
        if (event != null && event.isAlreadyLogin()) {
            initData();
        }
    }
}
