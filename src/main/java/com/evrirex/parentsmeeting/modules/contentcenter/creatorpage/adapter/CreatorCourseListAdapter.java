/*
 * Shows a creator's courses as CourseCard rows and opens the course detail module when one is
 * tapped. convert styles each card and binds the entity. It then sets a click handler that routes
 * with the course id, logs the click through the activity's view model when an activity was given,
 * and finally notifies the optional listener.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorLogViewModel;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.widget.CourseCard;

import java.util.List;

public class CreatorCourseListAdapter extends BaseQuickAdapter<CourseListItemEntity, BaseViewHolder> {


    /**
     * Optional; when null, taps only navigate and log.
     */
    private OnItemClickListener onItemClickListener;

    private FragmentActivity mActivity;

    public interface OnItemClickListener {
        void onItemClick(BaseViewHolder holder, int position);
    }

    public CreatorCourseListAdapter(@Nullable List<CourseListItemEntity> data, OnItemClickListener onItemClickListener, FragmentActivity activity) {
        super(R.layout.item_creator_course_new, data);
        this.onItemClickListener = onItemClickListener;
        mActivity = activity;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CourseListItemEntity item) {
        // The row layout's root view must be a CourseCard, or this cast throws.
        CourseCard courseCard = (CourseCard) helper.itemView;

        // Cards get 12dp side margins and 6dp top and bottom margins, converted to pixels for the
        // current screen density.
        int vcard = XesDensityUtils.dp2px(6);
        int hcard = XesDensityUtils.dp2px(12);
        courseCard.setCardMargin(hcard, vcard, hcard, vcard)
                .setHideCourseTag(true)
                .setCardBackgroundResource(R.drawable.shape_corners_4dp_f5f6fa)
                .setDividerColorRes(R.color.COLOR_1A878E9A)
                .updateViews(item, 0);
        // A new OnUnDoubleClickListener built with the app's click delay replaces the previous
        // handler on each convert.
        helper.itemView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                Bundle bundle = new Bundle();
                // The course id is turned into a string, for example 123 becomes "123", and stored
                // under the key vCourseId.
                bundle.putString("vCourseId", item.getCourseId() + "");
                EvriRexRouter.startModule(mContext,
                        "/xesmallCourseDetail/xrsmodule", bundle);

                if (mActivity != null) {
                    CreatorLogViewModel.getInstance(mActivity).click_04_09_003(item.getCourseId() + "");
                }


                if (onItemClickListener != null) {
                    // The adapter position is read at tap time and can be RecyclerView.NO_POSITION
                    // if the row is no longer in the adapter.
                    onItemClickListener.onItemClick(helper, helper.getAdapterPosition());
                }
            }
        });
    }
}
