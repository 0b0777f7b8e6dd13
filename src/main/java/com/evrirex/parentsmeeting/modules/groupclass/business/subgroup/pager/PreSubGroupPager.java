/*
 * Shows a layout whose Lottie view starts playing each time the root view is requested. The data,
 * presenter and update hooks are empty, so the entity passed to upDataData is ignored.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.pager;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.groupclass.R;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity.SubGroupEntity;

public class PreSubGroupPager implements ISubgroupView {


    private Context mContext;
    private View mRootView;
    LottieAnimationView lottieView;

    public PreSubGroupPager(Context context) {
        mContext = context;
    }

    @Override
    public View getRootView() {
        // The layout is inflated only on the first call, and later calls reuse the same root view.
        if (mRootView == null) {
            mRootView = View.inflate(mContext, R.layout.pager_groupclass_sub_group_pre, null);
        }
        // Each call finds the Lottie view again, starts it at once and registers a new one-shot
        // layout listener, so every call replays the animation.
        lottieView = mRootView.findViewById(R.id.lav_groupclass_sub_group_pre);
        lottieView.playAnimation();
        lottieView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lottieView.playAnimation();
                // removeOnGlobalLayoutListener exists from API 16 and older levels only have
                // removeGlobalOnLayoutListener. Removing the listener keeps the replay to the
                // first layout pass after registration.
                if(Build.VERSION.SDK_INT >= 16) {
                    lottieView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    lottieView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        return mRootView;
    }

    @Override
    public void bindData() {

    }

    @Override
    public void bindPresenter() {

    }

    @Override
    public void upDataData(SubGroupEntity entity) {

    }
}
