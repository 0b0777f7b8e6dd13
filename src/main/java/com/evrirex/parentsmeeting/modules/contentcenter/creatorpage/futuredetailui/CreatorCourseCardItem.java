/*
 * Binds one CourseListItemEntity into a CourseCard row and wires the row click to open course
 * detail through the router.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.widget.CourseCard;

/**
 * 创作者课程列表的课程卡片：点击打开课程详情，再交给 onClickListener（可为 null）
 */
public class CreatorCourseCardItem implements RItemViewInterface<CourseListItemEntity> {
    private final Context mContext;
    private final View.OnClickListener onClickListener;

    public CreatorCourseCardItem(Context context, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_r_new_list;
    }

    /**
     * Null entries are hidden, so convert never receives a null item.
     */
    @Override
    public boolean isShowView(CourseListItemEntity item, int position) {
        return item != null;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, final CourseListItemEntity item, int position) {
        // The card gets 12 dp side margins and 6 dp top and bottom margins, converted to pixels.
        // The convert view is cast to CourseCard, so the item layout's root must be one or the
        // cast throws ClassCastException.
        int vcard = XesDensityUtils.dp2px(6);
        int hcard = XesDensityUtils.dp2px(12);
        ((CourseCard) holder.getConvertView()).setCardMargin(hcard, vcard, hcard, vcard)
                .setHideCourseTag(true)
                .setCardBackgroundResource(R.drawable.shape_corners_4dp_f5f6fa)
                .setDividerColorRes(R.color.COLOR_1A878E9A)
                .updateViews(item, position);
        // A new listener is set on every bind, so a recycled row always opens the item it now
        // shows. Clicks go through OnUnDoubleClickListener with the app's click delay.
        holder.getConvertView().setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                Bundle bundle = new Bundle();
                // The course id is placed in the bundle as a string under the key vCourseId.
                bundle.putString("vCourseId", item.getCourseId() + "");
                EvriRexRouter.startModule(mContext, "/xesmallCourseDetail/xrsmodule", bundle);
                // The optional extra listener runs after navigation has been started and receives
                // the clicked row view.
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }
}
