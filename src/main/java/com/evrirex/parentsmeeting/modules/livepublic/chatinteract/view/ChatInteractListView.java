/*
 * Wraps the ranking RecyclerView and its ChatInteractAdapter. The constructors build nothing;
 * setCommentList inflates the list layout into this view and creates the adapter. Until then,
 * refreshList and clearList do nothing because the adapter is still null. Both change the
 * adapter's data and then call notifyDataSetChanged, so every row rebinds and animated rows replay
 * their staggered reveal.
 */
package com.evrirex.parentsmeeting.modules.livepublic.chatinteract.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livepublic.R;

import java.util.ArrayList;

/**
 * 排行列表
 *
 */
public class ChatInteractListView  extends LinearLayout {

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

    private void initView(Context context){
        mContext = context;
    }

    /**
     * 初始化列表并展示数据
     * @param arrayList 展示数据
     */
    public void setCommentList(ArrayList<ChatInteractBean> arrayList){      //初始化

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating with this view as root attaches the layout to this view and returns it, so
        // each call adds another copy of the layout; ChatInteractRankPager calls it only for its
        // first batch.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.item_livepublic_comment_show, this);
        rvCommentShow = linearLayout.findViewById(R.id.recycleview);
        rvCommentShow.setLayoutManager(new LinearLayoutManager(mContext));
        commentShowAdapter = new ChatInteractAdapter(mContext,arrayList);
        rvCommentShow.setAdapter(commentShowAdapter);
    }

    /**
     * 更新数据
     * @param arrayList 展示数据
     */
    public  void refreshList(ArrayList<ChatInteractBean> arrayList){
        // A null list leaves the current rows unchanged.
        if (commentShowAdapter != null && arrayList != null) {
            commentShowAdapter.refreshList(arrayList);
            commentShowAdapter.notifyDataSetChanged();
        }
    }

    public void clearList(){
        if (commentShowAdapter != null ){
            commentShowAdapter.clear();
            commentShowAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means this view never consumes the touches it receives itself, so they
        // go back to its parent.
        return false;
    }
}
