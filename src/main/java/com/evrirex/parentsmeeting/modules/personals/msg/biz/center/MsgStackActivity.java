/*
 * Forwards every launch straight to MsgCollectActivity and closes itself in onCreate, while
 * keeping the code for a paged message list. In that list, the refresh and load-more listeners
 * both call requestMsgList, which asks MsgStackBll for one page and hands the result to
 * dataCallBack. That callback appends or replaces items in a list shared with a lazily built
 * adapter. Tapping an item goes through onReadListener, which either reports the read, after which
 * readCallBack marks the item read, or routes to the item's jump URL.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.business.MsgStackBll;
import com.evrirex.parentsmeeting.modules.personals.entity.MsgStackEntity;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.center.item.MsgStackItem;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.collect.MsgCollectActivity;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.collect.item.OnMsgCollectReadListener;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class MsgStackActivity extends XesActivity {

    private RecyclerView rcyMsgStack;

    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Mode of the request in flight, set by requestMsgList and read by dataCallBack to choose
     * between appending and replacing items.
     */
    private boolean isLoadMore = false;

    /**
     * Last page successfully appended; it advances only when a load-more response brings items, so
     * a failed load-more retries the same page.
     */
    private int curPage = 1;

    /**
     * Message category sent with each request and in page-view parameters; initData maps it to a
     * title and an empty-list tip through msgType - 3.
     */
    private int msgType = 1;

    private List<MsgStackEntity.MsgStackItemEntity> gMsgItemEntityList;//消息列表

    private RCommonAdapter<MsgStackEntity.MsgStackItemEntity> rCommonAdapter;//消息适配器

    private String[] titles = {"通知", "交易物流", "活动促销", "系统服务"};

    /**
     * Indexed in parallel with titles, so both arrays must keep the same order and a length of 4.
     */
    private int[] emptyMsgTipIds = {
            R.string.personal_msg_no_msgs,
            R.string.personal_msg_no_msg_trade,
            R.string.personal_msg_no_msg_activity,
            R.string.personal_msg_no_msg_system
    };

    private int emptyMsgTipStrId = R.string.personal_msg_no_msgs;

    private String title;

    private MsgStackBll msgStackBll;

    private DataLoadEntity dataLoadEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the collect screen and finishes at once, so the list setup below is not run from
        // here.
        MsgCollectActivity.start(this);
        finish();
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
    }

    private void initView() {
        mTitleBar = new AppTitleBar(this, "通知");
        mTitleBar.setTitleBackGround(getResources().getColor(R.color.COLOR_FFFFFF));
        mTitleBar.setTitleTextColor(getResources().getColor(R.color.COLOR_333333));
        rcyMsgStack = findViewById(R.id.rcy_msg_stack_list);
        smartRefreshLayout = findViewById(R.id.srl_msg_stack_list);
        // Load-more stays off while items do not fill the screen, so a short first page cannot
        // trigger a page-2 request.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
    }

    private void initEvent() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads page 1 and replaces the list.
                requestMsgList(false, true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestMsgList(true, false);
            }
        });
    }

    private void initData() {
        String params = getIntent().getStringExtra("extrakey_jsonparam");
        TextUtils.isEmpty(params);
        // For example, msgType 3 gives index 0, the 通知 title and the no-messages tip; the default
        // msgType 1 gives -2, which fails both range checks, so the title bar keeps its initial
        // text and the generic tip is used.
        int index = msgType - 3;
        // An explicit title takes precedence over the category title.
        if (!TextUtils.isEmpty(title)) {
            mTitleBar.setTitle(title);
        } else {
            if (index >= 0 && index < 4) {
                mTitleBar.setTitle(titles[index]);
            }
        }
        if (index >= 0 && index < 4) {
            emptyMsgTipStrId = emptyMsgTipIds[index];
        } else {
            emptyMsgTipStrId = R.string.personal_msg_no_msgs;
        }
        msgStackBll = new MsgStackBll(this);
        // The empty-list tip is bound here, so emptyMsgTipStrId must already be chosen.
        dataLoadEntity = new DataLoadEntity(R.id.rl_msg_stack_loading, 1)
                .setOverrideBackgroundColor(R.color.COLOR_FDFDFF)
                .setDataIsEmptyTip(emptyMsgTipStrId) //空数据显示的内容
                .setUnbindLoading(true)
                .setShowLoadingBackground(false);
        // Shows the loading state before the first page request goes out.
        postDataLoadEvent(dataLoadEntity.beginLoading());
        requestMsgList(false, true);
    }

    private void requestMsgList(boolean isLoadMore, boolean isShowLoading) {
        this.isLoadMore = isLoadMore;
        // Load-more asks for curPage + 1 (curPage 1 gives page 2); refresh resets curPage to 1
        // before the request, so even a failed refresh restarts paging at page 1.
        int curPageIndex = 1;
        if (this.isLoadMore) {
            curPageIndex = curPage + curPageIndex;
        } else {
            curPage = 1;
        }
        msgStackBll.getMsgStackList(dataLoadEntity, msgType, curPageIndex, dataCallBack);
    }

    private AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            smartRefreshLayout.finishRefresh();
            MsgStackEntity msgStackEntity = (MsgStackEntity) objData[0];
            // The first successful response creates the list and posts a ReadEvent exactly once;
            // later responses reuse the list.
            if (gMsgItemEntityList == null) {
                gMsgItemEntityList = new ArrayList<>();
                EventBus.getDefault().post(new OnMsgCollectReadListener.ReadEvent());
            }
            // An empty or missing page only stops load-more and returns, so on refresh the items
            // already shown remain.
            if (msgStackEntity == null || msgStackEntity.getMsgList() == null || msgStackEntity.getMsgList().isEmpty()) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }
            // isBottom 1 marks the last page; otherwise the no-more-data flag set by an earlier
            // response is cleared.
            if (msgStackEntity.getIsBottom() == 1) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.setNoMoreData(false);
            }
            List<MsgStackEntity.MsgStackItemEntity> msgList = msgStackEntity.getMsgList();
            // Load-more appends and moves curPage to the page just fetched; refresh clears the
            // list first so that page 1 replaces it.
            if (isLoadMore) {
                curPage++;
            } else {
                if (!gMsgItemEntityList.isEmpty()) {
                    gMsgItemEntityList.clear();
                }
            }
            gMsgItemEntityList.addAll(msgList);
            // The adapter is built once, on the first non-empty page, around the same list object,
            // so later changes need only notifyDataSetChanged.
            if (rCommonAdapter == null) {
                rCommonAdapter = new RCommonAdapter<>(MsgStackActivity.this, gMsgItemEntityList);
                MsgStackItem msgStackItem = new MsgStackItem();
                msgStackItem.setOnReadListener(onReadListener);
                rCommonAdapter.addItemViewDelegate(msgStackItem);
                rcyMsgStack.setLayoutManager(new LinearLayoutManager(MsgStackActivity.this));
                rcyMsgStack.setAdapter(rCommonAdapter);
            } else {
                rCommonAdapter.notifyDataSetChanged();
            }
            if (rcyMsgStack.getVisibility() == View.GONE) {
                rcyMsgStack.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            // Both finish calls are made because the failure may come from either a refresh or a
            // load-more; curPage is left untouched.
            super.onDataFail(errStatus, failMsg);
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.finishRefresh();
            BuryUtil.show(R.string.me_show_05_29_001);
        }
    };

    private MsgStackItem.OnReadListener onReadListener = new MsgStackItem.OnReadListener() {
        @Override
        public void onRead(String readId, int pos) {
            // The position travels with the request and comes back as objData[0] in readCallBack.
            msgStackBll.postReadMsg(null, readId, pos, readCallBack);
        }

        @Override
        public void start(String jumpUrl) {
            StartPath.start(MsgStackActivity.this, jumpUrl);
        }
    };

    private AbstractBusinessDataCallBack readCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            int pos = (int) objData[0];
            // The list may have changed since the request, so the returned position is
            // range-checked before use.
            if (gMsgItemEntityList == null || pos < 0 || pos >= gMsgItemEntityList.size()) {
                return;
            }
            MsgStackEntity.MsgStackItemEntity msgStackItemEntity = gMsgItemEntityList.get(pos);
            if (msgStackItemEntity != null && rCommonAdapter != null) {
                // Updates the entity held in the shared list that the adapter displays.
                msgStackItemEntity.setMsgRead();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Page-view timing starts here and ends in onPause with the same key.
        BuryUtil.pageStartBury(R.string.me_pv_164);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BuryUtil.pageEndBury(R.string.me_pv_164);
    }

    @Override
    protected Object getPvBuryParams() {
        // Page-view parameters carry the message category under the key type.
        Map<String, Object> pvData = new HashMap<>();
        pvData.put("type", msgType);
        return pvData;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
