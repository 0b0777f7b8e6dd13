/*
 * Shows a countdown tip. Once scheduleDealyForCallBack is called, a runnable on the main looper
 * ticks each second and updates the text until the count runs out, then closes the dialog and
 * calls the listener.
 */
package com.evrirex.common.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 请求高峰时的排队弹框：倒数 delayTime 秒后关掉并回调
 */
public class DelayRequestDialog extends BaseAlertDialog {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mLeftSeconds;
    private TextView tvTip;

    public DelayRequestDialog(Context context, BaseApplication baseApplication, boolean canCancel, int delayTime) {
        super(context, baseApplication.getApplication(), canCancel);
        mLeftSeconds = delayTime;
        // Needs tvTip, which only initDialogLayout assigns, so that method must have run before
        // this line. tvTip has no initializer, so a value set earlier stays.
        showLeftSeconds();
    }

    @Override
    protected View initDialogLayout(int layoutType) {
        View view = mInflater.inflate(R.layout.dialog_delay_request, null);
        tvTip = view.findViewById(R.id.tv_dialog_delay_request_tip);
        return view;
    }

    private void showLeftSeconds() {
        tvTip.setText(mContext.getString(R.string.delay_request_tip, mLeftSeconds));
    }

    /**
     * 倒数结束时关掉弹框并回调
     */
    public void scheduleDealyForCallBack(final DelayCallBackListener listener) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With delayTime 3, the text shows 3, then 2 and 1 at the first two ticks, and the
                // third tick closes and calls back. A delayTime of 0 or less closes at the first
                // tick.
                mLeftSeconds--;
                if (mLeftSeconds > 0) {
                    showLeftSeconds();
                    mHandler.postDelayed(this, 1000);
                } else {
                    cancelDialog();
                    listener.onDelayEndListener();
                }
            }
        }, 1000);
    }

    public interface DelayCallBackListener {
        void onDelayEndListener();
    }
}
