/*
 * Adapts the voice barrage view to the 1v6 layout. When the room is in class mode it moves the
 * view by rewriting its ConstraintLayout margins as the soft keyboard shows or hides, drops the
 * bottom margin while the text field is touched, and hands accumulated energy to the PK bridge.
 * Each of these overrides first checks the room mode, so outside class mode only the keyboard
 * state is recorded. Ending the barrage just releases the view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

public class VoiceBarrage1v6View extends VoiceBarrageView {

    public VoiceBarrage1v6View(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider iLiveRoomProvider) {
        super(context, baseLivePluginDriver, iLiveRoomProvider);
    }

    @Override
    protected void setKeyboardAttachListener() {
        // The listener stores isShowing in the inherited field before the mode check, so the
        // keyboard state is kept in every mode, while margins change only in class mode.
        mKeyboardAttachListener = KeyboardUtil.attach((Activity) mContext, mKPSwitchFSPanelLinearLayout,
                new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        /** 键盘显示 */
                        VoiceBarrage1v6View.this.isShowing = isShowing;
                        if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
                            // The cast assumes the parent is a ConstraintLayout and throws
                            // ClassCastException otherwise. The top margin is never changed.
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
                            if (isShowing) {
                                layoutParams.rightMargin = 0;
                                layoutParams.bottomMargin = 0;
                                layoutParams.leftMargin = 0;
                            } else {
                                // With the keyboard hidden, the margins fit the view over the
                                // "ppt" anchor inside the "all" anchor. For example, all
                                // (0,0,1920,1080) with ppt (200,0,1720,1000) gives leftMargin 200,
                                // rightMargin 200 and bottomMargin 80.
                                Rect pptRect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
                                Rect rect = mLiveRoomProvider.getAnchorPointViewRect("all");
                                layoutParams.rightMargin = rect.right - pptRect.right;
                                layoutParams.bottomMargin = rect.bottom - pptRect.bottom;
                                layoutParams.leftMargin = pptRect.left - rect.left;
                            }
                            LayoutParamsUtil.setViewLayoutParams(VoiceBarrage1v6View.this, layoutParams);
                        }
                    }
                });
    }

    @Override
    protected void setEditTouchStatus() {
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
            layoutParams.bottomMargin = 0;
            LayoutParamsUtil.setViewLayoutParams(VoiceBarrage1v6View.this, layoutParams);
        }
    }

    @Override
    protected void displayEnergy() {
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider.getDataStorage().getRoomData().getMode())) {
            // Reports the accumulated mEnergy together with 7, then zeroes it so the same energy
            // is not reported twice. Outside class mode nothing is reported and mEnergy is not
            // reset.
            PkBridge.onEnergyAdd(getClass(), 7, mEnergy);
            mEnergy = 0;
        }
    }

    @Override
    public void endVoiceBarrage() {
        releaseView();
    }
}
