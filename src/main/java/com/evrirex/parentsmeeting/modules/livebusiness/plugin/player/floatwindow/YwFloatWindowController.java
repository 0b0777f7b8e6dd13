/*
 * Shows a bottom-right floating window with the plan name and a sound-wave animation, and reopens
 * the host activity when it is tapped. A broadcast receiver listens for the single-activity
 * manager's result action. It shows the window when the "isForeground" extra is true and dismisses
 * it otherwise, so the window follows the app's foreground state. The receiver and builder are set
 * up in the constructor. hideFloatWindow unregisters the receiver, and showFloatWindow registers
 * it again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.floatwindow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.FloatingWindow;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback.FloatingCallBackAdapter;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback.LayoutCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.tool.SoundWavesTool;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.view.SoundWavesView;

/**
 * 带声波动画的浮窗控制器，随应用前后台切换显示或隐藏
 */
public class YwFloatWindowController extends AbsFloatWindowController{
    private final Context mContext;
    private String planName;
    private ProcessStateReceiver processStateReceiver;
    private FloatingWindow.Builder fwBuilder;
    /**
     * Set when the layout callback inflates the window, and null until then, which is why the show
     * and dismiss callbacks check it.
     */
    private SoundWavesView swv;

    public YwFloatWindowController(Context context,String planName) {
        this.mContext = context;
        this.planName=planName;
        initProcessStateReceiver();
        initFloatingWindow();
    }

    private void initProcessStateReceiver() {
        // The null check prevents a double registration, since showFloatWindow calls this again
        // after the constructor already registered.
        if (processStateReceiver == null) {
            processStateReceiver = new ProcessStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.evrirex.common.singleactivity.SingleActivityManager.ACTION_RESULT");
            mContext.registerReceiver(processStateReceiver, filter);
        }
    }

    private void initFloatingWindow() {
        if (fwBuilder != null) {
            //避免重复创建
            return;
        }
        // Only configures the window; nothing is displayed until show() runs in
        // showFloatingWindow.
        fwBuilder = FloatingWindow.with(mContext)
                .setLayout(R.layout.sound_waves_floating_window, new LayoutCallBack() {
                    @Override
                    public void layout(View view) {
                        handleFloatingView(view);
                    }
                })
                .setFloatingCallBack(new FloatingCallBackAdapter() {
                    @Override
                    public void show() {
                        super.show();
                        // The wave animation starts on each show, and its pending messages are
                        // cleared on dismiss.
                        if (swv != null) {
                            swv.playAnim();
                        }
                    }

                    @Override
                    public void dismiss() {
                        super.dismiss();
                        if (swv != null) {
                            swv.removeMessages();
                        }
                    }
                })
                .setGravity(Gravity.END | Gravity.BOTTOM)// 右下角
                .setOffsetY(-500);//初始上下移动
    }

    private void handleFloatingView(View view) {
        // A tap brings the activity back first and then closes the window; the Sensors call
        // records the click for analytics.
        view.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //关闭浮窗，打开activity
                startCurrActivity();
                dismissFloatingWindow();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        swv = view.findViewById(R.id.swv);
        TextView tvContent = view.findViewById(R.id.tvContent);
        // The plan name is shortened by subStringWithDot with a limit of 4.
        tvContent.setText(SoundWavesTool.subStringWithDot(planName, 4));
    }

    private void startCurrActivity() {
        // Only an Activity context can be reopened, via an intent to its own class; any other
        // context makes the tap only dismiss the window.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            Intent intent = new Intent(mContext, activity.getClass());
            mContext.startActivity(intent);
        }
    }

    /**
     * 显示悬浮窗
     */
    public void showFloatingWindow() {
        if (fwBuilder != null) {
            fwBuilder.show();
        }
    }

    /**
     * 取消悬浮窗
     */
    public void dismissFloatingWindow() {
        // Dismissal goes through the static FloatingWindow call rather than through fwBuilder.
        FloatingWindow.dismiss();
    }

    @Override
    public void showFloatWindow(FloatPermissionManager.OnBusinessConfirmResult result) {
        super.showFloatWindow(result);
        // Re-registers the receiver in case an earlier hideFloatWindow removed it.
        initProcessStateReceiver();
        showFloatingWindow();
    }

    @Override
    public void hideFloatWindow() {
        super.hideFloatWindow();
        destroyReceiver();
        dismissFloatingWindow();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    private void destroyReceiver() {
        // Nulling the field after unregistering makes repeated calls no-ops and lets
        // initProcessStateReceiver register again.
        if (processStateReceiver != null) {
            mContext.unregisterReceiver(processStateReceiver);
            processStateReceiver = null;
        }
    }

    public class ProcessStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing extra counts as background, so the window is dismissed.
                if (intent.getBooleanExtra("isForeground", false)) {
                    showFloatingWindow();
                } else {
                    dismissFloatingWindow();
                }
            }
        }
    }
}
