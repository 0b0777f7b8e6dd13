/*
 * A LinearLayout that shows the chat list, but only after setCommentList runs. Construction just
 * stores the context. setCommentList inflates the list layout into this view and sets up the
 * RecyclerView and its ChatInteractAdapter. refreshList and clearList work through that adapter,
 * so they do nothing until setCommentList has been called. The view also declines touch events so
 * they pass on.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.adapter.ChatInteractAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.entity.ChatInteractBean;

import java.util.ArrayList;

/**
 * 聊天互动，聊天列表自定义view
 */
public class ChatInteractListView extends LinearLayout {
    /**
     * 列表
     */
    private RecyclerView rvCommentShow;

    /**
     * 适配器
     */
    private ChatInteractAdapter commentShowAdapter;
    /**
     * Kept because initView only stores the context; setCommentList needs it later to inflate the
     * layout and build the adapter.
     */
    private Context mContext;

    public ChatInteractListView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ChatInteractListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatInteractListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * 初始化布局内容
     *
     * @param context
     */
    private void initView(Context context) {
        mContext = context;

    }

    /**
     * 设置列表数据源
     *
     * @param list
     */
    public void setCommentList(ArrayList<ChatInteractBean> list) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Passing this as the root attaches the inflated children to this view and returns this
        // view itself, so the findViewById below searches this view.
        LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.item_livebusiness_lec_comment_show, this);
        rvCommentShow = (RecyclerView) layout.findViewById(R.id.cpcr_chatinteract_recycleview);
        //列表参数设置
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rvCommentShow.setLayoutManager(linearLayoutManager);
        commentShowAdapter = new ChatInteractAdapter(mContext, list);
        rvCommentShow.setAdapter(commentShowAdapter);
    }

    /**
     * 刷新列表数据
     *
     * @param list
     */
    public void refreshList(ArrayList<ChatInteractBean> list) {
        // Does nothing if setCommentList has not yet created the adapter, or if the list is null;
        // an empty list is still passed on.
        if (commentShowAdapter != null && list != null) {
            commentShowAdapter.refreshList(list);
            commentShowAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 清空数据
     */
    public void clearList() {
        // Like refreshList, this has no effect before setCommentList has created the adapter.
        if (commentShowAdapter != null) {
            commentShowAdapter.clear();
            commentShowAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 不消费触摸事件，使其向下传递
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means this view never claims a gesture, so touches its children do not
        // consume go back up to the parent.
        return false;
    }
}
