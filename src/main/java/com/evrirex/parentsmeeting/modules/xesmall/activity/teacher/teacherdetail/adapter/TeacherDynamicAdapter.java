/*
 * Shows a growing list of teacher dynamic entries as RecyclerView rows, each with an avatar, a
 * name, content, a time and up to three pictures. addTeacherList appends entries and refreshes.
 * clear empties the same list without refreshing. Each bind rebuilds the picture row from scratch
 * and wires every picture to open a big-image module with the entry's full picture list and its
 * index. Each bind also reports the bound entry to an optional listener.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.teacher.teacherdetail.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDynamicListEntity;
import com.evrirex.ui.adapter.XesBuryRecyclerViewAdapter;
import com.evrirex.ui.widget.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 老师详情
 */
public class TeacherDynamicAdapter extends XesBuryRecyclerViewAdapter<TeacherDynamicAdapter.TeacherViewHolder> {
    /**
     * Held to build images and load pictures during binding.
     */
    private Context context;
    private final LayoutInflater inflater;
    private List<TeacherDynamicListEntity> teacherList;

    private TeacherDetailDynamicListener mDynamicListener;

    public TeacherDynamicAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Null or empty input returns before any refresh. The backing list is created lazily on the
     * first real data.
     */
    public void addTeacherList(List<TeacherDynamicListEntity> listEntity) {
        if (null == listEntity || listEntity.size() == 0) {
            return;
        }
        if (teacherList == null) {
            teacherList = new ArrayList<>();
        }
        teacherList.addAll(listEntity);
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so rows already on screen stay as they are until the
     * next refresh, for example the one in addTeacherList.
     */
    public void clear() {
        if (teacherList == null) {
            teacherList = new ArrayList<>();
        }
        teacherList.clear();
    }

    @Override
    public TeacherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_teacher_details_dynamic_view, parent, false);
        return new TeacherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TeacherViewHolder holder, int position) {
        // The position is bounded by getItemCount, which reads this same list. A null entry
        // returns early, so a recycled row keeps whatever an earlier entry put into it.
        TeacherDynamicListEntity entity = teacherList.get(position);

        if (entity == null) {
            return;
        }
        ImageLoader.with(context).load(entity.getTeacherAvatar()).error(R.drawable.defult_head_img).placeHolder(R.drawable.defult_head_img).into(holder.srivTeacherIcon);
        String teacherName = entity.getTeacherName();
        // Each text field is hidden when empty and explicitly made visible otherwise. A recycled
        // holder may still carry GONE from an earlier row.
        if (TextUtils.isEmpty(teacherName)) {
            holder.tvTeacherTitle.setVisibility(View.GONE);
        } else {
            holder.tvTeacherTitle.setVisibility(View.VISIBLE);
            holder.tvTeacherTitle.setText(teacherName);
        }
        String content = entity.getContent();
        if (TextUtils.isEmpty(content)) {
            holder.tvTeacherContent.setVisibility(View.GONE);
        } else {
            holder.tvTeacherContent.setVisibility(View.VISIBLE);
            holder.tvTeacherContent.setText(content);
        }
        String time = entity.getTime();
        if (TextUtils.isEmpty(time)) {
            holder.tvTeacherTime.setVisibility(View.GONE);
        } else {
            holder.tvTeacherTime.setVisibility(View.VISIBLE);
            holder.tvTeacherTime.setText(time);
        }
        // Recycled rows still hold the picture views of an earlier entry, so the container is
        // emptied before new ones are added.
        holder.llTeacherImages.removeAllViews();

        ArrayList<String> imageList = entity.getAvatars();
        if (imageList != null && imageList.size() > 0) {
            // A single picture is shown as a fixed 140dp square.
            if (imageList.size() == 1) {
                SelectableRoundedImageView mImageView = createImage(XesDensityUtils.dp2px(140), XesDensityUtils.dp2px(140), imageList.get(0), 0);
                holder.llTeacherImages.addView(mImageView);
                setImageClickListener(mImageView, imageList, 0);
            } else {
                //偏移90dp
                int imgWidth = (XesScreenUtils.getScreenWidth() - XesDensityUtils.dp2px(90)) / 3;
                // With two or more pictures, each square is the width computed above, for example
                // (1080 - 270) / 3 = 270px on a 1080px screen at 3x density. Only the first three
                // are shown, but each click passes the whole list.
                for (int i = 0; i < Math.min(imageList.size(), 3); i++) {
                    SelectableRoundedImageView mImageView = createImage(imgWidth, imgWidth, imageList.get(i), i);
                    // 添加进父布局
                    holder.llTeacherImages.addView(mImageView);
                    setImageClickListener(mImageView, imageList, i);
                }
            }
        }

        // Called on every bind, so scrolling a row back into view reports it again.
        if (null != mDynamicListener) {
            mDynamicListener.onDynamicItemShow(entity, position);
        }
    }


    /**
     * The bundle carries the captured list, the tapped index and a transparent-background flag,
     * and the router opens the big-image list module with it.
     */
    private void setImageClickListener(View view, ArrayList<String> images, int currentPosition) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("imagelist", images);
                bundle.putInt("currentPostion", currentPosition);
                bundle.putInt("backgroundTransparent", 1);
                EvriRexRouter.startModule(view.getContext(), "/personals/bigimagelist", bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Builds a center-cropped picture with 8dp rounded corners at the given pixel size. With three
     * pictures, index 0 gets only a 5dp right margin, and indices 1 and 2 get 5dp on both sides.
     */
    private SelectableRoundedImageView createImage(int with, int height, String url, int position) {
        SelectableRoundedImageView mImageView = new SelectableRoundedImageView(context);
        mImageView.setCornerRadiiDP(8, 8, 8, 8);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(with, height);
        if (position == 0) {
            layoutParams.setMargins(0, 0, XesDensityUtils.dp2px(5), 0);
        } else if (position == 3) {
            layoutParams.setMargins(XesDensityUtils.dp2px(5), 0, 0, 0);
        } else {
            layoutParams.setMargins(XesDensityUtils.dp2px(5), 0, XesDensityUtils.dp2px(5), 0);
        }
        mImageView.setLayoutParams(layoutParams);
        ImageLoader.with(context).load(url).into(mImageView);
        return mImageView;
    }


    @Override
    public int getItemCount() {
        // Returns zero until the first addTeacherList call creates the list.
        return teacherList == null ? 0 : teacherList.size();
    }

    /**
     * Looks up its child views once from the inflated item layout so binds can reuse them.
     */
    class TeacherViewHolder extends RecyclerView.ViewHolder {
        SelectableRoundedImageView srivTeacherIcon;
        TextView tvTeacherTitle;
        TextView tvTeacherContent;
        LinearLayout llTeacherImages;
        TextView tvTeacherTime;

        public TeacherViewHolder(View itemView) {
            super(itemView);

            srivTeacherIcon = itemView.findViewById(R.id.sriv_teacher_dynamic_icon);
            tvTeacherTitle = itemView.findViewById(R.id.tv_teacher_dynamic_title);
            tvTeacherContent = itemView.findViewById(R.id.tv_teacher_dynamic_subtips);
            llTeacherImages = itemView.findViewById(R.id.ll_teacher_dynamic_images);
            tvTeacherTime = itemView.findViewById(R.id.tvteacher_dynamic_time);
        }
    }

    /**
     * Does nothing here. Per-row exposure goes through the listener in onBindViewHolder.
     */
    @Override
    public void itemBuryShow(int position) {
    }

    public void setDynamicListener(TeacherDetailDynamicListener listener) {
        mDynamicListener = listener;
    }

    /**
     * Fired from every bind with the bound entity and its adapter position.
     */
    public interface TeacherDetailDynamicListener {
        public void onDynamicItemShow(TeacherDynamicListEntity entity, int poisition);
    }
}
