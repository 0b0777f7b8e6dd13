/*
 * Abstract base for popups shown over a blurred backdrop. initView inflates the subclass layout,
 * lets the subclass bind its views through initViewImpl, and then wires the optional close text to
 * dismiss the popup and call onDismiss. show wraps the inflated view in a BlurPopupWindow and
 * keeps it in mPopup so the close handler can dismiss it. For that reason initView must have
 * produced mView before show is called.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;

/**
 * 模糊背景Pop基类
 */
public abstract class CourseBlurPager extends BasePager {
    /**
     * Subclasses assign this in initViewImpl, and the close listener is attached only if it is set
     * there.
     */
    protected TextView tvClose;
    public BlurPopupWindow mPopup;
    public CourseBlurPager(Context context) {
        super(context);
    }


    protected abstract void initViewImpl(View view);

    protected abstract int getLayoutId();

    @Override
    public View initView() {
        int layoutId = getLayoutId();
        // A layout id of -1 or lower skips inflation, so initViewImpl receives mView as it already
        // was.
        if (layoutId > -1) {
            mView = View.inflate(mContext, layoutId, null);
        }
        initViewImpl(mView);
        if (tvClose != null) {
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopup != null) {
                        mPopup.dismiss();
                    }
                    onDismiss();
                }
            });
        }
        return mView;
    }

    protected void onDismiss(){

    }

    public void setBottomCloseText(String text) {
        if (tvClose != null) {
            tvClose.setText(text);
        }
    }

    /**
     * mContext must be an Activity or the cast throws ClassCastException, and each call replaces
     * mPopup with the new window.
     */
    public void show(View view) {
        mPopup = new BlurPopupWindow.Builder((Activity) mContext)
                .setShowAtLocationType(1)
                .setContentView(mView)
                .show(view);
    }

    public void show(View view, int windowLayoutType) {
        mPopup = new BlurPopupWindow.Builder((Activity) mContext)
                .setShowAtLocationType(1, windowLayoutType)
                .setContentView(mView)
                .show(view);
    }
}
