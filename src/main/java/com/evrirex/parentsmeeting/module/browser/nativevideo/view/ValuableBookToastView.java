/*
 * Shows a short notice over a video, choosing its content by toastStatus in the ValuableSdkBean.
 * It inflates its layout straight into the supplied parent FrameLayout and shifts it right by the
 * given gap plus 20dp. Status 1 and 2 show fixed notices without a close button and remove
 * themselves after three seconds via the main handler. Status 3 shows a notice with a tappable
 * highlighted span that writes 1 into callBackStatus on the activity-scoped ValuableBookViewModel;
 * it has a close button and stays until closed. Status 0 or any other value removes the view at
 * once. release removes the view and cancels any pending removal.
 */
package com.evrirex.parentsmeeting.module.browser.nativevideo.view;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.module.browser.R;
import com.evrirex.parentsmeeting.module.browser.databinding.LayoutVideoToastViewBinding;
import com.evrirex.parentsmeeting.module.browser.nativevideo.bean.ValuableSdkBean;
import com.evrirex.parentsmeeting.module.browser.nativevideo.viewmodel.ValuableBookViewModel;

public class ValuableBookToastView extends ConstraintLayout {
    private ValuableSdkBean mValuableSdkBean;
    private FragmentActivity mContext;
    private FrameLayout mParentView;
    /**
     * Main-thread handler, so the delayed removal runs on the UI thread; a pending removal must be
     * cancelled in release if the view goes away first.
     */
    private Handler mHandler = AppMainHandler.getMainHandler();
    private Runnable mHideRunnable;
    protected LayoutVideoToastViewBinding mBinding;
    private ValuableBookViewModel valuableBookViewModel;
    /**
     * Horizontal offset supplied by the caller, added to the notice's left margin.
     */
    private int gap;

    public ValuableBookToastView(Context context, FrameLayout parentView, ValuableSdkBean valuableSdkBean,int gap) {
        super(context);
        this.mContext = (FragmentActivity) context;
        this.mParentView = parentView;
        this.mValuableSdkBean = valuableSdkBean;
        this.gap = gap;
        init();
    }

    private void init() {
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_video_toast_view, null, false);

        mParentView.addView(mBinding.getRoot());

        //计算margin只要 gap + 20dp
        ConstraintLayout.LayoutParams params = (LayoutParams) mBinding.llVideoToastView.getLayoutParams();
        // Example: if dp2px(20f) returns 60, a gap of 100 gives a left margin of 160 pixels.
        params.leftMargin = gap + XesDensityUtils.dp2px(20f);
        mBinding.llVideoToastView.setLayoutParams(params);

        initData();
        initListener();
        initViewModel();
    }

    private void initViewModel() {
        valuableBookViewModel = ViewModelProviders.of(mContext).get(ValuableBookViewModel.class);
    }

    private void initListener() {
        mBinding.ivMemberToastClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mParentView.removeView(mBinding.getRoot());
            }
        });
    }

    private void initData() {
        switch (mValuableSdkBean.toastStatus) {
            case 1:
                showVipToast();
                delayHide();
                break;
            case 2:
                showFreeToast();
                delayHide();
                break;
            case 3:
                showNotVipToast();
                break;
            case 0:
            default:
                // The view was already added in init, so status 0 or an unknown status takes it
                // straight back off and nothing is shown.
                mParentView.removeView(mBinding.getRoot());
                break;
        }
    }

    private void showVipToast() {
        SpannableStringBuilder spannableStringBuilder = SpannableStringBuilder.valueOf("尊贵的 VIP会员 您可免费观看完整视频~");
        // Colors characters 4 through 8; the end index 9 is exclusive.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.COLOR_E29A09)), 4, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBinding.tvMemeberToastText.setText(spannableStringBuilder);
        //VIP不能关闭
        mBinding.ivMemberToastClose.setVisibility(GONE);
    }

    private void showFreeToast() {
        mBinding.tvMemeberToastText.setText("亲爱的用户，您可限时免费观看完整视频~");
        //限免提示不能关闭
        mBinding.ivMemberToastClose.setVisibility(GONE);
    }

    private void showNotVipToast() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("正在试看视频，开通VIP会员 查看完整视频，更有海量资源专享");
        // The range 7 to 14 covers seven characters; the same range also gets the underline and
        // the click handler below.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.COLOR_E29A09)), 7, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan blueSpan = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                valuableBookViewModel.callBackStatus.setValue(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }
        };
        spannableStringBuilder.setSpan(new UnderlineSpan(), 7, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(blueSpan, 7, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBinding.tvMemeberToastText.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // tapping the span would do nothing.
        mBinding.tvMemeberToastText.setMovementMethod(LinkMovementMethod.getInstance());
        //未开vip展示关闭按钮
        mBinding.ivMemberToastClose.setVisibility(VISIBLE);
    }

    private void delayHide() {
        mHideRunnable = new Runnable() {
            @Override
            public void run() {
                mParentView.removeView(mBinding.getRoot());
            }
        };
        // Removes the notice after 3000 ms; the runnable is kept in a field so release can cancel
        // it if the view is torn down first.
        mHandler.postDelayed(mHideRunnable, 3000);
    }
    public void release() {
        mParentView.removeView(mBinding.getRoot());
        // Stays null for status 3, 0 and other values, since only delayHide creates the runnable.
        if (mHideRunnable != null) {
            mHandler.removeCallbacks(mHideRunnable);
        }
    }
}
