/*
 * Draws the side windows of a class-group room as a RecyclerView list. Each ClassGroupWindowEntity
 * becomes one window image aligned to the left or right edge, with a height picked from its item
 * type. With the default skin, built-in drawables are used and no animation runs. With any other
 * skin, window pictures are read from files in the directory given by SpaceFlightSkinUtils, and
 * types 2 and 4 also play a star Lottie animation on qualifying devices. Skin state is read from
 * SpaceFlightSkinUtils on every bind rather than stored in the adapter.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrirex.lib.frameutils.os.XesDeviceYearClass;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.BlackDeviceUtil;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupWindowEntity;

import java.io.File;
import java.util.List;

public class ClassRoomWindowItemAdapter extends RecyclerView.Adapter<ClassRoomWindowItemAdapter.ClassRoomWindowViewHolder> {

    private Context mContext;
    private List<ClassGroupWindowEntity> windowEntities;
    private String mJumpUrl;
    private String mClassId;

    /**
     * The list is stored as given, and a null list shows no rows.
     */
    public ClassRoomWindowItemAdapter(Context context, List<ClassGroupWindowEntity> windowEntities,
                                      String jumpUrl, String classId) {
        this.mContext = context;
        this.windowEntities = windowEntities;
        this.mJumpUrl = jumpUrl;
        this.mClassId = classId;
    }

    @NonNull
    @Override
    public ClassRoomWindowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext)
                .inflate(R.layout.item_classgroup_window, parent, false);
        return new ClassRoomWindowViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassRoomWindowViewHolder holder, int position) {
        convert(holder, windowEntities.get(position), position);
    }

    @Override
    public int getItemCount() {
        return windowEntities == null ? 0 : windowEntities.size();
    }

    private void convert(ClassRoomWindowViewHolder holder, ClassGroupWindowEntity windowEntity,
                         int position) {
        // 窗口方向  1左侧   其他右侧
        int direction = windowEntity.getDirection();
        // 位置对应的itemType
        int itemType = windowEntity.getItemType();
        // 布局
        int windowHeight;
        // Item types 1 and 3 use the xes_dp_value_307 dimension, 2 and 4 use xes_dp_value_314, and
        // all others use xes_dp_value_214. The width always comes from xes_dp_value_80.
        if (itemType == 1 || itemType == 3) {
            windowHeight = mContext.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_307);
        } else if (itemType == 2 || itemType == 4) {
            windowHeight = mContext.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_314);
        } else {
            windowHeight = mContext.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_214);
        }
        // New LayoutParams are built on every bind, so a reused holder never keeps the alignment
        // rule of its previous window. Direction 1 aligns left and any other value aligns right.
        RelativeLayout.LayoutParams windowParams = new RelativeLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_80), windowHeight);
        windowParams.addRule(direction == 1 ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        holder.ivWindowBg.setLayoutParams(windowParams);
        holder.ivWindowBg.setScaleType(ImageView.ScaleType.FIT_XY);
        // 背景
        String skinPath = SpaceFlightSkinUtils.getmCurrentSkin();
        final String wareId = SpaceFlightSkinUtils.getSpaceFlightWareSkin();
        String imageName = null;
        // Types 1, 2 and 5 use left-window images, and 3, 4 and 6 use right-window images. With a
        // non-default skin, only the file name is chosen here and loading happens below.
        if (itemType == 1) {// 左侧
            // 背景是否是默认背景
            if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(skinPath)) {
                holder.ivWindowBg.setImageResource(R.drawable.personal_icon_left_window_first_one);
            } else {
                imageName = "skin_left_window_one_img.webp";
            }
        } else if (itemType == 2) {// 左侧
            // 背景是否是默认背景
            if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(skinPath)) {
                holder.ivWindowBg.setImageResource(R.drawable.personal_icon_left_window_first_two);
            } else {
                imageName = "skin_left_window_two_img.webp";
            }
        } else if (itemType == 5) {// 左侧
            // 背景是否是默认背景
            if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(skinPath)) {
                holder.ivWindowBg.setImageResource(R.drawable.personal_icon_left_window);
            } else {
                imageName = "skin_left_window_other_img.webp";
            }
        } else if (itemType == 3) {// 右侧
            // 背景是否是默认背景
            if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(skinPath)) {
                holder.ivWindowBg.setImageResource(R.drawable.person_icon_right_window_first_one);
            } else {
                imageName = "skin_right_window_one_img.webp";
            }
        } else if (itemType == 4) {// 右侧
            // 背景是否是默认背景
            if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(skinPath)) {
                holder.ivWindowBg.setImageResource(R.drawable.person_icon_right_window_first_two);
            } else {
                imageName = "skin_right_window_two_img.webp";
            }
        } else if (itemType == 6) {// 右侧
            // 背景是否是默认背景
            if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(skinPath)) {
                holder.ivWindowBg.setImageResource(R.drawable.person_icon_right_window);
            } else {
                imageName = "skin_right_window_other_img.webp";
            }
        }
        if (!SpaceFlightSkinUtils.DEFAULT_SKIN.equals(skinPath)) {
            // The file is looked up in the directory returned by getSpaceFlightWareSkin, and
            // nothing is loaded if it is missing. Glide's disk cache is skipped, so the file
            // itself is decoded on each load rather than a cached copy.
            File file = new File(wareId, imageName);
            if (file.exists()) {
                ImageLoader.with(mContext)
                        .load(file)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(holder.ivWindowBg);
            }
        }
        // 窗口星光动画
        if (!SpaceFlightSkinUtils.DEFAULT_SKIN.equals(skinPath)
                && (itemType == 2 || itemType == 4)) {
            // The stars play only when XesDeviceYearClass reports 2017 or later, or
            // BlackDeviceUtil.isBlackDevice() returns true. Otherwise the view is hidden.
            if (XesDeviceYearClass.getYear(mContext) >= 2017
                    || BlackDeviceUtil.isBlackDevice()) {
                // Type 2 plays unrotated and type 4 is rotated 60 degrees. Rotation is set on each
                // bind because holders are reused between the two types.
                if (itemType == 2) {
                    holder.lottieAnimationView.setRotation(0);
                } else if (itemType == 4) {
                    holder.lottieAnimationView.setRotation(60);
                }
                holder.lottieAnimationView.setVisibility(View.VISIBLE);
                String parLottieDir = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("window_star");
                String windowStarFileName = "WindowStar.json";
                // Plays WindowStar.json from the window_star directory that SpaceFlightSkinUtils
                // resolves, in this row's view.
                SpaceFlightSkinUtils.playLottie(holder.lottieAnimationView, parLottieDir, windowStarFileName);
            } else {
                holder.lottieAnimationView.setVisibility(View.GONE);
            }
        } else {
            // A reused holder may still be running the animation from an earlier type 2 or 4
            // window, so it is cancelled before the view is hidden.
            if (holder.lottieAnimationView.isAnimating()) {
                holder.lottieAnimationView.cancelAnimation();
            }
            holder.lottieAnimationView.setVisibility(View.GONE);
        }

    }

    /**
     * Holds the window background and star animation views of item_classgroup_window, looked up
     * once per created row.
     */
    static class ClassRoomWindowViewHolder extends RecyclerView.ViewHolder {
        // 中间背景
        public ImageView ivWindowBg;
        // 动画
        public LottieAnimationView lottieAnimationView;

        public ClassRoomWindowViewHolder(@NonNull View itemView) {
            super(itemView);
            ivWindowBg = (ImageView) itemView.findViewById(R.id.iv_window_bg);
            lottieAnimationView = (LottieAnimationView) itemView.findViewById(R.id.lav_window_star);
        }
    }
}
