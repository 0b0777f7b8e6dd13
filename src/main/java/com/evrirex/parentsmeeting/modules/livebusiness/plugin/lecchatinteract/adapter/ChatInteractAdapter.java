/*
 * RecyclerView adapter for chat-interaction rows, each with a type icon and a nested horizontal
 * list of images built from commentShowTime. Rows whose bean has showAnim set are revealed after a
 * staggered delay with an entrance animation, and the flag is then cleared so a later rebind shows
 * the row at once. refreshList first drops the animation for positions whose type matches the old
 * list, then swaps the contents. Neither refreshList nor clear notifies the RecyclerView, so the
 * caller must. Each row holder owns a Handler, so a pending reveal can be cancelled on rebind or
 * recycle.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.entity.ChatInteractBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.utils.ChatInteractUtils;

import java.util.ArrayList;

public class ChatInteractAdapter extends RecyclerView.Adapter<ChatInteractAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Number of delayed reveals scheduled since the last refreshList or clear; it sets the next
     * row's delay.
     */
    private int AnimTagNum = 0;

    private Rect msgRect;
    /**
     * The adapter keeps its own list, but the beans are shared with the caller, so setting
     * showAnim to false is visible through the caller's objects too.
     */
    private ArrayList<ChatInteractBean> mArrayList = new ArrayList<>();


    public ChatInteractAdapter(Context context, ArrayList<ChatInteractBean> arrayList,Rect rect) {
        mContext = context;
        this.mArrayList.addAll(arrayList);
        msgRect = rect;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        ChatInteractBean commentShowBean = mArrayList.get(position);
        // Hides the row and cancels any reveal still pending for an earlier bean, so a reused
        // holder never shows stale data later.
        viewHolder.relativeLayout.setVisibility(View.GONE);
        viewHolder.bindHandler.removeCallbacksAndMessages(null);
        if (commentShowBean.showAnim) {
            // Staggers animated rows by 500 ms each: the third animated row bound since the last
            // reset waits 1000 ms. AnimTagNum resets only in refreshList and clear; a row that has
            // played its entrance binds without delay afterwards.
            viewHolder.bindHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dealItemData(viewHolder, commentShowBean);
                    // Cleared only after dealItemData, which checks the flag to decide whether to
                    // play the animation; clearing it first would skip the animation.
                    commentShowBean.showAnim = false;
                }
            }, AnimTagNum * 500);
            AnimTagNum++;
        } else {
            dealItemData(viewHolder, commentShowBean);
        }


    }

    private void dealItemData(ViewHolder holder, ChatInteractBean commentShowBean) {
        Drawable drawable = null;
        drawable = ChatInteractUtils.getCommentShowType(mContext, commentShowBean.commentShowType);
        holder.commentShowType.setBackground(drawable);

        // A new layout manager and nested adapter are built on every bind, so the nested list
        // always reflects the current bean.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        holder.commentShowTime.setLayoutManager(layoutManager);


        ArrayList<String> commentList = ChatInteractUtils.getCommentShowTime(mContext,commentShowBean.commentShowTime,msgRect);

        ChatInteractShowTimeAdapter showTimeAdapter = new ChatInteractShowTimeAdapter(mContext, commentList);
        holder.commentShowTime.setAdapter(showTimeAdapter);

        Animation  animation = AnimationUtils.loadAnimation(mContext, R.anim.anmi_livebusiness_lec_show_view);
        // Only the delayed path arrives here with showAnim still true; direct binds show the row
        // without animation.
        if (commentShowBean.showAnim) {
            holder.relativeLayout.startAnimation(animation);
        }
        holder.relativeLayout.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_livebusiness_lec_commentshow, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops a queued reveal from filling a holder that has gone back to the pool.
        holder.bindHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Compares by position over the shorter of the two lists. With old [A, B] and new [A, C, D],
     * position 0 loses its animation while positions 1 and 2 keep their flags. The incoming beans
     * are modified in place.
     */
    public void refreshList(ArrayList<ChatInteractBean> list) {
        AnimTagNum = 0;
        for (int i = 0; i < list.size() && i < mArrayList.size(); i++) {
            if (mArrayList.get(i) != null && list.get(i) != null) {
                if (mArrayList.get(i).commentShowType.equals(list.get(i).commentShowType)) {
                    list.get(i).showAnim = false;
                }
            }
        }
        mArrayList.clear();
        mArrayList.addAll(list);
    }

    /**
     * Resets the stagger as well, so the next animated row after a clear appears without delay.
     */
    public void clear(){
        AnimTagNum = 0;
        mArrayList.clear();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView commentShowType;
        private RecyclerView commentShowTime;
        private RelativeLayout relativeLayout;
        /**
         * Built with no looper argument, so it uses the looper of the thread that creates the
         * holder.
         */
        private final Handler bindHandler = new Handler();

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            relativeLayout = itemView.findViewById(R.id.rl_livebusiness_lec_chatinteract_root);
            commentShowType = itemView.findViewById(R.id.iv_livebusiness_lec_chatinteract_type);
            commentShowTime = itemView.findViewById(R.id.rv_livebusiness_lec_chatinteract_times);

        }
    }


    /**
     * Nested adapter that turns each string into an image via ChatInteractUtils; it keeps the
     * given list without copying it.
     */
    public class ChatInteractShowTimeAdapter extends RecyclerView.Adapter<ChatInteractShowTimeAdapter.ViewHolder> {

        private Context mContext;
        private ArrayList<String> mList;

        public ChatInteractShowTimeAdapter(Context context, ArrayList<String> list) {
            mContext = context;
            mList = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_livebusiness_lec_commentdes, viewGroup, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            String data = mList.get(i);
            // A "+" entry gets a fixed 10 dp width; other entries keep the width already on the
            // view.
            if ("+".equals(data)) {
                ViewGroup.LayoutParams params = viewHolder.commentShowTime.getLayoutParams();
                params.width = XesDensityUtils.dp2px(10);
                viewHolder.commentShowTime.setLayoutParams(params);
            }
            Drawable drawable = ChatInteractUtils.getCommentShowTimeType(mContext, data);
            viewHolder.commentShowTime.setBackground(drawable);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView commentShowTime;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                commentShowTime = itemView.findViewById(R.id.iv_livebusiness_lec_times);

            }
        }

    }

}
