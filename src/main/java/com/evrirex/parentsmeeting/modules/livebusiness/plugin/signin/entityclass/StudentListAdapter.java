/*
 * Shows a list of rows where each row holds a left and a right student slot taken from one
 * StuListSortBean. Binding a row whose left slot belongs to the current user stores its holder in
 * targetHolder. Any rebind of that holder to another row, and any recycling of it, clears
 * targetHolder again. The two getters hand out that row's avatar and name views as animation
 * targets, or null when no such row is bound. Every position reports its own view type, so
 * RecyclerView only reuses a holder for the position it was built for.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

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

    private Context context;
    private List<EntityClassEntity.StuListSortBean> stuList;
    /**
     * Holder of the most recently bound row whose left slot is the current user; if several rows
     * match, the last one bound wins. It is null when no such row is on screen.
     */
    private StudentListHolder targetHolder;

    public StudentListAdapter(Context context, List<EntityClassEntity.StuListSortBean> stuList) {
        this.context = context;
        this.stuList = stuList;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StudentListHolder(
                LayoutInflater.from(context).inflate(R.layout.item_livebusiness_entityclass_studentlist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // stuList cannot be null here, because getItemCount reports 0 items for a null list and
        // RecyclerView then never binds.
        EntityClassEntity.StuListSortBean bean = stuList.get(position);
        StudentListHolder tmpHolder = (StudentListHolder) holder;
        tmpHolder.bindData(bean);
        // 当前用户所在行作为动画目标
        if (bean != null && bean.isLeftIsMine()) {
            targetHolder = tmpHolder;
        } else {
            // The holder was the target but now shows a row that is not the user's, so it is
            // dropped. Otherwise the getters would return views that show another student.
            if (holder == targetHolder) {
                targetHolder = null;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return stuList != null ? stuList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row a separate view type. onCreateViewHolder ignores
        // the type and always inflates the same layout.
        return position;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled holder may next be bound to a different row, so it must stop being the
        // animation target.
        if (holder == targetHolder) {
            targetHolder = null;
        }
    }

    @Nullable
    public ImageView getTargetAnimationImage() {
        // Callers must handle null, which is returned before any matching row is bound or after it
        // was recycled.
        if (targetHolder != null) {
            return targetHolder.ivEntityclassLeftHead;
        }
        return null;
    }

    @Nullable
    public TextView getTargetAnimationName() {
        if (targetHolder != null) {
            return targetHolder.tvEntityclassLeftName;
        }
        return null;
    }

    class StudentListHolder extends RecyclerView.ViewHolder {

        private ImageView ivEntityclassLeftHead;

        private TextView tvEntityclassLeftName;

        private ImageView ivEntityclassRightHead;

        private TextView tvEntityclassRightName;

        private RelativeLayout rvEntityclassLeftHead;

        private RelativeLayout rvEntityclassRightHead;

        private ImageView ivEntityclassLeftHeadBg;

        public StudentListHolder(View view) {
            super(view);
            ivEntityclassLeftHead = view.findViewById(R.id.iv_entityclass_left_head);
            tvEntityclassLeftName = view.findViewById(R.id.tv_entityclass_left_name);
            ivEntityclassRightHead = view.findViewById(R.id.iv_entityclass_right_head);
            tvEntityclassRightName = view.findViewById(R.id.tv_entityclass_right_name);
            rvEntityclassLeftHead = view.findViewById(R.id.rv_entityclass_left_head);
            rvEntityclassRightHead = view.findViewById(R.id.rv_entityclass_right_head);
            ivEntityclassLeftHeadBg = view.findViewById(R.id.iv_entityclass_left_head_bg);
        }

        /**
         * A null bean leaves whatever the holder showed before. For each slot, a "fill" flag hides
         * the avatar, name and avatar frame with INVISIBLE, so the row keeps its width and the
         * other slot does not shift.
         */
        public void bindData(EntityClassEntity.StuListSortBean bean) {
            if (bean != null) {
                if (bean.isLeftIsFill()) {
                    ivEntityclassLeftHead.setVisibility(View.INVISIBLE);
                    tvEntityclassLeftName.setVisibility(View.INVISIBLE);
                    rvEntityclassLeftHead.setVisibility(View.INVISIBLE);
                } else {
                    ivEntityclassLeftHead.setVisibility(View.VISIBLE);
                    tvEntityclassLeftName.setVisibility(View.VISIBLE);
                    rvEntityclassLeftHead.setVisibility(View.VISIBLE);
                    // Only the user's own left slot gets the COLOR_FFA61C name colour and the
                    // matching circle background. Other left slots do not set these values.
                    if (bean.isLeftIsMine()) {
                        tvEntityclassLeftName.setTextColor(context.getResources().getColor(R.color.COLOR_FFA61C));
                        ivEntityclassLeftHeadBg.setBackgroundResource(R.drawable.shape_circle_ffa61c_bg);
                        // With no avatar URL, the user's slot shows the local
                        // live_business_entityclass_my_bg image instead of loading anything.
                        if (bean.getLeftStuAvatar() != null) {
                            ImageLoader.with(ContextManager.getContext()).asCircle().load(bean.getLeftStuAvatar())
                                    .placeHolder(R.drawable.personal_default_head_img)
                                    .into(ivEntityclassLeftHead);
                        } else {
                            ivEntityclassLeftHead.setImageResource(R.drawable.live_business_entityclass_my_bg);
                        }
                    } else {
                        // Other students' avatars go to ImageLoader as a circle crop even when the
                        // URL is null, with the default head image as placeholder.
                        ImageLoader.with(ContextManager.getContext()).asCircle().load(bean.getLeftStuAvatar())
                                .placeHolder(R.drawable.personal_default_head_img)
                                .into(ivEntityclassLeftHead);
                    }
                    tvEntityclassLeftName.setText(bean.getLeftStuName());
                }

                // The right slot follows the same visible/invisible rule as the left, but has no
                // current-user highlight.
                if (bean.isRightIsFill()) {
                    ivEntityclassRightHead.setVisibility(View.INVISIBLE);
                    tvEntityclassRightName.setVisibility(View.INVISIBLE);
                    rvEntityclassRightHead.setVisibility(View.INVISIBLE);
                } else {
                    ivEntityclassRightHead.setVisibility(View.VISIBLE);
                    tvEntityclassRightName.setVisibility(View.VISIBLE);
                    rvEntityclassRightHead.setVisibility(View.VISIBLE);
                    ImageLoader.with(ContextManager.getContext()).asCircle().load(bean.getRightStuAvatar())
                            .placeHolder(R.drawable.personal_default_head_img)
                            .into(ivEntityclassRightHead);
                    tvEntityclassRightName.setText(bean.getRightStuName());
                }
            }
        }
    }

}
