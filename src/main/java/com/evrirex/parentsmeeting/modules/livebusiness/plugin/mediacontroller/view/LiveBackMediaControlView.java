/*
 * Generic playback control bar that supplies its layouts and, on request, an extra right-hand
 * column with screenshot and mark buttons. addControllerRightView binds that column only when
 * LiveBussUtil.isPrimary reports false, hiding ivCatScreen in its place, and the column's clicks
 * go to mClickListener. setMarkUnknowVisible has no effect until that call has found the mark
 * container.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

/**
 * 直播回放控制条-通用
 */
public class LiveBackMediaControlView extends BaseLiveBackMediaControlView{
    private FrameLayout flMarkUnknowRight;
    private FrameLayout flScreenShotRight;

    public LiveBackMediaControlView(@NonNull Context context, BaseLivePluginDriver baseLivePluginDriver, DataStorage dataStorage) {
        super(context, baseLivePluginDriver, dataStorage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_liveback_media_controller_live;
    }

    @Override
    public int getVideoChangePopWindowLayoutId() {
        return R.layout.live_business_ps_zhujianghuifang_popwindow_layout;
    }

    @Override
    public int getSpeedPopWindowLayoutId() {
        return R.layout.live_business_ps_playspeed_popwindow_layout;
    }

    public void addControllerRightView(){
        // Rooms where isPrimary is true keep the default layout without the right column.
        if (!LiveBussUtil.isPrimary(mDataStorage)) {
            rightRoot = findViewById(R.id.live_business_mediactr_right_rl);
            if (rightRoot != null) {
                rightRoot.setVisibility(View.VISIBLE);
                if (ivCatScreen != null) {
                    // The screenshot action moves to the right column, so ivCatScreen is hidden to
                    // avoid two screenshot buttons.
                    ivCatScreen.setVisibility(View.GONE);
                }

                flScreenShotRight = (FrameLayout) rightRoot.findViewById(R.id.live_business_right_fl_screen_shot_container);
                flMarkUnknowRight = (FrameLayout) rightRoot.findViewById(R.id.live_business_right_fl_unknow_container);
                // Listeners are attached only after both containers are looked up; a container
                // that is missing from the layout is skipped.
                setControllerRightListener();
            }
        }
    }
    private void setControllerRightListener(){
        if(flScreenShotRight != null){
            flScreenShotRight.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if(mClickListener != null){
                        mClickListener.screenShotOnClick(flScreenShotRight, mContext);
                    }
                }
            });
        }

        if(flMarkUnknowRight != null){
            flMarkUnknowRight.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.markUnknowOnClick();
                    }
                }
            });
        }
    }

    /**
     * Does nothing until addControllerRightView has bound the mark container, for example in
     * primary rooms.
     */
    public void setMarkUnknowVisible(boolean isShow){
        if(flMarkUnknowRight != null){
            flMarkUnknowRight.setVisibility(isShow? VISIBLE : GONE);
        }
    }
}
