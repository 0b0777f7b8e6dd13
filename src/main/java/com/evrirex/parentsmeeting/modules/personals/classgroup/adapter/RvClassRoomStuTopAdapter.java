/*
 * Shows a list of rows, each holding a pair of student entries, where a row can float one speech
 * bubble above its left or right student. Binding sizes the row and places both bubbles from the
 * current skin and the row's parity. It then hides both bubbles and picks at most one flagged
 * entry to style and schedule. Each scheduled show captures the bubble view's tag as a token. The
 * delayed runnable checks that token is still on the view before it clears the entry's flags and
 * runs the fade-and-slide animation, so a rebind of a recycled row drops any show that is still
 * pending.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinHelper;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;

import java.util.List;

public class RvClassRoomStuTopAdapter extends RecyclerView.Adapter<RvClassRoomStuTopAdapter.RvClassRoomTopViewHolder> {
    private String classId = "";
    private Context context;
    /**
     * Each pair is (left student, right student), and either side may be null. The list is null
     * until setDatas is called, and getItemCount reports 0 while it is null.
     */
    private List<Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity>> mPairList;
    /**
     * Pixel distance for the bubble's vertical slide: it moves in from +translationY to 0, and
     * later moves out from 0 to -translationY.
     */
    private int translationY;
    /**
     * Pixel offsets are read once here and summed in onBindViewHolder into the bubble left
     * margins.
     */
    private int xesdp31;
    private int xesdp26;
    private int xesdp10;
    private int xesdp12;
    private int xesdp16;
    private int xesdp58;

    public RvClassRoomStuTopAdapter(Context context, String classId) {
        this.context = context;
        this.classId = classId;
        xesdp31 = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_31);
        xesdp26 = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_26);
        xesdp10 = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_10);
        xesdp12 = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_12);
        xesdp16 = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_16);
        xesdp58 = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_58);
        translationY = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_7);

    }

    /**
     * Keeps the caller's list by reference. A bubble clears its entity's flags once it starts to
     * show, so each bubble plays once per time its flags are set.
     */
    public void setDatas(List<Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity>> list) {
        mPairList = list;
        notifyDataSetChanged();
    }

    public List<Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity>> getPairList() {
        return mPairList;
    }

    @NonNull
    @Override
    public RvClassRoomStuTopAdapter.RvClassRoomTopViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        return new RvClassRoomTopViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_classgroup_room_stu2_top, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RvClassRoomStuTopAdapter.RvClassRoomTopViewHolder holder, int position) {
        // Skinned layout applies only when the current skin is not the default one and the
        // activity type is the SD type. The row height and both bubble margins depend on this.
        boolean haveSkin = false;
        if (!SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin()) &&
                SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(SpaceFlightSkinUtils.getmActivityType())) {
            haveSkin = true;
        }
        ViewGroup.LayoutParams layoutParams = holder.tlTopLayout.getLayoutParams();
        if (layoutParams != null) {
            if (haveSkin) {
                // The skinned row is 115dp tall, against 101dp otherwise.
                layoutParams.height = XesDensityUtils.dp2px(115);
            } else {
                layoutParams.height = XesDensityUtils.dp2px(101);
            }
            holder.tlTopLayout.setLayoutParams(layoutParams);
        }

        final RelativeLayout.LayoutParams tvBubbleLeftLayout =
                (RelativeLayout.LayoutParams) holder.tvBubbleLeft.getLayoutParams();
        final RelativeLayout.LayoutParams tvBubbleRightLayout =
                (RelativeLayout.LayoutParams) holder.tvBubbleRight.getLayoutParams();
        //偶数位置与奇数位置的气泡左边距不同
        if (position % 2 == 0) {
            if (haveSkin) {
                // Even rows: without the skin, the right bubble sits exactly xesdp58 to the right
                // of the left one. With the skin, the gap becomes xesdp58 + xesdp12 - xesdp10.
                tvBubbleLeftLayout.leftMargin = xesdp31 + xesdp26 + xesdp10;
                tvBubbleRightLayout.leftMargin = xesdp31 + xesdp26 + xesdp58 + xesdp12;
            } else {
                tvBubbleLeftLayout.leftMargin = xesdp31 + xesdp26;
                tvBubbleRightLayout.leftMargin = xesdp31 + xesdp26 + xesdp58;
            }
        } else {
            if (haveSkin) {
                // Odd rows use the same offsets but without the leading xesdp31. With the skin,
                // both bubbles are pulled left instead of pushed right.
                tvBubbleLeftLayout.leftMargin = xesdp26 - xesdp16;
                tvBubbleRightLayout.leftMargin = xesdp26 + xesdp58 - xesdp12;
            } else {
                tvBubbleLeftLayout.leftMargin = xesdp26;
                tvBubbleRightLayout.leftMargin = xesdp26 + xesdp58;
            }
        }

        // Holders are recycled, so both bubbles are reset here. Nulling the tags also makes any
        // runnable still pending from an earlier bind fail its token check.
        holder.tvBubbleLeft.setVisibility(View.GONE);
        holder.tvBubbleRight.setVisibility(View.GONE);
        holder.tvBubbleLeft.setTag(null);
        holder.tvBubbleRight.setTag(null);
        Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity> pair = mPairList.get(position);
        ClassGroupRoomEntity.StuInfoEntity first = pair.first;
        ClassGroupRoomEntity.StuInfoEntity second = pair.second;
        // The left entry wins. If both entries are flagged, only the left bubble is scheduled, and
        // the right entry keeps its flags until a bind where the left one is not showing.
        if (first != null && first.isShowBubble()) {
            holder.tvBubbleLeft.setText(first.getBubbleText());
            setItemTextColor(holder.tvBubbleLeft, first);
        } else if (second != null && second.isShowBubble()) {
            holder.tvBubbleRight.setText(second.getBubbleText());
            setItemTextColor(holder.tvBubbleRight, second);
        }
    }

    /**
     * Picks a random bubble style and schedules the animation by bubble type. The entity's flags
     * are cleared once the bubble starts to show, so a later rebind does not replay the bubble.
     */
    private void setItemTextColor(TextView view, ClassGroupRoomEntity.StuInfoEntity itemEntity) {
        //气泡获取随机色
        int startColor = SpaceFlightSkinHelper.randomBubbleIndex(4, 1);
        // Values 1 to 3 set a matching text color and background. Any other value leaves whatever
        // color and background the recycled view already had.
        switch (startColor) {
            case 1:
                view.setTextColor(Color.parseColor("#0C9A5F"));
                view.setBackgroundResource(R.drawable.personals_cg_stu_bubble_green);
                break;
            case 2:
                view.setTextColor(Color.parseColor("#8C45C9"));
                view.setBackgroundResource(R.drawable.personals_cg_stu_bubble_violet);
                break;
            case 3:
                view.setTextColor(Color.parseColor("#0089C9"));
                view.setBackgroundResource(R.drawable.personals_cg_stu_bubble_blue);
                break;
            default:
                break;
        }
        // A new one-element array is made on each call. Its identity serves as the token, so two
        // schedules for the same entity still carry different tokens.
        view.setTag(new Object[]{itemEntity});
        // Type 1 waits a random delay from randomBubbleIndex(1000, 0) ms and holds for 2000 ms.
        // Type 2 starts at once and holds for 4000 ms. Any other type only clears the flags, so
        // the bubble stays GONE.
        if (itemEntity.getBubbleType() == 1) {
            startContentViewAnim(view, SpaceFlightSkinHelper.randomBubbleIndex(1000, 0), 2000);
        } else if (itemEntity.getBubbleType() == 2) {
            startContentViewAnim(view, 0, 4000);
        } else {
            clearBubble(itemEntity);
        }
    }

    /**
     * Resetting text, show flag and type to -1 is what stops onBindViewHolder from picking this
     * entry again.
     */
    private void clearBubble(ClassGroupRoomEntity.StuInfoEntity itemEntity) {
        itemEntity.setBubbleText("");
        itemEntity.setShowBubble(false);
        itemEntity.setBubbleType(-1);
    }

    private void startContentViewAnim(final View tvContent, int startDelay, final long bufferTime) {
        final Object token = tvContent.getTag();
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The row was rebound, or another schedule replaced the tag, since this runnable
                // was posted, so this show is dropped.
                if (token == null || tvContent.getTag() != token) {
                    return;
                }
                // Clearing the tag first means no other runnable holding this token can pass the
                // check. Clearing the entity means a later rebind will not replay the bubble.
                tvContent.setTag(null);
                clearBubble((ClassGroupRoomEntity.StuInfoEntity) ((Object[]) token)[0]);
                // The view is made visible before the fade-in. The alpha animator starts from 0,
                // so there is no flash at full opacity.
                tvContent.setVisibility(View.VISIBLE);
                //透明度变化
                ObjectAnimator topShowAlpha = ObjectAnimator.ofFloat(tvContent, "alpha", 0.0f, 1f);
                topShowAlpha.setDuration(500);
                //位移动画
                ObjectAnimator topShow = ObjectAnimator.ofFloat(tvContent, "translationY", translationY, 0f);
                topShow.setDuration(500);
                //透明度变化
                ObjectAnimator topHideAlpha = ObjectAnimator.ofFloat(tvContent, "alpha", 1f, 0.0f);
                topHideAlpha.setDuration(500);
                //位移动画
                ObjectAnimator topHide = ObjectAnimator.ofFloat(tvContent, "translationY", 0f, -translationY);
                topHide.setDuration(500);

                // Timeline: 500 ms fade-and-rise in, then a hold of bufferTime, then 500 ms
                // fade-and-rise out. Type 1 therefore runs 500 + 2000 + 500 = 3000 ms after its
                // start delay. The view is left VISIBLE at alpha 0 until the next bind hides it.
                final AnimatorSet animatorSetList = new AnimatorSet();
                AnimatorSet showSet = new AnimatorSet();
                showSet.play(topShowAlpha).with(topShow);
                AnimatorSet hideSet = new AnimatorSet();
                hideSet.play(topHideAlpha).with(topHide).after(bufferTime);
                animatorSetList.playSequentially(showSet, hideSet);
                animatorSetList.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                animatorSetList.start();
            }
        }, startDelay);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mPairList == null ? 0 : mPairList.size();
    }

    /**
     * Caches the row container and both bubble views from the item layout, so each bind skips the
     * findViewById lookups.
     */
    static class RvClassRoomTopViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout tlTopLayout;
        public TextView tvBubbleLeft;
        public TextView tvBubbleRight;

        public RvClassRoomTopViewHolder(@NonNull View itemView) {
            super(itemView);
            tlTopLayout = itemView.findViewById(R.id.rl_cg_room_stu_top);
            tvBubbleLeft = itemView.findViewById(R.id.tv_cg_room_stu_bubble_left);
            tvBubbleRight = itemView.findViewById(R.id.tv_cg_room_stu_bubble_right);
        }
    }
}
