/*
 * Shows a purchase prompt over a video by inflating its layout and adding the layout's root
 * straight into the supplied parent FrameLayout, not into this ConstraintLayout itself. The two
 * offer texts come from the ValuableSdkBean and are hidden when empty. Each of the three buttons
 * removes the prompt and writes a code into callBackStatus on the activity-scoped
 * ValuableBookViewModel: -1 for close, 2 for the single purchase, 1 for opening VIP. Whoever
 * observes that value decides what happens next. release removes the prompt without writing any
 * code.
 */
package com.evrirex.parentsmeeting.module.browser.nativevideo.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.module.browser.R;
import com.evrirex.parentsmeeting.module.browser.databinding.LayoutVideoBuyMemberBinding;
import com.evrirex.parentsmeeting.module.browser.nativevideo.bean.ValuableSdkBean;
import com.evrirex.parentsmeeting.module.browser.nativevideo.viewmodel.ValuableBookViewModel;

public class BuyMemberView extends ConstraintLayout {

    private FragmentActivity activity;
    private ValuableSdkBean mValuableSdkBean;
    private FrameLayout mParentView;
    private ValuableBookViewModel valuableBookViewModel;

    protected LayoutVideoBuyMemberBinding mBinding;

    public BuyMemberView(Context context, FrameLayout parentView, ValuableSdkBean valuableSdkBean) {
        super(context);
        // The cast requires the context to be a FragmentActivity; it is used to fetch the
        // activity-scoped view model, so this prompt shares one ViewModel instance with other
        // views of the same activity.
        this.activity = (FragmentActivity) context;
        this.mParentView = parentView;
        this.mValuableSdkBean = valuableSdkBean;
        init();
    }

    private void init() {
        // Inflated with no parent and attachToParent false; the root is then attached by hand to
        // the given parent rather than to this view.
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_video_buy_member, null, false);

        if (mParentView != null) {
            mParentView.addView(mBinding.getRoot());
        }
        initData();
        initListener();
        // Running after initListener is fine because the listeners read the view model only when
        // clicked.
        initViewModel();
    }

    private void initViewModel() {
        valuableBookViewModel = ViewModelProviders.of(activity).get(ValuableBookViewModel.class);
    }

    private void initData() {
        // A null or empty text hides its button with GONE, so the button also takes no space in
        // the layout.
        if (!TextUtils.isEmpty(mValuableSdkBean.onlyBuyOnceText)) {
            mBinding.tvAloneBuy.setText(mValuableSdkBean.onlyBuyOnceText);
            mBinding.tvAloneBuy.setVisibility(VISIBLE);
        } else {
            mBinding.tvAloneBuy.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(mValuableSdkBean.minPriceText)) {
            mBinding.tvBuyEveryday.setText(mValuableSdkBean.minPriceText);
            mBinding.tvBuyEveryday.setVisibility(VISIBLE);
        } else {
            mBinding.tvBuyEveryday.setVisibility(GONE);
        }
    }

    private void initListener() {
        mBinding.ivBuyMemberClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The prompt is removed before the status is set, so observers reacting to the
                // value already find it off screen.
                mParentView.removeView(mBinding.getRoot());
                valuableBookViewModel.callBackStatus.setValue(-1);
            }
        });
        mBinding.tvAloneBuy.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mParentView.removeView(mBinding.getRoot());
                valuableBookViewModel.callBackStatus.setValue(2);
            }
        });
        mBinding.tvBuyMemberOpenVip.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                mParentView.removeView(mBinding.getRoot());
                valuableBookViewModel.callBackStatus.setValue(1);
            }
        });
    }
    public void release() {
        mParentView.removeView(mBinding.getRoot());
    }
}
