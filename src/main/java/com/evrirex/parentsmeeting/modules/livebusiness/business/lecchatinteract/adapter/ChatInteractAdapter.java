/*
 * Renders a list of chat-interaction answer entries in a RecyclerView. Each row shows a type image
 * and a horizontal strip of images built from a list of strings that ChatInteractUtils derives
 * from the entry's commentShowTime. Rows whose bean has showAnim set are revealed one after
 * another with an entry animation, staggered by 500 ms per flagged row since the last refreshList
 * or clear, using a Handler owned by each view holder. refreshList turns the animation off for
 * positions whose type matches the previous list at the same index. The nested
 * ChatInteractShowTimeAdapter draws each string of the strip as one image.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.adapter;

import android.content.Context;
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
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.entity.ChatInteractBean;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.utils.ChatInteractUtils;

import java.util.ArrayList;

public class ChatInteractAdapter extends RecyclerView.Adapter<ChatInteractAdapter.ViewHolder> {

    /**
     * The adapter holds its own list object: the constructor and refreshList copy element
     * references into it, so adding to or removing from the caller's list does not change the
     * rows.
     */
    private ArrayList<ChatInteractBean> mArrayList = new ArrayList<>();
    private Context mContext;
    /**
     * Counts animated binds scheduled since the last refreshList or clear, and sets each one's
     * delay. For example, three flagged rows bound in order wait 0, 500 and 1000 ms. It grows on
     * every bind of a flagged row, including a rebind before the earlier runnable ran.
     */
    private int AnimTagNum = 0;

    public ChatInteractAdapter(Context context, ArrayList<ChatInteractBean> list) {
        this.mContext = context;
        mArrayList.addAll(list);

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {
        final ChatInteractBean commentShowBean = mArrayList.get(i);
        // Hidden first so an animated row stays invisible until its delayed runnable runs;
        // dealItemData makes it visible again.
        viewHolder.relativeLayout.setVisibility(View.GONE);
        // Cancels a reveal still pending from an earlier bind of this recycled holder; otherwise
        // that earlier bean could be drawn into the row after the current one.
        viewHolder.bindHandler.removeCallbacksAndMessages(null);
        if (commentShowBean.showAnim) {
            viewHolder.bindHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dealItemData(viewHolder, commentShowBean);
                    // Cleared only after dealItemData has returned, so the animation inside it
                    // still plays, and later rebinds, such as scrolling back, show the row at
                    // once.
                    commentShowBean.showAnim = false;
                }
            }, AnimTagNum * 500);
            AnimTagNum++;
        } else {
            dealItemData(viewHolder, commentShowBean);
        }
    }

    /**
     * Sets the type drawable, then gives the inner RecyclerView a new horizontal
     * LinearLayoutManager and a new ChatInteractShowTimeAdapter on every bind. It plays the entry
     * animation only while bean.showAnim is still true, and finally shows the row.
     */
    private void dealItemData(ViewHolder viewHolder, ChatInteractBean bean) {

        Drawable drawable = ChatInteractUtils.getCommentShowType(mContext, bean.commentShowType);
        viewHolder.commentShowType.setBackground(drawable);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        viewHolder.commentShowTime.setLayoutManager(layoutManager);
        ArrayList<String> timeList = ChatInteractUtils.getCommentShowTime(mContext, bean.commentShowTime);
        viewHolder.commentShowTime.setAdapter(new ChatInteractShowTimeAdapter(mContext, timeList));
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anmi_livebusiness_lec_show_view);
        // True on the delayed path, because the flag is cleared after this method; false on the
        // direct path from onBindViewHolder.
        if (bean.showAnim) {
            viewHolder.relativeLayout.startAnimation(animation);
        }
        viewHolder.relativeLayout.setVisibility(View.VISIBLE);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_livebusiness_lec_commentshow, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // Drops a pending reveal for a recycled holder; the bean keeps showAnim true, so its next
        // bind schedules the reveal again.
        holder.bindHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Changes the beans of the incoming list: at each index present in both lists with both
     * entries non-null and equal types, the new bean's showAnim is set to false. The match is
     * positional only: old [A,B] and new [B,A,C] match nothing, while new [A,C] matches index 0.
     * The method does not notify the RecyclerView itself.
     */
    public void refreshList(ArrayList<ChatInteractBean> list) {
        AnimTagNum = 0;
        for (int i = 0; i < list.size() && i < mArrayList.size(); i++) {
            if (mArrayList.get(i) != null) {
                if (list.get(i) != null) {
                    if (mArrayList.get(i).commentShowType.equals(list.get(i).commentShowType)) {
                        //已经存在就不显示入场动画
                        list.get(i).showAnim = false;
                    }
                }
            }
        }
        mArrayList.clear();
        mArrayList.addAll(list);
    }

    /**
     * Resets the stagger counter and empties the rows; like refreshList, it does not notify the
     * RecyclerView.
     */
    public void clear(){
        AnimTagNum = 0;
        mArrayList.clear();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout relativeLayout;
        private ImageView commentShowType;
        private RecyclerView commentShowTime;
        /**
         * Bound to the Looper of the thread that creates the holder. There is one per holder, so
         * removeCallbacksAndMessages(null) cancels only this row's reveal.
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
     * Shows one image per string of the strip, with the drawable chosen per string by
     * ChatInteractUtils.
     */
    public class ChatInteractShowTimeAdapter extends RecyclerView.Adapter<ChatInteractShowTimeAdapter.ViewHolder> {
        private Context mContext;
        private ArrayList<String> mList;

        public ChatInteractShowTimeAdapter(Context context, ArrayList<String> list) {
            this.mContext = context;
            // Keeps the given list by reference, not as a copy.
            this.mList = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_livebusiness_lec_commentdes, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String time = mList.get(position);
            // Only the "+" entry gets its width set, to 10 dp converted to pixels.
            if ("+".equals(time)) {
                //加号使用较窄的宽度
                ViewGroup.LayoutParams params = holder.commentShowTime.getLayoutParams();
                params.width = XesDensityUtils.dp2px(10);
                holder.commentShowTime.setLayoutParams(params);
            }
            Drawable drawable = ChatInteractUtils.getCommentShowTimeType(mContext, time);
            holder.commentShowTime.setBackground(drawable);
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
