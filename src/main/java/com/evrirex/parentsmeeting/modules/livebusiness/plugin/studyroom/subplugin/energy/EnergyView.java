/*
 * Container that shows the energy gain animation over the live video region. Each
 * showEnergyAnimation call detaches the view from any old parent, adds it to the room provider
 * under the key "energy" and starts the Lottie. The end listener set in initViews removes the view
 * from the room again once the animation finishes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.energy;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget.AddEnergyLottieAnimationView;

/**
 * description 轮次随堂能量值获得动画显示的View
 */
public class EnergyView extends BaseLivePluginView {

    private final ILiveRoomProvider mLiveRoomProvider;
    private final BaseLivePluginDriver mDriver;
    private AddEnergyLottieAnimationView addEnergyLottieAnimationView;

    public EnergyView(@NonNull Context context, BaseLivePluginDriver baseLivePluginDriver) {
        super(context);
        mDriver = baseLivePluginDriver;
        // The room provider comes from the driver and is used both to add the view and to remove
        // it.
        mLiveRoomProvider = mDriver.getLiveRoomProvider();
    }

    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_study_room_energy;
    }

    @Override
    public void initViews() {
        super.initViews();
        addEnergyLottieAnimationView = findViewById(R.id.live_business_energy_lottie);
        // When the animation ends the view removes itself from the room, so it is attached only
        // while it is in use.
        addEnergyLottieAnimationView.setAnimationEndListener(() -> {
            mLiveRoomProvider.removeView(EnergyView.this);
        });
    }

    /**
     * description 展示轮次能量动画
     *
     * @param centerText 展示文案
     * @param increment  能量单元
     * @param isFly      是否使用飞行动画
     */
    @UiThread
    public void showEnergyAnimation(String centerText, int increment, boolean isFly) {
        // A call made while a previous animation is still attached first detaches the view,
        // because a view can have only one parent.
        ViewParent parent = this.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            group.removeView(EnergyView.this);
        }
        // Added to the "live_video" region before the animation starts, so the Lottie plays while
        // the view is attached.
        mLiveRoomProvider.addView(mDriver, this, "energy", new LiveViewRegion("live_video"));
        addEnergyLottieAnimationView.showAnimation(centerText, increment, isFly);
    }
}
