/*
 * Hosts a chat-interaction list as a vertical RecyclerView that is only built once setCommentList
 * is called. setCommentList inflates the layout, creates the adapter and attaches it. After that,
 * refreshList and clearList change the adapter's data and redraw the list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.adapter.ChatInteractAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.entity.ChatInteractBean;

import java.util.ArrayList;

public class ChatInteractListView extends LinearLayout {

    /**
     * Both the list and its adapter stay null until setCommentList runs, so the refresh and clear
     * methods guard against null.
     */
    private RecyclerView rvCommentShow;
    private ChatInteractAdapter commentShowAdapter;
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
     * Only keeps the context; no child views are inflated at construction time.
     */
    private void initView(Context context) {
        this.mContext = context;
    }

    /**
     * Inflating with this view as root attaches the layout here and returns this same view, which
     * is why the cast to LinearLayout holds; the rect is handed to the adapter unchanged.
     */
    public void setCommentList(ArrayList<ChatInteractBean> list, Rect rect) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.item_livebusiness_lec_comment_show, this);
        rvCommentShow = (RecyclerView) rootView.findViewById(R.id.cpcr_chatinteract_recycleview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rvCommentShow.setLayoutManager(linearLayoutManager);
        commentShowAdapter = new ChatInteractAdapter(mContext, list, rect);
        rvCommentShow.setAdapter(commentShowAdapter);
    }

    /**
     * Does nothing if called before setCommentList or with a null list.
     */
    public void refreshList(ArrayList<ChatInteractBean> list) {
        if (null != commentShowAdapter && null != list) {
            commentShowAdapter.refreshList(list);
            commentShowAdapter.notifyDataSetChanged();
        }
    }

    public void clearList() {
        if (null != commentShowAdapter) {
            commentShowAdapter.clear();
            commentShowAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reports every touch as unhandled, so this list never consumes a tap and the event goes back
     * up to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
