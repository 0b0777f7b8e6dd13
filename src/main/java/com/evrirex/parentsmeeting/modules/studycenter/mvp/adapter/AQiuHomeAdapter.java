/*
 * Shows a practice list whose first row is a header and whose other rows are game or report cards,
 * all built from one list of beans. getItemViewType picks the header for position 0 and otherwise
 * uses the bean's type, onCreateViewHolder turns that into one of two holders, and
 * onBindViewHolder fills only card holders. A report card stays locked until its status is "1",
 * while game cards are always clickable. Both kinds report their adapter position to the
 * AQGameCardClickListener passed in. setGameList swaps the backing list and redraws every row.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.AQPracticeBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

import java.util.List;

public class AQiuHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, index 0 included: that slot is drawn as the header, so the first card shown
     * comes from index 1.
     */
    private List<AQPracticeBean.GameBean> gameList;
    private final AQGameCardClickListener mListener;

    @DrawableRes
    private final int[] subjectIcons;
    private final int iconLength;

    public AQiuHomeAdapter(List<AQPracticeBean.GameBean> gameList, AQGameCardClickListener listener) {
        this.gameList = gameList;
        this.mListener = listener;
        // Fallback covers are picked round-robin by position: with three icons, position 4 uses 4
        // % 3 = 1, the second icon, as both placeholder and error image.
        subjectIcons = new int[]{
                R.drawable.icon_aq_subject1,
                R.drawable.icon_aq_subject2,
                R.drawable.icon_aq_subject3};
        iconLength = subjectIcons.length;
    }

    /**
     * Replaces the list reference rather than copying it, then redraws all rows.
     */
    public void setGameList(List<AQPracticeBean.GameBean> gameList) {
        this.gameList = gameList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 0 gets the card layout, including bean types 1 and 2 and
        // unknown ones.
        if (viewType == 0) {
            return new AQiuModelVH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_aq_model_layout, parent, false));
        } else {
            return new AQiuGameVH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_aq_practice_card_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read for every position, the header included, so the list needs an entry at index 0 even
        // though it is not drawn.
        AQPracticeBean.GameBean gameBean = gameList.get(position);
        if (holder instanceof AQiuGameVH && gameBean != null) {
            AQiuGameVH gameHolder = (AQiuGameVH) holder;
            gameHolder.tvGameName.setText(gameBean.getName());
            // Loads the bean's image with the round-robin icon as fallback; for report cards it is
            // replaced just below by the report icon.
            ImageLoader.with(ContextUtil.getContext())
                    .load(gameBean.getImage())
                    .placeHolder(subjectIcons[position % iconLength])
                    .error(subjectIcons[position % iconLength])
                    .into(gameHolder.ivGameCover);

            String status = gameBean.getStatus();// 1已完成
            int type = gameBean.getType();// 获取卡片类型 1= 游戏 2= 诊断报告
            // Card type 1 is a game and 2 a report; other types keep only the name and cover set
            // above.
            switch (type) {
                case 2:
                    // Both branches set the foreground and lock visibility because holders are
                    // recycled: a completed report must clear the dim overlay that a locked one
                    // may have left.
                    if ("1".equals(status)) {
                        gameHolder.tvGameName.setForeground(null);
                        gameHolder.ivGameCover.setForeground(null);
                        gameHolder.ivReportLock.setVisibility(View.GONE);
                    } else {
                        gameHolder.tvGameName.setForeground(UIUtil.getDrawable(R.drawable.shape_foreground_white_alpha10));
                        gameHolder.ivGameCover.setForeground(UIUtil.getDrawable(R.drawable.shape_foreground_white_alpha10));
                        gameHolder.ivReportLock.setVisibility(View.VISIBLE);
                    }

                    ImageLoader.with(ContextUtil.getContext())
                            .load(R.drawable.icon_aq_report)
                            .into(gameHolder.ivGameCover);
                    gameHolder.tvGameStatus.setVisibility(View.GONE);
                    // Status is read again at tap time from the bound bean, so a bean whose status
                    // changes in place unlocks without a rebind; otherwise the bean's notice, or a
                    // default message when it is empty, is shown as a centred toast.
                    gameHolder.ivCard.setOnClickListener(new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            if ("1".equals(gameBean.getStatus())) {
                                if (mListener != null) {
                                    // Passes the position captured when this row was bound.
                                    mListener.onItemClick(position);
                                }
                            } else {
                                XesToastUtils.showToastAtCenter(TextUtils.isEmpty(gameBean.getNotice()) ? "需完成所有游戏才可以解锁报告哦" : gameBean.getNotice());
                            }
                        }
                    });
                    break;
                case 1:
                    // Game cards show the completed label only for status "1" and never show the
                    // report lock.
                    if ("1".equals(status)) {
                        gameHolder.tvGameStatus.setText("已完成");
                        gameHolder.tvGameStatus.setVisibility(View.VISIBLE);
                    } else {
                        gameHolder.tvGameStatus.setVisibility(View.GONE);
                    }

                    gameHolder.ivReportLock.setVisibility(View.GONE);
                    gameHolder.ivCard.setOnClickListener(new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {
                            if (mListener != null) {
                                mListener.onItemClick(position);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public int getItemCount() {
        return gameList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, whatever type its bean holds.
        if (position == 0) {
            return 0;
        }
        return gameList.get(position).getType();
    }

    public static class AQiuModelVH extends RecyclerView.ViewHolder {

        public AQiuModelVH(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of one practice card; ivCard is the tap target for both card kinds.
     */
    public static class AQiuGameVH extends RecyclerView.ViewHolder {

        public TextView tvGameName;
        public ImageView ivGameCover;
        public ImageView ivReportLock;
        public TextView tvGameStatus;
        public ImageView ivCard;

        public AQiuGameVH(@NonNull View itemView) {
            super(itemView);
            tvGameName = itemView.findViewById(R.id.tv_aq_game_name);
            tvGameStatus = itemView.findViewById(R.id.tv_aq_game_status);
            ivGameCover = itemView.findViewById(R.id.iv_aq_game_cover);
            ivReportLock = itemView.findViewById(R.id.iv_aq_report_lock);
            ivCard = itemView.findViewById(R.id.iv_aq_card_bg);
        }
    }

    /**
     * Receives the adapter position of a tapped game card or an unlocked report card.
     */
    public interface AQGameCardClickListener {
        void onItemClick(int position);
    }
}
