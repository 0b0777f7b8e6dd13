/*
 * Alert dialog with a title, a message, an image, a confirm button, an optional cancel button and
 * a close area; the layout type chooses between the two-button and the one-button arrangement. The
 * confirm label can show a seconds countdown. A positive count passed to setVerifyShowText posts
 * CountDownRun on a main-looper Handler once a second. Each run lowers the count and rewrites the
 * label, and at zero it cancels the dialog and calls CountDownListener.onCountDownEnd. Each of the
 * three click handlers removes any pending tick before cancelling the dialog and calling its own
 * listener. initInfo, setTitleImageResource, setVerifyShowText and setCancelShowText use views
 * bound in initDialogLayout, so they work only after it has run.
 */
package com.evrirex.common.dialog;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 一个有标题 内容 和两个按钮
 *
 */
public class TitleMsgImageDialog extends BaseAlertDialog {
    /** 标题，消息加左右两个按钮 */
    public final static int TITLE_MESSAGE_VERIFY_CANCEL_TYPE = 2;
    /** 标题，消息 加中间一个按钮 */
    public final static int TITLE_MESSAGE_VERIFY_TYPE = 4;


    /** 间隔1秒发一条消息*/
    private final static int INTERVAL_TIME = 1;

    // 控件
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvCancel;
    private TextView tvSure;
    private RelativeLayout rlClose;
    private ImageView ivTitle;

    // 点击事件监听器
    private View.OnClickListener cancelClickListener;
    private View.OnClickListener verifyClickListener;
    private View.OnClickListener closeClickListener;

    /**
     * Notified once the countdown reaches zero, after the dialog has already been cancelled.
     */
    private CountDownListener countDownListener;
    // 倒计时相关的
    private int currentCountDownSecond;
    /**
     * Base confirm label; every tick appends "(Ns)" to it, so it must stay set while a countdown
     * runs.
     */
    private CharSequence verifyStr;
    /**
     * Created lazily in doTask on the first countdown and reused afterwards, as is mRunnable.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    public TitleMsgImageDialog(Context mContext, Application application, boolean isBottom, int type) {
        super(mContext, application, isBottom, type);
    }

    public void setVerifyBtnListener(View.OnClickListener verifyClickListener) {
        this.verifyClickListener = verifyClickListener;
    }

    public void setCancelBtnListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setCloseBtnListener(View.OnClickListener closeClickListener) {
        this.closeClickListener = closeClickListener;
    }

    public void setCountDownListener(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }
    /**
     * 初始化标题 和 消息内容
     */
    public TitleMsgImageDialog initInfo(CharSequence title, CharSequence content) {
        // A null or empty title or message leaves the layout's existing text in place.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            tvMessage.setText(content);
        }
        return this;
    }

    /**
     * 设置图片
     */
    public void setTitleImageResource(@DrawableRes int imageRes){
        ivTitle.setImageResource(imageRes);
    }

    /**
     * 设置确定按钮的文案
     * 倒计时结束，按钮文案重置，此时倒计时秒数为0
     * @param verifyStr 确定按钮文案
     * @param currentCountDownSecond 倒计时秒数
     */
    public TitleMsgImageDialog setVerifyShowText(CharSequence verifyStr, int currentCountDownSecond) {
        // Both branches remove any pending tick. Without that, calling this again during a
        // countdown would post the shared runnable a second time and the label would drop twice
        // per second.
        this.currentCountDownSecond = currentCountDownSecond;
        this.verifyStr = verifyStr;
        CharSequence sureStr;
        /*倒计时结束文案的重置*/
        if(this.currentCountDownSecond > 0){
            // With "OK" and 3 the label reads "OK(3s)". The ticks then show "OK(2s)", "OK(1s)" and
            // "OK(0s)", and the last one closes the dialog.
            sureStr = this.verifyStr+"("+ currentCountDownSecond +"s)";
            cancelRunnable();
        }else{
            sureStr = this.verifyStr;
            cancelRunnable();
        }
        tvSure.setText(sureStr);
        if(currentCountDownSecond>0){
            doTask();
        }
        return this;
    }

    private void cancelRunnable() {
        if(mHandler!=null && mRunnable!=null){
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Zero seconds gives the plain label and also stops any countdown that is running.
     */
    public TitleMsgImageDialog setVerifyShowText(CharSequence verifyStr){
        return setVerifyShowText(verifyStr, 0);
    }
    
    /**
     * 设置取消按钮的文案
     *
     * @param content 取消按钮显示的文案
     */
    public TitleMsgImageDialog setCancelShowText(CharSequence content) {
        tvCancel.setText(content);
        return this;
    }

    @Override
    protected void createDialog(View dialogLayout, boolean isBottom) {
        // Set before super.createDialog so the base class sees the flag while it builds the
        // dialog.
        mIsFillHeight = true;
        super.createDialog(dialogLayout, isBottom);
    }

    @Override
    protected View initDialogLayout(int layoutType) {
        View viewDialogLayout = mInflater.inflate(R.layout.dialog_title_msg_image, null);

        tvCancel = (TextView) viewDialogLayout.findViewById(R.id.tv_cancel);
        tvSure = (TextView) viewDialogLayout.findViewById(R.id.tv_sure);
        tvTitle = (TextView) viewDialogLayout.findViewById(R.id.tv_title);
        tvMessage = (TextView) viewDialogLayout.findViewById(R.id.tv_msg);
        rlClose = (RelativeLayout)viewDialogLayout.findViewById(R.id.rl_close);
        ivTitle = (ImageView)viewDialogLayout.findViewById(R.id.iv_title);

        // Each handler removes the pending tick first. Otherwise a tick could still fire after the
        // dialog closes and call cancelDialog and onCountDownEnd.
        tvCancel.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                cancelRunnable();
                cancelDialog();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
            }
        });

        tvSure.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                cancelRunnable();
                cancelDialog();
                if (verifyClickListener != null) {
                    verifyClickListener.onClick(v);
                }
            }
        });

        rlClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                cancelRunnable();
                cancelDialog();
                if(closeClickListener!=null){
                    closeClickListener.onClick(view);
                }
            }
        });

        // Only types 2 and 4 change anything; any other type keeps the visibilities and margins as
        // inflated.
        setLayoutStyle(layoutType);
        return viewDialogLayout;
    }

    /**
     * Type 2 shows the cancel button and gives confirm a start margin to separate it from cancel;
     * type 4 hides cancel and removes that margin.
     */
    private void setLayoutStyle(int layoutType) {
        if(layoutType==TITLE_MESSAGE_VERIFY_CANCEL_TYPE){
            tvCancel.setVisibility(View.VISIBLE);
            tvSure.setVisibility(View.VISIBLE);
            rlClose.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) (tvSure.getLayoutParams())).setMarginStart(mContext.getResources().getDimensionPixelOffset(R.dimen.common_content_16));
        }else if(layoutType==TITLE_MESSAGE_VERIFY_TYPE){
            tvCancel.setVisibility(View.GONE);
            tvSure.setVisibility(View.VISIBLE);
            rlClose.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) (tvSure.getLayoutParams())).setMarginStart(0);
        }
    }

    private void doTask() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        if (mRunnable == null) {
            mRunnable = new CountDownRun();
        }
        // INTERVAL_TIME is 1, so each tick runs 1000 ms later on the main thread, where the label
        // can be updated.
        mHandler.postDelayed(mRunnable, INTERVAL_TIME * 1000);
    }

    private class CountDownRun implements Runnable {
        @Override
        public void run() {
            currentCountDownSecond--;
            // The >= 0 check keeps a negative count from ever appearing in the label.
            if(currentCountDownSecond >= 0){
                String sureStr = verifyStr+"("+currentCountDownSecond +"s)";
                tvSure.setText(sureStr);
            }
            if (currentCountDownSecond > 0) {
                doTask();// 继续下一秒的倒计时
            } else {
                // At zero the dialog closes on its own, even if the user never clicked, and only
                // then is the listener called.
                cancelDialog();
                if(countDownListener!=null){
                    countDownListener.onCountDownEnd();
                }
            }
        }
    }
}
