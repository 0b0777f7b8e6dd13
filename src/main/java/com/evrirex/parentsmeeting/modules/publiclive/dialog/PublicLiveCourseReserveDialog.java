/*
 * Shows the result of reserving a single live course in one of three styles: success, general
 * failure or network error. setPublicCourseReserveDialogStyle picks the icon and decides which of
 * the four hint rows are shown and what they say. It must run after initDialogLayout has assigned
 * those views. Tapping anywhere on the root layout cancels the dialog and then calls the optional
 * listener. showPublicReserveDialog shows the dialog and schedules a cancel 3000 ms later.
 */
package com.evrirex.parentsmeeting.modules.publiclive.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.parentsmeeting.publiclive.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 单节课预约结果弹框
 */
public class PublicLiveCourseReserveDialog extends BaseAlertDialog {

    /**
     * These style codes are passed to setPublicCourseReserveDialogStyle, and any other value
     * leaves every view unchanged.
     */
    public static final int RESERVE_SUCCESS = 0;
    public static final int RESERVE_FAILED = 1;
    public static final int RESERVE_NET_ERROR = 2;

    private LinearLayout llReserveDialog;
    private TextView tvHint1;
    private TextView tvHint2;
    private TextView tvHint3;
    private TextView tvHint4;
    private ImageView ivReserveIcon;
    /**
     * This listener is optional, and when it is null a tap only closes the dialog.
     */
    private View.OnClickListener mClickListener;

    public PublicLiveCourseReserveDialog(Context context,
							  BaseApplication order,
							  boolean isHorizontal) {
        super(context, order.getApplication(), isHorizontal);
    }

    @Override
    public void showDialog() {
        // Only delegates to the base class and adds no behavior.
        super.showDialog();
    }

    @Override
    protected View initDialogLayout(int screenPos) {
        View contentView = mInflater.inflate(R.layout.dialog_public_livecourse_reserve, null);
        llReserveDialog = (LinearLayout) contentView.findViewById(R.id.ll_dialog_public_livecourse_reserve);
        tvHint1 = (TextView) contentView.findViewById(R.id.tv_dialog_public_livecourse_reserve_hint1);
        tvHint2 = (TextView) contentView.findViewById(R.id.tv_dialog_public_livecourse_reserve_hint2);
        tvHint3 = (TextView) contentView.findViewById(R.id.tv_dialog_public_livecourse_reserve_hint3);
        tvHint4 = (TextView) contentView.findViewById(R.id.tv_dialog_public_livecourse_reserve_hint4);
        ivReserveIcon = (ImageView) contentView.findViewById(R.id.iv_dialog_public_livecourse_reserve);
        // The whole root layout acts as one button: it cancels the dialog first, then runs the
        // caller's listener, then records the click for analytics.
        llReserveDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                 mAlertDialog.cancel();
                if (mClickListener != null) {
                    mClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return contentView;
    }

    /**
     * Stores the listener that runs after a layout tap has cancelled the dialog. A later call
     * replaces the earlier one, and returning this allows chaining.
     */
    public PublicLiveCourseReserveDialog setRedPacketConfirmListener(View.OnClickListener alertListener) {
        mClickListener = alertListener;
        return this;
    }

    /**
     * Only the RESERVE_FAILED style uses message, which goes into hint2. Every branch sets the
     * visibility of all four hints, so the dialog can be restyled without stale rows showing.
     */
    public void setPublicCourseReserveDialogStyle(int style,String message){
        if(style == RESERVE_SUCCESS){
            ivReserveIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_mokey_success));
            tvHint1.setVisibility(View.VISIBLE);
            tvHint2.setVisibility(View.GONE);
            tvHint3.setVisibility(View.GONE);
            tvHint4.setVisibility(View.VISIBLE);
            tvHint1.setText("预约成功");
            int color = mContext.getResources().getColor(R.color.COLOR_E74C3C);
            SpannableString ss = new SpannableString("直播开始前15分钟您会收到直播提醒");
            // Span 5..9 colors "15分钟" (characters 5 to 8), and span 13..17 colors the final
            // "直播提醒".
            ss.setSpan(new ForegroundColorSpan(color), 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color), 13, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvHint4.setText(ss
            );
        }else if(style == RESERVE_NET_ERROR){//网络错误
            ivReserveIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_web_request_error));
            tvHint1.setVisibility(View.GONE);
            tvHint2.setVisibility(View.VISIBLE);
            tvHint3.setVisibility(View.GONE);
            // Uses INVISIBLE rather than GONE so the row still takes up its space and the layout
            // height stays the same as in the other styles.
            tvHint4.setVisibility(View.INVISIBLE);
            tvHint2.setText("网络请求失败,请检查您的网络设置");
        }else if(style == RESERVE_FAILED){//由于其他原因预约失败
            ivReserveIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_web_request_error));
            tvHint1.setText("对不起，您预约失败！");
            tvHint1.setVisibility(View.VISIBLE);
            tvHint2.setVisibility(View.VISIBLE);
            tvHint3.setVisibility(View.GONE);
            tvHint4.setVisibility(View.VISIBLE);
            tvHint1.setVisibility(View.VISIBLE);
            tvHint2.setText(message);
            tvHint4.setText("请预约其他直播");
        }

    }

    /**
     * Colors characters start through end-1 of string, using the same exclusive-edge span flag as
     * the fixed spans above.
     */
    private SpannableString getTextSpan(String string, int color, int start, int end) {
        SpannableString spanBegin = new SpannableString(string);
        spanBegin.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanBegin;
    }

    /**
     * 弹框显示3s后dismiss
     */
    public void showPublicReserveDialog(){
        showDialog();
        // A Handler built without a Looper binds to the calling thread's looper, so this method
        // must be called on a thread that has one. The delayed cancel runs even if a tap has
        // already closed the dialog.
        new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAlertDialog.cancel();
                }
            }, 3000);
    }

}
