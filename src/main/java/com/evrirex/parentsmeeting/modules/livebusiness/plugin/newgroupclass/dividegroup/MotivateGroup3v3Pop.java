/*
 * Shows the +N energy bubble beside an anchor view for callers that only hold a Context. The
 * two-argument showEnergyTip posts to the main thread and then calls the four-argument form. That
 * form replaces any current bubble, places the new one left or right of the anchor and schedules
 * dismissRunnable. closeSpeechTip ends the bubble in either case.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import java.util.Locale;

/**
 * Energy bubble tied to one Context. Only one bubble is shown at a time, and it closes itself
 * after the given duration (2000 ms by default).
 */
public class MotivateGroup3v3Pop {

    private String TAG = "MotivateGroup3v3Pop";
    //语音状态提示(默认展示时长)
    private static final int TIPS_ENERGY_DURATION_DEFAULT = 2000;

    private PopupWindow energyWindow;

    private Handler mainHandler;
    private Context mContext;

    public MotivateGroup3v3Pop(Context context) {
        this.mContext = context;
        mainHandler = LiveMainHandler.createMainHandler();
    }


    /**
     * 显示获取能力值的气泡
     *
     * @param archView
     * @param gravity
     * @param incrEnergy : 获取到的能量值
     */
    public void showEnergyTip(View archView, final int gravity, int incrEnergy){
        // Posting moves the view work to the main thread, so this form can be called from any
        // thread; the four-argument form runs on the caller's thread.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                showEnergyTip(archView, gravity, incrEnergy, TIPS_ENERGY_DURATION_DEFAULT);
            }
        });
    }

    /**
     * @param archView
     * @param gravity
     * @param incrEnergy : 获取到的能量值
     * @return void
     * @description 显示获取能力值的气泡，展示duration时长
     */
    public void showEnergyTip(final View archView, final int gravity, int incrEnergy,
                              int duration) {
        // Removing the old bubble's pending close lets the new one run its full duration.
        if (energyWindow != null) {
            energyWindow.dismiss();
            if( energyWindow.getContentView() != null ){
                mainHandler.removeCallbacks(dismissRunnable);
            }
            mainHandler.removeCallbacks(dismissRunnable);
        }

        final View contentView = View.inflate(mContext, R.layout.pop_group3v3_layout_energy_tips, null);
        View bgView = contentView.findViewById(R.id.group3v3_energy_tips_bg);
        TextView textView = (TextView) contentView.findViewById(R.id.group3v3_speech_toggle_tips);

        energyWindow = new PopupWindow(contentView, XesDensityUtils.dp2px(170), XesDensityUtils.dp2px(60), false);
        energyWindow.setOutsideTouchable(false);
        energyWindow.setFocusable(false);
        energyWindow.setContentView(contentView);
        textView.setText(String.format(Locale.getDefault(),"+%d",incrEnergy));

        int[] location = new int[2];
        // With a null anchor the window is built but never shown; the close is still scheduled and
        // clears the field.
        if (archView != null) {
            archView.getLocationInWindow(location);
            // For example, an anchor top of 200, height 60 and window height 60 give 200 + 30 - 30
            // = 200. Gravities other than the four handled here show nothing.
            int popY = location[1] + archView.getHeight() / 2 - energyWindow.getHeight() / 2;
            if (Gravity.LEFT == gravity || Gravity.START == gravity) {
                energyWindow.showAtLocation(archView.getRootView(), Gravity.NO_GRAVITY,
                        location[0] - energyWindow.getWidth(), popY);
            } else if (Gravity.RIGHT == gravity || Gravity.END == gravity) {
                bgView.setBackground(mContext.getDrawable(R.drawable.bg_energy_left_tips));
                energyWindow.showAtLocation(archView.getRootView(), Gravity.NO_GRAVITY, location[0] + archView.getWidth(), popY);
            }
        }

        // Auto-closes after duration ms.
        mainHandler.postDelayed(dismissRunnable, duration);

    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            closeSpeechTip();
        }
    };

    /**
     * 收起能量tip
     *
     * @return void
     */
    public void closeSpeechTip() {
        // A failing dismiss is sent to the crash report as a LiveException, and the field is
        // cleared anyway so the next show starts fresh.
        if (energyWindow != null) {
            try {
                energyWindow.dismiss();
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(new LiveException(TAG, e));
            }
            energyWindow = null;
        }
    }
}
