/*
 * Binds the entity class sign-in rows into a RecyclerView, where each row shows up to two students
 * (a left one and a right one), each with an avatar and a name. onBindViewHolder passes each bean
 * to the holder's bindData. While doing so it remembers the holder whose left student is the
 * current user. getTargetAnimationImage and getTargetAnimationName then hand that row's avatar and
 * name views to an animation. The remembered holder is cleared when it is rebound to another
 * student or recycled, so both getters return null whenever that row is not bound.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.util.List;

public class StudentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows and to read colours while binding.
     */
    private Context context;

    /**
     * 学生列表
     */
    private List<EntityClassEntity.StuListSortBean> stuList;
    //getItemViewType返回的是position，那子view必须是不同的，所以临时存储起来目标View
    private StudentListHolder targetAnimationHolder;

    /**
     * Returns the left avatar of the bound row whose left student is the current user. Returns
     * null when no bean has isLeftIsMine set or when that row has been recycled.
     */
    @Nullable
    public ImageView getTargetAnimationImage() {
        if (targetAnimationHolder != null) {
            return targetAnimationHolder.ivEntityclassLeftHead;
        }
        return null;
    }

    /**
     * Same lookup as getTargetAnimationImage, but returns that row's left name view.
     */
    @Nullable
    public TextView getTargetAnimationName() {
        if (targetAnimationHolder != null) {
            return targetAnimationHolder.tvEntityclassLeftName;
        }
        return null;
    }

    /**
     * The list is stored as passed. A null list is allowed and yields zero rows. Changes the
     * caller makes to the list appear after a notify call.
     */
    public StudentListAdapter(Context context, List<EntityClassEntity.StuListSortBean> stuList) {
        this.context = context;
        this.stuList = stuList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same layout; the types only keep the recycling pools apart.
        return new StudentListHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_livebusiness_entityclass_studentlist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null bean reaches bindData, which skips it and leaves the row's views as they were.
        EntityClassEntity.StuListSortBean bean = stuList.get(position);
        StudentListHolder studentHolder = (StudentListHolder) holder;
        studentHolder.bindData(bean);
        // The last bound row whose left student is the user becomes the animation target.
        if (bean != null && bean.isLeftIsMine()) {
            targetAnimationHolder = studentHolder;
        } else {
            // Only drop the target when this exact holder held it and now shows someone else;
            // targets held by other rows stay.
            if (holder == targetAnimationHolder) {
                targetAnimationHolder = null;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return stuList != null ? stuList.size() : 0;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled holder no longer shows its row, so its views must not be handed out as an
        // animation target.
        if (holder == targetAnimationHolder) {
            targetAnimationHolder = null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With five rows the types are 0 to 4, so a holder built for row 3 is only ever rebound to
        // row 3.
        return position;
    }


    /**
     * Looks up the seven views by id once per inflated row and keeps them for every later bind.
     */
    class StudentListHolder extends RecyclerView.ViewHolder {

        /**
         * 左边学生头像
         */
        private ImageView ivEntityclassLeftHead;
        /**
         * 左边学生姓名
         */
        private TextView tvEntityclassLeftName;
        /**
         * 右边学生头像
         */
        private ImageView ivEntityclassRightHead;
        /**
         * 右边学生姓名
         */
        private TextView tvEntityclassRightName;

        /**
         * 左边部分
         */
        private RelativeLayout rvEntityclassLeftHead;
        /**
         * 右边部分
         */
        private RelativeLayout rvEntityclassRightHead;
        /**
         * 我的头像背景
         */
        private ImageView ivEntityclassLeftHeadBg;

        public StudentListHolder(View itemView) {
            super(itemView);
            ivEntityclassLeftHead = itemView.findViewById(R.id.iv_entityclass_left_head);
            tvEntityclassLeftName = itemView.findViewById(R.id.tv_entityclass_left_name);
            ivEntityclassRightHead = itemView.findViewById(R.id.iv_entityclass_right_head);
            tvEntityclassRightName = itemView.findViewById(R.id.tv_entityclass_right_name);
            rvEntityclassLeftHead = itemView.findViewById(R.id.rv_entityclass_left_head);
            rvEntityclassRightHead = itemView.findViewById(R.id.rv_entityclass_right_head);
            ivEntityclassLeftHeadBg = itemView.findViewById(R.id.iv_entityclass_left_head_bg);
        }

        /**
         * A null bean returns without touching any view.
         */
        public void bindData(EntityClassEntity.StuListSortBean bean) {
            if (bean != null) {

                // INVISIBLE rather than GONE keeps the empty left half's space, so the right
                // student stays in place.
                if (bean.isLeftIsFill()) {
                    ivEntityclassLeftHead.setVisibility(View.INVISIBLE);
                    tvEntityclassLeftName.setVisibility(View.INVISIBLE);
                    rvEntityclassLeftHead.setVisibility(View.INVISIBLE);
                } else {
                    ivEntityclassLeftHead.setVisibility(View.VISIBLE);
                    tvEntityclassLeftName.setVisibility(View.VISIBLE);
                    rvEntityclassLeftHead.setVisibility(View.VISIBLE);
                    // The user's own entry gets the orange name colour and the orange ring behind
                    // the avatar.
                    if (bean.isLeftIsMine()) {
                        tvEntityclassLeftName.setTextColor(context.getResources().getColor(R.color.COLOR_FFA61C));
                        ivEntityclassLeftHeadBg.setBackgroundResource(R.drawable.shape_circle_ffa61c_bg);
                        // A null avatar shows a fixed image instead of going through the image
                        // loader.
                        if (bean.getLeftStuAvatar() != null) {
                            ImageLoader.with(ContextManager.getContext())
                                    .asCircle()
                                    .load(bean.getLeftStuAvatar())
                                    .placeHolder(R.drawable.personal_default_head_img)
                                    .into(ivEntityclassLeftHead);
                        } else {
                            ivEntityclassLeftHead.setImageResource(R.drawable.live_business_entityclass_my_bg);
                        }
                    } else {
                        // Other students' avatars are passed to the loader even when null, with
                        // the default head as placeholder.
                        ImageLoader.with(ContextManager.getContext())
                                .asCircle()
                                .load(bean.getLeftStuAvatar())
                                .placeHolder(R.drawable.personal_default_head_img)
                                .into(ivEntityclassLeftHead);
                    }


                    tvEntityclassLeftName.setText(bean.getLeftStuName());
                }

                // The right half follows the same fill rule but has no own-user styling.
                if (bean.isRightIsFill()) {
                    ivEntityclassRightHead.setVisibility(View.INVISIBLE);
                    tvEntityclassRightName.setVisibility(View.INVISIBLE);
                    rvEntityclassRightHead.setVisibility(View.INVISIBLE);
                } else {
                    ivEntityclassRightHead.setVisibility(View.VISIBLE);
                    tvEntityclassRightName.setVisibility(View.VISIBLE);
                    rvEntityclassRightHead.setVisibility(View.VISIBLE);
                    ImageLoader.with(ContextManager.getContext())
                            .asCircle()
                            .load(bean.getRightStuAvatar())
                            .placeHolder(R.drawable.personal_default_head_img)
                            .into(ivEntityclassRightHead);

                    tvEntityclassRightName.setText(bean.getRightStuName());
                }
            }
        }
    }

}
