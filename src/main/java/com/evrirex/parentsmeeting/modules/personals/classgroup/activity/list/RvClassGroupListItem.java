/*
 * Fills one grid cell for a class group: class and teacher text, the teacher avatar with a default
 * placeholder, an enter-room button that records a click and opens the group's jump URL, and a
 * live badge. Binding a live group marks its live entity as shown, and the list screen's polling
 * task reads that flag to skip a second redraw. isShowView accepts every item, so each cell uses
 * this layout.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.activity.list;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupListEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class RvClassGroupListItem implements RItemViewInterface<ClassGroupListEntity.ClassGroupEntity> {
    /**
     * These fields are set by initView and read by convert, so convert uses whatever views
     * initView stored last.
     */
    private TextView tvClassName;
    private TextView tvClassDesc;

    private TextView tvTeacherName;
    private TextView tvTeacherDesc;
    private ImageView ivTeacherHead;
    private TextView tvEnterRoom;
    private ImageView ivCgLiveOn;

    @Override
    public int getItemLayoutId() {
        return R.layout.item_classgroup_list;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        tvClassName = holder.getView(R.id.tv_cg_class_name);
        tvClassDesc = holder.getView(R.id.tv_cg_class_desc);
        tvTeacherName = holder.getView(R.id.tv_cg_teacher_name);
        tvTeacherDesc = holder.getView(R.id.tv_cg_teacher_desc);
        ivTeacherHead = holder.getView(R.id.iv_cg_teacher_head);
        tvEnterRoom = holder.getView(R.id.tv_cg_enter_room);
        ivCgLiveOn = holder.getView(R.id.iv_cg_live_on);
    }

    @Override
    public void convert(final ViewHolder holder, final ClassGroupListEntity.ClassGroupEntity classGroupEntity, int position) {
        tvClassName.setText(classGroupEntity.getClassName());
        tvClassDesc.setText(classGroupEntity.getClassDesc());
        tvTeacherDesc.setText(classGroupEntity.getTeacherInfo());
        tvTeacherName.setText(classGroupEntity.getTeacherName());
        // The cell's context is cast to Activity in the click handler below.
        final Context context = holder.getConvertView().getContext();
        ImageLoader.with(context).load(classGroupEntity.getTeacherAvatar())
                .placeHolder(R.drawable.ic_personal_cg_teacher_default)
                .into(ivTeacherHead);
        // The listener is replaced on each bind, so a recycled cell opens the URL of the group it
        // currently shows.
        tvEnterRoom.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                BuryUtil.click(R.string.click_05_124_001);
                StartPath.start((Activity) context, classGroupEntity.getJumpUrl());
            }
        });
        // Both branches set the visibility, because a recycled cell may still carry the badge
        // state of an earlier group.
        if (classGroupEntity.isLiveOn()) {
            classGroupEntity.getLiveEntity().setLiveShowed();
            ivCgLiveOn.setVisibility(View.VISIBLE);
            ImageLoader.with(context)
                    .load(R.drawable.ic_personal_cg_live_g)
                    .into(ivCgLiveOn);
        } else {
            ivCgLiveOn.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowView(ClassGroupListEntity.ClassGroupEntity item, int position) {
        return true;
    }
}
