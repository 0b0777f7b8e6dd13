/*
 * Claims course entries with style type "2" or "6" and hands all rendering to the row's root view.
 * The layout item_course_card_one_img_b must have a CourseSyncCard as its root, since both
 * initView and convert cast the holder's convert view to it and would throw ClassCastException
 * otherwise.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.http.CourseFilterBll;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.widget.CourseSyncCard;

public class CourseOneImgBFilterItem implements RItemViewInterface<CourseListItemEntity> {
    Context context;
    CourseFilterBll courseBll;

    public CourseOneImgBFilterItem(Context context, CourseFilterBll courseBll) {
        this.context = context;
        this.courseBll = courseBll;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_card_one_img_b;
    }

    @Override
    public boolean isShowView(CourseListItemEntity item, int position) {
        // TextUtils.equals is null-safe, so a null style type matches neither value.
        return item != null && (TextUtils.equals(item.getStyleType(), "2") || TextUtils.equals(item.getStyleType(), "6"));
    }

    @Override
    public void initView(final ViewHolder holder, int position) {
        CourseSyncCard courseSyncCard = (CourseSyncCard) holder.getConvertView();
        XesDensityUtils.dp2px(8.0F);
    }

    @Override
    public void convert(ViewHolder holder, CourseListItemEntity itemView, int position) {
        CourseSyncCard courseSyncCard = (CourseSyncCard) holder.getConvertView();
        // The card reads whatever it shows straight from the entity and its position.
        courseSyncCard.updateViews(itemView, position);
    }
}
