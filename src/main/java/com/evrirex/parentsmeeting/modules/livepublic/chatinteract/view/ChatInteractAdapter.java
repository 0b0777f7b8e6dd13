/*
 * Binds ranking rows from the adapter's own copy of the bean list; each row shows a type badge and
 * a nested horizontal list of count glyphs. Rows whose bean has showAnim set are hidden at bind
 * and revealed later with the show animation, staggered 500 ms apart through the shared AnimTagNum
 * counter, while other rows are filled at once. refreshList compares the incoming list with the
 * current one by position, so unchanged types skip the animation. The caller must notify the
 * adapter after refreshList or clear.
 */
package com.evrirex.parentsmeeting.modules.livepublic.chatinteract.view;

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
import com.evrirex.parentsmeeting.modules.livepublic.R;

import java.util.ArrayList;

/**
 * 排行列表Adapter
 *
 */
public class ChatInteractAdapter extends RecyclerView.Adapter<ChatInteractAdapter.ViewHolder> {
    /**
     * addAll copies the references only, so the beans stay shared with the caller and refreshList
     * changes their showAnim flags.
     */
    private ArrayList<ChatInteractBean> mArrayList = new ArrayList<>();
    /**
     * Counts animated binds since the last refreshList or clear. The n-th animated bind, counting
     * from zero, waits 500 * n ms, so three animated rows appear at 0, 500 and 1000 ms.
     */
    private int AnimTagNum = 0;
    private Context mContext;

    public ChatInteractAdapter(Context context, ArrayList<ChatInteractBean> arrayList) {
        mContext = context;
        mArrayList.addAll(arrayList);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {

        final ChatInteractBean commentShowBean = mArrayList.get(i);
        // Hidden first so a recycled row does not show stale content while an animated reveal is
        // pending.
        viewHolder.relativeLayout.setVisibility(View.GONE);
        viewHolder.itemView.setTag(commentShowBean);
        if (commentShowBean.showAnim) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The tag records which bean the holder shows; if the holder was rebound to
                    // another bean before the delay elapsed, this stale reveal is dropped.
                    if (viewHolder.itemView.getTag() == commentShowBean) {
                        dealItemData(viewHolder, commentShowBean);
                    }
                }
            }, 500 * AnimTagNum);
            AnimTagNum++;
        } else {
            dealItemData(viewHolder, commentShowBean);
        }
    }

    /**
     * Fills a row: sets the badge, builds a fresh horizontal layout manager and count adapter for
     * the nested list, and then makes the row visible, running the animation first only for
     * animated beans.
     */
    private void dealItemData(@NonNull ViewHolder viewHolder, ChatInteractBean commentShowBean) {
        Drawable showTypeDrawable = ChatInteractUtils.getCommentShowType(mContext, commentShowBean.commentShowType);
        viewHolder.commentShowType.setBackground(showTypeDrawable);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        viewHolder.commentShowTime.setLayoutManager(layoutManager);
        ArrayList<String> arrayTime = ChatInteractUtils.getCommentShowTime(mContext, commentShowBean.commentShowTime);
        ChatInteractShowTimeAdapter showTimeAdapter = new ChatInteractShowTimeAdapter(mContext, arrayTime);
        viewHolder.commentShowTime.setAdapter(showTimeAdapter);

        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anmi_livevideo_show_view);

        if (commentShowBean.showAnim) {
            viewHolder.relativeLayout.startAnimation(anim);
        }
        viewHolder.relativeLayout.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_livepublic_commentshow, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    public void refreshList(ArrayList<ChatInteractBean> arrayList) {

        AnimTagNum = 0;//种类相同的第二次不需要动画
        // Only overlapping positions are compared; beans past the old list's length keep their
        // flag and animate.
        for (int i = 0; i < arrayList.size() && i < mArrayList.size(); i++) {
            // For old types [A, B] and new types [A, C, D], position 0 matches and stops
            // animating, while C and D still animate.
            if (mArrayList.get(i) != null && arrayList.get(i) != null && mArrayList.get(i).commentShowType.equals(arrayList.get(i).commentShowType)) {
                arrayList.get(i).showAnim = false;
            }
        }
        // The incoming beans replace the old ones; the views change only after the caller notifies
        // the adapter.
        mArrayList.clear();
        mArrayList.addAll(arrayList);
    }

    public void clear() {
        AnimTagNum = 0;
        mArrayList.clear();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relativeLayout;
        private ImageView commentShowType;
        private RecyclerView commentShowTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            relativeLayout = itemView.findViewById(R.id.app_livevideo_root);
            commentShowType = itemView.findViewById(R.id.app_livevideo_type);
            commentShowTime = itemView.findViewById(R.id.app_livevideo_rv_time);

        }
    }


    /**
     * Binds one glyph per string from getCommentShowTime, for example 1, 2, 3 for "123", or six 9s
     * and a plus sign when the count is capped.
     */
    public class ChatInteractShowTimeAdapter extends RecyclerView.Adapter<ChatInteractShowTimeAdapter.ViewHolder> {
        private ArrayList<String> mList;
        private Context mContext;

        public ChatInteractShowTimeAdapter(Context context, ArrayList<String> arrayList) {
            mContext = context;
            mList = arrayList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_livepublic_commentdes, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewholder, int i) {
            String time = mList.get(i);
            // The plus glyph gets a 10 dp wide slot instead of the width set in the layout.
            if ("+".equals(time)) {
                ViewGroup.LayoutParams layoutParams = viewholder.commentShowTime.getLayoutParams();
                layoutParams.width = XesDensityUtils.dp2px(10.0F);
                viewholder.commentShowTime.setLayoutParams(layoutParams);
            }
            Drawable timeDrawable = ChatInteractUtils.getCommentShowTimeType(mContext, time);
            viewholder.commentShowTime.setBackground(timeDrawable);
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView commentShowTime;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                commentShowTime = itemView.findViewById(R.id.app_livevideo_time);
            }
        }
    }
}
