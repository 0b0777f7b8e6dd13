/*
 * Shows the message home list. Conversations load page by page through MsgStackBll into a list
 * that the adapter shares: a pull-down refresh fetches page 1 and replaces the list, while
 * load-more fetches the next page and appends it. Tapping a row goes through onReadListener, which
 * opens the row's jump address, or else the single chat or interaction page with the conversation
 * passed as JSON. The activity registers with EventBus in onCreate and unregisters in onDestroy,
 * and each ReadEvent reloads page 1.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.business.MsgStackBll;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgCollectEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgConversationEntity;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.collect.item.MsgCollectItem;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.collect.item.OnMsgCollectReadListener;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.MsgInteractionMixActivity;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.MsgSingleMessageActivity;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息首页：按页拉取的会话列表，点开一个会话进入它的跳转地址，没有时进入会话页（私信 type 1 单聊页，其他互动消息页）；
 * 会话里的消息已读后（ReadEvent）重新拉取
 */
public class MsgCollectActivity extends XesActivity {
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView rvList;
    /**
     * Final and shared with the adapter as its backing data, so it is changed in place and the
     * adapter is told afterwards.
     */
    private final List<MsgConversationEntity> conversations = new ArrayList<>();
    private RCommonAdapter<MsgConversationEntity> adapter;
    private MsgStackBll msgStackBll;
    private DataLoadEntity dataLoadEntity;
    /**
     * 已显示的最后一页；加载更多成功后才加一，刷新回到1
     */
    private int curPage = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MsgCollectActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_collect);
        // Registered before the first request, so a ReadEvent that arrives during the initial load
        // already triggers a reload; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mTitleBar = new AppTitleBar(this, "消息");
        smartRefreshLayout = findViewById(R.id.srl_msg_collect_list);
        // Load-more stays off while the rows do not fill the screen, so a short first page does
        // not trigger a page 2 request on its own.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        rvList = findViewById(R.id.rv_msg_collect_list);
        adapter = new RCommonAdapter<>(this, conversations);
        // One delegate handles every row, because MsgCollectItem.isShowView returns true for all
        // rows.
        adapter.addItemViewDelegate(new MsgCollectItem(onReadListener));
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                request(false);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                request(true);
            }
        });
        // Created before the first request(false) below; the refresh and load-more listeners only
        // fire on user gestures.
        msgStackBll = new MsgStackBll(this);
        // Ties the loading and empty state to the rl_msg_collect_loading view and its empty tip;
        // the runnable set next retries page 1 from that view.
        dataLoadEntity = new DataLoadEntity(R.id.rl_msg_collect_loading, 1)
                .setDataIsEmptyTip(R.string.personal_msg_no_msgs);
        dataLoadEntity.setRunableRefresh(new Runnable() {
            @Override
            public void run() {
                request(false);
            }
        });
        request(false);
    }

    /**
     * The page is chosen up front, but curPage changes only on success, so a failed load-more
     * leaves it in place and the next attempt asks for the same page; for example, with curPage 2,
     * load-more requests page 3, and a failure keeps curPage at 2.
     */
    private void request(final boolean isLoadMore) {
        final int page = isLoadMore ? curPage + 1 : 1;
        // A refresh passes dataLoadEntity and load-more passes null, so only page 1 requests hand
        // the loading and empty view to MsgStackBll.
        msgStackBll.getMsgCollectList(isLoadMore ? null : dataLoadEntity, page, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                smartRefreshLayout.finishRefresh();
                MsgCollectEntity entity = (MsgCollectEntity) objData[0];
                // Committed only here, after the server answered, which keeps curPage equal to the
                // last page actually shown.
                curPage = page;
                // Only a refresh clears the list, so load-more appends after the rows already
                // shown.
                if (!isLoadMore) {
                    conversations.clear();
                }
                if (entity != null && entity.getList() != null) {
                    conversations.addAll(entity.getList());
                }
                // A null entity also ends paging; otherwise setNoMoreData(false) turns load-more
                // back on after an earlier page reported the bottom, such as when a refresh
                // follows the last page.
                if (entity == null || entity.isBottom()) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    smartRefreshLayout.finishLoadMore();
                    smartRefreshLayout.setNoMoreData(false);
                }
                // Called once after both the clear and the append, so the adapter never sees the
                // cleared but unfilled state.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                // Both indicators are closed on failure so neither the header nor the footer keeps
                // spinning; the rows already shown stay in place.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Built as a field initializer, so it already exists when onCreate passes it to
     * MsgCollectItem.
     */
    private final OnMsgCollectReadListener onReadListener = new OnMsgCollectReadListener() {
        @Override
        public void onRead(MsgConversationEntity conversation, int position) {
            // A non-empty jumpUrl takes priority over type; only without one does type 1 open the
            // single chat page, and every other type, including 0, opens the interaction page.
            if (!TextUtils.isEmpty(conversation.getJumpUrl())) {
                StartPath.start(MsgCollectActivity.this, conversation.getJumpUrl());
            } else if (conversation.getType() == 1) {
                // The conversation is passed as a JSON string, so the target page works on its own
                // copy of the conversation, not this row's object.
                MsgSingleMessageActivity.start(MsgCollectActivity.this, JsonUtil.toJson(conversation), 0);
            } else {
                MsgInteractionMixActivity.start(MsgCollectActivity.this, JsonUtil.toJson(conversation), 0);
            }
        }
    };

    /**
     * 会话里的消息已读，未读数由服务端重新给出
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnMsgCollectReadListener.ReadEvent event) {
        // Each ReadEvent reloads from page 1, dropping any pages loaded beyond it and resetting
        // curPage to 1 on success.
        request(false);
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        // Turns the status bar on and colours it white after the parent's setup, so these values
        // override the parent's.
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus so a ReadEvent sent after the page closes does not reach this
        // activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
