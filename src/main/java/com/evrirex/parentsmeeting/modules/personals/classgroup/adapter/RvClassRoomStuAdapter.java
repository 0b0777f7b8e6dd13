/*
 * Lays out a classroom as rows of desks, each row seating a pair of students whose avatars and
 * shortened names are drawn on either side. The row layout depends on global skin state read from
 * SpaceFlightSkinUtils: with a non-default skin and the SD activity type, every row uses the
 * alternating desk layout; otherwise every row uses the standard two-desk layout. Both holder
 * types share onBindData, which fills the two seats, hides empty ones and wires taps to the
 * registered OnPaiStuListener. That listener is also given each head through onFly on every bind,
 * so it sees a row again whenever the row is rebound.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.parentsmeeting.modules.personals.utils.PersonalsUtil;
import com.evrirex.ui.widget.AvatarImageView;

import java.io.File;
import java.util.List;

public class RvClassRoomStuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each element is one row: first is the left seat and second is the right, and either side may
     * be null for an empty seat. The field stays null until setDatas runs.
     */
    private List<Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity>> mPairList;
    private Context context;
    private OnPaiStuListener onPaiStuListener;
    /**
     * View types returned by getItemViewType, one for the standard desk layout and one for the
     * alternating SD skin layout.
     */
    private final int ITEM_TYPE_Default = 0;
    private final int ITEM_TYPE_ScientificDeparture = 1;
    private String classId = "";

    public RvClassRoomStuAdapter(Context context, String classId) {
        this.context = context;
        this.classId = classId;
    }

    public void setDatas(List<Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity>> pairList) {
        mPairList = pairList;
        // Replaces the list reference and rebinds every row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        String currentSkin = SpaceFlightSkinUtils.getmCurrentSkin();
        String activityType = SpaceFlightSkinUtils.getmActivityType();
        if (!SpaceFlightSkinUtils.DEFAULT_SKIN.equals(currentSkin) && SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(activityType)) {
            return ITEM_TYPE_ScientificDeparture;
        } else {
            return ITEM_TYPE_Default;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        if (ITEM_TYPE_ScientificDeparture == viewType) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_classgroup_room_stu, group, false);
            return new RvScientificDepartureViewHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_classgroup_room_stu2, group, false);
            return new RvClassRoomViewHolder(inflate);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity> infoEntityList = mPairList.get(position);
        if (infoEntityList == null) {
            return;
        }
        if (viewHolder instanceof RvClassRoomViewHolder) {
            RvClassRoomViewHolder holder = (RvClassRoomViewHolder) viewHolder;
            String currentSkin = SpaceFlightSkinUtils.getmCurrentSkin();
            // The default skin uses bundled desk drawables. Any other skin loads both desk images
            // as files from the skin folder and skips Glide's disk cache for them.
            if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(currentSkin)) {
                holder.ivCgDeskLeft.setImageResource(R.drawable.personals_icon_cg_desk_left);
                holder.ivCgDeskRight.setImageResource(R.drawable.personals_icon_cg_desk_right);
            } else {
                String wareSkinDirPath = SpaceFlightSkinUtils.getSpaceFlightWareSkin();
                File fileName = new File(wareSkinDirPath, "skin_room_left_desk_img.webp");
                ImageLoader.with(context).load(fileName).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.ivCgDeskLeft);
                File fileName2 = new File(wareSkinDirPath, "skin_room_right_desk_img.webp");
                ImageLoader.with(context).load(fileName2).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.ivCgDeskRight);
            }
            onBindData(infoEntityList, position, holder.ivStuHead, holder.ivStuHead2, holder.tvStuName, holder.tvStuName2);
        } else if (viewHolder instanceof RvScientificDepartureViewHolder) {
            RvScientificDepartureViewHolder holder = (RvScientificDepartureViewHolder) viewHolder;
            String wareSkinDirPath = SpaceFlightSkinUtils.getSpaceFlightWareSkin();
            // Rows alternate desk art: even positions use the left-desk image and odd ones the
            // right-desk image, so position 4 gets the left desk and position 3 the right.
            if (position % 2 == 0) {
                File fileName = new File(wareSkinDirPath, "skin_room_left_desk_img.webp");
                ImageLoader.with(context).load(fileName).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.llStuBg);

            } else {
                File fileName2 = new File(wareSkinDirPath, "skin_room_right_desk_img.webp");
                ImageLoader.with(context).load(fileName2).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.llStuBg);
            }
            // The cast assumes the left seat sits in a LinearLayout parent. Its left margin
            // follows the same parity: 35dp on even rows and 9dp on odd rows.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.llLeftStu.getLayoutParams();
            if (params != null) {
                if (position % 2 == 0) {
                    params.leftMargin = XesDensityUtils.dp2px(35);
                } else {
                    params.leftMargin = XesDensityUtils.dp2px(9);
                }
                holder.llLeftStu.setLayoutParams(params);
            }
            onBindData(infoEntityList, position, holder.ivStuHead, holder.ivStuHead2, holder.tvStuName, holder.tvStuName2);
        }
    }

    /**
     * Fills the two seats of one row for either holder type. position is captured by the click
     * listeners and passed to the onFly calls below.
     */
    public void onBindData(Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity> infoEntityList, int position, AvatarImageView ivStuHead, AvatarImageView ivStuHead2, TextView tvStuName, TextView tvStuName2) {
        ClassGroupRoomEntity.StuInfoEntity stuInfoEntity1 = infoEntityList.first;
        ClassGroupRoomEntity.StuInfoEntity stuInfoEntity2 = infoEntityList.second;

        if (stuInfoEntity1 != null) {
            // Loads the avatar with a default placeholder. If the load fails, the head shows text
            // that PersonalsUtil.getHeadName derives from the name, on a fixed colour.
            ImageLoader.with(context).load(stuInfoEntity1.getAvatar())
                    .placeHolder(R.drawable.ic_personal_cg_stu_default)
                    .into(ivStuHead, new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            ivStuHead.setImageDrawable(drawable);
                        }

                        @Override
                        public void onFail() {
                            ivStuHead.setTextAndColor(PersonalsUtil.getHeadName(stuInfoEntity1.getName()), ContextCompat.getColor(context, R.color.COLOR_99B1EC));
                        }
                    });
            // A null or empty name hides the label but keeps its space; any other name is
            // shortened by subName.
            if (TextUtils.isEmpty(stuInfoEntity1.getName())) {
                tvStuName.setVisibility(View.INVISIBLE);
            } else {
                tvStuName.setText(subName(stuInfoEntity1.getName()));
                tvStuName.setVisibility(View.VISIBLE);
            }
            ivStuHead.setVisibility(View.VISIBLE);
            // The current student's avatar gets a distinct border colour and the others get the
            // plain one, which also resets a recycled view.
            if (stuInfoEntity1.isMe()) {
                ivStuHead.setBoarderColor(ContextCompat.getColor(context, R.color.COLOR_FFA61C));
            } else {
                ivStuHead.setBoarderColor(ContextCompat.getColor(context, R.color.COLOR_FFFFFF));
            }
        } else {
            // INVISIBLE keeps the empty seat's space, so the other seat stays in place.
            ivStuHead.setVisibility(View.INVISIBLE);
            tvStuName.setVisibility(View.INVISIBLE);
        }

        // Mirrors the left-seat steps for the right seat.
        if (stuInfoEntity2 != null) {
            ImageLoader.with(context).load(stuInfoEntity2.getAvatar())
                    .placeHolder(R.drawable.ic_personal_cg_stu_default)
                    .into(ivStuHead2, new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            ivStuHead2.setImageDrawable(drawable);
                        }

                        @Override
                        public void onFail() {
                            ivStuHead2.setTextAndColor(PersonalsUtil.getHeadName(stuInfoEntity2.getName()), ContextCompat.getColor(context, R.color.COLOR_99B1EC));
                        }
                    });
            if (TextUtils.isEmpty(stuInfoEntity2.getName())) {
                tvStuName2.setVisibility(View.INVISIBLE);
            } else {
                tvStuName2.setText(subName(stuInfoEntity2.getName()));
                tvStuName2.setVisibility(View.VISIBLE);
            }
            if (stuInfoEntity2.isMe()) {
                ivStuHead2.setBoarderColor(ContextCompat.getColor(context, R.color.COLOR_FFA61C));
            } else {
                ivStuHead2.setBoarderColor(ContextCompat.getColor(context, R.color.COLOR_FFFFFF));
            }
            ivStuHead2.setVisibility(View.VISIBLE);
        } else {
            ivStuHead2.setVisibility(View.INVISIBLE);
            tvStuName2.setVisibility(View.INVISIBLE);
        }

        // Listeners are replaced on every bind so that they carry this row's position and
        // entities; headPosition 0 is the left seat and 1 the right. The entity is passed as is,
        // which is null for an empty seat.
        ivStuHead.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (onPaiStuListener != null) {
                    onPaiStuListener.onPai(v, 0, position, stuInfoEntity1);
                }
            }
        });
        ivStuHead2.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (onPaiStuListener != null) {
                    onPaiStuListener.onPai(v, 1, position, stuInfoEntity2);
                }
            }
        });
        // onFly fires for both heads on every bind, with isMe false for an empty seat, so the
        // listener sees each row again whenever it is rebound or scrolled back into view.
        if (onPaiStuListener != null) {
            onPaiStuListener.onFly(ivStuHead, 0, position, stuInfoEntity1 != null ? stuInfoEntity1.isMe() : false);
            onPaiStuListener.onFly(ivStuHead2, 1, position, stuInfoEntity2 != null ? stuInfoEntity2.isMe() : false);
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setDatas supplies a list.
        return mPairList == null ? 0 : mPairList.size();
    }

    /**
     * Standard layout, with two desk images beside the two seats.
     */
    static class RvClassRoomViewHolder extends RecyclerView.ViewHolder {

        public TextView tvStuName;
        public TextView tvStuName2;
        public ImageView ivCgDeskLeft;
        public ImageView ivCgDeskRight;
        public AvatarImageView ivStuHead;
        public AvatarImageView ivStuHead2;

        public RvClassRoomViewHolder(@NonNull View itemView) {
            super(itemView);
            tvStuName = itemView.findViewById(R.id.tv_cg_room_stu_name);
            tvStuName2 = itemView.findViewById(R.id.tv_cg_room_stu_name2);
            ivCgDeskLeft = itemView.findViewById(R.id.iv_cg_desk_left);
            ivCgDeskRight = itemView.findViewById(R.id.iv_cg_desk_right);
            ivStuHead = itemView.findViewById(R.id.iv_cg_room_stu_head);
            ivStuHead2 = itemView.findViewById(R.id.iv_cg_room_stu_head2);
        }
    }

    /**
     * Alternating layout, with one desk background image and a left-seat container whose margin is
     * set per row.
     */
    static class RvScientificDepartureViewHolder extends RecyclerView.ViewHolder {

        public TextView tvStuName;
        public TextView tvStuName2;
        public AvatarImageView ivStuHead;
        public AvatarImageView ivStuHead2;
        public ImageView llStuBg;
        public LinearLayout llLeftStu;

        public RvScientificDepartureViewHolder(@NonNull View itemView) {
            super(itemView);
            tvStuName = itemView.findViewById(R.id.tv_cg_room_stu_name);
            tvStuName2 = itemView.findViewById(R.id.tv_cg_room_stu_name2);
            ivStuHead = itemView.findViewById(R.id.iv_cg_room_stu_head);
            ivStuHead2 = itemView.findViewById(R.id.iv_cg_room_stu_head2);
            llStuBg = itemView.findViewById(R.id.ll_cg_room_stu_bg);
            llLeftStu = itemView.findViewById(R.id.ll_cg_room_left_stu);
        }
    }

    public interface OnPaiStuListener {
        /**
         * onPai reports a tap on a head, and onFly reports each head as it is bound. headPosition
         * is 0 for the left seat and 1 for the right, and viewPosition is the row index.
         */
        void onPai(View view, int headPosition, int viewPosition, ClassGroupRoomEntity.StuInfoEntity stuInfoEntity);

        void onFly(View view, int headPosition, int viewPosition, boolean isMe);
    }

    public void setOnPaiStuListener(OnPaiStuListener onPaiStuListener) {
        // Click listeners read this field at tap time, so a new listener receives taps on rows
        // that are already bound. onFly reads it only during a bind.
        this.onPaiStuListener = onPaiStuListener;
    }

    /**
     * Keeps names of up to three characters whole and cuts longer ones to the first three plus an
     * ellipsis, so "Alexander" becomes "Ale...". A null or empty name gives an empty string.
     */
    public String subName(String name) {
        String shortName = "";
        if (TextUtils.isEmpty(name)) {
            return shortName;
        }
        if (name.length() <= 3) {
            shortName = name;
        } else {
            shortName = name.substring(0, 3) + "...";
        }
        return shortName;
    }
}
