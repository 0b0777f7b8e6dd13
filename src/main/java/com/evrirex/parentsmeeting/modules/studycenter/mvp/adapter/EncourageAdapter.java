/*
 * Draws a reward path of boxes in rows of four that run left to right, then right to left, joined
 * by short line segments. onBindViewHolder maps each adapter position to a data index along that
 * snake and hides the segments at the path ends and on row turns. Segments before the first locked
 * box use the ffffab35 drawables and the rest use the ffeeeeee ones. findIndex holds that first
 * locked index and is recomputed by the constructor and by notifyFresh. The last mPlaceDataNum
 * entries are drawn as blank space, and a tap on a box passes the bean at its data index to the
 * OnItemClickListener.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EncourageBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.RxViewUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class EncourageAdapter extends RecyclerView.Adapter<EncourageAdapter.EncourageViewHolder> {

    /**
     * Caller's list, kept by reference; when null, no rows are drawn.
     */
    private List<EncourageBean> mList;
    /**
     * Count of trailing placeholder entries; mList.size() - mPlaceDataNum - 1 is the index of the
     * last real box, where the path ends.
     */
    private int mPlaceDataNum;
    /**
     * Data index of the first box with status 1; boxes below it get the ffffab35 line drawables.
     */
    private int findIndex;

    public EncourageAdapter(List<EncourageBean> list, int placeDataNum) {
        mList = list;
        mPlaceDataNum = placeDataNum;
        findIndex();
    }

    /**
     * Call this after changing the shared list in place, so findIndex is recomputed before the
     * rows are redrawn.
     */
    public void notifyFresh() {
        findIndex();
        notifyDataSetChanged();
    }

    /**
     * findIndex becomes the first bean with status 1, and lines before it get the ffffab35 shapes.
     * If no bean has status 1, findIndex becomes the number of real boxes (0 for a null list).
     */
    private void findIndex() {
        // Example: 10 entries with 2 placeholders and statuses 3, 3, 2, 1, ... give findIndex 3;
        // with no status 1 it stays 10 - 2 = 8.
        findIndex = mList != null ? mList.size() - mPlaceDataNum : 0;
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                EncourageBean encourageBean = mList.get(i);
                if (encourageBean != null) {
                    if (encourageBean.getStatus() == 1) {
                        findIndex = i;
                        return;
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public EncourageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EncourageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_encourage, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EncourageViewHolder holder, int position) {
        if (mList == null) {
            return;
        }

        int index;

        // Row parity: rows 0, 2, ... keep data order and rows 1, 3, ... are mirrored.
        int type = position / 4 % 2;
        if (type == 0) {
            index = position;
            // 左边显示 or 隐藏
            holder.mLeftLine.setVisibility(position % 4 == 0 ? View.INVISIBLE : View.VISIBLE);
            // 右边显示 or 隐藏
            holder.mRightLine.setVisibility(position % 4 == 3 ? View.INVISIBLE : View.VISIBLE);
            // The last real box has no outgoing segment, and in left-to-right rows that segment is
            // its right line.
            if (position == mList.size() - mPlaceDataNum - 1) {
                holder.mRightLine.setVisibility(View.INVISIBLE);
            }
        } else {
            // Mirrors the column: in row 1, position 4 shows index 7 and position 7 shows index 4,
            // so the path continues from the right edge.
            int convertPosition = 3 - position % 4;
            index = 4 * (position / 4) + convertPosition;
            // 右边显示 or 隐藏
            holder.mRightLine.setVisibility(index % 4 == 0 ? View.INVISIBLE : View.VISIBLE);
            // 左边显示 or 隐藏
            holder.mLeftLine.setVisibility(index % 4 == 3 ? View.INVISIBLE : View.VISIBLE);
            // In mirrored rows the path runs leftward, so the last real box loses its left line
            // instead.
            if (index == mList.size() - mPlaceDataNum - 1) {
                holder.mLeftLine.setVisibility(View.INVISIBLE);
            }
        }
        // 上面显示 or 隐藏
        holder.mTopLine.setVisibility(index % 4 == 0 ? View.VISIBLE : View.INVISIBLE);
        // 下面显示 or 隐藏
        holder.mBottomLine.setVisibility(index % 4 == 3 ? View.VISIBLE : View.INVISIBLE);
        // Row turns are vertical: index 3 draws a bottom line and index 4, in the same column one
        // row down, draws a top line; the last real box drops its bottom line and index 0 drops
        // its top line.
        if (index == mList.size() - mPlaceDataNum - 1) {
            holder.mBottomLine.setVisibility(View.INVISIBLE);
        }
        if (index == 0) {
            holder.mTopLine.setVisibility(View.INVISIBLE);
        }

        // 上面背景颜色
        holder.mTopLine.setBackgroundResource(index < findIndex ? R.drawable.shape_corners_bottom_3dp_ffffab35 : R.drawable.shape_corners_bottom_3dp_ffeeeeee);
        // 下面背景颜色
        holder.mBottomLine.setBackgroundResource(index < findIndex ? R.drawable.shape_corners_top_3dp_ffffab35 : R.drawable.shape_corners_top_3dp_ffeeeeee);
        // 左边背景颜色
        holder.mLeftLine.setBackgroundResource(index < findIndex ? R.drawable.shape_corners_right_3dp_ffffab35 : R.drawable.shape_corners_right_3dp_ffeeeeee);
        // 右边背景颜色
        holder.mRightLine.setBackgroundResource(index < findIndex ? R.drawable.shape_corners_left_3dp_ffffab35 : R.drawable.shape_corners_left_3dp_ffeeeeee);

        // position equals index only in unmirrored rows. The box just before findIndex gets its
        // outgoing segments reset to ffeeeeee (right and bottom here, left and bottom in mirrored
        // rows), so the highlight stops at that box; with findIndex 3, box 2's right line is
        // reset.
        if (position == index) {
            if (index == findIndex - 1) {
                holder.mRightLine.setBackgroundResource(R.drawable.shape_corners_left_3dp_ffeeeeee);
                holder.mBottomLine.setBackgroundResource(R.drawable.shape_corners_top_3dp_ffeeeeee);
            }
        } else {
            if (index == findIndex - 1) {
                holder.mLeftLine.setBackgroundResource(R.drawable.shape_corners_right_3dp_ffeeeeee);
                holder.mBottomLine.setBackgroundResource(R.drawable.shape_corners_top_3dp_ffeeeeee);
            }
        }


        // The bean is read by data index, not adapter position, so mirrored rows show the matching
        // entry.
        EncourageBean bean = mList.get(index);
        if (bean == null) {
            return;
        }
        // Placeholder entries show only the spacer; the line segments set above still apply to
        // them.
        if (bean.isPlaceholderData()) {
            // 显示占位图，隐藏正常布局
            holder.mSpace.setVisibility(View.VISIBLE);
            holder.mConstraint.setVisibility(View.GONE);
        } else {
            // 隐藏占位图，显示正常布局
            holder.mConstraint.setVisibility(View.VISIBLE);
            holder.mSpace.setVisibility(View.GONE);

            // 加载礼物图片
            int level = bean.getLevel();
            int status = bean.getStatus();
            if (level == 1) {
                if (status == 1) {
                    holder.ivBox.setImageResource(R.drawable.studycenter_copper_lock);
                } else if (status == 2) {
                    holder.ivBox.setImageResource(R.drawable.studycenter_copper_unlock);
                } else if (status == 3) {
                    holder.ivBox.setImageResource(R.drawable.studycenter_copper_get);
                }
            } else if (level == 2) {
                if (status == 1) {
                    holder.ivBox.setImageResource(R.drawable.studycenter_silver_lock);
                } else if (status == 2) {
                    holder.ivBox.setImageResource(R.drawable.studycenter_silver_unlock);
                } else if (status == 3) {
                    holder.ivBox.setImageResource(R.drawable.studycenter_silver_get);
                }
            } else if (level == 3) {
                if (status == 1) {
                    holder.ivBox.setImageResource(R.drawable.studycenter_gold_lock);
                } else if (status == 2) {
                    holder.ivBox.setImageResource(R.drawable.studycenter_gold_unlock);
                } else if (status == 3) {
                    holder.ivBox.setImageResource(R.drawable.studycenter_gold_get);
                }
            }

            // 设置金币个数
            if (bean.getStatus() == 3) {
                holder.tvCoinCount.setVisibility(View.VISIBLE);
                int countNum = 0;
                if (!(bean.getEncourageList() == null || bean.getEncourageList().isEmpty())) {
                    for (int i = 0; i < bean.getEncourageList().size(); i++) {
                        EncourageBean.EncourageListBean listItem = bean.getEncourageList().get(i);
                        if (listItem != null) {
                            if (listItem.getType() == 1) {
                                countNum = listItem.getTotalCount();
                                break;
                            }
                        }
                    }
                    String countNumStr = "+" + countNum;
                    holder.tvCoinCount.setText(countNumStr);
                }
            } else {
                holder.tvCoinCount.setVisibility(View.INVISIBLE);
            }
        }

        // Copy of index for the click handler, which reads mList again at tap time.
        int newIndex = index;

        RxViewUtils.clicks(holder.ivBox, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (mOnItemClickListener != null && mList != null) {
                    mOnItemClickListener.onClick(mList.get(newIndex));
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Holds the box, its coin label, the placeholder spacer and the four segments that join the
     * box to its neighbours.
     */
    public static class EncourageViewHolder extends RecyclerView.ViewHolder {

        private View mTopLine;
        private View mLeftLine;
        private View mRightLine;
        private View mBottomLine;

        private ImageView ivBox;
        private ConstraintLayout mConstraint;
        private View mSpace;
        private TextView tvCoinCount;

        public EncourageViewHolder(@NonNull View itemView) {
            super(itemView);

            ivBox = itemView.findViewById(R.id.ivBox);
            mConstraint = itemView.findViewById(R.id.constraint);
            mSpace = itemView.findViewById(R.id.space);
            tvCoinCount = itemView.findViewById(R.id.tvCoinCount);

            mTopLine = itemView.findViewById(R.id.top_line);
            mLeftLine = itemView.findViewById(R.id.left_line);
            mRightLine = itemView.findViewById(R.id.right_line);
            mBottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the bean at the tapped box's data index.
     */
    public interface OnItemClickListener {
        void onClick(EncourageBean obj);
    }

}
