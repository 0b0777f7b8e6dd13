/*
 * A tip overlay offering to skip a rest period. showTip and hideTip post messages to a main-looper
 * handler, which toggles the overlay's visibility, so either can be called off the main thread.
 * showTip also stores a countdown value that a tap on the inner layout hands to the registered
 * callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * Description: 跳过休息提示
 *
 */

public class SkipRestTipView extends BaseLivePluginView {

    private static final int SHOW_TIP = 111;
    private static final int HIDE_TIP = 112;
    private CallBack mCallBack;

    /**
     * Bound to the main looper, so view changes always run on the UI thread whatever thread sent
     * the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case SHOW_TIP:
                    // The visibility checks avoid setting a state the overlay already has.
                    if (flRestBg != null && flRestBg.getVisibility() != View.VISIBLE) {
                        flRestBg.setVisibility(View.VISIBLE);
                    }
                    break;
                case HIDE_TIP:
                    if (flRestBg != null && flRestBg.getVisibility() == View.VISIBLE) {
                        flRestBg.setVisibility(View.GONE);
                    }
                    break;
            }
            // Returning false, per the Handler.Callback contract, lets the handler's own
            // handleMessage run too.
            return false;
        }
    });

    private FrameLayout flRestBg;

    private LinearLayout llRestBg;

    private long mEndTime;


    public SkipRestTipView(@NonNull Context context) {
        super(context);
    }

    public SkipRestTipView(@NonNull Context context, int preLoadSize) {
        super(context, preLoadSize);
    }

    public SkipRestTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_skip_rest_tip;
    }

    @Override
    public void initViews() {
        super.initViews();
        flRestBg = findViewById(R.id.fl_live_business_skip_rest_tip);
        llRestBg = findViewById(R.id.ll_live_business_skip_rest);

        llRestBg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mCallBack != null) {
                    // Passes the value from the latest showTip, or 0 if showTip has not been
                    // called.
                    mCallBack.clickSkipRest(mEndTime);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void showTip(long countDownTime) {
        // Stored before posting, so a tap after this call reports the new value even if the SHOW
        // message has not yet run.
        mEndTime = countDownTime;
        if (mHandler != null) {
            // Dropping both pending messages means the latest showTip wins over any queued hide or
            // earlier show.
            mHandler.removeMessages(HIDE_TIP);
            mHandler.removeMessages(SHOW_TIP);
            mHandler.sendEmptyMessage(SHOW_TIP);
        }
    }

    public void hideTip() {
        if (mHandler != null) {
            // Only earlier hides are dropped, so a queued SHOW still runs first and this HIDE then
            // follows it.
            mHandler.removeMessages(HIDE_TIP);
            mHandler.sendEmptyMessage(HIDE_TIP);
        }
    }


    public void onDestroy() {
        // A null token clears every pending SHOW and HIDE, so no visibility change runs after
        // destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public interface CallBack {
        void clickSkipRest(long countDownTime);
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

}
