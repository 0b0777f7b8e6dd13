/*
 * A small non-focusable popup that shows a hint text and forwards taps on its content to a
 * caller-set click listener. Its closing can be locked: while enableDismiss(false) is in effect,
 * dismiss() does nothing and only forceDismiss() closes it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class AudioStatePopupWindow extends PopupWindow{
    private Context mContext;

    private View view;
    private TextView tvPermissionHint;
    private View.OnClickListener listener;

    /**
     * Defaults to true, so the popup closes normally until enableDismiss(false) is called.
     */
    boolean dismissWithTouch = true;


    public AudioStatePopupWindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mContext=context;
        setContentView(initView());

        // Not focusable, so focus and keys stay with the window underneath, while outside touches
        // are still accepted.
        setFocusable(false);
        setOutsideTouchable(true);
    }

    private View initView() {
        view=View.inflate(mContext,R.layout.pop_3v3_audio_state,null);

        tvPermissionHint=view.findViewById(R.id.tv_livebusiness_permission_hint);
        view.setOnClickListener(mListener);
        return view;
    }


    public void initData(String tips){

        tvPermissionHint.setText(tips);

        // Measures with an unspecified size (spec 0) so the measured width and height reflect the
        // new text before the popup is shown.
        view.measure(0,0);
    }

    public void setOnClickListener(View.OnClickListener listener){
        this.listener=listener;
    }

    public void enableDismiss(boolean dismiss)
    {
        dismissWithTouch = dismiss;
    }
    @Override
    public void dismiss() {
        // Closes the framework starts, such as on outside touches, also come through here, so they
        // are blocked while dismissWithTouch is false.
        if (dismissWithTouch) {
            super.dismiss();
        }
    }

    public void forceDismiss()
    {
        super.dismiss();
    }

    /**
     * Field initializers run before the constructor body, so initView already attaches this
     * non-null listener; the caller's listener is read at click time, so setting it later still
     * works.
     */
    private View.OnClickListener mListener =  new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(v);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }
}
