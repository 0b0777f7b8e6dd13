/*
 * Plugin view holding one image for the teacher area. Callers change its drawable through
 * setAreaImageResource or reach the ImageView directly through getTeacherArea.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.view;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class TeacherHeadAreaView extends BaseLivePluginView {

    protected ImageView mIvTeacherArea;

    public TeacherHeadAreaView(@NonNull Context context) {
        super(context);
    }


    @Override
    public void initViews() {
        mIvTeacherArea = (ImageView) findViewById(R.id.iv_live_business_play_teacher_area);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_teacher_area_view;
    }

    /**
     * mIvTeacherArea is assigned only in initViews, so this call needs initViews to have run
     * first.
     */
    public void setAreaImageResource(int drawableId){
        mIvTeacherArea.setImageResource(drawableId);
    }

    public ImageView getTeacherArea() {
        return mIvTeacherArea;
    }
}
