/*
 * Holds a ranking list view and feeds it batches of ChatInteractBean entries; the first batch
 * builds the list and each later batch refreshes it in place.
 */
package com.evrirex.parentsmeeting.modules.livepublic.chatinteract.page;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livepublic.chatinteract.view.ChatInteractBean;
import com.evrirex.parentsmeeting.modules.livepublic.chatinteract.view.ChatInteractListView;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import java.util.ArrayList;

public class ChatInteractRankPager extends LiveBasePager {

    //排行列表区域
    private ChatInteractListView cilvView;
    /**
     * True until the first setData runnable has run. setCommentList inflates the list layout, so
     * it must run exactly once, and refreshList handles every later batch.
     */
    private boolean mIsFirst = true;


    public ChatInteractRankPager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.page_livepublic_chat_interact, null);
        cilvView = mView.findViewById(R.id.cilv_chat_interact);
        return mView;
    }


    public void setData(final ArrayList<ChatInteractBean> data) {
        // The update is handed to post, so the first-batch check happens when the runnable runs
        // rather than at call time.
        post(new Runnable() {
            @Override
            public void run() {
                if (mIsFirst) {
                    cilvView.setCommentList(data);
                    mIsFirst = false;
                } else {
                    cilvView.refreshList(data);
                }
            }
        });

    }


    public void clearData(){
        // Clears a built list; before the first setData there is none, and that setData builds it.
        cilvView.clearList();
    }

}
