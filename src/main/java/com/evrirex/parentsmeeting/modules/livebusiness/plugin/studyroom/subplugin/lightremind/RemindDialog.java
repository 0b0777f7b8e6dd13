/*
 * Builds a full-screen reminder card inside the live room and shows it with a fade and scale-in;
 * the card has an optional header image, title, message and button. The constructors store the
 * content, then setupViews hides each part whose value is absent and adjusts the spacing.
 * showDialog adds the view through the driver's live room provider. isShowing treats having a
 * parent as shown, so repeat show calls are ignored. showDialogAutoDismiss adds a main-thread
 * timer that dismiss cancels, so closing the dialog by hand also stops the close callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.lightremind;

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
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class RemindDialog extends BaseLivePluginView {
    private final BaseLivePluginDriver mDriver;
    private final int mHeaderImgResId;
    private final String mTitleText;
    private final String mMsgText;
    private final String mBtnText;
    private final View.OnClickListener mBtnClickListener;
    private ConstraintLayout mDlgContainer;
    private ImageView mHeaderImg;
    private TextView mTitle;
    private TextView mMsg;
    private TextView mBtn;
    private View mDlgBg;
    /**
     * Pending auto-dismiss timer; null when none is scheduled.
     */
    private Disposable mDismissDispose;

    /**
     * Passing 0 as the image resource means no header image, since only positive ids show it.
     */
    public RemindDialog(Context context, BaseLivePluginDriver driver, String title, String msg) {
        this(context, driver, 0, title, msg, null, null);
    }

    public RemindDialog(Context context, BaseLivePluginDriver driver, int headerImgResId, String title, String msg) {
        this(context, driver, headerImgResId, title, msg, null, null);
    }

    /**
     * setupViews dereferences the views that initViews looks up, so they must already be bound
     * when super(context) returns.
     */
    public RemindDialog(Context context, BaseLivePluginDriver driver, int headerImgResId, String title, String msg, String btnText, View.OnClickListener listener) {
        super(context);
        mDriver = driver;
        mHeaderImgResId = headerImgResId;
        mTitleText = title;
        mMsgText = msg;
        mBtnText = btnText;
        mBtnClickListener = listener;

        setupViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.livebusiness_remind_dialog;
    }

    @Override
    public void initViews() {
        super.initViews();
        mHeaderImg = findViewById(R.id.remind_dlg_header_img);
        mTitle = findViewById(R.id.remind_dlg_title);
        mMsg = findViewById(R.id.remind_dlg_msg);
        mBtn = findViewById(R.id.remind_dlg_btn);
        mDlgBg = findViewById(R.id.remind_dlg_bg);
        mDlgContainer = findViewById(R.id.remind_dlg_card_container);
    }

    private void setupViews() {
        mHeaderImg.setVisibility(mHeaderImgResId > 0 ? View.VISIBLE : View.GONE);
        mTitle.setVisibility(mTitleText != null ? View.VISIBLE : View.GONE);
        mMsg.setVisibility(mMsgText != null ? View.VISIBLE : View.GONE);
        mBtn.setVisibility(mBtnText != null ? View.VISIBLE : View.GONE);

        ViewGroup.MarginLayoutParams msgLp = (ViewGroup.MarginLayoutParams) mMsg.getLayoutParams();
        ViewGroup.MarginLayoutParams btnLp = (ViewGroup.MarginLayoutParams) mBtn.getLayoutParams();
        // Example: without an image the message sits 14dp and the button 26dp below the item
        // above; with an image, the gaps are 10dp and 14dp.
        if (mHeaderImgResId <= 0) {
            // 没有图片时距离顶部的间距比有图片时大
            msgLp.topMargin = XesDensityUtils.dp2px(14);
            btnLp.topMargin = XesDensityUtils.dp2px(26);
        } else {
            msgLp.topMargin = XesDensityUtils.dp2px(10);
            btnLp.topMargin = XesDensityUtils.dp2px(14);
        }
        // Reassigning the params makes each view request a new layout with the changed margins.
        mMsg.setLayoutParams(msgLp);
        mBtn.setLayoutParams(btnLp);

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

        // 单行内容居中显示
        mMsg.post(() -> mMsg.setGravity(mMsg.getLineCount() == 1 ? Gravity.CENTER : Gravity.START));

        mBtn.setOnClickListener((v) -> {

            // The dialog is removed before the caller's listener runs, so the listener sees it
            // already closed and may show another one.
            dismiss();
            if (mBtnClickListener != null) {
                mBtnClickListener.onClick(v);
            }

            // The click is reported to the Sensors Data analytics SDK last, after the dialog and
            // the listener have handled it.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void showDialog() {
        if (isShowing()) {
            return;
        }

        // Region "all" places the dialog over the whole live room; the animations below run on the
        // view once it has been added.
        mDriver.getLiveRoomProvider().addView(mDriver, this, "dialog", new LiveViewRegion("all"));

        // Both animations start fully hidden, with a transparent background and the card scaled to
        // zero, and grow to full over 300 ms.
        mDlgBg.setAlpha(0);
        mDlgContainer.setScaleX(0);
        mDlgContainer.setScaleY(0);

        mDlgBg.animate().alpha(1).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
        mDlgContainer.animate()
                .scaleX(1).scaleY(1)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * duration is in milliseconds; the listener's return value is ignored, so it serves only as a
     * close callback. Nothing is scheduled if the dialog is already shown, so a running timer is
     * never replaced.
     */
    public void showDialogAutoDismiss(long duration, SearchView.OnCloseListener listener) {
        if (isShowing()) {
            return;
        }

        showDialog();
        // The task runs on the main thread, so dismiss touches the view tree there.
        mDismissDispose = AndroidSchedulers.mainThread().scheduleDirect(() -> {
            dismiss();
            if (listener != null) {
                listener.onClose();
            }
        }, duration, TimeUnit.MILLISECONDS);
    }

    public void dismiss() {
        // Disposing first cancels a pending auto-dismiss, so its listener does not fire after a
        // manual close.
        if (mDismissDispose != null) {
            mDismissDispose.dispose();
            mDismissDispose = null;
        }

        mDriver.getLiveRoomProvider().removeView(this);
    }

    /**
     * Shown means attached to a parent; once removeView detaches the view, this returns false
     * again.
     */
    public boolean isShowing() {
        return getParent() != null;
    }
}
