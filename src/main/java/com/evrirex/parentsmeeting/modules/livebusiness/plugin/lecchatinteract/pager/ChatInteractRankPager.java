/*
 * Shows the ranking of chat-interaction answers inside the chat area. setData posts its work to
 * the view's queue, so list updates run on the UI thread in the order they were called. The first
 * call passes the list and the chat-area Rect to ChatInteractListView.setCommentList. Every later
 * call only refreshes the list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.pager;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.entity.ChatInteractBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.view.ChatInteractListView;

import java.util.ArrayList;

/**
 * 聊讲互动的答案排行，放在聊天区（msgRect 是聊天区的位置，排行的宽度按它算）
 */
public class ChatInteractRankPager extends BaseLivePluginView {
    //列表控件
    private ChatInteractListView cilvView;
    //是否第一次获取数据
    private boolean mIsFirst = true;
    /**
     * Fixed at construction and used only by the first setData.
     */
    private final Rect msgRect;

    public ChatInteractRankPager(Context context, Rect msgRect) {
        super(context);
        this.msgRect = msgRect;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_livebusiness_plugin_lec_chat_interact;
    }

    @Override
    public void initViews() {
        cilvView = findViewById(R.id.cilv_chat_interact);
    }

    /**
     * 排行的根视图是这一页，显示和隐藏只动这一页
     */
    @Override
    public View getRootView() {
        return this;
    }

    public void setData(final ArrayList<ChatInteractBean> data) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mIsFirst) {
                    cilvView.setCommentList(data, msgRect);
                    mIsFirst = false;
                } else {
                    cilvView.refreshList(data);
                }
            }
        });
    }

    /**
     * This call runs at once rather than being posted, so it can act before a setData still
     * waiting in the queue. It leaves mIsFirst unchanged, so the next setData refreshes instead of
     * setting up the list again.
     */
    public void clearData() {
        cilvView.clearList();
    }
}
