/*
 * Displays chat interaction entries in a ChatInteractListView inflated from its layout. setData
 * hands each list to the view through post, building the list on the first call and refreshing it
 * on later ones, while clearData empties it directly.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.pager;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.entity.ChatInteractBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.view.ChatInteractListView;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import java.util.ArrayList;

public class ChatInteractRankPager extends LiveBasePager {
    //列表控件
    private ChatInteractListView cilvView;
    //是否第一次获取数据
    private boolean mIsFirst = true;
    public ChatInteractRankPager(Context context) {
        super(context);
    }
    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.page_livebusiness_lec_chat_interact, null);
        cilvView = mView.findViewById(R.id.cilv_chat_interact);
        return mView;
    }

    public void setData(final ArrayList<ChatInteractBean> data) {
        // Work is queued with post, so mIsFirst is read and flipped only inside these queued runs,
        // in the order setData was called.
        post(new Runnable() {
            @Override
            public void run() {
                // The first delivered list goes to setCommentList and later ones go to
                // refreshList, even when the first list was empty.
                if (mIsFirst) {
                    cilvView.setCommentList(data);
                    mIsFirst = false;
                } else {
                    cilvView.refreshList(data);
                }
            }
        });
    }

    public void clearData() {
        // Before the first setData there is no list to clear, and that setData builds it. Unlike
        // setData, this runs on the caller's thread.
        cilvView.clearList();
    }
}
