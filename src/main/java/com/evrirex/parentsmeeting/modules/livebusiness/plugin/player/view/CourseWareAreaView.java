/*
 * Courseware-area cover that inflates its own layout, keeps the image view found in it, and lets
 * callers read that view or set a drawable resource on it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class CourseWareAreaView extends BaseLivePluginView {

    protected ImageView mIvCourseWareArea;

    public CourseWareAreaView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        // Subclasses that swap the layout must keep this id in it, or mIvCourseWareArea stays
        // null.
        mIvCourseWareArea = findViewById(R.id.iv_live_business_play_courseware_area);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_course_ware_area_view;
    }


    public ImageView getIvCourseWareArea() {
        return mIvCourseWareArea;
    }

    /**
     * cover is a drawable resource id. This throws if initViews has not run or if the layout lacks
     * the image.
     */
    public void setAreaImageResource(int cover) {
        mIvCourseWareArea.setImageResource(cover);
    }
}
