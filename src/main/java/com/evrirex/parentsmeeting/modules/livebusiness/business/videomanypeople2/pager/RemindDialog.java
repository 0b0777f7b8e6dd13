/*
 * Shows a reminder dialog inside the live view container, with an optional header image, title,
 * message and button. The constructor inflates the layout, finds the views and sets them up once
 * from the fixed arguments. showDialog attaches and animates the view, showDialogAutoDismiss also
 * schedules a close on the main thread, and dismiss cancels any pending close and removes the
 * view. The dialog counts as shown when its root view has a parent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * @Description 多人视频提醒框。
 */
public class RemindDialog extends LiveBasePager {
    private final LiveViewAction mLiveViewAction;
    /**
     * Zero or negative means no header: the image is hidden and the spacing switches to the
     * no-header margins.
     */
    private final int mHeaderImgResId;
    private final String mTitleText;
    private final String mMsgText;
    private final String mBtnText;
    /**
     * Runs after a button click has dismissed the dialog; may be null.
     */
    private final View.OnClickListener mBtnClickListener;

    private ImageView mHeaderImg;
    private TextView mTitle;
    private TextView mMsg;
    private TextView mBtn;
    private View mDlgBg;
    private ConstraintLayout mDlgContainer;
    /**
     * Pending auto-close task, kept so dismiss can cancel it; null when nothing is scheduled.
     */
    private Disposable mDismissDispose;

    public RemindDialog(Context context, LiveViewAction liveViewAction, String title, String message) {
        this(context, liveViewAction, 0, title, message);
    }

    /**
     * With no button text, the button is hidden.
     */
    public RemindDialog(Context context, LiveViewAction liveViewAction, int headerImgResId, String title, String message) {
        this(context, liveViewAction, headerImgResId, title, message, null, null);
    }

    public RemindDialog(Context context, LiveViewAction liveViewAction, int headerImgResId,
            String title, String message, String btnText, View.OnClickListener clickListener) {
        super(context, false);
        mLiveViewAction = liveViewAction;
        mHeaderImgResId = headerImgResId;
        mTitleText = title;
        mMsgText = message;
        mBtnText= btnText;
        mBtnClickListener = clickListener;
        mView = initView();
        findViews();
        setupViews();
    }

    @Override
    public View initView() {
        return mLiveViewAction.inflateView(R.layout.page_remind_dialog);
    }

    /**
     * Ignored when already attached. The background fades in from transparent and the card scales
     * up from zero to full size, both over 300 ms with deceleration.
     */
    public void showDialog() {
        if (isShowing()) {
            return;
        }
        mLiveViewAction.addView(mView);
        mDlgBg.setAlpha(0.0f);
        mDlgContainer.setScaleX(0.0f);
        mDlgContainer.setScaleY(0.0f);
        mDlgBg.animate()
                .alpha(1.0f)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        mDlgContainer.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * 展示弹窗一段时间后自动关闭
     * @param delay 多久后关闭，单位毫秒数
     * @param listener 关闭的监听器
     */
    public void showDialogAutoDismiss(long delay, SearchView.OnCloseListener listener) {
        // Returning early when the dialog is already shown stops a second timer from being
        // scheduled.
        if (isShowing()) {
            return;
        }
        showDialog();
        Scheduler scheduler = AndroidSchedulers.mainThread();
        // Runs on the main thread after delay milliseconds: dismiss first, then listener.onClose,
        // whose return value is ignored. A manual dismiss before then disposes this task, so the
        // listener is not called.
        mDismissDispose = scheduler.scheduleDirect(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (listener != null) {
                    listener.onClose();
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    public void dismiss() {
        if (mDismissDispose != null) {
            mDismissDispose.dispose();
            mDismissDispose = null;
        }
        mLiveViewAction.removeView(mView);
    }

    public boolean isShowing() {
        return mView.getParent() != null;
    }

    private void findViews() {
        mHeaderImg = mView.findViewById(R.id.remind_dlg_header_img);
        mTitle = mView.findViewById(R.id.remind_dlg_title);
        mMsg = mView.findViewById(R.id.remind_dlg_msg);
        mBtn = mView.findViewById(R.id.remind_dlg_btn);
        mDlgBg = mView.findViewById(R.id.remind_dlg_bg);
        mDlgContainer = mView.findViewById(R.id.remind_dlg_card_container);
    }

    private void setupViews() {
        // Each part is shown only when its value was given: the header for a positive id, the
        // texts when they are non-null.
        mHeaderImg.setVisibility(mHeaderImgResId > 0 ? View.VISIBLE : View.GONE);
        mTitle.setVisibility(mTitleText != null ? View.VISIBLE : View.GONE);
        mMsg.setVisibility(mMsgText != null ? View.VISIBLE : View.GONE);
        mBtn.setVisibility(mBtnText != null ? View.VISIBLE : View.GONE);
        ViewGroup.MarginLayoutParams msgParams = (ViewGroup.MarginLayoutParams) mMsg.getLayoutParams();
        ViewGroup.MarginLayoutParams btnParams = (ViewGroup.MarginLayoutParams) mBtn.getLayoutParams();
        // Spacing example: with no header, the message top margin is 14 dp and the button top
        // margin 26 dp; with a header, they become 10 dp and 14 dp.
        if (mHeaderImgResId <= 0) {
            msgParams.topMargin = XesDensityUtils.dp2px(14);
            btnParams.topMargin = XesDensityUtils.dp2px(26);
        } else {
            msgParams.topMargin = XesDensityUtils.dp2px(10);
            btnParams.topMargin = XesDensityUtils.dp2px(14);
        }
        mMsg.setLayoutParams(msgParams);
        mBtn.setLayoutParams(btnParams);
        if (mHeaderImgResId > 0) {
            mHeaderImg.setImageResource(mHeaderImgResId);
        }
        if (mTitleText != null) {
            mTitle.setText(mTitleText);
        }
        if (mMsgText != null) {
            mMsg.setText(mMsgText);
        }
        if (mBtnText != null) {
            mBtn.setText(mBtnText);
        }
        // Line count is known only after layout, so gravity is set in a posted runnable: one line
        // is centered, more lines are start-aligned.
        mMsg.post(new Runnable() {
            @Override
            public void run() {
                mMsg.setGravity(mMsg.getLineCount() == 1 ? Gravity.CENTER : Gravity.START);
            }
        });
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Dismisses before calling the listener, so the listener finds the dialog already
                // removed and any auto-close cancelled.
                dismiss();
                if (mBtnClickListener != null) {
                    mBtnClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
